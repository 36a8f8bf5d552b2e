/*
 * Runs the account registration screen: it builds a form of text fields, an address spinner, three
 * sex radio buttons and a grid of avatar pictures, then register() checks the input and submits
 * it. Checks run in a fixed order, and only the first failure is shown through
 * PublicMethods.TipWithImg. A passing form triggers two chained asynchronous calls on the User
 * model: a lookup of the account name, then an add. On success the login data is written to shared
 * preferences and both this screen and the login screen are closed. The form values and
 * chooseHeader are fields because the nested callbacks read them after register() has returned.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wzz.Comm.AdapterForList;
import wzz.Comm.ErrorProcess;
import wzz.Comm.GridViewForScrollView;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.User;

public class User_Register_Activity extends BaseActivity {

    /**
     * Activity context shared by tips, preferences, adapters and layout inflation.
     */
    private Context T = User_Register_Activity.this;

    private Button btnRegister;

    private EditText txtName, txtPwd, txtSurePwd, txtNickName, txtEmail;
    private Spinner txtAddress;

    /**
     * Filled by register() just before submission and read later inside the callbacks; id, sex and
     * address get values only once every check has passed.
     */
    private String name, pwd, surePwd, address, nickName, email, sex, id;

    private Spinner spAddress;
    private BaseAdapter adapterAd;

    private RadioButton rdos1, rdos2, rdos3;

    private GridViewForScrollView listHeaderPic;
    /**
     * Each entry holds "itemImg", a drawable id, and "itemTag", the file name that is sent as the
     * picture; a grid position indexes this list directly.
     */
    List<Map<String, Object>> listHeaderPicData;

    /**
     * Index 0 is treated by register() as "no address chosen" and is sent as an empty string.
     */
    private String[] addressArr;

    private User userModel = new User();

    /**
     * File name of the selected avatar; null until grid item 0 is first bound, and sent as
     * "picture" on registration and saved locally on success.
     */
    private String chooseHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        // On KitKat and later the status bar becomes translucent and the window draws beneath it,
        // so the top bar is padded down by the status-bar height to keep its content visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = PublicMethods.getStatusBarHeight(T);
            LinearLayout topLayout = (LinearLayout) findViewById(R.id.main_top);
            topLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
        init();
    }

    //设置输入框提示字体大小
    private void setTxtHintSize(EditText editText, int size, String Str) {
        // The span covers the whole hint, and the true flag makes size a dip value, so 13 means
        // 13dp regardless of screen density.
        SpannableString ss = new SpannableString(Str);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    public void init() {
        btnRegister = (Button) findViewById(R.id.btnRegister);
        txtName = (EditText) findViewById(R.id.txtName);
        txtNickName = (EditText) findViewById(R.id.txtNickName);
        txtPwd = (EditText) findViewById(R.id.txtPwd);
        txtSurePwd = (EditText) findViewById(R.id.txtSurePwd);
        txtAddress = (Spinner) findViewById(R.id.txtAddress);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        // Looks up the same view id as txtAddress, so both fields hold the one Spinner: the
        // adapter is set through spAddress and the selection is read through txtAddress.
        spAddress = (Spinner) findViewById(R.id.txtAddress);
        setTxtHintSize(txtName, 13, "英文开头的4-20位字符，不能用特殊符号");
        setTxtHintSize(txtNickName, 13, "用于显示昵称、笔名等");
        setTxtHintSize(txtPwd, 13, "4-20位字符，不能用特殊符号");
        setTxtHintSize(txtEmail, 13, "用于找回密码等，填写后不能修改");
        // Must load before the adapter is set, because adapterAddress reads addressArr for its
        // count and rows.
        addressArr = this.getResources().getStringArray(R.array.userAddress);
        adapterAd = new adapterAddress(T);
        spAddress.setAdapter(adapterAd);
        rdos1 = (RadioButton) findViewById(R.id.rdos1);
        rdos2 = (RadioButton) findViewById(R.id.rdos2);
        rdos3 = (RadioButton) findViewById(R.id.rdos3);
        listHeaderPic = (GridViewForScrollView) findViewById(R.id.listHeaderPic);
        // Must run before the adapter is built, since setItemFun reads listHeaderPicData by
        // position.
        setHeaderPicData();
        BaseAdapter adapterHP = new adapterListHeaderPic(T, R.layout.vlist_register_header, listHeaderPicData);
        listHeaderPic.setAdapter(adapterHP);
        // With 19 pictures and 4 columns the grid shows 5 rows, and the last row has 3 items.
        listHeaderPic.setNumColumns(4);
    }

    public void setHeaderPicData() {
        // Entries run from header_01 to header_18, then header_20 and header_21, 19 in all; only
        // the first tag ends in .png, the rest in .jpg.
        listHeaderPicData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.header_01);
        map.put("itemTag", "header_01.png");
        listHeaderPicData.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("itemImg", R.drawable.header_02);
        map1.put("itemTag", "header_02.jpg");
        listHeaderPicData.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("itemImg", R.drawable.header_03);
        map2.put("itemTag", "header_03.jpg");
        listHeaderPicData.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("itemImg", R.drawable.header_04);
        map3.put("itemTag", "header_04.jpg");
        listHeaderPicData.add(map3);
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("itemImg", R.drawable.header_05);
        map4.put("itemTag", "header_05.jpg");
        listHeaderPicData.add(map4);
        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("itemImg", R.drawable.header_06);
        map5.put("itemTag", "header_06.jpg");
        listHeaderPicData.add(map5);
        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("itemImg", R.drawable.header_07);
        map6.put("itemTag", "header_07.jpg");
        listHeaderPicData.add(map6);
        Map<String, Object> map7 = new HashMap<String, Object>();
        map7.put("itemImg", R.drawable.header_08);
        map7.put("itemTag", "header_08.jpg");
        listHeaderPicData.add(map7);
        Map<String, Object> map8 = new HashMap<String, Object>();
        map8.put("itemImg", R.drawable.header_09);
        map8.put("itemTag", "header_09.jpg");
        listHeaderPicData.add(map8);
        Map<String, Object> map9 = new HashMap<String, Object>();
        map9.put("itemImg", R.drawable.header_10);
        map9.put("itemTag", "header_10.jpg");
        listHeaderPicData.add(map9);
        Map<String, Object> map10 = new HashMap<String, Object>();
        map10.put("itemImg", R.drawable.header_11);
        map10.put("itemTag", "header_11.jpg");
        listHeaderPicData.add(map10);
        Map<String, Object> map11 = new HashMap<String, Object>();
        map11.put("itemImg", R.drawable.header_12);
        map11.put("itemTag", "header_12.jpg");
        listHeaderPicData.add(map11);
        Map<String, Object> map12 = new HashMap<String, Object>();
        map12.put("itemImg", R.drawable.header_13);
        map12.put("itemTag", "header_13.jpg");
        listHeaderPicData.add(map12);
        Map<String, Object> map13 = new HashMap<String, Object>();
        map13.put("itemImg", R.drawable.header_14);
        map13.put("itemTag", "header_14.jpg");
        listHeaderPicData.add(map13);
        Map<String, Object> map14 = new HashMap<String, Object>();
        map14.put("itemImg", R.drawable.header_15);
        map14.put("itemTag", "header_15.jpg");
        listHeaderPicData.add(map14);
        Map<String, Object> map15 = new HashMap<String, Object>();
        map15.put("itemImg", R.drawable.header_16);
        map15.put("itemTag", "header_16.jpg");
        listHeaderPicData.add(map15);
        Map<String, Object> map16 = new HashMap<String, Object>();
        map16.put("itemImg", R.drawable.header_17);
        map16.put("itemTag", "header_17.jpg");
        listHeaderPicData.add(map16);
        Map<String, Object> map17 = new HashMap<String, Object>();
        map17.put("itemImg", R.drawable.header_18);
        map17.put("itemTag", "header_18.jpg");
        listHeaderPicData.add(map17);
        Map<String, Object> map18 = new HashMap<String, Object>();
        map18.put("itemImg", R.drawable.header_20);
        map18.put("itemTag", "header_20.jpg");
        listHeaderPicData.add(map18);
        Map<String, Object> map19 = new HashMap<String, Object>();
        map19.put("itemImg", R.drawable.header_21);
        map19.put("itemTag", "header_21.jpg");
        listHeaderPicData.add(map19);
    }

    //正则匹配
    private boolean isPass(String vStr, String strPattern) {//传入要验证的字符串
        // The pattern is compiled on every call; matches() must cover the whole string, so the
        // email pattern, which has no anchors, still rejects trailing text.
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(vStr);
        return m.matches();
    }

    public void register(View view) {
        // One letter, then 3 to 19 letters, digits or underscores, so 4 to 20 characters: "a_b1"
        // passes, "1abc" fails on its first character.
        String regName = "^[a-zA-Z]{1}([a-zA-Z0-9]|[_]){3,19}$";//用户名正则
        // Same length rule as the name, but it may start with a digit; a leading underscore fails.
        String regPwd = "^[a-zA-Z0-9]{1}([a-zA-Z0-9]|[_]){3,19}$";//密码验证正则
        String regEmail = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";//邮箱验证正则

        name = txtName.getText().toString();
        nickName = txtNickName.getText().toString();
        pwd = txtPwd.getText().toString();
        surePwd = txtSurePwd.getText().toString();
        // Only the email is trimmed; a space in the name or password makes its pattern fail.
        email = txtEmail.getText().toString().trim();

        if (name.equals("")) {
            PublicMethods.TipWithImg(T, "请输入账号！", R.drawable.warning1, 0);
        } else if (name.length() < 4) {
            PublicMethods.TipWithImg(T, "账号最少4位！", R.drawable.warning1, 0);
        } else if (!isPass(name, regName)) {
            PublicMethods.TipWithImg(T, "账号格式错误，应为英文开头的4-20位\n字母、数字或下划线的组合，不能使用\n特殊符号！", R.drawable.warning1, 1);
        } else if (nickName.equals("")) {
            PublicMethods.TipWithImg(T, "请输入昵称！", R.drawable.warning1, 0);
        } else if (pwd.equals("")) {
            PublicMethods.TipWithImg(T, "请输入密码！", R.drawable.warning1, 0);
        } else if (pwd.length() < 4) {
            PublicMethods.TipWithImg(T, "密码最少4位！", R.drawable.warning1, 0);
        } else if (!isPass(pwd, regPwd)) {
            PublicMethods.TipWithImg(T, "密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！", R.drawable.warning1, 1);
        } else if (!pwd.equals(surePwd)) {
            PublicMethods.TipWithImg(T, "两次密码不一致！", R.drawable.warning1, 0);
        } else if (email.equals("")) {
            PublicMethods.TipWithImg(T, "请输入密保邮箱！", R.drawable.warning1, 0);
        } else if (!isPass(email, regEmail)) {
            PublicMethods.TipWithImg(T, "邮箱格式错误！", R.drawable.warning1, 1);
        } else {
            // Upper-case UUID made on the client; the same value goes into the add request and the
            // saved login data.
            id = UUID.randomUUID().toString().toUpperCase();
            // Maps the three radio buttons to "0", "1" and "2"; if none is checked the value is
            // "2".
            sex = rdos1.isChecked() ? "0" : rdos2.isChecked() ? "1" : "2";
            address = txtAddress.getSelectedItemPosition() == 0 ? "" : addressArr[txtAddress.getSelectedItemPosition()];
            // The button is disabled while the requests run, blocking a second submit; every
            // failure path below restores its text and clickability.
            btnRegister.setText("正在提交...");
            btnRegister.setClickable(false);
            //判断是否被注册
            userModel.GetModelByUserName(name, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    // When Process returns false the callback only restores the button.
                    if (ErrorProcess.Process(T, code)) {
                        Map<String, Object> userMap = (Map<String, Object>) obj;
                        // A non-null result means the account name already exists, so nothing is
                        // added.
                        if (userMap != null) {
                            PublicMethods.TipWithImg(T, "该账号已被注册！", R.drawable.warning1, 0);
                            btnRegister.setText("注册");
                            btnRegister.setClickable(true);
                        } else {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("id", id);
                            map.put("userName", name);
                            map.put("userNickName", nickName);
                            map.put("userPwd", pwd);
                            map.put("picture", chooseHeader);
                            map.put("sex", sex);
                            map.put("email", email);
                            map.put("userAddress", address);
                            // Registration through this form always sends user type "6" and an
                            // empty otherLoginKey.
                            map.put("userType", "6");
                            map.put("otherLoginKey", "");
                            userModel.Add(map, new ICallBack() {
                                @Override
                                public void callBack(int code, Object obj) {
                                    if (ErrorProcess.Process(T, code)) {
                                        // The reply map must carry "isOK"; only its string value
                                        // "true" counts as success, and any other value takes the
                                        // failure branch.
                                        if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {//注册成功后写入本地
                                            PublicMethods.TipWithImg(T, "注册成功！", R.drawable.ok1, 0);
                                            btnRegister.setText("注册成功");
                                            btnRegister.setClickable(true);
                                            Map<String, String> loginUserInfo = new HashMap<String, String>();
                                            loginUserInfo.put("id", id);
                                            loginUserInfo.put("userName", name);
                                            loginUserInfo.put("userNickName", nickName);
                                            loginUserInfo.put("picture", chooseHeader);
                                            // Only id, name, nickname and picture are kept
                                            // locally; the password is not written.
                                            SharedPreferenceUtils.savePreferenceMap(T, "loginUserInfo", loginUserInfo);
                                            // Diary data left from an earlier user is removed so
                                            // it does not carry over to the new account.
                                            boolean isDiaryInfoNull = SharedPreferenceUtils.checkPreferenceIsNull(T, "userDiaryInfo");
                                            if (!isDiaryInfoNull) {
                                                SharedPreferenceUtils.clearPreference(T, "userDiaryInfo");
                                            }
                                            // The static flag is set before both screens finish so
                                            // Main_Frame_Activity sees it when control returns
                                            // there; User_Login_Activity.intance must be set,
                                            // which ties this screen to being opened from the
                                            // login screen.
                                            Main_Frame_Activity.isBackThis = true;
                                            User_Login_Activity.intance.finish();
                                            User_Register_Activity.this.finish();//跳转首页，并且销毁此页和上一页（使用了Main_Frame_Activity的静态变量判断返回键）
                                        } else {
                                            PublicMethods.TipWithImg(T, "注册失败！", R.drawable.error1, 0);
                                            btnRegister.setText("注册");
                                            btnRegister.setClickable(true);
                                        }
                                    } else {
                                        btnRegister.setText("注册");
                                        btnRegister.setClickable(true);
                                    }
                                }
                            });
                        }
                    } else {
                        btnRegister.setText("注册");
                        btnRegister.setClickable(true);
                    }
                }
            });
        }
    }

    /**
     * Acts as a manual exclusive group: all three buttons are cleared, then the one matching the
     * clicked view's tag is checked. A tag other than "0", "1" or "2" leaves all three unchecked,
     * and register() then sends sex "2".
     */
    public void rdoMainAllClick(View view) {
        rdos1.setChecked(false);
        rdos2.setChecked(false);
        rdos3.setChecked(false);
        switch (view.getTag().toString()) {
            case "0":
                rdos1.setChecked(true);
                break;
            case "1":
                rdos2.setChecked(true);
                break;
            case "2":
                rdos3.setChecked(true);
                break;
        }
    }

    public void back(View view) {
        // Closes the screen without saving anything.
        this.finish();
    }

    //是否选择头像适配器
    public class adapterListHeaderPic extends AdapterForList {
        /**
         * Passes the row layout and picture list to AdapterForList, which calls setItemFun for
         * each grid cell.
         */
        public adapterListHeaderPic(Context context, int vlist, List<Map<String, Object>> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((ImageView) convertView.findViewById(R.id.itemImg)).setImageResource((Integer) listHeaderPicData.get(position).get("itemImg"));
            ((ImageView) convertView.findViewById(R.id.itemImg)).setTag(listHeaderPicData.get(position).get("itemTag").toString());
            // Item 0 is highlighted and made the choice only on its first bind, so a later rebind
            // (GridView rebinds item 0 on every measure) keeps the user's pick.
            if (position == 0 && chooseHeader == null) {
                ((ImageView) convertView.findViewById(R.id.itemImg)).setBackgroundResource(R.color.color_green);
                chooseHeader = listHeaderPicData.get(position).get("itemTag").toString();
            }
            ((ImageView) convertView.findViewById(R.id.itemImg)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets only the views currently attached to the grid, then marks the clicked
                    // one; position is the final parameter captured when this cell was bound.
                    for (int i = 0; i < listHeaderPic.getChildCount(); i++) {
                        listHeaderPic.getChildAt(i).findViewById(R.id.itemImg).setBackgroundResource(R.color.color_ddd);
                    }
                    chooseHeader = listHeaderPicData.get(position).get("itemTag").toString();
                    ((ImageView) v).setBackgroundResource(R.color.color_green);
                }
            });
        }
    }

    /**
     * Spinner adapter over addressArr; each row is a vlist_selectitem layout showing one address
     * string.
     */
    private class adapterAddress extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterAddress(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return addressArr.length;
        }

        public Object getItem(int position) {
            return addressArr[position];
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Defers to BaseAdapter, so every row, including index 0, can be selected.
         */
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with no parent, so the row layout's own root layout parameters are not
                // applied.
                convertView = mInflater.inflate(R.layout.vlist_selectitem, null);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            } else {
                // A recycled row gets back the holder stored on it by the setTag below during an
                // earlier call.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemName.setText(addressArr[position]);
            convertView.setTag(holder);
            return convertView;
        }

        private class ViewHolder {
            TextView itemName;
        }
    }
}
