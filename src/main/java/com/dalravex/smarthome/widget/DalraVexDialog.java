package com.dalravex.smarthome.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalravex.assistance.R;

/**
 * AlertDialog drawn with the zyt_dialog layout, the same view as DalraVexDialogFragment.
 * Callers show() it first and then set title, view and buttons, so every setter writes straight
 * into the installed view. A button click only calls its listener; the caller dismisses.
 */
public class DalraVexDialog extends AlertDialog {

	protected ViewGroup mDialogView;
	protected View mCustomView;

	public DalraVexDialog(Context context) {
		super(context, R.style.DalraVex_Theme_Dialog);
		mDialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.zyt_dialog, null);
		mDialogView.findViewById(R.id.dialog).setVisibility(View.VISIBLE);
	}

	/**
	 * AlertDialog's own controller is left out: the zyt_dialog view is the whole content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mDialogView);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) mDialogView.findViewById(R.id.zyt_dialog_title);
		titleView.setText(title);
	}

	@Override
	public void setMessage(CharSequence message) {
		TextView messageView = (TextView) mDialogView.findViewById(R.id.zyt_dialog_message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		messageView.setText(message);
	}

	@Override
	public void setIcon(int resId) {
		ImageView imageView = (ImageView) mDialogView.findViewById(R.id.zyt_dialog_image);
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setIcon(Drawable icon) {
		ImageView imageView = (ImageView) mDialogView.findViewById(R.id.zyt_dialog_image);
		imageView.setImageDrawable(icon);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the content area with the given view.
	 */
	@Override
	public void setView(View view) {
		mCustomView = view;
		LinearLayout contentLinearLayout = (LinearLayout) mDialogView.findViewById(R.id.zyt_dialog_content);
		contentLinearLayout.removeAllViews();
		contentLinearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
		bindButton(R.id.ok, text, listener, BUTTON_POSITIVE);
	}

	@Override
	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		bindButton(R.id.close, text, listener, BUTTON_NEGATIVE);
	}

	@Override
	public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
		bindButton(R.id.custom, text, listener, BUTTON_NEUTRAL);
	}

	public void setButton3Icon(int resId) {
		TextView custom = (TextView) mDialogView.findViewById(R.id.custom);
		custom.setVisibility(View.VISIBLE);
		custom.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * @param which BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL (BUTTON1 to BUTTON3)
	 * @return the button's view, or null for another value
	 */
	public View getButtonView(int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			return mDialogView.findViewById(R.id.ok);
		case BUTTON_NEGATIVE:
			return mDialogView.findViewById(R.id.close);
		case BUTTON_NEUTRAL:
			return mDialogView.findViewById(R.id.custom);
		default:
			return null;
		}
	}

	private void bindButton(int id, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
		TextView button = (TextView) mDialogView.findViewById(id);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setFocusable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DalraVexDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
