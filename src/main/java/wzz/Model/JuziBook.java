/*
 * Wraps calls to the remote JuziBook service. Each public method builds an endpoint address and
 * hands it to the shared HttpBase along with an inner ICallBack. That inner callback reshapes the
 * raw response, then passes a status code and a result to the caller's ICallBack. Reads use GET
 * and copy JSON into maps of string values; writes POST the caller's parameter map and forward the
 * response text unparsed. A parsing failure turns the code into ErrorStatus.OtherError, but the
 * caller is still called with whatever was built up to that point.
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

public class JuziBook {
    /**
     * A single HttpBase per instance, used by all five request methods.
     */
    HttpBase base = new HttpBase();
    /**
     * Fetches one record by byBook. The caller receives a filled map, null when the service
     * reports no record, or an empty map when the request code is not Success.
     */
    public void GetModel(String byBook ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziBook.asmx/GetModel?byBook="+byBook;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<>();
                // Only a Success code leads to parsing; any other code passes through unchanged
                // together with the empty map.
                if(code == ErrorStatus.Success.value()){
                    try {
                        // the service answers with the text "null" when there is no record
                        if("null".equals(response.toString())){
                            // Swapping the map for null lets callers tell "no record" apart from a
                            // failed request, which delivers an empty map. Callers must therefore
                            // null-check before reading keys.
                            backInfo = null;
                        }else {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            // Each field is read with getString, and a missing key throws. So a
                            // response lacking remark leaves only id, byBook, byUser and picture
                            // in the map, and the code becomes OtherError.
                            backInfo.put("id", jsonObj.getString("id"));
                            backInfo.put("byBook", jsonObj.getString("byBook"));
                            backInfo.put("byUser", jsonObj.getString("byUser"));
                            backInfo.put("picture", jsonObj.getString("picture"));
                            backInfo.put("remark", jsonObj.getString("remark"));			
                            backInfo.put("isLock", jsonObj.getString("isLock"));
                            backInfo.put("editUserId", jsonObj.getString("editUserId"));
                            backInfo.put("createTime", jsonObj.getString("createTime"));
                            backInfo.put("zanCount", jsonObj.getString("zanCount"));
                            backInfo.put("status", jsonObj.getString("status"));
                            backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
                            backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
                            backInfo.put("viewCount", jsonObj.getString("viewCount"));
                            backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
                            backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
                        }
                    } catch (Exception e) {
                        // Reassigning the parameter changes only the code handed on below. A null
                        // response object also ends up here, because response.toString() throws on
                        // it.
                        code = ErrorStatus.OtherError.value();
                        e.printStackTrace();
                    }
                }
                // Reached on every path, so the caller always hears back with a full map, a
                // partial map, an empty map or null.
                icallback.callBack(code, backInfo);
            }
        });
    }
    /**
     * Fetches one page of rows. pageIndex and pageSize go into the query string as given, with no
     * range check here.
     */
    public void GetList_Page(int pageIndex, int pageSize ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziBook.asmx/GetList_Page?pageIndex="+pageIndex+"&pageSize="+pageSize;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                List<Map<String, Object>> backList = new ArrayList<>();
                if(code == ErrorStatus.Success.value()){
                    try {
                        // The body must parse as a JSON array. Any other text throws before a
                        // single row is read, giving an empty list with OtherError.
                        JSONArray jsonArr = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            // A fresh map per row, so rows never share state.
                            Map<String,Object> map = new HashMap<>();
                                map.put("id",jsonObj.getString("id"));
                                map.put("byBook",jsonObj.getString("byBook"));
                                map.put("byUser",jsonObj.getString("byUser"));
                                map.put("picture",jsonObj.getString("picture"));
                                // v_juziCount and allNumber are read per row as strings, like the
                                // other fields.
                                map.put("v_juziCount",jsonObj.getString("v_juziCount"));
                                map.put("allNumber",jsonObj.getString("allNumber"));
                            backList.add(map);
                        }
                    } catch (Exception e) {
                        // Rows already added stay in the list. For a three-element array whose
                        // second element lacks picture, the caller gets one map and OtherError.
                        code = ErrorStatus.OtherError.value();
                        e.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }
    /**
     * Posts the caller's parameter map as it is; nothing here checks which keys are present.
     */
    public void Zan(Map<String, String> parameter ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziBook.asmx/Zan";
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<>();
                if(code == ErrorStatus.Success.value()){
                    try {
                        // The response text is forwarded unparsed under isOK, so the caller has to
                        // compare that text itself.
                        String isOK = response.toString();
                        backInfo.put("isOK", isOK);
                    } catch (Exception e) {
                        // For example when the response object is null and toString throws.
                        code = ErrorStatus.OtherError.value();
                        e.printStackTrace();
                    }
                }
                icallback.callBack(code, backInfo);
            }
        });
    }
    /**
     * Same flow as Zan against the UpdateViewCount endpoint: POST the parameters and forward the
     * reply text under isOK.
     */
    public void UpdateViewCount(Map<String, String> parameter ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziBook.asmx/UpdateViewCount";
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<>();
                if(code == ErrorStatus.Success.value()){
                    try {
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
    /**
     * Same flow again for the Update endpoint. On a non-Success code the caller gets the original
     * code and an empty map.
     */
    public void Update(Map<String, String> parameter ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziBook.asmx/Update";
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<>();
                if(code == ErrorStatus.Success.value()){
                    try {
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
