package com.dalravex.smarthome.equipment.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import com.dalravex.smarthome.utils.BindingUtils;
import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCEquipmentTemplateParam;
import dalravex.assistance.R;
import dalravex.assistance.test.AppTest;
import java.util.Map;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * U12: the TV IR parameter editor (keys as parallel code, icon and label lists), put on the main
 * screen's content with the params of a TV that has such lists.
 */
public class TVParamsEditorTest extends AppTest {

    @Test
    public void keyIsEdited() throws Exception {
        standIn.gateway("GW0001").withState(d -> {
            Element params = null;
            for (int i = 0; params == null; i++) {
                Element eq = (Element) d.getElementsByTagName("equipment").item(i);
                if (eq.getAttribute("name").equals("eq_23")) params = (Element) eq.getElementsByTagName("params").item(0);
            }
            for (String[] p : new String[][] {{"code", "12,40"}, {"icon", "tv_power,tv_ok"}, {"label", "待机,确定"}}) {
                Element e = d.createElement("param");
                e.setAttribute("name", p[0]);
                e.setAttribute("content", p[0]);
                e.setAttribute("label", p[0]);
                e.setAttribute("edit", "1");
                e.setAttribute("value", p[1]);
                params.appendChild(e);
            }
            return null;
        });
        FragmentActivity main = (FragmentActivity) lanSession("GW0001");
        DCEquipment tv = ConfigManager.getInstance().getDeviceConfig().getEquipmentByName("eq_23");
        Map<String, SCEquipmentTemplateParam> params = BindingUtils.getEquipmentParams(tv);
        ActivityTVParams editor = new ActivityTVParams();
        editor.setParams(params);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, editor).commit();
        phone.settle();
        assertTrue(phone.screen().contains("待机"));
        phone.tap("确定"); // the second key
        ViewGroup form = (ViewGroup) ((ViewGroup) phone.find("zyt_dialog_content")).getChildAt(0);
        EditText label = (EditText) ((ViewGroup) form.getChildAt(0)).getChildAt(1);
        EditText code = (EditText) ((ViewGroup) form.getChildAt(2)).getChildAt(1);
        assertEquals("40", code.getText().toString());
        label.setText("菜单");
        code.setText("41");
        phone.tap("ok");
        assertTrue(phone.windows().isEmpty());
        assertEquals("待机,菜单", params.get("label").getValue());
        assertEquals("12,41", params.get("code").getValue());
        assertTrue(phone.screen().contains("菜单"));
    }
}
