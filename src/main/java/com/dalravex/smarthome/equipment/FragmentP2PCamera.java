/*
 * Shows live video from a P2P IP camera and turns swipes into camera pan/tilt commands. The device
 * id, user name and password come from the equipment's parameter list. A background thread
 * connects through NativeCaller, and BridgeService reports back through the interfaces implemented
 * here. Connection status passes through BSMsgNotifyData to PPPPMsgHandler, which starts the live
 * stream once the device is online. Each video frame passes through callBaceVideoData to mHandler,
 * which decodes it and shows it. The bDisplayFinished flag, shared by both sides, keeps at most
 * one frame pending.
 */
package com.dalravex.smarthome.equipment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neat.p2pcameravsdk.BridgeService;
import com.neat.p2pcameravsdk.MyRender;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.services.ViewWorkConfig;

import java.nio.ByteBuffer;

import vstc2.nativecaller.NativeCaller;

import dalravex.assistance.R;

/**
 * P2P视频监控调用视图
 */
public class FragmentP2PCamera extends FragmentVideo implements View.OnTouchListener, BridgeService.PlayInterface, BridgeService.IpcamClientInterface, GestureDetector.OnGestureListener {
    private String TAG = "FragmentP2PCamera";

    private GestureDetector gd;
    /**
     * Re-entry guard for onFinishWindow: while a close is in progress, further calls (exit button,
     * incoming-call broadcast) return at once.
     */
    private boolean mIsFinish = false;
    
    
    private TextView progressText;
    private String strUserName ;
    private String strPwd;
    /**
     * Filled by InitDeviceInfo; a field stays null if its key is absent from the equipment
     * parameters.
     */
    private String strDeviceID;
	
	/**
	 * 返回操作按钮
	 */
	protected View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onFinishWindow(true);
		}
		
	};
	
    @Override
	public void onFinishWindow(boolean isFinishWindow) {
    	// A nested call made during super.onFinishWindow sees true here and does nothing, so the
    	// close sequence runs once at a time.
    	if(mIsFinish==false){
    		mIsFinish=true;
		    if(this.mISingleEquipment!=null){
		    	this.mISingleEquipment.setLoadingLable("正在退出视频,请稍后...");
		    }
		    try {
		    	// unregisterReceiver throws if the receiver is no longer registered; the empty
		    	// catch makes a second close harmless.
		    	getActivity().unregisterReceiver(callPhoneReceiver);
		    } catch (Exception e) {
		    }
		    
			super.onFinishWindow(isFinishWindow);
		    // Cleared after the close so a later call can run the sequence again.
		    mIsFinish=false;
    	}
	}

    /**
     * Registered in onCreate for the "dalravex.incoming.call" action, so an incoming call closes
     * the video window.
     */
    private BroadcastReceiver callPhoneReceiver=new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context arg0, Intent arg1) {
    		//----来电时关闭视频
    	    DelayedClose=5;
    		// DelayedClose is set before closing so the parent close logic sees it.
    		onFinishWindow(true);
    	}
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//----订阅来电广播
	    getActivity().registerReceiver(callPhoneReceiver, new IntentFilter("dalravex.incoming.call"));

		//--启动P2P服务
	    Intent intent2 = new Intent();
        // The service delivers the native callbacks to the interfaces set in onCreateView;
        // onDetach stops it again.
        intent2.setClass(getActivity(), BridgeService.class);
        getActivity().startService(intent2);
        // PPPPInitial runs off the main thread; a failure is only logged, and the later connect
        // steps still run.
        new Thread(new Runnable() {
            public void run() {
                try {
                    NativeCaller.PPPPInitial("ABC");
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();

		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	//----底部菜单容器
    	LinearLayout bottomViewGroup = (LinearLayout)getActivity().findViewById(R.id.zyt_content_bottomtoolbars);
    	// The shared bottom toolbar of the hosting AbstractActivity is made visible and receives
    	// this fragment's exit button.
    	bottomViewGroup.setVisibility(View.VISIBLE);
		AbstractActivity abstractActivity = (AbstractActivity)getActivity();
        //---退出按钮
        View zytBtnExit = abstractActivity.getZytCustomViewAction(getString(R.string.equipment_exit),new String(Character.toChars(0xf00d)),1,onBackClickListener,2,ViewWorkConfig.zytCustomButtonAlpha);
    	// The exit button is wired to onBackClickListener, which goes through the guarded
    	// onFinishWindow.
    	bottomViewGroup.addView(zytBtnExit);               

    	//---加载视频播放布局
        View view_layout = inflater.inflate(R.layout.view_p2p_play, null);
        // Must run before getHolder below, because playSurface is only assigned inside findViews.
        findViews(view_layout);
        gd = new GestureDetector(this.getActivity(), this);
        playHolder = playSurface.getHolder();
        // RGB_565 matches the bitmap format that the H264 path in mHandler produces.
        playHolder.setFormat(PixelFormat.RGB_565);
        // Touches on the play surface go to onTouch and then to the GestureDetector, whose onFling
        // sends the pan/tilt commands.
        playSurface.setOnTouchListener(this);
        playSurface.setLongClickable(true);
        
        //---根据设备,获取设备信息
        InitDeviceInfo();

        //-----设置此对象为P2P回调对象
        BridgeService.setIpcamClientInterface(this);
        BridgeService.setPlayInterface(this);
        // Order matters: the device fields were just filled by InitDeviceInfo and the callback
        // interfaces registered, so StartPPPP uses real credentials and its status reports reach
        // BSMsgNotifyData. The 1-second sleep separates Init from StartPPPP.
        new Thread(new Runnable() {//---后台线程连接设备
			public void run() {
				NativeCaller.Init();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				NativeCaller.StartPPPP(strDeviceID, strUserName, strPwd);
			}
		}).start();
        
    	//---设置等待显示
    	if(this.mISingleEquipment!=null){
    		// This text stays until the first frame arrives or the status handler replaces it.
    		this.mISingleEquipment.setLoadingLable("视频正在加载中,请稍后...");
    	}   
        return view_layout;
    }
    

	/**
	 * 调用布局管理
	 * @param view
	 */
    @SuppressWarnings("deprecation")
	private void findViews(View view) {
    	//---播放区域的背景控件，默认黑色
    	playSurface=(SurfaceView)view.findViewById(R.id.playSurface);
    	playSurface.setBackgroundColor(Color.BLACK);
    	//---GLSurfaceView 渲染控件
        myGlSurfaceView = (GLSurfaceView) view.findViewById(R.id.myhsurfaceview);
        // The renderer is attached to the GL view here; onDestroy later releases its shaders.
        myRender = new MyRender(myGlSurfaceView);
        //---设置渲染类
        myGlSurfaceView.setRenderer(myRender);
        
        //======图片控件
	    videoViewStandard = (ImageView) view.findViewById(R.id.vedioview_standard);
	    progressText=(TextView)view.findViewById(R.id.progressText);
    }

	/**
	 * 初始化视频对象信息
	 */
    private void InitDeviceInfo()
    {
		// The parameters form a linked chain walked with next() until an entry reports empty();
		// keys match case-insensitively and values are trimmed.
		SCEquipmentTemplateParam parameter =this.mEquipment.getFirstParam();
		while(!parameter.empty())
		{
			//----获取设备ID
			if("deviceid".equalsIgnoreCase(parameter.getContent()))
			{
				// If a key appears twice, the later entry overwrites the earlier value.
				this.strDeviceID =parameter.getValue().trim();
			}//设备用户
			else if("username".equalsIgnoreCase(parameter.getContent()))
			{
				this.strUserName =parameter.getValue().trim();
			}//设备密码
			else if("password".equalsIgnoreCase(parameter.getContent()))
			{
				this.strPwd =parameter.getValue().trim();
			}
			//-----下一个
			parameter=parameter.next();
		}		
    }
    

	//---缓存区
    private SurfaceView playSurface = null;
    private SurfaceHolder playHolder = null;
    /**
     * Holds only the reference to the buffer passed to callBaceVideoData; mHandler reads it later
     * on its own thread.
     */
    private byte[] videodata=null;
    private int videoDataLen=0;
    public int nVideoWidths =0;
    public int nVideoHeights =0;
    /**
     * Frame gate: true means the next frame may be accepted. callBaceVideoData sets it false, and
     * mHandler sets it back true when done or on error.
     */
    private boolean bDisplayFinished = true;
    /**
     * Counts displayed frames and wraps to 0 at 100, so it only ever takes values 0 to 99.
     */
    private int nPlayCount=0;//-----防止数值太大,重新初始化
    /**
     * Runs on the looper of the thread that created the fragment. what=1 is a YUV420 frame
     * converted to RGB565; what=2 is a JPEG frame decoded directly.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		try {
    			switch (msg.what) {
				    case 1:{//----H264帧:YUV420转换为RGB565图片显示
						// RGB565 needs 2 bytes per pixel, so a 640x480 frame needs 640*480*2 =
						// 614400 bytes.
						byte[] rgb = new byte[nVideoWidths * nVideoHeights* 2];
						NativeCaller.YUV4202RGB565(FragmentP2PCamera.this.videodata, rgb,nVideoWidths, nVideoHeights);
						ByteBuffer buffer = ByteBuffer.wrap(rgb);
						//---生成图片
						FragmentP2PCamera.this.mBmp = Bitmap.createBitmap(nVideoWidths,nVideoHeights, Bitmap.Config.RGB_565);
						FragmentP2PCamera.this.mBmp.copyPixelsFromBuffer(buffer);
						//----按显示尺寸缩放图片
						Bitmap scaled=null;
						//---获取显示屏区域
						Rect outRect = new Rect();
						// The content area's drawing rect gives the target size for the scaled
						// bitmap and the GL view's layout.
						getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect);
						//----竖屏与横屏分别处理
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)     
							{ 
							 int width=outRect.width();
							 // Example: a 1080-pixel-wide content area gives height 1080*3/4 =
							 // 810.
							 int height = width * 3 / 4;//----填满宽度,高度按4:3计算
							 FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(width,height);
							 p1.gravity = Gravity.CENTER;
							 myGlSurfaceView.setLayoutParams(p1);
							 //---图片压缩处理
							 scaled = Bitmap.createScaledBitmap(FragmentP2PCamera.this.mBmp, width, height, true);
						 } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)     
						 {
							 int width=outRect.width();
							 // Example: a content area 1920x1000 gives a 1920x800 target, leaving
							 // 200 pixels free at the bottom.
							 int height = outRect.height()-200;//----填满宽度,高度留出底部空间
							 FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(width,height);
							 p1.gravity = Gravity.CENTER;
							 myGlSurfaceView.setLayoutParams(p1);
							 videoViewStandard.setScaleType(ImageView.ScaleType.FIT_XY); //---缩放到完全匹配。
							 //---图片压缩处理
							 scaled = Bitmap.createScaledBitmap(FragmentP2PCamera.this.mBmp, width, height, true);
						 } 
						// If the orientation is neither portrait nor landscape, scaled is still
						// null here.
						videoViewStandard.setImageBitmap(scaled);
						videoViewStandard.setVisibility(View.VISIBLE);						
						
						//至此说明背景已经加载成功
			            playSurface.setBackgroundColor(Color.BLACK);//---设置背景色
			            break;
				    }
					case 2:{        
						//---先关闭图层显示
						myGlSurfaceView.setVisibility(View.GONE);
						// Only the first videoDataLen bytes are decoded; the frame size then comes
						// from the bitmap, not from the callback.
						FragmentP2PCamera.this.mBmp = BitmapFactory.decodeByteArray(videodata, 0,videoDataLen);//---MJPEG直接解码
						if (FragmentP2PCamera.this.mBmp == null) {
							bDisplayFinished = true;
							// An undecodable frame reopens the gate but returns before the counter
							// step below, so it is not counted.
							return;
						}
						nVideoWidths = FragmentP2PCamera.this.mBmp.getWidth();
						nVideoHeights = FragmentP2PCamera.this.mBmp.getHeight();
						 //----竖屏与横屏分别处理
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)     
						{ 
							videoViewStandard.setVisibility(View.GONE);     	            	
						} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)     
						{
							//----放图片到图层
							videoViewStandard.setImageBitmap(mBmp);
							videoViewStandard.setVisibility(View.VISIBLE);
						} 
						break;
		            }		           		           
				}
    			// Both frame types share this step: reopen the gate for the next frame and advance
    			// the counter, e.g. 99 becomes 100 and is reset to 0.
    			if(msg.what == 1 || msg.what == 2)
    			{//---准备下一次渲染
    				bDisplayFinished = true;    				
    				nPlayCount++;//----防止数值太大,达到100就重新初始化为0
    				if(nPlayCount>=100)
    					nPlayCount=0;
    			}			
			} catch (Exception e) {
				e.printStackTrace();
				// Reopening the gate on any failure keeps one bad frame from stopping all later
				// frames.
				bDisplayFinished = true;
			}
    	};
    };
    
	//----渲染类
    private Bitmap mBmp;
    private GLSurfaceView myGlSurfaceView;
    private MyRender myRender;
    private ImageView videoViewStandard;
    
	/**
	 * 触屏事件,交给手势识别处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector decides the gesture; only onFling acts on it.
		return gd.onTouchEvent(event);
	}
    
	@Override
	public void callBackCameraParamNotify(String did, int resolution,int brightness, int contrast, int hue, int saturation, int flip) {
	}
	
	/**
	 * 视频帧回调,将帧数据交给mHandler在主线程显示
	 */
	@Override
	public void callBaceVideoData(byte[] videobuf, int h264Data, int len,int width, int height) {
		//如果上一帧还未处理完,直接返回,不进行处理
		if(!bDisplayFinished){
			Log.d(TAG, "return bDisplayFinished");
			return;
		}
		//这里当视屏准备好了,才隐藏掉Loading标签
    	if(this.mISingleEquipment!=null){
    		this.mISingleEquipment.setLoadingLable("");
    	}		
		// Closed before the handoff, so frames arriving before mHandler finishes are dropped and
		// videodata is not overwritten mid-decode.
		bDisplayFinished= false;
		this.videodata=videobuf;
		this.videoDataLen=len;
		nVideoWidths=width;nVideoHeights=height;
		Message msg = new Message();
			
			// Only the value 1 selects the YUV path; every other value is treated as JPEG data.
			if(h264Data==1){
				msg.what=1;
			}
			else{
				Log.i(TAG,"MJPEG....");
				msg.what=2;
			}
	    	mHandler.sendMessage(msg);
	}
	
	@Override
	public void UpdateUI(ProtocolMessage pm) {

	}
	
	@Override
	public void onPause() {
		// Clearing the flag makes callBaceVideoData drop every incoming frame. The frame
		// handler and onResume set it back to true.
		this.bDisplayFinished= false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopens the gate that onPause closed, so frames are shown again.
		this.bDisplayFinished= true;
	}

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
    }
 
    @Override
    public void callBackAudioData(byte[] pcm, int len) {
    }

    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
    }

    @Override
    public void onDetach() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BridgeService.class);
        // Stops the service started in onCreate.
        getActivity().stopService(intent);
        super.onDetach();
    }

    
    @Override
    public void onDestroy() {
    	
    	//---停止视频流并释放
        NativeCaller.StopPPPPLivestream(strDeviceID);     
        // Android calls onDestroy before onDetach, so the stream is stopped and native resources
        // are freed before the service is stopped.
        NativeCaller.Free();
    	if(myRender!=null){
    		myRender.destroyShaders();
    	}
    	Log.d(TAG, "PlayActivity onDestroy");
    	super.onDestroy();
    }
    
    @SuppressLint("HandlerLeak")
	private Handler PPPPMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Status arrives from BSMsgNotifyData as what = type, with the parameter and device id
            // in the Bundle; handling it here lets the views be touched on this handler's thread.
            Bundle bd = msg.getData();
            int msgParam = bd.getInt("msgparam");
            //---回调来自后台线程,这里同步到主线程操作View
        	int msgType = msg.what;
            Log.i(TAG, "--msgType="+msgType+"--msgParam:"+msgParam);
        	String did = bd.getString("did");
            
            // Only type 0 (connection status) is handled; other types are only logged.
            switch (msgType) {
        	case 0://---PPPP连接状态
            	switch (msgParam) {
                case 1:
                	Log.i(TAG, "PPPP_STATUS_INITIALING");
                	break;
                case 5:
                	Log.i(TAG, "PPPP_STATUS_INVALID_ID");
                	if(mISingleEquipment!=null){
                		mISingleEquipment.setLoadingLable(FragmentP2PCamera.this.getResources().getString(R.string.invaliddeviceid));
                	}
                	break;
                case 2:
                	Log.i(TAG, "PPPP_STATUS_ON_LINE");
                	// Once the device reports online, the live stream for the configured device
                	// starts.
                	NativeCaller.StartPPPPLivestream(FragmentP2PCamera.this.strDeviceID, 10, 0);
                	break;
                case 4:
                	Log.i(TAG, "PPPP_STATUS_DISCONNECT");
                	if(mISingleEquipment!=null){
                		mISingleEquipment.setLoadingLable(FragmentP2PCamera.this.getResources().getString(R.string.disconnectconnectiong));
                	}
                	break;
                case 3:
                	Log.i(TAG, "PPPP_STATUS_CONNECT_FAILED");
                	if(mISingleEquipment!=null){
                		mISingleEquipment.setLoadingLable(FragmentP2PCamera.this.getResources().getString(R.string.connectfailed));
                	}
                	break;
                case 6:
                	Log.i(TAG, "PPPP_STATUS_DEVICE_NOT_ON_LINE");
                	if(mISingleEquipment!=null){
                		mISingleEquipment.setLoadingLable(FragmentP2PCamera.this.getResources().getString(R.string.disconnectconnectiong));
                	}
                	break;
                case 7:
                	Log.i(TAG, "PPPP_STATUS_CONNECT_TIMEOUT");
                	break;
                case 8:
                	Log.i(TAG, "PPPP_STATUS_CONNECT_ERRER");
                	break;
                case 0:
                	Log.i(TAG, "PPPP_STATUS_CONNECTING");
                	if(mISingleEquipment!=null){
                		mISingleEquipment.setLoadingLable(FragmentP2PCamera.this.getResources().getString(R.string.connecting));
                	}
                	break;
            	default:
                	Log.i(TAG, "PPPP_STATUS_unknown");
                	break;
            	}
        		// Value 2 also requests system parameters and clears the loading text, since the
        		// connection is up.
        		if (msgParam == 2) {
        			NativeCaller.PPPPGetSystemParams(did, 4);
        			if(mISingleEquipment!=null){
                		mISingleEquipment.setLoadingLable("");
                	}
        		}
                //---无效ID、连接失败、设备不在线、超时、出错时停止连接
                if (msgParam == 5
                        || msgParam == 3
                        || msgParam == 6
                        || msgParam == 7
                        || msgParam == 8) {
                    // The logged names for 5, 3, 6, 7 and 8 are invalid id, connect failed, not
                    // online, timeout and error, and the session is stopped for each. Disconnect
                    // (4) and connecting (0) only update the label.
                    NativeCaller.StopPPPP(did);
                }
                break;
            }
        }
    };
    
    @Override
    public void CameraStatus(String did, int status) {
    }
    
    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
    }

    @Override
    public void BSMsgNotifyData(String did, int type, int param){
        Bundle bd = new Bundle();
        // obtainMessage takes a pooled Message bound to PPPPMsgHandler.
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;

        bd.putInt("msgparam", param);
        bd.putString("did", did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
        
    }

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

    /**
     * Minimum travel in pixels along the dominant axis before a fling counts as a swipe.
     */
    private final int MINLEN = 80;
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
        float x1 = arg0.getX();
        float x2 = arg1.getX();
        float y1 = arg0.getY();
        float y2 = arg1.getY();
        float xx = 0;
        float yy = 0;
        if(x1>x2)
            xx = x1 - x2;
        else
            xx = x2 - x1;
        if(y1>y2)
            yy = y1 - y2;
        else
            yy = y2 - y1;

        // The larger movement picks the axis; a tie goes to the vertical branch. Example: from
        // (300,200) to (150,220) gives xx=150 and yy=20; x1 > x2 and 150 > 80, so command 6 (left)
        // is sent.
        if(xx>yy){
            if(x1 > x2 && xx > MINLEN){
                //向左滑动
                NativeCaller.PPPPPTZControl(strDeviceID,6);
            }else if(x1 < x2 && xx > MINLEN){
                 //向右滑动
                NativeCaller.PPPPPTZControl(strDeviceID,4);
            }
        } else {
            if(y1 > y2 && yy > MINLEN){
                NativeCaller.PPPPPTZControl(strDeviceID,2);
                //向上滑动
            }else if(y1 < y2 && yy > MINLEN){
                NativeCaller.PPPPPTZControl(strDeviceID,0);
                //向下滑动
            }
        }
		// Returning false leaves the fling unconsumed even when a command was sent.
		return false;
	}



	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
