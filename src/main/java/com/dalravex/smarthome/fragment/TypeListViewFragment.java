/*
 * Shows, in a grid, the equipment of one type named by the "name" fragment argument, labelling
 * each item with its room where that room is known. Tapping an item stores its grid index and
 * opens a quick-action popup with details and delete entries, plus a third entry for some device
 * kinds. The popup listener reads the same index back to find the equipment and dispatches on the
 * entry position. Edits and deletions both download the definitions for the gateway again and call
 * notifyDataSetChanged, which rebuilds the grid adapter from EquipmentAction. onCreate must run
 * before onCreateView because the grid build uses mNameTag.
 */
package com.dalravex.smarthome.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.CommissioningAction;
import com.dalravex.smarthome.client.EquipmentAction;
import com.dalravex.smarthome.equipment.DialogEditEquipment;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.QuickAction;
import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;
import com.dalravex.smarthome.widget.DalraVexDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 显示 该区域下 某个类型 设备 的 fragment
 */
public class TypeListViewFragment extends Fragment {

	private String mNameTag; // 设备类型名称，用于取对应的设备列表
	private ConfigManager mConfigManager;

	private GridView mGridview;
	private QuickActionWidget mQuickActionWidget;

	public TypeListViewFragment() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to have been given arguments. The "name" value selects which
		// equipment list EquipmentAction returns.
		mNameTag = getArguments().getString("name");
		mConfigManager = ServiceUtil.getService().getZytCore()
				.getConfigManager();
	}

	// equipmentItemIndex 当前显示功能菜单的操作对象
	private int equipmentItemIndex = -1;
	/**
	 * The index is saved before the menu is shown, because onQuickActionClickListener has no other
	 * way to know which grid item the popup belongs to. It stays -1 until the first tap.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> gridview, View view, int index,
				long arg3) {
			equipmentItemIndex = index;
			// The popup is created lazily on the first tap and reused afterwards; builderMenu
			// clears its previous entries each time.
			if (mQuickActionWidget == null) {
				mQuickActionWidget = new QuickActionBar(getActivity());
			}

			// The cast assumes each adapter item is a HashMap holding the equipment under the
			// "object" key.
			DCEquipment equpment = (DCEquipment) ((HashMap<String, Object>) gridview
					.getAdapter().getItem(index)).get("object");
			builderMenu(view, equpment);
		}

	};

	private void builderMenu(View v, DCEquipment equpment) {
		// Entry order fixes the positions that onQuickActionClicked tests: 0 is details, 1 is
		// delete, 2 is the optional third entry.
		mQuickActionWidget.clearAllQuickActions();
		mQuickActionWidget.addQuickAction(new QuickAction(getActivity(),
				R.drawable.zyt_license, R.string.equipment_details));
		mQuickActionWidget.addQuickAction(new QuickAction(getActivity(),
				R.drawable.zyt_delete, R.string.equipment_delete));
		if (equpment != null && !equpment.empty()) {
			int profile = zyt.haid2profile(equpment.getHaid());
			int dt = zyt.haid2dt(equpment.getHaid());
			// The third entry is added only when the profile from zyt.haid2profile equals
			// zyt.getHA_PROFILE_ID_NEAT() and the device type is none of the five excluded types.
			// Otherwise the popup has two entries and position 2 never occurs.
			if (profile == zyt.getHA_PROFILE_ID_NEAT()
					&& dt != zyt.getHA_DEVICEID_IAS_CAMERA_DEVICE()
					&& dt != zyt.getHA_DEVICEID_IAS_RTSP_CAMERA_DEVICE()
					&& dt != zyt.getHA_DEVICEID_IAS_VIDEO_DOOR_PHONE_DEVICE()
					&& dt != zyt.getHA_DEVICEID_IAS_MJPEG_CAMERA_DEVICE()
					&& dt != zyt.getHA_DEVICEID_IAS_RTP_CAMERA_DEVICE()) {
				mQuickActionWidget.addQuickAction(new QuickAction(
						getActivity(), R.drawable.zyt_add,
						R.string.equipment_machcode));
			}
		}
		mQuickActionWidget.setOnQuickActionClickListener(onQuickActionClickListener);
		mQuickActionWidget.show(v);
	}

	QuickActionWidget.OnQuickActionClickListener onQuickActionClickListener = new QuickActionWidget.OnQuickActionClickListener() {
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			// Dismisses the popup first, then looks up the equipment with the index stored by the
			// item click, so the grid must not be rebuilt between the tap and the choice.
			widget.dismiss();
			DCEquipment equipment = (DCEquipment) ((HashMap<String, Object>) mGridview
					.getAdapter().getItem(equipmentItemIndex)).get("object");
			if (position == 0) {
				showEquipmentDetails(mGridview, equipment);
			} else if (position == 1) {
				deleteEquipment(mGridview, equipment);
			} else if (position == 2) {
				// Matching uses the equipment name. On success the definitions are downloaded
				// again for the gateway id and an ok state is sent; on failure only the error
				// state is sent.
				if (CommissioningAction.Instance.matchCode(equipment.getName())) {
					// 匹配成功
					ServiceUtil.downloadDefination(getActivity(), ServiceUtil
							.getService().getZytCore().getAppInfo().getGwid());
					ServiceUtil.sendMessageState(getActivity(),
							"app_message_machcode_ok");
				} else {
					// 匹配失败
					ServiceUtil.sendMessageState(getActivity(),
							"app_message_machcode_err");
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view_layout = inflater.inflate(R.layout.zyt_layout_gridview,
				container, false);
		
		mGridview = (GridView) view_layout.findViewById(R.id.zyt_gridview);
		// The GridView shows this empty view whenever the adapter has no items.
		mGridview.setEmptyView(view_layout.findViewById(R.id.zyt_empty));

		notifyDataSetChanged();
		mGridview.setOnItemClickListener(onItemClickListener);
		return view_layout;
	}

	/**
	 * Rebuilds rather than updates: each call makes a new ListSimpleAdapter from EquipmentAction's
	 * current list. Before onCreateView has set mGridview, it does nothing.
	 */
	public void notifyDataSetChanged() {
		if (mGridview != null) {
			mGridview.setGravity(Gravity.CENTER);
			mGridview.setFocusableInTouchMode(true);
			mGridview.setFocusable(true);

			List<DCEquipment> equipment_list = EquipmentAction.Instance
					.getEquipments(mNameTag); // 根据类型取设备列表

			List<DCEquipment> _equipment = new ArrayList<DCEquipment>();
			// A null list from EquipmentAction leaves _equipment empty, so the grid shows its
			// empty view.
			if (equipment_list != null) {
				for (int i = 0; i < equipment_list.size(); i++) {
					DCEquipment equipment = equipment_list.get(i).copy();

					// Only equipment whose room name is non-empty and differs, ignoring case, from
					// the global spatial id gets a room prefix.
					if (!equipment.getSpatialname().equalsIgnoreCase(
							GlobalEntity.getSPATIAL_ID())
							&& !TextUtils.isEmpty(equipment.getSpatialname())) {
						// 设备位于某个非全局的房间
						DCSpatial spatial = mConfigManager.getDeviceConfig()
								.getSpatialByName(equipment.getSpatialname()); // 根据房间名查找房间
						// With room label "Kitchen" and equipment label "Light", the label becomes
						// "Kitchen:Light". A label that already contains "Kitchen" is left alone,
						// so repeated rebuilds do not stack prefixes.
						if (!spatial.empty()) {
							String eq_lable = equipment.getLabel();
							if (!eq_lable.contains(spatial.getLabel())) {  // 如果设备标签中没有房间名，则添加上房间
								equipment.setLabel(spatial.getLabel() + ":" + eq_lable);
							}
						}
					}
					_equipment.add(equipment.copy());
				}
			}

			// The from-array keys "label" and "image" bind to R.id.label and R.id.image in each
			// grid cell.
			ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(
					getActivity(), BindingUtils
							.builderEquipmentsAdapter(_equipment),
					R.layout.zyt_item_equipment, new String[] {
							"label",
							"image" }, new int[] {
							R.id.label, R.id.image });
			mGridview.setAdapter(simpleAdapter);
			simpleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示设备详细信息
	 */
	private void showEquipmentDetails(final GridView gridview,
			DCEquipment equipment) {
		// Null equipment is ignored. On OK, the listener reloads the definitions, rebuilds the
		// grid and cancels the dialog.
		if (equipment != null) {
			final DialogEditEquipment dialogEditEquipment = new DialogEditEquipment(
					getActivity(), equipment, null);
			dialogEditEquipment
					.setOnOKClickListener(new DialogEditEquipment.OnOKClickListener() {
						@Override
						public boolean onClick(DCEquipment editDCEquipment) {
							ServiceUtil.downloadDefination(getActivity(),
									ServiceUtil.getService().getZytCore()
											.getAppInfo().getGwid());
							notifyDataSetChanged();
							dialogEditEquipment.cancel();
							return true;
						}
					});
		}
	}

	/**
	 * 删除设备
	 */
	private void deleteEquipment(GridView gridview, final DCEquipment equipment) {
		if (equipment != null) {
			final DalraVexDialog dialog = new DalraVexDialog(getActivity());
			// The dialog is shown before its icon, title, message and buttons are set.
			// setCancelable(false) leaves the two buttons as the way to close it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setIcon(R.drawable.zyt_delete);
			dialog.setTitle(String.format("删除%s", equipment.getLabel()));
			dialog.setMessage(String.format("是否删除【%s】设备.", equipment.getLabel()));
			dialog.setButton("确 定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removal is by equipment name. Only when it succeeds are the ok state sent,
					// the definitions reloaded, the grid rebuilt and the dialog closed; otherwise
					// the dialog stays open.
					if (EquipmentAction.Instance.removeEquipment(equipment
							.getName())) {
						ServiceUtil
								.sendMessageState(
										getActivity(),
										"app_message_equipment_remove_ok");
						ServiceUtil.downloadDefination(getActivity(),
								ServiceUtil.getService().getZytCore()
										.getAppInfo().getGwid());
						notifyDataSetChanged();
						// Here dialog is the listener's DialogInterface parameter, which shadows
						// the outer DalraVexDialog variable.
						dialog.dismiss();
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
	}

	@Override
	public void onDestroy() {
		// Clears and dismisses the popup so it is not left showing after the fragment is
		// destroyed.
		if (mQuickActionWidget != null) {
			mQuickActionWidget.clearAllQuickActions();
			mQuickActionWidget.dismiss();
		}
		super.onDestroy();
	}
}
