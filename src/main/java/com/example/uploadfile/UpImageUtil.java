/*
 * Runs uploads on a single-thread pool that is created on first use. upImageToService stores uid,
 * url, piece count and temp name in static fields, then builds an UpImageThread whose field
 * initialisers copy those statics, and queues it. When run executes, it sends those copied values
 * through UploadUtil with the listener the caller supplied.
 */
package com.example.uploadfile;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpImageUtil {

    /**
     * Has one thread, so queued upload tasks run one after another in the order they were
     * submitted.
     */
    private static ExecutorService pool;

    public static boolean stopThread = false;
    private static String TAG = "UpImageUtil";
    private static String uid=null;
    private static int uploadCount=0;
    private static String tempName=null;
    private static String url = null;
    public final int UP_IMAGE_PROGRESS = 429134358;

    private UpImageUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
	/**
     * 上传文件
     */
    public static void upImageToService(Context mContext,String uid,String url,String filePath,int count,String tempName, UploadUtil.OnUploadProcessListener listener) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(1);
        }
        // The task copies these static fields when it is created, before another call changes them.
        UpImageUtil.uploadCount=count;
        UpImageUtil.uid=uid;
        UpImageUtil.url=url;
        UpImageUtil.tempName=tempName;
        UpImageThread upImageThread = new UpImageThread(mContext, filePath, listener);
        pool.execute(upImageThread);
    }

    public static void shutdownNow(boolean b) {
    	stopThread = b;

    }

    static class UpImageThread implements Runnable {
        private Context mContext;
        private String filePath;
        private UploadUtil.OnUploadProcessListener listener;
        /**
         * Field initialisers run inside the constructor, so these values are read from the statics
         * at construction time on the calling thread.
         */
        private String uid = UpImageUtil.uid;
        private String url = UpImageUtil.url;
        private int uploadCount = UpImageUtil.uploadCount;
        private String tempName = UpImageUtil.tempName;

        public UpImageThread(Context mContext, String filePath, UploadUtil.OnUploadProcessListener listener) {
        	L.d("初始化");
            this.mContext = mContext;
            this.filePath = filePath;
          
            this.listener = listener;
            // The check runs after the field is set. A null listener makes construction throw, so
            // nothing is queued.
            if (listener == null) {
                throw new UnsupportedOperationException("UploadUtil.OnUploadProcessListener == null");
            }
        }

        @Override
        public void run() {
            // 获取当前时间戳精确到秒（10位）
            long currentTime = new Date().getTime() / 1000;
            MD5Utils.encryption("cfnetbos" + currentTime);

            // 封装请求参数
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            // The temp name as the caller passed it, taken from the previous piece's reply; the
            // first piece can carry an empty one.
            params.put("tmpname", tempName);

            UploadUtil uploadUtil = new UploadUtil();
            uploadUtil.setOnUploadProcessListener(listener);  // 设置监听器监听上传状态

            // Uploads the file under the form field name "data", together with the piece number
            // the caller gave.
            uploadUtil.uploadFile(filePath, "data", url, params, uploadCount);

        }
    }
}
