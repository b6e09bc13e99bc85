/*
 * Manages the list of spaces (rooms) in a settings screen, where the user can add a space by name
 * or remove the selected one. The toolbar's add button opens a dialog whose OK listener calls
 * SpatialAction and then rebuilds the grid. The remove button reads the grid's selected row,
 * refuses names listed in a system configuration value, and rebuilds the grid after a successful
 * removal. The EditText field is shared between the add dialog and its OK listener, and bindGrid
 * replaces the grid adapter on every refresh.
 */
package com.dalravex.smarthome.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.SCView;
import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.SpatialAction;
import com.dalravex.smarthome.utils.AlertDialogUtil;
import com.dalravex.smarthome.utils.ArrayUtil;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.DalraVexDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingSpatialActivity extends AbstractSettingActivity {

    private ConfigManager mConfigManager; // 配置管理

    private GridView mSettingList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false while the base class runs its own
        // onCreate.
        mIsShowSave = false;
		super.onCreate(savedInstanceState);

		// Assigned only after super.onCreate returns; only the remove handler reads it.
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
	}

	/**
	 * 工具条
	 */
	@Override
	public List<View> createToolbar() {
		List<View> views = new ArrayList<View>();
        TextView btnSpatialAdd = new TextView(this, null, R.attr.zytActionStyle);
        btnSpatialAdd.setGravity(Gravity.CENTER);
        btnSpatialAdd.setText(R.string.setting_spatial_add);
        btnSpatialAdd.setLayoutParams(LP_TOOLBAR);
        btnSpatialAdd.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zyt_add, 0, 0);
        views.add(btnSpatialAdd);
        btnSpatialAdd.setOnClickListener(onSpatialAddClick);

        TextView btnSpatialRemove = new TextView(this, null, R.attr.zytActionStyle);
        btnSpatialRemove.setGravity(Gravity.CENTER);
        btnSpatialRemove.setText(R.string.setting_spatial_remove);
        btnSpatialRemove.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zyt_delete, 0, 0);
        btnSpatialRemove.setLayoutParams(LP_TOOLBAR);
        views.add(btnSpatialRemove);
        btnSpatialRemove.setOnClickListener(onSpatialRemoveClick);
		return views;
	}

	OnClickListener onSpatialAddClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
            DalraVexDialog alertDialog = new DalraVexDialog(SettingSpatialActivity.this);
            alertDialog.show();
            alertDialog.setTitle(R.string.setting_spatial_add);
            alertDialog.setIcon(R.drawable.zyt_add);
            // Because the dialog cannot be cancelled by tapping outside it, it closes only through
            // the OK or close buttons.
            alertDialog.setCancelable(false); //点击空白区域不能取消dialog

            //弹出框内容布局可与外部布局不同
            mSpatialNameEditText =(EditText) getLayoutInflater().inflate(R.layout.zyt_edittext, null);
            mSpatialNameEditText.setHint(R.string.setting_spatial_add);

            alertDialog.setView(mSpatialNameEditText);
            alertDialog.setButton(getResources().getString(R.string.app_btnok),
                    onSpatialAddOKClickListener);
            alertDialog.setButton2(getResources().getString(R.string.app_btnclose), onCloseClickListener);
		}
	};

    OnClickListener onSpatialRemoveClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ListSimpleAdapter simpleAdapter = (ListSimpleAdapter) mSettingList.getAdapter();
            // With no adapter (for example when bindGrid returned early while offline) or an empty
            // grid there is nothing to remove.
            if (simpleAdapter == null || simpleAdapter.getCount() == 0) {
                return;
            }
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) simpleAdapter.getItem(simpleAdapter.getSelectPosition());
            // Each row map must hold a "name" key; if it is missing, toString throws.
            String name = map.get("name").toString();

            // 屏蔽系统设备列表包含的空间
            SCView scView = mConfigManager.getSysConfig().getSystem().getView("system_action_spatial_name");
            // The system value is a comma-separated list: "a,b" splits into ["a","b"], so a
            // selected name "b" is rejected with an error message and is not removed.
            String[] sysSpatial = scView.getValue().split(",");
            if (ArrayUtil.contains(sysSpatial, name)) {
                ServiceUtil.sendMessageState(SettingSpatialActivity.this, "error", SettingSpatialActivity.this.getResources().getString(R.string.app_message_system_content));
                return;
            }

            boolean flag = SpatialAction.Instance.removeSpatial(name);
            if (flag) {
                // Rebuilding also resets the selection to the first row.
                bindGrid();
            }
        }
    };

    EditText mSpatialNameEditText;

    DialogInterface.OnClickListener onCloseClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Called after dismiss so the helper runs once the dialog is already closed.
            AlertDialogUtil.setClose(dialog);
        }
    };

    DialogInterface.OnClickListener onSpatialAddOKClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!checkNetwork()) {
                return;
            }
            String labelString = mSpatialNameEditText.getText().toString();
            // An empty name does nothing and leaves the dialog open; a failed add also keeps it
            // open so the user can retry.
            if (!TextUtils.isEmpty(labelString)) {
                boolean isSuccess = SpatialAction.Instance.addSpatial(labelString, "");
                if (isSuccess) {
                    // After a successful add, the definition for the current gateway id is
                    // downloaded before the grid is refreshed.
                    ServiceUtil.downloadDefination(SettingSpatialActivity.this, ServiceUtil.getService().getZytCore().getAppInfo().getGwid());
                    bindGrid();
                    dialog.dismiss();
                }
            }
        }
    };

	/**
	 * 中间内容
	 */
	@Override
	public View createContent() {
        View view_layout = getLayoutInflater().inflate(R.layout.zyt_layout_gridview, null);
        mSettingList = (GridView) view_layout.findViewById(R.id.zyt_gridview);
        // The empty view is shown in place of the grid whenever the adapter has no rows.
        mSettingList.setEmptyView(view_layout.findViewById(R.id.zyt_empty));
        mSettingList.setOnItemClickListener(onItemListener);
        bindGrid();
		return view_layout;
	}


    /**
     * Left empty because each add or remove is applied at once through SpatialAction.
     */
    @Override
    public void save() {

    }

    AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listview, View view, int index, long id) {
            ListSimpleAdapter simpleAdapter = (ListSimpleAdapter) listview.getAdapter();
            // Lets the adapter mark the tapped cell as selected.
            simpleAdapter.setSelectStyle(listview, index);
        }
    };

	/**
	 * 绑定列表数据
	 */
	private void bindGrid() {
        // While offline the grid keeps its current adapter, so any stale rows stay visible.
        if (!checkNetwork()) {
            return;
        }
        List<DCSpatial> spatialList = SpatialAction.Instance.getSpatials();

        @SuppressWarnings("unchecked")
        List<HashMap<String, Object>> data = BindingUtils.builderSpatialAdapter(spatialList);

        // Only "label" and "image" are shown in each cell; the "name" key is read by the remove
        // handler.
        ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(this, data, R.layout.zyt_item_equipment,
                new String[] { "label", "image" }, new int[] { R.id.label, R.id.image });
        mSettingList.setAdapter(simpleAdapter);

        // A new adapter is built on every call, so the selection starts again at index 0.
        simpleAdapter.setSelectPosition(0);
        simpleAdapter.notifyDataSetChanged();
	}

}
