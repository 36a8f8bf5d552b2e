// Stand-in for cn.sharesdk.onekeyshare.OnekeyShareTheme of ShareSDK 2.x OnekeyShare.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
