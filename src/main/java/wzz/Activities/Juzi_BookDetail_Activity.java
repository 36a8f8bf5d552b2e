/*
 * Shows one sentence collection, found by its title, and the sentences filed under that title.
 * onCreate URL-encodes the title passed in the intent and starts two requests at once: GetModel
 * fills juziBookMap, and getDataList fetches the first page of sentences into listJuzi. The
 * details callback either closes the screen, shows a tip over the content, or calls BindView.
 * BindView fills the header and sets up the view-count update and the click handlers. Because the
 * two requests run in parallel, either callback can arrive first. init must run before both
 * requests because the callbacks write to the views it looks up. The like, collect and share
 * actions read ids and titles from juziBookMap. Paging shares pageIndex, isClickShowMore and
 * listJuzi between showMoreList and getDataList.
 */
package wzz.Activities;

import android.app.Activity;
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

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ListViewForScrollView;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Collect;
import wzz.Model.Juzi;
import wzz.Model.JuziBook;

public class Juzi_BookDetail_Activity extends BaseActivity {

    /**
     * Holds the activity itself so that anonymous listeners and callbacks can pass it to helpers
     * and intents.
     */
    private Context context = this;

    /**
     * Model objects that issue the server requests; each call reports back through an ICallBack.
     */
    private JuziBook juziBookModel = new JuziBook();
    private Juzi juziModel = new Juzi();
    private Collect collectModel = new Collect();


    /**
     * Empty until the GetModel callback replaces it; BindView, share, zan and collect read string
     * keys from it.
     */
    Map<String, Object> juziBookMap = new HashMap();


    /**
     * Grows with every page that getDataList appends, and the adapter reads it directly, so it is
     * the list's only data source.
     */
    List<Map<String, Object>> listJuzi = new ArrayList<>();

    /**
     * The title from the intent, URL-encoded once in onCreate; both requests send it in that form,
     * and the tips decode it again for display.
     */
    private String byBook;

    private TextView txtName, txtTitleJuziCount, txtAuthor, txtRemark, txtZan, txtAddMore, txtShowMoreList, txtNoData;
    private LinearLayout layoutAddMore, layoutSup;
    private ImageView imgShowRemark;

    private SimpleDraweeView thePic;

    private ListViewForScrollView listJBDetail;

    private BaseAdapter adapter;

    private PopupWindow pop;
    private View sharePopView;

    /**
     * Total sentence count, read from the allNumber field of the first row of the latest page; 0
     * when that page is empty.
     */
    private int allNumber = 0;

    /**
     * Pages are counted from 1. showMoreList increments this before the request, and a failed
     * request moves it back.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    /**
     * Set by the first load-more tap and never reset, so every later callback restores the button
     * text and may show the all-loaded tip.
     */
    private boolean isClickShowMore = false;
    /**
     * isZan and isCollect are set by the first tap and never cleared here, so any later tap only
     * shows the repeated-operation tip.
     */
    private boolean isZan = false;
    private boolean isCollect = false;

    /**
     * Shows each listJuzi row as one text line; tapping a row opens Juzi_Detail_Activity with that
     * row's id.
     */
    public class adapterJuzi extends BaseAdapter {

        private LayoutInflater mInflater;

        public adapterJuzi(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listJuzi.size();
        }

        public Object getItem(int position) {
            return listJuzi.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag; the tag is written back
         * after every bind, for new and recycled views alike.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_juzi1, null);
                holder.itemJuziContent = (TextView) convertView.findViewById(R.id.itemJuziContent);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // Line breaks become spaces so the sentence reads as one line; if a row lacks
                // content, the caught exception skips binding and the row keeps its recycled text.
                holder.itemJuziContent.setText(listJuzi.get(position).get("content").toString().replace("\r\n", " "));

                // The listener is set again on every bind, so it captures the position this view
                // now shows rather than the one it was created for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Juzi_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", listJuzi.get(position).get("id").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {

            }
            convertView.setTag(holder);
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView itemJuziContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juzi_bookdetail);
        // On API 19+ the status bar is made translucent, and the top bar is padded by the status
        // bar's height so its content is not drawn underneath.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout ll_bar = (LinearLayout) findViewById(R.id.main_top);
            ll_bar.setPadding(0, PublicMethods.getStatusBarHeight(context), 0, 0);
        }
        PublicMethods.setAppSkin(context, (LinearLayout) findViewById(R.id.main_top));

        init();


        // Requires a byBook extra; getString is called directly on getExtras().
        byBook = getIntent().getExtras().getString("byBook");
        byBook = PublicMethods.urlEncode(byBook);

        // A null result means the record is not confirmed yet, so a tip is shown and the screen
        // closes. Otherwise the record's status decides the view: "-1" shows the invalid tip, "2"
        // shows the review tip, and any other value, such as "0", goes to BindView.
        juziBookModel.GetModel(byBook, new ICallBack() {
            @Override
            public void callBack(int resultCode, Object backObj) {
                if (ErrorProcess.Process(context, resultCode)) {
                    if (backObj == null) {
                        PublicMethods.TipWithImg(context, "该句集资料信息正在等待确认中！", R.drawable.warning1, 1);
                        finish();
                    } else {
                        juziBookMap = (Map<String, Object>) backObj;
                        if (juziBookMap.get("status").equals("-1")) {
                            ((TextView) findViewById(R.id.txtTipExam)).setText("《" + PublicMethods.urlDecode(byBook) + "》的资料信息无效...");
                            findViewById(R.id.txtTipExam).setVisibility(View.VISIBLE);
                            findViewById(R.id.myscroll).setVisibility(View.GONE);
                        }
                        // Status "2" hides the scroll content behind the under-review tip; any
                        // status other than "2" or "-1" binds the details.
                        if (juziBookMap.get("status").equals("2")) {
                            ((TextView) findViewById(R.id.txtTipExam)).setText("《" + PublicMethods.urlDecode(byBook) + "》的资料简介正在审核中...");
                            findViewById(R.id.txtTipExam).setVisibility(View.VISIBLE);
                            findViewById(R.id.myscroll).setVisibility(View.GONE);
                        } else if (!juziBookMap.get("status").equals("-1")) {
                            BindView();
                        }
                    }
                }
            }
        });//绑定数据

        // Starts without waiting for the details, so the sentence list can fill in before or after
        // the header.
        getDataList();

    }

    public void init() {
        txtName = (TextView) findViewById(R.id.txtName);
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtRemark = (TextView) findViewById(R.id.txtRemark);
        txtZan = (TextView) findViewById(R.id.txtZan);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtAddMore = (TextView) findViewById(R.id.txtAddMore);
        layoutAddMore = (LinearLayout) findViewById(R.id.layoutAddMore);
        layoutSup = (LinearLayout) findViewById(R.id.layoutSup);
        thePic = (SimpleDraweeView) findViewById(R.id.thePic);
        imgShowRemark = (ImageView) findViewById(R.id.imgShowRemark);

        txtTitleJuziCount = (TextView) findViewById(R.id.txtTitleJuziCount);
        listJBDetail = (ListViewForScrollView) findViewById(R.id.listJBDetail);

        txtShowMoreList = (TextView) findViewById(R.id.txtShowMoreList);

    }

    /**
     * Runs only from the GetModel callback, once juziBookMap holds a record whose status is
     * neither "-1" nor "2".
     */
    public void BindView() {

        //更新浏览量
        updateViewCout(juziBookMap.get("id").toString(), juziBookMap.get("lastViewIp").toString(), juziBookMap.get("lastViewTime").toString());

        // The view count is updated first, passing the server's last viewer IP and time so
        // updateViewCout can skip repeat views.
        txtName.setText("《" + juziBookMap.get("byBook").toString() + "》");
        // An empty author shows a placeholder in gray and gets no click listener; a named author
        // opens the writer detail screen.
        if (juziBookMap.get("byUser").toString().equals("")) {
            txtAuthor.setText("暂无");
            txtAuthor.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        } else {
            txtAuthor.setText(juziBookMap.get("byUser").toString());
            txtAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Juzi_WriterDetail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("byUser", juziBookMap.get("byUser").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        if (juziBookMap.get("remark").toString().equals("")) {
            // Full-width spaces indent the first line of the remark.
            txtRemark.setText("　　　暂无");
            txtRemark.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        } else {
            txtRemark.setText("　　　" + juziBookMap.get("remark").toString());
        }
        // The length is measured on the raw remark, without the indent. An 80-character remark
        // shows the expand arrow; an empty one never does.
        if (juziBookMap.get("remark").toString().length() > 75) {
            imgShowRemark.setVisibility(View.VISIBLE);
        }


        txtZan.setText("赞(" + juziBookMap.get("zanCount").toString() + ")");

        txtAddMore.setText("我要发布《" + juziBookMap.get("byBook").toString() + "》的更多句子>>");

        String newImgName = "";
        // An empty picture falls back to the default image name; the chosen name is appended to
        // the fixed book-image path.
        if (juziBookMap.get("picture").toString().equals("")) {
            newImgName = "niming_book.png";
        } else {
            newImgName = juziBookMap.get("picture").toString();
        }

        Uri uri = Uri.parse("http://www.textsite.example/Files/juzibooks/" + newImgName);
        thePic.setImageURI(uri);

        // The prompt to add details appears only when the status is "0" or "1", isLock is "N", and
        // both picture and remark are empty. For example, status "1", isLock "N", with no picture
        // and no remark, shows it; any remark hides it.
        if ((juziBookMap.get("status").equals("0") || juziBookMap.get("status").equals("1")) && juziBookMap.get("isLock").equals("N") && juziBookMap.get("picture").equals("") && juziBookMap.get("remark").equals("")) {
            layoutSup.setVisibility(View.VISIBLE);
        } else {
            layoutSup.setVisibility(View.GONE);
        }


        // The listener is attached even when the layout is hidden. Request code 4 is what
        // onActivityResult checks for.
        layoutSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Juzi_EditRemark_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("id", juziBookMap.get("id").toString());
                bundle.putString("byUser", juziBookMap.get("byUser").toString());
                bundle.putString("byBook", juziBookMap.get("byBook").toString());

                intent.putExtras(bundle);
                // The custom transition must be applied right after starting the activity to
                // replace the default animation.
                startActivityForResult(intent, 4);
                overridePendingTransition(R.anim.turn_right_in, R.anim.anim_keep_show);
            }
        });
        layoutAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, User_Juziedit_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "add");
                bundle.putString("fromParentList", "false");
                bundle.putString("byBook", juziBookMap.get("byBook").toString());
                bundle.putString("byUser", juziBookMap.get("byUser").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
    /**
     * Page 1 swaps the list for a loading tip until the callback returns; every page is appended
     * to listJuzi.
     */
    public void getDataList()
    {

        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            listJBDetail.setVisibility(View.GONE);
        }

        juziModel.GetList_ByBook_Page(pageIndex, pageSize, byBook, new ICallBack() {
            @Override
            public void callBack(int resultCode, Object backObj) {

                // The same TextView switches from the loading text to the no-data text, so it can
                // also serve as the empty message below.
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    listJBDetail.setVisibility(View.VISIBLE);
                }

                if (isClickShowMore) {
                    txtShowMoreList.setText("加载更多");
                    txtShowMoreList.setClickable(true);
                }
                boolean isTrue = ErrorProcess.ProcessNoTip(context, resultCode);
                if (isTrue) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) backObj;

                        // an empty page carries no total count
                        allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;


                        txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);

                        txtTitleJuziCount.setText("共收录 " + allNumber + " 个句子");

                        // Load-more appears when the total exceeds one page. With allNumber 40 and
                        // pageSize 15, it shows after page 1 and hides once pages 1 to 3 bring
                        // listJuzi to 40.
                        if (allNumber > pageSize) {
                            txtShowMoreList.setVisibility(View.VISIBLE);
                        }


                        //分页处理
                        listJuzi.addAll(backList);

                        // Completion is detected by exact equality between the accumulated rows
                        // and the reported total.
                        if (listJuzi.size() == allNumber) {
                            txtShowMoreList.setVisibility(View.GONE);
                            if (isClickShowMore) {
                                PublicMethods.TipWithImg(context, "全部加载完毕", 0, 0);
                            }
                        }

                        // The first page creates and attaches the adapter; later pages reuse it
                        // and only notify it that listJuzi grew.
                        if (pageIndex == 1) {
                            adapter = new adapterJuzi(context);//初始化
                            listJBDetail.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the page number is rolled back so the next tap requests the same
                    // page again; page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    return;
                }
            }
        });

    }


    /**
     * 点击分享
     */
    public void share(View view) {
        // Returns silently while the details have not loaded, since the title is needed for every
        // share field.
        if (juziBookMap.get("byBook") == null) {
            return;
        }
        String shareTitle = juziBookMap.get("byBook").toString() + "的语录句子 - " + getString(R.string.app_name);
        // The link is the website_url resource plus a path built from the raw, unencoded title.
        String shareTitleUrl = getString(R.string.website_url) + "juzihui/book/" + juziBookMap.get("byBook").toString() + "/";
        String shareText = "我正在【文字站】欣赏《" + juziBookMap.get("byBook").toString() + "》的语录句子，推荐给大家欣赏！";
        String shareTextUrl = shareTitleUrl;
        String shareComment = "";
        // The title link and the text link are the same URL, and the comment is left empty.
        PublicMethods.showShare(context, shareTitle, shareTitleUrl, shareText, shareTextUrl, shareComment);
    }

    public void showRemark(View view) {
        // Expects the arrow's tag to be preset, since getTag().toString() is called. "hide"
        // expands the remark to unlimited lines; anything else collapses it to four lines with an
        // ending ellipsis. The tag and icon are flipped to match.
        if (((ImageView) view).getTag().toString().equals("hide")) {
            txtRemark.setSingleLine(false);
            txtRemark.setEllipsize(null);
            ((ImageView) view).setTag("show");
            ((ImageView) view).setImageResource(R.drawable.xq_up);
        } else {
            txtRemark.setMaxLines(4);
            txtRemark.setEllipsize(TextUtils.TruncateAt.END);
            ((ImageView) view).setTag("hide");
            ((ImageView) view).setImageResource(R.drawable.xq_down);
        }
    }

    public void showMoreList(View view) {

        // The button is disabled and shows loading text until the getDataList callback re-enables
        // it.
        txtShowMoreList.setText("加载中...");
        txtShowMoreList.setClickable(false);

        isClickShowMore = true;

        pageIndex++;
        getDataList();

    }


    /**
     * Likes are throttled on the client: if the current IP equals the server's last liking IP and
     * DataAddHour12 applied to the last like time is not yet in the past, the request is refused.
     */
    public void zan(View view) {
        if (isZan) {
            PublicMethods.TipWithImg(context, "请勿频繁操作！", R.drawable.warning1, 0);
        } else {
            // The flag is set before the throttle check, so a refused or failed like also blocks
            // later taps on this screen.
            isZan = true;
            final String artId = juziBookMap.get("id").toString();

            String oldLastZanIp = juziBookMap.get("lastZanIp").toString();
            String oldLastZanTime = PublicMethods.ReDateTimeDate3(juziBookMap.get("lastZanTime").toString());
            String lastZanIp = PublicMethods.getLocalIpAddress();//获取当前访问用户的IP地址
            String lastZanTime = PublicMethods.GetNowTimeString();

            Date oldTimeAddHour = PublicMethods.DataAddHour12(oldLastZanTime);
            Boolean isCan = true;
            if (oldLastZanIp.equals(lastZanIp) && oldTimeAddHour.getTime() >= (new Date().getTime())) {
                isCan = false;
            }
            if (!isCan) {
                PublicMethods.TipWithImg(context, "刚才已经赞过了，请稍后再试吧！", R.drawable.warning1, 1);
            } else {


                final Map<String, String> parameterMap = new HashMap<String, String>();
                parameterMap.put("id", artId);
                parameterMap.put("lastZanIp", lastZanIp);
                parameterMap.put("lastZanTime", lastZanTime);
                juziBookModel.Zan(parameterMap, new ICallBack() {
                    @Override
                    public void callBack(int resultCode, Object backObj) {
                        boolean isTrue = ErrorProcess.Process(context, resultCode);
                        if (isTrue) {
                            Map<String, String> resultMap = (Map<String, String>) backObj;
                            boolean isResultTrue = resultMap.get("isOK").toString().equals("true");
                            if (isResultTrue) {
                                // The shown count is the loaded zanCount plus one; juziBookMap
                                // itself is not updated, so the number cannot climb further here.
                                txtZan.setText("赞(" + (Integer.parseInt(juziBookMap.get("zanCount").toString()) + 1) + ")");
                                PublicMethods.TipWithImg(context, "已赞！", R.drawable.ok1, 0);
                            }
                        } else {
                            return;
                        }
                    }
                });


            }
        }
    }

    public void collect(View view) {

        // Continues only when checkLoginStatusGoLoginAndTip passes; the user id then comes from
        // the stored loginUserInfo preferences.
        if (PublicMethods.checkLoginStatusGoLoginAndTip(context)) {
            if (isCollect) {
                PublicMethods.TipWithImg(context, "请勿频繁操作！", R.drawable.warning1, 0);
            } else {

                isCollect = true;

                String userId = (String) SharedPreferenceUtils.getPreferenceMap(context, "loginUserInfo").get("id");

                Map<String, String> parameterMap = new HashMap<String, String>();
                // collectType "4" is the value this screen sends with the book id as cId.
                parameterMap.put("collectType", "4");
                parameterMap.put("userId", userId);
                parameterMap.put("cId", juziBookMap.get("id").toString());

                collectModel.Add(parameterMap, new ICallBack() {

                    @Override
                    public void callBack(int resultCode, Object backObj) {
                        boolean isTrue = ErrorProcess.Process(context, resultCode);
                        if (isTrue) {
                            Map<String, Object> resultMap = (Map<String, Object>) backObj;
                            boolean isResultTrue = resultMap.get("isOK").toString().equals("true");
                            if (isResultTrue) {
                                PublicMethods.TipWithImg(context, "收藏成功！", R.drawable.ok1, 0);
                            }
                        } else {
                            return;
                        }
                    }
                });

            }
        }
    }



    /**
     * Uses the same throttle as zan but with DataAddMinute10: the same IP within that window sends
     * nothing, otherwise the server records this view with the current IP and time. A successful
     * result needs no further UI work.
     */
    public void updateViewCout(String id, String oldLastViewIp, String oldLastViewTime) {
        oldLastViewTime = PublicMethods.ReDateTimeDate3(oldLastViewTime);
        String lastViewIp = PublicMethods.getLocalIpAddress();//获取当前访问用户的IP地址
        String lastViewTime = PublicMethods.GetNowTimeString();
        Date oldTimeAddMiute = PublicMethods.DataAddMinute10(oldLastViewTime);
        boolean isCan = true;
        if (oldLastViewIp.equals(lastViewIp) && oldTimeAddMiute.getTime() >= (new Date().getTime())) {
            isCan = false;
        }
        if (isCan) {
            final Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("id", id);
            parameterMap.put("lastViewIp", lastViewIp);
            parameterMap.put("lastViewTime", lastViewTime);

            juziBookModel.UpdateViewCount(parameterMap, new ICallBack() {
                @Override
                public void callBack(int resultCode, Object backObj) {
                    boolean isTrue = ErrorProcess.Process(context, resultCode);
                    if (isTrue) {

                    } else {
                        return;
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 comes from the add-details screen. On RESULT_OK the content is hidden behind the
        // review tip without fetching the record again.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            ((TextView) findViewById(R.id.txtTipExam)).setText("《" + PublicMethods.urlDecode(byBook) + "》的资料简介正在审核中...");
            findViewById(R.id.txtTipExam).setVisibility(View.VISIBLE);
            findViewById(R.id.myscroll).setVisibility(View.GONE);
        }
    }


    /**
     * Closes the screen with the default finish behaviour.
     */
    public void back(View view) {
        finish();
    }

}
