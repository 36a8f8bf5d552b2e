// Stand-in for com.sina.weibo.sdk.net.WeiboParameters of the Sina Weibo SDK 3.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// It holds the request parameters the app puts.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final String appKey;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    String get(String key) {
        return params.get(key);
    }
}
