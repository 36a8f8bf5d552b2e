/*
 * Lists help-guide titles. onCreate shows a loading label and fetches the whole list once through
 * HelpGuide.GetList. The result is appended to list and a new adapter is attached; tapping a row
 * opens HelpGuideDetail_Activity with that row's id as a String extra. Pull-to-refresh is turned
 * off, so the list is loaded only on create.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.HelpGuide;

public class HelpGuideList_Activity extends BaseActivity {

    private Context T = this;
    private HelpGuide helpGuideModel = new HelpGuide();
    /**
     * Rows are maps read for their title and id keys; the list is filled once per activity.
     */
    List<Map<String, Object>> list = new ArrayList<>();
    private PullToRefreshListView pullList;
    private BaseAdapter adapter;
    private TextView txtNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpguide_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout lin = (LinearLayout) findViewById(R.id.main_top);
            lin.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        init();

        GetList();
    }

    public void init() {
        txtNoData =(TextView)findViewById(R.id.txtNoData);
        pullList = (PullToRefreshListView) findViewById(R.id.listViewHelpGuide);
        // DISABLED turns off pulling in both directions, so no refresh ever calls GetList again.
        pullList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * The list is swapped for a loading label until the callback arrives.
     */
    public void GetList() {
        txtNoData.setText("加载中...");
        txtNoData.setVisibility(View.VISIBLE);
        pullList.setVisibility(View.GONE);
        helpGuideModel.GetList(new ICallBack() {
            @Override
            public void callBack(final int type, final Object backValue) {
                // The list is shown and the label hidden before the result is checked, so on
                // failure the screen shows an empty list with no message.
                txtNoData.setText("暂无数据");
                txtNoData.setVisibility(View.GONE);
                pullList.setVisibility(View.VISIBLE);
                if (ErrorProcess.Process(T, type)) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) backValue;
                        list.addAll(backList);
                        // The no-data label returns only when the result is empty.
                        txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter = new adapterArtTypeList(T);
                        pullList.setAdapter(adapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Resets the widget's refresh state; it runs only after a successful
                        // callback, because it sits inside the success branch.
                        pullList.onRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * The system back key and the back view close with the same animation pair.
     */
    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }

    /**
     * Caches the title view of an inflated row, stored as its tag.
     */
    private static class ViewHolder {
        TextView itemArtTitle;
    }
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterArtTypeList(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated; recycled rows get back the holder stored as the tag below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_art1, null);
                holder.itemArtTitle = (TextView) convertView.findViewById(R.id.itemArtTitle);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // toString on the title throws if the key is missing, and nothing here catches it.
            holder.itemArtTitle.setText(list.get(position).get("title").toString());
            // The listener is replaced on every bind, so a recycled row opens the entry at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(T, HelpGuideDetail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // The tag is stored on every bind so that recycled rows can find their holder.
            convertView.setTag(holder);
            return convertView;
        }
    }
}
