/*
 * Shows a humidity reading on a ThermometerView, parsed as a double from the last message's
 * attributes. UpdateUI stores the attributes in mAttr and calls initUI. onCreateView also calls
 * initUI, so a reading received before the view exists appears once it is built. onCreate starts
 * aotoReader, and the fragment uses the nextPage list mode.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.smarthome.widget.ThermometerView;

import dalravex.assistance.R;

/**
 * 
 * @ClassName: FragmentHumiditySensor
 * @Description: 湿度
 */
public class FragmentHumiditySensor extends AbstractEquipmentFragment {

	Thread readerSensor;
	private ThermometerView mHumidityView = null;
	private ControlXML mAttr = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aotoReader();
	}

	// 当调用onCreateView()方法时创建Fragment对象视图;参数①为填充Fragment使用xml文件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(R.layout.zyt_item_equipment_humidity, container,
				false);

		mHumidityView = (ThermometerView) layout_view
				.findViewById(R.id.zyt_humidity);

		initUI();
		return layout_view;
	}

	

	private void initUI() {

		// Needs both the view and a message; without either one, the thermometer keeps its value.
		if (mHumidityView != null && mAttr != null) {
			// A missing or non-numeric humidity keeps the current reading.
			try {
				mHumidityView.setDynamicValue(Double.parseDouble(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_HUMIDITY)));
			} catch (NumberFormatException | NullPointerException e) {
				// keep the current reading
			}
		}
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		if (pm != null) {
			mAttr = pm.getAttr();
			initUI();
		}

	}

	@Override
	protected void createEquipmentEvent() {
		// Only the list mode is set here; mIsDefaultReader is not touched.
		mListMode = ListMode.nextPage;
	}

}
