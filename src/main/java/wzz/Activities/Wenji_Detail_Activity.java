/*
 * Shows one article collection: the id from the launching intent drives two requests started
 * together, one for the collection's header record and one for the first page of its articles.
 * When the header callback arrives it fills wenjiMap, and BindView checks visibility and fills the
 * title, type, remark, like count and cover. The article callback appends each page to listArt,
 * which the inner adapter reads directly. The pageIndex, isClickShowMore and allNumber fields are
 * shared by getDataList and showMoreList. Layout click handlers (share, zan, collect, showRemark,
 * showMoreList, back) act on wenjiMap, and the actions return early while it has no id.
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
import wzz.Model.Article;
import wzz.Model.Collect;
import wzz.Model.Wenji;

public class Wenji_Detail_Activity extends BaseActivity {
    /**
     * Alias for the activity, so anonymous callbacks and the adapter can pass a Context without
     * writing the outer class name.
     */
    private Context T = this;
    private Wenji wenjiModel = new Wenji();
    private Article artModel = new Article();
    private Collect collectModel = new Collect();
    /**
     * Empty until the GetModel callback replaces it, which is why share, zan and collect first
     * test for an "id" key.
     */
    Map<String, Object> wenjiMap = new HashMap<>();
    /**
     * Accumulates every loaded page in order; the adapter reads this list live, so it must only be
     * appended to.
     */
    List<Map<String, Object>> listArt = new ArrayList<>();
    private TextView txtName, txtFromType, txtRemark, txtNoData, txtZan, txtShowMoreList;
    private SimpleDraweeView thePic;
    private ImageView imgShowRemark;
    private LinearLayout tipNoOpen; //非公开时的提示信息
    private ListViewForScrollView listWJArtList;
    private BaseAdapter adapter;
    /**
     * allNumber is the server-side total of articles, pageIndex is 1-based, and wjId comes from
     * the intent extra.
     */
    private int allNumber = 0, pageIndex = 1, pageSize = 15, wjId;
    /**
     * isClickShowMore becomes true at the first "load more" tap and is not cleared here; isZan and
     * isCollect block repeated taps.
     */
    private boolean isClickShowMore = false, isZan = false, isCollect = false;
    private View sharePopView;
    private PopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenji_detail);
        // From API 19 the status bar is translucent, so the header is padded by the status bar
        // height to keep it from being drawn underneath.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout mainTop = (LinearLayout) findViewById(R.id.main_top);
            mainTop.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        // The skin is applied on every API level, so the header is looked up again outside the
        // version check.
        LinearLayout top = (LinearLayout) findViewById(R.id.main_top);
        PublicMethods.setAppSkin(T, top);

        // Must run before either request, because both callbacks use the views it finds.
        init();
        Bundle bd = getIntent().getExtras();
        // The extra is a string; a non-numeric value makes parseInt throw, and a missing extras
        // bundle makes getString fail.
        wjId = Integer.parseInt(bd.getString("id"));
        wenjiModel.GetModel(wjId, new ICallBack() {
            @Override
            public void callBack(int result, Object backData) {
                // Only a result accepted by ErrorProcess.Process replaces the map and binds it.
                if(ErrorProcess.Process(T, result)){
                    wenjiMap = (Map<String, Object>) backData;
                    BindView();
                }
            }
        });

        getDataList();
    }

    public void init() {
        tipNoOpen=(LinearLayout)findViewById(R.id.tipNoOpen);
        txtName = (TextView) findViewById(R.id.txtName);
        txtFromType = (TextView) findViewById(R.id.txtFromType);
        txtRemark = (TextView) findViewById(R.id.txtRemark);
        txtZan = (TextView) findViewById(R.id.txtZan);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        thePic = (SimpleDraweeView) findViewById(R.id.thePic);
        imgShowRemark = (ImageView) findViewById(R.id.imgShowRemark);
        listWJArtList = (ListViewForScrollView) findViewById(R.id.listWJArtList);
        txtShowMoreList = (TextView) findViewById(R.id.txtShowMoreList);
    }

    public void BindView() {
        // Status "2" is treated as public. Any other status lets only the owner (userId equal to
        // the logged-in id) view it, with a not-public notice shown; everyone else gets a warning
        // and finish(). finish() does not stop this method, so the binding below still runs.
        if(!wenjiMap.get("wenjiStatus").toString().equals("2")){
            // 判断登录状态
            Map<String, String> loginUser = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
            if(loginUser!=null){
                if(wenjiMap.get("userId").toString().equals(loginUser.get("id"))){
                    tipNoOpen.setVisibility(View.VISIBLE);
                }else{
                    PublicMethods.TipWithImg(T, "该文集赞未公开，不能查看！", R.drawable.warning1, 1);
                    finish();
                }
            }else{
                PublicMethods.TipWithImg(T, "该文集赞未公开，不能查看！", R.drawable.warning1, 1);
                finish();
            }
        }
        txtName.setText(wenjiMap.get("title").toString());
        // fromType "1" shows original, "2" shows collected, and any other value shows reprinted.
        txtFromType.setText(wenjiMap.get("fromType").toString().equals("1") ? "原创" : wenjiMap.get("fromType").toString().equals("2") ? "收集" : "转载");

        if (wenjiMap.get("remark").toString().equals("")) {
            // The leading spaces act as a first-line indent; an empty remark gets a gray
            // placeholder instead.
            txtRemark.setText("           暂无");
            txtRemark.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        } else {
            txtRemark.setText("           " + wenjiMap.get("remark").toString());
        }

        // The expand arrow appears only when the raw remark (without the indent) is longer than 75
        // characters.
        if (wenjiMap.get("remark").toString().length() > 75) {
            imgShowRemark.setVisibility(View.VISIBLE);
        }
        txtZan.setText("赞(" + wenjiMap.get("zanCount").toString() + ")");

        // 封面图
        Uri uri = Uri.parse("http://www.app.example/Files/wenji/" +
                (wenjiMap.get("headerPic").toString().equals("") ? "niming_book.png" : wenjiMap.get("headerPic").toString()));
        // An empty headerPic falls back to a default cover file name under the same folder.
        thePic.setImageURI(uri);

    }

    public void getDataList(){
        // Only the first page swaps the list for a loading placeholder; later pages keep the list
        // visible and show progress on the "load more" text.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            listWJArtList.setVisibility(View.GONE);
        }
        artModel.GetList_ByWenjiId_Page(pageIndex, pageSize, wjId, new ICallBack() {
            public void callBack(int result, Object backData) {
                // The placeholder text is reset to "no data" here, so it is ready to show if the
                // first page comes back empty.
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    listWJArtList.setVisibility(View.VISIBLE);
                }
                // The "load more" button is re-enabled after any response, failed or not, once the
                // user has used it.
                if (isClickShowMore) {
                    txtShowMoreList.setText("加载更多");
                    txtShowMoreList.setClickable(true);
                }

                if (ErrorProcess.ProcessNoTip(T, result)) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) backData;
                        // 空列表时没有总数字段
                        allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                        txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                        // The button is shown only when the total exceeds a single page.
                        if (allNumber > pageSize) {
                            txtShowMoreList.setVisibility(View.VISIBLE);
                        }

                        listArt.addAll(backList);
                        if (listArt.size() == allNumber) {
                            txtShowMoreList.setVisibility(View.GONE);
                            if (isClickShowMore) {
                                PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                            }
                        }
                        // The first page creates and attaches the adapter; later pages only notify
                        // it, because it already reads listArt.
                        if (pageIndex == 1) {
                            adapter = new adapterArt(T);
                            listWJArtList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (pageIndex > 1) {
                    // A failed later page rolls the index back, so the next tap requests the same
                    // page again.
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Renders listArt as numbered titles; positions map straight onto list indexes.
     */
    public class adapterArt extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterArt(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listArt.size();
        }

        @Override
        public Object getItem(int position) {
            return listArt.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated with a fresh holder; a recycled row reuses the holder stored
            // in its tag, which is set below for both paths.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_art1, null);

                holder.itemArtTitle = (TextView) convertView.findViewById(R.id.itemArtTitle);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The number shown is position + 1. Errors such as a missing key are caught and
                // ignored, so the row keeps its previous content.
                holder.itemArtTitle.setText((position + 1) +". "+ listArt.get(position).get("title").toString());

                // The listener is replaced on every bind, so a recycled view opens the article now
                // at this position, passing its id as the same "id" string extra this activity
                // reads.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(T, Wenzhang_Detail_Activity.class);
                        Bundle bd = new Bundle();
                        bd.putString("id", listArt.get(position).get("id").toString());
                        it.putExtras(bd);
                        startActivity(it);
                    }
                });
            }catch(Exception ex){

            }
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Static holder that caches the title view found once per inflated row.
     */
    private static class ViewHolder {
        TextView itemArtTitle;
    }

    // 分享
    public void share(View v){
        if (wenjiMap.get("id") == null) return;
        // 分享信息项
        String artTitle="《"+wenjiMap.get("title").toString()+"》文章目录阅读 - "+getString(R.string.app_name);
        // The link is website_url plus "wenji/{id}.html"; with id 12 it ends in "wenji/12.html".
        // It is passed to showShare twice.
        String artUrl=getString(R.string.website_url)+"wenji/"+wenjiMap.get("id").toString()+".html"; //地址
        String artText="我在【文字站】发现一个文集：《" +wenjiMap.get("title").toString()+"》"+
                "，分享给大家阅读！";
        String imgAddress="";
        PublicMethods.showShare(T, artTitle,artUrl,artText,artUrl,imgAddress);
    }

    // 显示感悟内容
    public void showRemark(View v){
        // The ImageView's tag holds the toggle state ("hide" or "show"), so the layout must give
        // it an initial tag.
        if(((ImageView)v).getTag().toString().equals("hide")){
            txtRemark.setSingleLine(false);
            txtRemark.setEllipsize(null);

            ((ImageView)v).setTag("show");
            ((ImageView)v).setImageResource(R.drawable.xq_up);
        }else{
            // Collapsing limits the remark to 4 lines with an ellipsis at the end.
            txtRemark.setMaxLines(4);
            txtRemark.setEllipsize(TextUtils.TruncateAt.END);

            ((ImageView)v).setTag("hide");
            ((ImageView)v).setImageResource(R.drawable.xq_down);
        }
    }

    // 显示更多列表
    public void showMoreList(View v){
        // The button is disabled while loading; the callback re-enables it because isClickShowMore
        // is set just below.
        txtShowMoreList.setText("加载中...");
        txtShowMoreList.setClickable(false);
        isClickShowMore = true;
        // The index is raised before the fetch; on failure getDataList lowers it again.
        pageIndex++;

        getDataList();
    }

    // 赞
    public void zan(View v){
        if (wenjiMap.get("id") == null) return;
        // isZan is set before the request and nothing here clears it, so any later tap only shows
        // the warning.
        if (isZan) {
            PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
        }else {
            isZan = true;

            String id = wenjiMap.get("id").toString();

            String lastZanIp = wenjiMap.get("lastZanIp").toString();
            String lastZanTime = PublicMethods.ReDateTimeDate3(wenjiMap.get("lastZanTime").toString());

            String localIp = PublicMethods.getLocalIpAddress();
            String localDateTime = PublicMethods.GetNowTimeString();

            Date now = new Date();
            Date zd_lastZanTime = PublicMethods.DataAddHour12(lastZanTime);

            // A like is refused when the stored last IP equals this device's IP and the time
            // DataAddHour12 derives from the last like time is not yet past.
            if (lastZanIp.equals(localIp) && zd_lastZanTime.getTime() >= now.getTime()) {
                PublicMethods.TipWithImg(T, "刚才已经赞过了，请稍后再试吧！", R.drawable.warning1, 1);
            } else {

                Map<String, String> model = new HashMap<String, String>();
                model.put("id", id);
                model.put("lastZanIp", localIp);
                model.put("lastZanTime", localDateTime);
                wenjiModel.Zan(model, new ICallBack() {
                    public void callBack(int result, Object backData) {
                        if (ErrorProcess.Process(T, result)) {
                            Map<String, String> map = (Map<String, String>) backData;
                            if (map.get("isOK").toString().equals("true")) {
                                // The new count is the loaded zanCount plus one; wenjiMap itself
                                // is not updated.
                                int zanCount = Integer.parseInt(wenjiMap.get("zanCount").toString()) + 1;
                                txtZan.setText("赞(" + zanCount + ")");
                                PublicMethods.TipWithImg(T, "已赞！", R.drawable.ok1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    // 收藏
    public void collect(View v){
        if (wenjiMap.get("id") == null) return;
        // Continues only when the login check returns true.
        if(PublicMethods.checkLoginStatusGoLoginAndTip(T)){
            if (isCollect) {
                PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
            }else {
                isCollect = true;

                Map<String, String> loginUser = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
                // The user id is read from the same stored "loginUserInfo" map that BindView uses.
                String userId = loginUser.get("id");

                Map<String, String> model = new HashMap<String, String>();
                // collectType is sent as the fixed value "1", and cId carries the collection's id.
                model.put("collectType", "1");
                model.put("userId", userId);
                model.put("cId", wenjiMap.get("id").toString());

                collectModel.Add(model, new ICallBack() {
                    public void callBack(int result, Object backData) {
                        if (ErrorProcess.Process(T, result)) {
                            Map<String, String> map = (Map<String, String>) backData;
                            if (map.get("isOK").toString().equals("true")) {
                                PublicMethods.TipWithImg(T, "收藏成功！", R.drawable.ok1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Closes the screen from the header's back control.
     */
    public void back(View v){
        finish();
    }
}
