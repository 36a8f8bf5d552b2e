// Stand-in for com.sina.weibo.sdk.auth.AuthInfo of the Sina Weibo SDK 3.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// It only holds the app key, redirect URL and scope the app passes.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
