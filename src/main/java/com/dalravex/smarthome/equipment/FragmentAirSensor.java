package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;

import dalravex.assistance.R;

/**
 * The five gas readings of the air sensor are shown as text views.
 */
public class FragmentAirSensor extends AbstractEquipmentFragment {

	/**
	 * Only this view is checked in InitUI; onCreateView sets all five together, so its being
	 * non-null means the others are set too.
	 */
	private TextView mEquipmentAirCoView = null;
	private TextView mEquipmentAirEthanolView;
	private TextView mEquipmentAirHygrogenView;
	private TextView mEquipmentAirIsprutaneView;
	private TextView mEquipmentAirAnmoniaView;
	/**
	 * Keeps the last attributes received, so that a view built later can still show them.
	 */
	private ControlXML mAttr = null;

	@Override
	protected void createEquipmentEvent() {
		// Selects modal-view mode, which decides both the auto-read in onCreate and the re-read in
		// reShowView.
		this.mListMode = ListMode.modalView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The automatic read runs only in next-page mode, not in the modal mode set above.
		if (mListMode == ListMode.nextPage) {
			aotoReader();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(R.layout.zyt_item_equipment_air_sensor,
				container, false);
		mEquipmentAirCoView = (TextView) layout_view
				.findViewById(R.id.equipment_air_co);
		mEquipmentAirEthanolView = (TextView) layout_view.findViewById(R.id.equipment_air_ethanol);
		mEquipmentAirHygrogenView = (TextView) layout_view.findViewById(R.id.equipment_air_hygrogen);
		mEquipmentAirIsprutaneView = (TextView) layout_view.findViewById(R.id.equipment_air_isprutane);
		mEquipmentAirAnmoniaView = (TextView) layout_view.findViewById(R.id.equipment_air_anmonia);
		// Renders any attributes received before the view existed.
		InitUI();
		return layout_view;
	}

	private void InitUI() {
		// Does nothing until both data and views exist, so UpdateUI and onCreateView may come in
		// either order and the second one fills the fields.
		if (mAttr == null || mEquipmentAirCoView == null)
			return;

		mEquipmentAirCoView.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_AIR_CO));
		mEquipmentAirEthanolView.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_AIR_ETHANOL));
		mEquipmentAirHygrogenView.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_AIR_HYGROGEN));
		mEquipmentAirIsprutaneView.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_AIR_ISP_RUTANE));
		mEquipmentAirAnmoniaView.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_AIR_ANMONIA));
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		// A null message is ignored and the last shown values stay.
		if (pm != null) {
			mAttr = pm.getAttr();
			InitUI();
		}
	}

	@Override
	public void reShowView() {
		// In modal-view mode, showing the view again starts a new read with false.
		if (mListMode == ListMode.modalView) {
			reader(false);
		}
	}

}
