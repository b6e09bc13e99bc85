/*
 * Implements a segmented tab selector: a sliding view, the drag tab, sits over a row of tab views
 * in a ContainerLinearLayout and moves when a tab is tapped or when it is dragged sideways.
 * initView must run before any touch or click, since it wires the row's children, the listener and
 * the size callback. Position is kept as the drag tab's left margin, a multiple of the tab width.
 * While dragging, the tab nearest that margin becomes current; on release the slider animates into
 * that tab's slot. The tab under the slider is hidden, and the listener hears both the tab change
 * and the settled move.
 */
package com.dalravex.smarthome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class DragButton extends FrameLayout {
	
	/**
	 * X of the finger at ACTION_DOWN and the drag tab's left margin at that moment; moves are
	 * measured from these.
	 */
	private int firstX;
	private int firstLeft;
	/**
	 * Left edge of the drag tab at the last move, used on release as the start of the snap
	 * animation.
	 */
	private int betweenLeft;
	private View mDragTab;
	private MessageHandler mMessageHandler;
	/**
	 * -1 means no tab is selected yet, so the first setCurrentDragTab call always takes effect.
	 */
	private int mCurrentTab = -1;
	/**
	 * Width of one tab slot in pixels; slot i starts at i * widgetWidth.
	 */
	private int widgetWidth;
	private int mOldTab = -1;
	
	public interface DragButtonListener{
		public void onDragTabChanged(int tab);
		public void onCurrentTabMoveChanged(int tab);
	}
	
	private DragButtonListener _listener;
	private ContainerLinearLayout drag_back ;
	private int tab_count = 2;

	public DragButton(Context context) {
		super(context);
	}

	public DragButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initView(ContainerLinearLayout _drag_back,View drag_tab,DragButtonListener listener) {
		drag_back = _drag_back;
		mMessageHandler = new MessageHandler();
		mDragTab = drag_tab;
		_listener = listener;
		mDragTab.setFocusable(false);
		mDragTab.setClickable(false);
		// The number of tabs is taken from the container's children, so they must be added before
		// initView.
		tab_count = drag_back.getChildCount();
		
		LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) mDragTab.getLayoutParams();
		// A width of MATCH_PARENT or WRAP_CONTENT gives a value of 0 or less, which makes the size
		// callback compute the width once the container is measured.
		widgetWidth = vl.width;
		for(int i=0;i<tab_count;i++){
			View v = drag_back.getChildAt(i);
			v.setOnClickListener(itemOnClickListener);
		}
		drag_back.setOnSizeChangedListener(new ContainerLinearLayout.onSizeChangedListener(){

			@Override
			public void onSizeChanged(int w, int h) {
				// tab width is not known yet, compute it once the container is measured
				if(widgetWidth <=0){
					// Posting a message defers the calculation until the container reports a
					// non-zero width.
					Message msg = mMessageHandler.obtainMessage();
					mMessageHandler.sendMessage(msg);
				}
				
			}
			
		});
		
	}
	
	
	private void setLayoutParams(int leftMargin){
		LinearLayout.LayoutParams dp = (LinearLayout.LayoutParams) mDragTab.getLayoutParams();	
		dp.leftMargin = leftMargin;
		mDragTab.setLayoutParams(dp);
	}

	OnClickListener itemOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			for(int i=0;i<tab_count;i++){
				View view = drag_back.getChildAt(i);
				// The listener hears the move and mOldTab is updated only when a listener is set.
				if(view == v){
					setCurrentDragTab(i);
					if(_listener != null){
						_listener.onCurrentTabMoveChanged(mCurrentTab);
						mOldTab = i;
					}
					break;
				}
			}
			
		}
	};

	public void setCurrentDragTab(int i) {
		// The public form also moves the slider straight to the chosen slot.
		setCurrentDragTab(i,true);
	}
	
	
	
	public int getTabIndex(View view){
		// Returns -1 when the view is not one of the tabs.
		int index = -1;
		int count = drag_back.getChildCount();
		for(int i=0;i<count;i++){
			if(view == drag_back.getChildAt(i) ){
				return i;
			}
		}
		return index;
	}
	
	public View getTab(int i){
		return drag_back.getChildAt(i);
	}

	public View getDragTab() {
		return mDragTab;
	} 

	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			if(drag_back.getWidth() > 0){
				// For example, a 620 px container with 10 px padding on each side and 3 tabs gives
				// (620-10-10)/3 = 200 px per slot.
				widgetWidth = (drag_back.getWidth()-drag_back.getPaddingLeft()-drag_back.getPaddingRight())/tab_count;
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mDragTab.getLayoutParams();
				lp2.width = widgetWidth;
				mDragTab.setMinimumWidth(widgetWidth);
				mDragTab.setLayoutParams(lp2);
				// The slider slides in from the left edge to the current slot once the width is
				// known.
				animationStart(0, mCurrentTab*widgetWidth);
				mDragTab.invalidate();
			}
		}
		
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ){
		
		int action=event.getAction();  
		int x = (int)event.getX();
		// Computed before ACTION_DOWN updates firstX, so for moves it is the distance from the
		// press point.
		int scape = x-firstX;
		switch (action){
			case MotionEvent.ACTION_DOWN: {
				firstX = (int)event.getX();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDragTab.getLayoutParams();
				firstLeft = lp.leftMargin ;
				break;
			}	
			case MotionEvent.ACTION_UP: {
				// The slider snaps only when it was left between slots; the listener is told only
				// when the settled tab differs from the last reported one.
				if(betweenLeft != mCurrentTab*widgetWidth ){
					animationStart(betweenLeft, mCurrentTab*widgetWidth);
				}
				if(_listener != null && mOldTab != mCurrentTab){
					_listener.onCurrentTabMoveChanged(mCurrentTab);
					mOldTab = mCurrentTab;
				}
				break;
			}	
			case MotionEvent.ACTION_MOVE:{
				move(scape);
				break;
			}
			default:
				break;
		}
		// Returning true claims the gesture, so MOVE and UP events keep arriving.
		return true;
	}
	
	private void animationStart(int x, int current){
		// The view is moved to its final slot at once, and the animation starts offset by x -
		// current and slides back to 0 over 100 ms; for example, left 150 into slot 200 starts 50
		// px left of the slot.
		TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, x - current,Animation.ABSOLUTE,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF, 0);
		trans.setStartOffset(0);
		trans.setDuration(100);
		trans.setFillBefore(false);
		mDragTab.startAnimation(trans);
		setLayoutParams(widgetWidth*mCurrentTab);
	}
	
	private void move(int scape){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDragTab.getLayoutParams();
		betweenLeft = mDragTab.getLeft();
		// The margin is clamped to the range from 0 to the last slot, (tab_count-1) * widgetWidth.
		if(scape>0){
			lp.leftMargin = firstLeft+scape;
			if(lp.leftMargin >= (tab_count-1)*widgetWidth){
				lp.leftMargin = (tab_count-1)*widgetWidth;
			}
		}else{
			lp.leftMargin = firstLeft+scape;
			if(lp.leftMargin <= 0){
				lp.leftMargin = 0;
			}
		}
	
		// Slot i-1 owns margins in ((i-1.5)w, (i-0.5)w], which picks the nearest slot; for
		// example, with w=200 a margin of 250 falls in (100, 300] and selects tab 1.
		for(int i=1;i<=tab_count;i++){
			if((lp.leftMargin > (i-1.5)*widgetWidth) && (lp.leftMargin <= (i-0.5)*widgetWidth) ){
				// false keeps the margin set by the finger instead of jumping to the slot.
				setCurrentDragTab(i-1,false);
				break;
			}
		}
		mDragTab.setLayoutParams(lp);
	}

	private void setCurrentDragTab(int i,boolean isSetLayoutParams){
		// Selecting the current tab again does nothing, so the listener fires only on real
		// changes.
		if(mCurrentTab != i){
			mCurrentTab = i;
			for(int j=0;j<tab_count;j++){
				View view = drag_back.getChildAt(j);
				if(j==i){
					view.setVisibility(View.INVISIBLE);
				}else{
					view.setVisibility(View.VISIBLE);
				}
			}
			if(isSetLayoutParams){
				setLayoutParams(widgetWidth*i);
			}
			
			if (_listener != null) {
				_listener.onDragTabChanged(i);
			}
		}
	}
	
	// setup happens in initView
	@Override
	protected void onFinishInflate() {
	}
	
}
