package dalravex.assistance.test;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.home.ActivityWorkspace;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.assistance.services.ZytAppInfo;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.manager.LocalMessageManager;
import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.SystemConfig;
import dalravex.assistance.services.AssistanceService;
import dalravex.stubs.gateway.StandIn;
import dalravex.stubs.phone.Phone;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app tests: the gateway stand-ins GW0001 (127.0.0.1) and GW0002 (127.0.0.2) and the
 * cloud stand-in run on loopback for each test, and the app runs on the phone stand-in.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected StandIn standIn;
    protected Phone phone;
    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = StandIn.start("127.0.0.1=GW0001", "127.0.0.2=GW0002");
    }

    @After
    public void stopAll() throws InterruptedException {
        try {
            if (phone != null) {
                if (phone.front() != null) loaded(); // what the app still loads comes now, not into the next test
                phone.close();
            }
            UIBaseService service = UIBaseService.getService();
            if (service != null) service.stopService(new Intent(app, AssistanceService.class));
        } finally {
            standIn.stop(); // its ports free for the next test, whatever the app threw
        }
    }

    /** The phone on a network (wifi, mobile or off), with the app installed and not started. */
    protected Phone phone(String net) throws Exception {
        phone = new Phone(net, System.out);
        return phone;
    }

    /** The app's service, started as the splash starts it. */
    protected UIBaseService startService() {
        phone.startService(new Intent(app, AssistanceService.class));
        return UIBaseService.getService();
    }

    /**
     * The state a LAN login leaves (UIBaseService.loginInside past its licence check, which the
     * gateway always refuses): the gateway's config downloaded to files/<gwid>.xml, the local
     * message channel connected, the gateway selected; then the main screen as the login opens it.
     */
    protected Activity lanSession(String gwid) throws Exception {
        if (phone == null) phone("wifi");
        return lanSession(phone, gwid, standIn.gateway(gwid).ip);
    }

    /** The same for the gateway gwid at ip, on a phone (the start command's "lan" command too). */
    public static Activity lanSession(Phone phone, String gwid, String ip) throws Exception {
        if (UIBaseService.getService() == null) phone.startService(new Intent(RuntimeEnvironment.getApplication(), AssistanceService.class));
        UIBaseService service = UIBaseService.getService();
        ZytCore core = service.getZytCore();
        ZytAppInfo info = core.getAppInfo();
        String file = service.getFilesDir().getAbsolutePath() + "/" + gwid + ".xml";
        Map<String, Object> setting = SystemAction.Instance.getSystemSetting(ip);
        assertTrue(SystemAction.Instance.downloadConfigEx(info.getLocalID(), gwid, ip, file, core));
        LocalMessageManager channel = core.getMessageManager().getLocalMessageManager();
        channel.start(ip);
        assertTrue("local message channel", phone.waitUntil(channel::isConnected, 5000));
        ConfigManager.getInstance().resetDefDevice(gwid);
        ConfigManager.getInstance().getDeviceConfig(gwid);
        SystemConfig sc = ConfigManager.getInstance().getSysConfig();
        sc.writeSingleRelationDevice(gwid, "<device name='" + gwid + "' label='" + setting.get("useralias") + "' />");
        sc.changeSelectDevices(gwid);
        info.setGwid(gwid);
        info.setGwLocalhostIP(ip);
        info.setGwLocalhostPort(GlobalEntity.getTCP_SRV_PORT());
        info.setGwName(String.valueOf(setting.get("useralias")));
        core.getNetworkManager().checkNetwork();
        SharedPreferences.Editor prefs = service.getSharedPreferences("temp_data", Activity.MODE_PRIVATE).edit();
        prefs.putString(WorkConfig.LAST_GW_IP, ip).putString(WorkConfig.LAST_GW_ID, gwid).commit();
        phone.open(new Intent("com.dalravex.goto.main.activity"), -1);
        phone.settle();
        return phone.front();
    }

    /** Starts the app as after the first run, on mobile data, and waits for the login screen. */
    protected void launchToLogin() throws Exception {
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone("mobile").launch();
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityLogin, 10000));
    }

    /** The cloud route: the login screen on mobile data, then the account logged in. */
    protected void cloudSession(String user, String password) throws Exception {
        launchToLogin();
        logInAs(user, password);
    }

    /** Types the account into the login screen and waits for the workspace it opens. */
    protected void logInAs(String user, String password) throws Exception {
        phone.type("textbox_UserName", user);
        phone.type("textbox_Password", password);
        phone.tap("loginOK");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 15000));
    }

    /** Waits until the main screen is ready: 3 s after it opens it listens for the gateway's broadcasts. */
    protected boolean mainScreenReady() throws InterruptedException {
        return phone.waitUntil(() -> UIBaseService.getService().getZytCore().getAppInfo().getIsUIReady(), 5000);
    }

    /** Waits until the page's loading bar (loading_load) is gone: what it loads has come. */
    protected boolean loaded() throws InterruptedException {
        return phone.waitUntil(() -> !phone.screen().contains("#loading_load"), 5000);
    }

    /** Waits for a toast with this text. */
    protected boolean toast(String text) throws InterruptedException {
        return phone.waitUntil(() -> phone.toasts.contains(text), 5000);
    }

    /** Types the hour and the minute into the fields of a time picker, as a user does. */
    protected void typeTime(TimePicker picker, int hour, int minute) {
        phone.type(field(picker, "hour"), String.format("%02d", hour));
        phone.type(field(picker, "minute"), String.format("%02d", minute));
    }

    /** The field of a picker's spinner (the system's ids). */
    private static EditText field(View picker, String spinner) {
        Resources system = Resources.getSystem();
        return picker.findViewById(system.getIdentifier(spinner, "id", "android"))
                .findViewById(system.getIdentifier("numberpicker_input", "id", "android"));
    }

    /** Draws a gesture over the 3x3 points (numbered 1-9 row by row) of the visible pad with this id. */
    protected void drawGesture(String id, String points) {
        View v = phone.find(id);
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        float[] xy = new float[2 * points.length()];
        for (int i = 0; i < points.length(); i++) {
            int p = points.charAt(i) - '1';
            xy[2 * i] = (v.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
            xy[2 * i + 1] = (v.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
        }
        Phone.swipe(v, xy);
        phone.settle();
    }
}
