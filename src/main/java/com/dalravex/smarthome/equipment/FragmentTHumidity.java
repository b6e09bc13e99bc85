/*
 * Shows the current temperature and humidity on two ThermometerView gauges. UpdateUI stores the
 * reply's attributes in mAttr, and initUI writes them to the gauges once the views exist.
 * onCreateView applies mAttr again, so a reply that arrives before the view is built is still
 * shown. Automatic reading starts only in nextPage list mode.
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

public class FragmentTHumidity extends AbstractEquipmentFragment 
{
	ThermometerView mThermometerView = null;
	ThermometerView mHumidityView = null;
	private ControlXML mAttr = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // In any other list mode, onCreate starts no reading, and the gauges change only through
        // UpdateUI.
        if(mListMode == ListMode.nextPage)
        {
        	aotoReader();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View view_layout = inflater.inflate(R.layout.zyt_item_equipment_thumidity, container, false);
    	
    	mThermometerView = (ThermometerView) view_layout.findViewById(R.id.thermometer);
    	mHumidityView = (ThermometerView) view_layout.findViewById(R.id.humidity);
    	
    	initUI();
    	return view_layout;
    }
    
    /**
     * Can run before the view exists (an early UpdateUI) or after it. The stored mAttr is applied
     * again from onCreateView. A missing or non-numeric value keeps the current readings.
     */
    private void initUI()
    {
    	if (mAttr != null)
		{
			if (mThermometerView != null)
			{
				try {
					mThermometerView.setDynamicValue(Double.parseDouble(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_CUR_TEMP)));
					// Both values sit in one try block. If the temperature parses but the humidity
					// does not, the temperature gauge is already updated while humidity keeps its
					// old reading.
					mHumidityView.setDynamicValue(Double.parseDouble(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_HUMIDITY)));
				} catch (NumberFormatException | NullPointerException e) {
					// keep the current readings
				}
			}
		}
    }

	@Override
	public void UpdateUI(ProtocolMessage pm)
	{
		if (pm != null)
		{
			// mAttr is replaced even if the view does not exist yet; initUI skips the gauges until
			// mThermometerView is set.
			mAttr = pm.getAttr();
			initUI();
		}
	}

	@Override
	protected void createEquipmentEvent() 
	{
		mListMode = ListMode.modalView;
	}
}
