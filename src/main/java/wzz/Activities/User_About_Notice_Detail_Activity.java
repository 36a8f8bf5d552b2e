/*
 * Shows one of two kinds of server text, an "about"/help page or a notice, and for notices that
 * allow it, a comment list and a box for posting comments. onCreate reads viewType from the intent
 * and shows a progress dialog. It then fetches the matching map through About or Notice, and the
 * callback stores it and calls BindView. BindView fills the UI. SetMsg parses the HTML on a worker
 * thread, downloading images, and hands the result to MyHandler, which sets txtContent on the UI
 * thread. Posting a comment calls discussList again, which replaces disList and sets a new
 * adapterListDis that reads that field.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ListViewForScrollView;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.About;
import wzz.Model.Discuss;
import wzz.Model.Notice;
import wzz.Utils.CustomProgress2;
import wzz.Utils.SoftKeyboardUtil;
import wzz.Utils.TextViewUtil;

/**
 * 系统公告/关于
 */
@SuppressWarnings("deprecation")
public class User_About_Notice_Detail_Activity extends BaseActivity {
    /**
     * Context alias for this activity, used inside anonymous callbacks and the inner adapter where
     * this would mean the inner object.
     */
    private Context T = this;
    private TextView txtTopTitle;
    private TextView txtTitle;
    private TextView txtContent;
    private LinearLayout pageBottom;
    private EditText txtDis;
    private Button btnSubDis;
    private View thisLine;
    private LinearLayout layoutDiscuss;
    private TextView txtNoDis;
    private TextView txtNoOpenDis;
    private ListViewForScrollView listdis;
    private CustomProgress2 proDialogLoading;
    /**
     * Created in init, which runs before any fetch starts, so SetMsg can always post to it.
     */
    MyHandler myHandler;
    /**
     * Selects the branch in both onCreate and BindView; only "about" and "notice" are handled, and
     * any other value leaves the page empty.
     */
    private String viewType = "about";
    private String aboutType;
    private About aboutModel = new About();
    private int noticeId;
    private Notice noticeModel = new Notice();
    private Discuss discussModel = new Discuss();
    /**
     * Filled by the fetch callbacks before BindView runs; BindView reads keys from the map for the
     * current viewType without null checks.
     */
    Map<String, Object> AboutMap = new HashMap<String, Object>();
    Map<String, Object> NoticeMap = new HashMap<String, Object>();
    /**
     * Shared with adapterListDis, which reads it on every getCount and getView, so it must be
     * replaced only together with a new adapter, as discussList does.
     */
    List<Map<String, Object>> disList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_about_notice_detail);

        // On API 19 and up the status bar is translucent, so the top bar gets top padding equal to
        // the status bar height to keep its content below it.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            LinearLayout tlp = (LinearLayout) this.findViewById(R.id.main_top);
            int SHeight = PublicMethods.getStatusBarHeight(T);
            tlp.setPadding(0, SHeight, 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) this.findViewById(R.id.main_top));
        init();
        // Views must already be bound by init here, since the callbacks below touch txtTopTitle,
        // thisLine and txtTitle.
        Bundle bundle = this.getIntent().getExtras();
        //接收 Activity 传值
        viewType = bundle.getString("viewType");

        // Shown before either request and dismissed first thing in each callback, whatever the
        // result code.
        proDialogLoading = new CustomProgress2(T, false);
        proDialogLoading.setCanceledOnTouchOutside(false);
        proDialogLoading.show();

        if (viewType.equals("about")) {
            aboutType = bundle.getString("aboutType");
            // Only "about" and "help" get a title and a server key; any other aboutType gets an
            // empty title and an empty key.
            txtTopTitle.setText(aboutType.equals("about") ? "关于文字站" : aboutType.equals("help") ? "常见问题" : "");
            thisLine.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
            // The key is URL-encoded before the request because it is a non-ASCII string.
            aboutModel.GetValByType(PublicMethods.urlEncode(aboutType.equals("about") ? "关于本站" : aboutType.equals("help") ? "常见问题" : ""), new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    proDialogLoading.dismiss();
                    // BindView runs only when ErrorProcess accepts the code, so on failure the
                    // page keeps its empty views.
                    if (ErrorProcess.Process(T, code)) {
                        AboutMap = (Map<String, Object>) obj;
                        BindView();
                    }
                }
            });
        } else if (viewType.equals("notice")) {//公告
            txtTopTitle.setText("公告");
            thisLine.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
            // The noticeId extra is sent as a string; a non-numeric value makes parseInt throw
            // NumberFormatException.
            noticeId = Integer.parseInt(bundle.getString("noticeId"));
            noticeModel.GetModel(noticeId, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    proDialogLoading.dismiss();
                    if (ErrorProcess.Process(T, code)) {
                        NoticeMap = (Map<String, Object>) obj;
                        BindView();

                    }
                }
            });
        }
    }

    /**
     * Binds views, creates the handler and, on API 19 and up, sets up keyboard tracking. Call it
     * before any code that touches the view fields.
     */
    public void init() {
        txtTopTitle = (TextView) this.findViewById(R.id.txtTopTitle);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle);
        txtContent = (TextView) this.findViewById(R.id.txtContent);
        pageBottom = (LinearLayout) this.findViewById(R.id.pageBottom);
        txtDis = (EditText) this.findViewById(R.id.txtDis);
        btnSubDis = (Button) this.findViewById(R.id.btnSubDis);
        thisLine = (View) this.findViewById(R.id.thisLine);
        layoutDiscuss = (LinearLayout) this.findViewById(R.id.layoutDiscuss);
        txtNoDis = (TextView) this.findViewById(R.id.txtNoDis);
        txtNoOpenDis = (TextView) this.findViewById(R.id.txtNoOpenDis);
        listdis = (ListViewForScrollView) this.findViewById(R.id.listdis);

        // The handler is bound to the thread running init, the UI thread, so messages from
        // SetMsg's worker are handled there.
        myHandler = new MyHandler(this);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                @Override
                public void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight) {
                    if (isShow) {
                        LinearLayout pb = (LinearLayout) findViewById(R.id.pageBottom);
                        // Pads the bottom bar by the keyboard height minus the status bar height,
                        // so the input row sits above the keyboard; for example a 900 px keyboard
                        // and a 60 px status bar give 840 px.
                        pb.setPadding(0, 0, 0, softKeybardHeight - PublicMethods.getStatusBarHeight(T));
                        softInputIsShow = true;
                    } else {
                        LinearLayout pb = (LinearLayout) findViewById(R.id.pageBottom);
                        pb.setPadding(0, 0, 0, 0);
                        softInputIsShow = false;
                    }
                }
            });
            // Touching the scroll area while the keyboard is up toggles it, which hides it, using
            // the flag kept by the listener above.
            ScrollView mSsv = (ScrollView) this.findViewById(R.id.myscroll);
            mSsv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (softInputIsShow) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning false leaves the touch to the ScrollView, so scrolling still
                    // works.
                    return false;
                }

            });
        }
    }

    /**
     * Written only by the keyboard listener and read by the scroll touch listener; it stays false
     * below API 19, where neither is installed.
     */
    private boolean softInputIsShow = false;

    /**
     * Fills the page from AboutMap or NoticeMap; it must run after the matching callback has
     * stored its map. The text itself is set later, asynchronously, by SetMsg.
     */
    public void BindView() {
        if (viewType.equals("about")) {
            // Replaces the scroll view's layout params with zero margins, dropping any margin from
            // the layout file; the notice branch does the same when comments are off.
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.setMargins(0, 0, 0, 0);
            ScrollView ss = (ScrollView) this.findViewById(R.id.myscroll);
            ss.setLayoutParams(lps);

            String theCount = AboutMap.get("content").toString();
            // Relative image paths under that folder are made absolute so the image getter in
            // SetMsg can open them as URLs; without <img in the text nothing is changed.
            if (theCount.contains("<img") && theCount.contains("/Files/commimg")) {
                theCount = theCount.replace("/Files/commimg", "http://www.portal.example/Files/commimg");
            }
            // Each run of four &nbsp; becomes two full-width spaces.
            theCount = theCount.replace("&nbsp;&nbsp;&nbsp;&nbsp;", "　　");

            SetMsg(theCount);
        } else if (viewType.equals("notice")) {
            // The flag is compared as a string, so only exactly "1" turns on the comment box and
            // list; any other value hides both and shows the notice that comments are closed.
            if (NoticeMap.get("isCanDiscuss").toString().equals("1")) {
                pageBottom.setVisibility(View.VISIBLE);
                layoutDiscuss.setVisibility(View.VISIBLE);
                txtNoOpenDis.setVisibility(View.GONE);
                discussList();
            } else {
                pageBottom.setVisibility(View.GONE);
                layoutDiscuss.setVisibility(View.GONE);
                txtNoOpenDis.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lps.setMargins(0, 0, 0, 0);
                ScrollView ss = (ScrollView) this.findViewById(R.id.myscroll);
                ss.setLayoutParams(lps);
            }

            // The title is set directly, but the body goes through SetMsg, so the title can appear
            // before the content.
            txtTitle.setText(NoticeMap.get("title").toString());

            String theCount = NoticeMap.get("content").toString();
            if (theCount.contains("<img") && theCount.contains("/Files/commimg")) {
                theCount = theCount.replace("/Files/commimg", "http://www.portal.example/Files/commimg");
            }
            theCount = theCount.replace("&nbsp;&nbsp;&nbsp;&nbsp;", "　　");

            SetMsg(theCount);
        }
        //选择和复制文字
        TextViewUtil.setTextViewSelectCopy(T, txtContent, thisLine);
    }

    /**
     * 公告评论列表
     */
    public void discussList() {
        // Loads comments for the current notice id, which it reads from NoticeMap, so it is valid
        // only after the notice has loaded. Failures are handled without a tip, leaving the list
        // as it was.
        discussModel.GetNoticeDisList(100, NoticeMap.get("id").toString(), new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ErrorProcess.ProcessNoTip(T, code)) {
                    List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;

                    // The new list replaces the old one before the adapter is built, since the
                    // adapter reads disList itself.
                    disList = backList;
                    if (disList.size() > 0) {
                        txtNoDis.setVisibility(View.GONE);

                        // A new adapter is set on each load rather than the old one being
                        // notified.
                        BaseAdapter adapterDis = new adapterListDis(T);
                        listdis.setAdapter(adapterDis);
                    } else {
                        txtNoDis.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    //提交评论
    public void discuss(View view) {
        // Submits the text in txtDis as a comment on the current notice. Users who are not logged
        // in are handled by the login check helper. The View argument is not used.
        if (PublicMethods.checkLoginStatusGoLoginAndTip(T)) {
            String disVal = txtDis.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input counts as empty and gets the
            // warning tip instead of a request.
            if (disVal.equals("")) {
                PublicMethods.TipWithImg(T, "请输入评论内容！", R.drawable.warning1, 0);
            } else {

                // The user id comes from the "id" entry of the stored login info map, so this
                // relies on that map being present once the login check passes.
                String userId = (String) SharedPreferenceUtils.getPreferenceMap(this, "loginUserInfo").get("id");

                Map<String, String> parameterMap = new HashMap<String, String>();
                parameterMap.put("disVal", disVal);
                parameterMap.put("userId", userId);
                parameterMap.put("noticeId", NoticeMap.get("id").toString());

                // The button is made unclickable while the request runs to block duplicate
                // submissions; the callback restores its text, size and clickability whatever the
                // result.
                btnSubDis.setText("提交中...");
                btnSubDis.setTextSize(12);
                btnSubDis.setClickable(false);

                discussModel.AddNoticeDiscuss(parameterMap, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        btnSubDis.setText("评论");
                        btnSubDis.setTextSize(15);
                        btnSubDis.setClickable(true);

                        if (ErrorProcess.Process(T, code)) {
                            // Only an "isOK" value of exactly "true" clears the input, hides the
                            // keyboard and reloads the list; any other value leaves the typed text
                            // in place with no tip.
                            if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
                                PublicMethods.TipWithImg(T, "评论成功！", R.drawable.ok1, 0);
                                txtDis.setText("");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txtDis.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                                //刷新评论列表
                                discussList();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts HTML to styled text off the UI thread, since the image getter downloads each image
     * synchronously. The result reaches txtContent through MyHandler with what 0x101.
     */
    private void SetMsg(Object obj) {
        final String html = obj.toString();

        // A new thread is started per call, so two quick calls may finish in either order and the
        // last message to arrive wins.
        Thread t = new Thread(new Runnable() {
            //使用非UI线程请求网络数据，请求成功后在使用Handler发送消息
            Message msg = Message.obtain();

            // The message is obtained when the Runnable is built, on the calling thread, and
            // filled in and sent here.
            public void run() {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Returns null when the source is not a valid URL, the download fails, or
                        // the data cannot be decoded. Html then shows no image for that tag.
                        Drawable drawable = null;
                        URL url;
                        InputStream is = null;
                        try {
                            url = new URL(source);
                            is = url.openStream();
                            drawable = Drawable.createFromStream(is, null); //获取网路图片
                            if (drawable == null) {
                                return null;
                            }
                            //根据屏幕宽度改变图片大小
                            WindowManager wm = getWindowManager();
                            Display display = wm.getDefaultDisplay();
                            // Usable width is the display width minus 30 dp converted to pixels,
                            // which leaves room for side margins.
                            int winWidth = display.getWidth() - PublicMethods.dp2px(T, 30);
                            int width = 0, height = 0;
                            int imgWidth = drawable.getIntrinsicWidth(), imgHeight = drawable.getIntrinsicHeight();
                            // The test is true for widths of 117 px and up (117 × 3 = 351).
                            // Example: a 200×100 image with winWidth 1000 gets height (1000 / 200)
                            // × 100 × 1.15 = 575, so bounds are 1000×575. A 100×50 image is scaled
                            // by 6 to 600×300.
                            if (imgWidth * 3 > 350) {//较宽的图片按屏幕宽度缩放，较小的图片按倍数放大
                                width = winWidth;
                                height = (int) (((double) winWidth / (double) imgWidth) * imgHeight * 1.15);
                            } else {
                                width = imgWidth * 3 * 2;
                                height = imgHeight * 3 * 2;
                            }
                            drawable.setBounds(0, 0, width, height);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Set bounds are kept only if no exception came after they were set; the
                        // stream is closed in every case by the finally block.
                        return drawable;
                    }
                };
                // Passing null as the tag handler means unknown tags get Html's default handling.
                CharSequence test = Html.fromHtml(html, imageGetter, null);
                // 0x101 is the only code MyHandler acts on; other codes pass straight to the base
                // handler.
                msg.what = 0x101;

                msg.obj = test;
                //发送消息
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Bound in the layout as a click handler; it finishes the activity without any extra cleanup.
     */
    public void back(View view) {
        this.finish();
    }

    //异步加载Html中的图片 Handler
    private static class MyHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while a parse or an image
         * download is still running. A message that arrives after that is ignored.
         */
        WeakReference<User_About_Notice_Detail_Activity> mActivity;

        /**
         * Only a weak reference to the activity is kept.
         */
        public MyHandler(User_About_Notice_Detail_Activity activity) {
            mActivity = new WeakReference<User_About_Notice_Detail_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            User_About_Notice_Detail_Activity theActivity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped, so no view
            // is touched.
            if (theActivity == null) return;
            switch (msg.what) {
                case 0x101:
                    // This runs on the UI thread, so setting the parsed text on the view is
                    // allowed here.
                    theActivity.txtContent.setText((CharSequence) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * 评论列表
     */
    public class adapterListDis extends BaseAdapter {
        /**
         * Holds an inflater from the context given at construction, used for every new row.
         */
        private LayoutInflater mInflater;

        public adapterListDis(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The size comes from the live disList field, so replacing that list without a new
            // adapter would desync the list view.
            return disList.size();
        }

        @Override
        public Object getItem(int position) {
            return disList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder reuse: a new row is inflated only when there is no recycled
            // view. The holder is stored as the tag at the end of getView, so recycled views
            // always carry one.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_discuss, null);

                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemReply = (TextView) convertView.findViewById(R.id.itemReply);
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An empty nickname shows the anonymous placeholder instead; the same text is reused
            // as the reply tag below.
            holder.itemName.setText(disList.get(position).get("v_userNickName").toString().equals("") ? "匿名游客" : disList.get(position).get("v_userNickName").toString());
            // The reply button keeps the displayed name in its tag so its click handler can build
            // the mention text from it.
            holder.itemReply.setTag(holder.itemName.getText());
            holder.itemTime.setText(PublicMethods.ReDateTimeDate4(disList.get(position).get("createTime").toString()));
            holder.itemContent.setText(disList.get(position).get("disVal").toString());

            //显示图像
            Uri uri;
            // An empty picture field falls back to the default avatar file name; the image is
            // loaded by the Fresco view from the built URI.
            uri = Uri.parse("http://www.portal.example/Img/header/" + (disList.get(position).get("v_picture").toString().equals("") ? "niming_user.png" : disList.get(position).get("v_picture").toString()));
            holder.itemImg.setImageURI(uri);

            //跳转到个人空间
            if (!(disList.get(position).get("v_userName").toString()).equals("")) {
                // Rows whose user name is not empty open that user's zone. The userId is looked up
                // by position when clicked, from the list current at that time.
                holder.itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Zone_Activity.class);
                        Bundle bundle = new Bundle();
                        //传递参数
                        bundle.putString("id", disList.get(position).get("userId").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                holder.itemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Zone_Activity.class);
                        Bundle bundle = new Bundle();
                        //传递参数
                        bundle.putString("id", disList.get(position).get("userId").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                // Recycled rows may carry listeners from an earlier user, so they are cleared for
                // rows with an empty user name.
                holder.itemName.setOnClickListener(null);
                holder.itemImg.setOnClickListener(null);
            }

            //回复
            holder.itemReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the box with a mention of the row's displayed name, replacing whatever
                    // was typed. It moves the cursor to the end, focuses the box and toggles the
                    // keyboard open.
                    txtDis.setText("[//@" + ((TextView) v).getTag() + "]");
                    txtDis.setFocusable(true);
                    txtDis.setSelection(txtDis.getText().length());
                    txtDis.setFocusableInTouchMode(true);
                    txtDis.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//显示键盘
                }
            });

            // The holder is tagged on every call, including reused views, so the getTag path
            // always finds one.
            convertView.setTag(holder);

            return convertView;
        }

        private class ViewHolder {
            TextView itemName;
            TextView itemTime;
            TextView itemReply;
            TextView itemContent;
            SimpleDraweeView itemImg;
        }
    }
}
