// Stand-in for com.tencent.connect.UserInfo of the Tencent (QQ) Open SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// getUserInfo answers, on the main thread and with no network, the profile of the one local QQ
// identity (the keys the app reads: nickname, figureurl_qq_2, province, gender) while the token's
// session is valid, and an error otherwise.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private static final String LOCAL_NICKNAME = "QQ测试用户";
    private static final String LOCAL_AVATAR_URL = "http://qzapp.qlogo.example/Img/header/qq_local_test.jpg";
    private static final String LOCAL_PROVINCE = "北京";
    private static final String LOCAL_GENDER = "男";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(100030, "not signed in", "the QQ session is not valid"));
                    return;
                }
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("nickname", LOCAL_NICKNAME);
                    profile.put("figureurl_qq_2", LOCAL_AVATAR_URL);
                    profile.put("province", LOCAL_PROVINCE);
                    profile.put("gender", LOCAL_GENDER);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, "stand-in answer failed", e.toString()));
                    return;
                }
                listener.onComplete(profile);
            }
        });
    }
}
