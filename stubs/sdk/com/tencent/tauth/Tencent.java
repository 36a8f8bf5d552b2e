// Stand-in for com.tencent.tauth.Tencent of the Tencent (QQ) Open SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// QQ sign-in here completes the authorisation for ONE local identity, with no network and no
// QQ app: login() answers the listener, on the main thread, with the JSON the real login gives
// (ret, openid, access_token, expires_in) for the fixed local test account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The one local QQ identity this stand-in signs in. */
    private static final String LOCAL_OPENID = "qq_local_test_openid";
    private static final String LOCAL_ACCESS_TOKEN = "qq_local_test_access_token";
    private static final String LOCAL_EXPIRES_IN = "7776000";

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Signs in the local identity; the answer reaches listener.onComplete on the main thread. */
    public int login(Activity activity, String scope, IUiListener listener) {
        deliverLoginAnswer(listener);
        return 0;
    }

    /**
     * The real SDK reads the login activity's result here. This stand-in starts no activity, so
     * the only answer it can give is that of the local identity.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        deliverLoginAnswer(listener);
        return true;
    }

    private static void deliverLoginAnswer(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                    answer.put("openid", LOCAL_OPENID);
                    answer.put("access_token", LOCAL_ACCESS_TOKEN);
                    answer.put("expires_in", LOCAL_EXPIRES_IN);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, "stand-in answer failed", e.toString()));
                    return;
                }
                listener.onComplete(answer);
            }
        });
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, "0");
    }
}
