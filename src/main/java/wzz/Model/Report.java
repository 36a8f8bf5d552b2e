/*
 * Client wrappers for the report web service. GetModel fetches one report by id over GET and
 * copies its JSON fields into a string map. Add posts the caller's parameter map and returns the
 * reply text under isOK. Both pass the state and result to the caller's callback once per reply,
 * switching the state to OtherError when conversion throws. A GetModel reply of the literal text
 * null yields a null map with a success state.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

/**
 * 举报
 */
public class Report {
	/**
	 * One HttpBase per Report instance, shared by both requests.
	 */
	HttpBase base =new HttpBase();
	/**
	 * 获取一条举报信息
	 * parameter: id
	 */
	public void GetModel(int id, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Report.asmx/GetModel" +"?id="+id;
        
		 base.getXmlString(url, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				// The exact text null means no report; callers must handle a null map
		  				// under a success state.
		  				if(resultData.toString().equals("null")){
		  					backInfo = null;
		  				}
		  				else{
		  					// A missing key makes getString throw; keys copied before it remain in
		  					// the map passed back with OtherError.
		  					JSONObject jsonObj = new JSONObject(resultData.toString());
		                    backInfo.put("id", jsonObj.getString("id"));
		                    backInfo.put("resourceId", jsonObj.getString("resourceId"));
		                    backInfo.put("resourceType", jsonObj.getString("resourceType"));
		                    backInfo.put("userId", jsonObj.getString("userId"));
		                    backInfo.put("reportType", jsonObj.getString("reportType"));
		                    backInfo.put("reportContent", jsonObj.getString("reportContent"));
		                    backInfo.put("dealStatus", jsonObj.getString("dealStatus"));
		                    backInfo.put("dealTime", jsonObj.getString("dealTime"));
		                    backInfo.put("createTime", jsonObj.getString("createTime"));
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

	/**
	 * 举报
	 */
	public void Add(Map<String,String> parameter, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Report.asmx/Add";
       
		 // The caller's map is posted unchanged; the reply text is returned under isOK for the
		 // caller to interpret.
		 base.postAndGetXmlSting(url, parameter, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				String isOK = resultData.toString();
		                // A null reply makes toString throw, giving OtherError with an empty map.
		                backInfo.put("isOK", isOK);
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
