// Stand-in for cn.sharesdk.framework.ShareSDK of ShareSDK 2.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// Initialising does nothing: the stand-in OnekeyShare needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
