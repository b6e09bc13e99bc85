/*
 * Edits a list of entries held as three comma-separated parameters, "code", "icon" and "label",
 * where the items at the same index form one entry. builderListAdapter splits them into parallel
 * arrays and builds one row per code. Tapping a row opens a dialog with name, icon and code
 * fields, each editable according to its own parameter's edit code. OK writes the fields back into
 * the arrays at the selected index, joins each array with commas into its parameter, and rebuilds
 * the list.
 */
package com.dalravex.smarthome.equipment.params;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrono.assistance.SCEquipmentTemplateParam;
import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.utils.AlertDialogUtil;
import com.dalravex.smarthome.widget.DalraVexDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class ActivityTVParams extends AbstractListParams {
	private EditText mLabelEditText, mCodeEditText, mImageEditText;
	private ListSimpleAdapter mSimpleAdapter;
	/**
	 * Parallel arrays split from the parameters; index i of each array belongs to row i.
	 */
	private String[] mLabels;
	private String[] mIcons;
	private String[] mCodes;
	private int selectPosition = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); // the list view exists from here on
		// 拆分参数值，初始化labels、icons与codes数组
		this.builderListAdapter();
	}

	/**
	 * The row count follows the code list, so the label and icon lists need at least as many
	 * items. For example, code "1,2", icon "a,b" and label "On,Off" give two rows, the first being
	 * label On, image a, code 1. String.split drops trailing empty items, so "1,2," also gives two
	 * codes.
	 */
	protected void builderListAdapter() {
		mCodes = ((SCEquipmentTemplateParam) getParams().get("code"))
				.getValue().split(",");
		mIcons = ((SCEquipmentTemplateParam) getParams().get("icon"))
				.getValue().split(",");
		mLabels = ((SCEquipmentTemplateParam) getParams().get("label"))
				.getValue().split(",");
		List<HashMap<String, String>> dataAdapter = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mCodes.length; i++) {
			HashMap<String, String> listDataMap = new HashMap<String, String>();
			listDataMap.put("label", mLabels[i]);
			// The icon is stored under both "image", which the row layout binds to R.id.image, and
			// "icon", which the dialog reads.
			listDataMap.put("image", mIcons[i]);
			listDataMap.put("code", mCodes[i]);
			listDataMap.put("icon", mIcons[i]);
			dataAdapter.add(listDataMap);
		}
		mSimpleAdapter = new ListSimpleAdapter(getActivity(), dataAdapter,
				R.layout.zyt_item_setting_params, new String[] { "label",
						"image" }, new int[] { R.id.label, R.id.image });
		// The listener is set on the ListView itself, so taps reach
		// onEquipmentParamItemClickListener rather than onListItemClick.
		getListView().setOnItemClickListener(onEquipmentParamItemClickListener);
		setListAdapter(mSimpleAdapter);
	}

	AdapterView.OnItemClickListener onEquipmentParamItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listview, View view,
				int position, long arg3) {
			// 选择项位置
			selectPosition = position;
			HashMap<String, String> paramItem = (HashMap<String, String>) ((Adapter) listview
					.getAdapter()).getItem(position);

			DalraVexDialog dialog = new DalraVexDialog(getActivity());
			dialog.show();
			dialog.setTitle("设置参数");
			dialog.setIcon(R.drawable.zyt_license);
			dialog.setCancelable(false);
			dialog.setButton(getResources().getString(R.string.app_btnok),
					onOKClickListener);
			dialog.setButton2(
					getResources().getString(R.string.app_btncancel),
					onCloseClickListener);
			dialog.setView(builderView(paramItem));
		}
	};

	// 动态构建设置视图
	private LinearLayout builderView(HashMap<String, String> data) {
		LinearLayout parentView = new LinearLayout(getActivity());
		parentView.setOrientation(LinearLayout.VERTICAL);
		parentView.setPadding(20, 0, 20, 0);

		LinearLayout nameView1 = new LinearLayout(getActivity());
		nameView1.setOrientation(LinearLayout.VERTICAL);
		// 名称Label
		TextView labelView = new TextView(getActivity());
		labelView.setText("名 称");
		nameView1.addView(labelView);
		mLabelEditText = new EditText(getActivity());
		mLabelEditText.setText(data.get("label").toString());
		// 0只读，1智能脚本设置、2用户填写自动计算、3不显示
		setRight(mLabelEditText, Integer.parseInt(getParams().get("label")
				.getEdit()));
		nameView1.addView(mLabelEditText, LP_FW);
		parentView.addView(nameView1, LP_FW);

		LinearLayout modeView2 = new LinearLayout(getActivity());
		modeView2.setOrientation(LinearLayout.VERTICAL);
		// 图标Icon
		TextView iconView = new TextView(getActivity());
		iconView.setText("图 标");
		modeView2.addView(iconView, LP_FW);
		mImageEditText = new EditText(getActivity());
		mImageEditText.setText(data.get("icon").toString());
		// 0只读，1智能脚本设置、2用户填写自动计算、3不显示
		setRight(mImageEditText,
				Integer.parseInt(getParams().get("icon").getEdit()));
		modeView2.addView(mImageEditText, LP_FW);
		parentView.addView(modeView2, LP_FW);

		LinearLayout modeView3 = new LinearLayout(getActivity());
		modeView3.setOrientation(LinearLayout.VERTICAL);
		// 编码Code
		TextView codeView = new TextView(getActivity());
		codeView.setText("编码值");
		modeView3.addView(codeView, LP_FW);
		mCodeEditText = new EditText(getActivity());
		mCodeEditText.setText(data.get("code").toString());
		// 0只读，1智能脚本设置、2用户填写自动计算、3不显示
		setRight(mCodeEditText,
				Integer.parseInt(getParams().get("code").getEdit()));
		modeView3.addView(mCodeEditText, LP_FW);
		parentView.addView(modeView3, LP_FW);

		return parentView;
	}

	DialogInterface.OnClickListener onOKClickListener =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					// For example, with codes {"1","2"} and "9" typed into the code field of the
					// second row, the code parameter becomes "1,9"; label and icon are rejoined
					// the same way.
					if (selectPosition > -1) {
						// 刷新数据集
						mLabels[selectPosition] = mLabelEditText.getText()
								.toString();
						mIcons[selectPosition] = mImageEditText.getText()
								.toString();
						mCodes[selectPosition] = mCodeEditText.getText()
								.toString();
						// 添加到参数数据集合
						SCEquipmentTemplateParam codeEquipmentParams =
								(SCEquipmentTemplateParam) getParams().get(
										"code");
						codeEquipmentParams.setValue(TextUtils.join(",",
								mCodes));
						// The map gets back the same object that get returned, now holding the
						// joined value.
						getParams().put("code", codeEquipmentParams);
						SCEquipmentTemplateParam iconEquipmentParams =
								(SCEquipmentTemplateParam) getParams().get(
										"icon");
						iconEquipmentParams.setValue(TextUtils.join(",",
								mIcons));
						getParams().put("icon", iconEquipmentParams);
						SCEquipmentTemplateParam labelEquipmentParams =
								(SCEquipmentTemplateParam) getParams().get(
										"label");
						labelEquipmentParams.setValue(TextUtils.join(",",
								mLabels));
						getParams().put("label", labelEquipmentParams);
						// 重新构建adapter
						builderListAdapter();
						selectPosition = -1;
						dialog.dismiss();
						AlertDialogUtil.setClose(dialog);
					}
				}
			};
	/**
	 * Cancel only closes the dialog; selectPosition keeps the last tapped index until the next tap
	 * replaces it.
	 */
	DialogInterface.OnClickListener onCloseClickListener =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
					AlertDialogUtil.setClose(dialog);
				}
			};
}
