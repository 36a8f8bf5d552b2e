// Stand-in for com.qq.e.ads.banner.AbstractBannerADListener of the GDT (Tencent Guangdiantong) ad SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// Only the two callbacks the app overrides (the old SDK form, with an int error code).
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
