/*
 * Reads and submits user authorization records through HttpBase. Each public method builds a
 * request address and hands HttpBase a callback; that callback turns the raw response into a map
 * and then calls the caller's ICallBack once with the status code and that map. When HttpBase
 * reports a code other than Success, the caller gets that code unchanged with an empty map.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class UserAuth {
	HttpBase base = new HttpBase();
	public void GetModel(String userId, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/UserAuth.asmx/GetModelByUserId?userId="+userId;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				// Three reply shapes are handled. The literal text "null" gives the caller a null
				// map under the success code. The text "missAuthority" gives a one-entry map keyed
				// by that word. Any other text is parsed as a JSON object.
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if(code==ErrorStatus.Success.value()){
					try{
						if(response.toString().equals("null")){
							backInfo = null;
						}
						else if(response.toString().equals("missAuthority")){
							backInfo.put("missAuthority", "missAuthority");
						}
						else{
							JSONObject jsonObj = new JSONObject(response.toString());
							backInfo.put("id", jsonObj.getString("id"));
							backInfo.put("userId", jsonObj.getString("userId"));
							backInfo.put("realName", jsonObj.getString("realName"));
							backInfo.put("userSex", jsonObj.getString("userSex"));
							backInfo.put("userHeader", jsonObj.getString("userHeader"));
							backInfo.put("userPhone", jsonObj.getString("userPhone"));
							backInfo.put("userIdCard", jsonObj.getString("userIdCard"));
							backInfo.put("userAddress", jsonObj.getString("userAddress"));
							backInfo.put("applyReason", jsonObj.getString("applyReason"));
							backInfo.put("applyStatus", jsonObj.getString("applyStatus"));
							backInfo.put("createTime", jsonObj.getString("createTime"));
						}
					}
					catch(Exception e){
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
	public void Apply(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/UserAuth.asmx/Apply";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if(code==ErrorStatus.Success.value()){
					try{
						// The reply text is passed through unparsed under "isOK", so callers
						// compare the string themselves.
						String isOK=response.toString();
						backInfo.put("isOK", isOK);
					}
					catch(Exception e){
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
}
