/*
 * Reads, lists, creates, edits, deletes and likes wenji records through one HttpBase. Read methods
 * put their arguments into a GET query and copy JSON fields into string maps. A single record
 * comes back as one map; a page comes back as a list with allNumber on every row. Write methods
 * post the caller's parameter map and return the reply text under "isOK". Every inner callback
 * calls the caller's ICallBack once; a parse failure changes the code to OtherError. UpdateStatus
 * alone folds a second success code into Success and sets a flag instead.
 */
package wzz.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class Wenji {
	/**
	 * Each Wenji instance creates one HttpBase and shares it across all of its requests.
	 */
	HttpBase base = new HttpBase();
	/**
	 * Parses one JSON object into thirteen string fields. Unlike UserAuth.GetModel, it has no
	 * special-case reply text, so a "null" body fails to parse as a JSON object and is reported as
	 * OtherError.
	 */
	public void GetModel(int id, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/GetModel?id="+id;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if(code==ErrorStatus.Success.value()){
					try{
						JSONObject jsonObj = new JSONObject(response.toString());
						backInfo.put("id", jsonObj.getString("id"));
						backInfo.put("title", jsonObj.getString("title"));
						backInfo.put("userId", jsonObj.getString("userId"));
						backInfo.put("wenjiStatus", jsonObj.getString("wenjiStatus"));
						backInfo.put("createTime", jsonObj.getString("createTime"));
						backInfo.put("fromType", jsonObj.getString("fromType"));
						backInfo.put("remark", jsonObj.getString("remark"));
						backInfo.put("tags", jsonObj.getString("tags"));
						backInfo.put("headerPic", jsonObj.getString("headerPic"));
						backInfo.put("oldAuthor", jsonObj.getString("oldAuthor"));
						backInfo.put("zanCount", jsonObj.getString("zanCount"));
						backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
						backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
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
	
	/**
	 * The sort and type strings go into the query unchanged, after the page index and size. Each
	 * row holds six fields, including artCount and allNumber.
	 */
	public void GetList_Page(int pageIndex, int pageSize, String sort, String type, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/GetList_Page?pageIndex="+pageIndex+"&pageSize="+pageSize+"&sort="+sort+"&type="+type;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if(code==ErrorStatus.Success.value()){
					try{
						// An empty array gives an empty list under the success code. A reply that
						// is not a JSON array throws here, and the caller gets an empty list with
						// OtherError.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("wenjiStatus", jsonObj.getString("wenjiStatus"));
							map.put("headerPic", jsonObj.getString("headerPic"));
							map.put("artCount", jsonObj.getString("artCount"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
					}
					catch(Exception e){
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/**
	 * Same six fields as GetList_Page, but the query selects by userId instead of sort and type.
	 */
	public void GetList_Page_ByUser(int pageIndex, int pageSize, String userId, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/GetList_Page_ByUser?pageIndex="+pageIndex+"&pageSize="+pageSize+"&userId="+userId;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if(code==ErrorStatus.Success.value()){
					try{
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("wenjiStatus", jsonObj.getString("wenjiStatus"));
							map.put("headerPic", jsonObj.getString("headerPic"));
							map.put("artCount", jsonObj.getString("artCount"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
					}
					catch(Exception e){
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/**
	 * Same query shape as GetList_Page_ByUser, sent to GetList_Page_ByZone, and each row also
	 * carries createTime.
	 */
	public void GetList_Page_ByZone(int pageIndex, int pageSize, String userId, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/GetList_Page_ByZone?pageIndex="+pageIndex+"&pageSize="+pageSize+"&userId="+userId;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if(code==ErrorStatus.Success.value()){
					try{
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("wenjiStatus", jsonObj.getString("wenjiStatus"));
							map.put("headerPic", jsonObj.getString("headerPic"));
							map.put("artCount", jsonObj.getString("artCount"));
							map.put("createTime", jsonObj.getString("createTime"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
					}
					catch(Exception e){
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/**
	 * Posts the parameter map to Zan and passes the reply text through under "isOK"; a null
	 * response gives OtherError.
	 */
	public void Zan(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/Zan";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if(code==ErrorStatus.Success.value()){
					try{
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
	
	/**
	 * Posts the caller's map to the Add endpoint and reports the reply text unparsed.
	 */
	public void Add(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/Add";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if(code==ErrorStatus.Success.value()){
					try{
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
	
	public void Update(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/Update";
		// The only call here that uses postAndGetXmlSting_10s instead of postAndGetXmlSting; the
		// response handling is otherwise identical to Add.
		base.postAndGetXmlSting_10s(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if(code==ErrorStatus.Success.value()){
					try{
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
	
	/**
	 * Posts to the Delete endpoint; the code and "isOK" are handled as in Add.
	 */
	public void Delete(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/Delete";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if(code==ErrorStatus.Success.value()){
					try{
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
	
	public void UpdateStatus(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Wenji.asmx/UpdateStatus";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				// Both Success and wjExamSuccess are accepted here. Any other code passes through
				// with an empty map and no flag.
				if(code== ErrorStatus.Success.value() || code == ErrorStatus.wjExamSuccess.value()){
					try{
						String isOK=response.toString();
						backInfo.put("isOK", isOK);
						// For example, if HttpBase reports wjExamSuccess, the flag is "y" and the
						// code is rewritten to Success. A plain Success gives the flag "n".
						backInfo.put("wjExamSuccessFlag", code == ErrorStatus.wjExamSuccess.value() ? "y" : "n");
						// The rewrite comes after both puts, so a failure in toString leaves
						// OtherError rather than Success. Callers see Success in both accepted
						// cases and must read wjExamSuccessFlag to tell them apart.
						code = ErrorStatus.Success.value();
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
