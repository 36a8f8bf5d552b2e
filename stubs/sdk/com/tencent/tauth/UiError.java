// Stand-in for com.tencent.tauth.UiError of the Tencent (QQ) Open SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
