/*
 * Static sizing helpers and shared constants for the app's grid and list screens. Most methods
 * size a cell by the same pattern: take the screen width in pixels, subtract the spacing gaps
 * ((columns + 1) * GetSpacing()), and divide by the column count. On a pad they also subtract the
 * item_home_size dimension, and some subtract getPadLeft as well. Every branch reads
 * WorkConfig.isPad, so that flag must be set before any of these methods run. The results are raw
 * pixels.
 */
package com.dalravex.assistance.services;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import dalravex.assistance.R;

public class ViewWorkConfig {

    public static int NETWORK_SHOW_OFFLINE_TIME = 60;
    
    public static int NETWORK_SHOW_ONLINE_TIME = 15;
    
    public static int NETWORK_ALERT_ACTIVITY_CODE = 2001;

    /**
     * Converts by dividing by the display density, then adds 0.5 before the int cast to round. For
     * example, 101 px at density 2.0 gives 50.5 + 0.5 = 51.
     */
    public static final int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The reverse of px2dip, using the same +0.5 rounding. For example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    public static final int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static String NETWORK_ALERT_ACTIVITY_PARAMS = "dalravex.network.operation";
    
    public static String SECURITY_ALEAM_ID = "dalravex.security.aleam.id";
    
    public static String SECURITY_ALEAM_TITLE = "dalravex.security.aleam.title";
    
    public static String SECURITY_ALEAM_CONTENT = "dalravex.security.aleam.content";
    
    public static String SECURITY_ALEAM_DATE = "dalravex.security.aleam.date";
    
    public static String SECURITY_ALERM_PARAMS = "dalravex.security.alerm.operation";
    
    public static String SECURITY_ALERM_MSG_COUNT = "dalravex.security.msg.count";
    
    public static int SECURITY_ALERT_ACTIVITY_CODE = 2002;
    
    public static int securityLockMaxWidth = 500;
    
    /**
     * 场景列表一行显示的列数
     **/
    public static int GetSceneFragmentColumns(){
        // Returns 4 on a phone and 6 on a pad. GetSceneLayoutParams, GetSceneWidth and the height
        // in GetSettingSceneEquimentItemLayoutParams all divide by this value.
        if(!WorkConfig.isPad){
            return 4;
        } else {
            return 6;
        }
    }
    
    /**
     * Returns a square scene cell. On a phone 1080 px wide: (1080 - 5 * 5) / 4 = 1055 / 4 = 263,
     * using integer division, so the cell is 263 x 263.
     */
    public static AbsListView.LayoutParams GetSceneLayoutParams(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int wid;
        AbsListView.LayoutParams layoutParams;
        if (WorkConfig.isPad) {
            // On a pad only item_home_size is removed from the width here, not getPadLeft, unlike
            // the equipment cells.
            wid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - (ViewWorkConfig.GetSceneFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSceneFragmentColumns();
            layoutParams = new AbsListView.LayoutParams(wid, wid);
        }else {
            wid = (dm.widthPixels - (ViewWorkConfig.GetSceneFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSceneFragmentColumns();
            layoutParams = new AbsListView.LayoutParams(wid, wid);
        }
        return layoutParams;
    }
    
    /**
     * Repeats the cell-width calculation of GetSceneLayoutParams and returns two thirds of it.
     * With the 263 px phone example this is 526 / 3 = 175.
     */
    public static int GetSceneWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int wid;
        if (WorkConfig.isPad) {
            wid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - (ViewWorkConfig.GetSceneFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSceneFragmentColumns();
        } else {
            wid = (dm.widthPixels - (ViewWorkConfig.GetSceneFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSceneFragmentColumns();
        }
        return 2 * wid / 3;
    }
    
    /**
     * 设备图标列表的间距
     **/
    public static int GetSpacing() {
        // The gap in pixels between cells. It is counted once more than the column count, so there
        // is a gap on both outer edges.
        if (!WorkConfig.isPad) {
            return 5;
        } else {
            return 15;
        }
    }

    /**
     * 设备图层的显示个数
     **/
    public static int GetEquimentPageCount() {
        // Three rows of GetEquimentFragmentColumns() cells, which is 4 * 3 = 12.
        int count = GetEquimentFragmentColumns() * 3;
        return count;
    }

    /**
     * 设备布局一行显示的列数
     **/
    public static int GetEquimentFragmentColumns() {
        int count = 4;
        return count;
    }
    
    public static int GetSettingSceneEquimentFragmentColumns() {
        int count = 3;
        return count;
    }
    
    public static int GetSettingSceneOptionEquimentFragmentColumns() {
        int count = 2;
        return count;
    }

	/**
	 * 取得设备列表中每个Item的布局参数
	 **/
	public static AbsListView.LayoutParams GetEquipmentItemLayoutParams(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int wid;
		if (WorkConfig.isPad) {
			int left = getPadLeft(context);
            // On a pad the width shrinks by both the item_home_size dimension and the getPadLeft
            // margin before it is split into 4 columns.
            wid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - left - (ViewWorkConfig.GetEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetEquimentFragmentColumns();
		}else {
		    wid = (dm.widthPixels - (ViewWorkConfig.GetEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetEquimentFragmentColumns();
		}
    	AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wid, wid);
    	return layoutParams;
    }
	
	/**
	 * Gives a non-square cell. The width comes from the 2-column split, while the height is the
	 * width of a 4-column equipment cell. On a 1080 px phone: width (1080 - 15) / 2 = 532, height
	 * (1080 - 25) / 4 = 263.
	 */
	public static AbsListView.LayoutParams GetSettingSceneOptionEquimentItemLayoutParams(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int wid;
        if (WorkConfig.isPad) {
            int left = getPadLeft(context);
            wid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - left - (ViewWorkConfig.GetSettingSceneOptionEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSettingSceneOptionEquimentFragmentColumns();
        }else {
            wid = (dm.widthPixels - (ViewWorkConfig.GetSettingSceneOptionEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSettingSceneOptionEquimentFragmentColumns();
        }
        int hid;
        if (WorkConfig.isPad) {
            int left = getPadLeft(context);
            hid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - left - (ViewWorkConfig.GetEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetEquimentFragmentColumns();
        }else {
            hid = (dm.widthPixels - (ViewWorkConfig.GetEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetEquimentFragmentColumns();
        }
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wid, hid);
        return layoutParams;
    }
	
	/**
	 * The width comes from the 3-column split and the height from the scene column count (4 or 6).
	 * On a pad neither part subtracts getPadLeft.
	 */
	public static AbsListView.LayoutParams GetSettingSceneEquimentItemLayoutParams(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int wid;
        if (WorkConfig.isPad) {
            wid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - (ViewWorkConfig.GetSettingSceneEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSettingSceneEquimentFragmentColumns();
        }else {
            wid = (dm.widthPixels - (ViewWorkConfig.GetSettingSceneEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSettingSceneEquimentFragmentColumns();
        }
        
        int hid;
        if (WorkConfig.isPad) {
            hid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - (ViewWorkConfig.GetSceneFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSceneFragmentColumns();
        }else {
            hid = (dm.widthPixels - (ViewWorkConfig.GetSceneFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetSceneFragmentColumns();
        }
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wid, hid);
        return layoutParams;
    }
	/**
	 * 取得设备列表中每个Item图标的宽度
	 **/
	public static int GetEquipmentItemWidth(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int wid;
		if (WorkConfig.isPad) {
			int left = getPadLeft(context);
            wid = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.item_home_size) - left - (ViewWorkConfig.GetEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetEquimentFragmentColumns();
		}else {
		    wid = (dm.widthPixels - (ViewWorkConfig.GetEquimentFragmentColumns() + 1) * ViewWorkConfig.GetSpacing() ) / ViewWorkConfig.GetEquimentFragmentColumns();
		}
    	// The icon is two thirds of the equipment cell width computed above.
    	return 2 * wid / 3;
    }

    /**
     *设置左边的松开的父布局的 宽度
     **/
    public static RelativeLayout.LayoutParams GetLeftLayoutParams(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int wid;
        if (WorkConfig.isPad) {
            // On a pad the width is a fixed 220 in raw pixels, not scaled by density. On a phone
            // it is 0.618 of the screen width, truncated; 1080 px gives 667. In both cases the
            // height matches the parent.
            wid = 220;
        } else {
            wid = (int) (0.618 * dm.widthPixels); // 黄金割
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid, RelativeLayout.LayoutParams.MATCH_PARENT);
        return params;
    }

    /**
     * Takes one third of the width left after item_home_size and raises it to at least 220 px. For
     * example, 2048 - 200 = 1848 gives 616, while 800 - 200 = 600 gives 200, which is raised to
     * 220.
     */
    public static int getPadLeft(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mainMenuWidth = context.getResources().getDimensionPixelSize(R.dimen.item_home_size);
        int defaultLeft = dm.widthPixels - mainMenuWidth;
        int absoluteLeft = ( defaultLeft) / 3;
        if (absoluteLeft < 220) {
            absoluteLeft = 220;
        }
        return absoluteLeft;
    }
    
    public static float zytCustomButtonAlpha = 0.5f;
}
