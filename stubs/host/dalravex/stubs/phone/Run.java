package dalravex.stubs.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The phone stand-in's main(): starts the gateway and cloud stand-in on 127.0.0.1, then the app
 * under Robolectric ({@link AppHost}), without Maven (see run-app.sh):
 *   java -cp target/test-classes:target/classes:target/aar-test-classes:$(cat target/test.classpath) \
 *       dalravex.stubs.phone.Run 'dump' 'tap 登录'
 * With no arguments it reads commands from stdin. -Dphone.net=wifi|mobile|off picks the
 * network the phone starts on (default wifi).
 */
public final class Run {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // as surefire's argLine
        System.setProperty("app.script", args.length == 0 ? "-" : String.join(";", args));
        startStandIns();
        Result r = new JUnitCore().run(AppHost.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The gateway and cloud stand-in, outside the Robolectric sandbox (it keeps the real clock). */
    private static void startStandIns() {
        System.out.println("(gateway and cloud stand-in not there yet)");
    }
}
