// Stand-in for cn.sharesdk.onekeyshare.ShareContentCustomizeCallback of ShareSDK 2.x OnekeyShare.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
