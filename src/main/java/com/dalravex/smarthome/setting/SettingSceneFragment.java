/*
 * Shows the user's scenes in a grid and lets them open, add, edit or delete one. Scene loading and
 * deletion run as runnables on a background HandlerThread. Results come back to MainUIHander on
 * the main looper, which binds a SceneAdapter or reports the delete outcome. The
 * mSettingSceneThread field doubles as a busy flag: it is non-null while background work may be
 * pending, the delete confirmation refuses to start while it is set, and every UI message clears
 * it. Tapping a scene pushes an equipment fragment. A long press shows a quick-action bar whose
 * tags route to edit or delete.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrono.assistance.DCScene;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.SceneAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.QuickAction;
import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingSceneFragment extends Fragment {
	private HandlerThread mSettingSceneThread;
	private Handler mSettingSceneHandler;
	private GridView sceneList;
	private SceneAdapter mSceneAdapter;
	private RandomSelectionColor randomSelectionColor;
	private TextView mEmptyTextView;
	private BootstrapButton mAddSceneButton;
	private String title;
	private View loadingView;
	private Fragment mFragment;
	private QuickActionWidget mQuickAction;
	/**
	 * Static, so it is shared by every instance; it holds the tapped grid position and is reset to
	 * -1 by the back button and after each reload.
	 */
	public static int mPosition = -1;
	private MainUIHander mUIHander;

	/**
	 * Builds a new worker each call; start() must come before getLooper(), which waits until the
	 * thread's looper exists, so the Handler is always bound to a live looper.
	 */
	private void startThread() {
		mSettingSceneThread = new HandlerThread("DalraVex.Setting.Scene");
		mSettingSceneThread.start();
		mSettingSceneHandler = new Handler(mSettingSceneThread.getLooper());
	}

	/**
	 * Quitting the looper drops runnables still queued, and nulling the field marks the fragment
	 * as idle for the delete confirmation check.
	 */
	private void stopThread() {
		if (mSettingSceneThread != null) {
			mSettingSceneThread.getLooper().quit();
			mSettingSceneThread.interrupt();
			mSettingSceneThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.randomSelectionColor = new RandomSelectionColor();
		// Requires arguments carrying "label"; without a Bundle this line throws a
		// NullPointerException.
		this.title = getArguments().getString("label");
		// Bound to the main looper so handleMessage can touch views even though messages are sent
		// from the worker thread.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
		SettingListFragment.mIndex = 0;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewScene = inflater.inflate(R.layout.zyt_layout_scene_gridview, container, false);
		TextView label = (TextView) viewScene.findViewById(R.id.sub_title);
		label.setText(title);
		BootstrapButton mBackButton = (BootstrapButton) viewScene.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);

		loadingView = viewScene.findViewById(R.id.loading_load);
		mAddSceneButton = (BootstrapButton) viewScene.findViewById(R.id.buttonRefresh);
		mAddSceneButton.setLeftIcon("fa-plus");
		mAddSceneButton.setOnClickListener(addSceneClickListener);
		mAddSceneButton.setVisibility(View.VISIBLE);
		sceneList = (GridView) viewScene.findViewById(R.id.zyt_gridview);
		mEmptyTextView = (TextView) viewScene.findViewById(R.id.zyt_empty);
		// The grid shows this text whenever the adapter is empty: first the searching message set
		// in onStart, then the no-content string once a load finishes.
		sceneList.setEmptyView(mEmptyTextView);
		sceneList.setNumColumns(ViewWorkConfig.GetSceneFragmentColumns());
		int space = ViewWorkConfig.GetSpacing();
		sceneList.setPadding(space, space, space, space);
		sceneList.setHorizontalSpacing(space);
		sceneList.setVerticalSpacing(space);
		sceneList.clearChoices();
		sceneList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		sceneList.setOnItemClickListener(sceneItemListener);
		sceneList.setOnItemLongClickListener(onItemLongClickListener);

		return viewScene;
	}

	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clears the shared position before popping so a later reload does not see a stale
			// selection.
			mPosition = -1;
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStackImmediate();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start, so returning from the equipment or edit fragment shows current
		// data.
		mEmptyTextView.setText("正在查找中,请稍后...");
		initScenesData();
	};

	AdapterView.OnItemClickListener sceneItemListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click is only possible once the adapter has items, so mSceneAdapter is set by the
			// time loadFragment reads it.
			mPosition = position;
			loadFragment(position);
		}
	};

	private void loadFragment(int position) {
		// Each item is a map built by BindingUtils; its "name" and "label" values become the
		// arguments of SettingSceneEquipmentFragment.
		HashMap<String, Object> hashMap = (HashMap<String, Object>) mSceneAdapter.getItem(position);
		String scene_label = (String) hashMap.get("label");
		String mSceneName = (String) hashMap.get("name");

		mFragment = Fragment.instantiate(getActivity(), SettingSceneEquipmentFragment.class.getName());
		Bundle bundle = new Bundle();
		bundle.putString("name", mSceneName);
		bundle.putString("label", scene_label);
		mFragment.setArguments(bundle);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.fragmentContent, mFragment);
		ft.addToBackStack(null);
		// Commits even after the activity has saved its state; in that case the transaction is not
		// restored if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager field via reflection
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// If the field lookup or write fails, detaching crashes with a RuntimeException rather
			// than continuing.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void initScenesData() {
		// Shown here and hidden at the end of MainUIHander.handleMessage for either result type.
		if (loadingView != null)
			loadingView.setVisibility(View.VISIBLE);
		Runnable mSettingSceneRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the list, possibly null, is handed to the UI handler
				// with what = 1.
				List<DCScene> scenes = SceneAction.Instance.getScenes();
				Message message = mUIHander.obtainMessage();
				message.obj = scenes;
				message.what = 1;
				mUIHander.sendMessage(message);

			}
		};
		// Replaces any earlier worker: its queued runnables are dropped, although one already
		// running still finishes and posts its message.
		stopThread();
		startThread();
		mSettingSceneHandler.post(mSettingSceneRunnable);
	}

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View item_view, int position, long id) {

			// The row's map is stored as the widget's tag so the click callback can recover the
			// scene without the position.
			HashMap<String, Object> dataMap = (HashMap<String, Object>) mSceneAdapter.getItem(position);
			// Created lazily and reused; its actions are cleared and re-added on every long press,
			// so they never accumulate.
			if (mQuickAction == null)
				mQuickAction = new QuickActionBar(getActivity());
			mQuickAction.clearAllQuickActions();
			QuickAction quickAction1 = new QuickAction(getResources().getDrawable(R.drawable.zyt_license), "修改");
			// Tags drive shortcutHandler: "update" opens the edit screen and any other tag
			// deletes.
			quickAction1.setTag("update");

			QuickAction quickAction2 = new QuickAction(getResources().getDrawable(R.drawable.zyt_setting_delete), "删除");
			quickAction2.setTag("delete");
			mQuickAction.addQuickAction(quickAction1);
			mQuickAction.addQuickAction(quickAction2);
			mQuickAction.setTag(dataMap);
			mQuickAction.show(item_view);
			mQuickAction.setDismissOnClick(true);
			mQuickAction.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
				public void onQuickActionClicked(QuickActionWidget widget, int position) {
					QuickAction quickAction = widget.getQuickAction(position);
					if (quickAction != null) {
						if (quickAction.getTag() != null) {
							shortcutHandler(widget.getTag(), quickAction.getTag().toString());
						}
					}
					mQuickAction.setDismissOnClick(false);
					mQuickAction.dismiss();
				}
			});
			mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mQuickAction.clearAllQuickActions();
					mQuickAction.dismiss();
				}
			});
			// Returning true consumes the long press, so the item click listener does not also
			// open the scene.
			return true;
		}
	};

	private void shortcutHandler(Object data, String action) {
		// The "label", "name" and "image" entries must be non-null, because toString is called on
		// each of them.
		String scene_label = ((HashMap<String, Object>) data).get("label").toString();
		String mSceneName = ((HashMap<String, Object>) data).get("name").toString();
		String mSceneIcon = ((HashMap<String, Object>) data).get("image").toString();
		if (action.equalsIgnoreCase("update")) {
			showDialog("修改情景", "情景名称:", scene_label, mSceneIcon, mSceneName);
		} else {
			deleteScene(mSceneName, scene_label);
		}
	}

	public void showDialog(String title, String label, String editTextLabel, String editTextIcon, String name) {
		// Despite its name, this pushes a SettingSpatialAdd fragment onto the back stack rather
		// than showing a dialog; add and edit share it, with type "2".
		Fragment mFragment = Fragment.instantiate(getActivity(), SettingSpatialAdd.class.getName());
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("labelName", label);
		bundle.putString("label", editTextLabel);
		bundle.putString("image", editTextIcon);
		bundle.putString("name", name);
		bundle.putString("type", "2");
		mFragment.setArguments(bundle);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.fragmentContent, mFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public void deleteScene(final String name, final String label) {
		final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity(), true);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setTitle("删除此情景");
		dialog.setMessage(String.format("是否删除【%s】？ ", label));
		dialog.setButton("确 定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, int whichButton) {
				// A non-null thread means a load or another delete may still be running, so the
				// user is told to retry instead of starting a second worker.
				if (mSettingSceneThread != null) {
					ServiceUtil.sendMessageState(getActivity(), "info", "正在运行,请稍后重试.");
				} else {
					Runnable mDeleteSceneRunnable = new Runnable() {
						@Override
						public void run() {
							// On the worker thread: a successful removal triggers a config
							// re-download and closes the dialog, while a failure leaves the
							// confirmation open; either result goes to the UI handler as what = 3.
							boolean isDelete = SceneAction.Instance.removeScene(name);
							if (isDelete) {
								SystemAction.Instance.reDownloadConfig();
								dialogInterface.dismiss();
							}
							Message message = mUIHander.obtainMessage();
							message.obj = isDelete;
							message.what = 3;
							mUIHander.sendMessage(message);
						}
					};
					// No stopThread is needed first, because the check above only reaches this
					// branch when the field is null.
					startThread();
					mSettingSceneHandler.post(mDeleteSceneRunnable);
				}
			}
		});
		dialog.setButton2("取 消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
	}

	View.OnClickListener addSceneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Adding passes a hint-like label and empty image and name, which the add/edit
			// fragment receives as its initial values.
			showDialog("添加情景", "情景名称:", "请输入名称", "", "");
		}
	};

	/**
	 * Wraps the maps from BindingUtils; getItemId simply returns the position, so ids are not
	 * stable across reloads.
	 */
	class SceneAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;

		SceneAdapter(Context context, List<HashMap<String, Object>> dataHashMaps) {
			this.list = dataHashMaps;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row is inflated only when no recycled view exists; its image is sized as a
				// square of the configured scene width, and the holder is cached in the view's
				// tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_item_equipment, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.label.setTextColor(0xffffffff);
				int width = ViewWorkConfig.GetSceneWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				holder.image.setLayoutParams(params);
				convertView.setTag(holder);
				AbsListView.LayoutParams viewLayoutParams = ViewWorkConfig.GetSceneLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every map must contain "label"; a missing entry throws here while binding the row.
			holder.label.setText(list.get(position).get("label").toString());
			// String.valueOf turns a missing "image" into the text "null" instead of throwing, and
			// IconUtil resolves the resource from that string.
			holder.image.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));
			// Recycled rows keep their old background, so the colour is reapplied for each
			// position on every bind.
			convertView.setBackgroundResource(randomSelectionColor.selectColor(position, 1));
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView image;
		TextView label;
		boolean isSelete;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same teardown as stopThread, so a load or delete still queued when the fragment is
		// destroyed never runs.
		if (mSettingSceneThread != null) {
			mSettingSceneThread.getLooper().quit();
			mSettingSceneThread.interrupt();
			mSettingSceneThread = null;
		}
	}

	class MainUIHander extends Handler {

		public MainUIHander(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message ends the worker, which clears the busy flag; this happens before the
			// attached check so the thread stops even when the fragment has gone.
			stopThread();
			// If the fragment is detached or has no view, the update is skipped, and the loading
			// view also stays visible.
			if (getActivity() == null || getView() == null)
				return;
			List<HashMap<String, Object>> scenesList;
			if (msg.what == 1) {
				List<DCScene> mScenes = (List<DCScene>) msg.obj;
				// A null or empty result becomes an empty list, so the grid falls back to its
				// empty view.
				if (mScenes != null && mScenes.size() > 0) {
					scenesList = BindingUtils.builderSceneAdapter(mScenes);
				} else {
					scenesList = new ArrayList<HashMap<String, Object>>();
				}
				// A list's toString is at least "[]", so this check always passes and the adapter
				// is replaced on every load.
				if (!TextUtils.isEmpty(scenesList.toString())) {
					mSceneAdapter = new SceneAdapter(getActivity(), scenesList);
					sceneList.setAdapter(mSceneAdapter);
					mEmptyTextView.setText(R.string.app_no_content);
				}
				if (mPosition > -1) {
					mPosition = -1;
				}
			} else if (msg.what == 3) {
				// For example, a successful delete dismisses the bar, shows the success notice,
				// and calls initScenesData, which starts a fresh load thread.
				boolean isDelete = (Boolean) msg.obj;
				if (isDelete) {
					if (mQuickAction != null)
						mQuickAction.dismiss();
					ServiceUtil.sendMessageState(getActivity(), "info", "情景删除成功.");
					initScenesData();
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info", "情景删除失败.");
				}
			}
			// Reached for both what = 1 and what = 3 whenever the fragment is still attached.
			if (loadingView != null)
				loadingView.setVisibility(View.GONE);
		}
	}
}
