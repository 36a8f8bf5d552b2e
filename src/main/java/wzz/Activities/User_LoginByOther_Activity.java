/*
 * Lets a user who arrives from an outside login either register a new local account tied to that
 * login or tie it to an existing account. onCreate first runs init to look up the views and fill
 * the province spinner, then reads the extras (loginType, openID, province, headerUrl, nickName,
 * gender), and bindView uses them to prefill the form. register and login each check their fields
 * locally, disable their button and chain User model calls through ICallBack callbacks,
 * re-enabling the button on each failure branch. On success both paths write the loginUserInfo
 * preference, update userDiaryInfo, set Main_Frame_Activity.isBackThis and finish both this
 * activity and User_Login_Activity.intance.
 */
package wzz.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.User;

public class User_LoginByOther_Activity extends BaseActivity 
{
	/**
	 * The activity itself as a Context, passed to the PublicMethods, ErrorProcess and
	 * SharedPreferenceUtils helpers and used from inside the anonymous callbacks.
	 */
	private Context T=this;
	private SimpleDraweeView userPic;
	private EditText txtName,txtNickName,txtPwd,txtSurePwd,txtEmail,txtLoginName,txtLoginPwd;
	private LinearLayout layout_tab0,layout_tab1;
	private TextView txtTopTip,txtPicTip,loginbyother_tab0,loginbyother_tab1;
	private Button btnRegister,btnLogin;
	private Spinner spAddress;
	private RadioButton rdos1,rdos2,rdos3;
	private String[] addressArr;
	private BaseAdapter adapterAd;
	/**
	 * Account returned by GetModelByUserNamePwd, kept as a field so the nested
	 * UpdateOtherKeyAndType callback can still read its id, names, picture and diaryPwd.
	 */
	private Map<String,Object> loginBackUserMap;
	
	/**
	 * Form and intent values shared between onCreate, bindView and the register callbacks.
	 * register overwrites sex, address, name, nickName and the other form fields just before
	 * submitting.
	 */
	private String loginType,openID,name,nickName,pwd,surePwd,email,sex,address,id,headerUrl;
	
    private User userModel=new User();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_loginbyother);
		// On KitKat and later the status bar is made translucent, so the top bar is padded by the
		// status bar height to keep its content from sliding under it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		LinearLayout layout=(LinearLayout)findViewById(R.id.main_top);
    		layout.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
		}
		PublicMethods.setAppSkin(T, (LinearLayout)findViewById(R.id.main_top));
		init();
		// init must run before this so that bindView, called next, finds every view and the
		// spinner adapter already set.
		Bundle bundle=this.getIntent().getExtras();
		loginType=bundle.getString("loginType");
		openID=bundle.getString("openID");
		address=bundle.getString("province");
		headerUrl=bundle.getString("headerUrl");
		nickName=bundle.getString("nickName");
		sex=bundle.getString("gender");
		bindView();
	}
	
	/**
	 * Sets the hint as one AbsoluteSizeSpan over the whole text, so only the hint is shrunk and
	 * typed text keeps the field's own size.
	 */
	private void setTxtHintSize(EditText txt,int size,String hint)
	{
	    SpannableString ss = new SpannableString(hint);
	    // The true flag makes size a dip value, so 13 means 13dp rather than 13 pixels.
	    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true); 
	    ss.setSpan(ass,0,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    txt.setHint(new SpannedString(ss));
	}
	
	/**
	 * Looks up every view once. It also loads addressArr, which both the spinner adapter and
	 * register index into.
	 */
	public void init()
	{
		layout_tab0=(LinearLayout)findViewById(R.id.layout_tab0);
		layout_tab1=(LinearLayout)findViewById(R.id.layout_tab1);
		loginbyother_tab0=(TextView)findViewById(R.id.loginbyother_tab0);
		loginbyother_tab1=(TextView)findViewById(R.id.loginbyother_tab1);
		txtTopTip=(TextView)findViewById(R.id.txtTopTip);
		txtPicTip=(TextView)findViewById(R.id.txtPicTip);
		btnRegister=(Button)findViewById(R.id.btnRegister);
		txtName=(EditText)findViewById(R.id.txtName);
		txtNickName=(EditText)findViewById(R.id.txtNickName);
		txtPwd=(EditText)findViewById(R.id.txtPwd);
		txtSurePwd=(EditText)findViewById(R.id.txtSurePwd);
		spAddress=(Spinner)findViewById(R.id.spAddress);
		txtEmail=(EditText)findViewById(R.id.txtEmail);
		userPic=(SimpleDraweeView)findViewById(R.id.userPic);
		btnLogin=(Button)findViewById(R.id.btnLogin);
		txtLoginName=(EditText)findViewById(R.id.txtLoginName);
		txtLoginPwd=(EditText)findViewById(R.id.txtLoginPwd);
		
		setTxtHintSize(txtName,13,"英文开头的4-20位字符，不能用特殊符号");
		setTxtHintSize(txtNickName,13,"用于显示昵称、笔名等");
		setTxtHintSize(txtPwd,13,"4-20位字符，不能用特殊符号");
		setTxtHintSize(txtEmail,13,"用于找回密码等，填写后不能修改");
		
		rdos1=(RadioButton)findViewById(R.id.rdos1);
		rdos2=(RadioButton)findViewById(R.id.rdos2);
		rdos3=(RadioButton)findViewById(R.id.rdos3);
		// The spinner's entry 0 stands for "none chosen": register stores an empty address for it.
		addressArr=getResources().getStringArray(R.array.userAddress);
	    adapterAd=new adapterAddress(T);
		spAddress.setAdapter(adapterAd);
	}
	
	/**
	 * Prefills the form from the intent extras. loginType "qq" or "wb" picks the tip texts, and
	 * any other value leaves them as laid out.
	 */
	public void bindView()
	{
		txtNickName.setText(nickName);
		userPic.setImageURI(Uri.parse(headerUrl));
		if(loginType.equals("qq"))
		{
			txtTopTip.setText("首次使用QQ账号登录文字站需完善账号信息");
			txtPicTip.setText("当前使用您的QQ头像\n可在资料设置里修改");
		}
		else if(loginType.equals("wb"))
		{
			txtTopTip.setText("首次使用微博账号登录文字站需完善账号信息");
			txtPicTip.setText("当前使用您的微博头像\n可在资料设置里修改");
		}
		// Gender "0", "1" and "2" map to rdos1, rdos2 and rdos3. Any other string falls back to
		// rdos1, the same as "0".
		switch(sex)
		{
		case "0":
			rdos1.setChecked(true);
			break;
		case "1":
			rdos2.setChecked(true);
			break;
		case "2":
			rdos3.setChecked(true);
			break;
		default:
			rdos1.setChecked(true);
			break;
		}
		// Finds the province passed in the extras in the same array the adapter shows. If there is
		// no match, selectPosition stays 0, the "none chosen" entry.
		String[] myAddress=getResources().getStringArray(R.array.userAddress);
		int selectPosition=0;
		for(int i=0;i<myAddress.length;i++)
		{
			if(myAddress[i].equals(address))
			{
				selectPosition=i;
				break;
			}
		}
		spAddress.setSelection(selectPosition);
	}

	/**
	 * Uses matches(), so the whole string must fit the pattern, not just a part of it.
	 */
	private boolean isPass(String validateStr,String reg)
	{
		String strPattern=reg;
	    Pattern p = Pattern.compile(strPattern);
	    Matcher m = p.matcher(validateStr);
	    return m.matches();
	}
	
	/**
	 * 验证并注册
	 * @param view
	 */
	public void register(View view)
	{
		// A letter followed by 3 to 19 letters, digits or underscores, so 4 to 20 characters in
		// all. "ab_1" passes, while "1abc" and "abc" fail.
		String regName="^[a-zA-Z]{1}([a-zA-Z0-9]|[_]){3,19}$";
		// Same 4 to 20 length rule, but the first character may also be a digit. For example,
		// "1234" passes and "_abc" fails.
		String regPwd="^[a-zA-Z0-9]{1}([a-zA-Z0-9]|[_]){3,19}$";
		String regEmail="\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
		
		name=txtName.getText().toString().trim();
		nickName=txtNickName.getText().toString();
		pwd=txtPwd.getText().toString();
		surePwd=txtSurePwd.getText().toString();
		email=txtEmail.getText().toString().trim();
		
		// Checks run in order and only the first failure is shown. The separate length test gives
		// a clearer message than the regex one for short input.
		if(name.equals(""))
		{
			PublicMethods.TipWithImg(T,"请输入账号！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(name.length()<4)
		{
			PublicMethods.TipWithImg(T,"账号最少4位！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(!isPass(name,regName))
		{
			PublicMethods.TipWithImg(T,"账号格式错误，应为英文开头的4-20位\n字母、数字或下划线的组合，不能使用\n特殊符号！",R.drawable.warning1,Toast.LENGTH_LONG);
		}
		else if(nickName.equals(""))
		{
			PublicMethods.TipWithImg(T,"请输入昵称！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(pwd.equals(""))
		{
			PublicMethods.TipWithImg(T,"请输入密码！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(pwd.length()<4)
		{
			PublicMethods.TipWithImg(T,"密码最少4位！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(!isPass(pwd,regPwd))
		{
			PublicMethods.TipWithImg(T,"密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！",R.drawable.warning1,Toast.LENGTH_LONG);
		}
		else if(!pwd.equals(surePwd))
		{
			PublicMethods.TipWithImg(T,"两次密码不一致！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(email.equals(""))
		{
			PublicMethods.TipWithImg(T,"请输入密保邮箱！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(!isPass(email,regEmail))
		{
			PublicMethods.TipWithImg(T,"邮箱格式错误！",R.drawable.warning1,Toast.LENGTH_LONG);
		}
		else
		{
			// The account id is made here as an upper-case random UUID and reused for the saved
			// login info after a successful Add.
			id=UUID.randomUUID().toString().toUpperCase();
			// If neither rdos1 nor rdos2 is checked, sex becomes "2", including when
			// rdoMainAllClick left all three unchecked.
			sex=rdos1.isChecked()?"0":rdos2.isChecked()?"1":"2";
			address=spAddress.getSelectedItemPosition()==0?"":addressArr[spAddress.getSelectedItemPosition()];
			// The button is disabled before the request so a second tap cannot start a duplicate
			// registration. Every branch below restores it.
			btnRegister.setText("正在提交...");
			btnRegister.setClickable(false);
			// Checks that the user name is free before adding. A non-null map back means the name
			// is already registered.
			userModel.GetModelByUserName(name,new ICallBack()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(int state, Object data) 
				{
					// If ErrorProcess.Process rejects the state, the else branch only restores the
					// button and shows nothing else itself.
					if(ErrorProcess.Process(T, state))
					{
						Map<String,Object> userMap=(Map<String,Object>) data;
						if(userMap!=null)
						{
							PublicMethods.TipWithImg(T,"该账号已被注册！",R.drawable.warning1,Toast.LENGTH_SHORT);
							btnRegister.setText("注册并绑定账号");
							btnRegister.setClickable(true);
						}
						else
						{
							Map<String,String> map=new HashMap<String, String>();
							map.put("id",id);
							map.put("userName",name);
							map.put("userNickName",nickName);
							map.put("userPwd",pwd);
							map.put("picture",headerUrl);
							map.put("sex",sex);
							map.put("email",email);
							map.put("userAddress",address);
							// userType is "7" for "qq" and "8" for any other loginType. openID is
							// stored as otherLoginKey to tie the new account to that login.
							map.put("userType",loginType.equals("qq")?"7":"8");
							map.put("otherLoginKey",openID);
							// The second request runs only after the name check passes. Its reply
							// map must hold an isOK entry; only the string "true" counts as
							// success.
							userModel.Add(map,new ICallBack() 
							{
								@SuppressWarnings("unchecked")
								@Override
								public void callBack(int state, Object data) 
								{
									if(ErrorProcess.Process(T, state))
									{
										Map<String, Object> backMap=(Map<String, Object>)data;
										String result=backMap.get("isOK").toString();
										if(result.equals("true"))
					    	        	{
					    	        		PublicMethods.TipWithImg(T,"注册成功！",R.drawable.ok1,Toast.LENGTH_SHORT);
					    	        		btnRegister.setText("注册成功");
											btnRegister.setClickable(true);
											// The session is saved under loginUserInfo with the
											// same id that was sent to Add.
											Map<String,String> loginUserInfo=new HashMap<String, String>();
											loginUserInfo.put("id",id);
											loginUserInfo.put("userName", name);
											loginUserInfo.put("userNickName",nickName);
											loginUserInfo.put("picture",name+".jpg");
											SharedPreferenceUtils.savePreferenceMap(T, "loginUserInfo", loginUserInfo);
											// Any userDiaryInfo left from an earlier account is
											// cleared, so the new account starts without a diary
											// password flag.
											boolean isDiaryInfoNull=SharedPreferenceUtils.checkPreferenceIsNull(T, "userDiaryInfo");
											if(!isDiaryInfoNull)
									    	{
												SharedPreferenceUtils.clearPreference(T, "userDiaryInfo");//清空userDiaryInfo对应的所有数据
									    	}
											// The flag is set before both login screens are
											// finished, so it is already in place when the screen
											// underneath resumes.
											Main_Frame_Activity.isBackThis=true;
											User_Login_Activity.intance.finish();
											User_LoginByOther_Activity.this.finish();
					    	        	}
					    	        	else
					    	        	{
					    	        		PublicMethods.TipWithImg(T,"注册失败！",R.drawable.error1,Toast.LENGTH_SHORT);
					    	        		btnRegister.setText("注册并绑定账号");
											btnRegister.setClickable(true);
					    	        	}
									}
									else//添加失败
									{
										btnRegister.setText("注册并绑定账号");
										btnRegister.setClickable(true);
									}
								}
							});
						}
					}
					else
					{
						btnRegister.setText("注册并绑定账号");
						btnRegister.setClickable(true);
					}
				}
			});
		}
	}
	
	/**
	 * Binds the outside login to an existing account: it first fetches the account by name and
	 * password, then updates its otherLoginKey and userType.
	 */
	public void login(View view)
	{
		String loginName=txtLoginName.getText().toString();
		String loginPwd=txtLoginPwd.getText().toString();
		if(loginName.equals(""))
		{
			PublicMethods.TipWithImg(T,"请输入账号！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else if(loginPwd.equals(""))
		{
			PublicMethods.TipWithImg(T,"请输入密码！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}
		else
		{
			btnLogin.setText("正在登录...");
			btnLogin.setClickable(false);
			// The fields are not trimmed here, unlike in register, so leading or trailing spaces
			// are sent as typed.
			userModel.GetModelByUserNamePwd(loginName,loginPwd, new ICallBack() 
			{
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(int state, Object data) 
				{
					if(ErrorProcess.Process(T, state))
					{
						loginBackUserMap=(Map<String,Object>) data;
						// A null map with an accepted state means no account matched the name and
						// password.
						if(loginBackUserMap==null)
						{
							btnLogin.setText("登录并绑定账号");
							btnLogin.setClickable(true);
							PublicMethods.TipWithImg(T,"用户名或密码错误！",R.drawable.warning1,Toast.LENGTH_SHORT);
						}
						else
						{
							Map<String,String> map=new HashMap<String, String>();
							map.put("id",loginBackUserMap.get("id").toString());
							map.put("otherLoginKey",openID);
							// The existing account gets userType "77" for "qq" and "88" otherwise,
							// unlike the "7"/"8" used by register for new accounts.
							map.put("userType",loginType.equals("qq")?"77":"88");
							userModel.UpdateOtherKeyAndType(map,new ICallBack()
							{
								@SuppressWarnings("unchecked")
								@Override
								public void callBack(int state, Object data) 
								{
									if(ErrorProcess.Process(T, state))
									{
										Map<String, Object> backMap=(Map<String, Object>)data;
										String result=backMap.get("isOK").toString();
										if(result.equals("true"))
					    	        	{
					    	        		PublicMethods.TipWithImg(T,"登录成功，账号已与"+(loginType.equals("qq")?"QQ":"微博")+"账号绑定！",R.drawable.ok1,Toast.LENGTH_LONG);
					    	        		btnLogin.setText("登录成功");
											btnLogin.setClickable(true);
											// Unlike register, the saved session copies id, names
											// and picture from the fetched account, so each of
											// these keys must be present in loginBackUserMap.
											Map<String,String> loginUserInfo=new HashMap<String, String>();
											loginUserInfo.put("id",loginBackUserMap.get("id").toString());
											loginUserInfo.put("userName",loginBackUserMap.get("userName").toString());
											loginUserInfo.put("userNickName",loginBackUserMap.get("userNickName").toString());
											loginUserInfo.put("picture",loginBackUserMap.get("picture").toString());
											SharedPreferenceUtils.savePreferenceMap(T, "loginUserInfo", loginUserInfo);
											
											String diaryPwd=loginBackUserMap.get("diaryPwd").toString();
											// Both an empty value and the literal text "null" mean
											// the account has no diary password. In that case any
											// old userDiaryInfo is cleared instead of setting
											// isHaveDiaryPwd.
											if(!diaryPwd.equals("")&&!diaryPwd.equals("null"))
											{
												SharedPreferenceUtils.savePreference(T, "userDiaryInfo","isHaveDiaryPwd","yes");
											}
											else
											{
												boolean isDiaryInfoNull=SharedPreferenceUtils.checkPreferenceIsNull(T, "userDiaryInfo");
												if(!isDiaryInfoNull)
										    	{
													SharedPreferenceUtils.clearPreference(T, "userDiaryInfo");//清空userDiaryInfo对应的所有数据
										    	}
											}
											Main_Frame_Activity.isBackThis=true;
											User_Login_Activity.intance.finish();
											User_LoginByOther_Activity.this.finish();
					    	        	}
					    	        	else
					    	        	{
					    	        		PublicMethods.TipWithImg(T,"登录失败！",R.drawable.error1,Toast.LENGTH_SHORT);
					    	        		btnLogin.setText("登录并绑定账号");
											btnLogin.setClickable(true);
					    	        	}
									}
									else
									{
										btnLogin.setText("登录并绑定账号");
										btnLogin.setClickable(true);
									}
								}
							});
						}
					}
					else
					{
						btnLogin.setText("登录并绑定账号");
						btnLogin.setClickable(true);
					}
				}
			});
		}
	}
	
	/**
	 * Shared click handler for both tabs. It resets both tabs and panels first, then uses the view
	 * tag ("0" or "1") to highlight one tab, show its panel and set the matching top tip.
	 */
	public void tabChoose(View view)
	{
		loginbyother_tab0.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
		loginbyother_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
		loginbyother_tab1.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
		loginbyother_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
		layout_tab0.setVisibility(View.GONE);
		layout_tab1.setVisibility(View.GONE);
		// An unknown tag reaches default and leaves both panels hidden.
		switch(view.getTag().toString())
		{
		case "0":
			loginbyother_tab0.setTextColor(getResources().getColorStateList(R.color.color_blue1));
			loginbyother_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
			layout_tab0.setVisibility(View.VISIBLE);
			if(loginType.equals("qq"))
				txtTopTip.setText("首次使用QQ账号登录文字站需完善账号信息");
			else if(loginType.equals("wb"))
				txtTopTip.setText("首次使用微博账号登录文字站需完善账号信息");
			break;
		case "1":
			loginbyother_tab1.setTextColor(getResources().getColorStateList(R.color.color_blue1));
			loginbyother_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
			layout_tab1.setVisibility(View.VISIBLE);
			if(loginType.equals("qq"))
				txtTopTip.setText("将QQ账号绑定到已注册的本站账号");
			else if(loginType.equals("wb"))
				txtTopTip.setText("将微博账号绑定到已注册的本站账号");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Makes the three radio buttons act as one group. It clears all of them, then checks the one
	 * whose index matches the clicked view's tag.
	 */
	public void rdoMainAllClick(View view)
	{
		int clickIndex=-1;
		rdos1.setChecked(false);
		rdos2.setChecked(false);
		rdos3.setChecked(false);
		String tag=view.getTag().toString();
		switch(tag)
		{
		case "0":
			clickIndex=0;
			break;
		case "1":
			clickIndex=1;
			break;
		case "2":
			clickIndex=2;
			break;
		default:
			break;
		}
		// clickIndex stays -1 for an unexpected tag, so no case matches and all three buttons stay
		// unchecked.
		switch(clickIndex)
		{
		case 0:
			rdos1.setChecked(true);
			break;
		case 1:
			rdos2.setChecked(true);
			break;
		case 2:
			rdos3.setChecked(true);
			break;
		}
	}
	
	public void back(View view)
	{
		finish();
	}
	
	/**
	 * Spinner adapter over addressArr. Each row inflates vlist_selectitem and shows the string at
	 * its position, and item ids are the positions.
	 */
	private class adapterAddress extends BaseAdapter 
    {
    	private LayoutInflater mInflater;
    	public adapterAddress(Context context) 
    	{
    		mInflater = LayoutInflater.from(context);
    	}
    	public int getCount() 
    	{
    		return addressArr.length;
    	}
    	public Object getItem(int position)
    	{
    		return addressArr[position];
    	}
    	public long getItemId(int position) 
    	{
    		return position;
    	}
    	@Override
    	public boolean isEnabled(int position)
    	{
    		return super.isEnabled(position);
    	}
    	/**
    	 * Reuses a recycled row's ViewHolder from its tag and only inflates and looks up itemName
    	 * when convertView is null.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		ViewHolder holder = null;
    		if (convertView == null)
    		{
    			holder = new ViewHolder();
    			convertView = mInflater.inflate(R.layout.vlist_selectitem, null);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
    		} 
    		else 
    		{
    			holder = (ViewHolder) convertView.getTag();
    		}
    		holder.itemName.setText(addressArr[position]);
    		// The tag is set on every call, so both newly inflated rows and recycled rows carry
    		// the holder that later calls read back.
    		convertView.setTag(holder);
    		return convertView;
    	}
    	private class ViewHolder 
    	{
    		TextView itemName;
    	}
    }	
}
