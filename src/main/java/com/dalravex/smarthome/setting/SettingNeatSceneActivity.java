/*
 * Shows the device config's scenes in a grid, where a tap either activates a scene or, while a
 * scene setting session is open, ends that session on the tapped scene. The toolbar button starts
 * a session through SceneAction and, if it starts, a 20-second MyDownTimer counts down in the
 * button's label. isSetting, mDownTimer, mSettingSceneView and mOldText are shared by the two
 * listeners and the timer. A session ends on a grid tap or when the timer runs out, and either way
 * the label gets its old text back.
 */
package com.dalravex.smarthome.setting;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.DCSceneList;
import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.SceneAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * Activity名称：智慧场景管理
 *
 */
public class SettingNeatSceneActivity extends AbstractSettingActivity{
    private GridView      mGridView;

    private ConfigManager mConfigManager;
    /**
     * True only from a successful begineSceneSetting until a grid tap or the end of the timer.
     */
    private boolean       isSetting    = false;                                          // 当为场景设置标示时。包含新增加智能场景
    private TextView      mSettingSceneView;
    private MyDownTimer   mDownTimer   = null;
    private String        mOldText;


    @Override
    public View createContent() {
        mIsShowSave = false;

        View view_layout = getLayoutInflater().inflate(R.layout.zyt_layout_gridview, null);
        mGridView = (GridView)view_layout.findViewById(R.id.zyt_gridview);

        // The empty view shows when the adapter has no scenes.
        mGridView.setEmptyView(view_layout.findViewById(R.id.zyt_empty));
        mGridView.setColumnWidth(90);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setFocusableInTouchMode(true);
        mGridView.setFocusable(true);
        mGridView.setOnItemClickListener(onItemClickListener);

        mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();

        DCSceneList scenes = mConfigManager.getDeviceConfig().getScenes();
        List<DCScene> scene_ls = new ArrayList<DCScene>();

        for(int i = 0; i < scenes.size(); ++i){
            scene_ls.add(scenes.get(i).copy());
        }

        // The "label" and "image" keys of each row go to R.id.label and R.id.image; the click
        // listener also reads a "name" key from each row.
        ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(
                this, BindingUtils.builderSceneAdapter(scene_ls),
                R.layout.zyt_item_equipment,
                new String[] { "label", "image" },
                new int[] { R.id.label, R.id.image });

        mGridView.setAdapter(simpleAdapter);

        return view_layout;
    }

    /**
     * 无需保存
     */
    @Override
    public void save() {
    }

    /**
     * 创建工具栏
     */
    @Override
    public List<View> createToolbar() {
        List<View> views = new ArrayList<View>();

        View settingSceneView = getButtonAction(R.string.scene_setting,	R.drawable.zyt_clock_add,onSceneSettingClick);
        settingSceneView.setLayoutParams(LP_TOOLBAR);
        views.add(settingSceneView);

        return views;
    }



    /**
     * 选择场景item click
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> gridview, View view, int position, long arg3) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> sceneMap = (HashMap<String, Object>)gridview.getAdapter().getItem(position);

            // In a session the tap ends it: the timer is cancelled and its onFinish called
            // directly to restore the label and drop the timer, then the scene name goes to
            // endSceneSetting. Outside a session the scene is activated by name.
            if(isSetting){
                isSetting = false;
                if(mDownTimer != null){
                    mDownTimer.cancel();
                    mDownTimer.onFinish();
                }

                SceneAction.Instance.endSceneSetting(sceneMap.get("name").toString());
            }else{
                SceneAction.Instance.activityScene(sceneMap.get("name").toString());
            }
        }
    };

    /**
     * 新增加智能场景
     */
    View.OnClickListener onSceneSettingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks during a session are ignored; isSetting keeps the result of
            // begineSceneSetting, so if the session fails to start nothing else happens.
            if(!isSetting){
                isSetting = SceneAction.Instance.begineSceneSetting();

                if(isSetting){
                    // The label view and its text are saved so the timer can add the countdown and
                    // later put the old text back.
                    mSettingSceneView = (TextView) v.findViewById(R.id.label);
                    mOldText = mSettingSceneView.getText().toString();

                    if(mDownTimer == null){
                        // 20,000 ms with 1,000 ms ticks gives about twenty label updates; a timer
                        // is made only when none is held.
                        mDownTimer = new MyDownTimer(20 * 1000, 1000);
                        mDownTimer.start();
                    }
                }
            }
        }
    };

    /**
     * 智能场景计时器
     *
     */
    class MyDownTimer extends CountDownTimer{
        /**
         * 方法功能描述：构造方法
         *
         * @param millisInFuture
         * @param countDownInterval
         */
        public MyDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish(){
            // onFinish runs either when the timer runs out or when a grid tap calls it; clearing
            // mDownTimer lets the next session make a new timer.
            isSetting = false;
            if(mDownTimer != null){
                mDownTimer.cancel();
            }
            mDownTimer = null;
            mSettingSceneView.setText(mOldText);
        }

        @Override
        public void onTick(long millisUntilFinished){
            // Shows whole seconds left; for example 14,600 ms remaining gives the old text
            // followed by "等待14秒".
            mSettingSceneView.setText(mOldText + "等待" + millisUntilFinished / 1000 + "秒");
        }
    };
}
