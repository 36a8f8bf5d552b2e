// Stand-in for com.qq.e.ads.banner.ADSize of the GDT (Tencent Guangdiantong) ad SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
package com.qq.e.ads.banner;

public final class ADSize {
    public static final ADSize BANNER = new ADSize();

    private ADSize() {
    }
}
