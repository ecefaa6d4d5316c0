/*
 * Exposes Baidu BOS object storage to Flutter over the "baidubos" method channel. initBos builds a
 * BosClient from an access key, secret key and endpoint, and sendFile uploads a local file and
 * returns a presigned URL for it. Each upload runs on a SendFileThread, which uses the client
 * built by initBos on the same plugin instance, so initBos must come first on that instance. Each
 * upload's reply map is posted to the main looper through the shared static handler, and
 * result.success is called there.
 */
package com.elberio.baidubos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidubce.BceClientException;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BaidubosPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

        /**
         * Bound to the main looper so that replies from upload threads reach Flutter on the
         * platform thread, where Result methods must be called.
         */
        static Handler handler = new Handler(Looper.getMainLooper());
        private BosClient client;  // 全局BOS客户端
    Context context;
        @Override
        public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
            // Calls on this channel go to a separate new instance, and that instance holds its own
            // client field.
            final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "baidubos");
            channel.setMethodCallHandler(new BaidubosPlugin());
            context = flutterPluginBinding.getApplicationContext();
        }

        // Registration for the v1 embedding; equivalent to onAttachedToEngine.
        public static void registerWith(PluginRegistry.Registrar registrar) {
            final MethodChannel channel = new MethodChannel(registrar.messenger(), "baidubos");
            channel.setMethodCallHandler(new BaidubosPlugin());
        }

        @Override
        public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
            switch (call.method){
                case "initBos":
                    String ak = call.argument("ak");
                    String sk = call.argument("sk");
                    String endPoint = call.argument("endPoint");
                    // Once a client exists, later initBos calls reply true and ignore the new ak,
                    // sk and endPoint.
                    if(client != null){
                        result.success(true);
                        return;
                    }
                    BosClientConfiguration config = new BosClientConfiguration();
                    config.setCredentials(new DefaultBceCredentials(ak, sk));
                    config.setEndpoint(endPoint);
                    client = new BosClient(config);
                    result.success(true);
                    break;
                case "sendFile":
                    String bucketName = call.argument("bucketName");
                    String objKey = call.argument("objKey");
                    String filePath = call.argument("filePath");
                    // The reply is deferred: SendFileThread answers when the upload ends, while
                    // this switch returns at once.
                    new SendFileThread(bucketName,objKey,filePath,result).start();
                    break;
            }
        }

        class SendFileThread extends Thread{
            private String bucketName;
            private String objKey;
            private String filePath;
            MethodChannel.Result result;
            public SendFileThread(String bucketName, String objKey, String filePath,MethodChannel.Result result){
                this.bucketName = bucketName;
                this.objKey = objKey;
                this.filePath = filePath;
                this.result=result;
            }

            @Override
            public void run() {
                // On success the map gets result=true, url and message "success"; on failure it
                // gets result=false and a message, with no url key.
                final Map map=new HashMap();
                // 上传文件
                try {
                    // If initBos never ran on this instance, client is null here, and the
                    // NullPointerException lands in the generic catch below.
                    client.putObject(bucketName,objKey,new File(filePath));
                    URL url = client.generatePresignedUrl(bucketName, objKey, -1);
                    String file=url.toString();
                    map.put("result",true);
                    map.put("url",file);
                    map.put("message","success");
                } catch (BceClientException e) {
                    map.put("result",false);
                    map.put("message",e.toString());
                }catch (Exception ex){
                    map.put("result",false);
                    map.put("message","文件上传失败");
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.success(map);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

        }
    }
