package dalravex.stubs.phone;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;

/**
 * The phone's http: URL connections, as Android's HttpURLConnection behaves where the JDK's (which
 * Robolectric leaves in place) does not: with setDoInput(false) the response code and headers
 * are still read (the JDK throws ProtocolException); only getInputStream() refuses. Each
 * connection is the JDK's, wrapped. Installed once per JVM by {@link #install()}.
 */
public final class AndroidHttp extends HttpURLConnection {
    /** Made before the factory is set, so it keeps the JDK's handler for http. */
    private static URL jdkHttp;

    private final HttpURLConnection c;

    private AndroidHttp(URL url, HttpURLConnection c) {
        super(url);
        this.c = c;
    }

    public static synchronized void install() throws IOException {
        if (jdkHttp != null) return;
        jdkHttp = new URL("http://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new AndroidHttp(u, (HttpURLConnection) new URL(jdkHttp, u.toExternalForm()).openConnection());
                }
            });
        } catch (Error alreadySet) {
            // another Robolectric sandbox of this JVM installed it (its own copy of this class)
        }
    }

    @Override public void setDoInput(boolean doInput) { this.doInput = doInput; }
    @Override public InputStream getInputStream() throws IOException {
        if (!doInput) throw new ProtocolException("This protocol does not support input");
        return c.getInputStream();
    }
    @Override public void connect() throws IOException { c.connect(); }
    @Override public void disconnect() { c.disconnect(); }
    @Override public boolean usingProxy() { return c.usingProxy(); }
    @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
    @Override public InputStream getErrorStream() { return c.getErrorStream(); }
    @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
    @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
    @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
    @Override public int getContentLength() { return c.getContentLength(); }
    @Override public String getContentType() { return c.getContentType(); }
    @Override public void setRequestMethod(String method) throws ProtocolException { c.setRequestMethod(method); }
    @Override public String getRequestMethod() { return c.getRequestMethod(); }
    @Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
    @Override public void setConnectTimeout(int ms) { c.setConnectTimeout(ms); }
    @Override public void setReadTimeout(int ms) { c.setReadTimeout(ms); }
    @Override public void setDoOutput(boolean doOutput) { c.setDoOutput(doOutput); }
    @Override public void setUseCaches(boolean useCaches) { c.setUseCaches(useCaches); }
    @Override public void setInstanceFollowRedirects(boolean follow) { c.setInstanceFollowRedirects(follow); }
    @Override public void setChunkedStreamingMode(int chunk) { c.setChunkedStreamingMode(chunk); }
    @Override public void setFixedLengthStreamingMode(int length) { c.setFixedLengthStreamingMode(length); }
}
