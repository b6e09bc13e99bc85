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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone (the device) the app runs on, inside a Robolectric sandbox (Robolectric
 * is the Android system): it sets the device up as the app expects a phone (ARMv7 CPU, a device
 * id, Wi-Fi or mobile data, the manifest's permissions granted), starts activities and services
 * as the system does and follows the ones the app starts, shows the visible screen and takes a
 * user's actions (tap, long press, typing, paging, back, waiting, switching the network).
 * {@link AppHost} drives it by commands; tests drive it through the same methods.
 */
public final class Phone {
    /** The phone's address on its Wi-Fi network: this machine. */
    public static final String PHONE_IP = "127.0.0.1";

    private final Application app = RuntimeEnvironment.getApplication();
    /** Where the phone reports what happens (activity changes, toasts). */
    private final PrintStream log;
    /** The back stack, front activity last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The request code of each activity started for a result of the activity under it. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The texts of the toasts shown so far. */
    public final List<String> toasts = new ArrayList<>();
    private int startId;
    private int toastsShown;

    /** A phone on the given network (wifi, mobile or off). */
    public Phone(String net, PrintStream log) throws Exception {
        this.log = log;
        setUpDevice(net);
    }

    /** Starts the app as the launcher does: the manifest's LAUNCHER activity. */
    public Phone launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        open(launch, -1);
        settle();
        return this;
    }

    /** Switches the phone's network and tells the apps, as the system does. */
    public void net(String net) throws Exception {
        setNetwork(net);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** Taps (or long-presses) the visible view with this id entry name or text. */
    public void tap(String key) {
        tap(find(key), false);
        settle();
    }

    public void longPress(String key) {
        tap(find(key), true);
        settle();
    }

    /** A finger drawn over the visible view; each point x, y in percent of its width and height. */
    public void swipe(String key, float... percent) {
        View v = find(key);
        float[] xy = new float[percent.length];
        for (int i = 0; i < xy.length; i++) xy[i] = percent[i] * (i % 2 == 0 ? v.getWidth() : v.getHeight()) / 100;
        swipe(v, xy);
        settle();
    }

    /**
     * A finger drawn over a view: down at the first point (x, y in the view's pixels), through the
     * others, up at the last (one point: a touch).
     */
    public static void swipe(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= xy.length; i += 2) { // the finger moves to the last point, then lifts there
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, xy.length - 2);
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, xy[at], xy[at + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Types into a field as a user does: the field has focus while typed into and loses it after. */
    public void type(String id, String text) {
        type(find(id, EditText.class), text);
    }

    public void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        settle();
    }

    public void page(String id, int n) {
        find(id, ViewPager.class).setCurrentItem(n, false);
        settle();
    }

    /** Lets the app run until the condition holds or maxMs pass; tells which. */
    public boolean waitUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
        for (long left = maxMs; left > 0; left -= 50) {
            if (condition.getAsBoolean()) return true;
            waitFor(50);
        }
        return condition.getAsBoolean();
    }

    /** Lets the app run until the screen shows the text (or maxMs pass); tells which. */
    public boolean waitFor(String text, long maxMs) throws InterruptedException {
        return waitUntil(() -> screen().contains(text), maxMs);
    }

    /** The running service of that class (started by the app or by {@link #startService}), or null. */
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : cls.cast(c.get());
    }

    /** Closes the app: its activities are destroyed, its services stopped. */
    public void close() {
        while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        services.clear();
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage, mounted
        // the phone plays every sound the app has (the ringtone): one second long
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        setNetwork(net);
        // the phone plays the app's sounds (res/raw): Robolectric's MediaPlayer only plays sources it is told of
        for (java.lang.reflect.Field f : Class.forName(app.getPackageName() + ".R$raw").getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                    + f.getInt(null)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    /** wifi: Wi-Fi connected with this machine's address; mobile: Wi-Fi off, mobile data on; off: neither. */
    /** The phone's network: wifi, mobile or off (no broadcast; see {@link #net}). */
    public void setNetwork(String net) throws Exception {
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

    // ---- activities and services, as the system runs them ----

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the activity an intent names over the current front activity. */
    public void open(Intent intent, int requestCode) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                log.println("(no activity for " + intent + ")");
                return;
            }
            name = ri.activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            log.println("(activity class missing: " + name + ")");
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
        log.println("-> " + cls.getSimpleName());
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
            log.println("<- " + back.getClass().getSimpleName());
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

    public void startService(Intent intent) {
        if (intent.getComponent() == null) {
            log.println("(service intent without a class: " + intent + ")");
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                log.println("(service class missing: " + name + ")");
                return;
            }
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    /** Idles the main looper and follows what the app started, until nothing more happens. */
    public void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (follow());
        for (; toastsShown < ShadowShownToast.TEXTS.size(); toastsShown++) {
            String shown = ShadowShownToast.TEXTS.get(toastsShown);
            toasts.add(shown);
            log.println("toast \"" + shown + '"');
        }
    }

    /** Lets ms pass: the app's clock and its background threads run for that long. */
    public void waitFor(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            Thread.sleep(Math.min(50, left));
            settle();
        }
    }

    // ---- the user's actions ----

    /** A tap lands on the nearest view that takes it: a clickable view, or a row of a list. */
    public static void tap(View v, boolean longPress) {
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
        throw new Miss("nothing takes a " + (longPress ? "long press" : "tap") + " there");
    }

    /** Turning the phone recreates the front activity, as the system does. */
    public void rotate() {
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    /** Back goes to the top window: an open dialog, else the front activity. */
    public void back() {
        List<View> windows = windows();
        View top = windows.isEmpty() ? front().getWindow().getDecorView() : windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    // ---- the screen ----

    /** Open dialogs and popups: the windows over the front activity, bottom first. */
    public List<View> windows() {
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

    public View find(String key) {
        return find(key, View.class);
    }

    /** The visible view of that type with this id entry name, text or hint; the top window first. */
    public <T extends View> T find(String key, Class<T> type) {
        List<View> roots = windows();
        roots.add(0, front().getWindow().getDecorView());
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : first(roots.get(i), c -> c.getId() == id && type.isInstance(c));
            if (v == null) v = first(roots.get(i), c -> c instanceof TextView && type.isInstance(c) && key.equals(shown((TextView) c)));
            if (v != null) return type.cast(v);
        }
        throw new Miss("nothing visible" + (type == View.class ? "" : " of type " + type.getSimpleName())
                + " with id or text: " + key);
    }

    /** An action the phone cannot carry out (nothing there to take it). */
    public static final class Miss extends RuntimeException {
        Miss(String message) {
            super(message);
        }
    }

    /** A page of a ViewPager that is not in view (the user cannot reach it). */
    private static boolean offPage(ViewGroup g, View child) {
        return g instanceof ViewPager && child.getLeft() - g.getScrollX() != 0;
    }

    /** The first visible view that matches (a hidden fragment's view may hold the same id or text). */
    private static View first(View v, Predicate<View> matches) {
        if (!v.isShown()) return null;
        if (matches.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (offPage(g, g.getChildAt(i))) continue;
                View found = first(g.getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What a field shows: its text, or its hint while it is empty. */
    private static String shown(TextView v) {
        return hint(v) != null ? hint(v) : v.getText().toString();
    }

    /** The hint an empty field shows, or null. */
    private static String hint(TextView v) {
        return v.length() == 0 && v.getHint() != null && v.getHint().length() > 0 ? v.getHint().toString() : null;
    }

    /** The visible screen: the front activity's view tree with ids and texts, then the windows over it. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity a = front();
        if (a == null) return "(no activity)\n";
        out.append("[").append(a.getClass().getName()).append("]\n");
        dump(out, a.getWindow().getDecorView(), "  ");
        for (View w : windows()) {
            out.append("[window over it]\n");
            dump(out, w, "  ");
        }
        return out.toString();
    }

    private void dump(StringBuilder out, View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v.getId());
        if (id != null) sb.append(" #").append(id);
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof TextView && hint((TextView) v) != null) sb.append(" hint \"").append(hint((TextView) v)).append('"');
        if (v instanceof ViewPager) sb.append(" page=").append(((ViewPager) v).getCurrentItem());
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) { // a picture: its size and middle colour
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            sb.append(String.format(" picture %dx%d #%06x", b.getWidth(), b.getHeight(), b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff));
        }
        if (v instanceof WebView) sb.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
        boolean position = v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate(); // a seek or progress bar
        if (position) sb.append(" at ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
        if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) sb.append(" (checked)");
        if (!v.isEnabled()) sb.append(" (disabled)");
        boolean shown = id != null || v instanceof TextView || v instanceof WebView || position;
        if (shown) out.append(sb).append('\n');
        if (v instanceof ViewPager) { // only the page in view
            ViewPager p = (ViewPager) v;
            for (int i = 0; i < p.getChildCount(); i++) {
                View k = p.getChildAt(i);
                if (k.getLeft() - p.getScrollX() == 0) dump(out, k, shown ? indent + "  " : indent);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(out, g.getChildAt(i), shown ? indent + "  " : indent);
        }
    }

    static String texts(View v) {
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
