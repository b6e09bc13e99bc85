/*
 * A dialog fragment whose title, message, icon, up to three buttons and optional custom content
 * are stored by setters and applied to the zyt_dialog layout when its view is created.
 * onCreateView inflates the layout, places custom content from the builerView hook or from setView
 * only when no message is set, and then createSubView fills the fixed views from the stored
 * fields. Setters therefore only take effect if they are called before the view is created. The
 * three button listeners share one isButtonRun flag, so a click is ignored while another button's
 * listener is still running.
 */
package com.dalravex.smarthome.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalravex.assistance.R;

public class DalraVexDialogFragment extends DialogFragment {
	/**
	 * Set while a button listener runs and cleared after it returns, so a nested click arriving
	 * during that call is dropped.
	 */
	private Boolean isButtonRun=false;
	private int mTitleId;
	protected ViewGroup mDialogView;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private int mResId;
	private CharSequence mButton1Text;
	private View.OnClickListener mButton1ClickListener;
	private CharSequence mButton2Text;
	private View.OnClickListener mButton2ClickListener;
	private CharSequence mButton3Text;
	private View.OnClickListener mButton3ClickListener;
	private Drawable mIcon;
	private View mCustomView;
	private int mButton3ResId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.DalraVex_Theme_Dialog);
	}

	/**
	 * Copies the stored fields into the views of mDialogView, and does nothing before onCreateView
	 * has assigned it.
	 */
	private void createSubView() {
		if (mDialogView != null) {
			// The text title wins; the resource id is used only when the text is empty and the id
			// is non-zero.
			if (TextUtils.isEmpty(mTitle) && mTitleId != 0) {
				TextView title = (TextView) mDialogView
						.findViewById(R.id.zyt_dialog_title);
				title.setText(mTitleId);
			} else {
				TextView title = (TextView) mDialogView
						.findViewById(R.id.zyt_dialog_title);
				title.setText(mTitle);
			}
			// An empty message leaves the message view as the layout defines it, and a layout
			// without that view is tolerated here.
			if (!TextUtils.isEmpty(mMessage)) {
				TextView messageView = (TextView) mDialogView.findViewById(R.id.zyt_dialog_message);
				if(messageView!=null){
					messageView.setVisibility(View.VISIBLE);
					messageView.setText(mMessage);
				}
			}
			// Without a drawable the image falls back to the id given to setIcon(int); the image
			// view is made visible in both cases.
			if (mIcon != null) {
				ImageView imageView = (ImageView) mDialogView.findViewById(R.id.zyt_dialog_image);
				imageView.setImageDrawable(mIcon);
				imageView.setVisibility(View.VISIBLE);
			}else{
				 ImageView imageView = (ImageView) mDialogView.findViewById(R.id.zyt_dialog_image);
				 imageView.setImageResource(mResId);
				 imageView.setVisibility(View.VISIBLE);
			}
			
			// A button keeps its layout state unless its text is non-empty, and its click handler
			// is attached only when a listener was supplied.
			if (!TextUtils.isEmpty(mButton1Text)) {
				final TextView okTextView = (TextView) mDialogView
						.findViewById(R.id.ok);
				okTextView.setVisibility(View.VISIBLE);
				okTextView.setText(mButton1Text);
				if (mButton1ClickListener != null) {
					okTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isButtonRun){
								isButtonRun=true;
								mButton1ClickListener.onClick(okTextView);
								isButtonRun=false;
							}	
						}
					});
				}
				okTextView.setFocusable(true);
			}
			if (!TextUtils.isEmpty(mButton2Text)) {
				final TextView closeTextView = (TextView) mDialogView
						.findViewById(R.id.close);
				closeTextView.setVisibility(View.VISIBLE);
				closeTextView.setText(mButton2Text);
				if (mButton2ClickListener != null) {
					closeTextView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(!isButtonRun){
										isButtonRun=true;
										mButton2ClickListener.onClick(closeTextView);
										isButtonRun=false;
								    }
								}
							});
				}
				closeTextView.setFocusable(true);
			}
			if (!TextUtils.isEmpty(mButton3Text)) {
				final TextView customTextView = (TextView) mDialogView
						.findViewById(R.id.custom);
				customTextView.setVisibility(View.VISIBLE);
				customTextView.setText(mButton3Text);
				if (mButton3ClickListener != null) {
					customTextView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(!isButtonRun){
										isButtonRun=true;
										mButton3ClickListener.onClick(customTextView);
										isButtonRun=false;
								    }
								}
							});
				}
			}
			// Any positive id shows the third button with a left-side icon, even when no
			// third-button text was set.
			if (mButton3ResId > 0) {
				TextView custom = (TextView) mDialogView.findViewById(R.id.custom);
				custom.setVisibility(View.VISIBLE);
				custom.setCompoundDrawablesWithIntrinsicBounds(mButton3ResId, 0, 0,0);
			}
		}
	}

	/**
	 * 描述:构造xml自定义视图
	 * @param view
	 */
	private void builderCustomView(View view) {
		// Empties the content area before adding, so only the given view remains, at full width
		// and at its own height.
		LinearLayout contentLinearLayout = (LinearLayout) mDialogView.findViewById(R.id.zyt_dialog_content);
		contentLinearLayout.removeAllViews();
		contentLinearLayout.removeAllViewsInLayout();
		contentLinearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLinearLayout.findFocus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflates with the activity's inflater and no parent; the inflater passed in is only
		// handed on to builerView.
		ViewGroup mViews = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.zyt_dialog, null);
		mDialogView = mViews;
		mDialogView.findViewById(R.id.dialog).setVisibility(View.VISIBLE);
		View subView = builerView(inflater);
		// A message takes priority: when one is set, neither the builerView result nor the setView
		// view is placed, though builerView has still been called.
		if (TextUtils.isEmpty(mMessage)) {
			if (subView != null) {
				builderCustomView(subView);
			} else if (mCustomView != null) {
				builderCustomView(mCustomView);
			}
		}
		createSubView();
		return mDialogView;
	}

	/**
	 * Hook for subclasses to supply content; a non-null result is preferred over a view given to
	 * setView.
	 */
	protected View builerView(LayoutInflater inflater) {
		return null;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	public void setTitle(int titleId) {
		mTitleId = titleId;
	}

	public void setButton(CharSequence text,
			View.OnClickListener onClickListener) {
		mButton1Text = text;
		mButton1ClickListener = onClickListener;
	}
	public   View getShowView(){
		// Valid only after onCreateView, since mDialogView is null before then.
		LinearLayout contentLinearLayout = (LinearLayout) mDialogView.findViewById(R.id.zyt_dialog_content);
		return contentLinearLayout;
	}
	public void setButton2(CharSequence text,
			View.OnClickListener onClickListener) {
		mButton2Text = text;
		mButton2ClickListener = onClickListener;
	}

	public void setButton3(CharSequence text,
			View.OnClickListener onClickListener) {
		mButton3Text = text;
		mButton3ClickListener = onClickListener;
	}

	public void setButton3Icon(int ResId) {
		mButton3ResId = ResId;
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public void setIcon(int resId) {
		mResId = resId;
	}

	public void setView(View view) {
		mCustomView = view;
	}

}
