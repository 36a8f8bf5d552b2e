/*
 * Wraps the calls to a remote user web service. Each public method builds a URL under the same
 * User.asmx path. It sends the request through the shared HttpBase, either with getXmlString
 * (query only) or with a postAndGetXmlSting variant that also carries a parameter map. An
 * anonymous ICallBack turns the response text into plain maps: one map of user fields, a map
 * holding one "isOK" string, or a list with one map per row. Nothing is returned directly, and the
 * caller's callback receives the status code and that result. A parse failure replaces the Success
 * code with OtherError, so callers should check the code before reading the data.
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
import wzz.Comm.PublicMethods;
import wzz.Enums.ErrorStatus;

/// <summary>
/// 用户表
/// </summary>
public class User {
	/**
	 * Every method on this instance sends its request through this one HttpBase. The class keeps
	 * no other state between calls, so it holds nothing per request.
	 */
	HttpBase base = new HttpBase();
	/// <summary>
    /// 获得实体类对象
    /// </summary>
	public void GetModel(String id, final ICallBack icallback) {
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/GetModel?id="+id;
		 base.getXmlString(url,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					// The map starts empty. If HttpBase reports anything other than Success,
					// parsing is skipped and this empty map goes to the caller with the failing
					// code.
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// A response body of the literal text "null" sets the result to null
							// but keeps the Success code. Callers must null-check the map on
							// Success before reading fields from it.
							if (response.toString().equals("null")) {
								backInfo = null;
							}
							else {
								// Each getString throws if its key is missing, which jumps to the
								// catch. Keys already copied stay in the map, so a missing "qq"
								// leaves the nine keys from "id" through "userAddress" and the
								// code becomes OtherError.
								JSONObject jsonObj = new JSONObject(response.toString());	
								backInfo.put("id", jsonObj.getString("id"));
								backInfo.put("userName", jsonObj.getString("userName"));
								backInfo.put("userNickName", jsonObj.getString("userNickName"));
								backInfo.put("userPwd", jsonObj.getString("userPwd"));
								backInfo.put("diaryPwd", jsonObj.getString("diaryPwd"));
								backInfo.put("picture", jsonObj.getString("picture"));
								backInfo.put("sex", jsonObj.getString("sex"));
								backInfo.put("birthday", jsonObj.getString("birthday"));
								backInfo.put("userAddress", jsonObj.getString("userAddress"));
								backInfo.put("qq", jsonObj.getString("qq"));
								backInfo.put("email", jsonObj.getString("email"));
								backInfo.put("userSign", jsonObj.getString("userSign"));
								backInfo.put("userAbout", jsonObj.getString("userAbout"));
								backInfo.put("userSkin", jsonObj.getString("userSkin"));
								backInfo.put("userStatus", jsonObj.getString("userStatus"));
								backInfo.put("userType", jsonObj.getString("userType"));
								backInfo.put("flowerCount", jsonObj.getString("flowerCount"));
								backInfo.put("viewCount", jsonObj.getString("viewCount"));
								backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
								backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
								backInfo.put("lastFlowerIp", jsonObj.getString("lastFlowerIp"));
								backInfo.put("lastFlowerTime", jsonObj.getString("lastFlowerTime"));
								backInfo.put("otherLoginKey", jsonObj.getString("otherLoginKey"));
								backInfo.put("createTime", jsonObj.getString("createTime"));															
							}
						}
						catch (Exception e) {
							// Reassigning the callback parameter changes the status the caller
							// sees. A body that is not JSON, or a null response (toString throws),
							// becomes OtherError instead of Success.
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					// Reached on the success, no-match, parse-failure and transport-failure paths
					// alike. The caller's callback therefore runs once for each response HttpBase
					// delivers.
					icallback.callBack(code, backInfo);
				}
			});			
	}
	
	/// <summary>
    /// 获得实体类对象
    /// </summary>
	public void GetModelByUserName(String userName, final ICallBack icallback) {
		 // The user name passes through PublicMethods.urlEncode before it is joined into the
		 // query, so characters such as '&' or spaces reach the service as part of the value.
		 // Results are parsed the same way as in GetModel.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/GetModelByUserName?userName="+PublicMethods.urlEncode(userName);
		 base.getXmlString(url,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					// An empty map here means a non-Success status from HttpBase. A null map with
					// Success means the service answered "null" for this name.
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							if (response.toString().equals("null")) {
								backInfo = null;
							}
							else {
								// Copies the same 24 fields in the same order as GetModel, so a
								// partial map after a failure holds the same leading keys.
								JSONObject jsonObj = new JSONObject(response.toString());	
								backInfo.put("id", jsonObj.getString("id"));
								backInfo.put("userName", jsonObj.getString("userName"));
								backInfo.put("userNickName", jsonObj.getString("userNickName"));
								backInfo.put("userPwd", jsonObj.getString("userPwd"));
								backInfo.put("diaryPwd", jsonObj.getString("diaryPwd"));
								backInfo.put("picture", jsonObj.getString("picture"));
								backInfo.put("sex", jsonObj.getString("sex"));
								backInfo.put("birthday", jsonObj.getString("birthday"));
								backInfo.put("userAddress", jsonObj.getString("userAddress"));
								backInfo.put("qq", jsonObj.getString("qq"));
								backInfo.put("email", jsonObj.getString("email"));
								backInfo.put("userSign", jsonObj.getString("userSign"));
								backInfo.put("userAbout", jsonObj.getString("userAbout"));
								backInfo.put("userSkin", jsonObj.getString("userSkin"));
								backInfo.put("userStatus", jsonObj.getString("userStatus"));
								backInfo.put("userType", jsonObj.getString("userType"));
								backInfo.put("flowerCount", jsonObj.getString("flowerCount"));
								backInfo.put("viewCount", jsonObj.getString("viewCount"));
								backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
								backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
								backInfo.put("lastFlowerIp", jsonObj.getString("lastFlowerIp"));
								backInfo.put("lastFlowerTime", jsonObj.getString("lastFlowerTime"));
								backInfo.put("otherLoginKey", jsonObj.getString("otherLoginKey"));
								backInfo.put("createTime", jsonObj.getString("createTime"));															
							}
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					// The code may be Success, OtherError after a parse failure, or whatever
					// HttpBase reported.
					icallback.callBack(code, backInfo);
				}
			});			
	}
	/// <summary>
    /// 获得实体类对象
    /// </summary>
	public void GetModelByUserNamePwd(String userName, String userPwd,final ICallBack icallback) {
		 // Both the name and the password are encoded with PublicMethods.urlEncode and sent as two
		 // query parameters in a GET. On Success, a null map means no user matched both values.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/GetModelByUserNamePwd?userName="+PublicMethods.urlEncode(userName)+"&userPwd="+PublicMethods.urlEncode(userPwd);
		 base.getXmlString(url,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// The "null" body is the service's answer when the pair does not
							// match. It is reported with the Success code, not as an error code.
							if (response.toString().equals("null")) {
								backInfo = null;
							}
							else {
								JSONObject jsonObj = new JSONObject(response.toString());	
								backInfo.put("id", jsonObj.getString("id"));
								backInfo.put("userName", jsonObj.getString("userName"));
								backInfo.put("userNickName", jsonObj.getString("userNickName"));
								backInfo.put("userPwd", jsonObj.getString("userPwd"));
								backInfo.put("diaryPwd", jsonObj.getString("diaryPwd"));
								backInfo.put("picture", jsonObj.getString("picture"));
								backInfo.put("sex", jsonObj.getString("sex"));
								backInfo.put("birthday", jsonObj.getString("birthday"));
								backInfo.put("userAddress", jsonObj.getString("userAddress"));
								backInfo.put("qq", jsonObj.getString("qq"));
								backInfo.put("email", jsonObj.getString("email"));
								backInfo.put("userSign", jsonObj.getString("userSign"));
								backInfo.put("userAbout", jsonObj.getString("userAbout"));
								backInfo.put("userSkin", jsonObj.getString("userSkin"));
								backInfo.put("userStatus", jsonObj.getString("userStatus"));
								backInfo.put("userType", jsonObj.getString("userType"));
								backInfo.put("flowerCount", jsonObj.getString("flowerCount"));
								backInfo.put("viewCount", jsonObj.getString("viewCount"));
								backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
								backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
								backInfo.put("lastFlowerIp", jsonObj.getString("lastFlowerIp"));
								backInfo.put("lastFlowerTime", jsonObj.getString("lastFlowerTime"));
								backInfo.put("otherLoginKey", jsonObj.getString("otherLoginKey"));
								backInfo.put("createTime", jsonObj.getString("createTime"));															
							}
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					// Same result shapes as the other single-user lookups: a full map, null, or an
					// empty or partial map with a non-Success code.
					icallback.callBack(code, backInfo);
				}
			});			
	}
	
	/// <summary>
    /// 获得实体类对象
    /// </summary>
	public void GetModelByOtherKey(String otherLoginKey, final ICallBack icallback) {
		 // Looks a user up by the otherLoginKey value, which is joined into the query as given.
		 // The response is parsed into the same 24-field map as the other lookups.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/GetModelByOtherKey?otherLoginKey="+otherLoginKey;
		 base.getXmlString(url,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// The literal "null" body again gives a null map with Success, so
							// callers must tell "no linked user" apart from a failed request by
							// the code.
							if (response.toString().equals("null")) {
								backInfo = null;
							}
							else {
								JSONObject jsonObj = new JSONObject(response.toString());	
								backInfo.put("id", jsonObj.getString("id"));
								backInfo.put("userName", jsonObj.getString("userName"));
								backInfo.put("userNickName", jsonObj.getString("userNickName"));
								backInfo.put("userPwd", jsonObj.getString("userPwd"));
								backInfo.put("diaryPwd", jsonObj.getString("diaryPwd"));
								backInfo.put("picture", jsonObj.getString("picture"));
								backInfo.put("sex", jsonObj.getString("sex"));
								backInfo.put("birthday", jsonObj.getString("birthday"));
								backInfo.put("userAddress", jsonObj.getString("userAddress"));
								backInfo.put("qq", jsonObj.getString("qq"));
								backInfo.put("email", jsonObj.getString("email"));
								backInfo.put("userSign", jsonObj.getString("userSign"));
								backInfo.put("userAbout", jsonObj.getString("userAbout"));
								backInfo.put("userSkin", jsonObj.getString("userSkin"));
								backInfo.put("userStatus", jsonObj.getString("userStatus"));
								backInfo.put("userType", jsonObj.getString("userType"));
								backInfo.put("flowerCount", jsonObj.getString("flowerCount"));
								backInfo.put("viewCount", jsonObj.getString("viewCount"));
								backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
								backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
								backInfo.put("lastFlowerIp", jsonObj.getString("lastFlowerIp"));
								backInfo.put("lastFlowerTime", jsonObj.getString("lastFlowerTime"));
								backInfo.put("otherLoginKey", jsonObj.getString("otherLoginKey"));
								backInfo.put("createTime", jsonObj.getString("createTime"));															
							}
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					// The status forwarded is OtherError if parsing threw, otherwise the one
					// HttpBase delivered.
					icallback.callBack(code, backInfo);
				}
			});			
	}
	/// <summary>
    /// 添加
    /// </summary>
	public void Add(Map<String, String> parameter,final ICallBack icallback) {
		 // Creates a user from the caller's parameter map. The keys and values are posted as
		 // given; nothing here checks which keys are present.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/Add";
		 // The only method in this class that posts through postAndGetXmlSting_12s. Every other
		 // POST here uses postAndGetXmlSting.
		 base.postAndGetXmlSting_12s(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// The response text is stored unparsed under "isOK", and callers
							// interpret that string themselves. A null response makes toString
							// throw, which the catch turns into OtherError with an empty map.
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					// The map holds the single "isOK" key only on Success. On any other code it is
					// empty.
					icallback.callBack(code, backInfo);
				}
			});			
	}
	
	/// <summary>
    /// 更新用户日记密码
    /// </summary>
	public void UpdateDiaryPwd(Map<String, String> parameter,final ICallBack icallback) {
		 // Posts the parameter map to the UpdateDiaryPwd endpoint. The result has the same one-key
		 // shape as Add.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/UpdateDiaryPwd";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// The raw response string is kept as is. The service's text, not a
							// boolean, decides what success means to the caller.
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					icallback.callBack(code, backInfo);
				}
			});			
	}
	/// <summary>
    /// 重设日记密码
    /// </summary>
	public void ResetDiaryPwd(Map<String, String> parameter,final ICallBack icallback) {
		 // Posts to the ResetDiaryPwd endpoint. The handling is the same as UpdateDiaryPwd; only
		 // the endpoint differs.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/ResetDiaryPwd";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					// An empty map here comes with a non-Success code. Callers should test the
					// code before reading "isOK".
					icallback.callBack(code, backInfo);
				}
			});			
	}
	
	
	/// <summary>
    /// 更新用户
    /// </summary>
	public void Update1(Map<String, String> parameter,final ICallBack icallback) {
		 // Posts to the Update1 endpoint. Which user fields it changes is decided by the service
		 // and the keys in the map, not by this code.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/Update1";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// As in the other update calls, the body is passed on as a string
							// under "isOK" with no parsing.
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					icallback.callBack(code, backInfo);
				}
			});			
	}
	/// <summary>
    /// 更新用户
    /// </summary>
	public void Update2(Map<String, String> parameter,final ICallBack icallback) {
		 // Posts to the Update2 endpoint with the same request and response handling as Update1.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/Update2";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					icallback.callBack(code, backInfo);
				}
			});			
	}
	/// <summary>
    /// 更新用户
    /// </summary>
	public void Update3(Map<String, String> parameter,final ICallBack icallback) {
		 // Posts to the Update3 endpoint. It has the same one-key result and error handling as
		 // Update1 and Update2.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/Update3";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					icallback.callBack(code, backInfo);
				}
			});			
	}	
	/// <summary>
    /// 赠送鲜花
    /// </summary>
	public void SendFlower(Map<String, String> parameter,final ICallBack icallback) {
		 // The method is named SendFlower, but the request goes to the UpdateFlower endpoint.
		 // Anyone tracing server logs should look for that name.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/UpdateFlower";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// Stores the service's reply text under "isOK", as the other POST
							// methods do.
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					icallback.callBack(code, backInfo);
				}
			});			
	}
	
	/// <summary>
    /// 更新用户浏览数
    /// </summary>
	public void UpdateViewCount(Map<String, String> parameter,final ICallBack icallback) {
		 // Posts to the UpdateViewCount endpoint. The result is the same one-key "isOK" map, or an
		 // empty map on a non-Success code.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/UpdateViewCount";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	

				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					icallback.callBack(code, backInfo);
				}
			});			
	}
	/// <summary>
    /// 更新第三方关联
    /// </summary>
	public void UpdateOtherKeyAndType(Map<String, String> parameter,final ICallBack icallback) {
		 // Posts the parameter map to UpdateOtherKeyAndType. Its result has the same shape as the
		 // other update calls.
		 String url = "http://www.diary-app.example/AppServiceNew/User.asmx/UpdateOtherKeyAndType";
		 base.postAndGetXmlSting(url,parameter,new ICallBack() {	
				
				@Override
				public void callBack(int code, Object response) {
					Map<String, Object> backInfo = new HashMap<String, Object>();
					if (code == ErrorStatus.Success.value()) {	
						try {						
							// The reply string is kept unchanged. A null response becomes
							// OtherError through the catch below.
							String isOK = response.toString();
							backInfo.put("isOK", isOK);
						}
						catch (Exception e) {
							code = ErrorStatus.OtherError.value();
							e.printStackTrace();
						}
					}
					icallback.callBack(code, backInfo);
				}
			});			
	}
	/// <summary>
    /// 发送密码到邮箱
    /// </summary>
	public void SendPwdToEmail(Map<String, String> parameter,final ICallBack icallback) {
		// Posts to the SendPwdToEmail endpoint. This code does not check which recipient or user
		// fields the map carries.
		String url = "http://www.diary-app.example/AppServiceNew/User.asmx/SendPwdToEmail";
		base.postAndGetXmlSting(url,parameter,new ICallBack() {	
			
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {	
					try {						
						String isOK = response.toString();
						// The result is only the service's reply text under "isOK". Nothing here
						// confirms that an email was sent.
						backInfo.put("isOK", isOK);
					}
					catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// The last POST handler in the class. It forwards the code and map under the same
				// rules as the others.
				icallback.callBack(code, backInfo);
			}
		});		
	}
	
	/// <summary>
    /// 分页获取数据列表，过滤查询，且后台自动判断当前用户是否关注
    /// </summary>
	public void GetPageList_FindUsers(int pageIndex, int pageSize, String searchStr,String userId,final ICallBack icallback) {
		// Builds a paged search query by joining pageIndex, pageSize, searchStr and userId as
		// given. Each row of the JSON array becomes a map of five string fields.
		String url = "http://www.diary-app.example/AppServiceNew/User.asmx/GetList_Page_FindUsers?pageIndex="+pageIndex+"&pageSize="+pageSize+"&searchStr="+searchStr+"&userId="+userId;
		base.getXmlString(url,new ICallBack() {	
			
			@Override
			public void callBack(int code, Object response) {
				// The list starts empty. An empty list with Success means the service returned an
				// empty array; an empty list with another code means the request failed.
				List<Map<String, Object>> backList = new ArrayList<Map<String,Object>>();
				if (code == ErrorStatus.Success.value()) {	
					try {						
						// The response must be a JSON array. A body that is not an array throws
						// here, which sends an empty list with OtherError.
						JSONArray jsonArr=new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							// Rows are handled in order. If the third row lacks "picture", the
							// list keeps the first two maps and the caller gets OtherError.
							JSONObject jsonObj= jsonArr.getJSONObject(i);						
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("userNickName", jsonObj.getString("userNickName"));
							map.put("picture", jsonObj.getString("picture"));
							map.put("isAttent", jsonObj.getString("isAttent"));
							// allNumber is read from each row and copied into every map as
							// returned. It is not calculated here.
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
					}
					catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// The list goes to the caller whether it is complete, partial or empty. The code
				// says which case applies.
				icallback.callBack(code, backList);
			}
		});		
	}
	
	/// <summary>
    /// 分页获取数据列表，过滤查询
    /// </summary>
	public void GetPageList_FindUsersForAll(int pageIndex, int pageSize, String searchStr,final ICallBack icallback) {
		// Works like GetPageList_FindUsers but sends no userId. Each row carries userSign instead
		// of isAttent.
		String url = "http://www.diary-app.example/AppServiceNew/User.asmx/GetList_Page_FindUsersForAll?pageIndex="+pageIndex+"&pageSize="+pageSize+"&searchStr="+searchStr;
		base.getXmlString(url,new ICallBack() {	
			
			@Override
			public void callBack(int code, Object response) {
				List<Map<String, Object>> backList = new ArrayList<Map<String,Object>>();
				if (code == ErrorStatus.Success.value()) {	
					try {						
						// Parses the body as a JSON array of rows. Anything else ends in
						// OtherError with an empty list.
						JSONArray jsonArr=new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj= jsonArr.getJSONObject(i);						
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("userNickName", jsonObj.getString("userNickName"));
							map.put("userSign", jsonObj.getString("userSign"));
							map.put("picture", jsonObj.getString("picture"));
							// Any of these five keys missing from a row stops parsing at that row.
							// Earlier rows stay in the list and the code becomes OtherError.
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
					}
					catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// Forwards the list and code exactly as the other paged method does.
				icallback.callBack(code, backList);
			}
		});
	}
	
	/// <summary>
    /// 活跃用户
    /// </summary>
	public void GetPageList_ActivityUsers(int pageIndex, int pageSize, int topNumber,final ICallBack icallback) {
		// Sends pageIndex, pageSize and topNumber as query parameters. Rows are keyed by "userId"
		// rather than "id", so code that reads the other lists' "id" will not find it here.
		String url = "http://www.diary-app.example/AppServiceNew/User.asmx/GetActivityUsers?pageIndex="+pageIndex+"&pageSize="+pageSize+"&topNumber="+topNumber;
		base.getXmlString(url,new ICallBack() {	
			
			@Override
			public void callBack(int code, Object response) {
				List<Map<String, Object>> backList = new ArrayList<Map<String,Object>>();
				if (code == ErrorStatus.Success.value()) {	
					try {						
						// An empty array gives an empty list with Success. A body that is not an
						// array gives an empty list with OtherError.
						JSONArray jsonArr=new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj= jsonArr.getJSONObject(i);						
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userId", jsonObj.getString("userId"));
							map.put("userNickName", jsonObj.getString("userNickName"));
							map.put("picture", jsonObj.getString("picture"));
							// trendsType and trendsTime are copied as strings with no conversion.
							// Callers parse them if they need numbers or dates.
							map.put("trendsType", jsonObj.getString("trendsType"));
							map.put("trendsTime", jsonObj.getString("trendsTime"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
					}
					catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// Runs once per response, with a full, partial or empty list and the matching
				// code.
				icallback.callBack(code, backList);
			}
		});			
	}
}
