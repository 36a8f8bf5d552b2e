/*
 * Shows one help-guide entry. It loads the entry by id behind a progress dialog, sets the title,
 * and rewrites relative image paths in the HTML content to absolute URLs. It then parses the HTML
 * on a background thread, downloading each image and sizing it to the screen. The parsed text
 * reaches the UI thread as a message with code 0x0101, sent to MyHandler, which holds the activity
 * weakly.
 */
package wzz.Activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.HelpGuide;
import wzz.Utils.CustomProgress2;
import wzz.Utils.TextViewUtil;

public class HelpGuideDetail_Activity extends BaseActivity {

    private Context T = this;
    private TextView txtTopTitle, txtContent;
    private HelpGuide helpGuideModel = new HelpGuide();
    Map<String,Object> helpGuideMap = new HashMap<String, Object>();
    private CustomProgress2 proDialogLoading;
    private View thisLine;
    private int helpGuideID;
    /**
     * Created in init during onCreate, so it handles messages on the main thread, where txtContent
     * can be updated.
     */
    MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpguide_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout lin = (LinearLayout) findViewById(R.id.main_top);
            lin.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        init();
        // The id extra arrives as a String and is parsed to an int for GetModel.
        helpGuideID = Integer.parseInt(this.getIntent().getExtras().getString("id"));

        proDialogLoading = new CustomProgress2(T, false);
        proDialogLoading.setCanceledOnTouchOutside(false);
        proDialogLoading.show();
        helpGuideModel.GetModel(helpGuideID, new ICallBack() {
            @Override
            public void callBack(final int type, final Object backValue) {
                // The dialog is dismissed before the result is checked, so it closes on failure
                // too.
                proDialogLoading.dismiss();
                if (ErrorProcess.Process(T, type)) {
                    helpGuideMap = (Map<String, Object>)backValue;
                    BindView();
                }
            }
        });
    }

    public void init() {
        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        thisLine = findViewById(R.id.thisLine);

        myHandler = new MyHandler(this);
    }

    public void BindView() {
        txtTopTitle.setText(helpGuideMap.get("title").toString());

        String theCount = helpGuideMap.get("content").toString();
        // Image paths under /Files/commimg are made absolute, so the image getter can open them as
        // URLs. replace changes every occurrence in the content.
        if (theCount.contains("<img") && theCount.contains("/Files/commimg")) {
            theCount = theCount.replace("/Files/commimg", "http://www.app-site.example/Files/commimg");
        }
        // Runs of four &nbsp; become two ideographic spaces (U+3000), which indent a paragraph by
        // two full-width characters.
        theCount = theCount.replace("&nbsp;&nbsp;&nbsp;&nbsp;", "\u3000\u3000");

        SetMsg(theCount);

        // Called right after SetMsg starts its thread, so the parsed text usually arrives later
        // through the handler.
        TextViewUtil.setTextViewSelectCopy(T, txtContent, thisLine);
    }

    /**
     * A static class holding only a WeakReference, so a pending message does not keep a closed
     * activity alive; if the activity is already collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HelpGuideDetail_Activity> mActivity;
        public MyHandler(HelpGuideDetail_Activity activity) {
            mActivity = new WeakReference<HelpGuideDetail_Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            HelpGuideDetail_Activity theActivity = mActivity.get();
            if (theActivity != null && msg.what == 0x0101) {
                theActivity.txtContent.setText((CharSequence)msg.obj);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Html.fromHtml runs on a new thread because the image getter opens each image's stream
     * synchronously.
     */
    private void SetMsg(Object obj) {
        final String html = obj.toString();
        Thread t = new Thread(new Runnable() {
            // One Message is obtained for each SetMsg call, when the Runnable is created.
            Message msg = Message.obtain();
            @Override
            public void run() {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        InputStream is = null;
                        try {
                            // source is the img src. A path that is still relative throws
                            // MalformedURLException, which is logged, and null is returned for
                            // that image.
                            URL url = new URL(source);
                            is = url.openStream();
                            drawable = Drawable.createFromStream(is, null);
                            if (drawable == null) {
                                return null;
                            }
                            Display display = getWindowManager().getDefaultDisplay();
                            // The usable width is the display width minus 30dp of margins.
                            int winWidth = display.getWidth() - PublicMethods.dp2px(T, 30.0F); //屏幕宽度减去边距
                            int imgWidth = drawable.getIntrinsicWidth();
                            int imgHeight = drawable.getIntrinsicHeight();
                            int width;
                            int height;
                            // The check is true for intrinsic widths of 117 px and up (117 × 3 =
                            // 351). For example, with winWidth 1000 a 500×300 image becomes 1000 ×
                            // (1000/500 × 300 × 1.15) = 1000×690. A smaller image is enlarged six
                            // times: 100×40 becomes 600×240.
                            if (imgWidth * 3 > 350) {//大图按可用宽度等比缩放
                                width = winWidth;
                                height = (int)(((double) winWidth / imgWidth) * imgHeight * 1.15);
                            } else {//小图按原始大小放大6倍
                                width = imgWidth * 3 * 2;
                                height = imgHeight * 3 * 2;
                            }
                            drawable.setBounds(0,0, width, height);//设置图片大小
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The stream is closed whether decoding succeeded or failed.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return drawable;
                    }
                };

                // The null tag handler leaves unknown tags to Html's default handling; the parsed
                // Spanned is then handed to the main thread.
                CharSequence test = Html.fromHtml(html, imageGetter, null);
                msg.what = 0x0101;
                msg.obj = test;
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }

    public void back(View view) {
        finish();
    }
}
