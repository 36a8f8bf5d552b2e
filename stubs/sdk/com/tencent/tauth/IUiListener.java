// Stand-in for com.tencent.tauth.IUiListener of the Tencent (QQ) Open SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// The app implements the old three-method form of this callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
