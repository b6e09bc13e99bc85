/*
 * Inflates the bootstrap_button layout into the frame, then reads the bb_* and android attributes
 * once in initialise and applies them: background, text colour, size, width, gravity, icons, text
 * and enabled state. The left and right labels draw Font Awesome glyphs, which are looked up by
 * name in ICONS. A name that is not in ICONS hides its label. The typeface is loaded lazily and
 * kept in one static that every instance shares.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import dalravex.assistance.R;

/**
 * Bootstrap style button: a label between an optional left and right Font Awesome icon, on the
 * bbuton_* background of its type (default, danger, inverse, warning, login, alpha_login, refresh).
 */
public class BootstrapButton extends FrameLayout {

	/** Font Awesome font file in assets, shared with ZytCustomButton. */
	public static final String FONT_AWESOME = "fontawesome-webfont.ttf";

	/**
	 * Stays null while the asset fails to load, so every later getFontAwesome call tries again.
	 */
	private static Typeface sFontAwesome;

	/** Font Awesome 4 code points of the icon names the screens use. */
	private static final Map<String, String> ICONS = new HashMap<String, String>();
	static {
		ICONS.put("fa-angle-left", "\uf104");
		ICONS.put("fa-arrow-down", "\uf063");
		ICONS.put("fa-arrow-left", "\uf060");
		ICONS.put("fa-arrow-right", "\uf061");
		ICONS.put("fa-arrow-up", "\uf062");
		ICONS.put("fa-chevron-left", "\uf053");
		ICONS.put("fa-hand-o-right", "\uf0a4");
		ICONS.put("fa-list", "\uf03a");
		ICONS.put("fa-minus-circle", "\uf056");
		ICONS.put("fa-plus", "\uf067");
		ICONS.put("fa-plus-circle", "\uf055");
		ICONS.put("fa-refresh", "\uf021");
		ICONS.put("fa-sign-in", "\uf090");
		ICONS.put("fa-stop", "\uf04d");
		ICONS.put("fa-support", "\uf1cd");
	}

	/** Backgrounds by bb_type: {square, rounded}. */
	private static final Map<String, int[]> TYPES = new HashMap<String, int[]>();
	static {
		TYPES.put("default", new int[] { R.drawable.bbuton_default, R.drawable.bbuton_default_rounded });
		TYPES.put("danger", new int[] { R.drawable.bbuton_danger, R.drawable.bbuton_danger_rounded });
		TYPES.put("inverse", new int[] { R.drawable.bbuton_inverse, R.drawable.bbuton_inverse_rounded });
		TYPES.put("warning", new int[] { R.drawable.bbuton_warning, R.drawable.bbuton_warning_rounded });
		TYPES.put("login", new int[] { R.drawable.bbuton_login, R.drawable.bbuton_login_rounded });
		TYPES.put("alpha_login", new int[] { R.drawable.bbuton_alpha_login, R.drawable.bbuton_alpha_login_rounded });
		TYPES.put("refresh", new int[] { R.drawable.bbuton_refresh, R.drawable.bbuton_refresh_rounded });
	}

	/**
	 * Left icon, middle text and right icon labels, taken from the inflated layout; only the left
	 * and right ones get the Font Awesome typeface.
	 */
	private TextView mLblLeft;
	private TextView mLblMiddle;
	private TextView mLblRight;

	/**
	 * A button made in code has no attributes, so it gets the square default background, black
	 * text, the layout's text size, no icons or text, and is enabled.
	 */
	public BootstrapButton(Context context) {
		super(context);
		initialise(null);
	}

	public BootstrapButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise(attrs);
	}

	public BootstrapButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialise(attrs);
	}

	/**
	 * @return the Font Awesome typeface, or the default one when the font asset is missing
	 */
	public static Typeface getFontAwesome(Context context) {
		// The first successful load is cached; a failure returns Typeface.DEFAULT without caching
		// it.
		if (sFontAwesome == null) {
			try {
				sFontAwesome = Typeface.createFromAsset(context.getAssets(), FONT_AWESOME);
			} catch (RuntimeException e) {
				return Typeface.DEFAULT;
			}
		}
		return sFontAwesome;
	}

	private void initialise(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.bootstrap_button, this, true);
		mLblLeft = (TextView) findViewById(R.id.lblLeft);
		mLblMiddle = (TextView) findViewById(R.id.lblMiddle);
		mLblRight = (TextView) findViewById(R.id.lblRight);
		// Glyph code points show as icons only with this typeface; the middle label keeps the font
		// from the layout.
		mLblLeft.setTypeface(getFontAwesome(getContext()));
		mLblRight.setTypeface(getFontAwesome(getContext()));

		String type = null;
		String iconLeft = null;
		String iconRight = null;
		String text = null;
		String gravity = null;
		boolean rounded = false;
		boolean enabled = true;
		boolean fill = false;
		// -1 means no size was given; without attributes it stays -1 and the labels keep their
		// layout size.
		float textSize = -1;
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BootstrapButton);
			type = a.getString(R.styleable.BootstrapButton_bb_type);
			iconLeft = a.getString(R.styleable.BootstrapButton_bb_icon_left);
			iconRight = a.getString(R.styleable.BootstrapButton_bb_icon_right);
			rounded = a.getBoolean(R.styleable.BootstrapButton_bb_roundedCorners, false);
			text = a.getString(R.styleable.BootstrapButton_android_text);
			textSize = a.getDimension(R.styleable.BootstrapButton_android_textSize, -1);
			enabled = a.getBoolean(R.styleable.BootstrapButton_android_enabled, true);
			// True only when layout_width is exactly match_parent; a fixed width, wrap_content or
			// no value gives false.
			fill = a.getLayoutDimension(R.styleable.BootstrapButton_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT) == ViewGroup.LayoutParams.MATCH_PARENT;
			gravity = a.getString(R.styleable.BootstrapButton_bb_text_gravity);
			// bb_text_gravity wins, and bb_text_alignment is read only when it is absent.
			if (gravity == null)
				gravity = a.getString(R.styleable.BootstrapButton_bb_text_alignment);
			String size = a.getString(R.styleable.BootstrapButton_bb_size);
			a.recycle();
			// Without android:textSize, the middle label's layout size is the base that bb_size
			// scales; e.g. 30 px with "small" becomes 25.5 px.
			if (textSize < 0)
				textSize = mLblMiddle.getTextSize();
			// getDimension already gave pixels, so the scaled size is applied in px below and is
			// not scaled by density again.
			textSize *= sizeFactor(size);
		}

		// A type missing from TYPES falls back to the default backgrounds.
		int[] backgrounds = TYPES.get(type == null ? "default" : type);
		if (backgrounds == null)
			backgrounds = TYPES.get("default");
		// Index 1 holds the rounded drawable, index 0 the square one.
		setBackgroundResource(backgrounds[rounded ? 1 : 0]);
		// Text is black only for "default" or no type; every other type string gives white.
		int textColor = "default".equals(type) || type == null ? Color.BLACK : Color.WHITE;
		mLblLeft.setTextColor(textColor);
		mLblMiddle.setTextColor(textColor);
		mLblRight.setTextColor(textColor);
		if (textSize > 0) {
			mLblLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			mLblMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			mLblRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		if (fill) {
			// Stretches the inner layout too, so the content fills a match_parent button instead
			// of wrapping.
			findViewById(R.id.layout).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (gravity != null) {
			// Only "left" and "right" are matched; any other value centres the text horizontally,
			// and every value centres it vertically.
			mLblMiddle.setGravity(("left".equals(gravity) ? Gravity.LEFT : "right".equals(gravity) ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
		}
		setLeftIcon(iconLeft);
		// The right icon is set only here from the attribute; there is no public setter for it.
		setIcon(mLblRight, iconRight);
		setText(text);
		// Makes the frame itself take clicks, as a Button would.
		setClickable(true);
		setEnabled(enabled);
	}

	/**
	 * Null or any unknown size keeps the factor at 1.
	 */
	private static float sizeFactor(String size) {
		if ("large".equals(size))
			return 1.25f;
		if ("small".equals(size))
			return 0.85f;
		if ("xsmall".equals(size))
			return 0.7f;
		return 1f;
	}

	private static void setIcon(TextView label, String faName) {
		// A null or unknown name gives a null glyph, and that label is hidden.
		String glyph = faName == null ? null : ICONS.get(faName);
		label.setText(glyph);
		label.setVisibility(TextUtils.isEmpty(glyph) ? View.GONE : View.VISIBLE);
	}

	/**
	 * @param faName a Font Awesome name such as "fa-plus"; empty or unknown shows no icon
	 */
	public void setLeftIcon(String faName) {
		setIcon(mLblLeft, faName);
	}

	/**
	 * Null or empty text hides the middle label, which leaves an icon-only button.
	 */
	public void setText(String text) {
		mLblMiddle.setText(text);
		mLblMiddle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
