/*
 * Base activity that builds common views in code for its subclasses. It provides shared
 * layout-param objects, empty-state text views, a loading spinner, and several builders that
 * inflate a button layout and configure the inner widget. The bootstrap, toggle and circle
 * builders first attach onBackClickListener to the inner widget, which routes through backEvent
 * and finishes the activity. When the caller supplies its own listener, it replaces that default
 * and is also attached to the wrapper. Subclasses call super.onCreate first, since it sets the
 * weight on LP_TOOLBAR, and then assemble their screens from these helpers, as ActivityInfoContent
 * does.
 */
package com.dalravex.assistance.home;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalravex.assistance.DroidGlobalEntity;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

/**
 * <pre>
 * 	抽象类基本Android中的常规操作的方法
 * </pre>
 * 
 * 
 */
public abstract class AbstractActivity extends FragmentActivity {
	/** The id getZytCustomViewAction gives the button it builds. */
	public static final int ZYT_CUSTOM_BUTTON_ID = 9091;

	/**
	 * The LP_ fields are single shared objects, so every view given the same field shares one
	 * params instance. Changing a property such as weight or gravity on one of them affects every
	 * view that uses it.
	 */
	protected LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	protected LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	protected LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	protected LinearLayout.LayoutParams LP_WF = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
	
	protected boolean isWindowAnim = false;
	
	/* 默认工具栏 */
	
	protected LinearLayout.LayoutParams LP_TOOLBAR = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The weight is set here rather than at declaration, so LP_TOOLBAR has weight 1 only after
		// onCreate runs. Views that share it split the leftover width of their LinearLayout
		// equally.
		LP_TOOLBAR.weight = 1;
	}

	/**
	 * 设置动画效果
	 * 
	 * @param type
	 *            动画类型 0: 缩放进出 1: 下划进出 2: 上划进出
	 */
	public void setWindowAnim(int type) {
		// overridePendingTransition exists only from API level 5, so older devices keep the
		// default transition. A type other than 0, 1 or 2 also changes nothing. The platform
		// applies the override only when it is called right after startActivity or finish.
		if (Build.VERSION.SDK_INT >= 5) {

			if (type == 0) {
				// 第一个回打开动画，第二个回退出动画
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);// 打开的动画效果和关闭后的动画效果
			} else if (type == 1) {
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			} else if (type == 2) {
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
		}
	}

	/**
	 * 获取一个线性布局
	 * 
	 * @return
	 */
	protected LinearLayout getLayout() {
		// Builds a fresh params object on each call instead of reusing the shared LP_FW, so the
		// params of each returned layout stay independent. Padding is in pixels: 26 on the left,
		// right and bottom and 5 on the top.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(LP_FW);
		layout.setPadding(26, 5, 26, 26);
		return layout;
	}

	/**
	 * 获取一个空响应提示
	 * 
	 * @return
	 */
	public View getListEmptyView() {
		// The three-argument constructor styles the text from the theme attribute
		// zytNoContentStyle. The view starts GONE; when it is passed to a list as its empty view,
		// the list shows it only while the list has no items.
		TextView emptyView = new TextView(this, null,
				R.attr.zytNoContentStyle);
		emptyView.setLayoutParams(LP_FF);
		emptyView.setText(R.string.app_no_content);
		emptyView.setVisibility(View.GONE);
		return emptyView;
	}

	/**
	 * 获取一个网络或无数据提示
	 * 
	 * @return
	 */
	public View getNetworkEmptyView() {
		// Unlike getListEmptyView, this view is returned visible, so it shows as soon as it is
		// added.
		TextView emptyView = new TextView(this, null,
				R.attr.zytNoContentStyle);
		emptyView.setLayoutParams(LP_FF);
		emptyView.setText(R.string.app_message_system_action_manager);
		return emptyView;
	}

	/**
	 * This is the default listener for the back button and for the inner widgets of several
	 * builders. It goes through backEvent, so a subclass can override backEvent to change what all
	 * of these do.
	 */
	protected OnClickListener onBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			backEvent();
		}
	};

	protected void backEvent() {
		finish();
	}

	/**
	 * 创建一个退出按钮
	 * 
	 * @return
	 */
	protected View getBackButton() {
		View backbtn = getButtonAction(R.string.app_btnback, R.drawable.zyt_license, onBackClickListener);
		return backbtn;
	}
	
	/**
	 * Returning true marks the click as handled, so the activity's own menu-item callbacks are not
	 * called for the close entry. The menu still closes after the selection.
	 */
	MenuItem.OnMenuItemClickListener menuItemCloseClickListener = new MenuItem.OnMenuItemClickListener(){
		@Override
		public boolean onMenuItemClick(MenuItem menuitem) {
			return true;
		}
		
	};
	
	/**
	 * 向ContextMenu中添加一个关闭按钮
	 * @param menu  ContextMenu
	 */
	protected void addMenuClose(ContextMenu menu){
		// Group 0, id MENU_CLOSE and order 100. Items with a lower order value are listed above
		// this entry.
		menu.add(0, DroidGlobalEntity.MENU_CLOSE, 100, R.string.app_btncancel)
		.setIcon(R.drawable.zyt_delete)
		.setOnMenuItemClickListener(menuItemCloseClickListener);
	}

	
	/**
	 * 获取 ProgressBar 加载等待效果View
	 * @return
	 */
	protected View getLoadView(){
		// The id toolbars_loading lets a caller find this spinner later with findViewById and make
		// it visible. The spinner is 42 by 42 pixels and sits right-aligned and vertically centred
		// in a LinearLayout parent.
		ProgressBar loadView = new ProgressBar(this);
		loadView.setId(R.id.toolbars_loading);
		loadView.setIndeterminateDrawable(getResources().getDrawable(R.drawable.zyt_loading_anim));
		LinearLayout.LayoutParams loadParams = new LinearLayout.LayoutParams(42, 42);
		loadParams.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		loadView.setLayoutParams(loadParams);
		loadView.setVisibility(View.GONE);
		return loadView;
	}
	
	/***
	 * 获取一个通用的按钮
	 * @param resourceText  按钮文本
	 * @param resourceImage  按钮图标
	 * @param clickListener   事件
	 * @return  view
	 */
	public View getButtonAction(int resourceText, int resourceImage,
			OnClickListener clickListener) {
		// Passes orientation 1, which keeps the inflated layout's own orientation; only 0 switches
		// a button to horizontal.
		return getButtonAction(resourceText, resourceImage, 1, clickListener);
	}

	private boolean isButtonRun = false;

	/**
	 * 获取按钮事件信息
	 * 
	 * @param resourceText
	 * @param resourceImage
	 * @param clickListener
	 * @return
	 */
	public View getButtonAction(String resourceText, int resourceImage,
			int orientation, OnClickListener clickListener) {
			// Inflating with a null parent drops the root's layout_ attributes from XML, so the
			// caller has to supply params when adding the view.
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
					R.layout.zyt_button_action, null);
			view.setFocusable(true);
			view.setClickable(true);
			if (orientation == 0) {
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setOrientation(LinearLayout.HORIZONTAL);
			}

			// --捕获控件 ，设置信息
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image);
			imageView.setImageResource(resourceImage);
			TextView textview = (TextView) view.findViewById(R.id.label);
			textview.setText(resourceText);
			textview.setGravity(Gravity.CENTER);
			// -End
			// -------设置事件
			if (clickListener != null && !isButtonRun) {
				isButtonRun = true;
				view.setOnClickListener(clickListener);
				isButtonRun = false;
			}

		return view;
	}

	/**
	 * 获取按钮事件信息：自己从ttf中获取图标信息
	 * 
	 * @param resourceText
	 * @param imageName
	 * @param clickListener
	 * @return
	 */
	public View getButtonAction(String resourceText, String imageName, int orientation, OnClickListener clickListener){
		// Delegates with alpha 0.5, so buttons built through this overload are drawn half
		// transparent.
		return getButtonAction(resourceText, imageName, orientation,clickListener, 0.5);
	}

	public View getButtonAction(String resourceText, String imageName,
			int orientation, OnClickListener clickListener, double alpha) {
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
					R.layout.zyt_bootstrap_action, null);
			view.setFocusable(true);
			view.setClickable(true);
			if (orientation == 0) {
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setOrientation(LinearLayout.HORIZONTAL);
			}
			BootstrapButton bootBtn = (BootstrapButton)view.findViewById(R.id.zyt_bootstrap_button);
			// This back listener is only a default. It is replaced when clickListener is non-null;
			// with a null listener, tapping the button finishes the activity through backEvent.
			bootBtn.setOnClickListener(onBackClickListener);
			bootBtn.setText(resourceText);
			bootBtn.setLeftIcon(imageName);
			// Alpha runs from 0, fully transparent, to 1, fully opaque.
			bootBtn.setAlpha((float)alpha);
			// -------设置事件
			if (clickListener != null && !isButtonRun) {
				isButtonRun = true;
				bootBtn.setOnClickListener(clickListener);
				view.setOnClickListener(clickListener);
				isButtonRun = false;
			}
			bootBtn.setPadding(5,2,5,2);
			bootBtn.invalidate();
		return view;
	}

	/**
	 * 获取一个通用的一体式开关按钮
	 */
	public View getTogButtonAction(int orientation, boolean isChecked,
			OnClickListener clickListener) {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.zyt_tog_button_action, null);
		view.setFocusable(true);
		view.setClickable(true);
		if (orientation == 0) {
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setOrientation(LinearLayout.HORIZONTAL);
		}
		ToggleButton togBtn = (ToggleButton)view.findViewById(R.id.togButton);
		// As in the bootstrap builder, a null clickListener leaves tapping the toggle routed to
		// backEvent.
		togBtn.setOnClickListener(onBackClickListener);
		togBtn.setChecked(isChecked);
		// -------设置事件
		if (clickListener != null) {
			// A ToggleButton still flips its own checked state when tapped, so this listener sees
			// the new state.
			togBtn.setOnClickListener(clickListener);
			view.setOnClickListener(clickListener);
		}
		
		togBtn.invalidate();
		return view;
	}
	
	
	/**
	 * 获取自定义按钮事件信息：自己从ttf中获取图标信息
	 * @param btnText
	 * @param iconName
	 * @param orientation
	 * @param clickListener
	 * @param sizeFlag
	 * @param alpha
	 * @return
	 */
	public View getZytCustomViewAction(String btnText, String iconName, int orientation, OnClickListener clickListener, int sizeFlag, double alpha){
		// sizeFlag picks one of three button views in this layout, 1 for custom_button_min, 2 for
		// mid and 3 for max, along with the matching size, icon and radius dimensions. Any other
		// value leaves zytBtn null and width 0, so the wrapper is returned with no button
		// configured.
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.zyt_layout_custombutton, null);
		view.setFocusable(true);
		view.setClickable(true);
		if (orientation == 0) {
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setOrientation(LinearLayout.HORIZONTAL);
		}
		ZytCustomButton zytBtn = null;
		LayoutParams zytBtnLp = new LayoutParams(120, 120);
		int width = 0;
		if( sizeFlag == 1 ){
			zytBtn = (ZytCustomButton) view.findViewById(R.id.custom_button_min);
			// getDimension returns a density-scaled pixel value as a float, and the int cast
			// truncates it.
			width = (int)getResources().getDimension(R.dimen.zyt_custom_button_size_min);
			zytBtn.setFontIconSize((int)getResources().getDimension(R.dimen.zyt_custom_button_icon_size_min));
			zytBtn.setRadius((int)getResources().getDimension(R.dimen.zyt_custom_button_radius_min));
		}else if (sizeFlag == 2) {
			zytBtn = (ZytCustomButton) view.findViewById(R.id.custom_button_mid);
			width =(int)getResources().getDimension(R.dimen.zyt_custom_button_size_mid);
			zytBtn.setFontIconSize((int)getResources().getDimension(R.dimen.zyt_custom_button_icon_size_mid));
			zytBtn.setRadius((int)getResources().getDimension(R.dimen.zyt_custom_button_radius_mid));
		}else if (sizeFlag == 3) {
			zytBtn = (ZytCustomButton) view.findViewById(R.id.custom_button_max);
			width = (int)getResources().getDimension(R.dimen.zyt_custom_button_size_max);
			zytBtn.setFontIconSize((int)(getResources().getDimension(R.dimen.zyt_custom_button_icon_size_max)));
			zytBtn.setRadius((int)getResources().getDimension(R.dimen.zyt_custom_button_radius_max));
		}
		// The same width is used for both sides, so the button is square.
		LayoutParams params = new LayoutParams(width, width);
		if(zytBtn != null){
			zytBtn.setAlpha((float)alpha);
			zytBtn.setVisibility(View.VISIBLE);
			// The fixed id lets callers find the button with findViewById(ZYT_CUSTOM_BUTTON_ID).
			// The id is unique only within each returned view.
			zytBtn.setId(ZYT_CUSTOM_BUTTON_ID);
			zytBtn.setBackgroundColor(getResources().getColor(R.color.zyt_custom_button_defaultgb));
			zytBtn.setFocusBackgroundColor(getResources().getColor(R.color.zyt_custom_button_focus));
			zytBtn.setTextColor(getResources().getColor(R.color.zyt_custom_button_font));
			zytBtn.setIconPosition(3);
			zytBtn.setIconResource(iconName);
			// Text is applied only when it is longer than one character. For example, "On" is set,
			// while "A", an empty string or null leaves the layout's own text.
			if(btnText != null && btnText.length()>1){
				zytBtn.setText(btnText);
			}
			// This builder attaches clickListener with no null check and no back default, so a
			// null listener leaves the button without any click handler.
			zytBtn.setOnClickListener(clickListener);
			zytBtn.setLayoutParams(params);
			zytBtn.invalidate();
		}
		return view;
	}
	
    /**
     * 获取自定义按钮事件信息：自己从ttf中获取图标信息
     * 
     * @param resourceText
     * @param imageName
     * @param clickListener
     * @return
     */
    public View getZytCustomButtonCircle(String resourceText, String imageName,
            int orientation, OnClickListener clickListener) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.zyt_custombutton_action, null);
            view.setFocusable(true);
            view.setClickable(true);
            if (orientation == 0) {
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setOrientation(LinearLayout.HORIZONTAL);
            }
            ZytCustomButton zytBtn = (ZytCustomButton) view.findViewById(R.id.custom_button);
            zytBtn.setOnClickListener(onBackClickListener);
            // A null or empty string keeps whatever text the layout defines.
            if(resourceText != null && !resourceText.equals("")){
            	zytBtn.setText(resourceText);
            }
            zytBtn.setIconResource(imageName);
            // -------设置事件
            if (clickListener != null && !isButtonRun) {
                isButtonRun = true;
                zytBtn.setOnClickListener(clickListener);
                view.setOnClickListener(clickListener);
                isButtonRun = false;
            }
            zytBtn.invalidate();
        return view;
    }
	
	/**
	 * 通用方法,解析字符串资源ID
	 */
	public View getButtonAction(int resourceTextID, int resouceImageID,
			int orientation,
			OnClickListener clickListener) {
		// Resolves the string id with getString and delegates to the String overload. The two-int
		// overload reaches this one with orientation 1.
		return getButtonAction(getString(resourceTextID), resouceImageID,
				orientation, clickListener);
	}
}
