/*
 * Shows a dimmer control whose seek bar has positions 0 to 9. Releasing the bar sends either an
 * off command or a level command through the inherited action(ProtocolMessage). For equipment
 * whose profile equals zyt.getHA_PROFILE_ID_NEAT(), it also shows open and close buttons, and bar
 * positions are shifted so that positions 0..9 mean levels 1..10. Incoming messages reach
 * UpdateUI, which stores the attributes in mAttr and reruns initUI to move the bar and set the
 * label. While that runs, noevent is held true so that a release does not send a command.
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
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

/**
 * 调光
 * 
 */
public class FragmentDimmableLightZigbee extends AbstractEquipmentFragment {
	private SeekBar mProgressView = null;
	/**
	 * True only while UpdateUI runs. Together with the inherited mIsTaskRun, it makes
	 * onStopTrackingTouch return without sending anything.
	 */
	private boolean noevent = false;

	/**
	 * Holds the attributes from the last non-null message. While it is null, initUI only installs
	 * the bar listener.
	 */
	private ControlXML mAttr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_dimmableswitch, container, false);
		mProgressView = (SeekBar) layout_view.findViewById(R.id.seekbar);
		mProgressView.setMax(9);
		int profile = zyt.haid2profile(mEquipment.getHaid());
		// The two buttons are made visible and wired only for this profile. For any other profile
		// they keep their layout defaults.
		if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
			ZytCustomButton zytBtnOpen = (ZytCustomButton) layout_view
					.findViewById(R.id.centermusic_start);
			zytBtnOpen.setVisibility(View.VISIBLE);
			zytBtnOpen.setOnClickListener(openlistenerClickListener);
			ZytCustomButton zytBtnClose = (ZytCustomButton) layout_view
					.findViewById(R.id.centermusic_stop);
			zytBtnClose.setOnClickListener(closelistenerClickListener);
			zytBtnClose.setVisibility(View.VISIBLE);
		}
		initUI();
		// Runs after initUI, so the label reads 关 right after the view is created, whatever mAttr
		// held.
		if (mLabel2 != null) {
			mLabel2.setText("关");
		}
		return layout_view;
	}

	/**
	 * Sends off regardless of the bar position and leaves the bar where it is.
	 */
	View.OnClickListener closelistenerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
			action(pm);
		}
	};
	/**
	 * Sends on regardless of the bar position and leaves the bar where it is.
	 */
	View.OnClickListener openlistenerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
			action(pm);
		}
	};

	/**
	 * Receives a level that callers have already shifted for the profile. Zero becomes an on/off
	 * request with status off. Any other value becomes a level request carrying its decimal text,
	 * so 5 sends level "5".
	 */
	private void action(final int progress) {
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		attributeMap.setEqName(mEquipment.getName());
		if (progress == 0) {
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
		} else {
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_LEVEL);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LEVEL,
					String.valueOf(progress));
		}
		action(pm);
	}

	private void initUI() {
		if (mProgressView != null) {
			mProgressView
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							if (noevent || mIsTaskRun) {
								return;
							} else {
								int progress = mProgressView.getProgress();
								int profile = zyt.haid2profile(mEquipment
										.getHaid());
								// For this profile the bar position is raised by one and capped at
								// 10. Bar 0 sends level 1 and bar 9 sends level 10, so this
								// profile never sends off from the bar; off comes only from the
								// close button.
								if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
									progress++;
									if (progress > 10) {
										progress = 10;
									}
								}
								action(progress);
							}
						}
					});
			if (mAttr != null) {
				// A missing or non-numeric level makes parseInt throw NumberFormatException; such an
				// update carries only the on/off status.
				int level;
				try {
					level = Integer.parseInt(mAttr
							.getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
				} catch (NumberFormatException e) {
					// A null or unparsable level counts as level 0 only when the status equals the
					// off string. Any other status leaves the bar and label untouched.
					if (!zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF).equals(
							mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS))) {
						return;
					}
					level = 0;
				}
				// Level 0 resets the bar and shows 关. Otherwise the label shows the raw level, and
				// for this profile the bar is set one lower, clamped at 0, so level 10 lands on
				// bar 9.
				if (level == 0) {
					mProgressView.setProgress(0);
					if (mLabel2 != null) {
						mLabel2.setText("关");
					}
				} else {
					if (mLabel2 != null) {
						mLabel2.setText(String.valueOf(level));
					}
					int profile = zyt.haid2profile(mEquipment.getHaid());
					if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
						level--;
						if (level < 0) {
							level = 0;
						}
					}
					mProgressView.setProgress(level);
				}
			}
		}
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		noevent = true;
		if (mIsSingle) {
		} else {
			if (pm != null) {
				mAttr = pm.getAttr();
				initUI();
			} else {
				if (mLabel2 != null) {
					mLabel2.setText("！");
				}
			}
		}
		noevent = false;
	}

	@Override
	public void reShowView() {
		if (mIsSingle) {
		} else {
			if (mListMode == AbstractEquipmentFragment.ListMode.modalView) {
				reader(false);
			}
		}
	}

	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = true;
		int profile = zyt.haid2profile(mEquipment.getHaid());
		if (!mIsNext) {
			if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
				mIsDefaultReader = false;
				mListMode = AbstractEquipmentFragment.ListMode.modalView;
			}
		}
	}
}
