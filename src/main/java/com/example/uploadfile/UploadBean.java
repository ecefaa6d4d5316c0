/*
 * Holds the fields of one upload endpoint answer: the code, the name for the unfinished upload,
 * the stored file's url and its size.
 */
package com.example.uploadfile;

/**
 * 上传接口应答：code 为 "201" 时还有分片未传（带 tmpname），"200" 时文件已完整
 */
public class UploadBean {

    private String code;
    private String tmpname;
    private String fileurl;
    /**
     * An int, so sizes above 2147483647 bytes do not fit.
     */
    private int filesize;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTmpname() {
        return tmpname;
    }

    public void setTmpname(String tmpname) {
        this.tmpname = tmpname;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }
}
