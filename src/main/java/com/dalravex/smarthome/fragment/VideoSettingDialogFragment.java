/*
 * A DalraVexDialogFragment whose content is a segmented group of four video view modes for a
 * VideoStreamsView. builerView restores the saved mode from the "temp_data" preferences and checks
 * the matching button. The listener then saves each new choice under VIDEO_VIEW_MODE and applies
 * it at once to the view passed to newInstance.
 */
package com.dalravex.smarthome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalravex.smarthome.media.VideoStreamsView;
import com.dalravex.smarthome.media.VideoStreamsView.ViewModel;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

public class VideoSettingDialogFragment extends DalraVexDialogFragment {

	/**
	 * Preference key whose value is the name of a ViewModel constant.
	 */
	public static final String VIDEO_VIEW_MODE = "video_view_mode";
	private SegmentedRadioGroup mVideoShowSettingView;
	private RadioButton mVideoSettingFill;
	private RadioButton mVideoSettingOriginal;
	private RadioButton mVideoSettingWide;
	private RadioButton mVideoSettingNormal;
	private VideoStreamsView mVideoStreamsView;

	/**
	 * The dialog cannot be dismissed by cancelling, and the video view is kept as a plain field
	 * rather than in the arguments.
	 */
	public static VideoSettingDialogFragment newInstance(VideoStreamsView vsView) {
		VideoSettingDialogFragment fragment = new VideoSettingDialogFragment();
		fragment.setTitle("设置可视对讲参数");
		fragment.setCancelable(false);
		fragment.mVideoStreamsView = vsView;
		return fragment;
	}

	@Override
	protected View builerView(LayoutInflater inflater) {
		View view_layout = inflater.inflate(R.layout.equipment_video_setting,
				null);
		mVideoShowSettingView = (SegmentedRadioGroup) view_layout
				.findViewById(R.id.equipment_video_show_setting);
		// Cleared first so that only the saved mode ends up checked.
		mVideoShowSettingView.clearCheck();
		mVideoSettingFill = (RadioButton) view_layout
				.findViewById(R.id.equipment_video_setting_fill);
		mVideoSettingOriginal = (RadioButton) view_layout
				.findViewById(R.id.equipment_video_setting_original);
		mVideoSettingWide = (RadioButton) view_layout
				.findViewById(R.id.equipment_video_setting_wide);
		mVideoSettingNormal = (RadioButton) view_layout
				.findViewById(R.id.equipment_video_setting_normal);
		SharedPreferences sharedata = this.getActivity().getSharedPreferences("temp_data", Context.MODE_PRIVATE);
		// ORIGINAL is used when nothing has been saved; a stored value that matches no mode,
		// compared ignoring case, leaves all four buttons unchecked.
		String data = sharedata.getString(VIDEO_VIEW_MODE, VideoStreamsView.ViewModel.ORIGINAL.name());
		if(data.equalsIgnoreCase(VideoStreamsView.ViewModel.FILL.name())){
			mVideoSettingFill.setChecked(true);
		} else if(data.equalsIgnoreCase(VideoStreamsView.ViewModel.ORIGINAL.name())){
			mVideoSettingOriginal.setChecked(true);
		}else if(data.equalsIgnoreCase(VideoStreamsView.ViewModel.WIDE.name())){
			mVideoSettingWide.setChecked(true);
		}else if(data.equalsIgnoreCase(VideoStreamsView.ViewModel.NORMAL.name())){
			mVideoSettingNormal.setChecked(true);
		}
		// Attached after the initial check, so restoring the saved mode neither writes it back nor
		// resets the video view.
		mVideoShowSettingView.setOnCheckedChangeListener(showModeChangeListener);
		return view_layout;
	}

	RadioGroup.OnCheckedChangeListener showModeChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each known checked id stores the mode name and, when a video view was supplied,
			// switches it immediately; an unknown id writes nothing.
			if (group == mVideoShowSettingView) {
				SharedPreferences sharedata = VideoSettingDialogFragment.this.getActivity()
						.getSharedPreferences("temp_data", Context.MODE_PRIVATE);
				Editor editor = sharedata.edit();
				if (checkedId == R.id.equipment_video_setting_fill) {
					editor.putString(VIDEO_VIEW_MODE, VideoStreamsView.ViewModel.FILL.name());
					if (mVideoStreamsView != null) mVideoStreamsView.setViewModel(ViewModel.FILL);
				} else if (checkedId == R.id.equipment_video_setting_original) {
					editor.putString(VIDEO_VIEW_MODE,
							VideoStreamsView.ViewModel.ORIGINAL.name());
					if (mVideoStreamsView != null) mVideoStreamsView.setViewModel(ViewModel.ORIGINAL);
				}else if (checkedId == R.id.equipment_video_setting_wide) {
					editor.putString(VIDEO_VIEW_MODE,
							VideoStreamsView.ViewModel.WIDE.name());
					if (mVideoStreamsView != null) mVideoStreamsView.setViewModel(ViewModel.WIDE);
				}else if (checkedId == R.id.equipment_video_setting_normal) {
					editor.putString(VIDEO_VIEW_MODE,
							VideoStreamsView.ViewModel.NORMAL.name());
					if (mVideoStreamsView != null) mVideoStreamsView.setViewModel(ViewModel.NORMAL);
				}
				// commit() writes synchronously, so the choice is stored before the handler
				// returns.
				editor.commit();
			}
		}
	};
}
