/*
 * Bridges the Baidu face SDK to Flutter over the "baiduface" channel. initBosFace initializes the
 * SDK with the license settings from Config and applies detection thresholds. startFaceDiscern
 * opens the detection activity and startFaceEnter opens the liveness activity. Those activities
 * report back asynchronously by posting a BaiduFaceEvent on EventBus, and onEvent forwards each
 * event to Dart as a method call named by the event type. The plugin registers with EventBus when
 * attached and unregisters when detached.
 */
package com.elberio.baiduface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;

import io.flutter.app.FlutterApplication;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaidufacePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel for the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached
  private MethodChannel channel;

  private Context context;
  /**
   * Set only from the SDK's success callback, so a failed or still-pending initialization lets the
   * next initBosFace call start initialization again.
   */
  private boolean isInit = false;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "baiduface");
    channel.setMethodCallHandler(this);
    this.context = flutterPluginBinding.getApplicationContext();
    EventBus.getDefault().register(this);
  }

  // Registration for the v1 embedding; equivalent to onAttachedToEngine.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final BaidufacePlugin plugin = new BaidufacePlugin();
    plugin.channel = new MethodChannel(registrar.messenger(), "baiduface");
    plugin.channel.setMethodCallHandler(plugin);
    plugin.context = registrar.context();
    EventBus.getDefault().register(plugin);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      switch (call.method){
          case "initBosFace":
              initFace();
              break;
          case "startFaceDiscern":
              // Requires the application to be a FlutterApplication; the new screen is started
              // from its current activity.
              Activity activity = ((FlutterApplication)context).getCurrentActivity();
              Intent intent = new Intent(context, FaceDetectExpActivity.class);
              activity.startActivity(intent);
              break;
          case "startFaceEnter":
              Activity activity0 = ((FlutterApplication)context).getCurrentActivity();
              Intent intent0 = new Intent(context, FaceLivenessExpActivity.class);
              activity0.startActivity(intent0);
              break;
      }
      // Every call, including unknown method names, answers true immediately; face results come
      // later through onEvent, not through this reply.
      result.success(true);
  }


  /**
   * 人脸SDK事件
   * @param baiduFaceEvent
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(BaiduFaceEvent baiduFaceEvent){
      // The event type, registerFace or discernFace, becomes the Dart method name, and the Base64
      // image becomes its argument.
      channel.invokeMethod(baiduFaceEvent.getType(),baiduFaceEvent.getImg_base64());
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    EventBus.getDefault().unregister(this);
  }

    /**
     * 初始化人脸SDK
     */
    private void initFace() {
        if(isInit){
            return;
        }
        FaceSDKManager.getInstance().initialize(context, Config.licenseID, Config.licenseFileName, new IInitCallback() {
            @Override
            public void initSuccess() {
                isInit = true;
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
            }
        });

        // Runs right after initialization is requested, without waiting for initSuccess, and it
        // also runs when initialization later fails.
        setFaceConfig();
    }

    /**
     * Reads the SDK's current FaceConfig, changes its quality thresholds and hands it back through
     * setFaceConfig so the new values are applied.
     */
    private void setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 模糊度阈值
        config.setBlurnessValue(0.7f);
        // 光照阈值
        config.setBrightnessValue(82);
        // 人脸yaw,pitch,row角度
        config.setHeadPitchValue(8);
        config.setHeadRollValue(8);
        config.setHeadYawValue(8);
        // 最小检测人脸
        config.setMinFaceSize(200);
        // 非人脸阈值
        config.setNotFaceValue(0.6f);
        // 人脸遮挡阈值
        config.setOcclusionValue(0.5f);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
