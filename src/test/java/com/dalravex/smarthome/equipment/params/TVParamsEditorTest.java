/*
 * Puts the TV parameter editor over the main activity's content, with eq_23's params taken from
 * the device config. The test taps a channel, edits its label and code in the dialog, and checks
 * the comma-joined lists written back. The editor is handed the same params map the test later
 * reads, so the edits show there after OK.
 */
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

/**
 * The TV IR parameter editor (channels as parallel code, icon and label lists), put on the
 * main screen's content with the params of the seed home's TV.
 */
public class TVParamsEditorTest extends AppTest {

    @Test
    public void channelIsEdited() throws Exception {
        FragmentActivity main = (FragmentActivity) lanSession("GW0001");
        DCEquipment tv = ConfigManager.getInstance().getDeviceConfig().getEquipmentByName("eq_23");
        Map<String, SCEquipmentTemplateParam> params = BindingUtils.getEquipmentParams(tv);
        ActivityTVParams editor = new ActivityTVParams();
        editor.setParams(params);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, editor).commit();
        // settle runs the committed transaction so the editor's list is on screen.
        phone.settle();
        assertTrue(phone.screen().contains("CCTV1"));
        phone.tap("CCTV2");
        // The dialog's form is the first child of zyt_dialog_content. Its row 0 holds the label,
        // its row 2 holds the code, and in each row child 1 is the EditText.
        ViewGroup form = (ViewGroup) ((ViewGroup) phone.find("zyt_dialog_content")).getChildAt(0);
        EditText label = (EditText) ((ViewGroup) form.getChildAt(0)).getChildAt(1);
        EditText code = (EditText) ((ViewGroup) form.getChildAt(2)).getChildAt(1);
        assertEquals("2", code.getText().toString());
        label.setText("CCTV5");
        code.setText("5");
        phone.tap("ok");
        // OK closes the dialog, leaving no extra windows.
        assertTrue(phone.windows().isEmpty());
        // Only the tapped second entry changes, in place: "CCTV2"/"2" becomes "CCTV5"/"5", and the
        // order is kept.
        assertEquals("CCTV1,CCTV5,CCTV3", params.get("label").getValue());
        assertEquals("1,5,3", params.get("code").getValue());
        assertTrue(phone.screen().contains("CCTV5"));
    }
}
