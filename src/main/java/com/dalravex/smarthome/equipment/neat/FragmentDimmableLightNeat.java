/*
 * Controls a dimmable light through one of two layouts, chosen by mIsSingle. The single layout
 * only wires four buttons that send level up, level down, on and off requests, and UpdateUI
 * ignores messages there. The list layout uses a seek bar with positions 0 to 9 whose release
 * sends a level or off request through action(int), shows on/off buttons for NEAT profile devices,
 * and calls reader(false). Incoming messages are stored in mAttr and drawn by initUI, which maps
 * the reported level back onto the bar. For NEAT devices the device level is one above the bar
 * position in both directions.
 */
package com.dalravex.smarthome.equipment.neat;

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

public class FragmentDimmableLightNeat extends AbstractEquipmentFragment{

	/** 拖动条显示 */
	private SeekBar mProgressView = null;	
	/**
	 * Last received attribute map; it stays null in single mode because UpdateUI returns early
	 * there.
	 */
	private ControlXML mAttr = null;
	/**
	 * Each of the four listeners builds a new request naming this equipment and sends it on every
	 * click, with no mIsTaskRun check.
	 */
	View.OnClickListener uplistenerClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_LEVEL);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LEVEL,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_UP));
			action(pm);
		}
	};
	
	View.OnClickListener downlistenerClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_LEVEL);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LEVEL,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_DOWN));
			action(pm);
		}
	};
	
	View.OnClickListener closelistenerClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
			action(pm);
		}
	};

	View.OnClickListener openlistenerClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
			action(pm);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout_view = null;
		if (mIsSingle) {
			layout_view = inflater.inflate(R.layout.zyt_item_equipment_single_dimmableswitch, container, false);
			
			ZytCustomButton zytBtnLessen = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_previous);
			zytBtnLessen.setOnClickListener(downlistenerClickListener);	
			ZytCustomButton zytBtnOpen = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_start);
			zytBtnOpen.setOnClickListener(openlistenerClickListener);
			ZytCustomButton zytBtnClose = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_stop);
			zytBtnClose.setOnClickListener(closelistenerClickListener);
			ZytCustomButton zytBtnRaise = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_next);
			zytBtnRaise.setOnClickListener(uplistenerClickListener);

			// The single layout uses next-page mode instead of the modalView value set in
			// createEquipmentEvent.
			mListMode = ListMode.nextPage;
		} else {
			layout_view = inflater.inflate(R.layout.zyt_item_equipment_dimmableswitch, container, false);
		
			mProgressView = (SeekBar) layout_view.findViewById(R.id.seekbar);
			mProgressView.setMax(9);// 最大档
			mProgressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// A request is sent only when the finger is lifted, so one drag gives one request;
				// nothing is sent while mIsTaskRun is set.
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (!mIsTaskRun) {
						int progress = mProgressView.getProgress();
						int profile = zyt.haid2profile(mEquipment.getHaid());
						// NEAT devices take levels 1 to 10: bar position 4 is sent as 5 and
						// position 0 as 1, so the bar never sends off for them; the cap at 10
						// bounds the shift.
						if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
							progress = progress + 1;
							if (progress > 10) {
								progress = 10;
							}
						}
						// For other devices the bar position is sent as is, and 0 becomes an off
						// request in action(int).
						action(progress);
					}
				}
			});
			
			int profile = zyt.haid2profile(mEquipment.getHaid());
			// For NEAT devices these on/off buttons are the only way the list layout can turn the
			// light off, since their bar never sends 0.
			if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
				ZytCustomButton openView = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_start);
				openView.setVisibility(View.VISIBLE);
				openView.setOnClickListener(openlistenerClickListener);
				ZytCustomButton closeView = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_stop);
				closeView.setOnClickListener(closelistenerClickListener);
				closeView.setVisibility(View.VISIBLE);
			}
			
			reader(false);
		}

		// In single mode mProgressView stays null, so this call does nothing.
		initUI();

		return layout_view;
	}

	/** 创建UI数据发送action */
	private void action(int progress) {
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		attributeMap.setEqName(mEquipment.getName());
		// Zero is sent as an on/off command with the off value, not as level 0.
		if(progress == 0){
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
		}
		else{
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_LEVEL);
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LEVEL, String.valueOf(progress));
		}
		action(pm);
	}

	/** 界面UI更新实现 */
	private void initUI() {
		// Waits for both received data and the list-layout seek bar.
		if(mAttr == null || mProgressView == null){
		}
		else{
			// A missing or non-numeric level makes parseInt throw NumberFormatException; such an
			// update carries only the on/off status.
			int level;
			try {
				level = Integer.parseInt(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
			} catch (NumberFormatException e) {
				// If the level can't be parsed and the status is anything but off, the display is
				// left as it was; if the status is off, the level is treated as 0.
				if (!zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF).equals(
						mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS))) {
					return;
				}
				level = 0;
			}
			// Level 0 resets the bar and puts the off text in the label.
			if(level == 0){
				mProgressView.setProgress(0);
				if(mLabel2 != null){
					mLabel2.setText("关");
				}
			}
			else{
				if(mLabel2 != null){
					mLabel2.setText(String.valueOf(level));
				}
				
				// The label shows the device level, but for NEAT devices the bar moves down by
				// one: level 5 puts it at 4 and level 1 at 0; the clamp stops a negative position.
				int profile = zyt.haid2profile(mEquipment.getHaid());
				if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
					level = level - 1;
					if (level < 0) {
						level = 0;
					}
				} 
	
				mProgressView.setProgress(level);
			}
		}	
	}

	/** 界面UI更新数据实现 */
	@Override
	public void UpdateUI(ProtocolMessage pm) {
		// The single layout has no bar or data display, so updates are dropped.
		if (mIsSingle) {
			
		} else {
			if(pm != null){
				mAttr = pm.getAttr();
				initUI();
			}
			else{
				// A null message shows an exclamation mark in the label and leaves the bar where
				// it was.
				if (mLabel2 != null) {
					mLabel2.setText("！");
				}
			}
		}
	}

	@Override
	public void reShowView() {
		// State is read again only in the list layout while in modal view mode.
		if (!mIsSingle && mListMode == ListMode.modalView) {
			reader(false);
		}
	}
	
	@Override
	protected void createEquipmentEvent() {
		mListMode = ListMode.modalView;
		mIsDefaultReader = false;
	}
}
