/*
 * Keeps toolbar state in static fields: the activity, a waiting view, a progress counter and a
 * MessageHandler. builder_Toolbar or builder_Waiting must run first because they create the
 * handler, and the setters do nothing until it exists. Visibility changes are posted as Messages
 * tagged by arg1 and applied later in handleMessage on the handler's thread. The custom-view
 * methods edit the toolbars_custom layout of the stored activity directly.
 */
package com.dalravex.smarthome.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;

import dalravex.assistance.R;

public class ToolbarUtils {
    /**
     * Created once by whichever builder runs first and then shared. new Handler() binds it to that
     * thread's Looper, so the first builder call must come from a Looper thread.
     */
    private static MessageHandler mMessageHandler;
    private static QuickActionWidget mQuickAction2;
    private static View waiting_view_layout;
    private static Activity mActivity;

    /**
     * Number of outstanding loading requests. It is incremented on VISIBLE, decremented on any
     * other value, and never goes below 0.
     */
    private static int mProgressCount = 0;

    /**
     * toString is overridden to return a fixed code instead of the constant name.
     */
    public static enum EventTag {
        changeGateway { public String toString() { return "0001"; } } };
     
    public static void builder_Waiting(View view_layout) {
        if (mMessageHandler == null) mMessageHandler = new MessageHandler();
        // handleMessage searches this view for loading_load on a code-3 message, so it must be set
        // before setLoading is used.
        waiting_view_layout = view_layout;
    }

    public static void builder_Toolbar(Activity activity) {
        // Each call replaces the stored activity, so later lookups target the most recent one.
        mActivity = activity;
        if (mMessageHandler == null) mMessageHandler = new MessageHandler();

        // Any exception here, including one from a missing view, is printed and setup continues.
        try {
            activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.zyt_title_toolbars);
            activity.findViewById(R.id.toolbars_loading).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.toolbars_login).setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Created only once, with the first activity passed here.
        if (mQuickAction2 == null) mQuickAction2 = new QuickActionBar(mActivity);
        getGatewayChanage(activity);

        // Reads the network state from the service's core, so getService() must return an instance
        // at this point.
        setNetworkState(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState2());

        activity.findViewById(R.id.toolbars_customize_setting).setOnClickListener(OnCustomizeSettingViewClickListener);
    }
    static View.OnClickListener OnCustomizeSettingViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    public static void setNetworkState(String state) {
        if (mMessageHandler != null) {
            // Code 1, delivered 500 ms later.
            Message message = mMessageHandler.obtainMessage();
            message.arg1 = 1;
            message.obj = state;
            mMessageHandler.sendMessageDelayed(message,500);
        }
    }
    public static void sendNetworkBroadcast(String action){
        // Does nothing until builder_Toolbar has stored an activity.
        if(mActivity!=null){
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("action", action);
            mActivity.sendBroadcast(intent);
        }
    }

    protected static ImageView getGatewayChanage(Activity activity) {
        ImageView gatewayChanage = (ImageView) activity.findViewById(R.id.toolbars_gateway_chanage);
        return gatewayChanage == null ? null : gatewayChanage;
    }

    public static void setLoading(int visibility) {
        if (mMessageHandler != null) {
            // Two VISIBLE calls followed by one INVISIBLE leave the count at 1, so the bar stays
            // shown; a second INVISIBLE brings it to 0 and hides it.
            if (visibility == View.VISIBLE) {
                mProgressCount++;
            } else {
                if (mProgressCount != 0) {
                    mProgressCount--;
                }
            }

            // Code 3. The visibility is boxed into obj and parsed back from its string form in
            // handleMessage.
            Message message = new Message();
            message.arg1 = 3;
            message.obj = (Object) visibility;
            mMessageHandler.sendMessage(message);
        }
    }

    public static void setLogin(int visibility) {
        if (mMessageHandler != null) {
            Message message = new Message();
            // Code 2 carries the visibility in obj.
            message.arg1 = 2;
            message.obj = visibility;
            mMessageHandler.sendMessage(message);
        }
    }

    static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unused")
            int arg1 = msg.arg1;
            if (msg.arg1 == 2) {
                mActivity.isFinishing();
            }

            if (msg.arg1 == 3) {
                // The counter is read when the message is handled, not when it was sent, so it
                // reflects every setLoading call made up to then.
                View progressbar = waiting_view_layout.findViewById(R.id.loading_load);
                if (progressbar != null) {
                    int visibility = Integer.parseInt(msg.obj.toString());
                    if (visibility == View.VISIBLE) {
                        progressbar.setVisibility(View.VISIBLE);
                    } else {
                        // 仍有未完成的加载时保持显示
                        if (mProgressCount == 0) {
                            progressbar.setVisibility(visibility);
                        } else {
                            progressbar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (msg.arg1 == 12) {
                mActivity.isFinishing();
            }
        }
    }
    public static void addCustomView(View view) {
        if (mActivity != null) {
            LinearLayout customLayout = (LinearLayout) mActivity.findViewById(R.id.toolbars_custom);
            if (customLayout != null) {
                // A view with a positive id is added only if the layout does not already hold a
                // view with that id. Views without a positive id, such as NO_ID (−1), are always
                // added.
                if(view.getId()>0){
                    if(customLayout.findViewById(view.getId())==null){
                        customLayout.addView(view);
                    }
                }else{
                    customLayout.addView(view);
                }
                // The layout is made visible whenever it exists, even if nothing was added.
                customLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public static void removeCustomView(int id) {
        if (mActivity != null) {
            LinearLayout customLayout = (LinearLayout) mActivity.findViewById(R.id.toolbars_custom);
            if (customLayout != null) {
                // Only positive ids are looked up; any other id leaves the layout unchanged.
                if(id>0){
                   View view =customLayout.findViewById(id);
                   if(view!=null){
                       customLayout.removeViewInLayout(view);
                       customLayout.removeView(view);
                   }
                }
            }
        }
    }
    
    public static void clearCustomView() {
        if (mActivity != null) {
            LinearLayout customLayout = (LinearLayout) mActivity.findViewById(R.id.toolbars_custom);
            if (customLayout != null) {
                // The layout is emptied but left visible.
                customLayout.removeAllViews();
                customLayout.removeAllViewsInLayout();
                customLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
}
