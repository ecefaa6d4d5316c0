/*
 * Process-wide registry of BaseEngine instances, created lazily by getInstance and filled by add
 * at application start. Both operations scan the list and compare engine ids, so sendEvent can
 * reach several engines while startActivity stops at the first match.
 */
package com.elberio.cfnet.engine;

import android.content.Context;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 引擎管理
 */
public class FlutterEngineManager {

    /**
     * The main engine's id, also used as its initial route; the field is public and not final.
     */
    public static String ENGINE_MAIN = "/";  //引擎主入口index

    public static FlutterEngineManager manager;
    private List<BaseEngine> engineList = new ArrayList<>();  //引擎列表

    private FlutterEngineManager() {

    }

    public static FlutterEngineManager getInstance() {
        // Created on first use; later calls return the same instance.
        if (manager == null) {
            manager = new FlutterEngineManager();
        }
        return manager;
    }

    public void add(BaseEngine engine) {
        engineList.add(engine);
    }

    /**
     * 发送事件
     */
    public void sendEvent(String methodName, Object extra, String... engineId) {
        for (BaseEngine engine : engineList) {
            // An engine gets the event once for each matching id, so a repeated id delivers it
            // twice; with no ids nothing is sent.
            for (String targetId : engineId) {
                if (engine.getEngineId().equals(targetId)) {
                    engine.sendEvent(methodName, extra);
                }
            }
        }
    }

    /**
     * 打开路由界面
     *
     * @param engineId  引擎id(打开flutter页面时使用)
     * @param activity  打开方式
     * @param url       路由界面
     */
    public void startActivity(Context context, String engineId, Class<? extends FlutterActivity> activity, String url) {
        for (BaseEngine engine : engineList) {
            if (engine.getEngineId().equals(engineId)) {
                engine.pushPage(url).startActivity(context, activity);
                // Only the first engine with this id opens the page; an unknown id does nothing.
                break;
            }
        }
    }
}
