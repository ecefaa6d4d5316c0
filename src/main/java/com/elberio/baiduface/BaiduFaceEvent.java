/*
 * Carries one face SDK result across EventBus: a type string, which BaidufacePlugin uses as the
 * Flutter method name, and a Base64 image passed as that call's argument.
 */
package com.elberio.baiduface;

public class BaiduFaceEvent {
    public static final String TYPE_REGISTER = "registerFace";
    public static final String TYPE_DISCERN = "discernFace";

    private String type;
    private String img_base64;

    public BaiduFaceEvent(String type, String img_base64) {
        this.img_base64 = img_base64;
        this.type = type;
    }

    public String getImg_base64() {
        return img_base64;
    }

    public String getType() {
        return type;
    }
}
