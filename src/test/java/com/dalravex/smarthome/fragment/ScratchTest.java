package com.dalravex.smarthome.fragment;

import com.dalravex.smarthome.equipment.EquipmentSession;
import org.junit.Test;

public class ScratchTest extends EquipmentSession {
    @Test
    public void explore() throws Exception {
        room("客厅 (12)");
        phone.page("pager", 2);
        android.widget.TabHost th = (android.widget.TabHost) phone.front().findViewById(android.R.id.tabhost);
        android.widget.TabWidget tw = th.getTabWidget();
        System.out.println("CHAIN tw " + tw + " n=" + tw.getChildCount() + " parent=" + tw.getParent() + " vis=" + tw.isShown());
        if (tw.getChildCount() > 0) System.out.println("CHAIN c0 " + tw.getChildAt(0) + " " + tw.getChildAt(0).hasOnClickListeners());
        for (android.view.View v = phone.find("灯光"); v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null)
            System.out.println("CHAIN " + v + " " + v.isClickable() + " " + v.hasOnClickListeners());
    }
}
