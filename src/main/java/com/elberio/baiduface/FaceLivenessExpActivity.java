/*
 * Ends face enrolment: when liveness detection completes it posts one captured image on the
 * default EventBus as a TYPE_REGISTER event and closes the screen.
 */
package com.elberio.baiduface;

import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 人脸录入界面：活体检测完成后发送人脸图片（BaiduFaceEvent.TYPE_REGISTER）并关闭
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onLivenessCompletion(HashMap<String, String> base64ImageMap) {
        // Only the first value of the map is sent, and an empty map makes next() throw before
        // finish() runs.
        EventBus.getDefault().post(new BaiduFaceEvent(BaiduFaceEvent.TYPE_REGISTER, base64ImageMap.values().iterator().next()));
        finish();
    }
}
