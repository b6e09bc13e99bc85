package dalravex.stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import dalravex.assistance.test.AppTestRunner;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone (the device) the app runs on: Robolectric is the Android system. It
 * sets up the device as the app expects a phone (ARMv7 CPU, a device id, Wi-Fi or mobile data,
 * the manifest's permissions granted), starts the app's LAUNCHER activity from the manifest,
 * follows the activities and services the app starts, prints the visible screen and takes
 * commands. Not a test (its name matches no surefire include); {@link Run} starts it.
 *
 * Commands (app.script: ';'-separated, or '-' for stdin):
 *   dump | tap ID|TEXT | type ID TEXT | long ID|TEXT | page ID N | back | wait MS
 *   | net wifi|mobile|off | quit
 * ID is a view id's resource entry name, TEXT a visible text. The main looper is idled after
 * each command; at a terminal, the app's time also runs while the phone waits for a command.
 */
@RunWith(AppTestRunner.class)
public class AppHost {
    /** The phone's address on its Wi-Fi network: this machine. */
    static final String PHONE_IP = "127.0.0.1";

    private Application app;
    /** The back stack, front activity last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The request code of each activity started for a result of the activity under it. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private int toastsShown;
    private Path dataDir;
    private volatile boolean ended;
    private boolean live;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("phone.log")) ShadowLog.stream = System.err; // the phone's log (logcat)
        setUpDevice(System.getProperty("phone.net", "wifi"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        keepData();
        open(launch, -1);
        settle();
        if (stack.isEmpty()) return;

        String script = System.getProperty("app.script", "dump");
        if (script.equals("-")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            live = System.console() != null; // someone at a terminal: the app runs on while they type
            prompt();
            while (true) {
                while (live && !in.ready() && !stack.isEmpty()) waitFor(100);
                String line = stack.isEmpty() ? null : in.readLine();
                if (line == null || !exec(line.trim())) break;
                prompt();
            }
        } else {
            for (String line : script.split(";")) {
                if (!exec(line.trim())) break;
            }
        }
        if (stack.isEmpty()) System.out.println("(no activity left)");
        saveData();
        ended = true;
    }

    private static void prompt() {
        System.out.print("> ");
        System.out.flush();
    }

    // ---- the device ----

    private void setUpDevice(String net) throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        ShadowBuild.setSupportedAbis(new String[] {"armeabi-v7a", "armeabi"});
        // installed with targetSdk 22: every permission of the manifest is granted at install
        String[] perms = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (perms != null) shadowOf(app).grantPermissions(perms);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");
        AndroidHttp.install();
        setNetwork(net);
    }

    /** wifi: Wi-Fi connected with this machine's address; mobile: Wi-Fi off, mobile data on; off: neither. */
    private void setNetwork(String net) throws Exception {
        boolean wifi = net.equals("wifi"), mobile = net.equals("mobile");
        if (!wifi && !mobile && !net.equals("off")) throw new Miss("net wifi|mobile|off");
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo si = Shadow.extract(info);
        si.setMacAddress("02:1a:11:f0:7c:5e");
        if (wifi) {
            si.setSSID("home");
            si.setBSSID("02:1a:11:00:00:01");
            si.setSupplicantState(SupplicantState.COMPLETED);
            si.setInetAddress(InetAddress.getByName(PHONE_IP));
        } else {
            si.setSupplicantState(SupplicantState.DISCONNECTED);
        }
        shadowOf(wm).setConnectionInfo(info);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
    }

    /**
     * The app stays installed between runs: its data (preferences, files) is kept in the folder
     * phone.data names, loaded here and saved after each command and when the app exits.
     */
    private void keepData() throws IOException {
        if (System.getProperty("phone.data") == null) return;
        dataDir = Paths.get(app.getApplicationInfo().dataDir);
        copy(Paths.get(System.getProperty("phone.data")), dataDir);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { // when the app calls System.exit
            if (!ended) saveData();
        }));
    }

    /** Copies the app's data to phone.data as a whole: a copy that fails leaves the last one. */
    private synchronized void saveData() {
        if (dataDir == null) return;
        Path saved = Paths.get(System.getProperty("phone.data"));
        Path next = Paths.get(saved + ".new");
        try {
            delete(next);
            copy(dataDir, next);
            delete(saved);
            Files.move(next, saved);
        } catch (IOException | UncheckedIOException e) {
            System.out.println("(app data not saved: " + e + ")");
        }
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> old = Files.walk(dir)) {
            for (Path f : old.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- activities and services, as the system runs them ----

    private Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the activity an intent names over the current front activity. */
    private void open(Intent intent, int requestCode) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                System.out.println("(no activity for " + intent + ")");
                return;
            }
            name = ri.activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("(activity class missing: " + name + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i) close(stack.get(stack.size() - 1));
                    break;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        System.out.println("-> " + cls.getSimpleName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (below != null) {
            below.stop();
            if ((below.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) close(below);
        }
        if (requestCode >= 0) requestCodes.put(c.get(), requestCode);
    }

    /** Destroys an activity; if it was in front, the one under it comes back (with its result). */
    private void close(ActivityController<? extends Activity> c) {
        boolean wasFront = c.get() == front();
        stack.remove(c);
        if (wasFront) c.pause().stop(); // the others are stopped already
        c.destroy();
        Integer rc = requestCodes.remove(c.get());
        Activity back = front();
        if (wasFront && back != null) {
            ActivityController<? extends Activity> bc = stack.get(stack.size() - 1);
            if (rc != null) {
                ShadowActivity done = shadowOf(c.get());
                shadowOf(back).callOnActivityResult(rc, done.getResultCode(), done.getResultIntent());
            }
            bc.restart().resume();
            System.out.println("<- " + back.getClass().getSimpleName());
        }
    }

    /** Runs what the app asked the system for since the last look: starts, finishes, services. */
    private boolean follow() {
        boolean changed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                close(c);
                changed = true;
            }
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity(); // same queue, kept in step
            started.add(0, s); // the queues give the latest first
        }
        for (ShadowActivity.IntentForResult s : started) {
            open(s.intent, s.requestCode);
            changed = true;
        }
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            startService(s);
            changed = true;
        }
        return changed;
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("(service intent without a class: " + intent + ")");
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                System.out.println("(service class missing: " + name + ")");
                return;
            }
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    /** Idles the main looper and follows what the app started, until nothing more happens. */
    private void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (follow());
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast t = toasts.get(toastsShown);
            Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            System.out.println("toast \"" + (text != null ? text : t.getView() != null ? texts(t.getView()) : "") + '"');
        }
    }

    /** Lets ms pass: the app's clock and its background threads run for that long. */
    private void waitFor(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            Thread.sleep(Math.min(50, left));
            settle();
        }
    }

    // ---- commands ----

    private boolean exec(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] w = Arrays.copyOf(line.split("\\s+", 3), 3); // command and up to two arguments
        for (int i = 1; i < 3; i++) if (w[i] == null) w[i] = "";
        String arg = line.substring(w[0].length()).trim();
        if (!live) System.out.println("$ " + line);
        try {
            switch (w[0]) {
                case "dump":
                    dump();
                    break;
                case "tap":
                    tap(find(arg), false);
                    break;
                case "long":
                    tap(find(arg), true);
                    break;
                case "type":
                    find(w[1], EditText.class).setText(w[2]);
                    break;
                case "page":
                    find(w[1], ViewPager.class).setCurrentItem((int) number(w[2]), false);
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    waitFor(number(arg));
                    break;
                case "net":
                    setNetwork(arg);
                    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    break;
                case "quit":
                    return false;
                default:
                    System.out.println("commands: dump, tap ID|TEXT, type ID TEXT, long ID|TEXT, page ID N, back,"
                            + " wait MS, net wifi|mobile|off, quit");
            }
        } catch (Miss e) { // a command the phone cannot carry out; what the app throws is a crash
            System.out.println("(" + e.getMessage() + ")");
        }
        settle();
        saveData();
        return !stack.isEmpty();
    }

    /** A tap lands on the nearest view that takes it: a clickable view, or a row of a list. */
    private static void tap(View v, boolean longPress) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                if (!longPress) {
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, p, pos, list.getItemIdAtPosition(pos));
                }
                return;
            }
            if (longPress ? p.isLongClickable() : p.isClickable() || p.hasOnClickListeners()) {
                if (longPress) p.performLongClick();
                else p.performClick();
                return;
            }
        }
        System.out.println("(nothing takes a " + (longPress ? "long press" : "tap") + " there)");
    }

    /** Back goes to the top window: an open dialog, else the front activity. */
    private void back() {
        List<View> windows = windows();
        View top = windows.isEmpty() ? front().getWindow().getDecorView() : windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // ---- the screen ----

    /** Open dialogs and popups: the windows over the front activity, bottom first. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        Object wmg = WindowManagerGlobal.getInstance();
        List<View> views = ReflectionHelpers.getField(wmg, "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(wmg, "mParams");
        for (int i = 0; i < views.size(); i++) {
            if (params.get(i).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && views.get(i).getVisibility() == View.VISIBLE) {
                out.add(views.get(i));
            }
        }
        return out;
    }

    private View find(String key) {
        List<View> roots = windows();
        roots.add(0, front().getWindow().getDecorView());
        for (int i = roots.size() - 1; i >= 0; i--) { // the top window first
            int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
            v = byText(roots.get(i), key);
            if (v != null) return v;
        }
        throw new Miss("nothing visible with id or text: " + key);
    }

    private <T extends View> T find(String key, Class<T> type) {
        View v = find(key);
        if (!type.isInstance(v)) throw new Miss(key + " is no " + type.getSimpleName());
        return type.cast(v);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Miss("not a number: " + s);
        }
    }

    private static final class Miss extends RuntimeException {
        Miss(String message) {
            super(message);
        }
    }

    private static View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void dump() {
        Activity a = front();
        System.out.println("[" + a.getClass().getName() + "]");
        dump(a.getWindow().getDecorView(), "  ");
        for (View w : windows()) {
            System.out.println("[window over it]");
            dump(w, "  ");
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v.getId());
        if (id != null) sb.append(" #").append(id);
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewPager) sb.append(" page=").append(((ViewPager) v).getCurrentItem());
        if (!v.isEnabled()) sb.append(" (disabled)");
        boolean shown = id != null || v instanceof TextView;
        if (shown) System.out.println(sb);
        if (v instanceof ViewPager) { // only the page in view
            ViewPager p = (ViewPager) v;
            for (int i = 0; i < p.getChildCount(); i++) {
                View k = p.getChildAt(i);
                if (k.getLeft() - p.getScrollX() == 0) dump(k, shown ? indent + "  " : indent);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), shown ? indent + "  " : indent);
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private String idName(int id) {
        if (id == View.NO_ID || (id >>> 24) != 0x7f) return null; // the app's ids only
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
