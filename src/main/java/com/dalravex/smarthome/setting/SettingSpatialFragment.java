/*
 * Lists the configured spatials in a grid and lets the user open an add or edit form, or delete
 * one after confirmation. Loading and deleting run on one background HandlerThread: `startThread`
 * counts each request and creates the thread on first use, the runnable posts its result to
 * `MainUIHander` on the main looper, and that handler lowers the count and stops the thread when
 * it reaches zero. `onStart` reloads the list every time, and a successful delete reloads it
 * again. Tapping a cell replaces this fragment with `SettingSpatialAdd` on the back stack.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.SCView;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.SpatialAction;
import com.dalravex.smarthome.utils.ArrayUtil;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.QuickAction;
import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingSpatialFragment extends Fragment {

	private String title;
	private ConfigManager mConfigManager;
	private RandomSelectionColor randomSelectionColor;
	private Fragment mFragment;
	private GridView mSpatialList;
	private BootstrapButton mAddSpatialButton;
	private TextView mEmptyTextView;
	private SpatialAdapter mSpatialAdapter;
	/**
	 * Rows for the adapter, one map per spatial; the listeners read the keys "name", "label" and
	 * "image" from it.
	 */
	private List<HashMap<String, Object>> spatialListData;
	private HandlerThread mSettingSpatialActionThread;
	private Handler mSettingSpatialHandler;
	/**
	 * Created in `onCreate` on the main looper; every worker result arrives here with what 1 for a
	 * list load or 4 for a delete.
	 */
	private MainUIHander mUIHander;
	private View loadingView;
	private QuickActionWidget mQuickAction;

	/**
	 * Requests posted to the worker that have not had their reply handled yet.
	 */
	private int mPendingRequests;
	/**
	 * Requests share one worker thread while any is pending. MainUIHander stops it when the last
	 * pending reply arrives.
	 */
	private void startThread() {
		// The count rises even when the thread already runs. With a load and a delete in flight it
		// is 2, so the first reply lowers it to 1 and the thread survives until the second reply.
		mPendingRequests++;
		if (mSettingSpatialActionThread != null) {
			return;
		}
		mSettingSpatialActionThread = new HandlerThread("DalraVex.Setting.Spatial");
		mSettingSpatialActionThread.start();
		mSettingSpatialHandler = new Handler(mSettingSpatialActionThread.getLooper());
	}
	/**
	 * Looper.quit drops any runnables still queued, which is why the handler calls this only once
	 * the pending count reaches zero.
	 */
	private void stopThread() {
		if (mSettingSpatialActionThread != null) {
			mSettingSpatialActionThread.getLooper().quit();
			mSettingSpatialActionThread.interrupt();
			mSettingSpatialActionThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		randomSelectionColor = new RandomSelectionColor();
		// The fragment needs an arguments bundle; its "label" becomes the subtitle.
		this.title = getArguments().getString("label");
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewSpatial = inflater.inflate(R.layout.zyt_layout_scene_gridview, container, false);
		TextView label = (TextView) viewSpatial.findViewById(R.id.sub_title);
		label.setText(title);
		loadingView = viewSpatial.findViewById(R.id.loading_load);
		mAddSpatialButton = (BootstrapButton)viewSpatial.findViewById(R.id.buttonRefresh);
		mAddSpatialButton.setOnClickListener(addClickListener);
		mAddSpatialButton.setLeftIcon("fa-plus");
		mAddSpatialButton.setVisibility(View.VISIBLE);
				
		mSpatialList = (GridView)viewSpatial.findViewById(R.id.zyt_gridview);
		mEmptyTextView = (TextView)viewSpatial.findViewById(R.id.zyt_empty);
		// The grid shows this view while the adapter has no rows; its text switches between the
		// searching message and the no-content string.
		mSpatialList.setEmptyView(mEmptyTextView);
		mSpatialList.setNumColumns(ViewWorkConfig.GetEquimentFragmentColumns());
		int space = ViewWorkConfig.GetSpacing();
		mSpatialList.setPadding(space, space, space, space);
		mSpatialList.setHorizontalSpacing(space);
		mSpatialList.setVerticalSpacing(space);
		mSpatialList.clearChoices();
		mSpatialList.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		// Long press is wired here, but tap-to-edit is installed only once the first list reply
		// sets the adapter.
		mSpatialList.setOnItemLongClickListener(onItemLongClickListener);
		return viewSpatial;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start also refreshes the grid when the user comes back from the add
		// or edit form via the back stack.
		into();
	}
	View.OnClickListener addClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Add mode passes an empty image and name, and the edit-text value is a placeholder
			// prompt.
			showAddOrUpdate("添加空间", "空间名称:", "请输入名称", "", "");
		}
	};
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapter, View item_view, int position, long id) {
        	@SuppressWarnings("unchecked")
        	HashMap<String,Object> dataMap = ((HashMap<String,Object>)((Adapter) adapter.getAdapter()).getItem(position));
        	// One popup is created lazily and reused; clearing its actions first keeps it at a
        	// single delete entry.
        	if (mQuickAction == null) {
            	mQuickAction = new QuickActionBar(getActivity());
        	}
        	mQuickAction.clearAllQuickActions();
        	QuickAction deleteAction = new QuickAction(getResources().getDrawable(R.drawable.zyt_setting_delete),"删除");
        	deleteAction.setTag("delete");
        	mQuickAction.addQuickAction(deleteAction);
        	// The row map rides on the widget tag so the click callback below can read that row's
        	// name and label.
        	mQuickAction.setTag(dataMap);
        	mQuickAction.show(item_view);
        	mQuickAction.setDismissOnClick(true);
        	mQuickAction.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener(){
				@SuppressWarnings("unchecked")
				@Override
				public void onQuickActionClicked( QuickActionWidget widget, int position) {
					QuickAction quickAction = widget.getQuickAction(position);
					// Only actions carrying a tag, here the delete action, lead to the
					// confirmation dialog.
					if(quickAction != null && quickAction.getTag() != null){
						String name = ((HashMap<String, Object>)widget.getTag()).get("name").toString();
						String label = ((HashMap<String, Object>)widget.getTag()).get("label").toString();
						deleteSpatial(name,label);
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
            return true;
        }

    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> gridview, View view, int index, long arg3) {
			// Edit mode prefills the form with the row's current label and image and passes its
			// name.
			Map<String, Object> object = (Map<String, Object>)gridview.getAdapter().getItem(index);
			String mSpatiallabel = object.get("label").toString();
			String mSpatialName = object.get("name").toString();
			String mSpatialIcon = object.get("image").toString();
			showAddOrUpdate("修改空间", "空间名称:", mSpatiallabel, mSpatialIcon, mSpatialName);
		}
    };
	/**
	 * Builds the `SettingSpatialAdd` form from these arguments plus type "1", and swaps it into
	 * the activity's content container. Adding it to the back stack lets Back return here, where
	 * `onStart` reloads the list.
	 */
	public void showAddOrUpdate(String title, String label, String editTextLabel, String editTextIcon, String name){
		mFragment = Fragment.instantiate(getActivity(), SettingSpatialAdd.class.getName());
		final Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("labelName", label);
		bundle.putString("label", editTextLabel);
		bundle.putString("image", editTextIcon);
		bundle.putString("name", name);
		bundle.putString("type", "1");
		mFragment.setArguments(bundle);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.fragmentContent, mFragment);
		ft.addToBackStack(null);
		// Unlike commit, this does not throw if the activity state has already been saved; the
		// transaction may then be lost on restore.
		ft.commitAllowingStateLoss();
		
	}
	public void deleteSpatial(final String name, String label){
		// The dialog is shown before it is configured and cannot be cancelled, so only its two
		// buttons close it.
		final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity());
        dialog.show();
        dialog.setCancelable(false);
		dialog.setTitle("删除空间");
		dialog.setMessage(String.format("确定要删除空间【%s】", label));
        dialog.setButton("确 定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final DialogInterface dialogInterface = dialog; 
				SCView view = mConfigManager.getSysConfig().getSystem().getView("system_action_spatial_name");
				// The config holds a comma-separated list of names.
				String[] sysSpatial = view.getValue().split(",");
				// System spatials listed in the config cannot be deleted
				if(!ArrayUtil.contains(sysSpatial, name)){
					if(loadingView != null){
						loadingView.setVisibility(View.VISIBLE);
					}
					Runnable mDeleteSpatialRunnable = new Runnable() {
						@Override
						public void run() {
							// Runs on the worker thread. The dialog is dismissed only on success;
							// after a failure it stays open until the user presses cancel.
							boolean isDelete = SpatialAction.Instance.removeSpatial(name);
							if (isDelete) {
								dialogInterface.dismiss();
							}
							Message message = mUIHander.obtainMessage();
							message.obj = isDelete;
							message.what = 4;
							mUIHander.sendMessage(message);
						}
					};
					// startThread must run before post because it creates mSettingSpatialHandler
					// on first use.
					startThread();
					mSettingSpatialHandler.post(mDeleteSpatialRunnable);
				}else{
					ServiceUtil.sendMessageState(getActivity(), "error", getResources().getString(R.string.app_message_system_content));
				}
			}
		});
        dialog.setButton2("取 消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
	}
	/**
	 * Shows the loading indicator and searching text, then fetches the spatials on the worker and
	 * replies with what 1.
	 */
	private void into(){
		if(loadingView != null){
			loadingView.setVisibility(View.VISIBLE);
		}
		mEmptyTextView.setText("正在查找中,请稍后...");
		Runnable mGetSpatialRunnable = new Runnable() {
			@Override
			public void run() {
				List<DCSpatial> spatialList = SpatialAction.Instance.getSpatials();
				Message message = mUIHander.obtainMessage();
				message.obj = spatialList;
				message.what = 1;
				mUIHander.sendMessage(message);
			}
		};
		// The same order as in the delete path: startThread first, so the handler exists before
		// posting.
		startThread();
		mSettingSpatialHandler.post(mGetSpatialRunnable);
	}
	/**
	 * Receives worker results on the main thread, where it may touch the views.
	 */
	class MainUIHander extends Handler{
		public MainUIHander(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// The last pending reply ends the worker thread, whatever its what.
			if (--mPendingRequests <= 0) {
				mPendingRequests = 0;
				stopThread();
			}
			// After onDestroy nulls mSpatialList, or once the fragment is detached, a reply only
			// updates the count above.
			if (mSpatialList == null || getActivity() == null) {
				return;
			}
			if(msg.what == 1){
				@SuppressWarnings("unchecked")
				List<DCSpatial> spatialList = (List<DCSpatial>)msg.obj;
				// A null or empty result becomes an empty list, so the adapter below never gets
				// null.
				if (spatialList != null && spatialList.size() > 0) {
					spatialListData = BindingUtils.builderSpatialAdapter(spatialList);
				}else{
					spatialListData = new ArrayList<HashMap<String, Object>>();
				}
				// An empty ArrayList prints as "[]", so an empty result still installs an adapter
				// and the grid falls back to the no-content text.
				if (!TextUtils.isEmpty(spatialListData.toString())) {
					mSpatialAdapter = new SpatialAdapter(getActivity(), spatialListData);
					mEmptyTextView.setText(R.string.app_no_content);
					mSpatialList.setAdapter(mSpatialAdapter);
					mSpatialList.setOnItemClickListener(onItemClickListener);
					mSpatialAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == 4){
				boolean isDelete = (Boolean)msg.obj;
				if(isDelete){
					ServiceUtil.sendMessageState(getActivity(), "info", "空间删除成功.");
					// The count was lowered first. With one delete in flight it goes from 1 to 0
					// and stops the thread, then into raises it to 1 and starts a fresh thread.
					into();
				}else{
					ServiceUtil.sendMessageState(getActivity(), "info", "空间删除失败.");
				}
			}
			// Hidden after every reply, even while another request is still pending.
			if(loadingView != null){
				loadingView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Binds each row map to a grid cell showing an icon and white label text.
	 */
	class SpatialAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;
		SpatialAdapter(Context context, List<HashMap<String, Object>> mSpatialList) {
			this.context = context;
			this.list = mSpatialList;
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
			// Row ids are just positions.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New cells are inflated and sized once; recycled cells reuse the holder stored in
			// their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_mygridview_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.label);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.text.setTextColor(Color.WHITE);
				holder.imgDeleteView = (ImageView)convertView.findViewById(R.id.delete_markView);
				holder.imgDeleteView.setVisibility(View.GONE);
				convertView.setTag(holder);
				int width = ViewWorkConfig.GetEquipmentItemWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				holder.icon.setLayoutParams(params);
				AbsListView.LayoutParams viewLayoutParams= ViewWorkConfig.GetEquipmentItemLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set on every bind because a recycled cell may have shown another
			// position.
			convertView.setBackgroundResource(randomSelectionColor.selectColor(position, 1));
			// String.valueOf turns a missing key into the text "null" rather than throwing.
			holder.icon.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));
			holder.text.setText(String.valueOf(list.get(position).get("label")));
			return convertView;
		}
		
	}
	static class ViewHolder {
		ImageView icon;
		TextView text;
		ImageView imgDeleteView;
		boolean isChecked;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued main-looper replies can still arrive after this; they return early once
		// mSpatialList is null below.
		if(mSettingSpatialActionThread != null){
			mSettingSpatialActionThread.getLooper().quit();
			mSettingSpatialActionThread.interrupt();
			mSettingSpatialActionThread = null;
		}
		mSpatialAdapter = null;
		mSpatialList = null;
	}
}
