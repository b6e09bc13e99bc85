/*
 * Shows one info page in a WebView. It picks a bundled asset page, a page under a remote base URL,
 * or a bundled error page, based on the item_index and item_value arguments and the app's network
 * state. A timer armed at each page start swaps a page still under 100% progress for the error
 * page, and load errors do the same. When a bundled or remote page finishes, page script is called
 * with either the gateway address or the user and gateway ids. Outside pad mode the page can call
 * back through the AndroidFun object, which broadcasts whether the info menu should show.
 */
package com.dalravex.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrono.assistance.GlobalEntity;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.lang.reflect.Field;

import dalravex.assistance.R;

public class InFoContentFragment extends InFoFragment {
    private WebView mWebView;
    private Bundle bundle = null;
    private ProgressBar pb;
    private int index = 0;
    private String mGwIp;
    private String mRemoteServerIp;
    private HandlerThread mActionThread;
    /**
     * Milliseconds a page may load before it is replaced by the error page: 8000 by default, 5000
     * on Wi-Fi.
     */
    private int mTimerOut = 8000;
    private Handler mTimerHandler = new Handler();
    /**
     * Runs mTimerOut ms after a page starts. It checks progress when it fires, so a page that has
     * reached 100 is left alone.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mWebView.getProgress() < 100) {
                mWebView.stopLoading();
                String errorFile = "file:///android_asset/HtmlPage/error.html";
                mWebView.loadUrl(errorFile);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gateway address as host:port, which item 1 passes to page script through postIP.
        mGwIp = ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP() + ":"
                + GlobalEntity.getSERVER_PORT();
        bundle = this.getArguments();

        // Base URL for remote pages, with item_value appended to it. The system property
        // dalravex.info.url replaces the built-in default.
        mRemoteServerIp = System.getProperty("dalravex.info.url", "http://203.0.113.12:8080/AssistanceWeb/application/message/");

        mActionThread = new HandlerThread("dalravex.info.list");
        mActionThread.start();
        // A Handler made here is bound to the main thread's looper, so the timeout runnable can
        // call the WebView.
        mTimerHandler = new Handler();

        setConfigCallback((WindowManager) getActivity().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_layout = inflater.inflate(R.layout.zyt_info_security, container, false);
        // The WebView is built with the application context and added in code to fill llContent.
        mWebView = new WebView(getActivity().getApplicationContext());
        LinearLayout lly = (LinearLayout) view_layout.findViewById(R.id.llContent);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lly.addView(mWebView, lp);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        pb = (ProgressBar) view_layout.findViewById(R.id.pb);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        String htmlUrl = null;
        String name = bundle.getString("item_value");
        index = bundle.getInt("item_index");
        NetworkManager.NetworkState nstatus = ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState();
        if (nstatus == NetworkManager.NetworkState.Offline) {
            htmlUrl = null;
        } else if (nstatus == NetworkManager.NetworkState.Online2 || nstatus == NetworkManager.NetworkState.Online3G2) {
            if (index != 1) {
                htmlUrl = mRemoteServerIp + name;
            }
        } else if (nstatus == NetworkManager.NetworkState.Online || nstatus == NetworkManager.NetworkState.Online3G) {
            if (index != 1) {
                htmlUrl = mRemoteServerIp + name;
            }
        } else if (nstatus == NetworkManager.NetworkState.OnlineWIFI) {
            // 如果链接超过5秒，则出错
            mTimerOut = 5000;
            if (index == 1) {
                htmlUrl = "file:///android_asset/HtmlPage/" + name;
            } else {
                htmlUrl = mRemoteServerIp + name;
            }
        }
        if (htmlUrl != null) {
            mWebView.loadUrl(htmlUrl);
            // The progress bar follows loading and is hidden at 100; nothing shows it again for
            // later pages.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    pb.setProgress(progress);
                    if (progress == 100) {
                        pb.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, progress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    try {
                        // Every page start, including followed links, posts another timeout. Each
                        // one checks progress when it fires.
                        mTimerHandler.postDelayed(mRunnable, mTimerOut);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only bundled pages and pages under mRemoteServerIp get the script call, so
                    // the error page and other sites are skipped.
                    if (!isAppPage(url)) {
                        return;
                    }
                    if (index == 1) {
                        mWebView.loadUrl("javascript:postIP('" + mGwIp + "','android')");
                    } else {
                        String userID = ServiceUtil.getService().getZytCore().getAppInfo().getUser();
                        String gwID = ServiceUtil.getService().getZytCore().getAppInfo().getGwid();
                        mWebView.loadUrl("javascript:setUserId('" + userID + "','" + gwID + "','android')");
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The pending timeout is removed first, so it cannot fire over the error page.
                    // The handler is null after onDestroy.
                    if (mTimerHandler != null) {
                        mTimerHandler.removeCallbacks(mRunnable);
                    }
                    view.stopLoading();
                    String errorFile = "file:///android_asset/HtmlPage/error.html";
                    mWebView.loadUrl(errorFile);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link opens inside this WebView instead of leaving the app.
                    view.loadUrl(url);
                    return true;
                }
            });
        } else {
            htmlUrl = "file:///android_asset/HtmlPage/error.html";
            mWebView.loadUrl(htmlUrl);
        }
        // 非平板时注册JS接口
        if (!WorkConfig.isPad) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(), "AndroidFun");
        }
        return view_layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // pauseTimers and resumeTimers act on all WebViews in the process, not only this one.
            mWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    /**
     * Accepts bundled asset pages and pages under the remote base URL; a null url gives false.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("file:///android_asset/HtmlPage/")
                || (mRemoteServerIp != null && url.startsWith(mRemoteServerIp));
    }

    /**
     * Uses reflection to walk private WebView fields: mWebViewCore, its mBrowserFrame, then that
     * frame's static sConfigCallback. It then sets the callback's mWindowManager; onCreate passes
     * the application window manager and onDestroy passes null. A null callback makes the call do
     * nothing, and any reflection failure, such as a field missing on the running platform, is
     * ignored.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void htmlBack() {
            Intent intent = new Intent();
            intent.setAction("dalravex.info.page.menu");
            intent.putExtra(WorkConfig.SHOW_INFO_MENU, true);
            getActivity().sendBroadcast(intent);
        }

        @JavascriptInterface
        public void goToHTML() {
            Intent intent = new Intent();
            intent.setAction("dalravex.info.page.menu");
            intent.putExtra(WorkConfig.SHOW_INFO_MENU, false);
            getActivity().sendBroadcast(intent);
        }

        public int showMenu() {
            return 1;
        }

        public void showParam(String mode) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timeout is removed before the handler is nulled, because the runnable would touch
        // the WebView destroyed below.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mRunnable);
        }
        mTimerHandler = null;
        if (mActionThread != null) {
            // Quitting the looper lets the worker thread's run loop end.
            mActionThread.getLooper().quit();
            mActionThread.interrupt();
            mActionThread = null;
        }
        // The WebView is stopped, cleared and destroyed. Then the window manager reference in the
        // static config callback is set to null.
        mWebView.stopLoading();
        mWebView.removeAllViewsInLayout();
        mWebView.removeAllViews();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.destroyDrawingCache();
        mWebView.destroy();
        setConfigCallback(null);
    }

}
