/*
 * Shows a grid of icon names for one equipment type, lets the user pick one, and hands the picked
 * name to a listener when the confirm button is pressed. initUI loads the names, builds one map
 * per icon with an "image" name and an "isSelect" flag, binds the adapter and preselects the entry
 * matching the current icon. The grid click listener and the confirm button share mPostion and
 * photoesID: a click rewrites every flag so only the clicked entry is set, and confirm reads
 * photoesID[mPostion]. setOnSelectIconListener must be called before the user confirms a
 * selection, because the confirm handler calls the listener directly.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.content.DialogInterface;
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

import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.utils.GetResourceIconUtil;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 选择图标对话框
 */
public class SelectIconDialog extends DalraVexDialog2 {
	private Context mCtx;
	/**
	 * Index into photoesID of the chosen icon; -1 means nothing is chosen, and confirm then shows
	 * a message instead of closing.
	 */
	private int mPostion=-1;
	/**
	 * Icon name given to initUI, compared to each name ignoring case to find the preselected
	 * entry.
	 */
	private String mIcon="";
	private GridView mIconGridView;
	/**
	 * Replaced in initUI by the equipment-type list, so the grid and the confirm handler both
	 * index that list.
	 */
	private String[] photoesID = GetResourceIconUtil.getInstance().GetSpatialIcon();
	private SpinnerAdapter mSpinnerAdapter;
	private OnSelectIconListener onSelectListener=null;
	
	
	public SelectIconDialog(Context context,Boolean isWapcontent) {
		super(context,isWapcontent);
		mCtx=context;
		
	}
	
	public void setOnSelectIconListener(OnSelectIconListener listener) {
		onSelectListener=listener;
	}
	
	public interface OnSelectIconListener
	{
		void onSelectIconClick(String iconDataString);
	}
	/**
	 * Renders each map as one grid cell: the "image" name is resolved by IconUtil to a drawable
	 * and the "isSelect" flag picks the background color.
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
			ViewHolder holder = null;

			// Inflates and sizes a cell only when there is nothing to recycle; the icon is square
			// and the cell is 10 px larger in each dimension, e.g. an item width of 80 gives an
			// 80x80 icon in a 90x90 cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_item_equipment, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				// 依据屏幕分辨率计算图标块宽度
				int iconWidth = ViewWorkConfig.GetEquipmentItemWidth(mCtx);
				android.widget.LinearLayout.LayoutParams iconLayout = new android.widget.LinearLayout.LayoutParams(iconWidth, iconWidth);
				holder.icon.setLayoutParams(iconLayout);
				// 依据屏幕分辨率计算图标块容器宽度
				android.widget.AbsListView.LayoutParams convertLayout = new android.widget.AbsListView.LayoutParams(iconWidth + 10, iconWidth + 10);
				convertView.setLayoutParams(convertLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Picture and background are set on every call, recycled views included, so a reused
			// cell never keeps another item's icon or highlight.
			holder.icon.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));
			
			// 选中ItemView背景色设置
			if ((Boolean) list.get(position).get("isSelect")) {
				convertView.setBackgroundResource(R.color.zyt_item_color_stroke);
			} else {
				convertView.setBackgroundResource(R.color.zyt_item_color3);
			}
			return convertView;
		}
	}

	/**
	 * Only icon is assigned by the adapter in this file.
	 */
	static class ViewHolder {
		ImageView icon;
		ImageView imgDeleteView;
		TextView text;
		boolean isChecked;
	}
	
	/**
	 * _equTypeNumber picks the icon list and _icon names the icon to preselect.
	 */
	public void initUI(String _icon,String _equTypeNumber)
	{
		photoesID = GetResourceIconUtil.getInstance().GetEquipmentType(_equTypeNumber);
		mIcon = _icon;
		// 设置Dialog是否可以取消
		setCancelable(false);
		show();
		setTitle("选择图标");
		
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View EquipmentEditView = inflater.inflate(R.layout.zyt_layout_select_icon, null);

		mIconGridView = (GridView) EquipmentEditView.findViewById(R.id.zyt_gridview);
		mIconGridView.setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
		mIconGridView.setNumColumns(ViewWorkConfig.GetEquimentFragmentColumns());
		int spacing = ViewWorkConfig.GetSpacing();
		mIconGridView.setPadding(spacing, spacing, spacing, spacing);
		// 依据屏幕分辨率计算图标间距
		mIconGridView.setHorizontalSpacing(spacing);
		mIconGridView.setVerticalSpacing(spacing);
		mIconGridView.clearChoices();
		mIconGridView.setOnItemClickListener(gridViewIconlistener);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// 提取图标资源，设置默认图标
		for (int i = 0; i < photoesID.length; i++) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("image", photoesID[i]);
			map1.put("isSelect", false);
			list.add(map1);
		}
		//添加图标适配器
		mSpinnerAdapter=new SpinnerAdapter(mCtx, list);
		// 自定义适配器与GridView绑定
		mIconGridView.setAdapter(mSpinnerAdapter);
		// If two names match _icon ignoring case, both are flagged, but mPostion keeps the later
		// index.
		for (int i = 0; i < photoesID.length; i++) {
			HashMap<String, Object> map1 = list.get(i);
			if (mIcon.equalsIgnoreCase(photoesID[i])) {
				mPostion = i;
				map1.put("isSelect", true);
				mIconGridView.setItemChecked(i, true);
				mIconGridView.setSelection(i);
			} else {
				mIconGridView.setItemChecked(i, false);
				mIconGridView.setSelection(i);
				map1.put("isSelect", false);
			}
		}
		// The loop above calls setSelection for every index and so leaves the grid at the last
		// one; this scrolls back to the preselected entry.
		if (mPostion >= 0) {
			mIconGridView.setSelection(mPostion);
		}
		mSpinnerAdapter.notifyDataSetChanged();
		// 设置布局Dialog中显示
		setView(EquipmentEditView);

		setButton("确 定", new DialogInterface.OnClickListener() // 确定操作的监听器，所以这里是BUTTON_POSITIVE
							{
								// 这个 which参数值 是每一个按钮的ID值,负,中,正 都有对应的一个int型的ID值(-2,-3,-1)
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// mPostion is still -1 here when no name matched _icon and no
									// cell was clicked.
									if (mPostion >= 0) {
										String itemIcon=photoesID[mPostion];
										onSelectListener.onSelectIconClick(itemIcon);
										dialog.dismiss();
									} else {
										ServiceUtil.sendMessageState(mCtx, "info", "请选择图片！");
									}
								}
							});
		setButton2("取消", new DialogInterface.OnClickListener() // 取消操作的监听器，所以这里是BUTTON_NEGATIVE
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 当点击取消时取消对话框。
									dialog.dismiss();
								}
							});
	}
	
	/**
	 * Item单击事件 *
	 */
	AdapterView.OnItemClickListener gridViewIconlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// 设置背景色
			mPostion = arg2;
			// Sets the flag only at the clicked position and clears it everywhere else, so after a
			// click exactly one entry is highlighted.
			for (int i = 0; i < photoesID.length; i++) {
				if (arg2 == i) {
					HashMap<String, Object> map = (HashMap<String, Object>) mSpinnerAdapter.getItem(arg2);
					map.put("isSelect", true);
					mIconGridView.setItemChecked(arg2, true);
					mIconGridView.setSelection(arg2);
				} else {
					HashMap<String, Object> map = (HashMap<String, Object>) mSpinnerAdapter.getItem(i);
					mIconGridView.setItemChecked(i, false);
					mIconGridView.setSelection(i);
					map.put("isSelect", false);
				}
			}
			// Undoes the loop's last setSelection, which pointed at the final index, so the grid
			// stays on the clicked cell.
			mIconGridView.setSelection(arg2);
			mSpinnerAdapter.notifyDataSetChanged();
		}
	};
	
	
}
