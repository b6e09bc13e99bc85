/*
 * Shows an infrared detector's on-off state with a toggle the user cannot click and an icon chosen
 * from two drawables. onCreateView resolves the icons from mIconStr with "_open" and "_close"
 * suffixes. initUI then applies mAttr, which UpdateUI stores from each non-null message. Because
 * onCreateView also calls initUI, a message that arrives before the view exists is shown once the
 * view is built. onCreate starts aotoReader, and the list mode is noView.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.utils.IconUtil;

import dalravex.assistance.R;

/**
 * 
 * @ClassName: FragmentInfraredExplore
 * @Description: 红外探测器 
 */
public class FragmentInfraredExplore extends AbstractEquipmentFragment {
  
	private ToggleButton mToggleButton;
	private ImageView image = null;
	/**
	 * Resource ids of the two icons; they stay 0 when mIconStr is empty.
	 */
	private int openImage_rs;
	private int closeImage_rs;
	private ControlXML mAttr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aotoReader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(R.layout.zyt_item_equipment,
				container, false);
		mToggleButton = (ToggleButton) layout_view
				.findViewById(R.id.toggle);
		// Starts off and cannot be clicked, so only incoming status changes it.
		mToggleButton.setChecked(false);
		mToggleButton.setClickable(false);
		image = (ImageView) layout_view
				.findViewById(R.id.image);
		String imageStr = mIconStr;
		if (!TextUtils.isEmpty(imageStr)) {
			openImage_rs = IconUtil
					.get_ImageRSID(this.getActivity(), imageStr + "_open");
			closeImage_rs = IconUtil.get_ImageRSID(this.getActivity(),
					imageStr + "_close");
		}
		initUI();
		return layout_view;
	}

	private void initUI() {
		if (mAttr != null && image != null)
		{
			String onoff  = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
			HA_ATTR_E e_status = zyt.str2ha_attr(onoff);
			// Any status other than ON, including a missing one, counts as off.
			boolean isOn = (e_status == HA_ATTR_E.HA_ATTR_ON) ? true:false;
			if (isOn) {
				mToggleButton.setChecked(true);
			} else {
				mToggleButton.setChecked(false);
			}
			if (isOn) {
				image.setImageResource(openImage_rs);
			} else {
				image.setImageResource(closeImage_rs);
			}
			// The icon becomes visible only once a status has been applied.
			image.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		if (pm != null)
		{
			mAttr = pm.getAttr();
			initUI();
		}
	}

	@Override
	protected void createEquipmentEvent() {
		mListMode = ListMode.noView;
	}

}
