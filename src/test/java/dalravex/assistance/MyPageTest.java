package dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import com.dalravex.assistance.home.ActivityWorkspace;
import com.dalravex.assistance.services.WorkConfig;
import dalravex.assistance.test.AppTest;
import org.junit.Test;

/** The "My" page: the session and the gateway's devices, then About (welcome, introduction, version, feedback). */
public class MyPageTest extends AppTest {

    @Test
    public void sessionDevicesAndAbout() throws Exception {
        lanSession("GW0001");
        // the welcome pages were seen on the first run, as a LAN login comes after them
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone.tap("我的");
        ListView rows = phone.find("myListView", ListView.class);
        rows.setSelection(0); // the user scrolls to the top
        phone.settle();
        String my = phone.screen();
        assertTrue(my, my.contains("\"未登录\"") && my.contains("当前网关:我的家") && my.contains("当前IP:127.0.0.1"));
        rows.setSelection(4);
        phone.settle();
        my = phone.screen();
        // GW0001 holds 13 ZigBee devices, 5 network devices and 12 bus devices (counted as other)
        assertTrue(my, my.contains("传感网电器:13") && my.contains("局域网设备:5")
                && my.contains("背景音乐电器:0") && my.contains("其他电器:12"));

        rows.setSelection(12);
        phone.settle();
        phone.tap("关于");
        assertTrue(phone.screen().contains("版本:2.0"));
        phone.tap("欢迎页");
        assertTrue(phone.front() instanceof ActivityWelcome);
        phone.page("viewPager", 2);
        phone.tap("button1");
        assertTrue(phone.front() instanceof ActivityWorkspace); // not the first run: the welcome only closes

        phone.tap("功能介绍");
        WebView web = phone.find("webView1", WebView.class);
        assertEquals("file:///android_asset/function.html", shadowOf(web).getLastLoadedUrl());
        phone.tap("buttonBack");
        assertTrue(phone.front() instanceof ActivityWorkspace);

        phone.tap("意见反馈");
        phone.type("editText_feedback", "客厅吊灯有时不响应");
        phone.tap("意见提交");
        assertTrue(phone.toasts.contains("客厅吊灯有时不响应"));
        phone.tap("buttonBack");
        assertTrue(phone.screen().contains("功能介绍"));
        phone.tap("buttonBack");
        assertTrue(phone.screen().contains("清除当前缓存数据"));
    }
}
