/*
 * Shows one equipment control fragment inside a page with a toolbar. The caller must hand over
 * that fragment with setAbstractEquipmentFragment before this one is created, and onStart puts it
 * into R.id.zyt_layout_content through the child fragment manager. The toolbar shows the equipment
 * label and a back button that pops the activity back stack. A refresh button that calls
 * reShowView appears only when IsDefaultReader returns true. Without an equipment fragment,
 * onCreate pops the back stack, onCreateView returns no view and onStart does nothing.
 */
package com.dalravex.smarthome.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravex.assistance.home.AbstractFragment;
import com.dalravex.smarthome.equipment.AbstractEquipmentFragment;
import com.dalravex.smarthome.utils.ToolbarUtils;

import dalravex.assistance.R;

public class EquipmentDialogFragment extends AbstractFragment {
	private AbstractEquipmentFragment mAbstractEquipmentFragment;
	public AbstractEquipmentFragment getAbstractEquipmentFragment() {
		return mAbstractEquipmentFragment;
	}

	public void setAbstractEquipmentFragment(AbstractEquipmentFragment mAbstractEquipmentFragment) {
		this.mAbstractEquipmentFragment = mAbstractEquipmentFragment;
	}

	public EquipmentDialogFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Recreated with its activity, it has no equipment to show: its saved equipment view is
        // not restored, and it leaves for the list.
        super.onCreate(mAbstractEquipmentFragment == null ? null : savedInstanceState);
        if (mAbstractEquipmentFragment == null)
        	getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// No layout is built while the pop requested in onCreate is pending.
		if (mAbstractEquipmentFragment == null)
			return null;
        View view_layout = inflater.inflate(R.layout.zyt_layout_spatial_type_control, container, false);
        
        ToolbarUtils.builder_Waiting(view_layout);

        TextView textView = (TextView) view_layout.findViewById(R.id.sub_title);
        textView.setText(mAbstractEquipmentFragment.getEquipment().getLabel());
        
        View back = view_layout.findViewById(R.id.buttonBack);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(closeEquipmentListener);
        
        // Only then is the refresh button shown and wired, so refreshEquipmentListener can be
        // reached only with a non-null equipment fragment.
        if (mAbstractEquipmentFragment.IsDefaultReader()) {
        	View refresh = view_layout.findViewById(R.id.buttonRefresh);
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(refreshEquipmentListener);        	
        }
		return view_layout;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        if (mAbstractEquipmentFragment == null)
        	return;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so repeated onStart calls leave a single child in the
        // container.
        ft.replace(R.id.zyt_layout_content, mAbstractEquipmentFragment);
        ft.commit();
    }

	View.OnClickListener refreshEquipmentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAbstractEquipmentFragment.reShowView();
		}
	};
	
	View.OnClickListener closeEquipmentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm = EquipmentDialogFragment.this.getActivity().getSupportFragmentManager();
			// Pops at once, returning to the previous back stack entry before the click handler
			// ends.
			fm.popBackStackImmediate();
		}
	};
	
	@Override
    public void onDestroy() {
		Log.d("DalraVex", "释放EquipmentDialogFragment对象");
        super.onDestroy();
    }
}
