/*
 * Sets the hue, saturation and brightness of a dimmable LED from a color picker and a brightness
 * seek bar. Both inputs end in action, which writes H, S and V under the color command into the
 * shared ControlXML mAttr that settingStatus returns. Brightness travels as seek bar progress
 * times ten, so the bar's 0 to 10 steps map to 0 to 100. onStart loads the equipment's control
 * node into mAttr and, when that node holds a color command, restores the bar and the picker from
 * it.
 */
package com.dalravex.smarthome.equipment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.dalravex.smarthome.widget.ColorPickerView;

import dalravex.assistance.R;

public class FragmentLEDDimmableLightSetting extends
		AbstractEquipmentSettingFragment implements ColorPickerView.OnColorChangedListener {

	private ColorPickerView mColorPickerView;
	/**
	 * These hold the last hue, saturation and level parsed from the control node. When parsing
	 * fails they keep their earlier values, which start at 0.
	 */
	private float mH;
	private float mS;
	private int mLevel;
	private SeekBar mProgressView = null;

	private ControlXML mAttr = new ControlXML();

	private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
		mAttr.setCmdId(cmdid);
		mAttr.setEqName(mEquipment.getName());
		mAttr.setValue(attr, value);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(R.layout.zyt_item_equipment_led_dimmableswitch,
				container, false);
		mColorPickerView = (ColorPickerView) layout_view.findViewById(R.id.equipment_color);
		
		mProgressView = (SeekBar) layout_view.findViewById(R.id.seekbar);
		// The bar has ten steps, and each step is worth 10 brightness units after scaling.
		mProgressView.setMax(10);
		
		mColorPickerView.setColorChangedListener(this);
		initUI();

		return layout_view;
	}

	private void initUI() {
		if (mProgressView != null) {
			mProgressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The value is written only when the finger lifts, not on every progress
					// change. It combines the picker's current hue and saturation with the bar's
					// level; for example, progress 6 writes V 60.
					int progress = mProgressView.getProgress();	
					float[] colorHSV = mColorPickerView.getHSVColor();
					action(colorHSV[0], colorHSV[1], progress * 10);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mAttr = mEquipment.getControlNodeXML();
		initParams();
	}

	private void initParams() {
		HA_CMDID_E cmd_id = mAttr.getCmdId();
		if (cmd_id == HA_CMDID_E.HA_CMDID_DEV_COLOR) {
			// A missing or non-numeric value throws. V is parsed first, so a failure there leaves
			// H and S unparsed as well, and the catch lets the old field values be used below.
			try {
				mLevel = (int) Float.parseFloat(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LED_V));
				mH = Float.parseFloat(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LED_H));
				mS = Float.parseFloat(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LED_S));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (mProgressView != null) {
				// Integer division drops the last digit: a stored level of 75 shows as progress 7
				// and is written back as 70.
				mProgressView.setProgress(mLevel / 10);
			}

			if (mColorPickerView != null) {
				mColorPickerView.setHSVColor(mH, mS);
			}
		}
	}
	
	private void action(float h, float s, float v) {
		// Three writes go to the same mAttr with the same command id, each adding one attribute.
		control(HA_CMDID_E.HA_CMDID_DEV_COLOR,
				HA_ATTRID_E.HA_ATTRID_LED_H, String.valueOf(h));
		control(HA_CMDID_E.HA_CMDID_DEV_COLOR,
				HA_ATTRID_E.HA_ATTRID_LED_S, String.valueOf(s));
		control(HA_CMDID_E.HA_CMDID_DEV_COLOR,
				HA_ATTRID_E.HA_ATTRID_LED_V, String.valueOf(v));
	}

	@Override
	public void onColorChanged(float h, float s, int v) {
		// The picker's own v argument is ignored; brightness always comes from the seek bar.
		int progress = mProgressView.getProgress();	
		action(h, s, progress * 10);
	}

	@Override
	protected void createEquipmentEvent() {
		mShowOnOff = false;
	}

	@Override
	public ControlXML settingStatus() {
		return mAttr;
	}

}
