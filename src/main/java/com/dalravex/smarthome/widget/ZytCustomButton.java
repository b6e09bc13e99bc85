/*
 * A LinearLayout that acts as a button whose children are rebuilt entirely from its fields.
 * initialise() sets defaults, overrides them from zcb_* XML attributes when present, then calls
 * setupViews(). Each public setter changes one field and calls setupViews() again, which removes
 * every child and recreates the icon view, the text view and the state background. Any setting
 * therefore takes effect immediately, but the child views are replaced on every change.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalravex.assistance.R;

/**
 * Flat button with a Font Awesome glyph (or a drawable) beside or above its text, a rounded
 * background in its own colour and another colour while pressed.
 */
public class ZytCustomButton extends LinearLayout {

	/** zcb_iconPosition values. */
	private static final int POSITION_LEFT = 1;
	/**
	 * Position values other than these four give a horizontal row with the text first, because
	 * only LEFT and TOP put the icon first and only TOP and BOTTOM make the layout vertical.
	 */
	private static final int POSITION_RIGHT = 2;
	private static final int POSITION_TOP = 3;
	private static final int POSITION_BOTTOM = 4;

	private int mDefaultBackgroundColor = Color.BLACK;
	private int mFocusBackgroundColor = Color.DKGRAY;
	private int mTextColor = Color.WHITE;
	private int mBorderColor = Color.TRANSPARENT;
	private int mBorderWidth = 0;
	private int mRadius = 0;
	private float mTextSize;
	private float mFontIconSize;
	private int mIconPosition = POSITION_LEFT;
	private String mText;
	private String mFontIcon;
	private int mIconResource;
	private Typeface mTextTypeface;
	private Typeface mIconTypeface;

	public ZytCustomButton(Context context) {
		super(context);
		initialise(null);
	}

	public ZytCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise(attrs);
	}

	private void initialise(AttributeSet attrs) {
		// The default is 15 sp converted to pixels, e.g. 30 px when the display metrics scale sp
		// by 2; the icon size starts at the same value.
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		mFontIconSize = mTextSize;
		// This default icon font stays unless zcb_iconFont names an asset that loads.
		mIconTypeface = BootstrapButton.getFontAwesome(getContext());
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZytCustomButtonsAttrs);
			mDefaultBackgroundColor = a.getColor(R.styleable.ZytCustomButtonsAttrs_zcb_defaultBgColor, mDefaultBackgroundColor);
			mFocusBackgroundColor = a.getColor(R.styleable.ZytCustomButtonsAttrs_zcb_focusColor, mFocusBackgroundColor);
			mTextColor = a.getColor(R.styleable.ZytCustomButtonsAttrs_zcb_textColor, mTextColor);
			mBorderColor = a.getColor(R.styleable.ZytCustomButtonsAttrs_zcb_borderColor, mBorderColor);
			mBorderWidth = a.getDimensionPixelSize(R.styleable.ZytCustomButtonsAttrs_zcb_borderWidth, mBorderWidth);
			mRadius = a.getDimensionPixelSize(R.styleable.ZytCustomButtonsAttrs_zcb_radius, mRadius);
			mTextSize = a.getDimension(R.styleable.ZytCustomButtonsAttrs_zcb_textSize, mTextSize);
			mFontIconSize = a.getDimension(R.styleable.ZytCustomButtonsAttrs_zcb_fontIconSize, mFontIconSize);
			mIconPosition = a.getInt(R.styleable.ZytCustomButtonsAttrs_zcb_iconPosition, mIconPosition);
			mText = a.getString(R.styleable.ZytCustomButtonsAttrs_zcb_text);
			mFontIcon = a.getString(R.styleable.ZytCustomButtonsAttrs_zcb_fontIconResource);
			mIconResource = a.getResourceId(R.styleable.ZytCustomButtonsAttrs_zcb_iconResource, 0);
			// A null fallback means the text view keeps its default typeface, because setupViews
			// applies mTextTypeface only when it is non-null.
			mTextTypeface = asset(a.getString(R.styleable.ZytCustomButtonsAttrs_zcb_textFont), null);
			mIconTypeface = asset(a.getString(R.styleable.ZytCustomButtonsAttrs_zcb_iconFont), mIconTypeface);
			// The TypedArray must be recycled after its values have been read.
			a.recycle();
		}
		setClickable(true);
		setFocusable(true);
		setupViews();
	}

	private Typeface asset(String name, Typeface fallback) {
		// An empty or null name, or a createFromAsset call that throws a RuntimeException, yields
		// the fallback.
		if (TextUtils.isEmpty(name))
			return fallback;
		try {
			return Typeface.createFromAsset(getContext().getAssets(), name);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/**
	 * Rebuilds the icon and text views and the background from the current settings.
	 */
	private void setupViews() {
		// Removing every child first is what lets each setter call this again without duplicating
		// views.
		removeAllViews();
		setGravity(Gravity.CENTER);
		setOrientation(mIconPosition == POSITION_TOP || mIconPosition == POSITION_BOTTOM ? VERTICAL : HORIZONTAL);

		TextView iconView = null;
		// A glyph and a drawable can both be set, in which case the drawable is shown above the
		// glyph inside the same view.
		if (!TextUtils.isEmpty(mFontIcon) || mIconResource != 0) {
			iconView = new TextView(getContext());
			iconView.setGravity(Gravity.CENTER);
			iconView.setTextColor(mTextColor);
			iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontIconSize);
			iconView.setTypeface(mIconTypeface);
			iconView.setText(mFontIcon);
			// A resource id of 0 sets no drawable.
			iconView.setCompoundDrawablesWithIntrinsicBounds(0, mIconResource, 0, 0);
		}
		TextView textView = null;
		if (!TextUtils.isEmpty(mText)) {
			textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(mTextColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			if (mTextTypeface != null)
				textView.setTypeface(mTextTypeface);
			textView.setText(mText);
		}
		boolean iconFirst = mIconPosition == POSITION_LEFT || mIconPosition == POSITION_TOP;
		// addChild skips nulls, so a button with only an icon or only text has one child.
		addChild(iconFirst ? iconView : textView);
		addChild(iconFirst ? textView : iconView);

		StateListDrawable background = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so disabled wins over pressed
		// and focused, and the empty set must stay last as the default.
		background.addState(new int[] { -android.R.attr.state_enabled }, shape(Color.LTGRAY));
		background.addState(new int[] { android.R.attr.state_pressed }, shape(mFocusBackgroundColor));
		background.addState(new int[] { android.R.attr.state_focused }, shape(mFocusBackgroundColor));
		background.addState(new int[] {}, shape(mDefaultBackgroundColor));
		setBackground(background);
	}

	private void addChild(View child) {
		if (child != null)
			addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The same radius and border are used for every state; the border is drawn only when its width
	 * is positive.
	 */
	private GradientDrawable shape(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(mRadius);
		drawable.setColor(color);
		if (mBorderWidth > 0)
			drawable.setStroke(mBorderWidth, mBorderColor);
		return drawable;
	}

	public void setText(String text) {
		mText = text;
		setupViews();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		setupViews();
	}

	/**
	 * Sets the normal background colour; the corners and border stay.
	 */
	@Override
	public void setBackgroundColor(int color) {
		// This override rebuilds the state drawable instead of replacing it with a plain colour,
		// so pressed and disabled colours keep working.
		mDefaultBackgroundColor = color;
		setupViews();
	}

	public void setFocusBackgroundColor(int color) {
		mFocusBackgroundColor = color;
		setupViews();
	}

	/**
	 * The value is in pixels because setupViews applies it with COMPLEX_UNIT_PX.
	 */
	public void setFontIconSize(int px) {
		mFontIconSize = px;
		setupViews();
	}

	public void setRadius(int px) {
		mRadius = px;
		setupViews();
	}

	/**
	 * @param position POSITION_LEFT, POSITION_RIGHT, POSITION_TOP or POSITION_BOTTOM
	 */
	public void setIconPosition(int position) {
		mIconPosition = position;
		setupViews();
	}

	/**
	 * @param glyph the icon's Font Awesome character, e.g. "\uf067"
	 */
	public void setIconResource(String glyph) {
		mFontIcon = glyph;
		setupViews();
	}
}
