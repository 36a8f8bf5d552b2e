/*
 * Client wrappers for the notice web service. Both methods GET a fixed endpoint through the
 * instance's HttpBase and copy fields of the JSON reply into a string map. They pass that map with
 * the state to the caller's callback, switching the state to OtherError when parsing throws.
 * GetModelForAndroid treats a reply of the literal text null as no notice and hands back a null
 * map with a success state.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

/**
 * 系统信息
 */
public class Notice {
	 /**
	  * One HttpBase per Notice instance, used by both requests.
	  */
	 HttpBase base =new HttpBase();
	
	/**
	 * 获取一条信息
	 */
	public void GetModel(int id, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Notice.asmx/GetModel" +"?id="+id;
        
		 base.getXmlString(url, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				// A missing key makes getString throw; keys copied before it stay in the
		  				// map passed back with OtherError.
		  				JSONObject jsonObj = new JSONObject(resultData.toString());
		                backInfo.put("id", jsonObj.getString("id"));
		                backInfo.put("title", jsonObj.getString("title"));
		                backInfo.put("content", jsonObj.getString("content"));
		                backInfo.put("createTime", jsonObj.getString("createTime"));
		                backInfo.put("isCanDiscuss", jsonObj.getString("isCanDiscuss"));
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 * 获取一条系统公告信息，无公告时回调 null
	 */
	public void GetModelForAndroid(final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Notice.asmx/GetModelForAndroid";
        
		 base.getXmlString(url, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				// Only the exact text null counts as no notice; an empty reply reaches the
		  				// JSON parser, fails and reports OtherError.
		  				if(resultData.toString().equals("null")){
		  					// Callers must check for a null map even when the state is success.
		  					backInfo = null;
		  				}
		  				else{
			  				JSONObject jsonObj = new JSONObject(resultData.toString());
			                backInfo.put("id", jsonObj.getString("id"));
			                backInfo.put("title", jsonObj.getString("title"));
		  				}
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
}
