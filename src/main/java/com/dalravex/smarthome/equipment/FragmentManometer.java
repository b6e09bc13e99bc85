/*
 * Shows a single reading on a dashboard gauge, with a text label mirroring it. UpdateUI stores the
 * message attributes, and initUI copies the level into the gauge once the view exists.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.smarthome.widget.DashboardView;

import dalravex.assistance.R;

/**
 * 仪表盘显示
 */
public class FragmentManometer extends AbstractEquipmentFragment {

	private DashboardView mDashboardView;
	private TextView mLabel;
	private ControlXML mAttr = null;
	
	@Override
	protected void createEquipmentEvent() {
		mListMode = ListMode.modalView;
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View layout_view=inflater.inflate(R.layout.zyt_item_equipment_dashboard, container,false);
		mDashboardView =(DashboardView) layout_view.findViewById(R.id.equipment_dashboard);
		mLabel=(TextView)layout_view.findViewById(R.id.label2);
		mLabel.setText(String.valueOf(mDashboardView.getValue()));
		initUI();
		return layout_view;
	}

	/**
	 * Can run before the view exists (an early UpdateUI) or after it. The stored mAttr is applied
	 * again from onCreateView.
	 */
	private void initUI() {
		if (mAttr != null && mDashboardView != null) {
			try {
				// The level is parsed as a double and truncated toward zero: "42.7" becomes 42 and
				// "-3.9" becomes -3.
				mDashboardView.setValue((int) Double.parseDouble(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LEVEL)));
			} catch (NumberFormatException | NullPointerException e) {
				// keep the current reading
			}
			// The label is read back from the gauge rather than from the raw text, so it shows the
			// value the gauge holds.
			mLabel.setText(String.valueOf(mDashboardView.getValue()));
		}
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		// A null message is ignored and the previous reading stays.
		if (pm != null) {
			mAttr = pm.getAttr();
			initUI();
		}
	}
	
}
