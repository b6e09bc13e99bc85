/*
 * Shows the current temperature on one ThermometerView gauge. UpdateUI stores the reply's
 * attributes in mAttr, and initUI applies them once the gauge exists. onCreateView applies the
 * stored value again, so an early reply still shows. Unlike the humidity screen, onCreate always
 * starts automatic reading.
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

public class FragmentThermometer extends AbstractEquipmentFragment 
{
	ThermometerView mThermometerView = null;
	private ControlXML mAttr = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Reading starts whatever the list mode is.
        aotoReader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View view_layout = inflater.inflate(R.layout.zyt_item_equipment_thermometer, container, false);
    	
    	mThermometerView = (ThermometerView) view_layout.findViewById(R.id.zyt_thermometer);
    	
    	initUI();
    	return view_layout;
    }
    
    /**
     * Can run before or after the view exists. The stored mAttr is applied again in onCreateView.
     * A missing or non-numeric temperature keeps the current reading.
     */
    private void initUI()
    {
    	if (mAttr != null)
		{
			if (mThermometerView != null)
			{
				try {
					// Example: the value "21.5" sets the gauge to 21.5. A missing value makes
					// parseDouble throw NullPointerException, which is caught below.
					mThermometerView.setDynamicValue(Double.parseDouble(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_CUR_TEMP)));
				} catch (NumberFormatException | NullPointerException e) {
					// keep the current reading
				}
			}
		}
    }

	@Override
	public void UpdateUI(ProtocolMessage pm)
	{
		if (pm != null)
		{
			// mAttr is stored even before the view exists, so onCreateView can apply it later.
			mAttr = pm.getAttr();
			initUI();
		}
	}

	@Override
	protected void createEquipmentEvent() 
	{
		// Uses modalView list mode for this equipment.
		mListMode = ListMode.modalView;
	}
}
