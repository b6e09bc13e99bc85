/*
 * Shows each equipment parameter as a row of alias and value, and lets the user change one value
 * at a time in a dialog. The rows come from BindingUtils, which builds them over the shared
 * parameter map. Tapping an editable row opens a dialog. Its OK button writes the typed text into
 * both the row map and the matching SCEquipmentTemplateParam, then rebuilds the adapter.
 * selectPosition and mIsShow carry the open dialog's state between the click handler and the two
 * button listeners.
 */
package com.dalravex.smarthome.equipment.params;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrono.assistance.SCEquipmentTemplateParam;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.widget.DalraVexDialog;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class ActivityAttrParams extends AbstractListParams {
	private EditText mValueEditText;
	private AttrViewAdapter mSimpleAdapter;
	/**
	 * -1 means no row is being edited; a row tap sets it and a successful OK clears it.
	 */
	private int selectPosition = -1;
	/**
	 * True while a settings dialog is open, so further row taps are ignored until OK or Cancel
	 * clears it.
	 */
	private boolean mIsShow = false;

	DialogInterface.OnClickListener onOKClickListener =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					if (selectPosition > -1) {
						HashMap<String, Object> paramItem = (HashMap<String, Object>) mSimpleAdapter
								.getItem(selectPosition);
						paramItem.put("value", mValueEditText.getText()
								.toString());
						String key_content = paramItem.get("content").toString();
						// The row's "content" entry names the parameter key. If the map has no
						// such key, nothing else happens and the dialog stays open with its state
						// untouched.
						if (getParams().containsKey(key_content)) {
							SCEquipmentTemplateParam params = getParams().get(key_content);
							params.setValue(mValueEditText.getText().toString());
							// Rebuilding replaces the adapter, so the list shows the new value
							// taken from the parameter map.
							builderListAdapter();
							selectPosition = -1;
							mIsShow = false;
							dialog.dismiss();
						}
					}
				}
			};
	DialogInterface.OnClickListener onCloseClickListener =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					mIsShow = false;
					dialog.dismiss();
				}
			};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view does not exist yet at this point, but the parameter map must already be set,
		// because it is read here to build the rows.
		builderListAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * When BindingUtils returns null, the current adapter is kept unchanged.
	 */
	protected void builderListAdapter() {
		List<HashMap<String, Object>> dataAdapter = BindingUtils
				.builderEquipmentTemplateParamAdapter(getParams());
		if (dataAdapter != null) {
			mSimpleAdapter = new AttrViewAdapter(getActivity(), dataAdapter);
			setListAdapter(mSimpleAdapter);
			mSimpleAdapter.notifyDataSetChanged();
		}
	}

	public class AttrViewAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;

		public AttrViewAdapter(Context context, List<HashMap<String, Object>> list) {
			this.list = list;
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

		/**
		 * Rows are recycled through a ViewHolder stored as the view's tag, so findViewById runs
		 * only for newly inflated rows. Each row map must hold non-null "labelalias" and "value"
		 * entries for toString to work.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_item_setting_params, null);
				holder = new ViewHolder();
				holder.leftTxt = (TextView) convertView
						.findViewById(R.id.label);
				holder.rightTxt = (TextView) convertView
						.findViewById(R.id.label2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.leftTxt.setText(list.get(position).get("labelalias")
					.toString());
			holder.rightTxt.setText(list.get(position).get("value").toString());

			return convertView;
		}
	}

	static class ViewHolder {
		TextView leftTxt;
		TextView rightTxt;
	}

	public void refreshData() {
		this.builderListAdapter();
	}

	@Override
	public void onListItemClick(ListView listview, View view, int position,
			long id) {
		// The edit code is compared as text. For example, "1" or "2" opens the dialog, while "0",
		// "3", or any tap made while a dialog is open does nothing.
		HashMap<String, Object> paramItem = (HashMap<String, Object>) listview
				.getAdapter().getItem(position);
		String edit = paramItem.get("edit").toString();
		// 0只读，1智能脚本设置、2用户填写自动计算、3不显示
		if (!mIsShow && !edit.equalsIgnoreCase("0")
				&& !edit.equalsIgnoreCase("3")) {
			mIsShow = true;
			selectPosition = position; // 选择项位置
			DalraVexDialog dialog = new DalraVexDialog(getActivity());
			dialog.show();
			dialog.setTitle("参数设置");
			dialog.setIcon(R.drawable.zyt_license);
			dialog.setCancelable(false);
			dialog.setButton(getResources().getString(R.string.app_btnok),
					onOKClickListener);
			dialog.setButton2(
					getResources().getString(R.string.app_btncancel),
					onCloseClickListener);
			dialog.setView(builderView(paramItem));
		}
	}

	// 动态构建设置视图
	private LinearLayout builderView(HashMap<String, Object> data) {
		LinearLayout parentView = new LinearLayout(getActivity());
		parentView.setOrientation(LinearLayout.VERTICAL);
		parentView.setPadding(20, 0, 20, 0);
		// 参数名
		TextView labelView = new TextView(getActivity());
		labelView.setText(data.get("label").toString());
		parentView.addView(labelView);

		// 参数值
		mValueEditText = new EditText(getActivity());
		mValueEditText.setText(data.get("value").toString());
		parentView.addView(mValueEditText, LP_FW);

		return parentView;
	}
}
