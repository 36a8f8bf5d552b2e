/*
 * Adds and deletes collect records through posted parameter maps, and pages through one user's
 * collect records. Add and Delete return the response's string form under "isOK". The paging call
 * parses a JSON array and builds one map per element, choosing which fields to copy from that
 * element's collectType. Each result goes to the caller's callback with the status code, which
 * becomes OtherError if reading the response throws.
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

public class Collect {
	HttpBase base = new HttpBase();

	public Collect() {
	}

	/**
	 * The caller's parameter map is forwarded as-is. The returned map stays empty unless the
	 * request code is Success.
	 */
	public void Add(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Collect.asmx/Add";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

				if (code == ErrorStatus.Success.value()) {
					try {
						String isOK = response.toString();

						backInfo.put("isOK", isOK);
					} catch (Exception ex) {
						code = ErrorStatus.OtherError.value();
						ex.printStackTrace();
					} finally {

					}
				}

				icallback.callBack(code, backInfo);
			}
		});
	}

	/**
	 * Same shape as Add: the response's string form goes under "isOK", and a non-success code
	 * leaves the map empty.
	 */
	public void Delete(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Collect.asmx/Delete";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

				if (code == ErrorStatus.Success.value()) {
					try {
						String isOK = response.toString();

						backInfo.put("isOK", isOK);
					} catch (Exception ex) {
						code = ErrorStatus.OtherError.value();
						ex.printStackTrace();
					} finally {

					}
				}

				icallback.callBack(code, backInfo);
			}
		});
	}

	/**
	 * pageIndex, pageSize, userId and type are joined into the query string in that order. The
	 * result is a list of maps rather than a single map, so callers read it by position.
	 */
	public void GetList_Page_ByUser(int pageIndex, int pageSize, String userId, String type,
			final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Collect.asmx/GetList_Page_ByUser?pageIndex=" + pageIndex
				+ "&pageSize=" + pageSize + "&userId=" + userId + "&type=" + type;

		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();

				// The response must be a JSON array, or the JSONArray constructor throws and the
				// code becomes OtherError. If a later element fails, the maps added before it stay
				// in backList.
				if (code == ErrorStatus.Success.value()) {
					try {
						JSONArray jsonArr = new JSONArray(response.toString());
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);

							Map<String, Object> map = new HashMap<String, Object>();
							// Every case copies id, collectType, userId, cId, createTime and
							// allNumber, plus fields specific to its type. A collectType of "5",
							// for example, adds musicName, author, musicUrl, coverImg and
							// typeName, giving eleven keys in all. A missing collectType or field
							// throws.
							switch (jsonObj.getString("collectType")) {
							case "0":
								map.put("id", jsonObj.getString("id"));
								map.put("collectType", jsonObj.getString("collectType"));
								map.put("userId", jsonObj.getString("userId"));
								map.put("cId", jsonObj.getString("cId"));
								map.put("v_artTitle", jsonObj.getString("v_artTitle"));
								map.put("createTime", jsonObj.getString("createTime"));
								map.put("allNumber", jsonObj.getString("allNumber"));
								break;

							case "1":
								map.put("id", jsonObj.getString("id"));
								map.put("collectType", jsonObj.getString("collectType"));
								map.put("userId", jsonObj.getString("userId"));
								map.put("cId", jsonObj.getString("cId"));
								map.put("v_wenjiTitle", jsonObj.getString("v_wenjiTitle"));
								map.put("v_wenjiPic", jsonObj.getString("v_wenjiPic"));
								map.put("createTime", jsonObj.getString("createTime"));
								map.put("allNumber", jsonObj.getString("allNumber"));
								break;

							case "2":
								map.put("id", jsonObj.getString("id"));
								map.put("collectType", jsonObj.getString("collectType"));
								map.put("userId", jsonObj.getString("userId"));
								map.put("cId", jsonObj.getString("cId"));
								map.put("v_juzi_juziType", jsonObj.getString("v_juzi_juziType"));
								map.put("v_juzi_content", jsonObj.getString("v_juzi_content"));
								map.put("v_juzi_byUser", jsonObj.getString("v_juzi_byUser"));
								map.put("v_juzi_byBook", jsonObj.getString("v_juzi_byBook"));
								map.put("createTime", jsonObj.getString("createTime"));
								map.put("allNumber", jsonObj.getString("allNumber"));
								break;

							case "3":
								map.put("id", jsonObj.getString("id"));
								map.put("collectType", jsonObj.getString("collectType"));
								map.put("userId", jsonObj.getString("userId"));
								map.put("cId", jsonObj.getString("cId"));
								map.put("v_juziwriter_pic", jsonObj.getString("v_juziwriter_pic"));
								map.put("v_juziwriter_name", jsonObj.getString("v_juziwriter_name"));
								map.put("createTime", jsonObj.getString("createTime"));
								map.put("allNumber", jsonObj.getString("allNumber"));
								break;

							case "4":
								map.put("id", jsonObj.getString("id"));
								map.put("collectType", jsonObj.getString("collectType"));
								map.put("userId", jsonObj.getString("userId"));
								map.put("cId", jsonObj.getString("cId"));
								map.put("v_juzibook_pic", jsonObj.getString("v_juzibook_pic"));
								map.put("v_juzibook_name", jsonObj.getString("v_juzibook_name"));
								map.put("createTime", jsonObj.getString("createTime"));
								map.put("allNumber", jsonObj.getString("allNumber"));
								break;

							case "5":
								map.put("id", jsonObj.getString("id"));
								map.put("collectType", jsonObj.getString("collectType"));
								map.put("userId", jsonObj.getString("userId"));
								map.put("cId", jsonObj.getString("cId"));
								map.put("musicName", jsonObj.getString("musicName"));
								map.put("author", jsonObj.getString("author"));
								map.put("musicUrl", jsonObj.getString("musicUrl"));
								map.put("coverImg", jsonObj.getString("coverImg"));
								map.put("typeName", jsonObj.getString("typeName"));
								map.put("createTime", jsonObj.getString("createTime"));
								map.put("allNumber", jsonObj.getString("allNumber"));
								break;

							// An unknown collectType leaves the map empty, yet it is still added
							// below. On success the list therefore has one entry per array
							// element, and callers must handle maps with no keys.
							default:
								break;
							}

							backList.add(map);
						}

					} catch (Exception ex) {
						code = ErrorStatus.OtherError.value();
						ex.printStackTrace();
					} finally {

					}

				}

				// On a non-success code the list is empty and the original code is passed on.
				icallback.callBack(code, backList);
			}
		});
	}
}
