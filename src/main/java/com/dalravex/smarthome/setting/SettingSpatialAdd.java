/*
 * Shows a screen for adding or editing either a space (type "1") or a scene (type "2"), with a
 * name field and an icon grid. The fragment arguments set the mode, and an empty name means add
 * rather than update. On save, the input is checked and then one server call runs on a freshly
 * started HandlerThread. That call posts a Message back to MainUIHander on the main looper, where
 * what 1 carries the loaded space list, what 2 an add result and what 3 an update result. While
 * the worker thread field is non-null, further saves are refused.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrono.assistance.DCSpatial;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.SceneAction;
import com.dalravex.smarthome.client.SpatialAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.GetResourceIconUtil;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 负责空间数据修改
 * 
 */
public class SettingSpatialAdd extends Fragment {
	/**
	 * Besides navigating back on tap, it is clicked by the UI handler after a successful save.
	 */
	private BootstrapButton mBackButton;
	private MainUIHander mUIHander;
	/**
	 * Created by startThread and bound to the worker thread's looper; every background request is
	 * posted through it.
	 */
	private Handler mSettingAddOrUpdateHandler;
	/**
	 * Non-null while a request is pending; MainUIHander clears it via stopThread when the reply
	 * arrives.
	 */
	private HandlerThread mSettingAddOrUpdateThread;
	private ProgressBar loadingView;
	private String title;//表头主题
	/**
	 * Text shown above the name input.
	 */
	private String labelName;// 显示图标还是输入名称
	/**
	 * Used as the input's text when editing (image non-empty) or as its hint when adding.
	 */
	private String labels; //空间或者情景的名称
	/**
	 * Current icon; an icon is preselected when this string contains its id.
	 */
	private String image;//图标路径
	/**
	 * Empty means add; otherwise it is the identifier passed to the update calls.
	 */
	private String name;//标识
	private String type;//空间或者情景
	
	/**
	 * Index into photoesID of the chosen icon; -1 means none is chosen and save is refused.
	 */
	private int postion = -1;
	/**
	 * Icon ids for the current type; the grid has exactly one item per entry.
	 */
	private String[] photoesID;
	/**
	 * Existing spaces, filled when the what 1 reply arrives; used for the duplicate-name check.
	 */
	private List<HashMap<String, Object>> spatialListData;
	private EditText label;//名称输入框
	private GridView gridView;
	private SpinnerAdapter spinnerAdapter;

	/**
	 * Keeps a single selection. Clicking item 3 of 5 sets postion to 3, marks item 3 selected and
	 * items 0, 1, 2 and 4 unselected, both in the maps and in the grid's checked state, then
	 * redraws.
	 */
	AdapterView.OnItemClickListener gridViewIconlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			postion = position;
			for (int i = 0; i < photoesID.length; i++) {
				if (position == i) {
					// getItem returns the same map object held by the adapter, so this put changes
					// what getView draws.
					HashMap<String, Object> item = (HashMap<String, Object>) parent.getAdapter().getItem(position);
					item.put("isSelect", true);
					gridView.setItemChecked(position, true);
					gridView.setSelection(position);
				} else {
					HashMap<String, Object> item = (HashMap<String, Object>) parent.getAdapter().getItem(i);
					gridView.setItemChecked(i, false);
					item.put("isSelect", false);
				}
			}
			spinnerAdapter.notifyDataSetChanged();
		}
	};
	
	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Prefix for the error messages: space or scene, depending on type.
			String labelNull="";
			if(type.equalsIgnoreCase("1"))
			{
				labelNull="空间";
			}
			else if(type.equalsIgnoreCase("2"))
			{
				labelNull="情景";
			}
			
			//名称不能为空
			if (label.getText().length() <= 0) {
				ServiceUtil.sendMessageState(getActivity(), "info",labelNull + "名称不能为空.");
				return;
			}
			
			//空间和情景的图标是否有选择的，不能为空
			if (postion < 0) {
				ServiceUtil.sendMessageState(getActivity(), "info", labelNull + "图标不能为空.");
				return;
			}
			
			// A pending request, including the initial space-list load, blocks a new save.
			if (mSettingAddOrUpdateThread != null) {
				ServiceUtil.sendMessageState(getActivity(), "info","正在运行,请稍后重试.");
				return;
			}
			
			// Hidden again by MainUIHander, or by spatialLabelEquals when a duplicate stops the
			// save.
			if (loadingView != null)
			{
				loadingView.setVisibility(View.VISIBLE);
			}
			// 定义一个空间
			if (type.equalsIgnoreCase("1"))
			{
				// 添加空间
				if(TextUtils.isEmpty(name))
				{
					// 判断空间是否重复
					boolean isEqual = spatialLabelEquals(spatialListData, label.getText().toString());
					if (isEqual) {
						return;
					}
					
					Runnable mAddSpatialRunnable = new Runnable() {
						@Override
						public void run() {
							// Runs on the worker thread and reads the label text and postion at
							// run time.
							boolean isAdd = SpatialAction.Instance.addSpatial(label.getText().toString(), photoesID[postion].toString());
							//添加，需要重新下载配置
							if (isAdd) {SystemAction.Instance.reDownloadConfig();}
							
							// arg1 tells the handler the kind (1 space, 2 scene); what tells it
							// the action (2 add, 3 update).
							Message message = mUIHander.obtainMessage();
							message.arg1 = 1;
							message.obj = isAdd;
							message.what = 2;
							mUIHander.sendMessage(message);
						}
					};
					
					// Must come before post, because post uses the handler this creates.
					startThread();
					mSettingAddOrUpdateHandler.post(mAddSpatialRunnable);
	
				}
				else
				{
					// 修改空间
					// 判断空间是否重复
					List<HashMap<String, Object>> resList=spatialListData;
					if(resList.size()>0){
						for (int i = 0; i < resList.size(); i++) {
							String spatialKey=resList.get(i).get("name").toString();
							if (spatialKey.equalsIgnoreCase(name)) {
								resList.remove(i);
							}
						}
					}
					
					boolean isEqual = spatialLabelEquals(resList, label.getText().toString());
					if (isEqual) {
						return;
					}
	
					Runnable mUpdateSpatialRunnable = new Runnable() {
						@Override
						public void run() {	
							
							// Argument order here is identifier, label, icon, whereas updateScene
							// takes label, icon, identifier.
							boolean isUpdate = SpatialAction.Instance.updateSpatial(name, label.getText().toString(), photoesID[postion].toString());
							//修改，需要重新下载配置
							if (isUpdate) {	SystemAction.Instance.reDownloadConfig();		}
	
							Message message = mUIHander.obtainMessage();
							message.obj = isUpdate;
							message.arg1 = 1;
							message.what = 3;
							mUIHander.sendMessage(message);
						}
					};
					
					startThread();
					mSettingAddOrUpdateHandler.post(mUpdateSpatialRunnable);		
				}
			}
			// 定义一个情景
			else if (type.equalsIgnoreCase("2"))
			{
				// 添加情景
				if (TextUtils.isEmpty(name))
				{
					// Scenes get no duplicate-name check before the call.
					Runnable mAddSceneRunnable = new Runnable() {
						@Override
						public void run() {
							boolean isAdd = SceneAction.Instance.newScene(label.getText().toString(), photoesID[postion].toString());
							//添加，需要重新下载配置
							if (isAdd) {SystemAction.Instance.reDownloadConfig();}
							
							Message message = mUIHander.obtainMessage();
							message.obj = isAdd;
							message.arg1 = 2;
							message.what = 2;
							mUIHander.sendMessage(message);
						}
					};
					
					startThread();
					mSettingAddOrUpdateHandler.post(mAddSceneRunnable);
				}
				//修改情景
				else
				{
					Runnable mUpdateSceneRunnable = new Runnable() {
						@Override
						public void run() {	
							boolean isUpdate = SceneAction.Instance.updateScene(label.getText().toString(),photoesID[postion].toString(),name);
							//修改，需要重新下载配置
							if (isUpdate) {SystemAction.Instance.reDownloadConfig();	}
	
							Message message = mUIHander.obtainMessage();
							message.obj = isUpdate;
							message.arg1 = 2;
							message.what = 3;
							mUIHander.sendMessage(message);
						}
					};
					
					startThread();
					mSettingAddOrUpdateHandler.post(mUpdateSceneRunnable);
				}		
			}
		}
	};
	
	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Pops this fragment synchronously, returning to the previous screen.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStackImmediate();
		}
	};

	private void startThread() {
		// Each call creates a new thread and overwrites both fields, so it relies on stopThread
		// having run for the previous one.
		mSettingAddOrUpdateThread = new HandlerThread("DalraVex.Setting.Add.Or.Update");
		mSettingAddOrUpdateThread.start();
		mSettingAddOrUpdateHandler = new Handler(mSettingAddOrUpdateThread.getLooper());
	}

	private void stopThread() {
		if (mSettingAddOrUpdateThread != null) {
			// Quitting the looper discards runnables that have not started; the field is then
			// nulled so save is accepted again.
			mSettingAddOrUpdateThread.getLooper().quit();
			mSettingAddOrUpdateThread.interrupt();
			mSettingAddOrUpdateThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key below is read unconditionally, and type picks the icon set.
		Bundle bundle = getArguments();
		//区分空间情景设置
		title=bundle.getString("title");
		labelName=bundle.getString("labelName");
		labels=bundle.getString("label");
		image=bundle.getString("image");
		name=bundle.getString("name");
		type=bundle.getString("type");
		
		if(type.equalsIgnoreCase("1"))
		{
			photoesID = GetResourceIconUtil.getInstance().GetSpatialIcon();
		}
		else if(type.equalsIgnoreCase("2"))
		{
			photoesID=GetResourceIconUtil.getInstance().GetSenceIcon();
		}
		
		// Bound to the main looper so that handleMessage runs on the UI thread and may touch
		// views.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zyt_layout_setting_add, container, false);
		//标题头
		TextView titles= (TextView) view.findViewById(R.id.sub_title);
		titles.setText(title);
		//加载中
		loadingView = (ProgressBar) view.findViewById(R.id.loading_load);
		
		// 返回
		mBackButton = (BootstrapButton) view.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		
		TextView textView=(TextView)view.findViewById(R.id.labelName);
		textView.setText(labelName);
		label=(EditText)view.findViewById(R.id.label);
		
		// A non-empty image is taken to mean an existing entry is being edited.
		if(!TextUtils.isEmpty(image)){
			label.setText(labels);
		}
		else{
			label.setHint(labels);
		}

		gridView = (GridView) view.findViewById(R.id.zyt_gridview);
		gridView.setEmptyView(view.findViewById(R.id.zyt_empty));//gridview空布局
		// Single-choice mode lets setItemChecked keep only one icon checked.
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);//单选模式
		gridView.setNumColumns(ViewWorkConfig.GetSceneFragmentColumns());
		int space=ViewWorkConfig.GetSpacing();
		gridView.setPadding(space, space,space,space);//左、上、右、下
		gridView.setHorizontalSpacing(space);
		gridView.setVerticalSpacing(space);
		
		// Clears stale checks before init sets the preselected icon.
		gridView.clearChoices();
		gridView.setOnItemClickListener(gridViewIconlistener);
		// Must run after the grid is configured, since init sets its adapter and checked items.
		init();
		BootstrapButton saveButton = (BootstrapButton) view.findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(saveClickListener);
		return view;
	}
	
	//添加修改前得到数据
	public void init()
	{
		if(type.equalsIgnoreCase("1"))
		{
			into();
		}
		List<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < photoesID.length; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("image", photoesID[i]);
			hm.put("isSelect", false);
			lst.add(hm);
		}

		spinnerAdapter = new SpinnerAdapter(getActivity(), lst);
		gridView.setAdapter(spinnerAdapter);
		
		//设置被选定的图片
		for (int i = 0; i < photoesID.length; i++) {
			HashMap<String, Object> item = lst.get(i);
			// A later match overwrites postion, so if several ids are contained in image, the last
			// one wins.
			if(image.contains(photoesID[i])){
				postion=i;
				item.put("isSelect", true);
				gridView.setItemChecked(i, true);
				gridView.setSelection(i);
			}
			else {
				gridView.setItemChecked(i, false);
				gridView.setSelection(i);
				item.put("isSelect", false);
			}
		}
		
		
		spinnerAdapter.notifyDataSetChanged();
	}
	
	//请求数据
	private void into(){
		
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		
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
		
		startThread();
		mSettingAddOrUpdateHandler.post(mGetSpatialRunnable);
	}
	
	// 判断空间是否相等
	private boolean spatialLabelEquals(List<HashMap<String, Object>> spatialListDatas, String lable) {
		if (spatialListDatas.size() > 0) {
			for (int i = 0; i < spatialListDatas.size(); i++) {
				if (spatialListDatas.get(i).get("label").toString().equalsIgnoreCase(lable)) {
					ServiceUtil.sendMessageState(getActivity(), "info", "空间名字不能重复.");
					if (loadingView != null)loadingView.setVisibility(View.GONE);
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending worker thread in the same way as stopThread.
		if (mSettingAddOrUpdateThread != null) {
			mSettingAddOrUpdateThread.getLooper().quit();
			mSettingAddOrUpdateThread.interrupt();
			mSettingAddOrUpdateThread = null;
		}
	}
	
	class MainUIHander extends Handler {
		public MainUIHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Stopping the thread first frees the slot, so the into call below and later saves can
			// start a new one.
			stopThread();
			// The fragment may have been detached while the request ran; the reply is then
			// dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				List<DCSpatial> spatialList = (List<DCSpatial>) msg.obj;
				if (spatialList != null && spatialList.size() > 0) {
					// The resulting maps must carry the "name" and "label" keys that the duplicate
					// check reads.
					spatialListData=BindingUtils.builderSpatialAdapter(spatialList);
				} else {
					spatialListData = new ArrayList<HashMap<String, Object>>();
				}
			} else if (msg.what == 2) {
				boolean isAdd = (Boolean) msg.obj;
				int types = msg.arg1;
				if (isAdd) {
					// After a successful space save the list is reloaded, and then the screen is
					// left.
					if(types==1){
						into();
					}
					
					ServiceUtil.sendMessageState(getActivity(), "info", "添加成功.");
					// Runs buttonBackClickListener, which pops this fragment.
					mBackButton.callOnClick();
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info", "添加失败.");
				}
			} else if (msg.what == 3) {
				boolean isUpdate = (Boolean) msg.obj;
				int types = msg.arg1;
				if (isUpdate) {
					if(types==1){
						into();
					}
					
					ServiceUtil.sendMessageState(getActivity(), "info", "修改成功.");
					mBackButton.callOnClick();
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info", "修改失败.");
				}
			}
			
			// Runs for every message kind, including failures.
			if (loadingView != null)	loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Backs the icon grid with maps holding "image" (icon id) and "isSelect" (whether it is
	 * highlighted).
	 */
	class SpinnerAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;

		SpinnerAdapter(Context context, List<HashMap<String, Object>> list) {
			this.context = context;
			this.list = list;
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
			// Inflates a cell only when none is recycled, sizes the icon as a square from the
			// configured width, and keeps the holder in the view tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_item_equipment, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.label);
				holder.text.setVisibility(View.GONE);

				int width = ViewWorkConfig.GetSceneWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				holder.icon.setLayoutParams(params);
				convertView.setTag(holder);
				
				AbsListView.LayoutParams viewLayoutParams = ViewWorkConfig.GetSceneLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The icon id is resolved to a drawable resource by IconUtil.
			holder.icon.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));

			// The highlight comes only from the map's isSelect flag, so selection changes need
			// notifyDataSetChanged to show.
			if ((Boolean) list.get(position).get("isSelect")) {
				convertView.setBackgroundResource(R.color.zyt_item_color_stroke);
			} else {
				convertView.setBackgroundResource(R.color.zyt_item_color3);
			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's child views so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
