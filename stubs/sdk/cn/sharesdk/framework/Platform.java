// Stand-in for cn.sharesdk.framework.Platform of ShareSDK 2.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// Only what the app's ShareContentCustomizeCallback uses: the platform's name and the share
// parameters it changes (which just store their values).
package cn.sharesdk.framework;

public abstract class Platform {
    public abstract String getName();

    public static class ShareParams {
        private String text;
        private String url;

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
