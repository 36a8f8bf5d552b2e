/*
 * Lets a logged-in user file a correction or abuse report about an article or sentence named in
 * the intent extras. onCreate checks the login first, styles the header, reads resourceType,
 * resourceId and resourceTitle, and then calls init to fill the header. Radio clicks set
 * reportType. submit checks the length and the chosen type, then hands a parameter map to the
 * Report model. Its callback closes the progress dialog and ends the activity when the server
 * reports success.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Report;
import wzz.Utils.CustomProgress;

public class Report_Activity extends BaseActivity {
	private Context T = this;
	private Report reportModel = new Report();
	
	private TextView txtResourceType, txtResourceTitle;
	private EditText txtContent;
	private RadioButton rdoType0, rdoType1, rdoType2, rdoType3;
	private CustomProgress proDialog;
	/**
	 * reportType stays -1 until a type button is clicked, and submit refuses to send while it is
	 * still -1.
	 */
	private int reportType = -1, resourceId, resourceType;
	private String userId, resourceTitle, content;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the login check fails, the activity finishes without inflating the layout, so the
		// extras and init are skipped.
		if (!PublicMethods.checkLoginStatusGoLoginAndTip(this))
		{
			this.finish();
		}
		else
		{
			setContentView(R.layout.report);
			
			// On API 19 and up the status bar is translucent, so the header is padded down by the
			// status bar height to keep it out from under it.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				Window window = this.getWindow();  
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				
				LinearLayout main_top=(LinearLayout)findViewById(R.id.main_top);
				main_top.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
			}
			PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));
			
			// The extras must carry these keys; an int key that is absent reads as 0 from the
			// Bundle.
			Bundle bundle =getIntent().getExtras();
			resourceType = bundle.getInt("resourceType");
			resourceId = bundle.getInt("resourceId");
			resourceTitle = bundle.getString("resourceTitle");
			
			init();
		}
	}
	
	public void init()
	{
		// The user id comes from the login map stored under loginUserInfo and is sent with each
		// report.
		userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
		
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtResourceType = (TextView) findViewById(R.id.txtResourceType);
		txtResourceTitle = (TextView) findViewById(R.id.txtResourceTitle);
		
		rdoType0 = (RadioButton) findViewById(R.id.rdoType0);
		rdoType1 = (RadioButton) findViewById(R.id.rdoType1);
		rdoType2 = (RadioButton) findViewById(R.id.rdoType2);
		rdoType3 = (RadioButton) findViewById(R.id.rdoType3);
		
		txtResourceTitle.setText(resourceTitle);
		
		// Only types 1 and 2 get a label; any other value leaves the type text as it is in the
		// layout.
		switch (resourceType)
		{
			case 1:txtResourceType.setText("[文章]");break;
			case 2:txtResourceType.setText("[句子]");break;
		}
	}
	
	/**
	 * Counts each character in the range U+4E00 to U+9FA5 as 2 and every other character as 1; for
	 * example "ab中文" gives 1+1+2+2 = 6.
	 */
	public static int getStringLength(String value) {   
	    int valueLength = 0;   
	    String chinese = "[\u4e00-\u9fa5]";   
	    for (int i = 0; i < value.length(); i++) {   
	        String temp = value.substring(i, i + 1);   
	        if (temp.matches(chinese)) {   
	            valueLength += 2;
	        } else {   
	            valueLength += 1;
	        }   
	    }   
	    return valueLength;   
	} 
	
	public void submit(View view)
	{
		content = txtContent.getText().toString().trim();
		
		// The limit is measured on the untrimmed text with each \n widened to \r\n, so a newline
		// costs 2 toward the 400.
		int inputLength = getStringLength(txtContent.getText().toString().replace("\n", "\r\n"));
		// Length is checked before type, so an overlong report shows only the length tip even when
		// no type is chosen.
		if (inputLength > 400)
		{
			PublicMethods.TipWithImg(T, "输入的字符过长，已输入 "+inputLength+" / 400 个字符！",R.drawable.warning1,1);
		}
		else if (reportType == -1)
		{
			PublicMethods.TipWithImg(T, "请选择纠错/举报类型！",R.drawable.warning1,0);
		}
		else
		{
			proDialog = new CustomProgress(T,false);
			proDialog.setCancelable(false);
			proDialog.setMessage("正在提交中...");
			proDialog.show();
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("resourceId", "" + resourceId);
			map.put("resourceType", "" + resourceType);
			map.put("userId", userId);
			map.put("reportType", "" + reportType);
			// The trimmed content has its newlines converted to \r\n, matching the form the length
			// was counted in.
			map.put("reportContent", content.replace("\n", "\r\n"));
			
			reportModel.Add(map, new ICallBack(){
				@Override
				public void callBack(int errorCode, Object obj){
					// The dialog is closed before any error handling, so it goes away on every
					// outcome.
					proDialog.dismiss();
					// The result is read only when ErrorProcess.Process returns true; obj is then
					// expected to be a map whose isOK value prints as the string true.
					if (ErrorProcess.Process(T, errorCode))
					{
						if (((Map<String,Object>)obj).get("isOK").toString().equals("true"))
						{
							PublicMethods.TipWithImg(T, "感谢您的提交，我们会尽快处理！",R.drawable.ok1,1);
							finish();
						}
						else
						{
							PublicMethods.TipWithImg(T, "提交失败！",R.drawable.error1,0);
						}
					}
				}
			});
		}
	}
	
	public void rdoTypeClick(View v)
	{
		// Each type button carries its report type number as its view tag, and that tag is parsed
		// here.
		setReportType(Integer.parseInt(v.getTag().toString()));
	}
	private void setReportType(int value)
	{
		// All four buttons are cleared first so only the chosen one stays checked.
		rdoType0.setChecked(false);
		rdoType1.setChecked(false);
		rdoType2.setChecked(false);
		rdoType3.setChecked(false);
		switch (value)
		{
			case 0:rdoType0.setChecked(true);break;
			case 1:rdoType1.setChecked(true);break;
			case 2:rdoType2.setChecked(true);break;
			case 3:rdoType3.setChecked(true);break;
			default:rdoType0.setChecked(true);break;
		}
		reportType = value;
	}

	
	public void back(View v)
	{
		finish();
	}
}
