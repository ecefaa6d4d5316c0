package com.skybeacon.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the beacon SDK's manager; the beacons are Bluetooth devices. It ranges with
 * Android's BluetoothLeScanner: every scan interval it hands the ranging listener the beacons
 * heard within the cache time, each with its address and a distance worked out from its signal.
 */
public class SKYBeaconManager {
    /** Signal strength of a beacon at one metre, in dBm. */
    private static final int RSSI_AT_ONE_METRE = -59;
    private static final SKYBeaconManager instance = new SKYBeaconManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, SKYBeacon> heard = new LinkedHashMap<>();
    private BluetoothAdapter adapter;
    private BluetoothLeScanner scanner;
    private RangingBeaconsListener listener;
    private SKYRegion region;
    private long cacheTime;
    private long scanInterval;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String address = result.getDevice().getAddress();
            double distance = Math.pow(10, (RSSI_AT_ONE_METRE - result.getRssi()) / 20.0);
            // Any BLE device heard is recorded, beacon or not, and the region filters nothing; the
            // SDK ranges only beacons.
            heard.put(address, new SKYBeacon(address, distance, SystemClock.elapsedRealtime()));
        }
    };

    private final Runnable batch = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            heard.values().removeIf(beacon -> now - beacon.heardAt > cacheTime);
            listener.onRangedBeacons(region, new ArrayList<>(heard.values()));
            handler.postDelayed(this, scanInterval);
        }
    };

    public static SKYBeaconManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void setCacheTimeMillisecond(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setScanTimerIntervalMillisecond(long scanInterval) {
        this.scanInterval = scanInterval;
    }

    /** The service connects after this call returns. */
    public void startScanService(ScanServiceStateCallback callback) {
        handler.post(callback::onServiceConnected);
    }

    public void setRangingBeaconsListener(RangingBeaconsListener listener) {
        this.listener = listener;
    }

    public void startRangingBeacons(SKYRegion region) {
        this.region = region;
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
        handler.postDelayed(batch, scanInterval);
    }

    public void stopRangingBeasons(SKYRegion region) {
        handler.removeCallbacksAndMessages(null);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        heard.clear();
    }

    public void stopScanService() {
        stopRangingBeasons(region);
    }
}
