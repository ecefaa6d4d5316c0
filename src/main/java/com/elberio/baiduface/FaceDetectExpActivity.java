/*
 * Ends face discernment: when detection completes it posts one captured image on the default
 * EventBus as a TYPE_DISCERN event and closes the screen, so a subscriber elsewhere receives the
 * image.
 */
package com.elberio.baiduface;

import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 人脸识别界面：检测完成后发送人脸图片（BaiduFaceEvent.TYPE_DISCERN）并关闭
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onDetectCompletion(HashMap<String, String> base64ImageMap) {
        // Only the map's first value is sent. HashMap order is unspecified, so with several images
        // which one goes is not fixed, and an empty map makes next() throw before finish() runs.
        EventBus.getDefault().post(new BaiduFaceEvent(BaiduFaceEvent.TYPE_DISCERN, base64ImageMap.values().iterator().next()));
        finish();
    }
}
