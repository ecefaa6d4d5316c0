/*
 * APICloud module whose jsmethod_ methods are called from web pages. It opens Flutter routes and
 * forwards events to the main Flutter engine through FlutterEngineManager, installs a package
 * through InstallUtil, restarts the app, and reports a flag from ActivityManager. Data bound for
 * Flutter travels as JSON text, or as null when the page supplied none.
 */
package com.elberio.cfnet.module;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.elberio.cfnet.ActivityManager;
import com.elberio.cfnet.CFnetApplication;
import com.elberio.cfnet.MainActivity;
import com.elberio.cfnet.engine.FlutterEngineManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiFlutterChannel extends UZModule {

    /**
     * Time of the last accepted func call, kept per module instance; the starting value of 0 lets
     * the first call through.
     */
    long currentTime = 0;

    public ApiFlutterChannel(UZWebView webView) {
        super(webView);
    }

    /**
     * 打开flutter界面（两秒内重复调用将被忽略）
     */
    public void jsmethod_func(final UZModuleContext moduleContext) {
        // Example: a call accepted at 10000 ms sets the mark; a call at 11500 ms (1500 ≤ 2000) is
        // dropped without any callback, and one at 12001 ms goes ahead.
        if (System.currentTimeMillis() - currentTime <= 2000) return;
        currentTime = System.currentTimeMillis();
        StringBuilder url = new StringBuilder(moduleContext.optString("url"));
        // Each data entry is appended as key=value& with the value URL-encoded and the key as
        // given. Example: url "/detail" with data {"id":"a b"} becomes
        // "/detail?source=apicloud&id=a+b&"; with no data the URL ends in "?source=apicloud&".
        url.append("?source=apicloud&");
        JSONObject jsonObject = moduleContext.optJSONObject("data");
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                url.append(key).append("=");
                try {
                    url.append(URLEncoder.encode(jsonObject.getString(key), "UTF-8"));
                } catch (JSONException | UnsupportedEncodingException e) {
                    // If reading or encoding fails, the pair is left as key= with an empty value,
                    // and the & after it is still added.
                    e.printStackTrace();
                }
                url.append("&");
            }
        }
        //使用主引擎打开flutter页面
        FlutterEngineManager.getInstance().startActivity(moduleContext.getContext(), FlutterEngineManager.ENGINE_MAIN, MainActivity.class, url.toString());
    }

    /**
     * 初始化信息
     */
    public void jsmethod_initUserInfo(final UZModuleContext moduleContext) {
        // Objects.toString gives the JSON text of userInfo, or null when it is absent, so Dart's
        // initUser receives a string or null rather than a map.
        FlutterEngineManager.getInstance().sendEvent("initUser", Objects.toString(moduleContext.optJSONObject("userInfo"), null), FlutterEngineManager.ENGINE_MAIN);
    }

    /**
     * 发送事件
     */
    public void jsmethod_sendEvent(final UZModuleContext moduleContext) {
        // Same conversion for extra; the event goes only to the engine registered as ENGINE_MAIN.
        FlutterEngineManager.getInstance().sendEvent(moduleContext.optString("name"), Objects.toString(moduleContext.optJSONObject("extra"), null), FlutterEngineManager.ENGINE_MAIN);
    }

    /**
     * 安装应用
     */
    public void jsmethod_installApp(final UZModuleContext moduleContext) {
        String path = moduleContext.optString("url");
        // The module's context must be an Activity, or this cast throws ClassCastException.
        InstallUtil installUtil = new InstallUtil((Activity) moduleContext.getContext(), path);
        installUtil.install();
    }

    /**
     * 重启应用
     */
    public void jsmethod_restartApp(final UZModuleContext moduleContext) {
        Intent intent = UZUtility.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(UZUtility.getBaseContext().getPackageName());
        // FLAG_ONE_SHOT lets the pending intent fire only once; the system holds the alarm, so it
        // outlives the process kill below.
        PendingIntent restartIntent = PendingIntent.getActivity(
                UZUtility.getBaseContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        //设置定时重启，然后退出程序
        AlarmManager mgr = (AlarmManager) CFnetApplication.getInstance()
                .getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,
                System.currentTimeMillis() + 50, restartIntent); // 50毫秒后重启应用
        // The alarm has to be scheduled before this line, since nothing after it runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * 返回 isRoot 标志（1 或 0）
     */
    public void jsmethod_isRoot(final UZModuleContext moduleContext) {
        JSONObject object = new JSONObject();
        try {
            // isSingle() true becomes 1 and false becomes 0; if put throws, success is still
            // called with an empty object.
            object.put("isRoot",ActivityManager.getInstance().isSingle()?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(object,true);
    }
}
