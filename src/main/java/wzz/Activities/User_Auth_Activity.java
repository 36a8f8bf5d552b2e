/*
 * Shows and edits the logged-in user's personal verification record. onCreate closes the screen
 * unless the user is logged in. Otherwise init binds the views and reads the user id, and
 * UserAuth.GetModel then loads the record asynchronously. Its callback stores the map and calls
 * bindView, which picks one of three states: no record, no permission, or a record whose
 * applyStatus is pending, approved or rejected. Stored details stay hidden until the user types a
 * phone or ID number equal to the record's. submit validates the form in a fixed order before
 * sending it through Apply.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.UserAuth;

//个人信息认证
public class User_Auth_Activity extends BaseActivity
{
    /**
     * Holds this activity so that the anonymous callbacks and listeners can pass it to
     * PublicMethods and ErrorProcess.
     */
    private Context context=this;
    /**
     * Set in init from the "id" entry of the "loginUserInfo" preference map, so it stays null
     * until init has run.
     */
    private String userId;//用户id

    /**
     * One model instance serves both the initial load (GetModel) and the submission (Apply).
     */
    private UserAuth uaModel=new UserAuth();
    /**
     * Replaced by the GetModel result before bindView runs, so the initial empty map is never
     * read; a null result means the user has no record.
     */
    private Map<String,Object> userAuthMap=new HashMap<String,Object>();//用户认证信息

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the login check fails the activity finishes at once and no layout, views or request
        // are set up.
        if(!PublicMethods.checkLoginStatusGoLoginAndTip(this))
        {
            finish();
        }
        else
        {
            setContentView(R.layout.user_auth);

            // From API 19 the status bar is translucent, so content draws beneath it; padding the
            // top bar by the status bar height keeps it visible.
            if (Build.VERSION.SDK_INT >= 19)
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //接下来是设置状态栏的高度
                LinearLayout main_top = (LinearLayout) this.findViewById(R.id.main_top);
                main_top.setPadding(0, PublicMethods.getStatusBarHeight(context), 0, 0);
            }

            PublicMethods.setAppSkin(context, (LinearLayout) this.findViewById(R.id.main_top));//设置皮肤

            // Must run before GetModel, because it sets userId and the view fields that bindView
            // uses.
            init();

            uaModel.GetModel(userId, new ICallBack() {
                @Override
                public void callBack(int ResultCode, Object ResultObject)
                {
                    // bindView, and with it every button listener except the layout-bound ones,
                    // runs only when Process returns true, so a failed load leaves those buttons
                    // inert.
                    if (ErrorProcess.Process(context, ResultCode) == true)
                    {
                        userAuthMap = (Map<String, Object>) ResultObject;
                        bindView();
                    }
                }
            });
        }
    }

    private Button btnSubmit,btnBeginAuth,btnLookInfo,btnValidate;//提交、开始认证、查看信息、验证
    private LinearLayout layoutInfo,layoutInfoMain,layoutInput,layoutValidate;//信息、信息明细、附加信息、验证
    private TextView txtInfoStatus,txtInfoRealName,txtInfoSex,txtInfoPhone,txtInfoIDCard,txtInfoAddress,txtInfoReason,txtModifyAuthInfo;
    private EditText txtRealName,txtPhone,txtIDCard,txtAddress,txtReason,txtValidate;//真实姓名,手机号,身份证号,详细地址,申请理由,验证信息
    private RadioButton rdos2,rdos3;//性别

    /**
     * Wraps the whole hint in an AbsoluteSizeSpan with dip set to true, so the hint is sized in
     * density-independent pixels apart from the typed text size; for example, 13 gives a 13dp
     * hint.
     */
    private void setTxtHintSize(EditText editText, int hintTextSize,String Str) {
        SpannableString ss = new SpannableString(Str);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintTextSize, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    //初始化
    private void init()
    {
        // Casts the stored "id" to String; if the key is absent, userId is null and is passed on
        // as is to GetModel and submit.
        userId=(String)SharedPreferenceUtils.getPreferenceMap(context,"loginUserInfo").get("id");

        btnSubmit=(Button)this.findViewById(R.id.btnSubmit);
        btnBeginAuth=(Button)this.findViewById(R.id.btnBeginAuth);
        btnLookInfo=(Button)this.findViewById(R.id.btnLookInfo);
        btnValidate=(Button)this.findViewById(R.id.btnValidate);

        layoutInfo=(LinearLayout)this.findViewById(R.id.layoutInfo);
        layoutInfoMain=(LinearLayout)this.findViewById(R.id.layoutInfoMain);
        layoutInput=(LinearLayout)this.findViewById(R.id.layoutInput);
        layoutValidate=(LinearLayout)this.findViewById(R.id.layoutValidate);

        txtInfoStatus=(TextView)this.findViewById(R.id.txtInfoStatus);
        txtInfoRealName=(TextView)this.findViewById(R.id.txtInfoRealName);
        txtInfoSex=(TextView)this.findViewById(R.id.txtInfoSex);
        txtInfoPhone=(TextView)this.findViewById(R.id.txtInfoPhone);
        txtInfoIDCard=(TextView)this.findViewById(R.id.txtInfoIDCard);
        txtInfoAddress=(TextView)this.findViewById(R.id.txtInfoAddress);
        txtInfoReason=(TextView)this.findViewById(R.id.txtInfoReason);
        txtModifyAuthInfo=(TextView)this.findViewById(R.id.txtModifyAuthInfo);

        txtRealName=(EditText)this.findViewById(R.id.txtRealName);
        txtPhone=(EditText)this.findViewById(R.id.txtPhone);
        txtIDCard=(EditText)this.findViewById(R.id.txtIDCard);
        txtAddress=(EditText)this.findViewById(R.id.txtAddress);
        txtReason=(EditText)this.findViewById(R.id.txtReason);
        txtValidate=(EditText)this.findViewById(R.id.txtValidate);

        rdos2=(RadioButton) this.findViewById(R.id.rdos2);
        rdos3=(RadioButton) this.findViewById(R.id.rdos3);

        setTxtHintSize(txtValidate, 13,"输入手机号或身份证号查看认证信息");
    }

    //绑定数据
    private void bindView()
    {
        // Switches from the info panel to the input form. It is registered in every state, and
        // setOnClickListener makes a view clickable again, so the setClickable(false) in the
        // no-permission branch must come after this line.
        btnBeginAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                layoutInfo.setVisibility(View.GONE);
                layoutInput.setVisibility(View.VISIBLE);
            }
        });

        // No record: the detail block is hidden and only the apply button is shown.
        if(userAuthMap==null)//无认证信息
        {
            txtInfoStatus.setText("未认证");
            txtInfoStatus.setTextColor(getResources().getColor(R.color.color_bbb));

            layoutInfoMain.setVisibility(View.GONE);
            btnBeginAuth.setVisibility(View.VISIBLE);
            btnBeginAuth.setText("立即申请认证");
        }
        else
        {
            // Only the presence of the "missAuthority" key is checked, not its value. The button
            // is greyed out and made unclickable.
            if(userAuthMap.containsKey("missAuthority"))//没有权限申请
            {
                txtInfoStatus.setText("未认证");
                txtInfoStatus.setTextColor(getResources().getColor(R.color.color_bbb));

                layoutInfoMain.setVisibility(View.GONE);
                btnBeginAuth.setVisibility(View.VISIBLE);
                btnBeginAuth.setText("暂无申请权限");
                btnBeginAuth.setBackgroundResource(R.drawable.aaa_radiu_back_gray);
                btnBeginAuth.setClickable(false);
            }
            else//有认证信息
            {
                // applyStatus is compared as text. "0" pending and "2" rejected relabel the begin
                // button; "1" keeps its layout label, because that button is hidden after
                // validation. Any other value keeps the layout's status text.
                if (userAuthMap.get("applyStatus").toString().equals("0"))//待审核
                {
                    txtInfoStatus.setText("待审核");
                    txtInfoStatus.setTextColor(getResources().getColor(R.color.color_orange));
                    btnBeginAuth.setText("修改认证信息");
                }
                else if (userAuthMap.get("applyStatus").toString().equals("1"))//已认证
                {
                    txtInfoStatus.setText("已认证");
                    txtInfoStatus.setTextColor(getResources().getColor(R.color.color_green));
                }
                else if (userAuthMap.get("applyStatus").toString().equals("2"))//未通过
                {
                    txtInfoStatus.setText("未通过");
                    txtInfoStatus.setTextColor(getResources().getColor(R.color.color_red));
                    btnBeginAuth.setText("重新提交申请");
                }

                // The "look info" button exists only when a record exists; pressing it swaps
                // itself for the validation field.
                btnLookInfo.setVisibility(View.VISIBLE);
                btnLookInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        btnLookInfo.setVisibility(View.GONE);
                        layoutValidate.setVisibility(View.VISIBLE);
                    }
                });

                btnValidate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The trimmed input must equal the stored phone or ID number exactly, so
                        // "12345x" does not match a stored "12345X".
                        String _validateTxt=txtValidate.getText().toString().trim();

                        if(_validateTxt.equals(""))
                        {
                            PublicMethods.TipWithImg(context,"请输入验证信息！",R.drawable.warning1,0);
                        }
                        else if(_validateTxt.equals(userAuthMap.get("userPhone").toString()) ||
                                _validateTxt.equals(userAuthMap.get("userIdCard").toString()))
                        {
                            //隐藏键盘
                            InputMethodManager m = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard opened for the validation field before the
                            // details are revealed.
                            m.hideSoftInputFromWindow(txtValidate.getWindowToken(), 0);

                            layoutValidate.setVisibility(View.GONE);
                            layoutInfoMain.setVisibility(View.VISIBLE);
                            btnBeginAuth.setVisibility(View.VISIBLE);

                            // An approved record cannot be re-applied for, so the begin button is
                            // hidden again and txtModifyAuthInfo is shown in its place.
                            if(userAuthMap.get("applyStatus").toString().equals("1"))//已认证,不能再申请
                            {
                                btnBeginAuth.setVisibility(View.GONE);
                                txtModifyAuthInfo.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            PublicMethods.TipWithImg(context,"验证失败！",R.drawable.warning1,0);
                        }
                    }
                });

                txtInfoRealName.setText(userAuthMap.get("realName").toString());//真实姓名
                // Sex code "1" maps to 男, "2" to 女, and anything else to 未知.
                txtInfoSex.setText(userAuthMap.get("userSex").toString().equals("1") ? "男" : (userAuthMap.get("userSex").toString().equals("2") ? "女" : "未知"));//性别
                txtInfoPhone.setText(userAuthMap.get("userPhone").toString());//手机号
                txtInfoIDCard.setText(userAuthMap.get("userIdCard").toString());//身份证号
                txtInfoAddress.setText(userAuthMap.get("userAddress").toString());//详细地址
                txtInfoReason.setText(userAuthMap.get("applyReason").toString());//申请理由

                // Prefills the input form with the stored values, so a resubmission starts from
                // the current record.
                txtRealName.setText(userAuthMap.get("realName").toString());//真实姓名
                txtPhone.setText(userAuthMap.get("userPhone").toString());//手机号
                txtIDCard.setText(userAuthMap.get("userIdCard").toString());//身份证号
                txtAddress.setText(userAuthMap.get("userAddress").toString());//详细地址
                txtReason.setText(userAuthMap.get("applyReason").toString());//申请理由

                // Any sex code other than "1" or "2" leaves both radios unchecked, and submit then
                // rejects the form until one is chosen.
                if(userAuthMap.get("userSex").toString().equals("1"))rdos2.setChecked(true);//男
                else if(userAuthMap.get("userSex").toString().equals("2"))rdos3.setChecked(true);//女
            }
        }
    }

    //判断是否合法的字符串
    private boolean isPass(String validateStr,String reg)
    {
        // Uses matches(), so the whole string must fit the pattern, not just a part of it. The
        // pattern is compiled again on every call.
        String strPattern = reg;
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(validateStr);
        return m.matches();
    }

    //提交申请
    public void submit(View v)
    {
        // Phone: 11 digits, a leading 1, and a second digit from 3, 4, 5, 7, 8 or 9. For example,
        // 13812345678 passes, while 12812345678 fails at its second digit.
        String regPhone = "^1[345789]\\d{9}$";
        // ID: a first digit 1-9, then 16 or 13 digits, then a digit, x or X, which gives 18 or 15
        // characters in all; for example, 1 + sixteen digits + X is 18.
        String regIDCard = "^[1-9]([0-9]{16}|[0-9]{13})[xX0-9]$";
        String _realName=txtRealName.getText().toString().trim();
        String _phone=txtPhone.getText().toString().trim();
        String _idCard=txtIDCard.getText().toString().trim();
        String _address=txtAddress.getText().toString().trim();
        String _reason=txtReason.getText().toString().trim();
        // Sex becomes "1" or "2" from the checked radio, or "0" if neither is checked, which the
        // checks below reject.
        String _sex=(rdos2.isChecked() ? "1" : (rdos3.isChecked() ? "2" : "0"));

        // Checks run in order and only the first failure is shown. An empty reason is allowed,
        // since _reason is never checked.
        if(_realName.equals(""))
        {
            PublicMethods.TipWithImg(context,"请输入真实姓名！",R.drawable.warning1,0);
        }
        else if(_sex.equals("0"))
        {
            PublicMethods.TipWithImg(context,"请选择性别！",R.drawable.warning1,0);
        }
        else if(_phone.equals(""))
        {
            PublicMethods.TipWithImg(context,"请输入手机号码！",R.drawable.warning1,0);
        }
        else if(!isPass(_phone,regPhone))
        {
            PublicMethods.TipWithImg(context,"手机号码格式错误！",R.drawable.warning1,1);
        }
        else if(_idCard.equals(""))
        {
            PublicMethods.TipWithImg(context,"请输入身份证号！",R.drawable.warning1,0);
        }
        else if(!isPass(_idCard,regIDCard))
        {
            PublicMethods.TipWithImg(context,"身份证号格式错误！",R.drawable.warning1,1);
        }
        else if(_address.equals(""))
        {
            PublicMethods.TipWithImg(context,"请输入详细地址！",R.drawable.warning1,0);
        }
        else
        {
            Map<String,String> parameterMap=new HashMap<String,String>();
            parameterMap.put("userId",userId);
            parameterMap.put("realName",_realName);
            parameterMap.put("userSex",_sex);
            // userHeader is always sent as an empty string from this screen.
            parameterMap.put("userHeader","");
            parameterMap.put("userPhone",_phone);
            parameterMap.put("userIdCard",_idCard);
            parameterMap.put("userAddress",_address);
            parameterMap.put("applyReason",_reason);

            // The button is disabled during the request to block repeat submissions. The callback
            // restores it before checking the result, so it is re-enabled on success, on failure
            // and on a result code that Process rejects.
            btnSubmit.setText("正在提交...");
            btnSubmit.setClickable(false);
            uaModel.Apply(parameterMap, new ICallBack() {
                @Override
                public void callBack(int ResultCode, Object ResultObject)
                {
                    btnSubmit.setText("提交认证申请");
                    btnSubmit.setClickable(true);

                    if (ErrorProcess.Process(context, ResultCode) == true)
                    {
                        Map<String, Object> resultMap = (Map<String, Object>) ResultObject;

                        // isOK is compared as the text "true". On success the screen closes; on
                        // failure it stays open with the form intact.
                        if (resultMap.get("isOK").toString().equals("true"))
                        {
                            PublicMethods.TipWithImg(context, "认证申请提交成功，请等待审核！", R.drawable.ok1,1);
                            finish();
                        }
                        else
                        {
                            PublicMethods.TipWithImg(context, "认证申请提交失败！", R.drawable.error1,0);
                        }
                    }
                }
            });
        }
    }

    //选择性别
    public void rdoMainAllClick(View v) {

        // Both radios are cleared first, then the one whose tag matches is checked. Tags "1" and
        // "2" are the same codes submit sends, and any other tag leaves both unchecked.
        rdos2.setChecked(false);
        rdos3.setChecked(false);

        switch (v.getTag().toString())
        {
            case "1":
                rdos2.setChecked(true);
                break;
            case "2":
                rdos3.setChecked(true);
                break;
        }
    }

    public void back(View v)
    {
        // Closes the screen without saving the form.
        finish();
    }
}
