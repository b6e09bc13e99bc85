/*
 * Controls a dimmable colour LED: a colour picker supplies hue and saturation and a 0–10 seek bar
 * supplies brightness. A change to either one sends a single colour command carrying all three
 * values. Read replies in UpdateUI store level, hue and saturation and push them back into the
 * widgets under noevent, so the redraw does not echo a command; the same method sets the on/off
 * label.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.smarthome.widget.ColorPickerView;

import dalravex.assistance.R;

public class FragmentLEDDimmableLight extends AbstractEquipmentFragment
		implements ColorPickerView.OnColorChangedListener {

	private ColorPickerView mColorPickerView;
	private SeekBar mProgressView = null;
	/**
	 * Raised during UpdateUI so the picker and seek bar callbacks, fired by programmatic changes,
	 * send nothing.
	 */
	private boolean noevent = false;
	private int mLevel;
	private float mH;
	private float mS;

	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = true;
		mListMode = ListMode.modalView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout_view = inflater.inflate(R.layout.zyt_item_equipment_led_dimmableswitch,container, false);
		mColorPickerView = (ColorPickerView)layout_view.findViewById(R.id.equipment_color);
		mProgressView = (SeekBar) layout_view.findViewById(R.id.seekbar);
		mProgressView.setMax(10);
		mColorPickerView.setColorChangedListener(this);
		initUI();
		return layout_view;
	}

	private void initUI() {

		if (mProgressView != null) {

			mProgressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// Sends only when the drag is released, not on every step, and not while
						// mIsTaskRun is set.
						public void onStopTrackingTouch(SeekBar seekBar) {

							if (!noevent && !mIsTaskRun) {
								int progress = mProgressView.getProgress();
								float hsv[] = mColorPickerView.getHSVColor();
								// Brightness is the bar position times ten: position 7 sends V =
								// 70, so V runs from 0 to 100.
								action(hsv[0], hsv[1], progress*10);
							}
						}
					});

			if (mProgressView != null)
				mProgressView.setProgress(mLevel);
			
			if(mColorPickerView != null)
				mColorPickerView.setHSVColor(mH, mS);
		}
	}

	private void action( float h, float s, float v) {
		
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable(); 
		attributeMap.setEqName(mEquipment.getName());
		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_COLOR);

		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LED_H, String.valueOf(h));
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LED_S, String.valueOf(s));
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LED_V, String.valueOf(v));

		action(pm);
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {

		noevent = true;
		
		if (pm != null && !pm.empty()) {

			HA_CMDID_E cmdID = pm.getAttr().getCmdId();
			// Only read replies update the stored state; other replies leave mLevel, mH and mS
			// unchanged but still refresh the label below.
			if (cmdID == HA_CMDID_E.HA_CMDID_DEV_READ) {
				// Each value is parsed directly, so a missing or non-numeric field throws here.
				mLevel = Integer.parseInt(pm.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
				mH = Float.parseFloat(pm.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LED_H));
				mS = Float.parseFloat(pm.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LED_S));
				
				initUI();
			}
		}

		// The label shows the on text when the stored level is above zero, the off text otherwise,
		// and "!" when there was no message.
		String s = mLevel > 0 ? "开" : "关";
		if (pm == null)
			s = "!";

		if (mLabel2 != null)
			mLabel2.setText(s);
		
		noevent = false;
	}

	@Override
	public void onColorChanged(float h, float s, int v) {
		if (!noevent && !mIsTaskRun) {
			int progress = mProgressView.getProgress();
			action(h, s, progress*10);
		}
	}
}
