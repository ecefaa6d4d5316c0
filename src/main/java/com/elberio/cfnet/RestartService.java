/*
 * Service that, two seconds after each start command, brings the app's launch activity back. On
 * Android 8.0 and later, onCreate first creates a high-importance notification channel and puts
 * the service in the foreground with a notification that cannot be cleared. onCreate also builds
 * the Handler that onStartCommand posts to, so it must run before any start command.
 */
package com.elberio.cfnet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

/**
 * 延时重启activity的服务
 */
public class RestartService extends Service {
    /**
     * Created in onCreate, which runs on the main thread, so the delayed restart runnable runs on
     * the main looper.
     */
    Handler handler;
    Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //android 8.0以上特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.primedu.cn", "Channel One", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, "com.primedu.cn")
                    .setTicker("Nature")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("xxxx")
                    .build();

            notification.flags |= Notification.FLAG_NO_CLEAR;
            // This only runs on API 26 and later; older versions keep a plain background service
            // with no notification.
            startForeground(1, notification);
        }
        handler = new Handler();
    }

    /**
     * 返回 START_STICKY 使服务保持存活，两秒后重新启动应用的启动activity。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(CFnetApplication.getInstance().getPackageName());
                // CLEAR_TOP drops activities above an existing launch activity, so the app returns
                // to its entry screen.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
            }
        }, 2000);
        return START_STICKY;
    }


}
