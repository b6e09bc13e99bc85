/*
 * Shows and edits the scheduled timer ("clock") of one device, given as fragment arguments, and
 * sends changes to the server through EquipmentClockAction. When the clock argument is "0" only an
 * add button shows, and adding creates a timer; otherwise the timer is fetched by name. Each
 * server call runs on its own one-shot HandlerThread and posts a coded reply to MainUIHandler on
 * the main looper, which updates the shared mClockEquipment and the screen. The list rows are
 * prebuilt Views kept in mViewObjects: three fixed rows (enable, repeat weekdays, and a third)
 * followed by one row per time action. The dialogs edit mClockEquipment in memory only; nothing
 * reaches the server until Save sends the whole timer.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCClockEquipment;
import com.solrono.assistance.DCClockItem;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.client.EquipmentClockAction;
import com.dalravex.smarthome.equipment.setting.AbstractEquipmentSettingFragment;
import com.dalravex.smarthome.equipment.setting.AbstractEquipmentSettingFragment.OnSettingChangeListener;
import com.dalravex.smarthome.utils.AlertDialogUtil;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import dalravex.assistance.R;

@SuppressLint("SimpleDateFormat") 
public class SettingClock extends Fragment {
	
	private ListView mListView;
	/**
	 * Control payload (device action) for the time action being edited; filled from the item, set
	 * by the device button's change listener, and written into the item on OK.
	 */
	private ControlXML mAttr;
	/**
	 * Copy of the device the timer controls; stays null unless showClockContent resolves it, and
	 * while null the time dialog shows no device-action control.
	 */
	private DCEquipment mEquipment;
	private String label;
	private TextView label2;
	private LinearLayout mContent;
	private String clock;
	private String clockInfos;
	private HandlerThread mSaveClockThread;
	private Handler mSaveClockHander;
	private Runnable mSaveClockRunnable;
	private HandlerThread mAddClockThread;
	private Handler mAddClockHander;
	private Runnable mAddClockRunnable;
	private HandlerThread mGetClockThread;
	private Handler mGetClockHander;
	private Runnable mGetClockRunnable;
	private String name;
	private TextView mTextViewLabel;
	private BootstrapButton mButtonAdd;
	private BootstrapButton mButtonAddTime;
	private BootstrapButton mButtonSave;
	/**
	 * List position of the last clicked row; the edit path of onOkTimeAddListener derives the time
	 * action from it as position minus 3.
	 */
	private int mSelectPosition = -1;
	/**
	 * Guard set at the start of click handlers and cleared before they return, so a second click
	 * arriving while one is being handled is ignored.
	 */
	private boolean isRun = false;
	private TimePicker mTimePicker;
	private DatePicker mDatePicker;
	/**
	 * True when the timer repeats on weekdays (times shown as "HH:mm"); false when it has no
	 * weekdays, in which case each time action carries a date and is shown as "yyyy-MM-dd HH:mm".
	 */
	private Boolean mIsNotWeek = true;
	int mType;
	/**
	 * Last hour and minute seen by the time picker listener, used to tell a one-step minute change
	 * from a jump.
	 */
	private int mOldMinute;
	private int mOldHour;
	/**
	 * Cleared just before the listener calls setCurrentMinute itself, so the callback that call
	 * triggers only records the minute instead of snapping again.
	 */
	private Boolean mOnIsChanage = true;
	private HandlerThread mCloseClockThread;
	private Handler mCloseClockHander;
	private Runnable mCloseClockRunnable;
	private ConfigManager mConfigManager;
	private View mOperButton;
	private DCClockEquipment mClockEquipment;
	private SettingListAdapter mSettingListAdapter;
	private MainUIHandler mUIHander;
	/**
	 * Weekday labels Monday to Sunday; index i stands for weekday number i + 1 in the stored weeks
	 * string.
	 */
	private static CharSequence[] cnNumbers={"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
    /**
     * Row views handed to the adapter: indices 0 to 2 are the fixed rows, index 3 and up map to
     * time actions in list order.
     */
    private List<View> mViewObjects;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle is read without a null check, so the fragment must be created with
		// arguments holding these keys.
		Bundle bundle = getArguments();
		this.name = bundle.getString("name");
		this.mType = bundle.getInt("mType");
		this.label = bundle.getString("label");
		this.clock = bundle.getString("clock");
		this.clockInfos = bundle.getString("clockInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zyt_layout_setting_clock,
				container, false);
		mTextViewLabel = (TextView) view.findViewById(R.id.label);
		mTextViewLabel.setText(label);
		TextView label3 = (TextView) view.findViewById(R.id.label3);
		// append adds the info text after whatever the layout already shows in this view.
		label3.append(clockInfos);
		label2 = (TextView) view.findViewById(R.id.label2);
		mContent = (LinearLayout) view.findViewById(R.id.content);
		mButtonAdd = (BootstrapButton) view.findViewById(R.id.buttonAdd);
		mButtonAdd.setOnClickListener(buttonAddOnClickListener);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mButtonAddTime = (BootstrapButton) view.findViewById(R.id.buttonAddTime);
		mButtonSave = (BootstrapButton) view.findViewById(R.id.buttonSave);
		mButtonAddTime.setOnClickListener(onAddTimeClickListener);
		mButtonSave.setOnClickListener(onSaveTimeClickListener);
		mUIHander = new MainUIHandler(getActivity().getMainLooper());
		// "0" means the device has no timer yet, so only the add prompt is shown; any other value
		// fetches the existing timer by the device name.
		if(clock.equalsIgnoreCase("0")){
			mButtonAdd.setText("添加");
			label2.setVisibility(TextView.VISIBLE);
			mContent.setVisibility(LinearLayout.GONE);
		}else{
			mButtonAdd.setVisibility(BootstrapButton.GONE);
			label2.setVisibility(TextView.GONE);
			mContent.setVisibility(LinearLayout.VISIBLE);
			getEquipmentClock(name);
		}
		return view;
	}
	
	/**
	 * Fetches the timer on a fresh thread and replies with code 2, whose handler stores the result
	 * and builds the list; the name is the device name or the name returned by the add call.
	 */
	public void getEquipmentClock(final String mName){
		mGetClockThread = new HandlerThread("DalraVex.Get.Clock");
		mGetClockThread.start();
		mGetClockHander = new Handler(mGetClockThread.getLooper());
		mGetClockRunnable = new Runnable() {
			@Override
			public void run() {
				DCClockEquipment mClockEquipment = EquipmentClockAction.Instance.getEquipmentClock(mName);
				Message message = mUIHander.obtainMessage();
				message.obj = mClockEquipment;
				message.what = 2;
				mUIHander.sendMessage(message);
				// The runnable runs on the HandlerThread, so this quits that thread's own looper
				// and the thread ends after one request.
				Looper.myLooper().quit();
			}
		};
		mGetClockHander.post(mGetClockRunnable);
	}

	protected void showClockContent(DCClockEquipment mClockEquipment) {
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
		// Only timers of type empty or "0" are tied to a device; for those the device is looked up
		// by the timer's fname and copied, which enables the device-action control in the time
		// dialog.
		if (TextUtils.isEmpty(mClockEquipment.getType()) || mClockEquipment.getType().equalsIgnoreCase("0")) {
			mEquipment = mConfigManager.getDeviceConfig().getEquipmentByName(mClockEquipment.getFname()).copy();
			String haid = mEquipment.getHaid();
			if (TextUtils.isEmpty(haid)) {
				SCControlEquipment controlEquipment = mConfigManager.getSysConfig().getControlEquipmentByName(mEquipment.getControlequipmentname());
				if (!controlEquipment.empty())
					haid = controlEquipment.getHaid();
			}
		}
		// Building the adapter rebuilds every row from mClockEquipment and resets mIsNotWeek from
		// its weekdays.
		mSettingListAdapter = new SettingListAdapter();
		mListView.setAdapter(mSettingListAdapter);
		mListView.setOnItemClickListener(onClockEquipmentItemClickListener);
	}
	
	class MainUIHandler extends Handler{
		MainUIHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// Reply codes are 1 for add (obj is the new clock name, empty on failure), 2 for fetch
			// (the clock, or null), 3 for the enable toggle and 4 for save (Boolean). Each
			// operation runs on a one-shot HandlerThread, which quits its own looper once its reply
			// is sent.
			if(msg.what == 1){
				mAddClockThread = null;
				mButtonAdd.setVisibility(BootstrapButton.GONE);
				label2.setVisibility(TextView.GONE);
				mContent.setVisibility(LinearLayout.VISIBLE);
				// The add call's reply is the new timer's name; an empty name means the add
				// failed, so the add prompt is restored.
				String mName = (String)msg.obj;
				if(!TextUtils.isEmpty(mName)){
					getEquipmentClock(String.valueOf(mName));
				}else{
					ServiceUtil.sendMessageState(getActivity(), "info", "添加失败，请检查网络");
					mButtonAdd.setText("添加");
					label2.setVisibility(TextView.VISIBLE);
					mContent.setVisibility(LinearLayout.GONE);
				}
			}else if(msg.what == 2){
				mGetClockThread = null;
				mClockEquipment = (DCClockEquipment)msg.obj;
				if(mClockEquipment != null){
					mTextViewLabel.setText(mClockEquipment.getLabel());
					showClockContent(mClockEquipment);
				}else{
					ServiceUtil.sendMessageState(getActivity(), "info", "添加失败，请检查网络");
				}
			}else if(msg.what == 3){
				mCloseClockThread = null;
				// obj is the server result of the enable request and the bundle holds the
				// requested state; the local flag and the row-0 icon change only when the server
				// reports success.
				boolean isChecked = (Boolean)msg.obj;
				boolean b = msg.getData().getBoolean("isChecked");
				if(isChecked){
					mClockEquipment.setEnable(b);
					mSettingListAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == 4){
				mSaveClockThread = null;
				// The fragment may have been detached while saving, in which case there is no
				// activity to broadcast through.
				if (getActivity() == null)
					return;
				boolean isOk = (Boolean)msg.obj;
				if(isOk){
					// Tells listeners to refresh the timer list for this device name and type.
					Intent intent = new Intent("dalravex.setting.clock.refresh");
					intent.putExtra("names", mClockEquipment.getFname().toString());
					intent.putExtra("mType", mType);
					getActivity().sendBroadcast(intent);
					ServiceUtil.sendMessageState(getActivity(), "info", "保存成功");			
				}else{
					ServiceUtil.sendMessageState(getActivity(), "info", "保存失败");
				}
			}
		}
	}
	
	/**
	 * @Fields onSaveTimeClickListener : 保存计时配置信息
	 */
	OnClickListener onSaveTimeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sends the whole in-memory timer, with all edits made in the dialogs, and replies
			// with code 4.
			mSaveClockThread = new HandlerThread("DalraVex.Save.Clock");
			mSaveClockThread.start();
			mSaveClockHander = new Handler(mSaveClockThread.getLooper());
			mSaveClockRunnable = new Runnable() {
				@Override
				public void run() {
					Boolean isOK = EquipmentClockAction.Instance.EditClockEquipment(mClockEquipment);
					Message message = mUIHander.obtainMessage();
					message.obj = isOK;
					message.what = 4;
					mUIHander.sendMessage(message);
					Looper.myLooper().quit();
				}
			};
			mSaveClockHander.post(mSaveClockRunnable);
		}
	};
	
	/**
	 * @Fields onAddTimeClickListener : 添加单独计时。
	**/
	OnClickListener onAddTimeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Calendar cal=Calendar.getInstance();
			// Hour and minute are not zero padded here, e.g. 9:05 gives "9:5"; showTimeDialog
			// parses both parts as integers, and -1 marks a new time action.
			String timeString = new StringBuilder().append(cal.get(Calendar.HOUR_OF_DAY)).append(":").append(cal.get(Calendar.MINUTE)).toString();
			showTimeDialog(timeString, -1);
		}
	};
	

	
	/**
	 * 增加计时配置提交事件
	 */
	@SuppressLint("SimpleDateFormat") OnClickListener buttonAddOnClickListener = new OnClickListener() {
		public void onClick(View button) { 
			Calendar calendar = Calendar.getInstance();
			// Snaps the current minute with BindingUtils before formatting, so the first time
			// action starts at the snapped current time.
			int minute = BindingUtils.converMinuteTimeValue(calendar.get(Calendar.MINUTE));
			calendar.set(Calendar.MINUTE, minute);
			SimpleDateFormat hhFormat = new SimpleDateFormat("HH:mm");
			
			// The new timer is enabled, repeats on all seven weekdays (so it opens in weekday
			// mode) and has one undated time action named '1'; the device name is HTML-escaped
			// because it is placed in an attribute.
			String clockEquipmentXML = "<clockequipment fname='"+ (name == null ? null : TextUtils.htmlEncode(name)) +"' enable='true' weeks='1,2,3,4,5,6,7' type='"+mType+"'>";
	        clockEquipmentXML += "<timeaction name='1' date='' time='"+ hhFormat.format(calendar.getTime())+"'/>";
	        clockEquipmentXML += "</clockequipment>";
			final String clockEquipmentsXML = clockEquipmentXML;
			
			mAddClockThread = new HandlerThread("DalraVex.Add.Clock");
			mAddClockThread.start();
			mAddClockHander = new Handler(mAddClockThread.getLooper());
			mAddClockRunnable = new Runnable() {
				@Override
				public void run() {
					String mName = EquipmentClockAction.Instance.addClockEquipment(clockEquipmentsXML);
					Message message = mUIHander.obtainMessage();
					message.obj = mName;
					message.what = 1;
					mUIHander.sendMessage(message);
					Looper.myLooper().quit();
				}
			};
			mAddClockHander.post(mAddClockRunnable);
		}
	};
	
	/**
	 * @Fields onClockEquipmentItemClickListener : 列表按钮事件
	 */
	OnItemClickListener onClockEquipmentItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> view, final View v, final int position, long id) {
			// Row 0 toggles enabling on the server, row 1 opens the weekday picker, and rows 2 and
			// up open the time dialog.
			if (!isRun) {
				isRun = true;
				mSelectPosition = position;
				if (position == 0) {
					final boolean isChecked = mClockEquipment.getEnable();
					// The requested state is the opposite of the current flag; the flag itself
					// changes only when the code 3 reply reports success.
					final boolean b = !isChecked;
					mCloseClockThread = new HandlerThread("DalraVex.Close.Clock");
					mCloseClockThread.start();
					mCloseClockHander = new Handler(mCloseClockThread.getLooper());
					mCloseClockRunnable = new Runnable() {
						@Override
						public void run() {
							boolean isChecked = EquipmentClockAction.Instance.enableClockEquipment(mClockEquipment.getName(), b);
							Message message = mUIHander.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isChecked", b);
							message.setData(bundle);
							message.obj = isChecked;
							message.what = 3;
							mUIHander.sendMessage(message);
							Looper.myLooper().quit();
						}
					};
					mCloseClockHander.post(mCloseClockRunnable);
				}
				if (position == 1) {
					final DalraVexDialog2 alertDialog = new DalraVexDialog2(getActivity());
					alertDialog.setCancelable(false);
					alertDialog.show();
					int i;
					// The stored weekdays are numbers such as "1,3,5"; each is turned into a list
					// index by subtracting 1, so that example checks Monday, Wednesday and Friday.
					String weeksvalue = mClockEquipment.getWeeks();
					CharSequence[] weeks = new CharSequence[7];
					Boolean[] checkedweeks = new Boolean[7];
					ListView weekListView = new ListView(getActivity());
					weekListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					for (i=0; i < weeks.length; i++){
						weeks[i] = cnNumbers[i];
						if(TextUtils.isEmpty(weeksvalue))
							checkedweeks[i] = false;
					}
					weekListView.setAdapter(new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_multichoice, weeks));
					if (!TextUtils.isEmpty(weeksvalue)) {
						String[] weeksvalues = TextUtils.split(weeksvalue, ",");
						for (i= 0; i < weeksvalues.length; i++) {
							weekListView.setItemChecked(Integer.parseInt(weeksvalues[i]) - 1, true);
							checkedweeks[Integer.parseInt(weeksvalues[i]) - 1] = true;
						}
					}
					alertDialog.setTitle(R.string.equipment_clock_optionrepeat);
					alertDialog.setIcon(R.drawable.zyt_system_time_setting);
					alertDialog.setButton(getActivity().getResources().getString(R.string.app_btnok), onOkWeeksListener);
					alertDialog.setButton2(getActivity().getResources().getString(R.string.app_btncancel), onCancelListener);
					alertDialog.setView(weekListView);
				}
				if (position >= 2) {
					DCClockItem f_item = mClockEquipment.getFirstTimeaction();
					// Time rows start at position 3, so position 3 gives offset 0 (the first time
					// action), position 4 offset 1, and position 2 offset -1, which the dialog
					// treats as adding a time.
					int offset = mSelectPosition - 3;
					DCClockItem item = f_item;
					for (int i = 0; i < offset; i++){
						item = item.next();
					}
					String tiemValue = ((TextView) v.findViewById(R.id.equipment_clock_timevalue)).getText().toString();
					showTimeDialog(tiemValue, offset);
				}
				isRun = false;
			}
		}

	};
	
	/**
	 * Opens the add or edit dialog for a time action; index is -1 for a new one or its list
	 * offset, and is kept as the dialog tag so onOkTimeAddListener can read it back.
	 */
	private void showTimeDialog(String timeValue, final int index) {
		
		final DalraVexDialog2 alertDialog = new DalraVexDialog2(getActivity());
		alertDialog.setTag(index);
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.setTitle(R.string.equipment_clock_time_info);
		alertDialog.setIcon(R.drawable.zyt_system_time_setting);
	    mTimePicker = new TimePicker(getActivity());
	    mTimePicker.setIs24HourView(true);
	    
	    Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);  
        int currentMinute = cal.get(Calendar.MINUTE);  
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        // In weekday mode timeValue is "H:m"; in date mode it is "yyyy-MM-dd HH:mm", and a value
        // without a space, such as "9:5" from the add-time button, keeps the current date and
        // time.
        if (mIsNotWeek) {
        	currentHour = Integer.parseInt(timeValue.substring(0, timeValue.indexOf(":")));
    		currentMinute = Integer.parseInt(timeValue.substring(timeValue.indexOf(":") + 1, timeValue.length()));
        } else {
        	String[] values = timeValue.split(" ");
        	if (values.length > 1) {
        		String[] dates = values[0].trim().split("-");
        		if (dates.length == 3) {
        			currentYear = Integer.parseInt(dates[0]);
        			currentMonth = Integer.parseInt(dates[1]);
        			currentDay = Integer.parseInt(dates[2]);
        		}
        		String date_time = values[1].trim();
        		if (!TextUtils.isEmpty(date_time)) {
        			currentHour = Integer.parseInt(date_time.substring(0, date_time.indexOf(":")));
            		currentMinute = Integer.parseInt(date_time.substring(date_time.indexOf(":") + 1, date_time.length()));
        		}
        	}
        }
        
        mTimePicker.setCurrentHour(currentHour);
        // The minute is snapped with BindingUtils before being shown, and the picker's values
        // become the starting point the change listener compares against.
        mTimePicker.setCurrentMinute(BindingUtils.converMinuteTimeValue(currentMinute));
        mOldMinute = mTimePicker.getCurrentMinute();
        mOldHour = mTimePicker.getCurrentHour();
        mTimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				 // An hour change only updates mOldHour; a minute change within the same hour is
				 // snapped, and the callback caused by that snapping just records the new minute.
				 if (mOnIsChanage) {
		        	 if(mOldHour != hourOfDay) {
		        		 mOldHour = hourOfDay;
		        		 mOnIsChanage = true;
		        	 } else {
		    			 mOnIsChanage = false;
		    			 if (mOldMinute != minute) {
		    				 // A one-step change is turned into a five-step move: old 10 to 9
		    				 // gives 5, old 10 to 11 gives 15, old 55 to 56 gives 0, and a wrap to
		    				 // 59 gives 55; any other jump is snapped with BindingUtils.
		    				 if (mOldMinute - 1 == minute || minute == 59 && (mOldMinute == 59 || mOldMinute == 0))
		    				 	view.setCurrentMinute(minute - 4);
		    				 else if (mOldMinute + 1 == minute) 
		    					if (minute + 4 >= 60) 
		    						view.setCurrentMinute(0);
		    				 	else view.setCurrentMinute(minute + 4);
		    				 else
		    					view.setCurrentMinute(BindingUtils.converMinuteTimeValue(minute));
		    			 }
		    		 }
	        	 } else {
	        		 mOnIsChanage = true;
					 mOldMinute = minute;
	        	 }
			 }

		});
        
        LinearLayout dialogView = new LinearLayout(getActivity());
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        dialogView.setGravity(Gravity.CENTER);
	    
	    // Date mode puts a date picker beside the time picker; the month is kept 1-based above and
	    // converted back to 0-based for init.
	    if (!mIsNotWeek) {
	    	LinearLayout dateViewLayout = new LinearLayout(getActivity());
	    	dateViewLayout.setOrientation(LinearLayout.HORIZONTAL);
		    mDatePicker = new DatePicker(getActivity());
		    mDatePicker.init(currentYear, currentMonth - 1, currentDay, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(
						DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					
				}
			});
		    dateViewLayout.addView(mDatePicker);
	        dateViewLayout.addView(mTimePicker);
	        if (mEquipment != null) {
				// For an existing time action, walks index steps from the first one to load its
				// stored control payload; for a new one mAttr keeps its current value.
				if(index >= 0) {
					DCClockItem f_item = mClockEquipment.getFirstTimeaction();
					DCClockItem item = f_item;
					for (int i = 0; i < index; i++){
						item = item.next();
					}
					mAttr = item.getControlNodeXML();
				}
				InitOperButton();
		        dialogView.addView(dateViewLayout);
		        if (mOperButton != null) {
		        	LinearLayout operContent = new LinearLayout(getActivity());
		        	operContent.setOrientation(LinearLayout.HORIZONTAL);
		        	operContent.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					TextView txtOp = new TextView(getActivity());
					txtOp.setText("电器状态：");
					txtOp.setTextSize(20.0f);
					txtOp.setTextColor(Color.BLACK);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					txtOp.setLayoutParams(lp);
					operContent.addView(txtOp);
					operContent.addView(mOperButton);
		        	dialogView.addView(operContent);
				}
		        alertDialog.setView(dialogView);
	        } else alertDialog.setView(dateViewLayout);
	    } else {
	    	// Weekday mode uses the time picker alone, plus the device-action row when a device is
	    	// known.
	    	if (mEquipment != null) {
				if(index >= 0) {
					DCClockItem f_item = mClockEquipment.getFirstTimeaction();
					DCClockItem item = f_item;
					for (int i = 0; i < index; i++){
						item = item.next();
					}
					mAttr = item.getControlNodeXML();
				}
				InitOperButton();
				dialogView.addView(mTimePicker);
		        if (mOperButton != null) {
		        	LinearLayout operContent = new LinearLayout(getActivity());
		        	operContent.setOrientation(LinearLayout.HORIZONTAL);
					operContent.setGravity( Gravity.CENTER );
		        	operContent.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					TextView txtOp = new TextView(getActivity());
					txtOp.setText("电器状态：");
					txtOp.setTextSize(20.0f);
					txtOp.setTextColor(Color.BLACK);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					txtOp.setLayoutParams(lp);
					operContent.addView(txtOp);
					operContent.addView(mOperButton);
		        	dialogView.addView(operContent);
				}
		        alertDialog.setView(dialogView);
			} else alertDialog.setView(mTimePicker);
	    }	
	    
		
		alertDialog.setButton(getResources().getString(R.string.app_btnok), onOkTimeAddListener);
		alertDialog.setButton2(getResources().getString(R.string.app_btncancel), onCancelListener);
	
	}

	
	/**
	 * Asks AbstractEquipmentSettingFragment for the device's control button, seeded with mAttr;
	 * when there is no payload yet and the device shows on/off, it defaults to "on".
	 */
	private void InitOperButton() {
		Bundle args = new Bundle();
		args.putString("name", mEquipment.getName());
		AbstractEquipmentSettingFragment EquipmentFragment = AbstractEquipmentSettingFragment.createEquipment(args);
		if(mAttr == null && EquipmentFragment.mShowOnOff) {
			mAttr = new ControlXML();
			mAttr.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
		}
		EquipmentFragment.setButtonView(mEquipment, getActivity(), mAttr);
		EquipmentFragment.setOnSettingChangeListener(new OnSettingChangeListener() {
			
			@Override
			public void onSettingChangeClick(ControlXML attrMap) {
				// Keeps the latest choice so that pressing OK stores it in the time action.
				mAttr = attrMap;
			}
			
		});
		mOperButton = EquipmentFragment.getButtonView();
	}


	
	/**
	 * 取消对话框监听器
	 */
	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing the picker references keeps a closed dialog's pickers from being read
			// later.
			mDatePicker = null;
			mTimePicker = null;
			dialog.dismiss();
			AlertDialogUtil.setClose(dialog);
		}
	};
	
	/**
	 * 添加计时配置
	 * @Fields onOkTimeAddListener : 保存计时编辑项目
	 */
	DialogInterface.OnClickListener onOkTimeAddListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(!isRun){
				isRun = true;
				DalraVexDialog2 alertDialog = (DalraVexDialog2) dialog;
				// The tag holds the index passed to showTimeDialog: below 0 adds a time action,
				// otherwise edits one.
				int index = Integer.parseInt(alertDialog.getTag().toString());
				// Pads to two digits so stored times match the "HH:mm" form, e.g. 9 and 5 give
				// "09:05".
				String hour = mTimePicker.getCurrentHour().toString();
				if (hour.length() < 2)
					hour = "0" + hour;
				String minute = mTimePicker.getCurrentMinute().toString();
				if (minute.length() < 2)
					minute = "0" + minute;
				String timeValue = hour + ":" + minute;
				String showValue = timeValue;
				Boolean is_Repeat_date = false;
				String date = "";
				// In date mode the date is built as "yyyy-MM-dd" from the picker's 0-based month;
				// in weekday mode it stays "", which matches undated stored actions in the
				// duplicate check.
				if (!mIsNotWeek) {
					String _month = String.valueOf(mDatePicker.getMonth() + 1);
					if (_month.length() < 2)
						_month = "0" + _month;
					String _day = String.valueOf(mDatePicker.getDayOfMonth());
					if (_day.length() < 2)
						_day = "0" + _day;
					date = mDatePicker.getYear() + "-" + _month + "-" + _day;
					showValue = date + " " + showValue;
				}
				if (index < 0) {
					DCClockItem s_item = mClockEquipment.getFirstTimeaction();
					// Rejects a new time whose time and date both equal an existing action's, and
					// leaves the dialog open.
					while (!s_item.empty()) {
						String _date = s_item.getDate();
						String _time = s_item.getTime();
						if (timeValue.equalsIgnoreCase(_time) && date.equalsIgnoreCase(_date)) {
							is_Repeat_date = true;
							break;
						}
						s_item = s_item.next();
					}
					if (is_Repeat_date) {
						ServiceUtil.sendMessageState(getActivity(), "error", getString(R.string.equipment_clock_repeat_date));
						isRun = false;
						return;
					}
					DCClockItem item = new DCClockItem();
					// With three fixed rows and one time row the list holds 4 rows, so the new
					// action is named "3"; deleting a time renumbers all names from 1.
					item.setName(String.valueOf(mViewObjects.size() - 1));
					item.setDate(date);
					item.setTime(timeValue);
					if (mEquipment != null)
						item.setControlNodeXML(mAttr);
					mClockEquipment.addTimeaction(item);
					mViewObjects.add(builderTimeViewItem(showValue));
					mSettingListAdapter.notifyDataSetChanged();
				} else {
					DCClockItem f_item = mClockEquipment.getFirstTimeaction();
					// The edited action is found from the clicked row position, not from the
					// dialog tag.
					int offset = mSelectPosition - 3;
					DCClockItem item = f_item;
					for (int i = 0; i < offset; i++){
						item = item.next();
					}
					DCClockItem s_item = mClockEquipment.getFirstTimeaction();
					while (!s_item.empty()) {
						String _date = s_item.getDate();
						String _time = s_item.getTime();
						// A duplicate is any other action with the same time and date; the action
						// being edited matches its own old values and is skipped.
						if (timeValue.equalsIgnoreCase(_time) && date.equalsIgnoreCase(_date)
								&& (!_time.equalsIgnoreCase(item.getTime()) || !_date.equalsIgnoreCase(item.getDate()))) {
							is_Repeat_date = true;
							break;
						}
						s_item = s_item.next();
					}
					if (is_Repeat_date) {
						ServiceUtil.sendMessageState(getActivity(), "error", getString(R.string.equipment_clock_repeat_date));
						isRun = false;
						return;
					}
					item.setDate(date);
					item.setTime(timeValue);
					if (mEquipment != null)
						item.setControlNodeXML(mAttr);
					// Only the row's text is updated; the row view itself stays in mViewObjects.
					TextView editTimeTextView = (TextView)mViewObjects.get(mSelectPosition).findViewById(R.id.equipment_clock_timevalue);
					editTimeTextView.setText(showValue);
				}
				mDatePicker = null;
				mTimePicker = null;
				alertDialog.dismiss();
				AlertDialogUtil.setClose(dialog);
				isRun = false;
			}
		}
	};
	
	/**
	 * 重复星期事件
	 */
	@SuppressLint("SimpleDateFormat") DialogInterface.OnClickListener onOkWeeksListener = new DialogInterface.OnClickListener() {
		
		@SuppressLint("SimpleDateFormat") public void onClick(DialogInterface dialog, int which) {
			if(!isRun) {
				isRun = true;
				int i = 0;
				// Looks up the weekday text view through the list, which holds row 1.
				TextView textView = (TextView)mListView.findViewById(R.id.equipment_clock_startweeks);
				DalraVexDialog2 alertDialog = ((DalraVexDialog2) dialog);
				ListView weeksList = alertDialog.getListView();
				String weeks = "";
				// Builds a comma list of the checked weekday labels, e.g. "星期一,星期三", which
				// BindingUtils converts for storage.
				for (i=0;i<weeksList.getCheckItemIds().length;i++) {
					weeks += weeksList.getAdapter().getItem((int) weeksList.getCheckItemIds()[i]).toString() + ",";
				}
				if(!TextUtils.isEmpty(weeks)){
					weeks = TextUtils.substring(weeks, 0, weeks.length() - 1);
					String _show_week;
					// All seven checked shows "every day"; otherwise the "星期" prefix is removed
					// from each label and the rest is joined with "、" under one shared prefix.
					if(weeksList.getCheckItemIds().length == 7){
						_show_week = "每天";
					} else if (weeksList.getCheckItemIds().length == 0) {
						_show_week = "一律不";
					} else {
						String show_weeks = weeks;
						show_weeks = show_weeks.replace("星期", "").trim();
						show_weeks = show_weeks.replace(",","、");
						_show_week = "星期" + show_weeks;
						textView.setText(_show_week);
					}
					textView.setText(Html.fromHtml("<font size='18' color='red'>"+_show_week+"</font>"));
					mClockEquipment.setWeeks(BindingUtils.weekConver2(weeks));
					// Moving from date mode to weekday mode keeps only the first time action,
					// clears its date and resets it to the current snapped time.
					if (!mIsNotWeek && mViewObjects.size() > 3) {
						// Row 3 is the first time row, present only while a time action
						// exists.
						View indexView = mViewObjects.get(3);
						DCClockItem item = weekChanage();
						TextView timeTextView = (TextView)indexView.findViewById(R.id.equipment_clock_timevalue);	
						Date time = new Date();
						int minute = BindingUtils.converMinuteTimeValue(time.getMinutes());
						time.setMinutes(minute);
						SimpleDateFormat hhFormat = new SimpleDateFormat("HH:mm");
						timeTextView.setText(hhFormat.format(time));
						if (!item.empty()) {
							item.setDate("");
							item.setTime(timeTextView.getText().toString());
						}
						mSettingListAdapter.notifyDataSetChanged();
					}
					mIsNotWeek = true;
				} else {
					// No weekdays switches to date mode; when coming from weekday mode, the first
					// time action gets today's date and the current snapped time.
					mClockEquipment.setWeeks("");
					textView.setText("一律不");
					if(mIsNotWeek && mViewObjects.size() > 3) {
						View indexView = mViewObjects.get(3);
						DCClockItem item = weekChanage();
						TextView timeTextView = (TextView)indexView.findViewById(R.id.equipment_clock_timevalue);	
						Date time = new Date();
						int minute = BindingUtils.converMinuteTimeValue(time.getMinutes());
						time.setMinutes(minute);
						SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat hhFormat = new SimpleDateFormat("HH:mm");
						timeTextView.setText(dateTimeFormat.format(time) + " " + hhFormat.format(time));
						if (!item.empty()) {
							item.setDate(dateTimeFormat.format(time));
							item.setTime(hhFormat.format(time));
						}
						mSettingListAdapter.notifyDataSetChanged();
					}
					mIsNotWeek = false;
				}
				dialog.dismiss();
				AlertDialogUtil.setClose(dialog);
				isRun = false;
			} else return;
		}
	};
		
	/**
	 * Used when the repeat mode changes: drops every row after index 3 and removes every time
	 * action after the first, so one time action and its row remain, then returns the first
	 * action.
	 */
	private DCClockItem weekChanage() {
		int i;
	    for (i = mViewObjects.size() -1; i >= 0; i--) {
	      if(i > 3) {
	    	  mViewObjects.remove(i);
	      } else break;
	    }
	    DCClockItem f_item = mClockEquipment.getFirstTimeaction().next();
	    DCClockItem item = f_item;
		if (!f_item.empty()) {
			item = f_item;
			while (!item.empty()) {
				// The next action is read from the removed item; the loop relies on next() still
				// working after removal.
				mClockEquipment.removeTimeaction(item.getName());
				item = item.next();
			}
		}
		return mClockEquipment.getFirstTimeaction();
	}



	/**
	 * @Fields onDeleteClockTimeListener : 删除子项计时时间
	 */
	OnClickListener onDeleteClockTimeListener = new OnClickListener() {

		public void onClick(View v) {
			if(!isRun) {
				isRun = true;
				View parentView = (View)v.getParent();
				int index = mViewObjects.indexOf(parentView);
				// Deletes only when at least one time row exists; the row's list index minus 3
				// gives the action's offset, e.g. row 4 removes the second action.
				if(mViewObjects.size() > 3){
					int s = 0;
					DCClockItem f_item = mClockEquipment.getFirstTimeaction();
					int offset = index - 3;
					DCClockItem item = f_item;
					for (int i = 0; i < offset; i++){
						item = item.next();
					}
					mClockEquipment.removeTimeaction(item.getName());
					mViewObjects.remove(parentView);
					f_item = mClockEquipment.getFirstTimeaction();
					if (!f_item.empty()) {
						item = f_item;
						// After removal the remaining actions are renamed "1", "2", … in list
						// order.
						while (!item.empty()) {
							s++;
							item.setName(String.valueOf(s));
							item = item.next();
						}
					}
					mSettingListAdapter.notifyDataSetChanged();
				}
				isRun = false;
			} else return;
		}

	};

	/**
	 * Inflates one time row against the list without attaching it; its delete button finds the row
	 * again through mViewObjects.
	 */
	private View builderTimeViewItem(String txt) {
		View clockTimeView = LayoutInflater.from(getActivity()).inflate(
				R.layout.zyt_item_equipment_clock_dateitem, mListView, false);
		TextView timeTextView = (TextView) clockTimeView
				.findViewById(R.id.equipment_clock_timevalue);
		TextView timelabelTextView = (TextView) clockTimeView
				.findViewById(R.id.equipment_clock_timelabel);
		timelabelTextView.setText(R.string.equipment_clock_time_info);
		timeTextView.setText(txt);
		ImageButton delete_time = (ImageButton) clockTimeView
				.findViewById(R.id.equipment_clock_delete_clock_time);
		delete_time.setOnClickListener(onDeleteClockTimeListener);
		return clockTimeView;
	}

	
	private void builderTimeView(ViewGroup listItemViews) {

		// Keeps the layout's first three children (the fixed rows) and drops anything after them
		// before appending one row per time action.
		if (listItemViews.getChildCount() > 2) {
			listItemViews.removeViewsInLayout(3,
					listItemViews.getChildCount() - 3);
			listItemViews.removeViews(3,
					listItemViews.getChildCount() - 3);
		}
		
		DCClockItem f_item = mClockEquipment.getFirstTimeaction();

		if (!f_item.empty()) {
			String text;
			DCClockItem item = f_item;
			while (!item.empty()) {
				text = item.getTime();
				// Date mode shows each action as date plus time; this reads mIsNotWeek, so it must
				// be set before this runs.
				if (!mIsNotWeek) {
					text = item.getDate() + " " + text;
				} 
				listItemViews.addView(builderTimeViewItem(text));
				item = item.next();
			}
			
		}

	}
	
	/**
	 * Serves the prebuilt row views directly instead of creating rows on demand; the constructor
	 * builds all of them from mClockEquipment.
	 */
	class SettingListAdapter extends BaseAdapter {
		SettingListAdapter() {
			super();
			mViewObjects = new ArrayList<View>();
		    ViewGroup listItemViews = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.zyt_layout_item_equipment_clock_date, mListView, false);
		    TextView startweeksTextView = (TextView)listItemViews.findViewById(R.id.equipment_clock_startweeks);
		    if (startweeksTextView != null) {
		    	// Decides the repeat mode from the stored weekdays before the time rows are built,
		    	// since builderTimeView reads mIsNotWeek.
		    	String weeks = mClockEquipment.getWeeks();
		    	String _show_week;
		    	if(TextUtils.isEmpty(weeks)) {
		    		_show_week = "一律不";
		    		mIsNotWeek = false;
		    	} else {
		    		if(weeks.split(",").length == 7){
		    			_show_week = "每天";
		    		} else {
		    			_show_week = BindingUtils.weekConver(weeks);
		    		}
		    		mIsNotWeek = true;
		    	}
		    	startweeksTextView.setText(Html.fromHtml("<font size='18' color='red'>"+ _show_week +"</font>"));
		    }
			builderTimeView(listItemViews);
			// Copies each child into mViewObjects, then detaches all of them from the inflated
			// layout, because a View can have only one parent and the list must attach them
			// itself.
			for (int i = 0; i< listItemViews.getChildCount(); i++) {
    			mViewObjects.add(listItemViews.getChildAt(i));
    		}
    		listItemViews.removeAllViewsInLayout();
		}

		@Override
		public int getCount() {
			return mViewObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mViewObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Ignores convertView and returns the stored row for each position, so row views are never
		 * recycled between positions.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			View v = mViewObjects.get(position);
			// Row 0's image is redrawn from the timer's enable flag on each call, which is how
			// notifyDataSetChanged shows a toggle.
			if (position == 0) {
				ImageView imageButtonStart = (ImageView) v.findViewById(R.id.startImage);
				if (imageButtonStart != null) {
					if(mClockEquipment.getEnable()){
						imageButtonStart.setImageResource(R.drawable.guide_gw_list_checked);
					} else {
						imageButtonStart.setImageResource(R.drawable.guide_gw_list_unchecked);
					}
				}
			}
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			// The rows were inflated for another parent, so list-compatible layout params are set
			// before returning them.
			v.setLayoutParams(lp);
			return v;
		}
	}
	

	
	@Override
	public void onDestroy() {
		// Drops the row views held for the adapter when the fragment is destroyed.
		if (mViewObjects != null) mViewObjects.clear();
		mSettingListAdapter = null;
		super.onDestroy();
	}

}
