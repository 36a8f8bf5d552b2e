/*
 * Wraps the Article web-service endpoints for the app and turns their replies into plain Java maps
 * and lists. Each public method builds a request URL, or takes a POST parameter map, and passes it
 * to the shared HttpBase field together with an anonymous ICallBack. String query values go
 * through encodeParam. When the status code is Success, the inner callback parses the JSON or text
 * reply into HashMaps and ArrayLists; on any other code it skips parsing. It then calls the
 * caller's ICallBack once with the code, or with OtherError if parsing threw. The container's
 * shape is fixed per method: a map of named lists, a list of row maps, or one flat map.
 */
package wzz.Model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

/**
 * Every endpoint method returns void, and results arrive only through the ICallBack argument. The
 * caller must treat the code as the deciding signal: a non-success code comes with an empty
 * container, never null. The only field is the HttpBase instance, so one Article can be reused for
 * many calls.
 */
public class Article {

	/**
	 * One HttpBase is created per Article and shared by every request method of that instance. It
	 * has package-private access, so other classes in wzz.Model can also reach it.
	 */
	HttpBase base = new HttpBase();
	
	/**
	 * Percent-encodes a query value as UTF-8 with URLEncoder, so spaces, ampersands and non-ASCII
	 * text cannot split or corrupt the query string. For example, "a b&c" becomes "a+b%26c". A
	 * null value is returned unchanged as null instead of being encoded.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this branch is not expected to run.
			// Wrapping the exception in an unchecked one keeps the checked exception out of every
			// caller's signature.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Fetches the whole home-screen payload in one GET and delivers a map with fourteen keys.
	 * Thirteen hold converted lists or the notice map, and feelRecordCount holds an Integer. Every
	 * section is required: if any array or object key is missing, a getJSON call throws, the map
	 * stays empty, and the caller gets OtherError.
	 */
	public void GetAppMainAll(ICallBack icallback) {
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetAppMainAll";
		// The inner callback's code parameter is reassigned on failure. That change is local to
		// this invocation and only affects the value forwarded to icallback.
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				// The map is created before the status check, so the caller receives an empty map
				// rather than null when the request failed or parsing threw.
				Map<String, Object> backMap = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// The reply text must be a JSON object. Any other text makes the
						// JSONObject constructor throw, which lands in the catch below. A null
						// response throws there too, through toString.
						JSONObject jsonObjAll = new JSONObject(response.toString());
						//1.分别获取json数组
						JSONArray listTopBanner_json = jsonObjAll.getJSONArray("listTopBanner");
						// top1Notice is read as an object, not an array. The server must send it
						// even when there is no notice, because getJSONObject throws on a missing
						// key.
						JSONObject top1Notice_json = jsonObjAll.getJSONObject("top1Notice");
						JSONArray listArtNew_json = jsonObjAll.getJSONArray("listArtNew");
						JSONArray listArtRand_json = jsonObjAll.getJSONArray("listArtRand");
						JSONArray listWZ1_json = jsonObjAll.getJSONArray("listWZ1");
						JSONArray listWZ2_json = jsonObjAll.getJSONArray("listWZ2");
						JSONArray listWZ3_json = jsonObjAll.getJSONArray("listWZ3");
						JSONArray listWZ4_json = jsonObjAll.getJSONArray("listWZ4");
						JSONArray listWZ5_json = jsonObjAll.getJSONArray("listWZ5");
						JSONArray listWZ6_json = jsonObjAll.getJSONArray("listWZ6");
						JSONArray listJzRand_json = jsonObjAll.getJSONArray("listJzRand");
						JSONArray listJzNew_json = jsonObjAll.getJSONArray("listJzNew");
						JSONArray listFeelFirstPage_json = jsonObjAll.getJSONArray("listFeelFirstPage");		
						// getInt returns a primitive int, which is autoboxed into the result map
						// as an Integer. Every other value in this result is a String, a list or a
						// map.
						int feelRecordCount = jsonObjAll.getInt("feelRecordCount");
						//2.将json转成List<Map>
						List<Map<String, Object>> listTopBanner = new ArrayList<Map<String, Object>>();
						// Banner rows keep only id and title. Any other fields in the JSON rows
						// are dropped, and row order follows the server's array.
						for (int i = 0; i < listTopBanner_json.length(); i++) {
							JSONObject jsonObj = listTopBanner_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							listTopBanner.add(map);
						}
						Map<String, Object> top1Notice = new HashMap<String, Object>();
						// A notice object without an id means there is no notice. top1Notice is
						// then stored as a null value under its key, which HashMap allows.
						// Consumers must null-check it instead of testing for an empty map.
						if(top1Notice_json.has("id")){
							top1Notice.put("id", top1Notice_json.getString("id"));
							top1Notice.put("title", top1Notice_json.getString("title"));
						}else{
							top1Notice = null;
						}
						// Newest and random article rows are reduced to id and title, the same
						// shape as the banner rows.
						List<Map<String, Object>> listArtNew = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listArtNew_json.length(); i++) {
							JSONObject jsonObj = listArtNew_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							listArtNew.add(map);
						}
						List<Map<String, Object>> listArtRand = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listArtRand_json.length(); i++) {
							JSONObject jsonObj = listArtRand_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							listArtRand.add(map);
						}
						// WZ rows add artType and copy the JSON field typename into the key
						// v_typename. GetModel and GetList_ByParentType also produce a v_typename
						// key, so rows from all these sources share the same key.
						List<Map<String, Object>> listWZ1 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ1_json.length(); i++) {
							JSONObject jsonObj = listWZ1_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));
							listWZ1.add(map);
						}
						// listWZ2 through listWZ6 repeat the listWZ1 conversion exactly; only the
						// source array and target list change.
						List<Map<String, Object>> listWZ2 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ2_json.length(); i++) {
							JSONObject jsonObj = listWZ2_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));
							listWZ2.add(map);
						}
						List<Map<String, Object>> listWZ3 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ3_json.length(); i++) {
							JSONObject jsonObj = listWZ3_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));
							listWZ3.add(map);
						}
						List<Map<String, Object>> listWZ4 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ4_json.length(); i++) {
							JSONObject jsonObj = listWZ4_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));							
							listWZ4.add(map);
						}
						List<Map<String, Object>> listWZ5 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ5_json.length(); i++) {
							JSONObject jsonObj = listWZ5_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));							
							listWZ5.add(map);
						}
						List<Map<String, Object>> listWZ6 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ6_json.length(); i++) {
							JSONObject jsonObj = listWZ6_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));							
							listWZ6.add(map);
						}	
						// Jz rows carry id, juziType and content. There is no title key in these
						// rows, unlike the article lists.
						List<Map<String, Object>> listJzRand = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listJzRand_json.length(); i++) {
							JSONObject jsonObj = listJzRand_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("juziType", jsonObj.getString("juziType"));
							map.put("content", jsonObj.getString("content"));							
							listJzRand.add(map);
						}
						List<Map<String, Object>> listJzNew = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listJzNew_json.length(); i++) {
							JSONObject jsonObj = listJzNew_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("juziType", jsonObj.getString("juziType"));
							map.put("content", jsonObj.getString("content"));	
							listJzNew.add(map);
						}	
						// Feel rows copy seven fields under their JSON names. They rename userName
						// and userNickName to v_userName and v_userNickName, so consumers must use
						// the prefixed keys.
						List<Map<String, Object>> listFeelFirstPage = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listFeelFirstPage_json.length(); i++) {
							JSONObject jsonObj = listFeelFirstPage_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("userId", jsonObj.getString("userId"));
							map.put("visitorName", jsonObj.getString("visitorName"));
							map.put("pback", jsonObj.getString("pback"));	
							map.put("showImg", jsonObj.getString("showImg"));
							map.put("content", jsonObj.getString("content"));	
							map.put("createTime", jsonObj.getString("createTime"));	
							map.put("v_userName", jsonObj.getString("userName"));	
							map.put("v_userNickName", jsonObj.getString("userNickName"));	
							listFeelFirstPage.add(map);
						}						
						//3.放入返回结果
						backMap.put("listTopBanner", listTopBanner);
						backMap.put("top1Notice", top1Notice);
						backMap.put("listArtNew", listArtNew);
						backMap.put("listArtRand", listArtRand);
						backMap.put("listWZ1", listWZ1);
						backMap.put("listWZ2", listWZ2);
						backMap.put("listWZ3", listWZ3);
						backMap.put("listWZ4", listWZ4);
						backMap.put("listWZ5", listWZ5);
						backMap.put("listWZ6", listWZ6);
						backMap.put("listJzRand", listJzRand);
						backMap.put("listJzNew", listJzNew);
						backMap.put("listFeelFirstPage", listFeelFirstPage);
						backMap.put("feelRecordCount", feelRecordCount);
						
					} catch (Exception e) {
						// Any exception is reported as OtherError, including a missing key, a JSON
						// value of the wrong type, or a null response. The stack trace is printed
						// and the exception is not rethrown.
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// This call sits outside the if, so the caller is called back for success, for a
				// failed request and for a parse failure alike.
				icallback.callBack(code, backMap);
			}
		});
	}
	
	/**
	 * Loads only the top of the home screen: banner, notice, newest and random article lists. The
	 * result map has four keys, and each row is reduced to id and title. Any missing section turns
	 * the whole result into an empty map with OtherError.
	 */
	public void GetAppMainIndex(ICallBack icallback) {
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetAppMainIndex";
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				Map<String, Object> backMap = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						JSONObject jsonObjAll = new JSONObject(response.toString());
						//1.分别获取json数组
						JSONArray listTopBanner_json = jsonObjAll.getJSONArray("listTopBanner");
						// As in GetAppMainAll, the notice must be present as an object even when
						// it is empty; otherwise the call fails.
						JSONObject top1Notice_json = jsonObjAll.getJSONObject("top1Notice");
						JSONArray listArtNew_json = jsonObjAll.getJSONArray("listArtNew");
						JSONArray listArtRand_json = jsonObjAll.getJSONArray("listArtRand");
						//2.将json转成List<Map>
						List<Map<String, Object>> listTopBanner = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listTopBanner_json.length(); i++) {
							JSONObject jsonObj = listTopBanner_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							listTopBanner.add(map);
						}
						Map<String, Object> top1Notice = new HashMap<String, Object>();
						// The same null rule applies as in GetAppMainAll: an object without an id
						// leaves a null value under top1Notice.
						if(top1Notice_json.has("id")){
							top1Notice.put("id", top1Notice_json.getString("id"));
							top1Notice.put("title", top1Notice_json.getString("title"));
						}else{
							top1Notice = null;
						}
						List<Map<String, Object>> listArtNew = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listArtNew_json.length(); i++) {
							JSONObject jsonObj = listArtNew_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							listArtNew.add(map);
						}
						List<Map<String, Object>> listArtRand = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listArtRand_json.length(); i++) {
							JSONObject jsonObj = listArtRand_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							listArtRand.add(map);
						}	
						//3.放入返回结果
						backMap.put("listTopBanner", listTopBanner);
						backMap.put("top1Notice", top1Notice);
						backMap.put("listArtNew", listArtNew);
						backMap.put("listArtRand", listArtRand);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// The caller is always called back, with either the original code or OtherError.
				icallback.callBack(code, backMap);
			}
		});
	}
	/**
	 * Loads only the six WZ groups. The keys listWZ1 to listWZ6 and the row shape match those
	 * GetAppMainAll builds, so a caller can treat the two results' WZ lists alike.
	 */
	public void GetAppMainWZ(ICallBack icallback) {
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetAppMainWZ";
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				Map<String, Object> backMap = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						JSONObject jsonObjAll = new JSONObject(response.toString());
						//1.分别获取json数组
						JSONArray listWZ1_json = jsonObjAll.getJSONArray("listWZ1");
						JSONArray listWZ2_json = jsonObjAll.getJSONArray("listWZ2");
						JSONArray listWZ3_json = jsonObjAll.getJSONArray("listWZ3");
						JSONArray listWZ4_json = jsonObjAll.getJSONArray("listWZ4");
						JSONArray listWZ5_json = jsonObjAll.getJSONArray("listWZ5");
						JSONArray listWZ6_json = jsonObjAll.getJSONArray("listWZ6");
						//2.将json转成List<Map>
						List<Map<String, Object>> listWZ1 = new ArrayList<Map<String, Object>>();
						// Each row keeps id, title and artType and maps JSON typename to
						// v_typename. Nothing here sorts or removes duplicate rows.
						for (int i = 0; i < listWZ1_json.length(); i++) {
							JSONObject jsonObj = listWZ1_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));
							listWZ1.add(map);
						}
						List<Map<String, Object>> listWZ2 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ2_json.length(); i++) {
							JSONObject jsonObj = listWZ2_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));
							listWZ2.add(map);
						}
						List<Map<String, Object>> listWZ3 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ3_json.length(); i++) {
							JSONObject jsonObj = listWZ3_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));
							listWZ3.add(map);
						}
						List<Map<String, Object>> listWZ4 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ4_json.length(); i++) {
							JSONObject jsonObj = listWZ4_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));							
							listWZ4.add(map);
						}
						List<Map<String, Object>> listWZ5 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ5_json.length(); i++) {
							JSONObject jsonObj = listWZ5_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));							
							listWZ5.add(map);
						}
						List<Map<String, Object>> listWZ6 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listWZ6_json.length(); i++) {
							JSONObject jsonObj = listWZ6_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("typename"));							
							listWZ6.add(map);
						}	

						//3.放入返回结果
						backMap.put("listWZ1", listWZ1);
						backMap.put("listWZ2", listWZ2);
						backMap.put("listWZ3", listWZ3);
						backMap.put("listWZ4", listWZ4);
						backMap.put("listWZ5", listWZ5);
						backMap.put("listWZ6", listWZ6);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// The caller receives the map and the code, which becomes OtherError when parsing
				// failed.
				icallback.callBack(code, backMap);
			}
		});
	}
	/**
	 * Loads only the two Jz lists, keeping id, juziType and content in each row. Failure handling
	 * matches the other home-screen calls: an empty map with OtherError when any key is missing.
	 */
	public void GetAppMainJZ(ICallBack icallback) {
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetAppMainJZ";
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				Map<String, Object> backMap = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						JSONObject jsonObjAll = new JSONObject(response.toString());
						//1.分别获取json数组						
						JSONArray listJzRand_json = jsonObjAll.getJSONArray("listJzRand");
						JSONArray listJzNew_json = jsonObjAll.getJSONArray("listJzNew");
						//2.将json转成List<Map>
						List<Map<String, Object>> listJzRand = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listJzRand_json.length(); i++) {
							JSONObject jsonObj = listJzRand_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("juziType", jsonObj.getString("juziType"));
							map.put("content", jsonObj.getString("content"));							
							listJzRand.add(map);
						}
						List<Map<String, Object>> listJzNew = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listJzNew_json.length(); i++) {
							JSONObject jsonObj = listJzNew_json.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("juziType", jsonObj.getString("juziType"));
							map.put("content", jsonObj.getString("content"));	
							listJzNew.add(map);
						}	
						//3.放入返回结果
						backMap.put("listJzRand", listJzRand);
						backMap.put("listJzNew", listJzNew);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// This call is reached on every path through the callback.
				icallback.callBack(code, backMap);
			}
		});
	}
	
	/*
	 * 首页-最新文章-随机文章
	 * */
	public void GetList_NewAndRand(int topnumber1,int topnumber2,ICallBack icallback) {
		// Two counts go into one query string; integers need no encoding. With topnumber1 = 5 and
		// topnumber2 = 8, the path ends with GetList_NewAndRand?topNumber1=5&topnumber2=8.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_NewAndRand?topNumber1=" + topnumber1+"&topnumber2="+topnumber2;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				Map<String, Object> backMap = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						JSONObject jsonObjAll = new JSONObject(response.toString());
						// The reply must be an object holding arrays data1 and data2. Both lists
						// are returned under the same keys, with rows reduced to id and title.
						JSONArray jsonArr1 = jsonObjAll.getJSONArray("data1");
						JSONArray jsonArr2 = jsonObjAll.getJSONArray("data2");
						
						List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr1.length(); i++) {
							JSONObject jsonObj = jsonArr1.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							list1.add(map);
						}
						List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr2.length(); i++) {
							JSONObject jsonObj = jsonArr2.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							list2.add(map);
						}
						// Both lists are set only after both arrays have been converted.
						backMap.put("data1", list1);
						backMap.put("data2", list2);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backMap);
			}
		});
	}
	/*
	 * 首页-最新文章
	 * */
	public void GetList_New(int topnumber,ICallBack icallback) {
		// With topnumber = 10, the request path ends with GetList_New?topNumber=10.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_New?topNumber=" + topnumber;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// This endpoint replies with a bare JSON array rather than an object, so
						// the text is parsed directly as a JSONArray.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							// Rows are added as they are parsed. If a later row lacks id or title,
							// the caller gets OtherError together with the rows added before the
							// failing one.
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// The list is never null: it is empty on a failed request and possibly partial on
				// a parse failure.
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 首页-热门
	 * */
	public void GetList_Hot(int topnumber,ICallBack icallback) {
		// Uses the same request form, reply shape and row shape as GetList_New; only the endpoint
		// differs. The result is a list of id/title maps.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Hot?topNumber=" + topnumber;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// A reply that is a JSON object instead of an array throws here and is
						// reported as OtherError.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 首页-随机
	 * */
	public void GetList_Rand(int topnumber,ICallBack icallback) {
		// Also uses the GetList_New pattern: a top count in the query and a bare array of id/title
		// rows in the reply.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Rand?topNumber=" + topnumber;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// Rows are appended in reply order, and any row missing a key stops the
						// loop.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	/*
	 * 相关文章
	 * */
	public void GetList_Rand_About(int topnumber,int artId,String artType,ICallBack icallback) {
		// artId is appended as a number and artType goes through encodeParam. For example,
		// topnumber 6, artId 42 and artType "a b" give ?topNumber=6&artId=42&artType=a+b.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Rand_About?topNumber=" + topnumber+"&artId="+artId+"&artType="+encodeParam(artType);
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// The reply is a bare array, and each row is reduced to id and title.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	
	/*
	 * 首页-头部文章
	 * */
	public void GetList_IndexTop(int topnumber,ICallBack icallback) {
		// Follows the GetList_New pattern for this endpoint; the result is a list of id/title
		// maps.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_IndexTop?topNumber=" + topnumber;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// As with the other list calls, a parse failure can leave some rows in
						// backList alongside OtherError.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 首页某一组文章（按父类型）
	 * */
	public void GetList_ByParentType(String parentType,int topnumber,ICallBack icallback) {
		// parentType is encoded before it is appended after the count. Here v_typename is read
		// from a JSON field already named v_typename, unlike the WZ lists, whose JSON field is
		// typename.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_ByParentType?topNumber=" + topnumber+"&parentType="+encodeParam(parentType);
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// Each row keeps id, title, artType and v_typename as Strings.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 所有首页六组文章
	 * */
	public void GetList_ByParentTypeAll(int topnumber,ICallBack icallback) {
		// Requests six groups in one reply, data1 to data6. Each group is converted like the
		// GetList_ByParentType rows, and the result keys mirror the JSON keys.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_ByParentTypeAll?topNumber=" + topnumber;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				Map<String, Object> backMap = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						JSONObject jsonObjAll = new JSONObject(response.toString());
						
						// All six arrays are fetched first, so a missing one fails the call before
						// any row is converted.
						JSONArray jsonArr1 = jsonObjAll.getJSONArray("data1");
						JSONArray jsonArr2 = jsonObjAll.getJSONArray("data2");
						JSONArray jsonArr3 = jsonObjAll.getJSONArray("data3");
						JSONArray jsonArr4 = jsonObjAll.getJSONArray("data4");
						JSONArray jsonArr5 = jsonObjAll.getJSONArray("data5");
						JSONArray jsonArr6 = jsonObjAll.getJSONArray("data6");
						
						List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr1.length(); i++) {
							JSONObject jsonObj = jsonArr1.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							list1.add(map);
						}
						List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr2.length(); i++) {
							JSONObject jsonObj = jsonArr2.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							list2.add(map);
						}List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr3.length(); i++) {
							JSONObject jsonObj = jsonArr3.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							list3.add(map);
						}
						List<Map<String, Object>> list4 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr4.length(); i++) {
							JSONObject jsonObj = jsonArr4.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							list4.add(map);
						}List<Map<String, Object>> list5 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr5.length(); i++) {
							JSONObject jsonObj = jsonArr5.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							list5.add(map);
						}
						List<Map<String, Object>> list6 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArr6.length(); i++) {
							JSONObject jsonObj = jsonArr6.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artType", jsonObj.getString("artType"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							list6.add(map);
						}
						
						// The six lists are stored together only after every group has converted.
						backMap.put("data1", list1);
						backMap.put("data2", list2);
						backMap.put("data3", list3);
						backMap.put("data4", list4);
						backMap.put("data5", list5);
						backMap.put("data6", list6);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// On failure the map is empty and the code is OtherError.
				icallback.callBack(code, backMap);
			}
		});
	}
	
		/*
	 * 数据实体（文章详细内容）
	 * */
	public void GetModel(int id,ICallBack icallback) {
		// Fetches one article by numeric id and returns it as a flat map of 23 String values. With
		// id 42, the path ends with GetModel?id=42.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetModel?id=" + id;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                
                if (code == ErrorStatus.Success.value()) {					
					try {
						// The reply is a single JSON object rather than an array, and every field
						// is stored as a String. Callers parse counts or times themselves.
						JSONObject jsonObj = new JSONObject(response.toString());
			            // Keys are added one at a time. A field missing part-way leaves the
			            // earlier keys in backInfo when the caller receives OtherError, so check
			            // the code before reading the map.
			            backInfo.put("id", jsonObj.getString("id"));
			            backInfo.put("title", jsonObj.getString("title"));
			            backInfo.put("artType", jsonObj.getString("artType"));
			            backInfo.put("content", jsonObj.getString("content"));
			            backInfo.put("userId", jsonObj.getString("userId"));
			            backInfo.put("wenjiId", jsonObj.getString("wenjiId"));
			            backInfo.put("musicId", jsonObj.getString("musicId"));
			            backInfo.put("skin", jsonObj.getString("skin"));    
			            backInfo.put("pictures", jsonObj.getString("pictures"));
			            backInfo.put("createTime", jsonObj.getString("createTime"));
			            backInfo.put("artStatus", jsonObj.getString("artStatus"));
			            backInfo.put("viewCount", jsonObj.getString("viewCount"));
			            backInfo.put("zanCount", jsonObj.getString("zanCount"));
			            backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
			            backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
			            backInfo.put("lastViewRemark", jsonObj.getString("lastViewRemark"));
			            backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
			            backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
			            backInfo.put("v_userName", jsonObj.getString("v_userName"));
			            backInfo.put("v_userNickName", jsonObj.getString("v_userNickName"));
			            backInfo.put("v_picture", jsonObj.getString("v_picture"));
			            backInfo.put("v_disCount", jsonObj.getString("v_disCount"));
			            backInfo.put("v_typename", jsonObj.getString("v_typename"));
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				// The map is empty on a failed request and possibly partial after a parse failure.
				icallback.callBack(code, backInfo);
			}
		});
	}

	
	
	
	/*
	 * 列表（分页）
	 * */
	public void GetList_ByType_Page(int pageIndex,int pageSize,String artType,ICallBack icallback) {
		// pageIndex and pageSize go into the query as given, and artType is encoded. For example,
		// 2, 20 and "x" give ?pageIndex=2&pageSize=20&artType=x.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_ByType_Page?pageIndex=" + pageIndex+"&pageSize="+pageSize+"&artType="+encodeParam(artType);
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							// allNumber is copied onto each row from that row's own JSON field and
							// stays a String.
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 列表（分页）
	 * */
	public void GetList_ByWenjiId_Page(int pageIndex,int pageSize,int wenjiId,ICallBack icallback) {
		// wenjiId is an int, so the whole query is built without encodeParam. The row shape
		// matches GetList_ByType_Page: id, title and allNumber.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_ByWenjiId_Page?pageIndex=" + pageIndex+"&pageSize="+pageSize+"&wenjiId="+wenjiId;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// A non-array reply throws here, and the caller gets an empty list with
						// OtherError.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 获得总数量（分页）
	 * */
	public void GetList_ByType_Page_AllNumber(String artType,ICallBack icallback) {
		// Only artType is sent, encoded. Unlike the list calls, the reply is not parsed as JSON.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_ByType_Page_AllNumber?artType="+encodeParam(artType);
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<String, Object>();				
				
                
                if (code == ErrorStatus.Success.value()) {					
					try {
						// The reply body is stored verbatim under count as text, not converted to
						// a number. A null response reaches the catch through toString.
						backInfo.put("count", response.toString());						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
	/*
	 * 数据列表（分页）_搜索
	 * */
	public void GetArtList_Page_Search(int pageIndex,int pageSize,String searchStr,ICallBack icallback) {
		// The Java method name differs from the endpoint name GetList_Page_Search. searchStr is
		// encoded, so a search text like "a&b" is sent as a%26b and cannot add another query
		// parameter.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Page_Search?pageIndex=" + pageIndex+"&pageSize="+pageSize+"&searchStr="+encodeParam(searchStr);
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// Rows carry id, title and allNumber, the same shape as the other paged
						// article lists.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	
	/*
	 * 数据列表（分页）_按照最新排序
	 * */
	public void GetArtList_Page_New(int pageIndex,int pageSize,ICallBack icallback) {
		// Paged list without a filter, sending only pageIndex and pageSize. The row shape is id,
		// title and allNumber.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Page_New?pageIndex=" + pageIndex+"&pageSize="+pageSize;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// Rows are kept in the order of the reply array.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 数据列表（分页）_按照最热排序
	 * */
	public void GetArtList_Page_Hot(int pageIndex,int pageSize,ICallBack icallback) {
		// Same query and row shape as GetArtList_Page_New; only the endpoint differs.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Page_Hot?pageIndex=" + pageIndex+"&pageSize="+pageSize;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// A missing allNumber in any row fails the call with OtherError, keeping
						// the rows added before it.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 数据列表（分页）_推荐
	 * */
	public void GetArtList_Page_Push(int pageIndex,int pageSize,ICallBack icallback) {
		// Same query and row shape as GetArtList_Page_New, sent to the GetList_Page_Push endpoint.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Page_Push?pageIndex=" + pageIndex+"&pageSize="+pageSize;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// The reply must be a bare JSON array.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 数据列表（分页）_按用户空间
	 * */
	public void GetArtList_Page_ByZone(int pageIndex,int pageSize,String userId,ICallBack icallback) {
		// userId is a String here and is encoded, unlike the numeric ids used elsewhere. With
		// pageIndex 1, pageSize 10 and userId "u1", the path ends with
		// ?pageIndex=1&pageSize=10&userId=u1.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Page_ByZone?pageIndex=" + pageIndex+"&pageSize="+pageSize+"&userId="+encodeParam(userId);
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							// Zone rows add artStatus, viewCount, v_typename and createTime to id,
							// title and allNumber, all stored as Strings.
							map.put("artStatus", jsonObj.getString("artStatus"));
							map.put("viewCount", jsonObj.getString("viewCount"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							map.put("createTime", jsonObj.getString("createTime"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 数据列表（分页）_按用户，含文章状态
	 * */
	public void GetArtList_Page_ByUser(int pageIndex,int pageSize,String userId,ICallBack icallback) {
		// Same query form and seven-field row shape as GetArtList_Page_ByZone; only the endpoint
		// differs.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/GetList_Page_ByUser?pageIndex=" + pageIndex+"&pageSize="+pageSize+"&userId="+encodeParam(userId);
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
				if (code == ErrorStatus.Success.value()) {					
					try {
						// Rows are appended in reply order, and a missing field stops conversion
						// with OtherError.
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonObj.getString("id"));
							map.put("title", jsonObj.getString("title"));
							map.put("artStatus", jsonObj.getString("artStatus"));
							map.put("viewCount", jsonObj.getString("viewCount"));
							map.put("v_typename", jsonObj.getString("v_typename"));
							map.put("createTime", jsonObj.getString("createTime"));
							map.put("allNumber", jsonObj.getString("allNumber"));
							backList.add(map);
						}
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backList);
			}
		});
	}
	
	/*
	 * 文章点赞
	 * */
	public void Zan(Map<String,String> parameter,ICallBack icallback) {
		// Sends a POST instead of a GET: parameter is passed through to postAndGetXmlSting
		// unchanged. The caller must supply every field the Zan endpoint expects, because this
		// method adds none.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/Zan";
		base.postAndGetXmlSting(url,parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {						
						// The reply text is kept raw under isOK, and its value is not checked
						// here. Interpreting it is left to the caller.
						String isOK = response.toString();
						backInfo.put("isOK", isOK);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
	/*
	 * 文章浏览数+1
	 * */
	public void UpdateViewCount(Map<String,String> parameter,ICallBack icallback) {
		// A POST with the caller's parameter map; the reply handling is identical to Zan.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/UpdateViewCount";
		base.postAndGetXmlSting(url,parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {						
						// On a success code, the raw reply text becomes the isOK value.
						String isOK = response.toString();
						backInfo.put("isOK", isOK);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
	/*
	 * 添加新数据
	 * */
	public void Add(Map<String,String> parameter,ICallBack icallback) {
		// Add is the only method in this class that uses postAndGetXmlSting_10s instead of
		// postAndGetXmlSting. Its result handling is the same as the other POST calls.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/Add";
		base.postAndGetXmlSting_10s(url,parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {						
						// The raw reply text is stored unparsed under isOK, as in the other POST
						// calls.
						String isOK = response.toString();
						backInfo.put("isOK", isOK);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
	/*
	 * 更新数据
	 * */
	public void Update(Map<String,String> parameter,ICallBack icallback) {
		// A POST with the caller's parameter map passed through unchanged. The result is a map
		// whose isOK holds the raw reply on success.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/Update";
		base.postAndGetXmlSting(url,parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {						
						// A failed request leaves backInfo empty, so a missing isOK means the code
						// is not Success.
						String isOK = response.toString();
						backInfo.put("isOK", isOK);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
	/*
	 * 删除数据 
	 * */
	public void Delete(Map<String,String> parameter,ICallBack icallback) {
		// A POST with the caller's parameter map passed through unchanged; the reply handling is
		// identical to Update.
		String url = "http://www.writing-app.example/AppServiceNew/"
				+ "Article.asmx/Delete";
		base.postAndGetXmlSting(url,parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {					
					try {						
						// The reply text is stored as it arrived; whether it signals success is
						// decided by the caller.
						String isOK = response.toString();
						backInfo.put("isOK", isOK);
						
					} catch (Exception e) {
						code = ErrorStatus.OtherError.value();
						e.printStackTrace();
					}
				}
				icallback.callBack(code, backInfo);
			}
		});
	}
	
}
