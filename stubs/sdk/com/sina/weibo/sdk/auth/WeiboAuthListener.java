// Stand-in for com.sina.weibo.sdk.auth.WeiboAuthListener of the Sina Weibo SDK 3.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
