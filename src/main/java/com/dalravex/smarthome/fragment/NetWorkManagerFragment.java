/*
 * Shows a network status alert screen with a countdown ring and hands a chosen action back to its
 * caller as the activity result. onCreate wires the two buttons, reads the current network state
 * and registers a broadcast receiver, so both startup and later state broadcasts go through
 * updateNetWorkStatus. That method picks the countdown length, the default action and the visible
 * buttons, then updateUI restarts a one-second runnable that counts progress down to zero.
 * Pressing either button, or the countdown running out, calls delegateOper, which stores the
 * action in the intent and finishes.
 */
package com.dalravex.smarthome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.manager.NetworkManager.NetworkState;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexProgressBar;

import dalravex.assistance.R;

public class NetWorkManagerFragment extends FragmentActivity
{

   private BootstrapButton btnClose;
   private BootstrapButton btnExit;
   private TextView topTxt;
   private TextView titleTxt;
   
   /**
    * The value chosen here travels back to the caller as the NETWORK_ALERT_ACTIVITY_PARAMS extra;
    * btnClose sends closewin and btnExit sends exitsys.
    */
   public enum AlertShowAuto
   {
      closewin,
      exitsys,
   }
   
   private DalraVexProgressBar mRoundProgressBar;
   private TextView tipTxt;
   
   
   
   public NetworkState currentNetworkStatus = NetworkState.Offline;
   /**
    * Seconds for the current countdown, set per state in updateNetWorkStatus; it stays 0 until the
    * first state is applied.
    */
   private int showTime = 0;
   /**
    * Action taken when the countdown expires; a button press sends its own value instead.
    */
   private AlertShowAuto operType = AlertShowAuto.exitsys;

   /**
    * Seconds left in the countdown, reset from showTime by updateUI and lowered by one per tick.
    */
   private double progress = 0;
   private Handler handler = new Handler();
   /**
    * Runs once per second; with showTime 3, ticks leave progress at 2, 1, then 0, and on the third
    * tick delegateOper(operType) runs instead of a redraw.
    */
   Runnable runnable = new Runnable()
   {
      @Override
      public void run()
      {
         // A zero progress, as when showTime is 0, makes the tick do nothing and not repost, so no
         // countdown runs.
         if (progress != 0)
         {
            progress--;
            try
            {
               if (progress <= 0)
               {
                  handler.removeCallbacks(runnable);
                  // After the handler is cleared, the null checks elsewhere skip every later
                  // remove or post, so no new countdown can start.
                  handler = null;
                  delegateOper(operType);
               }
               else
               {
                  mRoundProgressBar.setProgress(progress);
                  handler.postDelayed(this, 1000);
               }
            }
            catch (Exception ex)
            {
            }
         }
      }
   };
   
   /**
    * Does not read the broadcast's extras; it fetches the current state from the service again on
    * each broadcast.
    */
   final BroadcastReceiver networksateChanageReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
    	 NetworkManager.NetworkState newState = ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState();
    	 updateNetWorkStatus(newState);
      }
   };
   
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.zyt_layout_networkmanager);
      topTxt = (TextView)this.findViewById(R.id.topTxt);
      topTxt.setText(R.string.network_change_status);
      titleTxt = (TextView)this.findViewById(R.id.titleTxt);
      tipTxt = (TextView)this.findViewById(R.id.tipTxt);
      
      btnClose = (BootstrapButton)this.findViewById(R.id.btnClose);
      btnClose.setOnClickListener(new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {
            delegateOper(AlertShowAuto.closewin);
         }
      });
      btnExit = (BootstrapButton)this.findViewById(R.id.btnExit);
      btnExit.setOnClickListener(new View.OnClickListener()
      {
         
         @Override
         public void onClick(View v)
         {
            delegateOper(AlertShowAuto.exitsys);
         }
      });
      
      
      
      
      mRoundProgressBar = (DalraVexProgressBar)findViewById(R.id.roundProgressBar);
      // showTime is still 0 here, and updateNetWorkStatus below sets the real maximum.
      mRoundProgressBar.setMaxValue(showTime);
      NetworkManager.NetworkState newState = ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState();
      this.updateNetWorkStatus(newState);
      this.regNetworkStateChanageReceiver();
      Log.d("DalraVex", "创建NetWorkManagerFragment对象");
   }
   
   /**
    * Cancels any pending tick first so that each state change leaves only one countdown running. A
    * state that matches no branch leaves showTime and operType as before and passes null texts to
    * updateUI.
    */
   public void updateNetWorkStatus(NetworkState nstatus)
   {
      currentNetworkStatus = nstatus;
      if (handler != null)
      {
         handler.removeCallbacks(runnable);
      }
      String titleStr =null,tipStr=null;
      if (nstatus == NetworkState.Offline)
      {
         showTime = ViewWorkConfig.NETWORK_SHOW_OFFLINE_TIME;
         operType = AlertShowAuto.exitsys;
         this.updateButtons(1);
         titleStr = getString(R.string.network_offline);
         tipStr = getString(R.string.network_gw_exitsys,showTime+"");
      }
      else
      {
         // For these states the gateway check shows both buttons when it is online and only the
         // exit button when it is not.
         if (nstatus == NetworkState.Online2
               || nstatus == NetworkState.Online3G2)
         {
            showTime = ViewWorkConfig.NETWORK_SHOW_OFFLINE_TIME;
            operType = AlertShowAuto.exitsys;
            if (ServiceUtil.getService().getZytCore().getMessageManager().getRemoteMessageManager().gwIsOnline()) 
            {
               this.updateButtons(2);
            }
            else
            {
               this.updateButtons(1);
            }
            titleStr = getString(R.string.network_gw_offline);
            tipStr = getString(R.string.network_gw_exitsys,showTime+"");
         }
         else
         {
            // Here an online gateway leaves only the close button, and an offline one only the
            // exit button.
            if (nstatus == NetworkState.Online
                  || nstatus == NetworkState.Online3G)
            {
               showTime = ViewWorkConfig.NETWORK_SHOW_ONLINE_TIME;
               operType = AlertShowAuto.closewin;
               if (ServiceUtil.getService().getZytCore().getMessageManager().getRemoteMessageManager().gwIsOnline()) 
               {
                  this.updateButtons(0);
               }
               else
               {
                  this.updateButtons(1);
               }
               titleStr = getString(R.string.network_gw_internet_online);
               tipStr = getString(R.string.network_gw_closewin,showTime+"");
            }
            else if (nstatus == NetworkState.OnlineWIFI)
            {
               showTime = ViewWorkConfig.NETWORK_SHOW_ONLINE_TIME;
               operType = AlertShowAuto.closewin;
               this.updateButtons(0);
               titleStr = getString(R.string.network_gw_linewifi);
               tipStr = getString(R.string.network_gw_closewin,showTime+"");
            }
         }
      }
      this.updateUI(titleStr,tipStr);
   }
   
   // 0: close only, 1: exit only, otherwise both buttons
   private void updateButtons(int flag)
   {
      // Both buttons are made visible first so that a button hidden for an earlier state comes
      // back.
      this.btnClose.setVisibility(View.VISIBLE);
      this.btnExit.setVisibility(View.VISIBLE);
      if (flag == 0)
      {
         this.btnExit.setVisibility(View.GONE);
      }
      else if (flag == 1)
      {
         this.btnClose.setVisibility(View.GONE);
      }
   }
   
   /**
    * Touches are consumed here instead of being passed to the base class.
    */
   @Override 
   public boolean onTouchEvent(MotionEvent event)
   {
      return true;
   }
   
   private void regNetworkStateChanageReceiver()
   {
      IntentFilter filter = new IntentFilter();
      filter.addAction("dalravex.network.state.chanage");
      this.registerReceiver(networksateChanageReceiver, filter);
   }
   
   
   /**
    * Restarts the ring at full value and posts the first tick one second later, so the ring shows
    * showTime before it starts counting down.
    */
   private void updateUI(String titleStr,String tipStr)
   {
      progress = showTime;
      mRoundProgressBar.setMaxValue(showTime);
      mRoundProgressBar.setMax(showTime);
      mRoundProgressBar.setProgress(progress);
      if (handler != null)
      {
         handler.postDelayed(runnable, 1000);
      }
      titleTxt.setText(titleStr);
      tipTxt.setText(tipStr);
   }
   
   @Override
   public void onDestroy()
   {
      super.onDestroy();
      try
      {
         // The catch logs instead of throwing if unregistering fails.
         if (networksateChanageReceiver != null)
         {
            this.unregisterReceiver(networksateChanageReceiver);
         }
      }
      catch (Exception ex)
      {
         Log.e("DalraVex", "注册网络状态改变对象已经释放");
      }
      if (handler != null)
      {
         handler.removeCallbacks(runnable);
      }
      Log.d("DalraVex", "释放NetWorkManagerFragment对象");
   }
   
   private void delegateOper(AlertShowAuto op)
   {
      if (handler != null)
      {
         handler.removeCallbacks(runnable);
      }
      // The launching intent is reused as the result, so its existing extras go back along with
      // the action.
      Intent intent = getIntent();
      intent.putExtra(ViewWorkConfig.NETWORK_ALERT_ACTIVITY_PARAMS, op);
      this.setResult(ViewWorkConfig.NETWORK_ALERT_ACTIVITY_CODE, intent);
      this.finish();
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // Back and Home are swallowed, so the screen closes only through a button or the countdown.
      if (keyCode== KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
      {
         return true;
      }
      else
         return super.onKeyDown(keyCode, event);
   }
   
}
