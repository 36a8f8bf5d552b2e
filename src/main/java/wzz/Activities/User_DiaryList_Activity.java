/*
 * Shows the logged-in user's diary entries in a list that loads one page at a time as the user
 * pulls up. From the list the user can delete entries in an edit mode, open an entry (through a
 * password dialog when it is locked), reset the diary password, or add a new entry. onCreate
 * checks the login, then init wires the views and the pull-up listener, and GetList_ByType_Page
 * fetches page pageIndex and appends the rows to list and listDate, which the adapter reads. When
 * the editor returns RESULT_OK, all paging state is cleared and the list is reloaded from page 1.
 */
package wzz.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.Model.Diary;
import wzz.Model.User;
import wzz.Utils.CustomDialog;
import wzz.Utils.CustomProgress;

public class User_DiaryList_Activity extends BaseActivity {

    /**
     * Kept as a field so the anonymous callbacks and listeners can pass the activity as a Context.
     */
    private Context context = this;
    private PullToRefreshListView pullList;
    private BaseAdapter adapter;
    private String userId;
    private Diary diaryModel = new Diary();
    private User userModel = new User();
    /**
     * Rows shared by the adapter and every callback; each map is read for the keys title,
     * createTime, date, week, lockFlag and id, and the first row of page 1 also carries allNumber.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Non-empty date values of the loaded rows, sent with every GetList_Page_ByUser request;
     * onActivityResult clears it together with list.
     */
    List<String> listDate = new ArrayList<String>();
    /**
     * Total row count on the server, taken from page 1 and lowered by one on each successful
     * delete; the paging checks compare against it.
     */
    private int allNumber = 0;
    /**
     * One-based page number of the most recently requested page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private TextView txtNoData, txtEdit;
    private LinearLayout layoutUpdate;
    private ImageView imgEdit;
    private CustomProgress proDialogSubmit;
    /**
     * Either "hide" or "show"; getView reads it to decide whether each row's delete area is
     * visible.
     */
    private String editFlag = "hide";
    private Dialog popDialog;
    private View popDialogView;
    String _txtValidateDiaryPwd = "";
    /**
     * Row that gotoDetail opens; set before either the password dialog or the direct open.
     */
    private int _validateOpenDiaryPwdPosition;
    /**
     * One request code for both adding and editing, so onActivityResult handles the two the same
     * way.
     */
    private int requestCode_CreateDiary = 1;//添加or修改页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the user is not logged in, the activity finishes before any layout is set, so init
        // and the list load never run.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this))//判断登录状态
        {
            finish();
        } else {
            setContentView(R.layout.user_diarylist);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout main_top = (LinearLayout) findViewById(R.id.main_top);
                // With a translucent status bar the header would sit under it, so the header is
                // padded down by the status bar height.
                main_top.setPadding(0, PublicMethods.getStatusBarHeight(context), 0, 0);//获取状态栏高度
            }
            PublicMethods.setAppSkin(context, (LinearLayout) findViewById(R.id.main_top));
            // init must run first, because GetList_ByType_Page uses txtNoData, pullList and
            // userId.
            init();
            GetList_ByType_Page();
        }
    }

    public void init() {
        // The user id comes from the "loginUserInfo" preference map and is sent with every list
        // and password request.
        userId = (String) SharedPreferenceUtils.getPreferenceMap(context, "loginUserInfo").get("id");
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        layoutUpdate = (LinearLayout) findViewById(R.id.layoutUpdate);
        pullList = (PullToRefreshListView) findViewById(R.id.listMyDiary);
        // Only pulling up from the end starts a load; the pull-down handler below is empty.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//刷新模式
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page number moves forward before the request is issued, and the end check
                // runs right away against the current allNumber. For example, with allNumber 45
                // and pageSize 20, the first pull gives pageIndex 2 (40 < 45, so pulling stays
                // on), and the second gives pageIndex 3 (60 >= 45), which shows the all-loaded tip
                // and turns pull-up off.
                pageIndex++;
                GetList_ByType_Page();
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(context, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    /**
     * 分页查询用户日记
     */
    public void GetList_ByType_Page() {
        // Only the first page swaps the list for a loading placeholder; later pages keep the list
        // visible.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        diaryModel.GetList_Page_ByUser(pageIndex, pageSize, userId, listDate, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无日记");
                    pullList.setVisibility(View.VISIBLE);
                }
                if (ErrorProcess.Process(context, code)) {

                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                        // Rows are appended, never replaced; a reload from page 1 relies on
                        // onActivityResult having cleared list first.
                        list.addAll(backList);

                        //获取日期
                        for (Map<String, Object> item : backList) {
                            // Rows with an empty date are not recorded. getView also hides the
                            // date and week for such rows.
                            if (!item.get("date").toString().equals("")) {
                                listDate.add(item.get("date").toString());
                            }
                        }

                        if (pageIndex == 1) {
                            // The total comes from the "allNumber" field of the first row; an
                            // empty first page sets it to 0.
                            allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                            txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                            layoutUpdate.setVisibility(backList.size() > 0 ? View.VISIBLE : View.GONE);
                            // When everything fits on one page, pull-up is turned off. For
                            // example, allNumber 20 with pageSize 20 gives MANUAL_REFRESH_ONLY,
                            // while 21 keeps PULL_FROM_END.
                            pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                            // The adapter is created only once page 1 arrives; later pages just
                            // notify it. It stays null until then.
                            adapter = new adapterDaryList(context);
                            pullList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally so the refresh indicator stops even when a cast or a
                        // number parse above throws.
                        pullList.onRefreshComplete();
                    }
                } else {
                    if (pageIndex > 1) {
                        pageIndex--;
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    pullList.onRefreshComplete();
                }
            }
        });
    }

    /**
     * A delete moves the server's next row up into the pages already loaded, where the next
     * pull-up would pass it by. It is fetched on its own, as page list.size() + 1 of size 1.
     */
    private void GetMovedUpRow() {
        // allNumber has already been lowered by the delete. For example, with 40 of 45 rows
        // loaded, one delete leaves 39 of 44, so page 40 of size 1 is fetched; that row was the
        // 41st before the delete.
        if (list.size() >= allNumber) return;
        diaryModel.GetList_Page_ByUser(list.size() + 1, 1, userId, listDate, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (!ErrorProcess.Process(context, code)) return;
                list.addAll((List<Map<String, Object>>) obj);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 日记列表适配器
     */
    public class adapterDaryList extends BaseAdapter {
        /**
         * Built from the activity context, so rows inflate with the activity's theme.
         */
        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

        /*构造函数*/
        public adapterDaryList(Context context) {
            this.mInflater = LayoutInflater.from(context);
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_diary, null);
                holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
                holder.itemWeek = (TextView) convertView.findViewById(R.id.itemWeek);
                holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemPoint = convertView.findViewById(R.id.itemPoint);
                holder.itemImgLock = (ImageView) convertView.findViewById(R.id.itemImgLock);
                holder.itemContentArea = (LinearLayout) convertView.findViewById(R.id.itemContentArea);
                holder.itemDelete = (RelativeLayout) convertView.findViewById(R.id.itemDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Every bind reapplies the delete visibility, so flipping editFlag and calling
                // notifyDataSetChanged updates all visible rows.
                if (editFlag.equals("hide")) {
                    holder.itemDelete.setVisibility(View.GONE);
                } else if (editFlag.equals("show")) {
                    holder.itemDelete.setVisibility(View.VISIBLE);
                }

                holder.itemTitle.setText(list.get(position).get("title").toString());
                holder.itemTime.setText(PublicMethods.ReDateTimeDateHHMMSS(list.get(position).get("createTime").toString()));

                // The dot, week and date appear only on rows whose date is non-empty.
                if (!list.get(position).get("date").toString().equals("")) {
                    holder.itemPoint.setVisibility(View.VISIBLE);
                    holder.itemWeek.setVisibility(View.VISIBLE);
                    holder.itemDate.setVisibility(View.VISIBLE);
                    holder.itemWeek.setText(list.get(position).get("week").toString());
                    holder.itemDate.setText(list.get(position).get("date").toString());
                } else {
                    holder.itemPoint.setVisibility(View.GONE);
                    holder.itemWeek.setVisibility(View.GONE);
                    holder.itemDate.setVisibility(View.GONE);
                }

                // A lockFlag of "1" marks a locked entry and shows the lock icon.
                if (list.get(position).get("lockFlag").toString().equals("1")) {
                    holder.itemImgLock.setVisibility(View.VISIBLE);
                } else {
                    holder.itemImgLock.setVisibility(View.GONE);
                }

                // The listener is recreated on each bind so it captures the current position.
                holder.itemContentArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.size() > 0) {
                            // A locked entry needs the password only while the app-wide
                            // MyApp.UserIsOpenLock flag is false. Once a password check succeeds,
                            // later locked entries open directly.
                            if (list.get(position).get("lockFlag").toString().equals("1") == true && MyApp.UserIsOpenLock == false)//日记已加密且尚未验证日记密码
                            {
                                _validateOpenDiaryPwdPosition = position;
                                validateDiaryPwd();
                            } else {
                                _validateOpenDiaryPwdPosition = position;
                                gotoDetail();
                            }
                        }
                    }
                });
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提示
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(context);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除?");
                        // The positive button carries the cancel label and has no action; the
                        // negative button carries the confirm label and performs the delete.
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String, String> map = new HashMap<String, String>();
                                // The single id is sent under the key "ids".
                                map.put("ids", list.get(position).get("id").toString());
                                diaryModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int code, Object obj) {
                                        if (ErrorProcess.Process(context, code)) {
                                            Map<String, Object> map = (Map<String, Object>) obj;
                                            // The server reports success as the string "true" in
                                            // isOK.
                                            if (map.get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(context, "删除成功！", R.drawable.ok1, 0);
                                                // allNumber must drop before GetMovedUpRow runs,
                                                // because that method compares list.size() against
                                                // it.
                                                allNumber = allNumber - 1;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            } else {
                                                PublicMethods.TipWithImg(context, "删除失败！", R.drawable.error1, 0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception e) {

            }
            // The holder is written back on every call, including for recycled views.
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            TextView itemDate;
            TextView itemWeek;
            TextView itemTitle;
            TextView itemTime;
            View itemPoint;
            ImageView itemImgLock;
            LinearLayout itemContentArea;
            RelativeLayout itemDelete;
        }
    }

    /**
     * 进入详细信息页面
     */
    public void gotoDetail() {
        // Opens the editor in "update" mode for the row at _validateOpenDiaryPwdPosition, so
        // callers must set that field first.
        Intent intent = new Intent(context, User_Diaryedit_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "update");
        bundle.putString("id", list.get(_validateOpenDiaryPwdPosition).get("id").toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode_CreateDiary);
    }

    /**
     * 验证是否可以查看
     */
    public void validateDiaryPwd() {
        // Each call builds a new dialog and overwrites popDialog and popDialogView; the click
        // handlers below read those fields, not local copies.
        popDialog = new Dialog(this, R.style.customdialog_style);
        popDialogView = LayoutInflater.from(context).inflate(R.layout.popview_diary_valdatepwd, null);
        popDialogView.findViewById(R.id.btnOpenDiaryLock).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed password is trimmed, so input made only of spaces counts as empty.
                _txtValidateDiaryPwd = ((EditText) popDialogView.findViewById(R.id.txtValidateDiaryPwd)).getText().toString().trim();

                if (_txtValidateDiaryPwd.equals("")) {
                    PublicMethods.TipWithImg(context, "请输入日记密码！", R.drawable.warning1, 0);
                } else {
                    //校验日记密码
                    ((Button) popDialogView.findViewById(R.id.btnOpenDiaryLock)).setText("验证中...");
                    ((Button) popDialogView.findViewById(R.id.btnOpenDiaryLock)).setClickable(false);
                    // The user record is fetched and its diaryPwd field is compared with the input
                    // on the device. The button stays unclickable until the reply arrives.
                    userModel.GetModel(userId, new ICallBack() {
                        @Override
                        public void callBack(int code, Object obj) {
                            ((Button) popDialogView.findViewById(R.id.btnOpenDiaryLock)).setClickable(true);
                            if (ErrorProcess.Process(context, code)) {
                                Map<String, Object> map = (Map<String, Object>) obj;
                                if (map.get("diaryPwd").toString().equals(_txtValidateDiaryPwd) == false) {
                                    PublicMethods.TipWithImg(context, "日记密码错误！", R.drawable.warning1, 0);
                                    ((Button) popDialogView.findViewById(R.id.btnOpenDiaryLock)).setText("打 开");
                                } else {
                                    PublicMethods.TipWithImg(context, "密码验证成功！", R.drawable.ok1, 0);
                                    popDialog.dismiss();
                                    // Sets the app-wide unlock flag before opening, which skips
                                    // the check for the rest of the session.
                                    MyApp.UserIsOpenLock = true;
                                    gotoDetail();
                                }
                            } else {
                                ((Button) popDialogView.findViewById(R.id.btnOpenDiaryLock)).setText("打 开");
                            }
                        }
                    });
                }
            }
        });
        // Closes the check dialog and opens the reset dialog, which replaces popDialog and
        // popDialogView.
        popDialogView.findViewById(R.id.txtResetDiaryPwd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                resetDiaryPwd();
            }
        });
        // The content view is added full-width, with the height fitting its content.
        popDialog.addContentView(popDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popDialog.show();
    }

    /**
     * 设置或重置日记密码
     */
    private void resetDiaryPwd() {
        popDialog = new Dialog(this, R.style.customdialog_style);
        popDialogView = LayoutInflater.from(context).inflate(
                R.layout.popview_diary_reset_pwd, null);
        popDialogView.findViewById(R.id.btnSaveResetDiaryPwd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first character must be a letter or digit, followed by 3 to 19 letters,
                // digits or underscores, for 4 to 20 characters in all. For example, "ab_1"
                // passes, while "_abc" fails on its first character.
                String regPwd = "^[a-zA-Z0-9]{1}([a-zA-Z0-9]|[_]){3,19}$";
                String loginPwd = ((EditText) popDialogView.findViewById(R.id.txtLoginPwd)).getText().toString().trim();
                String diaryPwd = ((EditText) popDialogView.findViewById(R.id.txtPwd)).getText().toString().trim();
                String sureDiaryPwd = ((EditText) popDialogView.findViewById(R.id.txtSurePwd)).getText().toString().trim();
                // The checks run in order and only the first failing one shows a tip; no request
                // is sent until every check passes.
                if (loginPwd.equals("")) {
                    PublicMethods.TipWithImg(context, "请输入登录密码！", R.drawable.warning1, 0);
                } else if (diaryPwd.equals("")) {
                    PublicMethods.TipWithImg(context, "请输入新密码！", R.drawable.warning1, 0);
                } else if (diaryPwd.length() < 4) {
                    PublicMethods.TipWithImg(context, "密码最少4位！", R.drawable.warning1, 0);
                } else if (isPass(diaryPwd, regPwd) == false) {
                    PublicMethods.TipWithImg(context, "密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！", R.drawable.warning1, 1);
                } else if (sureDiaryPwd.equals("")) {
                    PublicMethods.TipWithImg(context, "请输入确认密码！", R.drawable.warning1, 0);
                } else if (sureDiaryPwd.equals(diaryPwd) == false) {
                    PublicMethods.TipWithImg(context, "确认密码不一致！", R.drawable.warning1, 0);
                } else {
                    // The progress dialog cannot be cancelled, so the form cannot be resubmitted
                    // while the request is running.
                    proDialogSubmit = new CustomProgress(context, false);
                    proDialogSubmit.setCancelable(false);
                    proDialogSubmit.setMessage("正在保存中...");
                    proDialogSubmit.show();
                    Map<String, String> map = new HashMap<String, String>();
                    // The login password is sent along with the new diary password; the server
                    // answers isOK with "loginPwdError" when the login password is wrong.
                    map.put("id", userId);
                    map.put("loginPwd", loginPwd);
                    map.put("diaryPwd", diaryPwd);
                    userModel.ResetDiaryPwd(map, new ICallBack() {
                        @Override
                        public void callBack(int code, Object obj) {
                            // The progress is dismissed first, so it closes on success, on a
                            // rejected password and on a transport error alike.
                            proDialogSubmit.dismiss();
                            if (ErrorProcess.Process(context, code)) {
                                Map<String, Object> map = (Map<String, Object>) obj;
                                String isOK = map.get("isOK").toString();
                                if (isOK.equals("true")) {
                                    PublicMethods.TipWithImg(context, "密码重置成功！", R.drawable.ok1, 1);
                                    popDialog.dismiss();
                                    // Records locally that a diary password now exists.
                                    SharedPreferenceUtils.savePreference(context, "userDiaryInfo", "isHaveDiaryPwd", "yes");
                                } else if (isOK.equals("loginPwdError")) {
                                    PublicMethods.TipWithImg(context, "登录密码错误！", R.drawable.warning1, 0);
                                } else {
                                    PublicMethods.TipWithImg(context, "密码重置失败！", R.drawable.error1, 0);
                                }
                            }
                        }
                    });
                }
            }
        });
        popDialog.addContentView(popDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popDialog.show();

    }

    /**
     * matches() requires the whole string to fit the pattern, not just a part of it; the pattern
     * is compiled again on every call.
     */
    private boolean isPass(String validateStr, String reg) {
        String strPattern = reg;
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(validateStr);
        return m.matches();
    }

    /**
     * 编辑
     */
    public void edit(View view) {
        // With no rows the adapter may still be null, so this guard also keeps the notify calls
        // below from running.
        if (list.size() <= 0) {
            PublicMethods.TipWithImg(context, "没有可编辑的项！", R.drawable.warning1, 0);
        } else {
            // Toggles editFlag between "hide" and "show", updates the label and icon to match, and
            // rebinds the rows to show or hide the delete areas.
            if (editFlag.equals("hide")) {
                editFlag = "show";
                txtEdit.setText("完成");
                imgEdit.setImageResource(R.drawable.ico_ok);
                adapter.notifyDataSetChanged();//刷新
            } else if (editFlag.equals("show")) {
                editFlag = "hide";
                txtEdit.setText("编辑");
                imgEdit.setImageResource(R.drawable.ico_edit);
                adapter.notifyDataSetChanged();//刷新
            }
        }
    }

    /**
     * 添加日记
     */
    public void goEditAdd(View view) {
        // Opens the editor in "add" mode; its result comes back through onActivityResult with the
        // same request code.
        Intent intent = new Intent(context, User_Diaryedit_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "add");
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode_CreateDiary);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers the reset. Edit mode is turned off, and list, listDate and
        // pageIndex are reset before reloading page 1, which also rebuilds the adapter and the
        // pull mode.
        if (requestCode == requestCode_CreateDiary) {
            //重置编辑功能
            if (resultCode == RESULT_OK) {
                editFlag = "hide";
                txtEdit.setText("编辑");
                imgEdit.setImageResource(R.drawable.ico_edit);
                list.clear();
                listDate.clear();
                pageIndex = 1;
                GetList_ByType_Page();
            }
        }
    }

    /**
     * 返回
     */
    public void back(View view) {
        // Closes the list; this method takes a View, the signature of a click handler.
        finish();
    }
}
