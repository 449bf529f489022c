/*
 * Runs once per process before any activity: it initializes the map SDK with the application
 * context and installs a crash handler with a fixed tag.
 */
package com.peltebex.careos.child;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.kook.exception.util.CrashHandler;

public class CareApplication extends Application{

	
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);	
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(this, "CareChild-1.0", true);
	}	
	
}
