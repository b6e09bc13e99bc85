/*
 * Shows the WIFI equipment templates from the system config as a grid and opens an equipment info
 * screen for the one the user taps. When the view is built, it registers a receiver for
 * "dalravex.setting.gridview" that rebuilds the grid, and onDestroy unregisters it. A tap turns
 * the chosen template and its control equipment into a DCEquipment. A copy of that equipment goes
 * into the static mEquipmentObject, and SettingEquipmentInfoFragment is then pushed over this
 * fragment. The back button broadcasts "dalravex.setting.listview" and pops the back stack.
 */
package com.dalravex.smarthome.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 功能：新WIFI设备添加主窗口
 */
public class SettingEquipmentNewWIFIFragment extends Fragment {
	/*------------------------参数设定--------------------------*/
	/* 控制布局 */
	private ConfigManager mConfigManager;
	/**
	 * Visible from onCreateView until builderView has set the adapter, then hidden.
	 */
	private View loadingView;
	private TextView mEmptyTextView;
	private GridView mNewWIFIEquipmentListView;
	private String labels;

	// 其他控件
	private BootstrapButton mBackButton;
	// 随机颜色
	private RandomSelectionColor randomSelectionColor;

	/**
	 * Set by loadFragment just before the info fragment is pushed. Being public static, it is
	 * shared by every instance and outlives this one.
	 */
	public static DCEquipment mEquipmentObject = null;
	/**
	 * Re-entry guard for onItemClick; every path through the handler that sets it also resets it
	 * to false.
	 */
	private boolean mIsItemRun = false;

	/*------------------------重写Fragment方法--------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		randomSelectionColor = new RandomSelectionColor();
		mConfigManager = ServiceUtil.getService().getZytCore()
				.getConfigManager();
		// getArguments() is called without a null check, so this fragment must be created with an
		// arguments bundle or onCreate throws a NullPointerException.
		labels = getArguments().getString("label");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewNewWIFI = inflater.inflate(R.layout.zyt_layout_scene_gridview,
				container, false);
		// 布局部分
		TextView label = (TextView) viewNewWIFI.findViewById(R.id.sub_title);
		label.setText(labels);
		loadingView = viewNewWIFI.findViewById(R.id.loading_load);
		loadingView.setVisibility(View.VISIBLE);
		mBackButton = (BootstrapButton) viewNewWIFI
				.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		mNewWIFIEquipmentListView = (GridView) viewNewWIFI
				.findViewById(R.id.zyt_gridview);
		mEmptyTextView = (TextView) viewNewWIFI.findViewById(R.id.zyt_empty);
		// When the adapter has zero items, the GridView shows this text view in place of the grid.
		mNewWIFIEquipmentListView.setEmptyView(mEmptyTextView);
		// 设定节点显示数
		mNewWIFIEquipmentListView.setNumColumns(ViewWorkConfig
				.GetSceneFragmentColumns());
		int space = ViewWorkConfig.GetSpacing();
		mNewWIFIEquipmentListView.setPadding(space, space, space, space);
		mNewWIFIEquipmentListView.setHorizontalSpacing(space);
		mNewWIFIEquipmentListView.setVerticalSpacing(space);
		mNewWIFIEquipmentListView.clearChoices();
		mNewWIFIEquipmentListView
				.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// 设置一个终端监听registerRefreshGridView消息
		refreshGridView();
		return viewNewWIFI;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 加载列表信息
		mEmptyTextView.setText("设备正在查找中,请稍后...");
		// The grid is rebuilt on every start, so coming back to this fragment reloads the
		// templates from the config.
		builderView();
	}

	/**
	 * 创建一个广播，接受消息，完成更新操作
	 */
	private void refreshGridView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.setting.gridview");
		getActivity().registerReceiver(registerRefreshGridView, filter);
	}

	/**
	 * 更新窗口
	 */
	private void builderView() {
		// Each row map built below carries the keys "object" (the SCEquipmentTemplate), "label"
		// and "image", which onItemClick and getView read.
		List<SCEquipmentTemplate> equipmentTemplateList = BindingUtils
				.transSCEquipmentTemplateList(mConfigManager.getSysConfig()
						.getWIFIEquipmentModels());
		List<HashMap<String, Object>> equipmentTemplateModelList;
		// A null template list becomes an empty list, so the adapter reports a count of 0 and the
		// empty view shows app_no_content.
		if (equipmentTemplateList != null) {
			equipmentTemplateModelList = BindingUtils
					.builderEquipmentTemplateModelAdapter(equipmentTemplateList);
		} else {
			equipmentTemplateModelList = new ArrayList<HashMap<String, Object>>();
		}
		mEmptyTextView.setText(R.string.app_no_content);
		loadingView.setVisibility(View.GONE);
		ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(getActivity(),
				equipmentTemplateModelList);
		// A new adapter replaces any earlier one on each rebuild, whether from onStart or from the
		// broadcast receiver.
		mNewWIFIEquipmentListView.setAdapter(simpleAdapter);
		mNewWIFIEquipmentListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 加载设备信息窗口
	 * 
	 * @param equipment
	 * @param paramsID
	 */
	private void loadFragment(DCEquipment equipment, String paramsID) {
		// The static field gets a copy, so the caller's equipment object is not the one stored.
		mEquipmentObject = equipment.copy();
		Bundle bundle = new Bundle();
		// Operation type 3 and the equipment label and params ID are the values
		// SettingEquipmentInfoFragment receives under the WorkConfig keys.
		bundle.putInt(WorkConfig.SETTING_EQUIPMENT_OPERTYPE, 3);
		bundle.putString(WorkConfig.SETTING_EQUIPMENT_EQNAME,
				equipment.getLabel());
		bundle.putString(WorkConfig.SETTING_EQUIPMENT_PARAMSID, paramsID);
		loadAllFragment(SettingEquipmentInfoFragment.class.getName(), bundle);
	}

	/**
	 * 加载窗口
	 * 
	 * @param className
	 * @param bundle
	 */
	public void loadAllFragment(String className, Bundle bundle) {
		Fragment fragment = Fragment.instantiate(getActivity(), className,
				bundle);
		// Fragment.instantiate has already applied this bundle as arguments, so this sets the same
		// bundle again.
		fragment.setArguments(bundle);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
				R.anim.push_left_in, R.anim.push_left_out);
		// Both the back-stack entry and the fragment tag use the class name. Popping the entry
		// removes the new fragment and reverses the hide, so this fragment shows again.
		ft.addToBackStack(className);
		ft.add(R.id.fragmentContent, fragment, className);
		// Hiding rather than replacing keeps this fragment and its view alive underneath the
		// pushed one.
		ft.hide(this);
		ft.commit();
	}

	/**
	 * 发送消息刷新LeftMenu
	 */
	private void refreshLeftMenu() {
		Intent intent = new Intent("dalravex.setting.listview");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 接受消息，刷新控件
	 */
	BroadcastReceiver registerRefreshGridView = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered without a handler runs onReceive on the main thread, so the
			// adapter can be replaced here directly.
			builderView();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (registerRefreshGridView != null) {
			getActivity().unregisterReceiver(registerRefreshGridView);
		}
	}

	/**
	 * 项目点击单击事件
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onItemClick(AdapterView<?> listview, View view,
				int position, long id) {
			if (!mIsItemRun) {
				mIsItemRun = true;
				@SuppressWarnings("unchecked")
				SCEquipmentTemplate equipmentTemplate = (SCEquipmentTemplate) ((HashMap<String, Object>) listview
						.getAdapter().getItem(position)).get("object");
				// An empty template ends the click without building anything, after clearing the
				// guard.
				if (equipmentTemplate.empty()) {
					mIsItemRun = false;
					return;
				}
				// 构造一个需要的逻辑处理类,
				SCEquipmentTemplate equipmentTemplateCopy = equipmentTemplate
						.copy();
				String controlname = equipmentTemplateCopy
						.getControlequipment();
				// The template names its control equipment, and the config looks up that equipment
				// by name to supply the haid and label of the new DCEquipment.
				SCControlEquipment controlEquipment = mConfigManager
						.getSysConfig().getControlEquipmentByName(controlname);
				String haid = controlEquipment.getHaid();
				DCEquipment equipment = new DCEquipment();
				equipment.setControlequipmentname(controlname);
				equipment.setTypeName("");
				equipment.setHaid(haid);
				equipment.setSpatialname("");
				equipment.setLabel(controlEquipment.getLabel());
				// The params ID is the template name, the same value later passed to loadFragment
				// as paramsID.
				equipment.setParamsID(equipmentTemplateCopy.getName());
				BindingUtils.setEquipmentParams(equipment,
						equipmentTemplateCopy);
				// If filling the parameters leaves the equipment empty, nothing is opened.
				if (!equipment.empty()) {
					loadFragment(equipment, equipmentTemplateCopy.getName());
				}
			}
			// Reached both after a handled click and when the guard was already set.
			mIsItemRun = false;
		}
	};

	/*------------------------ 视图事件 --------------------------*/
	// 返回按钮监听事件
	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The left menu is told to refresh before this fragment leaves the back stack.
			refreshLeftMenu();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// Pops synchronously, undoing the transaction that pushed this fragment.
			fm.popBackStackImmediate();
		}
	};

	/*------------------------自定义类--------------------------*/
	/**
	 * 视图管理器
	 */
	static class ViewHolder {
		TextView label;
		ImageView image;
		boolean isSelete;
	}

	/**
	 * 简单适配器
	 */
	class ListSimpleAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;

		ListSimpleAdapter(Context context,
				List<HashMap<String, Object>> list) {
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
			ViewHolder holder = null;
			// Builds a new cell only when there is no recycled view. The holder is cached in the
			// view's tag, so later reuse skips findViewById and the sizing below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_item_equipment, null);
				holder = new ViewHolder();
				holder.label = ((TextView) convertView
						.findViewById(R.id.label));
				holder.image = ((ImageView) convertView
						.findViewById(R.id.image));
				holder.label.setTextColor(Color.WHITE);
				// The icon is made square, GetSceneWidth pixels on each side, and the cell gets
				// the scene layout params.
				int width = ViewWorkConfig.GetSceneWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, width);
				holder.image.setLayoutParams(params);
				AbsListView.LayoutParams viewLayoutParams = ViewWorkConfig
						.GetSceneLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Label and icon are re-bound on every call, because a recycled cell may still show
			// another row's data.
			holder.label.setText((list.get(position)
					.get("label").toString()));
			holder.image.setImageResource(IconUtil.get_ImageRSID(context, String
					.valueOf(list.get(position).get("image"))));
			// The background is chosen from the row position, so it is re-applied each time a cell
			// is bound.
			convertView.setBackgroundResource(randomSelectionColor
					.selectColor(position, 1));
			return convertView;
		}
	}
}
