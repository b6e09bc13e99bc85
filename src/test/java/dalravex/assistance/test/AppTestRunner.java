package dalravex.assistance.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http to the normal class path.
 *
 * android-all-15 ships 17 stale org.apache.http classes (HttpParams, HttpConnectionParams,
 * conn.ssl.SSLSocketFactory, conn.scheme.SocketFactory, ...). Robolectric's SandboxClassLoader
 * "acquires" every org.apache.http class and prefers the android-all bytes, so without this
 * the app would run on a mix of android-all and httpclient-4.5.14 classes.
 * (Also keep httpclient declared BEFORE android-all in the pom: the system class loader,
 * which now serves these classes, sees the test class path in pom order.)
 *
 * Robolectric caches sandboxes by InstrumentationConfiguration, whose equals()/hashCode()
 * (4.18.1) ignore doNotAcquirePackage but do include doNotAcquireClass: the extra
 * doNotAcquireClass keeps a sandbox made by a stock RobolectricTestRunner from being reused here.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.HttpVersion") // cache key; see above
                .build();
    }
}
