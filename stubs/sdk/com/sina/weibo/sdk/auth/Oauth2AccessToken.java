// Stand-in for com.sina.weibo.sdk.auth.Oauth2AccessToken of the Sina Weibo SDK 3.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// It reads uid, access_token and expires_in (seconds) from the authorisation Bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;
    private final long expiresTimeMillis;

    private Oauth2AccessToken(String uid, String token, long expiresTimeMillis) {
        this.uid = uid;
        this.token = token;
        this.expiresTimeMillis = expiresTimeMillis;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        long expires = 0;
        String expiresIn = bundle.getString("expires_in");
        if (expiresIn != null) {
            try {
                expires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                expires = 0;
            }
        }
        return new Oauth2AccessToken(bundle.getString("uid"), bundle.getString("access_token"), expires);
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0
                && expiresTimeMillis != 0 && System.currentTimeMillis() < expiresTimeMillis;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
