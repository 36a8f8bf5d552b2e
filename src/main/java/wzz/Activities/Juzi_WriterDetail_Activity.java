/*
 * Shows the detail page for one sentence author, named by the "byUser" extra, and lets the user
 * page through that author's sentences. onCreate starts three requests: the author record, the
 * author's related book titles, and the first page of sentences. Their callbacks fill the shared
 * maps and lists and update the views. The author record in juziWriterMap decides whether BindView
 * fills the profile or a review or invalid notice replaces the scroll area, and the like, collect,
 * share and edit actions all read that map. Sentence pages are appended to listJuzi by
 * getDataList, with pageIndex and allNumber tracking progress.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.AdapterForList;
import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ListViewForScrollView;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Collect;
import wzz.Model.Juzi;
import wzz.Model.JuziWriter;

public class Juzi_WriterDetail_Activity extends BaseActivity {
    /**
     * The activity itself as a Context, so anonymous callbacks and listeners can pass it to
     * intents, tips and adapters.
     */
    private Context T = this;
    private JuziWriter juziWriterModel = new JuziWriter();
    private Juzi juziModel = new Juzi();
    private Collect collectModel = new Collect();

    /**
     * Author record from GetModel; it stays an empty map until that callback runs, and BindView,
     * share, zan, collect and the click listeners read its keys with toString, so they expect it
     * to be filled.
     */
    Map<String, Object> juziWriterMap = new HashMap<>();
    /**
     * Every loaded sentence page is appended here in order, and adapterJuzi reads this list
     * directly, so it only grows while the screen is open.
     */
    List<Map<String, Object>> listJuzi = new ArrayList<>();
    List<Map<String, Object>> listWBooks = new ArrayList<>();

    /**
     * allNumber is the server's total count, read from the first row of each page; pageIndex is
     * 1-based, raised by showMoreList and lowered again when a later page fails.
     */
    private int allNumber = 0;
    private int pageIndex = 1;
    private int pageSize = 15;

    /**
     * Once showMoreList sets this it is not cleared, so every later page callback resets the
     * button text and may show the completion tip.
     */
    private boolean isClickShowMore = false;
    /**
     * Both flags are set on the first tap and never cleared in this class, so like and collect
     * each run at most once per screen instance; later taps only get the warning.
     */
    private boolean isZan = false;
    private boolean isCollect = false;

    private BaseAdapter adapter;
    private View sharePopView;
    private PopupWindow pop;

    private String byUser;

    private TextView txtWriterBooks;
    private TextView txtName;
    private TextView txtRemark;
    private TextView txtZan;
    private TextView txtNoData;
    private TextView txtAddMore;
    private TextView txtTitleJuziCount;
    private TextView txtShowMoreList;

    private ImageView imgShowRemark;

    private LinearLayout layoutSup;
    private LinearLayout layoutAddMore;

    private SimpleDraweeView thePic;//作者头像
    private ListViewForScrollView listJWDetail;//句子列表
    private ListViewForScrollView listWriterBooks;//同作者的书录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juzi_writerdetail);

        //<editor-fold desc="设置为沉浸模式">
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout llTop = (LinearLayout) findViewById(R.id.main_top);
            llTop.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        LinearLayout llTop = (LinearLayout) findViewById(R.id.main_top);
        PublicMethods.setAppSkin(T, llTop);
        //</editor-fold>

        init();
        // The starting intent must carry extras with a "byUser" string; the raw name is shown in
        // the related books header before it is encoded below.
        byUser = this.getIntent().getExtras().getString("byUser");
        txtWriterBooks.setText(byUser + "的相关句集：");

        // The encoded name replaces byUser and is what all three requests and getDataList send;
        // the notice texts decode it back for display.
        byUser = PublicMethods.urlEncode(byUser);
        juziWriterModel.GetModel(byUser, new ICallBack() {
            @Override
            public void callBack(int flag, Object objBack) {
                // The callback continues only when ErrorProcess.Process accepts the flag; a null
                // record is treated as an author still awaiting confirmation, so the tip is shown
                // and the screen closes.
                if (ErrorProcess.Process(T, flag)) {
                    if (objBack == null) {
                        PublicMethods.TipWithImg(T, "该句子名人资料信息正在等待确认中！", R.drawable.warning1, 1);
                        finish();
                    } else {
                        juziWriterMap = (Map<String, Object>) objBack;

                        // Status "-1" and "2" both replace the scroll content with txtTipExam. The
                        // else that calls BindView runs only for other statuses.
                        if (juziWriterMap.get("status").equals("-1")) {
                            ((TextView) findViewById(R.id.txtTipExam)).setText("“" + PublicMethods.urlDecode(byUser) + "”的资料信息无效...");
                            findViewById(R.id.txtTipExam).setVisibility(View.VISIBLE);
                            findViewById(R.id.myscroll).setVisibility(View.GONE);
                        } else if (juziWriterMap.get("status").equals("2")) {
                            ((TextView) findViewById(R.id.txtTipExam)).setText("“" + PublicMethods.urlDecode(byUser) + "”的资料简介正在审核中...");
                            findViewById(R.id.txtTipExam).setVisibility(View.VISIBLE);
                            findViewById(R.id.myscroll).setVisibility(View.GONE);
                        } else {
                            //非审核状态，则绑定显示数据
                            BindView();
                        }
                    }
                }
            }
        });

        // Related book titles; the header and the list are shown or hidden together, depending on
        // whether any title came back.
        juziModel.GetList_WriterBooks(byUser, new ICallBack() {
            @Override
            public void callBack(int flag, Object objBack) {
                if (ErrorProcess.ProcessNoTip(T, flag)) {
                    listWBooks = (List<Map<String, Object>>) objBack;
                    txtWriterBooks.setVisibility(listWBooks.size() > 0 ? View.VISIBLE : View.GONE);
                    listWriterBooks.setVisibility(listWBooks.size() > 0 ? View.VISIBLE : View.GONE);

                    // A new adapter is built over the list just received; adapterWriterBooks reads
                    // the listWBooks field, which now refers to that same list.
                    BaseAdapter adapter = new adapterWriterBooks(T, R.layout.vlist_writerbooks, listWBooks);
                    listWriterBooks.setAdapter(adapter);
                }
            }
        });

        // The first sentence page is requested right away, independent of the author status, while
        // pageIndex is still 1.
        getDataList();
    }

    public void init() {
        txtName = (TextView) findViewById(R.id.txtName);
        txtRemark = (TextView) findViewById(R.id.txtRemark);
        txtZan = (TextView) findViewById(R.id.txtZan);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtAddMore = (TextView) findViewById(R.id.txtAddMore);
        txtWriterBooks = (TextView) findViewById(R.id.txtWriterBooks);


        layoutAddMore = (LinearLayout) findViewById(R.id.layoutAddMore);
        layoutSup = (LinearLayout) findViewById(R.id.layoutSup);
        thePic = (SimpleDraweeView) findViewById(R.id.thePic);
        imgShowRemark = (ImageView) findViewById(R.id.imgShowRemark);
        txtTitleJuziCount = (TextView) findViewById(R.id.txtTitleJuziCount);
        listJWDetail = (ListViewForScrollView) findViewById(R.id.listJWDetail);
        listWriterBooks = (ListViewForScrollView) findViewById(R.id.listWriterBooks);
        txtShowMoreList = (TextView) findViewById(R.id.txtShowMoreList);
    }

    public void BindView() {
        // The id and last view data are read before any UI work, because the view count update is
        // sent first on each bind.
        String id = juziWriterMap.get("id").toString();
        String lastViewIp = juziWriterMap.get("lastViewIp").toString();
        String lastViewTime = juziWriterMap.get("lastViewTime").toString();

        updateViewCout(id, lastViewIp, lastViewTime);

        txtName.setText(juziWriterMap.get("byUser").toString());
        // An empty remark gets a grey placeholder; the leading full-width spaces indent the first
        // line of either text.
        if (juziWriterMap.get("remark").toString().equals("")) {
            txtRemark.setText("　　　暂无");
            txtRemark.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        } else {
            txtRemark.setText("　　　" + juziWriterMap.get("remark").toString());
        }
        //简介文字超过65个则显示展开图标
        if (juziWriterMap.get("remark").toString().length() > 65) {
            imgShowRemark.setVisibility(View.VISIBLE);
        }

        txtZan.setText("赞(" + juziWriterMap.get("zanCount").toString() + ")");
        txtAddMore.setText("我要发布 " + juziWriterMap.get("byUser").toString() + " 的更多句子>>");

        String newImgName = "";
        // An empty picture name falls back to a default image file under the same path.
        if (juziWriterMap.get("picture").toString().equals("")) {
            newImgName = "niming_writer.png";
        } else {
            newImgName = juziWriterMap.get("picture").toString();
        }
        Uri uri = Uri.parse("http://www.sample-app.example/Files/juziwriters/" + newImgName);
        thePic.setImageURI(uri);

        // The supplement entry appears only for status "0" or "1", isLock "N", and both picture
        // and remark empty; for example, status "1" with a non-empty remark hides it.
        if ((juziWriterMap.get("status").equals("0") || juziWriterMap.get("status").equals("1")) && juziWriterMap.get("isLock").equals("N") && juziWriterMap.get("picture").equals("") && juziWriterMap.get("remark").equals("")) {
            layoutSup.setVisibility(View.VISIBLE);
        } else {
            layoutSup.setVisibility(View.GONE);
        }

        layoutSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(T, Juzi_EditRemark_Activity.class);
                Bundle extras = new Bundle();
                extras.putInt("type", 2);
                extras.putString("id", juziWriterMap.get("id").toString());
                extras.putString("byUser", juziWriterMap.get("byUser").toString());
                extras.putString("byBook", "");
                intent.putExtras(extras);
                // Request code 4 is the one onActivityResult checks to show the under-review
                // notice when the edit screen returns RESULT_OK.
                startActivityForResult(intent, 4);
                overridePendingTransition(R.anim.turn_right_in, R.anim.anim_keep_show);
            }
        });

        layoutAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(T, User_Juziedit_Activity.class);
                Bundle extras = new Bundle();
                extras.putString("flag", "add");
                extras.putString("fromParentList", "false");
                extras.putString("byUser", juziWriterMap.get("byUser").toString());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads page pageIndex of size pageSize for the encoded author name. Only the first page swaps
     * the list for a loading text; later pages keep the list visible while the button shows its
     * own loading text.
     */
    public void getDataList() {
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            listJWDetail.setVisibility(View.GONE);
        }

        juziModel.GetList_ByUser_Page(pageIndex, pageSize, byUser, new ICallBack() {
            @Override
            public void callBack(int flag, Object objBack) {
                // The first-page loading state is undone before the result is checked, so the list
                // is shown again even on failure, and txtNoData now holds the empty text for later
                // use.
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    listJWDetail.setVisibility(View.VISIBLE);
                }

                if (isClickShowMore) {
                    txtShowMoreList.setText("加载更多");
                    txtShowMoreList.setClickable(true);
                }

                if (ErrorProcess.ProcessNoTip(T, flag)) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) objBack;
                        // The total comes from the first row's "allNumber" field; an empty page
                        // sets the total to 0, which also makes txtNoData visible.
                        allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;

                        txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                        txtTitleJuziCount.setText("共收录 " + allNumber + " 个句子");

                        // The more button is only turned on here, when the total exceeds one page,
                        // and only turned off below once everything has loaded.
                        if (allNumber > pageSize) {
                            txtShowMoreList.setVisibility(View.VISIBLE);
                        }

                        listJuzi.addAll(backList);

                        // Example with allNumber 40 and pageSize 15: after pages 1, 2 and 3 the
                        // list holds 15, 30 and 40 rows, so the button hides after page 3, and the
                        // tip appears because that load came from a click.
                        if (listJuzi.size() == allNumber) {
                            txtShowMoreList.setVisibility(View.GONE);
                            if (isClickShowMore) {
                                PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                            }
                        }

                        // Page 1 creates the adapter over listJuzi; later pages only notify it,
                        // since the rows were already appended to the shared list.
                        if (pageIndex == 1) {
                            adapter = new adapterJuzi(T);
                            listJWDetail.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();//控件刷新，不会滚动到指定项
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Builds the share text and link from the author name in juziWriterMap, not from the encoded
     * byUser field.
     */
    public void share(View v) {

        String title = juziWriterMap.get("byUser").toString() + "的语录名句 - " + getString(R.string.app_name);
        String titleUrl = getString(R.string.website_url) + "juzihui/writer/" + juziWriterMap.get("byUser").toString() + "/";

        String text = "我正在【文字站】欣赏" + juziWriterMap.get("byUser").toString() + "的语录名句，推荐给大家欣赏！";

        String url = titleUrl;
        String comment = "";

        PublicMethods.showShare(T, title, titleUrl, text, url, comment);
    }

    public void showRemark(View v) {
        // The icon's tag holds the state and must be a non-null value: "hide" means collapsed, so
        // the remark expands to full height and the tag becomes "show"; otherwise it collapses
        // back to three lines with an ending ellipsis.
        if (((ImageView) v).getTag().toString().equals("hide")) {
            txtRemark.setSingleLine(false);
            txtRemark.setEllipsize(null);
            ((ImageView) v).setTag("show");
            ((ImageView) v).setImageResource(R.drawable.xq_up);
        } else {
            txtRemark.setMaxLines(3);
            txtRemark.setEllipsize(TextUtils.TruncateAt.END);
            ((ImageView) v).setTag("hide");
            ((ImageView) v).setImageResource(R.drawable.xq_down);
        }
    }

    /**
     * Disables the button and shows loading text until the page callback restores it, so a second
     * tap cannot start an overlapping request for the next page.
     */
    public void showMoreList(View v) {
        txtShowMoreList.setText("加载中...");
        txtShowMoreList.setClickable(false);
        isClickShowMore = true;

        pageIndex++;
        getDataList();
    }

    /**
     * The like request is sent only when the stored last like IP differs from this device's IP, or
     * when the time DataAddHour12 derives from the stored last like time is already past.
     */
    public void zan(View v) {
        if (isZan) {
            PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
        } else {
            isZan = true;

            String id = juziWriterMap.get("id").toString();
            String oldLastZanIp = juziWriterMap.get("lastZanIp").toString();
            String oldLastZanTime = PublicMethods.ReDateTimeDate3(juziWriterMap.get("lastZanTime").toString());

            String lastZanIp = PublicMethods.getLocalIpAddress();
            String lastZanTime = PublicMethods.GetNowTimeString();
            Date newTime = PublicMethods.DataAddHour12(oldLastZanTime);
            // Both conditions must hold to refuse: same IP and a derived time not yet reached.
            // Either a new IP or an elapsed time lets the request go out.
            if (oldLastZanIp.equals(lastZanIp) && newTime.getTime() >= new Date().getTime()) {
                PublicMethods.TipWithImg(T, "刚才已经赞过了，请稍后再试吧！", R.drawable.warning1, 1);
            } else {
                Map<String, String> addMap = new HashMap<>();
                addMap.put("id", id);
                addMap.put("lastZanIp", lastZanIp);
                addMap.put("lastZanTime", lastZanTime);
                juziWriterModel.Zan(addMap, new ICallBack() {
                    @Override
                    public void callBack(int flag, Object objBack) {
                        if (ErrorProcess.Process(T, flag)) {
                            boolean yes = ((Map<String, Object>) objBack).get("isOK").toString().equals("true") ? true : false;
                            if (yes) {
                                // The shown count is the zanCount loaded with the record plus one;
                                // juziWriterMap itself is not updated.
                                txtZan.setText("赞(" + (Integer.parseInt(juziWriterMap.get("zanCount").toString()) + 1) + ")");
                                PublicMethods.TipWithImg(T, "已赞！", R.drawable.ok1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Requires a logged-in user; the user id is read from the "loginUserInfo" preferences and sent
     * together with the author id.
     */
    public void collect(View v) {
        if (PublicMethods.checkLoginStatusGoLoginAndTip(T)) {
            if (isCollect) {
                PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
            } else {
                isCollect = true;

                Map<String, String> loginUserInfo_Map = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
                String loginUserId = (String) loginUserInfo_Map.get("id");

                Map<String, String> addMap = new HashMap<>();
                // The collect type is sent as the fixed value "3"; the server result's "isOK"
                // field decides whether the success tip appears.
                addMap.put("collectType", "3");
                addMap.put("userId", loginUserId);
                addMap.put("cId", juziWriterMap.get("id").toString());
                collectModel.Add(addMap, new ICallBack() {
                    @Override
                    public void callBack(int flag, Object objBack) {
                        if (ErrorProcess.Process(T, flag)) {
                            boolean yes = ((Map<String, Object>) objBack).get("isOK").toString().equals("true") ? true : false;
                            if (yes) {
                                PublicMethods.TipWithImg(T, "收藏成功！", R.drawable.ok1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports a view unless the stored last view IP equals this device's IP and the time
     * DataAddMinute10 derives from the stored last view time has not passed yet.
     */
    public void updateViewCout(final String id, String oldLastViewIp, String oldLastViewTime) {
        oldLastViewTime = PublicMethods.ReDateTimeDate3(oldLastViewTime);
        String lastViewIp = PublicMethods.getLocalIpAddress();
        String lastViewTime = PublicMethods.GetNowTimeString();
        Date newTime = PublicMethods.DataAddMinute10(oldLastViewTime);

        // The empty branch is intentional: a repeat view from the same IP within that window sends
        // nothing.
        if (oldLastViewIp.equals(lastViewIp) && newTime.getTime() >= new Date().getTime()) {
            //在缓存有限期内，则不更新查看记录
        } else {
            Map<String, String> addMap = new HashMap<>();
            addMap.put("id", id);
            addMap.put("lastViewIp", lastViewIp);
            addMap.put("lastViewTime", lastViewTime);

            // The result is only passed to ErrorProcess.Process; the page shows no view count, so
            // nothing else is refreshed.
            juziWriterModel.UpdateViewCount(addMap, new ICallBack() {
                @Override
                public void callBack(int flag, Object objBack) {
                    if (ErrorProcess.Process(T, flag)) {

                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4, started by the supplement entry, is handled; a RESULT_OK swaps the
        // page for the same under-review notice used for status "2".
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    //<editor-fold desc="弹出提示信息">
                    ((TextView) findViewById(R.id.txtTipExam)).setText("“" + PublicMethods.urlDecode(byUser) + "”的资料简介正在审核中...");
                    findViewById(R.id.txtTipExam).setVisibility(View.VISIBLE);
                    findViewById(R.id.myscroll).setVisibility(View.GONE);
                    //</editor-fold>
                }
                break;
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * Row adapter for related book titles; each row shows the title in book marks and opens the
     * book detail screen with that "byBook" value.
     */
    public class adapterWriterBooks extends AdapterForList {
        public adapterWriterBooks(Context context, int vlistId, List<Map<String, Object>> list) {
            super(context, vlistId, list);
        }

        @Override
        public void setItemFun(final int position, View convertview) {
            ((TextView) convertview.findViewById(R.id.itemName)).setText("《" + listWBooks.get(position).get("byBook").toString() + "》");

            convertview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Juzi_BookDetail_Activity.class);
                    Bundle extras = new Bundle();
                    extras.putString("byBook", listWBooks.get(position).get("byBook").toString());
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    private static class ViewHolder {
        TextView itemJuziContent;
    }

    /**
     * Adapter over the shared listJuzi, so appending to that list and notifying is all a new page
     * needs; item ids are simply positions.
     */
    public class adapterJuzi extends BaseAdapter {
        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

        //构造函数
        public adapterJuzi(Context T) {
            this.mInflater = LayoutInflater.from(T);
        }

        @Override
        public int getCount() {
            return listJuzi.size();
        }

        @Override
        public Object getItem(int position) {
            return listJuzi.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            ViewHolder holder;
            // A null convertview means a fresh row is inflated and a new holder filled; otherwise
            // the holder is taken from the recycled view's tag.
            if (convertview == null) {
                holder = new ViewHolder();
                //导入布局并赋值给convertview
                convertview = mInflater.inflate(R.layout.vlist_juzi1, null);
                holder.itemJuziContent = (TextView) convertview.findViewById(R.id.itemJuziContent);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            try {
                // CRLF pairs in the content are replaced with spaces, so multi-line sentences show
                // on one line in the list.
                holder.itemJuziContent.setText(listJuzi.get(position).get("content").toString().replace("\r\n", " "));

                // The click listener is set again on each bind, so a recycled row opens the
                // sentence at its current position, passing that row's "id".
                convertview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, Juzi_Detail_Activity.class);
                        Bundle extras = new Bundle();
                        extras.putString("id", listJuzi.get(position).get("id").toString());
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }

            // The tag is set on every call, after any caught exception, so both new and recycled
            // rows keep their holder for the next reuse.
            convertview.setTag(holder);
            return convertview;
        }
    }
}
