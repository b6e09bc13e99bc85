/*
 * Shows a two-page pager that sends infrared commands to a set-top box. Page 0 inflates a layout
 * of fixed command buttons, and page 1 builds a number pad in code. A row of dots in the page
 * header follows the selected page. A button is wired only when the equipment has the matching
 * "command_*" parameter: that value becomes the view's tag, and one shared click listener sends it
 * as an infrared command request through action(). The adapter must be created after mViewPage and
 * mPageHeader are found, because its constructor registers itself on the pager and adds the header
 * dots.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.smarthome.utils.ServiceUtil;

import dalravex.assistance.R;

public class FragmentSetTopBox  extends AbstractEquipmentFragment 
{
	private ViewPager mViewPage = null;
	private PageAdapter mPageAdapter = null;
	private LinearLayout mPageHeader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View view_layout = inflater.inflate(R.layout.zyt_fragment_pager, container, false);
    	mViewPage = (ViewPager) view_layout.findViewById(R.id.pager);
    	mPageHeader = (LinearLayout) view_layout.findViewById(R.id.page_header);
    	// The PageAdapter constructor uses mViewPage and mPageHeader, so both must be assigned
    	// before this line.
    	mPageAdapter = new PageAdapter(this, inflater);
    	mViewPage.setAdapter(mPageAdapter);
    	
    	mViewPage.setCurrentItem(0);
    	return view_layout;
    }

    public class PageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
    {
    	private FragmentSetTopBox mFragment;
    	private LayoutInflater mLayoutInflater;
		
		public PageAdapter(FragmentSetTopBox pFragment, LayoutInflater inflater)
		{
			mLayoutInflater = inflater;
			mFragment = pFragment;
			// This makes onPageSelected run on page changes, which keeps the header dots in step
			// with the pager.
			mFragment.mViewPage.setOnPageChangeListener(this);
			// Adds one dot per page before any page is shown.
			builderPageIndicator();
		}
		
    	@Override
    	public int getCount() 
    	{
    		// There are always two pages: 0 for the command buttons and 1 for the number pad. The
    		// header dots and onPageSelected both depend on this count.
    		return 2;
    	}
    	
    	@Override
    	public boolean isViewFromObject(View view, Object object) 
    	{
    		// instantiateItem returns the page view itself as its key, so an identity check is
    		// enough.
    		return view == object;
    	}
    	
    	@Override
    	public Object instantiateItem(ViewGroup container, int position) 
    	{
    		View view = null;
    		if (position == 0)
    		{
    			view = mLayoutInflater.inflate(R.layout.zyt_item_equipment_settopbox, container, false);
    			builderCommand(view);
    		}
    		else
    		{
    			// Page 1 is a vertical column of horizontal rows that builderNumber fills with
    			// digits.
    			LinearLayout linearLayout = new LinearLayout(mFragment.getActivity());
    			linearLayout.setOrientation(LinearLayout.VERTICAL);
   				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
   				builderNumber(linearLayout);
    			view = linearLayout;
    		}
    		
    		container.addView(view);
    		return view;
    	}
    	
    	@Override
    	public void onPageScrollStateChanged(int state) 
    	{
    	}

    	@Override
    	public void onPageScrolled(int arg0, float arg1, int arg2) 
    	{
    	}

    	@Override
    	public void onPageSelected(int position) 
    	{
    		// Header child i is the dot that builderPageIndicator added for page i, so page index
    		// and child index line up.
    		for(int i = 0; i < getCount(); i++)
    		{
    			if (i == position)
    			{
    				mFragment.mPageHeader.getChildAt(i).setSelected(true);
    			}
    			else
    			{
    				mFragment.mPageHeader.getChildAt(i).setSelected(false);
    			}
    		}
    	}
    	
    	/**
    	 * The digit views and the command buttons share this one listener. A view whose tag is
    	 * null does nothing when clicked.
    	 */
    	View.OnClickListener clickListener = new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				if(v.getTag() != null)
				{
					// Builds a request from the infrared command id, the equipment name and the
					// tag's command string as the infrared command value, then passes it to
					// action().
					ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			    	ControlXML attributeMap = pm.getAttrEditable();
			        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
			        attributeMap.setEqName(mEquipment.getName());	//	设备名
			        
			        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, v.getTag().toString());
			        
			        action(pm);
				}
			}
		};
		
		private void builderCommand(View view)
		{
			// Each block below follows the same pattern. When the parameter is absent, the button
			// gets no tag and no listener, so clicking it does nothing.
			if (mEquipment.containParam("command_silent"))
			{
				View settopboxSilentView = view.findViewById(R.id.equipment_settopbox_silent);
				settopboxSilentView.setTag(mEquipment.getParamValue("command_silent"));
				settopboxSilentView.setOnClickListener(clickListener);
			}
			if(mEquipment.containParam("command_standby"))
			{
				View settopboxSilentView = view.findViewById(R.id.equipment_settopbox_standby);
				settopboxSilentView.setTag(mEquipment.getParamValue("command_standby"));
				settopboxSilentView.setOnClickListener(clickListener);
			}
			if(mEquipment.containParam("command_look_back"))
			{
				View settopboxSilentView = view.findViewById(R.id.equipment_settopbox_look_back);
				settopboxSilentView.setTag(mEquipment.getParamValue("command_look_back"));
				settopboxSilentView.setOnClickListener(clickListener);
			}
			if(mEquipment.containParam("command_volume_plus"))
			{
				View settopboxSilentView = view.findViewById(R.id.equipment_settopbox_volume_plus);
				settopboxSilentView.setTag(mEquipment.getParamValue("command_volume_plus"));
				settopboxSilentView.setOnClickListener(clickListener);
			}
			if(mEquipment.containParam("command_volume_minus"))
			{
				View settopboxSilentView = view.findViewById(R.id.equipment_settopbox_volume_minus);
				settopboxSilentView.setTag(mEquipment.getParamValue("command_volume_minus"));
				settopboxSilentView.setOnClickListener(clickListener);
			}
			if(mEquipment.containParam("command_channel_plus"))
			{
				View settopboxSilentView = view.findViewById(R.id.equipment_settopbox_channel_plus);
				settopboxSilentView.setTag(mEquipment.getParamValue("command_channel_plus"));
				settopboxSilentView.setOnClickListener(clickListener);
			}
			if(mEquipment.containParam("command_channel_minus"))
			{
				View settopboxSilentView = view.findViewById(R.id.equipment_settopbox_channel_minus);
				settopboxSilentView.setTag(mEquipment.getParamValue("command_channel_minus"));
				settopboxSilentView.setOnClickListener(clickListener);
			}
		}		
		
		private void builderTextNumber(LinearLayout rowLayout, String v)
		{
			// For example, v = "5" looks up "command_5". If it is missing, no TextView is added,
			// so that row has fewer than three digits.
			String command = "command_" + v;
			if (mEquipment.containParam(command))
			{
				// Orientation and gravity are set only when a digit is actually added. A row that
				// receives no digits stays empty.
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER);
				
		        TextView textView = new TextView(mFragment.getActivity(), null,R.attr.zytActionStyle);
		        textView.setOnClickListener(clickListener);
		        // Padding values are raw pixels, not density-independent units.
		        textView.setPadding(60, 30, 60, 30);
		        textView.setText(v);
		        textView.setTag(mEquipment.getParamValue(command));
		        rowLayout.addView(textView);
			}
		}
		
		private void builderNumber(LinearLayout linearLayout)
		{
			// Rows hold three digits: after digits 3, 6 and 9 a new row is appended, giving rows
			// 1–3, 4–6 and 7–9.
			int rowcount = 3;	//	每行数量
			
			LinearLayout rowLayout = new LinearLayout(mFragment.getActivity());
			linearLayout.addView(rowLayout);
			for(int i = 1; i <= 9 ; i++)
			{
				builderTextNumber(rowLayout, String.valueOf(i));
				if (i % rowcount == 0)
				{
					rowLayout = new LinearLayout(mFragment.getActivity());
					linearLayout.addView(rowLayout);
				}
			}
			
			// Digit 0 goes into its own new row, so the row appended after digit 9 stays empty
			// above it.
			rowLayout = new LinearLayout(mFragment.getActivity());
			linearLayout.addView(rowLayout);
			builderTextNumber(rowLayout, String.valueOf(0));
		}
    	
		private void builderPageIndicator() {
			int len = this.getCount();
			for (int i = 0; i < len; i++) {
				View indicator = new View(mFragment.getActivity());
				indicator.setBackgroundResource(R.drawable.zyt_page_indicator_dot);
				// The tag holds the page index this dot stands for.
				indicator.setTag(i);
				// Each dot is 39 by 10 pixels.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(39,
						10);
				indicator.setLayoutParams(layoutParams);
				indicator.setPadding(10, 0, 10, 5);
				mFragment.mPageHeader.addView(indicator);
			}
			// Selects the dot for page 0, the page that onCreateView shows first.
			mFragment.mPageHeader.getChildAt(0).setSelected(true);
		}
    	
    }

	@Override
	public void UpdateUI(ProtocolMessage pm)
	{
		// Only a non-null, non-empty reply reports "app_message_ok". The pages themselves are
		// never updated from the reply.
		if (pm != null && !pm.empty())
		{
			ServiceUtil.sendMessageState(getActivity(), "app_message_ok");
		}
	}


	@Override
	protected void createEquipmentEvent() 
	{
		// Turns the default reader off and sets nextPage list mode for this equipment.
		mIsDefaultReader = false;
		mListMode = ListMode.nextPage;
	}
}
