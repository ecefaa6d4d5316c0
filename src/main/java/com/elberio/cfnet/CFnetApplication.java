/*
 * Application class that starts the app: it stores itself in a static field, initialises APICloud,
 * then builds the main Flutter engine on the "apicloud_flutter" channel and registers it with
 * FlutterEngineManager.
 */
package com.elberio.cfnet;

import android.app.Activity;

import com.elberio.cfnet.engine.BaseEngine;
import com.elberio.cfnet.engine.FlutterEngineManager;
import com.uzmap.pkg.openapi.APICloud;

import io.flutter.app.FlutterApplication;

public class CFnetApplication extends FlutterApplication {

    private static CFnetApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before the BaseEngine below is built, because that engine's setup reads
        // getInstance().
        application = this;
        APICloud.initialize(this);
        //初始化flutter引擎、并添加至引擎管理类
        FlutterEngineManager.getInstance().add(new BaseEngine(FlutterEngineManager.ENGINE_MAIN, "apicloud_flutter"));
    }

    public static CFnetApplication getInstance() {
        return application;
    }

    public Activity getApicloudActivity(){
        return ActivityManager.getInstance().findFirstActivity();
    }
}
