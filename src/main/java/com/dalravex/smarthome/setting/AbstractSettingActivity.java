/*
 * Builds a settings screen in code as a vertical layout: the subclass's content fills the height
 * left over, and a bottom toolbar holds a back button, an optional save button and any extra views
 * from the subclass. Subclasses supply createContent, save and createToolbar, and all three are
 * called once during onCreate. Going back sends a refresh broadcast, shows a notice and closes the
 * screen after a delay. checkNetwork lets subclasses require Wi-Fi and a passing system action
 * test before they act.
 */
package com.dalravex.smarthome.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.List;

import dalravex.assistance.R;

/**
 * 抽象的设置模板: 内容区域加上带返回和保存按钮的工具栏
 */
public abstract class AbstractSettingActivity extends AbstractActivity {
    /**
     * Read only while the layout is built in onCreate, so a subclass must set it before it calls
     * super.onCreate.
     */
    public boolean mIsShowSave = true;

    public abstract View createContent();

    public abstract void save();

    public abstract List<View> createToolbar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTemplet();
    }

    private void createTemplet() {
        LinearLayout linearlayout = new LinearLayout(this);/* 全部的容器 */
        linearlayout.setLayoutParams(LP_FF);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        View v = createContent();
        if (v != null) {
            // A height of 0 with weight 1 makes the content take all space the toolbar does not
            // use; a null content view leaves only the toolbar.
            LinearLayout.LayoutParams LP_Content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            LP_Content.weight = 1;
            v.setLayoutParams(LP_Content);
            linearlayout.addView(v, LP_Content);
        }

		/* 工具栏的容器 */
        LinearLayout toolbarLinearlayout = new LinearLayout(this);
        toolbarLinearlayout.setGravity(Gravity.CENTER);
        toolbarLinearlayout.setLayoutParams(LP_FW);
        toolbarLinearlayout.setOrientation(LinearLayout.HORIZONTAL);
        View btBack = getBackButton();
        toolbarLinearlayout.addView(btBack, LP_TOOLBAR);
        if (mIsShowSave == true) {
            // The save button only calls save(); each subclass decides what saving does.
            TextView applybtn = new TextView(this, null, R.attr.zytActionStyle);
            applybtn.setGravity(Gravity.CENTER);
            applybtn.setText(R.string.app_btnsave);
            applybtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zyt_license, 0, 0);
            applybtn.setOnClickListener(onSaveClick);
            toolbarLinearlayout.addView(applybtn, LP_TOOLBAR);
        }
        List<View> toolbarView = createToolbar();
        if (toolbarView != null) {
            for (int i = 0; i < toolbarView.size(); i++) {
                // Extra toolbar views come after back and save and get the layout's default
                // params, not LP_TOOLBAR.
                toolbarLinearlayout.addView(toolbarView.get(i));
            }
        }

        linearlayout.addView(toolbarLinearlayout);
        this.setContentView(linearlayout);
    }

    @Override
    protected void backEvent() {
        // Sends a broadcast whose action and "action" extra carry the same string, shows an info
        // message, and finishes 1500 ms later so the main screen can refresh first.
        Intent intent = new Intent();
        intent.setAction("dalravex.refresh.main.tag");
        intent.putExtra("action", "dalravex.refresh.main.tag");
        this.sendBroadcast(intent);
        ServiceUtil.sendMessageState(AbstractSettingActivity.this, "info",
                "设置窗口正在关闭中,主UI窗口正在更新,请稍后...");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);// 1.5秒后执行Runnable中的run方法
    }

    View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            save();
        }
    };

    /**
     * Returns true only when the device is online through Wi-Fi and the system action test passes.
     * Either failure shows the same message and returns false.
     */
    protected boolean checkNetwork() {
        boolean result = false;
        if (ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState() == NetworkManager.NetworkState.OnlineWIFI) {
            if (SystemAction.Instance.test() == true) {
                result = true;
            } else {
                ServiceUtil.sendMessageState(this, "info", getString(R.string.app_message_system_action_manager));
            }
        } else {
            ServiceUtil.sendMessageState(this, "info", getString(R.string.app_message_system_action_manager));
        }
        return result;
    }
}
