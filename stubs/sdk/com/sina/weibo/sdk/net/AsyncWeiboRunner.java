// Stand-in for com.sina.weibo.sdk.net.AsyncWeiboRunner of the Sina Weibo SDK 3.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// It makes no network call: users/show.json for the one local Weibo identity (the uid SsoHandler
// signs in) is answered, on the main thread, with that user's profile JSON (the keys the app reads:
// id, screen_name, avatar_large, location, gender); any other request gets a WeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
    private static final String USERS_SHOW = "/2/users/show.json";
    /** Same uid as SsoHandler's local identity. */
    private static final String LOCAL_UID = "1000000001";
    private static final String LOCAL_SCREEN_NAME = "微博测试用户";
    private static final String LOCAL_AVATAR_URL = "http://tva1.sinaimg.example/Img/header/wb_local_test.jpg";
    private static final String LOCAL_LOCATION = "北京 海淀区";
    private static final String LOCAL_GENDER = "m";

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, String httpMethod,
                             final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (url == null || !url.endsWith(USERS_SHOW)) {
                    listener.onWeiboException(new WeiboException("not available in the stand-in: " + url));
                    return;
                }
                String uid = params == null ? null : params.get("uid");
                if (!LOCAL_UID.equals(uid)) {
                    listener.onWeiboException(new WeiboException("User does not exists: " + uid));
                    return;
                }
                JSONObject profile = new JSONObject();
                try {
                    profile.put("id", Long.parseLong(LOCAL_UID));
                    profile.put("screen_name", LOCAL_SCREEN_NAME);
                    profile.put("avatar_large", LOCAL_AVATAR_URL);
                    profile.put("location", LOCAL_LOCATION);
                    profile.put("gender", LOCAL_GENDER);
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.toString()));
                    return;
                }
                listener.onComplete(profile.toString());
            }
        });
    }
}
