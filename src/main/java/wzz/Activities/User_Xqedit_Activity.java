/*
 * Screen for writing and submitting a mood post. It first confirms the user is logged in, then
 * fills the header, reads the signed-in user's id, and keeps a live weighted character count
 * against a 400 limit. Tapping a colour swatch stores its tag as the background style and shows
 * only that swatch's check icon. submit checks the text and the chosen style, posts them through
 * Feel.Add, and on success may set a static flag on User_Xqlist_Activity before closing.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Feel;
import wzz.Utils.CustomProgress;

public class User_Xqedit_Activity extends BaseActivity {

    private Context context = this;
    /**
     * chooseBackStyle starts as an empty string in init and stays empty until a swatch is tapped,
     * and submit refuses to post while it is empty.
     */
    private String userId, chooseBackStyle, content,flag,fromParentList;
    private TextView txtInputValidate;
    private EditText txtContent;
    private CustomProgress proDialog;
    private Feel feelModel = new Feel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the login check fails, the activity closes and returns before any layout is set, so
        // nothing below runs.
        if(!PublicMethods.checkLoginStatusGoLoginAndTip(this)){
            finish();
            return;
        }
        setContentView(R.layout.user_xqedit);
        // From KitKat on, the status bar is made translucent, so the top bar is padded by the
        // status bar height to keep it from sliding under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout rootView = (LinearLayout) findViewById(R.id.main_top);
            rootView.setPadding(0, PublicMethods.getStatusBarHeight(context), 0, 0);
        }
        //设置皮肤
        PublicMethods.setAppSkin(context,(LinearLayout) findViewById(R.id.main_top));

        init();

        //带过来的参数
        Bundle bundle = getIntent().getExtras();
        flag = (String) bundle.getString("flag");
        // fromParentList is compared with "true" in submit's callback to decide whether the list
        // screen gets flagged.
        fromParentList = (String) bundle.getString("fromParentList");
    }
    private int updateId;
    public void init() {
        //参数初始化
        Map<String, ?> userInfoMap = SharedPreferenceUtils.getPreferenceMap(context, "loginUserInfo");
        // The user id comes from the "loginUserInfo" preferences map and is sent as userId with
        // each post.
        userId = (String) userInfoMap.get("id");
        chooseBackStyle = "";

        //获取控件
        txtContent = (EditText) findViewById(R.id.txtContent);
        txtInputValidate = (TextView) findViewById(R.id.txtInputValidate);

        // Each newline becomes "\r\n" before counting, so a line break counts 2. For example,
        // "你好\nab" counts 2+2+2+1+1 = 8.
        int inputLength = getStringLength(txtContent.getText().toString().replace("\n","\r\n"));
        txtInputValidate.setText("已输入 " + inputLength + " / 400 个字符");

        txtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputLength = getStringLength(txtContent.getText().toString().replace("\n","\r\n"));
                txtInputValidate.setText("已输入 " + inputLength + " / 400 个字符");
                // Going over 400 only turns the counter red. Typing is not blocked; submit is what
                // rejects the text.
                if (inputLength > 400) {
                    txtInputValidate.setTextColor(getResources().getColorStateList(R.color.color_red));
                } else {
                    txtInputValidate.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
                }
            }
        });
    }

    /**
     * Counts the string with each character in the range U+4E00 to U+9FA5 weighted 2 and every
     * other UTF-16 char weighted 1. For example, "ab中" gives 1+1+2 = 4, and an empty string gives
     * 0.
     */
    public static int getStringLength(String str) {
        int length = 0;
        String pattern = "[\u4E00-\u9FA5]";
        for (int i = 0; i < str.length(); i++) {
            String chr = str.substring(i, i + 1);
            if (chr.matches(pattern)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    public void submit(View view) {
        // The text sent is trimmed, but the length check below measures the untrimmed text, so
        // leading and trailing spaces still count toward 400.
        content = txtContent.getText().toString().replace("\n","\r\n").trim();
        if (content.trim().equals("")) {
            PublicMethods.TipWithImg(context, "请输入心情！", R.drawable.warning1, 0);
        } else if (getStringLength(txtContent.getText().toString().replace("\n","\r\n")) > 400) {
            PublicMethods.TipWithImg(context, "输入的字符过长！", R.drawable.warning1, 0);
        } else if (chooseBackStyle.equals("")) {
            PublicMethods.TipWithImg(context, "请选择背景颜色！", R.drawable.warning1, 0);
        } else {
            // The dialog cannot be cancelled and stays up until the callback dismisses it, which
            // blocks a second tap while the request runs.
            proDialog = new CustomProgress(context, false);
            proDialog.setCancelable(false);
            proDialog.setMessage( "正在提交中...");
            proDialog.show();
            // 传递参数
            Map<String,String> map = new HashMap<String, String>();
            map.put("userId",userId);
            map.put("content",content);
            map.put("pback",chooseBackStyle);
            // No image or visitor name is sent from this screen, so both fields go as empty
            // strings.
            map.put("showImg","");
            map.put("visitorName","");

            feelModel.Add(map, new ICallBack(){
                @Override
                public void callBack(int statusCode,Object data){
                    proDialog.dismiss();
                    // Only when ErrorProcess accepts the status code is data read as a map, and
                    // its "isOK" value must print as "true" to count as a success.
                    if(ErrorProcess.Process(context,statusCode)){
                        Map<String,Object> map = (Map<String,Object>)data;
                        if (map.get("isOK").toString().equals("true")) {
                            PublicMethods.TipWithImg(context, "提交成功！", R.drawable.ok1, 0);
                            // The static flag lets the list screen know a post was added when this
                            // screen returns to it.
                            if(fromParentList.equals("true")){
                                User_Xqlist_Activity.isBackFromEdit = true;
                            }
                            finish();
                        } else {
                            PublicMethods.TipWithImg(context, "提交失败！", R.drawable.error1, 0);
                        }
                    }else{
                        PublicMethods.TipWithImg(context, "提交失败！", R.drawable.error1, 0);
                    }
                }
            });

        }
    }

    public void chooseColorStyle(View view) {
        // The tapped view's tag becomes the background style. Each tag from "pback1" to "pback5"
        // shows its own check icon and hides the other four; any other tag is still stored but
        // leaves the icons unchanged.
        chooseBackStyle = view.getTag().toString();
        switch (chooseBackStyle) {
            case "pback1":
                findViewById(R.id.colorStyleIco1).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco4).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco5).setVisibility(View.GONE);
                break;
            case "pback2":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco4).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco5).setVisibility(View.GONE);
                break;
            case "pback3":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco4).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco5).setVisibility(View.GONE);
                break;
            case "pback4":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco4).setVisibility(View.VISIBLE);
                findViewById(R.id.colorStyleIco5).setVisibility(View.GONE);
                break;
            case "pback5":
                findViewById(R.id.colorStyleIco1).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco2).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco3).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco4).setVisibility(View.GONE);
                findViewById(R.id.colorStyleIco5).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Closes the screen without posting, and whatever was typed is discarded.
     */
    public void back(View view) {
        this.finish();
    }
}
