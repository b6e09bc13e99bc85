package dalravex.assistance;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.dalravex.assistance.services.WorkConfig;
import dalravex.assistance.test.AppTest;
import java.io.File;
import org.junit.Test;

/** The first-run guide (the launcher) and the app update offered from the update file. */
public class GuideAndUpdateTest extends AppTest {

    /** Starts the app with the update flag set; the update is offered. */
    private void launchWithTheUpdateOffered() throws Exception {
        phone("wifi");
        app.getSharedPreferences(WorkConfig.UPDATE_ZYT_APP, 0).edit().putBoolean(WorkConfig.UpdateFlag, true).commit();
        phone.launch();
        assertTrue(phone.waitFor("发现新版本，是否现在更新？", 5000));
    }

    @Test
    public void updateIsOfferedThenTheGuideOpens() throws Exception {
        launchWithTheUpdateOffered();
        phone.tap("以后再说");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWelcome, 3000));
    }

    @Test
    public void updateIsDownloaded() throws Exception {
        launchWithTheUpdateOffered();
        phone.tap("立即更新");
        File apk = new File(Environment.getExternalStorageDirectory(), "download/zyt_android.apk");
        assertTrue(phone.waitUntil(() -> phone.windows().isEmpty(), 5000)); // downloaded and handed on: the dialog closes
        assertTrue(apk.length() > 0);
    }

    @Test
    public void withoutTheUpdateFlagALaterStartGoesToTheSplash() throws Exception {
        phone("off");
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone.launch();
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivitySplash, 3000));
    }
}
