/*
 * Adds and deletes friend links and reads two paged friend lists for a user, all through one
 * HttpBase. The write calls post the caller's parameter map and report the raw reply text under
 * "isOK". The list calls put page index, page size and user id into the query string and turn the
 * JSON array reply into a list of string maps. Each inner callback ends by calling the caller's
 * ICallBack once with the status code and a map or list. A parse failure replaces the code with
 * OtherError.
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

public class UserFriend {
	/**
	 * Each UserFriend instance creates one HttpBase and shares it across all of its requests.
	 */
	HttpBase base = new HttpBase();
	public void Add(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/UserFriend.asmx/Add";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				// A non-success code from HttpBase is passed on unchanged with this empty map, so
				// callers must check the code before reading "isOK".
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
	 * Works the same way as Add but posts to the Delete endpoint; the reply text is reported under
	 * "isOK" in the same way.
	 */
	public void Delete(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/UserFriend.asmx/Delete";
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
	
	public void GetList_Page_ByUser(int pageIndex, int pageSize, String userId, final ICallBack icallback) {
		// The arguments are appended as they are. For example, pageIndex 2, pageSize 10 and userId
		// "u1" give "...GetList_Page_ByUser?pageIndex=2&pageSize=10&userId=u1".
		String url = "http://www.service.example/AppServiceNew/UserFriend.asmx/GetList_Page_ByUser?pageIndex="+pageIndex+"&pageSize="+pageSize+"&userId="+userId;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code,Object response) {
				// An empty JSON array yields an empty list under the success code. Each element
				// becomes one map of eight string fields, and allNumber is repeated on every row.
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if(code==ErrorStatus.Success.value()){
					try{
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("userId", jsonObj.getString("userId"));
							map.put("attentId", jsonObj.getString("attentId"));
							map.put("v_friendName", jsonObj.getString("v_friendName"));
							map.put("v_friendNickName", jsonObj.getString("v_friendNickName"));
							map.put("v_friendPic", jsonObj.getString("v_friendPic"));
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
	 * Same request and parsing as GetList_Page_ByUser, but against the GetFSList_Page_ByUser
	 * endpoint, and each row also carries isMutualAttent.
	 */
	public void GetFSList_Page_ByUser(int pageIndex, int pageSize, String userId, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/UserFriend.asmx/GetFSList_Page_ByUser?pageIndex="+pageIndex+"&pageSize="+pageSize+"&userId="+userId;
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
							map.put("userId", jsonObj.getString("userId"));
							map.put("attentId", jsonObj.getString("attentId"));
							map.put("isMutualAttent", jsonObj.getString("isMutualAttent"));
							map.put("v_friendName", jsonObj.getString("v_friendName"));
							map.put("v_friendNickName", jsonObj.getString("v_friendNickName"));
							map.put("v_friendPic", jsonObj.getString("v_friendPic"));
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
				// On a non-success code from HttpBase, the list passed here is empty.
				icallback.callBack(code, backList);
			}
		});
	}
}
