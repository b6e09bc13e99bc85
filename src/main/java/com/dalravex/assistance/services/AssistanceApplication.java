/*
 * Keeps the Application instance in a static field at onCreate, so code without a Context can
 * reach it.
 */
package com.dalravex.assistance.services;

import android.app.Application;

public class AssistanceApplication extends Application{

	private static AssistanceApplication mAssistanceApplication;
	@Override
	public void onCreate() {
		super.onCreate();
		mAssistanceApplication=this;
	}
	
	public static AssistanceApplication getApplication(){
		return mAssistanceApplication;
	}
}
