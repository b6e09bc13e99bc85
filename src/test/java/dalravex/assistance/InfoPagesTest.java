package dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;
import com.dalravex.smarthome.fragment.InFoContentFragment;
import com.dalravex.smarthome.fragment.InFoListViewFragment;
import dalravex.assistance.test.AppTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The information pages of the 资讯 tab, from the cloud stand-in or the app's assets. */
public class InfoPagesTest extends AppTest {
    private static final String WEB = "http://127.0.0.1:18081/AssistanceWeb/application/message/";
    private static final String ASSET = "file:///android_asset/HtmlPage/";

    private WebView web() {
        return (WebView) phone.find("llContent", LinearLayout.class).getChildAt(0);
    }

    private ShadowWebView page() {
        return shadowOf(web());
    }

    /** The page ends loading as a browser reports it; returns what the app then loads into it. */
    private String finish() {
        ShadowWebView page = page();
        page.getWebViewClient().onPageFinished(web(), page.getLastLoadedUrl());
        return page.getLastLoadedUrl();
    }

    @Test
    public void readTheInformationPagesOnTheHomeLan() throws Exception {
        InFoListViewFragment.mIndex = 0;
        lanSession("GW0001");
        phone.tap("资讯");
        assertEquals(WEB + "news_phone.html", page().getLastLoadedUrl());

        phone.tap("安防信息"); // on the LAN, from the assets; the page gets the gateway's address
        assertEquals(ASSET + "security_phone.html", page().getLastLoadedUrl());
        app.getAssets().open("HtmlPage/security_phone.html").close();
        assertEquals("javascript:postIP('127.0.0.1:18080','android')", finish());

        phone.tap("物业通知");
        assertEquals(WEB + "notice_phone.html", page().getLastLoadedUrl());
        InFoContentFragment.JavaScriptInterface js = (InFoContentFragment.JavaScriptInterface) page().getJavascriptInterface("AndroidFun");
        js.goToHTML(); // the page opens a detail: the menu button hides
        phone.settle();
        assertFalse(phone.screen().contains("#menuButton"));
        js.htmlBack();
        phone.settle();
        assertTrue(phone.screen().contains("#menuButton"));

        phone.tap("控制");
        phone.tap("资讯"); // the tab comes back on the last page read
        assertEquals(WEB + "notice_phone.html", page().getLastLoadedUrl());
    }

    @Test
    public void onMobileDataTheLanSecurityPageIsNotLoaded() throws Exception {
        InFoListViewFragment.mIndex = 1;
        cloudSession("alice", "alice123");
        phone.tap("资讯");
        assertEquals(ASSET + "error.html", page().getLastLoadedUrl());
        phone.tap("最新资讯");
        assertEquals(WEB + "news_phone.html", page().getLastLoadedUrl());
        assertEquals("javascript:setUserId('alice','GW0001','android')", finish());
    }
}
