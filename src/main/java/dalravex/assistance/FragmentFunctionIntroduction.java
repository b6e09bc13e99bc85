/*
 * Shows a feature introduction screen: a WebView with JavaScript enabled loads the bundled asset
 * function.html, and the back button finishes the activity.
 */
package dalravex.assistance;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.smarthome.widget.BootstrapButton;

/**
 * 系统功能介绍类
 */
public class FragmentFunctionIntroduction extends AbstractActivity {

	// ANDROID APP 生命周期
	/*****************************************************************************/
	/**
	 *  Activity Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(dalravex.assistance.phone.R.layout.zyt_layout_function_introduction);
		
		// Button and Event
		BootstrapButton buttonBack = (BootstrapButton) findViewById(dalravex.assistance.phone.R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebView webView = (WebView) findViewById(dalravex.assistance.phone.R.id.webView1);
		// JavaScript is enabled before loadUrl, so scripts in the asset run on the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/function.html");
	}	
}
