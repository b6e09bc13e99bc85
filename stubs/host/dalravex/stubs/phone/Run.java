package dalravex.stubs.phone;

import dalravex.stubs.gateway.Cloud;
import dalravex.stubs.gateway.StandIn;
import java.io.IOException;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The phone stand-in's main(): starts the gateway and cloud stand-in on 127.0.0.1, then the app
 * under Robolectric ({@link AppHost}), without Maven (see run-app.sh):
 *   java -cp target/test-classes:target/classes:target/aar-test-classes:$(cat target/test.classpath) \
 *       dalravex.stubs.phone.Run 'dump' 'tap 登录'
 * With no arguments it reads commands from stdin. -Dphone.net=wifi|mobile|off picks the
 * network the phone starts on (default wifi); -Dphone.data=DIR keeps the app's data there
 * between runs; -Dphone.log=true prints the app's log.
 */
public final class Run {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // as surefire's argLine
        System.setProperty("app.script", args.length == 0 ? "-" : String.join(";", args));
        StandIn standIn = startStandIn();
        Result r = new JUnitCore().run(AppHost.class);
        for (Failure f : r.getFailures()) { // what the app threw: on a phone, the app has stopped
            System.err.println("(the app stopped: " + f.getException() + ")");
            System.err.println(f.getTrace());
        }
        if (standIn != null) standIn.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The gateways GW0001 on 127.0.0.1 and GW0002 on 127.0.0.2 and the cloud, started here,
     * outside the Robolectric sandbox (so they keep the real clock). If their ports are taken,
     * a stand-in started by hand (StandIn's main) is already there and serves the app.
     */
    private static StandIn startStandIn() {
        try {
            StandIn s = StandIn.start("127.0.0.1=GW0001", "127.0.0.2=GW0002");
            System.out.println("gateways GW0001 on 127.0.0.1, GW0002 on 127.0.0.2, cloud on 127.0.0.1");
            return s;
        } catch (IOException e) {
            System.out.println("(gateway and cloud stand-in not started here: " + e.getMessage() + ")");
            String cloud = "http://" + Cloud.HOST + ":" + Cloud.HTTP_PORT; // as StandIn.start sets them
            System.setProperty("dalravex.version.url", cloud + "/zyt_android.xml");
            System.setProperty("dalravex.info.url", cloud + "/AssistanceWeb/application/message/");
            return null;
        }
    }
}
