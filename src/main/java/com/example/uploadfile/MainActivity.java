package com.example.uploadfile;

import com.alibaba.fastjson.JSON;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Script module that uploads a file in pieces. Each reply with code "201" sends the next piece,
 * and "200" or any failure ends it. Each call to jsmethod_uploadFile starts a new file at piece 0.
 */
public class MainActivity extends UZModule {
	private int count = 0;
	private String fileTempName = "";
	private String uid = "";
	private String url = "";
	private String path = "";
	private String uploadFileUrl = "";
	private int uploadFileSize = 0;

	public MainActivity(UZWebView webView) {
		super(webView);
	}
	
	/**
	 * Reads uid, url and path from the script call, then sends the first piece.
	 */
	public void jsmethod_uploadFile(final UZModuleContext moduleContext) {
		uid = moduleContext.optString("uid");
		url = moduleContext.optString("url");
		path = moduleContext.optString("path");
		count = 0;
		fileTempName = "";
		
		uploadFile(moduleContext);
	}
	
    private void uploadFile(final UZModuleContext moduleContext) {

        // Sends the current count and the temp name from the previous reply. The first piece sends
        // count 0 and an empty temp name.
        UpImageUtil.upImageToService(mContext,uid,url,path,count, fileTempName, new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(long fileSize) {
                L.d("mage_initUpload: fileSize :" + fileSize);
            }

            @Override
            public void onUploadProcess(long fileSize, long uploadSize) {
                L.d("mage_onUploadProcess: uploadSize :" + uploadSize);
            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                L.d("cf-upload-done", "mage_onUploadDone: " + message);
                L.d("cf-upload-done", "count: " + count);
                // A failed upload is returned to script as a failure with the raw message. Any
                // other code is parsed as a JSON reply.
                if (responseCode == UploadUtil.UPLOAD_FAILED_CODE) {
                
                    JSONObject retObject = new JSONObject();
                    try {
						retObject.put("status", false);
						retObject.put("message", message);
						moduleContext.success(retObject, true);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}

                } else {
                	 try{
                		
                		// A reply that isn't JSON falls to the outer catch, which answers the script
                		// with a failure.
                		UploadBean uploadBean = JSON.parseObject(message, UploadBean.class);
                		
                		// "201" means more pieces follow, "200" means done, and anything else is a
                		// failure.
                		if ("201".equals(uploadBean.getCode())) {
                			//每次返回的tmpname需要再次调用接口
                        	fileTempName = uploadBean.getTmpname();
                        	//每传送完一份文件片，片号就会+1
                        	count++;
                        	// This queues the next piece on UpImageUtil's single-thread pool
                        	// rather than sending it here.
                        	uploadFile(moduleContext);
                		} else if ("200".equals(uploadBean.getCode())) {
                			L.d("cf-upload", message);
                			// 成功状态
                			uploadFileUrl = uploadBean.getFileurl();
                			uploadFileSize = uploadBean.getFilesize();

                            JSONObject retObject = new JSONObject();
                            try {
        						retObject.put("status", true);
        						retObject.put("uploadFileUrl", uploadFileUrl);
        						retObject.put("uploadFileSize", uploadFileSize);
        						moduleContext.success(retObject, true);
        					} catch (JSONException e) {
        						
        						e.printStackTrace();
        					}
                            
                		} else {
                			// 其他状态
                			JSONObject retObject = new JSONObject();
                            try {
        						retObject.put("status", false);
        						retObject.put("message", message);
        						moduleContext.success(retObject, true);
        					} catch (JSONException e) {
        						
        						e.printStackTrace();
        					}
                		
                		}
                	 }catch(Exception e){
                		 e.printStackTrace();
                		 JSONObject retObject = new JSONObject();
                		 try {
                			 retObject.put("status", false);
                			 retObject.put("message", message);
                			 moduleContext.success(retObject, true);
                		 } catch (JSONException e1) {
                			 e1.printStackTrace();
                		 }
                	 }
                }
            }
        });
    }

}
