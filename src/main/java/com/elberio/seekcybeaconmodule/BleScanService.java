/*
 * Script module that scans for beacons with the SKYBeacon SDK and sends each non-empty ranging
 * result back to the script. jsmethod_init configures the shared manager, builds a Handler that
 * answers the init caller's context, and then starts the scan service. Once that service connects,
 * ranging begins, and each ranged list becomes a JSON array of MAC address and distance. The array
 * is posted to the Handler, so the reply goes out on the handler's thread rather than on the SDK
 * callback's thread. jsmethod_stopSeekcyBeacon stops the service and ranging, then answers its own
 * caller.
 */
package com.elberio.seekcybeaconmodule;

import android.os.Handler;
import android.os.Message;

import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;
import com.skybeacon.sdk.locate.SKYBeacon;
import com.skybeacon.sdk.locate.SKYBeaconManager;
import com.skybeacon.sdk.locate.SKYRegion;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleScanService extends UZModule {

    /**
     * Message code that the handler treats as a new beacon list; it ignores any other code.
     */
    private final int UPDATE_LIST_VIEW = 1;

    public BleScanService(UZWebView webView) {
        super(webView);
    }

    /**
     * 初始化信标蓝牙
     */
    public void jsmethod_init(UZModuleContext moduleContext) {
        SKYBeaconManager.getInstance().init(moduleContext.getContext());
        // Scan timing given to the SDK: a cache time of 3000 ms and a scan timer interval of 1000
        // ms.
        SKYBeaconManager.getInstance().setCacheTimeMillisecond(3000);
        SKYBeaconManager.getInstance().setScanTimerIntervalMillisecond(1000);
        // Handler() takes the looper of the calling thread, so init must run on a thread that has
        // a looper, and replies are delivered on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case UPDATE_LIST_VIEW:
                            JSONArray arrData = (JSONArray) msg.obj;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("data", arrData);
                            // Every list is sent to the context captured from init, not to any
                            // later caller.
                            moduleContext.success(jsonObject, true);
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {

                }
            }
        };
        // Ranging starts only after the handler exists, because the ranging listener posts to
        // mHandler.
        startRanging(moduleContext);

    }

    /**
     * Set by init and read by the ranging listener; it stays null until init runs.
     */
    Handler mHandler;

    /**
     * 开始扫描
     */
    private void startRanging(final UZModuleContext moduleContext) {
        SKYBeaconManager.getInstance().startScanService(new ScanServiceStateCallback() {
            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onServiceConnected() {
                // Ranging is requested only after the service connects; the null argument is
                // passed to the SDK unchanged.
                SKYBeaconManager.getInstance().startRangingBeacons(null);
            }
        });
        SKYBeaconManager.getInstance().setRangingBeaconsListener(new RangingBeaconsListener() {
            @Override
            public void onRangedBeacons(SKYRegion beaconRegion, List beaconList) {
                try {
                    JSONArray arr = new JSONArray();
                    // The list is raw, so each element is cast to SKYBeacon. A wrong type throws
                    // into the catch, which drops the whole list.
                    for (int i = 0; i < beaconList.size(); i++) {
                        SKYBeacon beacon = (SKYBeacon) beaconList.get(i);
                        JSONObject object = new JSONObject();
                        object.put("macAddress", beacon.getDeviceAddress());
                        object.put("distance", beacon.getDistance());
                        arr.put(object);
                    }
                    // Empty lists are not posted, so the script gets no reply while no beacons are
                    // seen.
                    if (arr.length() > 0) {
                        Message msg = new Message();
                        msg.obj = arr;
                        msg.what = UPDATE_LIST_VIEW;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onRangedBeaconsMultiIDs(SKYRegion beaconRegion, List beaconMultiIDsList) {
                try {
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < beaconMultiIDsList.size(); i++) {
                        SKYBeacon beacon = (SKYBeacon) beaconMultiIDsList.get(i);
                        JSONObject object = new JSONObject();
                        object.put("macAddress", beacon.getDeviceAddress());
                        object.put("distance", beacon.getDistance());
                        arr.put(object);
                    }
                    if (arr.length() > 0) {
                        Message msg = new Message();
                        msg.obj = arr;
                        msg.what = UPDATE_LIST_VIEW;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                }
            }

            // Nearby-beacon results are ignored.
            @Override
            public void onRangedNearbyBeacons(SKYRegion beaconRegion, List beaconList) {

            }
        });
    }

    /**
     * 停止扫描
     */
    public void jsmethod_stopSeekcyBeacon(UZModuleContext moduleContext) {
        /* 停止扫描服务 */
        SKYBeaconManager.getInstance().stopScanService();
        /* 停止测距扫描 */
        SKYBeaconManager.getInstance().stopRangingBeasons(null);
        JSONObject object = new JSONObject();
        try {
            object.put("msg", "扫描关闭");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Answers the stop caller even if putting msg failed, with whatever the object then holds.
        moduleContext.success(object, true);
    }


}
