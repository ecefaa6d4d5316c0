/*
 * Holds static settings for the Baidu face SDK; BaidufacePlugin reads licenseID and
 * licenseFileName from here when it initializes the SDK.
 */
package com.elberio.baiduface;

/**
 * SDK参数
 * 应用申请相关SDK参数后，都应该记录到这个类中
 */
public class Config {
    // 相应的bce账号信息替换即可。
    public static String apiKey = "YOUR_API_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static String groupID = "替换为你的人脸组groupID";

    public static String licenseID = "YOUR_LICENSE_ID";
    public static String licenseFileName = "idl-license.face-android";
}
