/*
 * Shows security log entries for one date and one severity level, fetched through SystemAction.
 * onCreate reads the sub-title argument, builds the level options and creates a main-looper
 * handler. onCreateView binds the views, fills the date field with today's date and runs the first
 * query. getSecurityLog does each blocking fetch on a new HandlerThread and sends the result to
 * MainUIHander, which stops that thread and shows the entries through SecurityLogInfoAdapter. A
 * dialog offers the date and the six days before it, the spinner picks the level through getGrade,
 * and onDestroy stops any worker and clears the lists.
 */
package com.dalravex.smarthome.fragment;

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
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.SystemAction;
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

public class FragmentHomeSecurityLog extends Fragment {
	/**
	 * Sub-title text from the "label" argument; onCreate needs non-null arguments or it throws.
	 */
	private String labels;
	/**
	 * Worker for the latest query; set back to null once its result is handled or the fragment is
	 * destroyed.
	 */
	private HandlerThread mSecurityInfoThread;
	private Handler mSecurityInfoHandler;
	private Runnable mSecurityInfoRunnable;
	private MainUIHander mUIHander;
	private BootstrapButton mBackButton;
	private BootstrapButton mRefreshButton;
	private DalraVexSpinner mSpinnerGrade;

	/**
	 * Label of the chosen spinner row; it starts empty, so getGrade yields "" until the spinner
	 * reports a selection.
	 */
	private String selectedLabel = "";
	/**
	 * Level options from initData, each map holding "label" and "level"; it backs the spinner and
	 * is searched by getGrade.
	 */
	private List<HashMap<String, Object>> list;
	private List<HashMap<String, Object>> mSecurityInfoList;
	private SecurityLogInfoAdapter mSecurityLogInfoAdapter;
	private ProgressBar mProgressBar;
	private ListView mSecurityLogListView;
	private ListView mListView;
	private EditText mEditTextTime;
	/**
	 * Read once in onCreate, so the default date and every date list in the dialog count from that
	 * moment, not from when the dialog opens.
	 */
	private Calendar calendar;
	/**
	 * Rebuilt by getDate each time the dialog opens; entry i is shown in dialog row i.
	 */
	private List<String> strings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		labels = getArguments().getString("label");
		initData();
		calendar = Calendar.getInstance();
		// Bound to the main looper so handleMessage can touch views when results come from worker
		// threads.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	View.OnClickListener queryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same query as the refresh button: row "1", the date field's text and the level for
			// the spinner's label.
			getSecurityLog("1", mEditTextTime.getText().toString(), getGrade());
		}
	};

	View.OnClickListener dateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity(), true);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setTitle("请选择日期");
			View view=LayoutInflater.from(getActivity()).inflate(R.layout.zyt_layout_setting_equipment_find_equipment_popup, null);			
			mListView= (ListView) view.findViewById(R.id.zyt_listview);
			mListView = (ListView)view.findViewById(R.id.zyt_listview);
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setEmptyView(view.findViewById(R.id.zyt_empty));
			
			List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
				
			// Must run before the loop below, which reads the strings it rebuilds.
			getDate();
			
			for(int i=0;i<strings.size();i++){		
				addListViewItem(list,strings.get(i),"");
			}
			
			final HomeSecurityAdapter adapter = new HomeSecurityAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
			
			// Checks the row whose text equals the date field, ignoring case; the seven dates
			// differ, so at most one row matches, and none does if the field holds another date.
			for (int i = 0; i < adapter.getCount(); i++) {
				if(mEditTextTime.getText().toString().equalsIgnoreCase(strings.get(i))){
					mListView.setSelection(i);
					mListView.setItemChecked(i, true);
					mListView.setSelected(true);
					adapter.notifyDataSetChanged();
				}
			}
			
			// A tap only copies the picked date into the field; the list reloads when query or
			// refresh is pressed.
			mListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){				
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
	                    dialog.dismiss();
	                    Map<?, ?> item=(Map<?, ?>) parent.getAdapter().getItem(position);
	                    mEditTextTime.setText(item.get("label").toString());
					}				
				}				
			);
			dialog.setView(view);						
			dialog.setButton2("取 消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});	
		}
	};

	View.OnClickListener buttonRefreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			getSecurityLog("1", mEditTextTime.getText().toString(), getGrade());
		}
	};

	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStackImmediate();
		}
	};

	/**
	 * Pads to two digits for the yyyy-MM-dd text: 7 gives "07", 12 gives "12".
	 */
	private String formatTime(int t) {
		if (t >= 10) {
			return t + "";
		}
		return "0" + t;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.zyt_layout_home_security_log, container,false);

		TextView label = (TextView) view.findViewById(R.id.sub_title);
		label.setText(labels);

		mBackButton = (BootstrapButton) view.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		
		mProgressBar=(ProgressBar) view.findViewById(R.id.loading_load);

		mRefreshButton = (BootstrapButton) view.findViewById(R.id.buttonRefresh);
		mRefreshButton.setOnClickListener(buttonRefreshClickListener);
		mRefreshButton.setVisibility(View.VISIBLE);
		
		mSecurityLogListView = (ListView)view.findViewById(R.id.zyt_listview);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = 5;
		params.rightMargin = 5;
		mSecurityLogListView.setLayoutParams(params);
		mSecurityLogListView.setEmptyView(view.findViewById(R.id.zyt_empty));
		mSecurityLogListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		mEditTextTime = (EditText) view.findViewById(R.id.editTextTime);
		// Calendar.MONTH counts from 0, so 1 is added; a month index of 2 with day 5 gives
		// "-03-05".
		mEditTextTime.setText(calendar.get(Calendar.YEAR) + "-"
				+ formatTime(calendar.get(Calendar.MONTH) + 1) + "-"
				+ formatTime(calendar.get(Calendar.DAY_OF_MONTH)));
		
		BootstrapButton dateButton=(BootstrapButton)view.findViewById(R.id.dateButton);
		dateButton.setOnClickListener(dateClickListener);

		mSpinnerGrade = (DalraVexSpinner) view.findViewById(R.id.spinnerGrade);
		mSpinnerGrade.setPromptId(R.string.app_option);
		// The spinner shows the same maps that getGrade later searches, by their "label" key.
		ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(getActivity(),list,R.layout.zyt_layout_item_spinner,new String[]{"label"},new int[]{R.id.label});
		simpleAdapter.setDropDownViewResource(R.layout.zyt_layout_item_singlechecked);
		mSpinnerGrade.setAdapter(simpleAdapter);
		mSpinnerGrade.setSelected(true);
		// Row 0 is the entry whose level is "", so the default query passes an empty level.
		mSpinnerGrade.setSelection(0);
		mSpinnerGrade.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					HashMap<?, ?> item=(HashMap<?, ?>) parent.getAdapter().getItem(position);
					selectedLabel = item.get("label").toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			}
		);
		
		BootstrapButton queryButton = (BootstrapButton) view.findViewById(R.id.queryButton);
		queryButton.setOnClickListener(queryClickListener);		
		// First load runs as the view is built; selectedLabel may still be empty then, so getGrade
		// returns "".
		getSecurityLog("1", mEditTextTime.getText().toString(), getGrade());
		return view;
	}

	/**
	 * Scans list for a label equal to selectedLabel, ignoring case, and returns its "level"; a
	 * later match overrides an earlier one, and no match gives "". For example the "错误" row gives
	 * "error".
	 */
	private String getGrade() {
		String grade = "";
		for (int i = 0; i < list.size(); i++) {
			if (selectedLabel.equalsIgnoreCase(list.get(i).get("label")
					.toString())) {
				grade = list.get(i).get("level").toString();
			}
		}
		return grade;
	}

	class MainUIHander extends Handler {
		public MainUIHander(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is sent, by the runnable in getSecurityLog; msg.obj holds that
			// fetch's map.
			if (msg.what == 1) {
				mProgressBar.setVisibility(View.GONE);
				// Each query runs on its own HandlerThread, so its looper is quit once that query's
				// result arrives; an older query's thread was already quit by the newer query.
				if (mSecurityInfoThread != null && msg.arg1 == mSecurityInfoThread.getThreadId()) {
					mSecurityInfoThread.getLooper().quit();
					mSecurityInfoThread.interrupt();
					mSecurityInfoThread = null;
				}

				// The map must be non-null; an empty map or one without "log" gives an empty list,
				// which still replaces the adapter so old rows are cleared.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;

				List<HashMap<String, Object>> logs;
				if (hashMap.size() > 0) {
					if (hashMap.containsKey("log")) {
						logs = (List<HashMap<String, Object>>) hashMap.get("log");
					} else {
						logs = new ArrayList<HashMap<String, Object>>();
					}
				} else {
					logs = new ArrayList<HashMap<String, Object>>();
				}

				if (!TextUtils.isEmpty(logs.toString())) {
					mSecurityLogInfoAdapter = new SecurityLogInfoAdapter(getActivity(), logs);
					mSecurityLogListView.setAdapter(mSecurityLogInfoAdapter);
				}
			}
		}
	}

	/**
	 * Shows the progress bar, quits the previous worker, then starts a new HandlerThread and posts
	 * a runnable that fetches from SystemAction and sends a what = 1 message holding the map and
	 * the worker's thread id in arg1.
	 */
	private void getSecurityLog(final String row, final String date, final String level) {
		mProgressBar.setVisibility(View.VISIBLE);
		mSecurityInfoRunnable = new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> hashMaps = SystemAction.Instance.getSecurityLog(row, date, level);					
				Message message = mUIHander.obtainMessage();
				message.what = 1;
				message.obj = hashMaps;
				// HandlerThread.getThreadId returns the Process tid of that thread, so
				// handleMessage can compare this value with the current worker.
				message.arg1 = android.os.Process.myTid();
				mUIHander.sendMessage(message);
			}
		};
		// quit ends the old looper, but a runnable already running still finishes and its message
		// still reaches mUIHander.
		if (mSecurityInfoThread != null) {
			mSecurityInfoThread.quit();
		}
		mSecurityInfoThread = new HandlerThread("DalraVex.Setting.Security.Info");
		mSecurityInfoThread.start();
		// getLooper waits until the started thread has made its looper, so start must come before
		// it.
		mSecurityInfoHandler = new Handler(mSecurityInfoThread.getLooper());
		mSecurityInfoHandler.post(mSecurityInfoRunnable);
	}

	// 获取前7天的日期
	private void getDate() {
		strings = new ArrayList<String>();

		String c = calendar.get(Calendar.YEAR) + "-"
				+ formatTime(calendar.get(Calendar.MONTH) + 1) + "-"
				+ formatTime(calendar.get(Calendar.DAY_OF_MONTH));
		strings.add(c);
		for (int i = 0; i < 6; i++) {
			c = minusOneDay(c);
			strings.add(c);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String minusOneDay(String d) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(df.parse(d));
			cal.add(Calendar.DAY_OF_MONTH, -1);
			date.setTime(cal.getTimeInMillis());
		} catch (ParseException e) {
		}
		return df.format(date);
	}

	/**
	 * Shows log maps, reading "level", "label", "datetime" and "info"; it keeps the given list
	 * itself and copies nothing.
	 */
	class SecurityLogInfoAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;

		SecurityLogInfoAdapter(Context context,	List<HashMap<String, Object>> mSynchronousList) {
			super();
			this.context = context;
			list = mSynchronousList;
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
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		/**
		 * Reused rows keep the tag's holder; their colors and texts are reset for each position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows keep the tag's holder; their colors and texts are reset for each
			// position.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_home_security_log_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.info = (TextView) convertView.findViewById(R.id.info);
						
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();				
			}
			// Every log entry must carry a non-null "level", or toString throws here; ERROR
			// and FATAL rows are red, WARN rows yellow, others transparent.
			if(list.get(position).get("level").toString().equalsIgnoreCase(
					"ERROR") || list.get(position).get("level").toString().equalsIgnoreCase("FATAL")){
				holder.info.setBackgroundColor(Color.RED);
				holder.time.setBackgroundColor(Color.RED);
				holder.label.setBackgroundColor(Color.RED);
			}else if(list.get(position).get("level").toString().equalsIgnoreCase(
					"WARN")){
				holder.info.setBackgroundColor(Color.YELLOW);
				holder.time.setBackgroundColor(Color.YELLOW);
				holder.label.setBackgroundColor(Color.YELLOW);
			}else{
				holder.info.setBackgroundColor(Color.TRANSPARENT);
				holder.time.setBackgroundColor(Color.TRANSPARENT);
				holder.label.setBackgroundColor(Color.TRANSPARENT);
			}
			// String.valueOf turns a missing key into the text "null" rather than throwing.
			holder.label.setText(String.valueOf((list.get(position).get("label"))));
			holder.time.setText(String.valueOf((list.get(position).get("datetime"))));
			holder.info.setText(String.valueOf((list.get(position).get("info"))));
			return convertView;
		}
	}

	/**
	 * Holder shared by both adapters: SecurityLogInfoAdapter fills label, time and info,
	 * HomeSecurityAdapter fills labels.
	 */
	static class ViewHolder {
		TextView label;	
		CheckedTextView labels;
		TextView time;	
		TextView info;	
		ImageView image;
		boolean isSelete;		
	}
	

	/**
	 * The order here is the spinner order; the lowercase level strings are what getGrade passes on
	 * as the query level.
	 */
	public void initData() {
		list = new ArrayList<HashMap<String, Object>>();
		addListViewItem(list, "所有", "");
		addListViewItem(list, "信息", "info");
		addListViewItem(list, "错误", "error");
		addListViewItem(list, "警告", "warn");
		addListViewItem(list, "严重错误","fatal");
	}
	/**
	 * Adds a map with keys "label" and "level"; the date dialog uses it with an empty level.
	 */
	private void addListViewItem(List<HashMap<String, Object>> lst, String label, String level) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("label", label);
		map.put("level", level);
		lst.add(map);
	}
	
	/**
	 * Shows the dialog's dates as checkable rows and reads each row's check state from mListView,
	 * so mListView must be set before the adapter is used.
	 */
	public class HomeSecurityAdapter extends BaseAdapter{
		Context context;
		List<HashMap<String, Object>> list;
		public HomeSecurityAdapter(Context context,	List<HashMap<String, Object>> list) {
			super();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_item_singlechecked, null);
				holder = new ViewHolder();
				holder.labels = (CheckedTextView) convertView.findViewById(R.id.label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();				
			}			
			holder.labels.setText(list.get(position).get("label").toString());
			// In single-choice mode getCheckedItemPositions is non-null; it reflects
			// setItemChecked in the dialog's listener and taps on rows.
			if(mListView.getCheckedItemPositions().get(position)){
				holder.labels.setChecked(true);
		
			}else{
				holder.labels.setChecked(false);
			}
			return convertView;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops any worker still waiting; a message already sent still reaches the main-looper
		// handler.
		if (mSecurityInfoThread != null) {
			mSecurityInfoThread.getLooper().quit();
			mSecurityInfoThread.interrupt();
			mSecurityInfoThread = null;
		}

		if (mSecurityInfoList != null) {
			mSecurityInfoList.clear();
		}

		// Clearing list also empties the spinner's data, since the spinner adapter holds the same
		// list.
		if (list != null) {
			list.clear();
		}

		if (strings != null) {
			strings.clear();
		}
	}
}
