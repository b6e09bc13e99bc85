package dalravex.stubs.phone;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import dalravex.assistance.test.AppTest;
import dalravex.assistance.test.AppTestRunner;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Stand-in for the phone (the device) the app runs on: Robolectric is the Android system. It
 * sets up the device as the app expects a phone (ARMv7 CPU, a device id, Wi-Fi or mobile data,
 * the manifest's permissions granted), starts the app's LAUNCHER activity from the manifest,
 * follows the activities and services the app starts, prints the visible screen and takes
 * commands. Not a test (its name matches no surefire include); {@link Run} starts it.
 *
 * Commands (app.script: ';'-separated, or '-' for stdin):
 *   dump | tap ID|TEXT | type ID TEXT | long ID|TEXT | swipe ID X,Y X,Y ... | page ID N | back | wait MS
 *   | net wifi|mobile|off | lan GWID IP | start CLASS | quit
 * ID is a view id's resource entry name, TEXT a visible text. The main looper is idled after
 * each command; at a terminal, the app's time also runs while the phone waits for a command.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a phone draws for real (e.g. the P2P camera's RGB_565 pictures)
public class AppHost {
    private Application app;
    private Phone phone;
    private Path dataDir;
    private volatile boolean ended;
    private boolean live;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("phone.log")) ShadowLog.stream = System.err; // the phone's log (logcat)
        phone = new Phone(System.getProperty("phone.net", "wifi"), System.out);
        keepData();
        phone.launch();
        if (phone.front() == null) return;

        String script = System.getProperty("app.script", "dump");
        if (script.equals("-")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            live = System.console() != null; // someone at a terminal: the app runs on while they type
            prompt();
            while (true) {
                while (live && !in.ready() && phone.front() != null) phone.waitFor(100);
                String line = phone.front() == null ? null : in.readLine();
                if (line == null || !exec(line.trim())) break;
                prompt();
            }
        } else {
            for (String line : script.split(";")) {
                if (!exec(line.trim())) break;
            }
        }
        if (phone.front() == null) System.out.println("(no activity left)");
        saveData();
        ended = true;
    }

    private static void prompt() {
        System.out.print("> ");
        System.out.flush();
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
                    System.out.print(phone.screen());
                    break;
                case "tap":
                    phone.tap(arg);
                    break;
                case "long":
                    phone.longPress(arg);
                    break;
                case "type":
                    phone.type(w[1], w[2]);
                    break;
                case "swipe": // swipe ID X,Y X,Y ...: in percent of the view's size
                    String[] points = arg.substring(w[1].length()).trim().split("[\\s,]+");
                    float[] xy = new float[points.length];
                    for (int i = 0; i < xy.length; i++) xy[i] = number(points[i]);
                    phone.swipe(w[1], xy);
                    break;
                case "page":
                    phone.page(w[1], (int) number(w[2]));
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    phone.waitFor(number(arg));
                    break;
                case "net":
                    phone.net(arg);
                    break;
                case "lan": // behind the licence check: the state a LAN login leaves, then the main screen
                    AppTest.lanSession(phone, w[1], w[2]);
                    break;
                case "start": // an activity of the manifest, by its class name, as the system starts it
                    phone.open(new Intent().setClassName(app, manifestActivity(arg)), -1);
                    break;
                case "quit":
                    return false;
                default:
                    System.out.println("commands: dump, tap ID|TEXT, type ID TEXT, long ID|TEXT, swipe ID X,Y X,Y.., page ID N,"
                            + " back, wait MS, net wifi|mobile|off, lan GWID IP, start CLASS, quit");
            }
        } catch (Phone.Miss e) { // a command the phone cannot carry out; what the app throws is a crash
            System.out.println("(" + e.getMessage() + ")");
        }
        phone.settle();
        saveData();
        return phone.front() != null;
    }

    /** The manifest's activity with this class name, full or simple. */
    private String manifestActivity(String name) throws Exception {
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (a.name.equals(name) || a.name.endsWith("." + name)) return a.name;
        }
        throw new Phone.Miss("no activity " + name + " in the manifest");
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Phone.Miss("not a number: " + s);
        }
    }

}
