/*
 * Shows a themed dialog built from its own layout and, when its update listener fires, downloads a
 * package file from a URL into the external storage download folder and hands it to the system
 * installer. The AlertDialog setters are redirected to views inside the layout inflated in the
 * constructor, so they work before show(). execUpdate switches the layout to progress mode and
 * starts a worker thread. That thread writes the file and reports progress, finish or cancel
 * through mHandler, which updates the bar, starts installation and dismisses. The static
 * cancelUpdate flag is read by the worker between chunks to stop it early.
 */
package com.dalravex.smarthome.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import dalravex.assistance.R;

public class DownLoadAppDialog extends AlertDialog {
	private View mView;
	private String mAppUrl;
	private String mAppName;
	/**
	 * Set by the worker thread before the file is opened, and read later by installApk to find the
	 * same file.
	 */
	private String mSavePath;			
	/**
	 * Percentage from 0 to 100, written by the worker and read by the handler when a DOWNLOAD
	 * message arrives.
	 */
	private int progress;				
	/**
	 * Shared by every instance; setting it true makes a running worker stop after the chunk it is
	 * writing.
	 */
	public static boolean cancelUpdate = false;
	private Context mContext;			
	Thread mDownLoad;			
	private ProgressBar mProgress;		
	private TextView mTextLable;
	private Object mTag;
	/**
	 * Chooses the width of a view given to setView: wrap its content when true, fill the content
	 * area when false.
	 */
	private Boolean mIsWapcontent=false;
	/**
	 * Shared by all three buttons, so a click that arrives while any button's listener is still
	 * running is ignored.
	 */
	private Boolean isButtonRun = false;
	
	/**
	 * Message codes the worker posts to mHandler.
	 */
	private final int DOWNLOAD = 1;		
	private final int DOWNLOAD_FINISH = 2;	
	private final int DOWNLOAD_CANCEL = 3;  

	/**
	 * The layout is inflated here rather than in onCreate, so setTitle, setButton and the other
	 * setters called before show() already have views to write to.
	 */
	public DownLoadAppDialog(Context context,String appUrl,String appName,Boolean isWapcontent) {
		super(context,R.style.DalraVex_Theme_Dialog);
		mContext = context;
		mAppUrl = appUrl;
		mAppName = appName;
		mIsWapcontent=isWapcontent;
		createView();
	}

	private void createView(){
		mView= getLayoutInflater().inflate(R.layout.zyt_download_dialog, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mProgress and mTextLable are only assigned here, so execUpdate and the handler rely on
		// the dialog having been shown first.
		setContentView(mView);
		mProgress = (ProgressBar) mView.findViewById(R.id.update_progress);
		mTextLable = (TextView) mView.findViewById(R.id.update_label);
		// Clearing these window flags lets fields inside the custom layout take focus and bring up
		// the soft keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	
	@Override
	public void setButton(CharSequence text,final DialogInterface.OnClickListener listener)
	{
		TextView textView=(TextView) mView.findViewById(R.id.ok);
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);

		if (listener!=null){
			textView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{					
					// The flag is cleared straight after the synchronous listener call, so it only
					// blocks a click that arrives during that call; later clicks go through.
					if(!isButtonRun){
						isButtonRun = true;
						listener.onClick(DownLoadAppDialog.this, AlertDialog.BUTTON_POSITIVE);
						isButtonRun = false;
					}
				}
			});
		}
		textView.setFocusable(true);
	}

	@Override
	public void setButton2(CharSequence text,final DialogInterface.OnClickListener listener)
	{
		TextView textView=(TextView) mView.findViewById(R.id.close);
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
        
		if (listener!=null){
			textView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{					
					if(!isButtonRun){
						isButtonRun = true;
						listener.onClick(DownLoadAppDialog.this, AlertDialog.BUTTON_NEGATIVE);
						isButtonRun = false;
					}
				}
			});
		}
		textView.setFocusable(true);
		textView.findFocus();
	}
	
	@Override
	public void setButton3(CharSequence text,final DialogInterface.OnClickListener listener)
	{
		TextView textView=(TextView) mView.findViewById(R.id.custom);
		// The custom button starts hidden whatever text it gets; execUpdate reveals it once the
		// download starts.
		textView.setVisibility(View.GONE);
		textView.setText(text);

		if (listener!=null){
			textView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(!isButtonRun){
						isButtonRun = true;
						listener.onClick(DownLoadAppDialog.this, AlertDialog.BUTTON_NEUTRAL);
						isButtonRun = false;
					}
				}
			});
		}
		textView.setFocusable(true);
		textView.findFocus();
	}
	
	@Override
	public void setTitle(final CharSequence title) {
		TextView titleView=(TextView) mView.findViewById(R.id.zyt_dialog_title);
		titleView.setText(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		TextView titleView=(TextView) mView.findViewById(R.id.zyt_dialog_title);
		titleView.setText(titleId);
	}
	
	@Override
	public void show() {
		super.show();
		// The root view is made visible only after super.show() has created the window.
		mView.findViewById(R.id.dialog).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setMessage(CharSequence message){
		TextView tv=(TextView) mView.findViewById(R.id.zyt_dialog_message);		
		if(tv!=null){
			tv.setVisibility(View.VISIBLE);
			tv.setText(message);			
		}
	}
	
	@Override
	public void setView(View view){
		if(view!=null){
			LinearLayout lyc=(LinearLayout) mView.findViewById(R.id.zyt_dialog_content);
			// Old content is removed first, so the given view is always child 0, which getListView
			// relies on.
			lyc.removeAllViews();
			lyc.removeAllViewsInLayout();
			if(mIsWapcontent)
				lyc.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			else
				lyc.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			lyc.findFocus();
		}
	}
	
	@Override
	public ListView getListView() {
		LinearLayout lyc=(LinearLayout) mView.findViewById(R.id.zyt_dialog_content);
		// Returns null unless the first child of the content area is a ListView.
		return (lyc.getChildAt(0) instanceof ListView)?(ListView)lyc.getChildAt(0):null;
	}
	
	@Override
	public void setIcon(Drawable img){
		ImageView view=(ImageView) mView.findViewById(R.id.zyt_dialog_image);
		view.setImageDrawable(img);
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setIcon(int imgId){
		ImageView view=(ImageView) mView.findViewById(R.id.zyt_dialog_image);
		view.setImageResource(imgId);
		view.setVisibility(View.VISIBLE);
	}
	
	public View getButtonView(int whichButton){
		// Any value other than BUTTON_POSITIVE or BUTTON_NEGATIVE maps to the custom button.
		return (whichButton==AlertDialog.BUTTON_POSITIVE)?mView.findViewById(R.id.ok):
			(whichButton==AlertDialog.BUTTON_NEGATIVE)?mView.findViewById(R.id.close):
				mView.findViewById(R.id.custom);
	}
	
	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}
	
	/**
	 * Pass this as a button listener: it hides OK, Close and the message, shows the custom button,
	 * the bar and the percent label, then starts the worker thread.
	 */
	public OnClickListener execUpdate=new OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			((TextView)findViewById(R.id.ok)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.close)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.custom)).setVisibility(View.VISIBLE);
			((TextView)mView.findViewById(R.id.zyt_dialog_message)).setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mTextLable.setVisibility(View.VISIBLE);
			setTitle(R.string.app_updating);
			downloadApk();
		}
	};
	
	private void downloadApk() {
		mDownLoad = new downloadApkThread();
		mDownLoad.setName("zyt.update.app");
		mDownLoad.start();
	}
	
	private class downloadApkThread extends Thread{
		public void run(){
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// The download runs only when external storage is mounted; otherwise the thread
				// ends without posting any message.
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";
					URL url = new URL(mAppUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// getContentLength returns -1 when the server sends no length; the percent
					// calculation below treats that as 0.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					
					File file = new File(mSavePath);
					if (!file.exists()) {
						// mkdir creates only the last folder, which is enough because the storage
						// root already exists.
						file.mkdir();					
					}
					// The file is named after mAppName, and FileOutputStream truncates any earlier
					// file with that name.
					File apkFile = new File(mSavePath, mAppName);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					
					byte[] buf = new byte[1024];
					
					while (true) {
						int numread = is.read(buf);
						count += numread;
						// For example, 512 bytes read of 2048 gives (512/2048)*100 = 25; with an
						// unknown length the bar stays at 0.
						progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at end of stream, so DOWNLOAD is posted once more before
						// DOWNLOAD_FINISH.
						if (numread <= 0) {
							// 下载完成,通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
						
						// The flag is checked after the write, so the chunk already read is kept
						// in the file.
						if (cancelUpdate) {
							break;
						}
					}
					
					if (cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
					}
					
				}
			 
			} catch (MalformedURLException e) {
				// Errors are only printed; no message is posted, so the dialog stays in progress
				// mode.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Streams and the connection are released in the reverse order they were opened,
				// whether the loop ended normally or threw.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
	/**
	 * Returns without doing anything when the downloaded file is missing.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, mAppName);
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);

		// The package-archive MIME type makes the system route the file to its package installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		
		mContext.startActivity(i);
        
	}

	/**
	 * Created on the thread that builds the dialog, so messages posted from the worker run their
	 * view updates on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				mTextLable.setText(progress+"%");
				break;
			case DOWNLOAD_FINISH:
				// Clearing mDownLoad lets a later execUpdate start a fresh thread.
				if(mDownLoad!=null){
					mDownLoad.interrupt();
					mDownLoad=null;
				}
				// The installer is started before dismiss so the file path is still known when the
				// intent is built.
				installApk();
				dismiss();			
				break;
			case DOWNLOAD_CANCEL:
				if(mDownLoad!=null){
					mDownLoad.interrupt();
					mDownLoad=null;
				}
				dismiss();			
				break;
			default:
				break;
			}
		};
	};
}
