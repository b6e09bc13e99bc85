package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.manager.NetworkManager;
import dalravex.assistance.test.AppTest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.w3c.dom.Element;

/** The network-card dialog and the information list read from the gateway; shown by nothing, started here. */
public class GatewayInfoFragmentsTest extends AppTest {

    /** The dialog has a tab for each network card of the gateway, with its address. */
    @Test
    public void networkCardDialogShowsTheCards() throws Exception {
        FragmentActivity main = (FragmentActivity) lanSession("GW0001");
        IPSettingDialogFragment dialog = new IPSettingDialogFragment();
        dialog.setTitle("网卡设置"); // as the dialogs' callers title them
        dialog.setIcon(dalravex.assistance.R.drawable.zyt_license);
        dialog.show(main.getSupportFragmentManager(), "ip");
        phone.settle();
        assertTrue(phone.waitFor("网卡名称：eth0", 2000));
        assertTrue(phone.screen().contains("网卡名称：eth1"));
        assertEquals("127.0.0.1", phone.find("textbox_ip_address", android.widget.TextView.class).getText().toString());
        assertTrue(phone.screen().contains("gw0001"));
    }

    /** The messages of a type come from the gateway on the LAN; elsewhere the list is empty. */
    @Test
    public void informationListComesFromTheGateway() throws Exception {
        lanSession("GW0001");
        standIn.gateway("GW0001").withState(d -> {
            Element msg = (Element) d.getElementsByTagName("msg").item(0).cloneNode(true);
            msg.setAttribute("id", "msg_9");
            msg.setAttribute("title", "电梯检修");
            d.getElementsByTagName("msgs").item(0).appendChild(msg);
            return null;
        });
        InFoFragment list = new InFoFragment();
        List<String> labels = new ArrayList<>();
        for (HashMap<String, Object> m : list.getData("2")) labels.add(m.get("label").toString());
        assertEquals(java.util.Arrays.asList("物业通知", "电梯检修"), labels);

        UIBaseService.getService().getZytCore().getAppInfo().setNetworkState(NetworkManager.NetworkState.Online3G);
        assertTrue(list.getData("2").isEmpty());
    }
}
