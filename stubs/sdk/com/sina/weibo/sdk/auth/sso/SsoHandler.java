// Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler of the Sina Weibo SDK 3.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// Weibo sign-in here completes the authorisation for ONE local identity, with no network and no
// Weibo app: authorize() answers the listener, on the main thread, with the Bundle the real
// authorisation gives (uid, access_token, expires_in) for the fixed local test account.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    /** The one local Weibo identity this stand-in signs in (AsyncWeiboRunner knows the same uid). */
    private static final String LOCAL_UID = "1000000001";
    private static final String LOCAL_ACCESS_TOKEN = "wb_local_test_access_token";
    private static final String LOCAL_EXPIRES_IN = "157679999";

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("uid", LOCAL_UID);
                values.putString("access_token", LOCAL_ACCESS_TOKEN);
                values.putString("expires_in", LOCAL_EXPIRES_IN);
                listener.onComplete(values);
            }
        });
    }

    /** No SSO activity is started by this stand-in, so there is no result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
