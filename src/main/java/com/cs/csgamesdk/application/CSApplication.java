/*
 * Application entry point: stores the launch time, initialises reporting and sends an app-start
 * event, installs the crash handler, then initialises the ad SDK helpers.
 */
package com.cs.csgamesdk.application;

import android.app.Application;

import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.ads.BaiduSdkUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.v2.CrashHandler;

public class  CSApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SPConfigUtil.storeAppStartTime(this, System.currentTimeMillis());
		Report.init(this);
		Report.report("appstart", "启动游戏");
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);

		GDTSDKUtil.init(this);
		BaiduSdkUtil.init(this);
	}

}
