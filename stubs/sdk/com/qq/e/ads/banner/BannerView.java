// Stand-in for com.qq.e.ads.banner.BannerView of the GDT (Tencent Guangdiantong) ad SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// An empty FrameLayout that loads no ad: loadAD() tells its listener, on the main thread, that
// no ad is available (onNoAD), so nothing is ever shown.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    /** Error code reported for "no ad available". */
    private static final int NO_AD = 5004;

    private int refreshSeconds;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractBannerADListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNoAD(NO_AD);
            }
        });
    }

    /** Releases the banner; this stand-in holds no ad or refresh timer to release. */
    public void destroy() {
    }
}
