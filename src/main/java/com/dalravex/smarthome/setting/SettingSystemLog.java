/*
 * Shows a paged list of system log entries for one date and one grade level, plus a dialog for
 * picking the date. Every fetch goes through getSystemLog, which calls SystemAction on a fresh
 * HandlerThread and posts the resulting map to MainUIHander on the main looper with a code: 1
 * means display the rows, 2 means go to the next page, 3 means go to the last page. Codes 2 and 3
 * only compute the target page from row_count and row_list, then fetch again with code 1. The
 * fields page, row_count and row_list are shared by the buttons and the handler. A non-null
 * mSystemInfoThread marks a fetch in progress, so only one fetch runs at a time.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexDialog2;
import com.dalravex.smarthome.widget.DalraVexSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingSystemLog extends Fragment {
	private DalraVexSpinner mSpinnerGrade;
	private ListView mSystemLogListView;
	/**
	 * Worker thread for the current fetch. It is non-null only while a fetch is pending, and
	 * getSystemLog refuses to start another while it is set.
	 */
	private HandlerThread mSystemInfoThread;
	/**
	 * Grade options for the spinner. Each map holds a display "label" and the "level" value that
	 * is sent with the query.
	 */
	private List<HashMap<String, Object>> list;
	private EditText mEditTextTime;
	private Handler mSystemInfoHandler;
	private TextView mEmptyTextView;
	private SystemLogInfoAdapter mSystemLogInfoAdapter;
	private Calendar calendar;
	private View mProgressBar;
	private ListView mListView;
	/**
	 * Label of the chosen spinner entry, which getGrade maps back to a level. While it is still
	 * empty no label matches, so the level is empty, the same level the first entry carries.
	 */
	private String selectedGradeLabel = "";
	private String labels;
	private MainUIHander mUIHander;
	/**
	 * Rows per page, as reported with each result. It is the divisor in every page calculation.
	 */
	private int row_list;
	/**
	 * Total number of matching rows, as reported with each result.
	 */
	private int row_count;
	/**
	 * One-based current page. It is briefly 0 when a result has no rows, until the display branch
	 * resets it to 1.
	 */
	private int page;
	private TextView pageCountTextView;
	/**
	 * Today and the six previous days as yyyy-MM-dd strings, filled by getDate each time the date
	 * dialog opens.
	 */
	private List<String> strings;

	/**
	 * Runs on the main looper, so every view update for a fetch result happens on the UI thread.
	 */
	class MainUIHander extends Handler {

		public MainUIHander(Looper looper) {
			super(looper);
		}

		/**
		 * msg.obj is the map returned by SystemAction. A non-empty map must hold Integer
		 * "row_count" and "row_list", or unboxing them throws.
		 */
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<HashMap<String, Object>> logs;
			// A result means the worker thread is done. Quitting it and setting it to null clears
			// the busy flag, which must happen before codes 2 and 3 start their follow-up fetch.
			if (mSystemInfoThread != null) {
				mSystemInfoThread.getLooper().quit();
				mSystemInfoThread.interrupt();
				mSystemInfoThread = null;
			}
			if (msg.what == 1) {
				mProgressBar.setVisibility(View.GONE);
				HashMap<String, Object> hashMaps = (HashMap<String, Object>) msg.obj;
				if (hashMaps.size() > 0) {
					row_count = (Integer) hashMaps.get("row_count");
					row_list = (Integer) hashMaps.get("row_list");
					// With no matching rows the label reads "0/N" instead of naming a page.
					if (row_count == 0) {
						page = 0;
					}
					pageCountTextView.setText(getPageNum(row_count, row_list, page));
					if (hashMaps.containsKey("log")) {
						logs = (List<HashMap<String, Object>>) hashMaps.get("log");
					} else {
						logs = new ArrayList<HashMap<String, Object>>();
					}
				} else {
					// An empty result gets a zero-row state. row_list is set to 2 so getPageNum
					// divides by a nonzero value, and the label reads "0/0".
					row_count = 0;
					row_list = 2;
					page = 0;
					pageCountTextView.setText(getPageNum(row_count, row_list, page));
					logs = new ArrayList<HashMap<String, Object>>();
				}
				if (!TextUtils.isEmpty(logs.toString())) {
					// This runs after the label has been drawn, so the label may show 0 while
					// later navigation treats the view as page 1.
					if(page == 0) {
						page = 1;
					} 
					// A new adapter is built for every displayed result and is not reused.
					mSystemLogInfoAdapter = new SystemLogInfoAdapter(getActivity(), logs);
					mSystemLogListView.setAdapter(mSystemLogInfoAdapter);
					mEmptyTextView.setText(R.string.app_no_content);
				}
			} else if(msg.what == 2) {
				HashMap<String, Object> hashMaps = (HashMap<String, Object>) msg.obj;
				if (hashMaps.size() > 0) {
					row_count = (Integer) hashMaps.get("row_count");
					row_list = (Integer) hashMaps.get("row_list");
					int pageNum;
					// This is ceiling division for the page count. For example, 25 rows at 10 per
					// page gives 2 with a remainder, so 3 pages. A row_list of 0 would throw
					// ArithmeticException.
					if(row_count % row_list == 0) {
						pageNum = row_count / row_list;
					} else {
						pageNum = row_count / row_list + 1;
					}
					
					// If the user is already on the last page, nothing more is fetched and an info
					// notice is shown.
					if(page == pageNum) {
						mProgressBar.setVisibility(View.GONE);
						ServiceUtil.sendMessageState(getActivity(), "info", "已经是最后一页了。");
					} else if(pageNum == 0) {
						mProgressBar.setVisibility(View.GONE);
						getSystemLog("1", mEditTextTime.getText().toString(), getGrade(), "");
					} else {
						// The next page starts at row page*row_list+1. For example, from page 2 at
						// 10 per page the fetch starts at row 21, and page becomes 3 before that
						// result arrives, so the label shows 3.
						getSystemLog(String.valueOf(page * row_list + 1), mEditTextTime.getText().toString(), getGrade(), "");
						page = page + 1;
					}
				} 
			} else if(msg.what == 3) {
				HashMap<String, Object> hashMaps = (HashMap<String, Object>) msg.obj;
				if (hashMaps.size() > 0) {
					row_count = (Integer) hashMaps.get("row_count");
					row_list = (Integer) hashMaps.get("row_list");
					int pageNum;
					if(row_count % row_list == 0) {
						pageNum = row_count / row_list;
					} else {
						pageNum = row_count / row_list + 1;
					}
					// Jumps straight to the last page. For example, 25 rows at 10 per page gives
					// page 3, and the fetch starts at row (3-1)*10+1 = 21.
					page = pageNum;
					getSystemLog(String.valueOf((page - 1) * row_list + 1), mEditTextTime.getText().toString(), getGrade(), "");
				} 
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments holding "label", which becomes the subtitle
		// text.
		labels = getArguments().getString("label");
		calendar = Calendar.getInstance();
		// Binds the handler to the main looper so results posted from the worker thread reach the
		// views safely.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
		page = 1;
		initData();
	}

	/**
	 * Builds six grade entries. The first has an empty level, which is what a query for every
	 * grade sends.
	 */
	public void initData() {
		list = new ArrayList<HashMap<String, Object>>();
		addListViewItem(list, "所有", "");
		addListViewItem(list, "信息", "info");
		addListViewItem(list, "错误", "error");
		addListViewItem(list, "警告", "warn");
		addListViewItem(list, "调试", "debug");
		addListViewItem(list, "严重错误", "fatal");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zyt_layout_setting_system_log, container, false);
		TextView label = (TextView) view.findViewById(R.id.sub_title);
		label.setText(labels);
		BootstrapButton mRefreshButton = (BootstrapButton) view.findViewById(R.id.buttonRefresh);
		mRefreshButton.setOnClickListener(buttonRefreshClickListener);
		mRefreshButton.setVisibility(View.VISIBLE);
		mProgressBar = view.findViewById(R.id.loading_load);
		mSystemLogListView = (ListView) view.findViewById(R.id.zyt_listview);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// LayoutParams margins are in pixels, not density-independent units.
		params.leftMargin = 5;
		params.rightMargin = 5;
		mSystemLogListView.setLayoutParams(params);
		mEmptyTextView = (TextView) view.findViewById(R.id.zyt_empty);
		// The list shows mEmptyTextView while it has no rows. Its text switches between the
		// searching message and the no-content string.
		mSystemLogListView.setEmptyView(mEmptyTextView);
		mSystemLogListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mEditTextTime = (EditText) view.findViewById(R.id.editTextTime);
		// Fills the field with today in yyyy-MM-dd form. Calendar.MONTH is zero-based, hence the
		// +1, and formatTime pads 3 to "03".
		mEditTextTime.setText(calendar.get(Calendar.YEAR) + "-" + formatTime(calendar.get(Calendar.MONTH) + 1) + "-" + formatTime(calendar.get(Calendar.DAY_OF_MONTH)));
		BootstrapButton dateButton = (BootstrapButton) view.findViewById(R.id.dateButton);
		dateButton.setOnClickListener(dateClickListener);

		mSpinnerGrade = (DalraVexSpinner) view.findViewById(R.id.spinnerGrade);
		mSpinnerGrade.setPromptId(R.string.app_option);
		ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(getActivity(), list, R.layout.zyt_layout_item_spinner, new String[] { "label" }, new int[] { R.id.label });
		simpleAdapter.setDropDownViewResource(R.layout.zyt_layout_item_singlechecked);
		mSpinnerGrade.setAdapter(simpleAdapter);
		// 设置默认选项和监听器
		mSpinnerGrade.setSelected(true);
		mSpinnerGrade.setSelection(0);
		// Choosing a grade only records its label. Nothing is fetched until query, refresh or a
		// paging button is pressed.
		mSpinnerGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectedGradeLabel = ((Map<String, String>) ((AdapterView<?>) arg0).getAdapter().getItem(arg2)).get("label").toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		pageCountTextView = (TextView) view.findViewById(R.id.page);

		// Each paging button carries a tag string that buttonClickListener branches on.
		BootstrapButton buttonFirst = (BootstrapButton) view.findViewById(R.id.buttonFirst);
		buttonFirst.setOnClickListener(buttonClickListener);
		buttonFirst.setTag("first");
		BootstrapButton buttonUp = (BootstrapButton) view.findViewById(R.id.buttonUp);
		buttonUp.setOnClickListener(buttonClickListener);
		buttonUp.setTag("up");
		BootstrapButton buttonNext = (BootstrapButton) view.findViewById(R.id.buttonNext);
		buttonNext.setOnClickListener(buttonClickListener);
		buttonNext.setTag("next");
		BootstrapButton buttonLast = (BootstrapButton) view.findViewById(R.id.buttonLast);
		buttonLast.setOnClickListener(buttonClickListener);
		buttonLast.setTag("last");
		
		BootstrapButton queryButton = (BootstrapButton) view.findViewById(R.id.queryButton);
		queryButton.setOnClickListener(queryClickListener);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads from row 1, the first page, each time the fragment starts, using the date field
		// and the chosen grade.
		page = 1;
		getSystemLog("1", mEditTextTime.getText().toString(), getGrade(), "");
	}

	/**
	 * Scans the options case-insensitively for the chosen label. The last match wins, and no match
	 * yields the empty level.
	 */
	private String getGrade() {
		String grade = "";
		for (int i = 0; i < list.size(); i++) {
			if (selectedGradeLabel.equalsIgnoreCase(list.get(i).get("label").toString())) {
				grade = list.get(i).get("level").toString();
			}
		}
		return grade;
	}

	/**
	 * Zero-pads to two digits, so 7 becomes "07" and 12 stays "12".
	 */
	private String formatTime(int t) {
		return t >= 10 ? "" + t : "0" + t;
	}

	/**
	 * Restarts at page 1 with the date and grade as they stand now.
	 */
	OnClickListener queryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			page = 1;
			getSystemLog("1", mEditTextTime.getText().toString(), getGrade(), "");
		}
	};
	
	OnClickListener buttonRefreshClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			page = 1;
			getSystemLog("1", mEditTextTime.getText().toString(), getGrade(), "");
		}
	};
	
	OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			String tag = (String) view.getTag();
			if(tag.equalsIgnoreCase("first")) {
				page = 1;
				getSystemLog("1", mEditTextTime.getText().toString(), getGrade(), "");
			} else if(tag.equalsIgnoreCase("up")) {
				// Shows an info notice on the first page instead of fetching.
				if(page == 1) {
					ServiceUtil.sendMessageState(getActivity(), "info", "已经是首页了。");
				} else {
					page = page - 1;
					if(page == 1) {
						getSystemLog(String.valueOf(1), mEditTextTime.getText().toString(), getGrade(), "");
					} else {
						// Uses the already decremented page. For example, going from 3 to 2 at 10
						// per page fetches from row (2-1)*10+1 = 11.
						getSystemLog(String.valueOf((page - 1) * row_list + 1), mEditTextTime.getText().toString(), getGrade(), "");
					}
				}
			} else if(tag.equalsIgnoreCase("next")) {
				// Next and last fetch row 1 only to learn the current row_count and row_list. The
				// tag selects code 2 or 3, whose handler branch then issues the real page fetch.
				getSystemLog("1", mEditTextTime.getText().toString(), getGrade(), tag);
			} else if(tag.equalsIgnoreCase("last")) {
				getSystemLog("1", mEditTextTime.getText().toString(), getGrade(), tag);
			}
		}
	};
	
	/**
	 * Returns "current/total" using ceiling division. For example, (25, 10, 2) gives "2/3", and a
	 * row_list of 0 throws ArithmeticException.
	 */
	public String getPageNum(int row_count, int row_list, int page){
		String pages;
		String pageNum;
		if(row_count % row_list == 0) {
			pageNum = String.valueOf(row_count / row_list);
		} else {
			pageNum = String.valueOf(row_count / row_list + 1);
		}
		pages = String.valueOf(page);
		return pages + "/" + pageNum;
	}
	
	/**
	 * row is a one-based start row as a string. name ("next", "last" or anything else) selects
	 * message code 2, 3 or 1 for the handler.
	 */
	private void getSystemLog(final String row, final String date, final String level, final String name) {
		mProgressBar.setVisibility(View.VISIBLE);
		mEmptyTextView.setText("正在查找中,请稍后...");
		// While a fetch is pending, an info notice is shown and this request is dropped, not
		// queued.
		if (mSystemInfoThread != null) {
			ServiceUtil.sendMessageState(getActivity(), "info", "正在执行操作，请稍后再试。");
		} else {
			final Runnable mSecurityInfoRunnable = new Runnable() {
				@Override
				public void run() {
					// The SystemAction call blocks this worker thread and not the UI.
					HashMap<String, Object> hashMaps = SystemAction.Instance.getSystemLog(row, date, level);
					Message message = mUIHander.obtainMessage();
					if(name.equalsIgnoreCase("next")) {
						message.what = 2;
					} else if(name.equalsIgnoreCase("last")) {
						message.what = 3;
					} else {
						message.what = 1;
					}
					message.obj = hashMaps;
					mUIHander.sendMessage(message);
				}
			};

			// Each fetch starts its own thread. The handler's code-1 to code-3 processing or
			// onDestroy quits it.
			mSystemInfoThread = new HandlerThread("DalraVex.Setting.System.Log");
			mSystemInfoThread.start();
			mSystemInfoHandler = new Handler(mSystemInfoThread.getLooper());
			mSystemInfoHandler.post(mSecurityInfoRunnable);
		}
	}

	/**
	 * Builds seven dates, newest first. For example, if today is the 3rd, the list covers the 3rd
	 * back through six days before it.
	 */
	private void getDate() {
		strings = new ArrayList<String>();
		String date = calendar.get(Calendar.YEAR) + "-" + formatTime(calendar.get(Calendar.MONTH) + 1) + "-" + formatTime(calendar.get(Calendar.DAY_OF_MONTH));
		strings.add(date);
		for (int i = 0; i < 6; i++) {
			date = minusOneDay(date);
			strings.add(date);
		}
	}

	/**
	 * Parses d as yyyy-MM-dd and returns the day before in the same form. If parsing fails, the
	 * exception is swallowed and the current date is returned.
	 */
	@SuppressLint("SimpleDateFormat")
	public String minusOneDay(String d) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// Steps back one calendar day, so a daylight-saving change does not skip or repeat a day.
			Calendar cal = Calendar.getInstance();
			cal.setTime(df.parse(d));
			cal.add(Calendar.DAY_OF_MONTH, -1);
			date.setTime(cal.getTimeInMillis());
		} catch (ParseException e) {
		}
		return df.format(date);
	}

	OnClickListener dateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity(), true);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setTitle("请选择日期");
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.zyt_layout_setting_equipment_find_equipment_popup, null);
			mListView = (ListView) view.findViewById(R.id.zyt_listview);
			mListView = (ListView) view.findViewById(R.id.zyt_listview);
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setEmptyView(view.findViewById(R.id.zyt_empty));

			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// The date list is rebuilt each time the dialog opens, so it follows the current day.
			getDate();
			for (int i = 0; i < strings.size(); i++) {
				addListViewItem(list, strings.get(i), "");
			}

			SystemLogAdapter adapter = new SystemLogAdapter(getActivity(), list);
			mListView.setAdapter(adapter);

			// Checks the row equal to the date field. If the field holds a date outside the seven
			// listed, no row is checked.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (mEditTextTime.getText().toString().equalsIgnoreCase(strings.get(i))) {
					mListView.setSelection(i);
					mListView.setItemChecked(i, true);
					mListView.setSelected(true);
					adapter.notifyDataSetChanged();
				}
			}

			// Picking a date closes the dialog and fills the field. The log is reloaded only by
			// query, refresh or paging.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					dialog.dismiss();
					Map<String, String> map = (Map<String, String>) ((AdapterView<?>) arg0).getAdapter().getItem(arg2);
					mEditTextTime.setText(map.get("label").toString());
				}
			});
			dialog.setView(view);
			dialog.setButton2("取 消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		}
	};

	/**
	 * The checkmark state comes from mListView's checked positions, so this adapter depends on
	 * mListView being the dialog's list.
	 */
	public class SystemLogAdapter extends BaseAdapter {
		List<HashMap<String, Object>> list;
		Context context;

		public SystemLogAdapter(Context context, List<HashMap<String, Object>> list) {
			this.list = list;
			this.context = context;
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
			LayoutInflater inflater = null;
			ViewHolder holder;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.zyt_layout_item_singlechecked, null);
				holder = new ViewHolder();
				holder.labels = (CheckedTextView) convertView.findViewById(R.id.label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.labels.setText(list.get(position).get("label").toString());
			if (mListView.getCheckedItemPositions().get(position)) {
				holder.labels.setChecked(true);
			} else {
				holder.labels.setChecked(false);
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters. The date adapter uses labels, and the log adapter uses label, time
	 * and info.
	 */
	static class ViewHolder {
		CheckedTextView labels;
		boolean isSelete;
		TextView label;
		TextView time;
		TextView info;
		ImageView image;

	}

	/**
	 * Stops any pending worker looper and empties the option and date lists.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSystemInfoThread != null) {
			mSystemInfoThread.getLooper().quit();
			mSystemInfoThread.interrupt();
			mSystemInfoThread = null;
		}
		if (list != null) {
			list.clear();
		}
		if (strings != null) {
			strings.clear();
		}
	}

	/**
	 * Each map gets a "label" key and a "level" key. Date entries pass an empty level.
	 */
	private void addListViewItem(List<HashMap<String, Object>> lst, String label, String level) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("label", label);
		map.put("level", level);
		lst.add(map);
	}

	/**
	 * Each row map must contain "level", "label", "datetime" and "info", since every one is read
	 * with toString.
	 */
	class SystemLogInfoAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;

		SystemLogInfoAdapter(Context context, List<HashMap<String, Object>> mSynchronousList) {
			this.context = context;
			this.list = mSynchronousList;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		/**
		 * Colors the whole row by level, case-insensitively: error and fatal in red, warn in
		 * yellow, debug in green, and any other level transparent.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = null;
			ViewHolder holder;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.zyt_layout_home_security_log_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reused rows keep the tag's holder; their colors are set again for each position.
			if (list.get(position).get("level").toString().equalsIgnoreCase("ERROR") ||
					list.get(position).get("level").toString().equalsIgnoreCase("FATAL")) {
				holder.info.setBackgroundColor(Color.RED);
				holder.time.setBackgroundColor(Color.RED);
				holder.label.setBackgroundColor(Color.RED);
			} else if(list.get(position).get("level").toString().equalsIgnoreCase("WARN")) {
				holder.info.setBackgroundColor(Color.YELLOW);
				holder.time.setBackgroundColor(Color.YELLOW);
				holder.label.setBackgroundColor(Color.YELLOW);
			} else if(list.get(position).get("level").toString().equalsIgnoreCase("DEBUG")) {
				holder.info.setBackgroundColor(Color.GREEN);
				holder.time.setBackgroundColor(Color.GREEN);
				holder.label.setBackgroundColor(Color.GREEN);
			} else {
				holder.info.setBackgroundColor(Color.TRANSPARENT);
				holder.time.setBackgroundColor(Color.TRANSPARENT);
				holder.label.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.label.setText(list.get(position).get("label").toString());
			holder.time.setText(list.get(position).get("datetime").toString());
			holder.info.setText(list.get(position).get("info").toString());
			return convertView;
		}
	}
}
