/*
 * Searches users by keyword and shows the matches page by page in a pull-to-refresh list.
 * searchUser resets the paging state, shows a progress dialog and calls GetList_Page. Each page
 * the server returns is appended to the shared listUser. The first page also sets the total count,
 * chooses between the tip and the result area, and binds a new adapter, while later pages only
 * notify it. Pulling up from the end fetches the next page until pageIndex times pageSize reaches
 * the total, and tapping a row opens User_Zone_Activity with that user's id.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.User;
import wzz.Model.UserFriend;
import wzz.Utils.CustomProgress;

public class Search_Users_All_Activity extends BaseActivity {
    /**
     * Context alias for the helpers, dialogs and intents, which is needed inside anonymous
     * callbacks, where this would mean the callback object.
     */
    private Context T = this;

    private TextView collect_tab0;

    private LinearLayout dataMain;

    private EditText txtSearch;

    private TextView txtSearchTip;

    private PullToRefreshListView pullList;

    private BaseAdapter adapter;

    private CustomProgress proDialog;

    private User userModel = new User();
    private UserFriend ufModel = new UserFriend();
    /**
     * Rows from the server, one map per user, accumulated across pages; the adapter reads this
     * list directly, so each change is followed by notifyDataSetChanged.
     */
    List<Map<String, Object>> listUser = new ArrayList<Map<String, Object>>();

    /**
     * Total number of matches, taken from the first page's rows; it decides whether more pages can
     * be pulled.
     */
    private int allNumber = 0;
    /**
     * One-based page number sent with each request.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Encoded keyword of the current search; later page fetches reuse it so they continue the same
     * query.
     */
    private String searchStr = "";

    private boolean isAttent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_users_all);

        // Translucent status bar: push the top bar down by the status bar height
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout main_top = (LinearLayout) findViewById(R.id.main_top);
            main_top.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }

        // The skin is applied to the same top bar that was padded above.
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        init();
    }

    public void init() {
        dataMain = (LinearLayout) findViewById(R.id.dataMain);

        txtSearchTip = (TextView) findViewById(R.id.txtSearchTip);
        txtSearch = (EditText) findViewById(R.id.txtSearch);

        collect_tab0 = (TextView) findViewById(R.id.collect_tab0);
        pullList = (PullToRefreshListView) findViewById(R.id.listSearch);

        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the time of this load as the last-updated label of the pull indicator.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The page is advanced before the fetch; if the request fails, the callback steps
                // it back.
                pageIndex++;
                GetList_Page();

                // Example with pageSize 20 and allNumber 45: on page 2, 40 < 45, so pulling stays
                // on; on page 3, 60 >= 45, so the tip is shown and the mode switches to manual
                // refresh only, which stops further pull-ups.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    /**
     * Requests page pageIndex of size pageSize for searchStr; the result arrives in the callback
     * as a status code and a list of rows.
     */
    public void GetList_Page() {
        userModel.GetPageList_FindUsersForAll(pageIndex, pageSize, searchStr, new ICallBack() {
            @Override
            public void callBack(int cmd, Object object) {
                // The dialog is created in searchUser, which is where a search starts.
                proDialog.dismiss();

                // When Process accepts the status code, the object is read as a page of rows;
                // otherwise the failure branch below runs.
                if (ErrorProcess.Process(T, cmd)) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) object;
                        // Rows are appended first, so the first-page branch below sees them in
                        // listUser.
                        listUser.addAll(backList);

                        if (pageIndex == 1) {
                            // Example: 20 rows, each with allNumber "45", give a total of 45; an
                            // empty page gives 0.
                            allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                            collect_tab0.setText("查询到相关用户 " + allNumber + " 个");

                            if (allNumber <= 0) {
                                txtSearchTip.setText("未查询到相关用户");
                                txtSearchTip.setVisibility(View.VISIBLE);
                                dataMain.setVisibility(View.GONE);

                                // Clears the rows so the list behind the tip is empty.
                                listUser.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                txtSearchTip.setVisibility(View.GONE);
                                dataMain.setVisibility(View.VISIBLE);

                                if (allNumber == 0) {
                                    listUser.clear();
                                }

                                // Example: a total of 15 fits on one page of 20, so pulling is
                                // disabled; a total of 45 allows pulling from the end.
                                pullList.setMode((allNumber <= pageSize) ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);

                                // A fresh adapter is bound for each new search's first page,
                                // reading the shared listUser.
                                adapter = new adapterArtList(T);
                                pullList.setAdapter(adapter);
                            }
                        } else {
                            // Later pages reuse the adapter bound on page 1 and only redraw it.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Done in finally, so the pull indicator stops even when parsing the rows
                        // throws.
                        pullList.onRefreshComplete();
                    }
                } else {
                    // Undoes the increment made by the pull-up so a retry asks for the same page;
                    // page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    pullList.onRefreshComplete();
                }
            }
        });
    }

    public void searchUser(View v) {
        // The input is trimmed before encoding, so input made only of spaces is handled like an
        // empty keyword.
        searchStr = PublicMethods.urlEncode(txtSearch.getText().toString().trim());

        if (searchStr.equals("")) {
            txtSearchTip.setText("请输入搜索关键词查询");
            txtSearchTip.setVisibility(View.VISIBLE);
            dataMain.setVisibility(View.GONE);

            // Resets paging and clears old rows so stale results are not shown behind the tip.
            pageIndex = 1;
            listUser.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // A new non-cancelable dialog is created for each search and dismissed by the fetch
            // callback.
            proDialog = new CustomProgress(T, false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在搜索中...");
            proDialog.show();

            // Resets the total and the page and clears old rows, so the first-page callback starts
            // from an empty list.
            allNumber = 0;
            pageIndex = 1;
            listUser.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            GetList_Page();
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * Null-safe conversion: a missing value becomes an empty string instead of throwing.
     */
    private String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Adapter over listUser; each list position is the index of a row in that list.
     */
    public class adapterArtList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterArtList(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listUser.size();
        }

        @Override
        public Object getItem(int position) {
            return listUser.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row inflates the layout and looks up its three views; a recycled row takes its
            // holder back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_searchusers_all, null);

                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);

                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemSign = (TextView) convertView.findViewById(R.id.itemSign);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null name or id throws on toString, and the rest of this row's binding is
            // skipped.
            try {
                holder.itemName.setText(listUser.get(position).get("userNickName").toString());
                // A blank or missing signature shows placeholder text instead.
                holder.itemSign.setText(text(listUser.get(position).get("userSign")).equals("") ? "暂无个性签名" : text(listUser.get(position).get("userSign")));

                // The avatar URL is built from the row's picture file name, or from a default
                // header file when that field is blank or missing.
                Uri uri = Uri.parse("http://www.textsite.example/Img/header/" + (text(listUser.get(position).get("picture")).equals("") ? "header_01.png" : text(listUser.get(position).get("picture"))));
                holder.itemImg.setImageURI(uri);

                // position is final, so the listener reads the row's id from listUser when the row
                // is clicked.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Zone_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", listUser.get(position).get("id").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }

            // The tag is set after every binding, so a recycled view keeps its holder even when
            // binding threw.
            convertView.setTag(holder);

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemName;
            TextView itemSign;
        }
    }
}
