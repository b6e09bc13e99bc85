/*
 * Shows a window position on a seek bar from 0 to 10. Releasing the bar after it has moved sends a
 * level request, and position 0 also marks the window off. UpdateUI parses the level from a
 * message into mLevel, moves the bar and sets the label to 关 for levels of 0 or below and 开
 * otherwise. mLevel outlives the view and sets the bar's starting position when the view is
 * created again.
 */
package com.dalravex.smarthome.equipment.zigbee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.equipment.AbstractEquipmentFragment;

import dalravex.assistance.R;

/**
 * zigbee窗
 * 
 */
public class FragmentWindowZigbee extends AbstractEquipmentFragment {
	private SeekBar mProgressView;
	/**
	 * Holds the last level parsed from a message, starting at 0.
	 */
	private int mLevel;
	private boolean noevent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view_layout = inflater.inflate(
				R.layout.zyt_item_equipment_window2, container, false);
		mProgressView = (SeekBar) view_layout.findViewById(R.id.seekbar);
		mProgressView.setMax(10);
		mProgressView.setProgress(mLevel);
		mProgressView
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Any progress change arms this flag, including changes made by UpdateUI. A
					// release sends only if the flag is armed.
					Boolean ischanage = false;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						ischanage = true;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The early return skips the reset below, so a change made while blocked
						// stays armed for the next release.
						if (noevent || mIsTaskRun) {
							return;
						} else {
							if (ischanage) {
								int level = seekBar.getProgress();
								action(level);
							}
							ischanage = false;
						}
					}
				});
		return view_layout;
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		noevent = true;
		// With a null message the level is kept and only the label is redrawn.
		if (pm != null) {
			// A missing or non-numeric level keeps the current position.
			try {
				int level = Integer.parseInt(pm.getAttr().getValue(
						HA_ATTRID_E.HA_ATTRID_LEVEL));
				mLevel = level;
				if (mProgressView != null) {
					mProgressView.setProgress(mLevel);
				}
			} catch (NumberFormatException e) {
				// keep the current level
			}
		}
		updateUI2();
		noevent = false;
	}

	@Override
	public void reShowView() {
		if (mListMode == AbstractEquipmentFragment.ListMode.modalView) {
			reader(false);
		}
	}

	private void updateUI2() {
		if (mLevel <= 0) {
			if (mLabel2 != null) {
				mLabel2.setText("关");
			}
		} else {
			if (mLabel2 != null) {
				mLabel2.setText("开");
			}
		}
	}

	/**
	 * Always sends the level as text. For 7 that is a level request with "7". For 0 the command is
	 * replaced by on/off with status off, but level "0" is still attached.
	 */
	private void action(final int progress) {
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		attributeMap.setEqName(mEquipment.getName());
		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_LEVEL);
		if (progress == 0) {
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
		}
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LEVEL,
				String.valueOf(progress));
		action(pm);
	}

	@Override
	protected void createEquipmentEvent() {
		// Always modalView, so reShowView calls reader(false).
		mListMode = AbstractEquipmentFragment.ListMode.modalView;
	}
}
