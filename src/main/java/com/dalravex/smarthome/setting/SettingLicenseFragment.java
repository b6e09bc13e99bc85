/*
 * Lists certifications on a background HandlerThread and lets the user delete a row or set its
 * authorization date. Each fetch, delete or authorize call starts a new thread through startThread
 * and posts one Runnable to it. The Runnable reports to MainUIHandler on the main looper with a
 * message code: 1 for a loaded list, 2 for a delete result, 3 for an authorize result.
 * handleMessage stops the thread first, so a non-null mSettingLicenseThread means an operation is
 * still running. The delete and authorize confirm buttons refuse to start while it is set, and a
 * successful delete or authorize calls into() to reload the list.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrono.assistance.SCCertification;
import com.dalravex.smarthome.client.LicenseAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingLicenseFragment extends Fragment {

	/**
	 * Text taken from the "label" argument and shown in the sub_title view.
	 */
	private String labels;

	private View mProgressBar;

	private TextView mEmptyTextView;

	private HandlerThread mSettingLicenseThread;
	private Handler mSettingLicenseHandler;
	private LicenseListAdapter licenseListAdapter;

	private ListView licenseListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle; getArguments() returns null
		// otherwise and this line would throw.
		labels = getArguments().getString("label");
		// Bound to the main looper so that handleMessage can touch views while the work runs
		// elsewhere.
		mUIHander = new MainUIHandler(getActivity().getMainLooper());
	}

	/**
	 * Each call creates a fresh thread and handler and overwrites the fields; callers check
	 * mSettingLicenseThread first where an overlap matters.
	 */
	private void startThread() {
		mSettingLicenseThread = new HandlerThread("DalraVex.Setting.License");
		mSettingLicenseThread.start();
		mSettingLicenseHandler = new Handler(
				mSettingLicenseThread.getLooper());
	}

	/**
	 * Quits the looper, interrupts the thread and clears the field; the cleared field is what lets
	 * the delete and authorize buttons run again.
	 */
	private void stopThread() {
		if (mSettingLicenseThread != null) {
			mSettingLicenseThread.getLooper().quit();
			mSettingLicenseThread.interrupt();
			mSettingLicenseThread = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View licenseView = inflater.inflate(
				R.layout.zyt_layout_setting_license, container, false);
		TextView label = (TextView) licenseView.findViewById(R.id.sub_title);
		label.setText(labels);
		mProgressBar = licenseView.findViewById(R.id.loading_load);
		mEmptyTextView = (TextView) licenseView.findViewById(R.id.zyt_empty);

		licenseListView = (ListView) licenseView.findViewById(R.id.zyt_listview);
		// The list shows mEmptyTextView whenever the adapter has no rows; into() and handleMessage
		// swap its text between the searching and no-content messages.
		licenseListView.setEmptyView(mEmptyTextView);
		licenseListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mRefreshLicenseListButton = (BootstrapButton) licenseView
				.findViewById(R.id.buttonRefresh);
		mRefreshLicenseListButton.setOnClickListener(refreshClickListener);
		mRefreshLicenseListButton.setVisibility(View.VISIBLE);
		return licenseView;
	}

	View.OnClickListener refreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			into();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		into();
	}

	/**
	 * Called from onStart and from the refresh button. It shows the loader and fetches the
	 * certifications off the main thread; the result comes back as message code 1 with the raw
	 * list in obj.
	 */
	private void into() {
		// 启动Loading
		mProgressBar.setVisibility(View.VISIBLE);
		mEmptyTextView.setText("正在查找中,请稍后...");
		startThread();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				List<SCCertification> licenseList = LicenseAction.Instance
						.getCertifications();
				Message message = mUIHander.obtainMessage();
				message.obj = licenseList;
				message.what = 1;
				mUIHander.sendMessage(message);
			}
		};
		mSettingLicenseHandler.post(runnable);
	}

	/**
	 * Positions index straight into list, and getItemId returns the position itself; click
	 * handlers rely on this when they call getItem with a tag.
	 */
	class LicenseListAdapter extends BaseAdapter {

		Context context;
		List<HashMap<String, Object>> list;

		LicenseListAdapter(Context context,
				List<HashMap<String, Object>> mSynchronousList) {
			this.context = context;
			this.list = mSynchronousList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only newly inflated rows look up their child views; recycled rows reuse the
			// ViewHolder stored in the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_item_setting_license, null);
				holder = new ViewHolder();
				holder.code = (TextView) convertView
						.findViewById(R.id.codeTextView);
				holder.key = (TextView) convertView.findViewById(R.id.label2);
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.begintime = (TextView) convertView
						.findViewById(R.id.begin_date);
				holder.endtime = (TextView) convertView
						.findViewById(R.id.end_date);
				holder._deleteButton = (ImageButton) convertView
						.findViewById(R.id.setting_license_delete);
				holder._suthorizeButton = (ImageButton) convertView
						.findViewById(R.id.setting_license_authorize);
				convertView
						.setBackgroundResource(R.drawable.zyt_drawable_in_side_list_item_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.code.setText(list.get(position).get("code").toString());
			holder.key.setText(list.get(position).get("key").toString());
			holder.label.setText(list.get(position).get("label").toString());
			holder.begintime
					.setText(list.get(position).get("begintime").toString());
			holder.endtime.setText(list.get(position).get("endtime").toString());
			// A row whose "endtime" equals the marker "未授权" gets its label drawn in red.
			if (list.get(position).get("endtime").toString()
					.equalsIgnoreCase("未授权")) {
				holder.label.setTextColor(Color.RED);
			}

			// The tags are set on every bind because a recycled row may have held another
			// position.
			holder._deleteButton.setTag(position);
			holder._suthorizeButton.setTag(position);
			holder._deleteButton.setOnClickListener(onDeleteClickListener);
			holder._suthorizeButton.setOnClickListener(onSuthorizeClickListener);
			return convertView;
		}
	}

	class MainUIHandler extends Handler {

		MainUIHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 关闭后台线程
			stopThread();
			if (msg.what == 1) {
				// 关闭Loading
				mProgressBar.setVisibility(View.GONE);
				List<SCCertification> licenseList = (List<SCCertification>) msg.obj;

				List<HashMap<String, Object>> hashMaps;
				// A null list becomes an empty one, so the list shows the empty view with
				// app_no_content instead of failing.
				if (licenseList != null) {
					hashMaps = BindingUtils
							.builderCertificationAdapter(licenseList);
				} else {
					hashMaps = new ArrayList<HashMap<String, Object>>();
				}
				if (!TextUtils.isEmpty(hashMaps.toString())) {
					licenseListAdapter = new LicenseListAdapter(
							getActivity(), hashMaps);
					licenseListView.setAdapter(licenseListAdapter);
					mEmptyTextView.setText(R.string.app_no_content);
				}
			} else if (msg.what == 2) {
				// obj holds the Boolean boxed from removeCertification in the delete Runnable;
				// only true triggers a reload.
				boolean isDelete = (Boolean) msg.obj;
				if (isDelete) {
					into();
				}

			} else if (msg.what == 3) {
				boolean isLicense = (Boolean) msg.obj;
				if (isLicense) {
					into();
				}
			}
		}
	}

	private MainUIHandler mUIHander;
	private BootstrapButton mRefreshLicenseListButton;

	/**
	 * Reads the row through licenseListAdapter, so it needs a completed load (code 1) before it
	 * can work.
	 */
	View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getTag() != null) {
				@SuppressWarnings("unchecked")
				final HashMap<String, Object> licenseObject = (HashMap<String, Object>) licenseListAdapter
						.getItem(Integer.valueOf(v.getTag().toString()));

				if (licenseObject != null) {
					final String name = licenseObject.get("name").toString();

					final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity());
					dialog.show();
					dialog.setCancelable(false);
					dialog.setTitle("删除授权设备");
					dialog.setMessage(String.format("是否删除设备名称【%s】? ",
							licenseObject.get("label").toString()));
					dialog.setButton("确 定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									// Checks whether a fetch or another action still has a live
									// thread; if so, it only shows a message and the dialog stays
									// open.
									if (mSettingLicenseThread != null) {
										ServiceUtil.sendMessageState(
												getActivity(), "info",
												"正在运行,请稍后重试.");
									} else {
										Runnable runnable = new Runnable() {

											@Override
											public void run() {

												// Runs on the background thread. The dialog is
												// dismissed only on success, and code 2 is sent
												// whatever the outcome.
												boolean isDelete = LicenseAction.Instance
														.removeCertification(name);
												if (isDelete) {
													ServiceUtil
															.sendMessageState(
																	getActivity(),
																	"info",
																	"移除【"
																			+ licenseObject
																					.get("key")
																					.toString()
																			+ "】授权成功");
													dialog.dismiss();
												} else {
													ServiceUtil
															.sendMessageState(
																	getActivity(),
																	"info",
																	"移除【"
																			+ licenseObject
																					.get("key")
																					.toString()
																			+ "】授权失败");
												}

												Message message = mUIHander
														.obtainMessage();
												message.obj = isDelete;
												message.what = 2;
												mUIHander.sendMessage(message);
											}
										};

										startThread();
										mSettingLicenseHandler.post(runnable);
									}
								}
							});
					dialog.setButton2("取 消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
		}
	};

	/**
	 * Date string shared by the authorize dialog's picker and radio listeners and read by the
	 * background Runnable when the confirm button runs, so the value used is the last one written.
	 */
	private String dateTime;

	@SuppressLint("SimpleDateFormat")
	View.OnClickListener onSuthorizeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				@SuppressWarnings("unchecked")
				final HashMap<String, Object> licenseObject = (HashMap<String, Object>) licenseListAdapter
						.getItem(Integer.valueOf(v.getTag().toString()));

				final String name = licenseObject.get("name").toString();
				String endtime = licenseObject.get("endtime").toString();

				final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity());
				dialog.show();
				dialog.setCancelable(false);
				dialog.setTitle("设置授权时间");
				dialog.setIcon(R.drawable.zyt_license);

				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.zyt_layout_setting_license_time, null);
				final RadioGroup radioGroup = (RadioGroup) view
						.findViewById(R.id.radioGroup);
				RadioButton radioButton2 = (RadioButton) view
						.findViewById(R.id.radioButton2);
				final DatePicker mDatePicker = (DatePicker) view
						.findViewById(R.id.datePicker);
				Calendar cal = Calendar.getInstance();
				int currentYear = cal.get(Calendar.YEAR);
				int currentMonth = cal.get(Calendar.MONTH);
				int currentDay = cal.get(Calendar.DAY_OF_MONTH);
				// An existing end date other than "永久" or "未授权" is parsed as yyyy-MM-dd. It seeds
				// the picker, and the picker is shown with radioButton2 checked; otherwise the
				// picker starts at today.
				if (!endtime.equalsIgnoreCase("永久")
						&& !endtime.equalsIgnoreCase("未授权")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					try {
						date = sdf.parse(endtime);
					} catch (ParseException e) {

					}
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					currentYear = calendar.get(Calendar.YEAR);
					currentMonth = calendar.get(Calendar.MONTH);
					currentDay = calendar.get(Calendar.DAY_OF_MONTH);
					radioButton2.setChecked(true);
					mDatePicker.setVisibility(View.VISIBLE);
				}
				mDatePicker.init(currentYear, currentMonth, currentDay,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// monthOfYear is 0-based, so 1 is added and single digits are
								// zero-padded; for example, monthOfYear 2 and dayOfMonth 5 give
								// "03" and "05".
								String _month = String.valueOf(monthOfYear + 1);
								if (_month.length() < 2) {
									_month = "0" + _month;
								}
								String _day = String.valueOf(dayOfMonth);
								if (_day.length() < 2) {
									_day = "0" + _day;
								}
								dateTime = new StringBuilder(String.valueOf(year)).append("-")
										.append(_month).append("-").append(_day).toString();

							}

						});
				// Captures the picker's starting date once, in the same padded form. This
				// snapshot, not a later pick, is what selecting radioButton2 restores.
				String _month = String.valueOf(mDatePicker.getMonth() + 1);
				if(_month.length()<2){
					_month = new StringBuilder("0").append(_month).toString();
				}
				String _day = String.valueOf(mDatePicker.getDayOfMonth());
				if(_day.length()<2){
					_day = new StringBuilder("0").append(_day).toString();
				}
				
				// Defaults to the fixed string 9999-12-30 and keeps it only when the current end
				// time is one of the two markers; otherwise the starting picker date replaces it.
				dateTime = "9999-12-30";
				final String data = new StringBuilder(String.valueOf(mDatePicker
						.getYear())).append("-").append(_month)
				.append("-").append(_day).toString();
				if (!endtime.equalsIgnoreCase("永久")
						&& !endtime.equalsIgnoreCase("未授权")) {
					dateTime = data;
				}
				// Picking radioButton1 hides the picker and sets dateTime back to 9999-12-30.
				// Picking the other button shows the picker and sets dateTime to the snapshot in
				// data, overwriting any date chosen before.
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								if (checkedId == R.id.radioButton1) {
									mDatePicker.setVisibility(View.GONE);
									dateTime = "9999-12-30";
								} else {
									mDatePicker.setVisibility(View.VISIBLE);
									dateTime = data;
								}

							}
						});
				dialog.setView(view);
				dialog.setButton("确 定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if (mSettingLicenseThread != null) {
									ServiceUtil.sendMessageState(
											getActivity(), "info",
											"正在运行,请稍后重试.");
								} else {
									Runnable runnable = new Runnable() {

										@Override
										public void run() {
											// Reads dateTime when the Runnable runs, sends code 3
											// with the result, and leaves the dialog open on
											// failure.
											boolean isLicense = LicenseAction.Instance
													.authorizeCertification(
															name, dateTime);
											if (isLicense) {
												ServiceUtil.sendMessageState(
														getActivity(), "info", "授权成功");
												dialog.dismiss();
											} else {
												ServiceUtil.sendMessageState(
														getActivity(), "info",
														"授权失败");
											}
											Message message = mUIHander
													.obtainMessage();
											message.obj = isLicense;
											message.what = 3;
											mUIHander.sendMessage(message);
										}
									};

									startThread();
									mSettingLicenseHandler.post(runnable);
								}
							}
						});
				dialog.setButton2("取 消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

			}
		}
	};

	/**
	 * Caches each row's child views so they are looked up only when a row is inflated.
	 */
	static class ViewHolder {
		TextView code;
		TextView key;
		TextView label;
		TextView endtime;
		TextView begintime;
		ImageButton _deleteButton;
		ImageButton _suthorizeButton;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Does the same as stopThread, so a thread still running when the fragment is destroyed
		// has its looper quit.
		if (mSettingLicenseThread != null) {
			mSettingLicenseThread.getLooper().quit();
			mSettingLicenseThread.interrupt();
			mSettingLicenseThread = null;
		}
	}

}
