// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare of ShareSDK 2.x.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
// The setters store their values; show(Context) hands the title, text and link to Android's own
// share chooser (ACTION_SEND, text/plain) instead of ShareSDK's platform panel.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {
    private boolean ssoDisabled;
    private OnekeyShareTheme theme;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private ShareContentCustomizeCallback customizeCallback;
    private Bitmap customerLogo;
    private String customerLabel;
    private View.OnClickListener customerListener;
    private String comment;
    private String site;
    private String siteUrl;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        this.customerLogo = logo;
        this.customerLabel = label;
        this.customerListener = listener;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Only the title, text, url and titleUrl are read here; the customize callback is never
     * called, and the image, logo, theme, comment and site settings are ignored, whereas
     * ShareSDK's own panel applies them for each platform.
     */
    public void show(Context context) {
        String link = !isEmpty(url) ? url : titleUrl;
        StringBuilder body = new StringBuilder();
        if (!isEmpty(text)) {
            body.append(text);
        }
        if (!isEmpty(link) && body.indexOf(link) < 0) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(link);
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());

        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
