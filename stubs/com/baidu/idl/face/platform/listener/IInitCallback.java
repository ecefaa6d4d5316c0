package com.baidu.idl.face.platform.listener;

/** Stand-in for the face SDK's answer to initialize. */
public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
