/*
 * Shows a form for publishing a new sentence or editing a saved one. The form has content, author,
 * source, a category spinner and a background style. onCreate checks login, then init looks up the
 * views and wires the spinner. The "flag" extra picks the mode: in update mode juziModel.GetModel
 * loads the record and BindView fills the form. On submit the fields are validated and sent
 * through Add or Update, and each callback closes the screen on success. The prefilled author and
 * source (_byUser, _byBook) and the isLoading flag are shared between onCreate and the spinner
 * listener, which uses them to steer which panel is shown.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Juzi;
import wzz.Utils.CustomProgress;
import wzz.Utils.CustomProgress2;

public class User_Juziedit_Activity extends BaseActivity {

    private Context context = this;
    /**
     * The same model object serves GetModel, Add and Update.
     */
    private Juzi juziModel = new Juzi();
    /**
     * Filled by the GetModel callback. BindView calls toString on its byUser, byBook, content,
     * juziType and backStyle entries, so each of those keys must be present with a non-null value.
     */
    Map<String, Object> updateJuziMap = new HashMap<>();
    /**
     * Author and source passed in as extras, or "" when absent. While either is non-empty, the
     * spinner refuses position 3 and the author/source panel is forced open on the first
     * selection.
     */
    private String _byUser = "", _byBook = "";

    private CustomProgress proDialog;
    private CustomProgress2 proDialogLoading;
    private String userId, flag, fromParentList;
    /**
     * Parsed from the "id" extra in update mode and sent back as "id" in the Update request.
     */
    private int updateId;
    private Spinner spType;
    /**
     * Starts as "style1" in init, is replaced by BindView or chooseColorStyle, and is sent as
     * backStyle.
     */
    private String chooseBackStyle;
    private TextView txtTopTitle, txtContent, txtFromUser, txtFromBook;
    private LinearLayout rightTip, rightUserAndBook, rightYC;
    private String fromUser, fromBook, content;
    /**
     * Spinner entries; the list index equals the spinner position. The itemTag values are "", "1",
     * "2" and "3", and "" marks the placeholder.
     */
    private List<Map<String, Object>> listType = new ArrayList<Map<String, Object>>();
    private BaseAdapter adapterType;
    /**
     * True until the first selection event with a prefilled author or source has been handled. It
     * is set back to true when position 3 is refused, so the next selection repeats that handling.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in the activity finishes before any layout or init, so none of the
        // fields below are set up.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
        } else {
            setContentView(R.layout.user_juziedit);

            // From API 19 the status bar is made translucent, and the top bar is padded by the
            // status bar height so its content stays below the bar.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((LinearLayout) findViewById(R.id.main_top)).setPadding(0, PublicMethods.getStatusBarHeight(context), 0, 0);
            }
            PublicMethods.setAppSkin(context, (LinearLayout) findViewById(R.id.main_top));

            // Must run before the extras are read, because the mode branches below use the views
            // and userId that init looks up.
            init();

            Bundle bundle = getIntent().getExtras();
            // A missing key becomes "", so the later equals("") checks work without null tests.
            _byUser = bundle.get("byUser") == null ? "" : bundle.getString("byUser");
            _byBook = bundle.get("byBook") == null ? "" : bundle.getString("byBook");
            flag = bundle.getString("flag");
            fromParentList = bundle.getString("fromParentList");
            // The "flag" extra must be present. Any value other than "update" means a new sentence
            // is being published.
            if (flag.equals("update")) {
                // The id arrives as a string, and parseInt throws NumberFormatException if it is
                // not numeric.
                updateId = Integer.parseInt(bundle.getString("id"));

                txtTopTitle.setText("修改句子");
                // The style1 tick is hidden here so that only the stored style's tick shows once
                // BindView runs.
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);

                // A non-cancelable loading dialog covers the form until GetModel calls back.
                proDialogLoading = new CustomProgress2(context, false);
                proDialogLoading.setCanceledOnTouchOutside(false);
                proDialogLoading.show();

                juziModel.GetModel(updateId, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialogLoading.dismiss();
                        // The result object is cast to a map only when ErrorProcess.Process
                        // accepts the code; otherwise the form stays empty.
                        if (ErrorProcess.Process(context, code)) {
                            updateJuziMap = (Map<String, Object>) obj;

                            BindView();
                        }
                    }
                });
            } else {
                txtTopTitle.setText("发布句子");

                // The prefilled author and source go straight into the fields; the spinner
                // listener then chooses the panel.
                if (!_byUser.equals("") || !_byBook.equals("")) {
                    txtFromUser.setText(_byUser);
                    txtFromBook.setText(_byBook);
                }
            }
        }
    }

    // 当前类所有参数初始化
    public void init() {
        // The logged-in user's id comes from the saved "loginUserInfo" preferences and is sent
        // with both Add and Update.
        userId = (String) SharedPreferenceUtils.getPreferenceMap(context, "loginUserInfo").get("id");
        chooseBackStyle = "style1";

        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        txtFromUser = (TextView) findViewById(R.id.txtFromUser);
        txtFromBook = (TextView) findViewById(R.id.txtFromBook);
        rightUserAndBook = (LinearLayout) findViewById(R.id.rightUserAndBook);
        rightYC = (LinearLayout) findViewById(R.id.rightYC);
        rightTip = (LinearLayout) findViewById(R.id.rightTip);
        spType = (Spinner) findViewById(R.id.spType);
        // The list must be filled before the adapter is created, because the adapter reads
        // listType directly.
        setListTypeData();
        adapterType = new adapterListType(context);
        spType.setAdapter(adapterType);
        // Android fires this listener for the initial selection as well. Worked trace with _byUser
        // "A": the initial position 0 shows the tip panel, then the isLoading branch swaps to the
        // author/source panel, clears isLoading and opens the dropdown. If the user then picks 3,
        // the warning shows and setSelection(0) with isLoading true fires the listener again,
        // which reopens the dropdown.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // 带有作者或出处时不能选择“原创”
                if ((!_byUser.equals("") || !_byBook.equals("")) && position == 3) {
                    PublicMethods.TipWithImg(context, "当前不能选择为原创！", R.drawable.warning1, 1);
                    spType.setSelection(0);
                    isLoading = true;
                } else {
                    // Position 0 shows the tip panel, positions 1 and 2 show the author/source
                    // panel, and position 3 shows the original-work panel.
                    switch (position) {
                        case 0:
                            rightTip.setVisibility(View.VISIBLE);
                            rightUserAndBook.setVisibility(View.GONE);
                            rightYC.setVisibility(View.GONE);
                            break;
                        case 1:
                            rightTip.setVisibility(View.GONE);
                            rightUserAndBook.setVisibility(View.VISIBLE);
                            rightYC.setVisibility(View.GONE);
                            break;
                        case 2:
                            rightTip.setVisibility(View.GONE);
                            rightUserAndBook.setVisibility(View.VISIBLE);
                            rightYC.setVisibility(View.GONE);
                            break;
                        case 3:
                            rightTip.setVisibility(View.GONE);
                            rightUserAndBook.setVisibility(View.GONE);
                            rightYC.setVisibility(View.VISIBLE);
                            break;
                    }

                    if ((!_byUser.equals("") || !_byBook.equals("")) && isLoading == true) {
                        isLoading = false;
                        rightTip.setVisibility(View.GONE);
                        rightUserAndBook.setVisibility(View.VISIBLE);
                        rightYC.setVisibility(View.GONE);

                        spType.performClick();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // 绑定数据
    public void BindView() {
        txtFromUser.setText(updateJuziMap.get("byUser").toString());
        txtFromBook.setText(updateJuziMap.get("byBook").toString());
        // Stored content uses "\r\n" line breaks; these become "\n" for display, and submit
        // converts them back.
        String newContent = updateJuziMap.get("content").toString().replace("\r\n", "\n");
        txtContent.setText(newContent);

        // Stays 0, the placeholder, when juziType matches no itemTag. The default case above shows
        // the tip panel for that case.
        int iType = 0;
        String juziType = updateJuziMap.get("juziType").toString();
        switch (juziType) {
            case "1":
                rightTip.setVisibility(View.GONE);
                rightUserAndBook.setVisibility(View.VISIBLE);
                rightYC.setVisibility(View.GONE);
                break;
            case "2":
                rightTip.setVisibility(View.GONE);
                rightUserAndBook.setVisibility(View.VISIBLE);
                rightYC.setVisibility(View.GONE);
                break;
            case "3":
                rightTip.setVisibility(View.GONE);
                rightUserAndBook.setVisibility(View.GONE);
                rightYC.setVisibility(View.VISIBLE);
                break;
            default:
                rightTip.setVisibility(View.VISIBLE);
                rightUserAndBook.setVisibility(View.GONE);
                rightYC.setVisibility(View.GONE);
                break;
        }
        for (int i = 0; i < listType.size(); i++) {
            if (listType.get(i).get("itemTag").toString().equals(juziType)) {
                iType = i;
                break;
            }
        }
        // Changing the selection also fires the spinner listener, which applies panel visibility
        // again by position.
        spType.setSelection(iType);

        // A backStyle other than style1 to style3 changes no tick icon, but it is still kept in
        // chooseBackStyle and sent on submit.
        chooseBackStyle = updateJuziMap.get("backStyle").toString();
        switch (chooseBackStyle) {
            case "style1":
                findViewById(R.id.colorStyleIco1).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                break;
            case "style2":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                break;
            case "style3":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.VISIBLE);
                break;
        }
    }

    // 分类数据
    public void setListTypeData() {
        // The list is rebuilt on each call. The order fixes the spinner positions, and the
        // listener's position 3 check assumes "原创句子" is fourth.
        listType = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemName", "--分类--");
        map.put("itemTag", "");
        listType.add(map);
        map = new HashMap<String, Object>();
        map.put("itemName", "经典名句");
        map.put("itemTag", "1");
        listType.add(map);
        map = new HashMap<String, Object>();
        map.put("itemName", "美句摘抄");
        map.put("itemTag", "2");
        listType.add(map);
        map = new HashMap<String, Object>();
        map.put("itemName", "原创句子");
        map.put("itemTag", "3");
        listType.add(map);
    }

    // 提交
    public void submit(View v) {
        // The category is read from the tag at the selected position, not from the position
        // itself.
        int iType = spType.getSelectedItemPosition();
        String selectTypeTag = listType.get(iType).get("itemTag").toString();
        // Tag "3" sends empty author and source whatever the fields hold; the other tags send the
        // trimmed field text.
        fromUser = selectTypeTag.equals("3") ? "" : txtFromUser.getText().toString().trim();
        fromBook = selectTypeTag.equals("3") ? "" : txtFromBook.getText().toString().trim();
        content = txtContent.getText().toString().replace("\n", "\r\n");
        // Tag "" is the placeholder at position 0. The literal "null" is rejected too.
        if (selectTypeTag.equals("") || selectTypeTag.equals("null")) {
            PublicMethods.TipWithImg(context, "请选择句子分类！", R.drawable.warning1, 0);
        } else if (content.trim().equals("")) {
            PublicMethods.TipWithImg(context, "句子内容不能为空！", R.drawable.warning1, 0);
        } else {
            // A non-cancelable progress dialog stays up until the callback dismisses it, which
            // blocks a second submit meanwhile.
            proDialog = new CustomProgress(context, false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在提交中...");
            proDialog.show();

            // Update sends the same fields as Add plus the record id.
            if (flag.equals("update")) {

                Map<String, String> map = new HashMap<String, String>();
                map.put("id", updateId + "");
                map.put("userId", userId);
                map.put("content", content);
                map.put("juziType", selectTypeTag);
                map.put("backStyle", chooseBackStyle);
                map.put("byUser", fromUser);
                map.put("byBook", fromBook);
                // 修改
                juziModel.Update(map, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (ErrorProcess.Process(context, code)) {
                            Map<String, Object> mapResult = ((Map<String, Object>) obj);
                            // The response map must contain "isOK"; only the string "true" counts
                            // as success.
                            if (mapResult.get("isOK").toString().equals("true")) {
                                PublicMethods.TipWithImg(context, "提交成功！", R.drawable.ok1, 0);
                                // The "fromParentList" extra must be present. When it is "true",
                                // the list activity's static isBackFromEdit flag is set before
                                // finishing.
                                if (fromParentList.equals("true")) {
                                    User_Jzlist_Activity.isBackFromEdit = true;
                                }
                                finish();
                            } else {
                                PublicMethods.TipWithImg(context, "提交失败！", R.drawable.error1, 0);
                            }
                        } else {
                            // On any failure the activity stays open with the form intact, so the
                            // user can submit again.
                            PublicMethods.TipWithImg(context, "提交失败！", R.drawable.error1, 0);
                        }
                    }
                });
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                map.put("content", content);
                map.put("juziType", selectTypeTag);
                map.put("backStyle", chooseBackStyle);
                map.put("byUser", fromUser);
                map.put("byBook", fromBook);
                // 新增
                juziModel.Add(map, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (ErrorProcess.Process(context, code)) {
                            Map<String, Object> mapResult = ((Map<String, Object>) obj);
                            if (mapResult.get("isOK").toString().equals("true")) {
                                PublicMethods.TipWithImg(context, "提交成功！", R.drawable.ok1, 0);
                                if (fromParentList.equals("true")) {
                                    User_Jzlist_Activity.isBackFromEdit = true;
                                }
                                finish();
                            } else {
                                PublicMethods.TipWithImg(context, "提交失败！", R.drawable.error1, 0);
                            }
                        } else {
                            PublicMethods.TipWithImg(context, "提交失败！", R.drawable.error1, 0);
                        }
                    }
                });
            }
        }
    }

    // 选择背景风格
    public void chooseColorStyle(View v) {
        // The tapped view's tag names the style. It is stored even when it matches none of the
        // three cases, and then no tick changes.
        String chooseStyle = v.getTag().toString();
        chooseBackStyle = chooseStyle;
        switch (chooseStyle) {
            case "style1":
                findViewById(R.id.colorStyleIco1).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                break;
            case "style2":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                break;
            case "style3":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Closes the screen without saving anything.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Reads the outer listType at call time, so the count and rows follow the current list.
     * BaseAdapter's default dropdown view also comes from getView, so the dropdown rows use the
     * same layout.
     */
    public class adapterListType extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterListType(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listType.size();
        }

        @Override
        public Object getItem(int position) {
            return listType.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // A new vlist_selectitem row is inflated on every call, and its text is set from the
            // entry's itemName.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.vlist_selectitem, null);
            holder.itemName = (TextView) convertView
                    .findViewById(R.id.itemName);

            holder.itemName.setText(listType.get(position)
                    .get("itemName").toString());

            convertView.setTag(holder);
            return convertView;
        }

        private class ViewHolder {
            TextView itemName;
        }
    }
}
