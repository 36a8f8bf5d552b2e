/*
 * Shows one FM music type: a header with its name, remark and cover image, and below it a paged
 * list of its tracks. onCreate reads the type id from the intent, then sends the type-detail
 * request (bound by BindView) and the first track-page request, whose callbacks are independent.
 * getDataList appends each returned page to listMusic, which the adapter reads directly.
 * showMoreList moves pageIndex forward and calls getDataList again; the callback re-enables the
 * button, steps pageIndex back on failure, and hides the button once every track is loaded. Tracks
 * are numbered counting down from the server's total.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ListViewForScrollView;
import wzz.Comm.PublicMethods;
import wzz.Model.FmMusic;

public class Fm_TypeDetail_Activity extends BaseActivity {

    /**
     * The activity itself, used as the Context for tips, adapters, error handling and intents.
     */
    private Context T = this;
    private int typeId;
    /**
     * One model object issues both the type-detail and track-page requests; results come back
     * through ICallBack.
     */
    private FmMusic fmModel = new FmMusic();
    /**
     * Replaced as a whole when the type detail arrives; BindView reads typeName, remark and
     * coverImg from it.
     */
    Map<String,Object> fmTypeMap = new HashMap<String, Object>();
    /**
     * Every page loaded so far, in load order; the adapter reads this list directly, so it only
     * grows through addAll followed by notifyDataSetChanged.
     */
    List<Map<String, Object>> listMusic = new ArrayList<>();
    private SimpleDraweeView typeImg;
    private TextView typeName;
    private TextView typeRemark;
    private ImageView imgShowRemark;
    private ListViewForScrollView listFmTypeMusic;
    private TextView txtShowMoreList;
    private TextView txtNoData;
    private LinearLayout tipNoOpen;
    private BaseAdapter adapter;
    /**
     * allNumber is the server's total track count for the type, not the number loaded so far.
     * pageIndex starts at 1 and goes back one step when a later page fails to load.
     */
    private int allNumber = 0, pageIndex = 1, pageSize = 20;
    /**
     * Set by showMoreList and never cleared, so after the first tap every later callback restores
     * the button's text and clickability.
     */
    private boolean isClickShowMore = false; //判断是否是点击加载更多的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_typedetail);
        // The status bar is made translucent, so the top bar is padded by the status bar height to
        // keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout lin = (LinearLayout) findViewById(R.id.main_top);
            lin.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        // init has to run before any request, because both callbacks use the views it looks up.
        init();

        // The id extra arrives as a String; a missing or non-numeric value throws here, before any
        // request is sent.
        typeId = Integer.parseInt(this.getIntent().getExtras().getString("id"));

        fmModel.GetFmTypeModel(typeId+"", new ICallBack() {
            @Override
            public void callBack(final int type, final Object backValue) {
                if (ErrorProcess.Process(T, type)) {
                    fmTypeMap = (Map<String, Object>)backValue;
                    BindView();
                }
            }
        });

        // The first page is requested alongside the type detail, and either callback may arrive
        // first.
        getDataList();
    }

    public void init() {
        typeImg = (SimpleDraweeView) findViewById(R.id.typeImg);
        typeName = (TextView) findViewById(R.id.typeName);
        typeRemark = (TextView) findViewById(R.id.typeRemark);
        imgShowRemark = (ImageView) findViewById(R.id.imgShowRemark);
        listFmTypeMusic = (ListViewForScrollView) findViewById(R.id.listFmTypeMusic);
        txtShowMoreList = (TextView) findViewById(R.id.txtShowMoreList);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
    }

    /**
     * Each value is turned into text with toString, so a missing key throws. A remark longer than
     * 60 characters shows the expand arrow: 61 characters shows it, 60 does not.
     */
    public void BindView() {
        typeName.setText(fmTypeMap.get("typeName").toString());
        typeRemark.setText(fmTypeMap.get("remark").toString());
        if (fmTypeMap.get("remark").toString().length() > 60) {
            imgShowRemark.setVisibility(View.VISIBLE);
        }
        // The cover URL is the fmtype folder path with coverImg appended; an empty coverImg leaves
        // only the folder path.
        Uri uri = Uri.parse("http://www.app-site.example/Files/fmtype/" + (fmTypeMap.get("coverImg").toString().equals("") ? "" : fmTypeMap.get("coverImg").toString()));
        typeImg.setImageURI(uri);
    }

    /**
     * Requests page pageIndex with pageSize rows for typeId. Only for the first page is the list
     * swapped for a loading label until the callback arrives.
     */
    public void getDataList() {
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            listFmTypeMusic.setVisibility(View.GONE);
        }
        fmModel.GetList_FmMusic_Page_ByType(pageIndex, pageSize, typeId+"", new ICallBack() {
            @Override
            public void callBack(final int type, final Object backValue) {
                // On the first page the label is hidden and given the no-data text for later use;
                // whether it shows again is decided below, and only on success.
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    listFmTypeMusic.setVisibility(View.VISIBLE);
                }
                // The button is restored whether or not the request succeeded.
                if (isClickShowMore) {
                    txtShowMoreList.setText("加载更多");
                    txtShowMoreList.setClickable(true);
                }
                boolean isOk = ErrorProcess.Process(T, type);
                // A later page that failed is requested again on the next tap.
                if (!isOk && pageIndex > 1) {
                    pageIndex--;
                }
                if (isOk) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) backValue;
                        // The total is taken from the first row of the page; an empty page gives 0.
                        allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                        // Shows the load-more button once the total is larger than one page, for
                        // example allNumber 45 > 20; with 20 or fewer tracks it never appears.
                        if (allNumber > pageSize) {
                            txtShowMoreList.setVisibility(View.VISIBLE);
                        }
                        listMusic.addAll(backList);
                        // Worked example: a total of 45 loads as 20, 20 and 5 rows. After the
                        // third page listMusic.size() is 45, which equals allNumber, so the button
                        // is hidden, and because that page came from a tap the all-loaded tip is
                        // shown.
                        if (listMusic.size() == allNumber) {//加载完毕，隐藏加载更多按钮
                            txtShowMoreList.setVisibility(View.GONE);
                            if (isClickShowMore)
                                PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                        }

                        // The first page creates and attaches the adapter. Later pages only notify
                        // it, because it already reads listMusic.
                        if (pageIndex == 1) {
                            txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                            adapter = new adapterArt(T);
                            listFmTypeMusic.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Renders track rows straight from the outer listMusic and uses the outer allNumber for
     * numbering and the last separator.
     */
    public class adapterArt extends BaseAdapter {
        private LayoutInflater mInflater;
        public adapterArt(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // Counts the rows loaded so far, not allNumber.
            return listMusic.size();
        }
        @Override
        public Object getItem(int position) {
            return listMusic.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their child views are cached in a ViewHolder; recycled
            // rows get back the holder stored as the tag at the end of this method.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_fmmusic, null);
                holder.itemSort = (TextView) convertView.findViewById(R.id.itemSort);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemAuthor = (TextView) convertView.findViewById(R.id.itemAuthor);
                holder.itemLine = convertView.findViewById(R.id.itemLine);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // If a key is missing, binding for that row stops and the exception is swallowed; the
            // row is still tagged and returned.
            try {
                // The separator is hidden only on the row at position allNumber - 1, which exists
                // only after the last page has loaded.
                if (position == allNumber - 1) {
                    holder.itemLine.setVisibility(View.GONE);
                } else {
                    holder.itemLine.setVisibility(View.VISIBLE);
                }

                // Numbers count down from the total: with 45 tracks, position 0 shows 45 and
                // position 44 shows 01, since values under 10 get a leading zero (7 becomes "07").
                int newPosition = allNumber - position;
                holder.itemSort.setText(newPosition < 10 ? "0" + newPosition : newPosition + "");

                holder.itemName.setText(listMusic.get(position).get("musicName").toString());
                // Visibility is set in both branches because recycled rows may carry the other
                // state.
                if (listMusic.get(position).get("author").toString().equals("")) {
                    holder.itemAuthor.setVisibility(View.GONE);
                } else {
                    holder.itemAuthor.setVisibility(View.VISIBLE);
                    holder.itemAuthor.setText(listMusic.get(position).get("author").toString());
                }

                // The listener is replaced on every bind, so a recycled row opens the track at its
                // current position; the id, name, URL and cover are passed as String extras.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(T, Fm_PlayMusic_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id",listMusic.get(position).get("id").toString());
                        bundle.putString("musicName",listMusic.get(position).get("musicName").toString());
                        bundle.putString("musicUrl",listMusic.get(position).get("musicUrl").toString());
                        bundle.putString("coverImg",listMusic.get(position).get("coverImg").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } catch (Exception ex) {

            }

            // The tag is stored on every bind so that the recycled path can find the holder.
            convertView.setTag(holder);
            return convertView;
        }
        private class ViewHolder {
            TextView itemSort;
            TextView itemName;
            TextView itemAuthor;
            View itemLine;
        }
    }

    /**
     * Toggles on the ImageView's tag, so the view needs a tag before the first tap. "hide" expands
     * the remark to unlimited lines with no ellipsis and shows the up arrow; anything else returns
     * to 3 ellipsized lines and the down arrow.
     */
    public void showRemark(View view) {
        if (((ImageView) view).getTag().toString().equals("hide")) {
            typeRemark.setSingleLine(false);
            typeRemark.setEllipsize(null);
            ((ImageView) view).setTag("show");
            ((ImageView) view).setImageResource(R.drawable.xq_up);
        } else {
            typeRemark.setMaxLines(3);
            typeRemark.setEllipsize(TextUtils.TruncateAt.END);
            ((ImageView) view).setTag("hide");
            ((ImageView) view).setImageResource(R.drawable.xq_down);
        }
    }

    /**
     * The button is disabled and shows loading text so a second tap cannot request another page
     * while one is pending. pageIndex is increased before the request, and the callback steps it
     * back if the request fails.
     */
    public void showMoreList(View view){
        txtShowMoreList.setText("加载中...");
        txtShowMoreList.setClickable(false);
        isClickShowMore = true;
        pageIndex++;
        getDataList();
    }

    public void back(View view) {
        finish();
    }

}
