/*
 * Wraps one Flutter engine and the method channel that talks to its Dart side. The constructor
 * starts the engine at the default Dart entrypoint and caches it in FlutterEngineCache under
 * engineId. It also installs a handler that turns Dart calls into an ApiCloudActivity launch or an
 * APICloud event. Callers chain pushPage and startActivity, in that order, to show a route in a
 * FlutterActivity backed by the cached engine. They use sendEvent to call into Dart.
 */
package com.elberio.cfnet.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elberio.cfnet.ActivityManager;
import com.elberio.cfnet.ApiCloudActivity;
import com.elberio.cfnet.CFnetApplication;
import com.uzmap.pkg.openapi.APIEventCenter;
import com.uzmap.pkg.openapi.EventEntity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述： flutter引擎封装
 */
public class BaseEngine {

    private final String engineId;   //引擎id
    private final String channelName; //交流channel名称
    private FlutterEngine flutterEngine;
    private MethodChannel methodChannel; //交流channel

    public String getEngineId() {
        return engineId;
    }

    public String getChannelName() {
        return channelName;
    }

    public BaseEngine(String engineId, String channelName) {
        this.engineId = engineId;
        this.channelName = channelName;
        initEngine();
    }

    private void initEngine() {
        flutterEngine = new FlutterEngine(CFnetApplication.getInstance());
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault()); //执行入口main方法
        // Caching under engineId is what lets startActivity's CachedEngineIntentBuilder find this
        // engine; a second engine with the same id replaces this entry.
        FlutterEngineCache.getInstance().put(engineId, flutterEngine);  //存入缓存
        //初始化交流channel
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), channelName);
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // Dart calls are ignored entirely while ActivityManager has no first activity.
                if(CFnetApplication.getInstance().getApicloudActivity()!=null) {
                    if (call.method.equals("openWin")) {
                        Activity activity = ActivityManager.getInstance().findLastActivity();
                        Intent intent = new Intent(activity, ApiCloudActivity.class);
                        // For openWin, the arguments must be a Map whose "url" value is a String;
                        // it is handed to ApiCloudActivity as the startUrl extra, launched from
                        // the last activity.
                        intent.putExtra("startUrl", (String) ((Map<String, Object>) call.arguments).get("url"));
                        activity.startActivity(intent);
                    } else {
                        // Every other method name becomes an APICloud event of that name, with the
                        // argument map converted to JSON and the first activity as the sender.
                        APIEventCenter.get().sendEvent(CFnetApplication.getInstance().getApicloudActivity(),
                                new EventEntity(call.method, new JSONObject((Map<String, Object>) call.arguments)));
                    }
                }

            }
        });
    }

    /**
     * 打开路由界面
     */
    public BaseEngine pushPage(String url) {
        // Returns this so a caller can chain startActivity after the route is pushed.
        flutterEngine.getNavigationChannel().pushRoute(url);
        return this;
    }

    /**
     * 打开flutter界面
     */
    public void startActivity(Context context, Class<? extends FlutterActivity> activity) {
        // The intent points the activity at the cached engine by id, so the route pushed earlier
        // is what appears.
        Intent intent = new FlutterActivity.CachedEngineIntentBuilder(activity, engineId)
                .build(context);
        context.startActivity(intent);
    }

    /**
     * 发送事件
     */
    public void sendEvent(String methodName, Object extra) {
        // No result callback is attached; extra must be a type the channel's standard codec can
        // encode, and callers here pass a String or null.
        methodChannel.invokeMethod(methodName, extra);
    }

}
