/*
 * Mirrors the JuziBook wrapper for the JuziWriter service, where records are keyed by byUser
 * instead of byBook. GET methods parse JSON into string-valued maps, and POST methods forward the
 * raw reply text under isOK. Every inner callback hands the caller a code and a result even after
 * a parsing error, switching the code to ErrorStatus.OtherError.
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

public class JuziWriter {
    /**
     * All requests from this instance go through this one HttpBase.
     */
    HttpBase base = new HttpBase();
    /**
     * Looks up one record by byUser and delivers a map, null for no record, or an empty map on a
     * non-Success code.
     */
    public void GetModel(String byUser ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziWriter.asmx/GetModel?byUser="+byUser;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<>();
                // Parsing happens only on Success; other codes reach the caller untouched.
                if(code == ErrorStatus.Success.value()){
                    try {
                        // the service answers with the text "null" when there is no record
                        if("null".equals(response.toString())){
                            // Null rather than an empty map marks "no record", so callers must
                            // check for null before reading.
                            backInfo = null;
                        }else {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            // Fourteen fields are copied as strings in this order, and there is no
                            // byBook key here. A missing key throws partway through and leaves the
                            // earlier keys in the delivered map.
                            backInfo.put("id", jsonObj.getString("id"));
                            backInfo.put("byUser", jsonObj.getString("byUser"));
                            backInfo.put("picture", jsonObj.getString("picture"));
                            backInfo.put("remark", jsonObj.getString("remark"));			
                            backInfo.put("isLock", jsonObj.getString("isLock"));
                            backInfo.put("editUserId", jsonObj.getString("editUserId"));
                            backInfo.put("createTime", jsonObj.getString("createTime"));
                            backInfo.put("status", jsonObj.getString("status"));
                            backInfo.put("zanCount", jsonObj.getString("zanCount"));
                            backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
                            backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
                            backInfo.put("viewCount", jsonObj.getString("viewCount"));
                            backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
                            backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
                        }
                    } catch (Exception e) {
                        // Changes only the code passed on below. A null response also lands here,
                        // through the NPE from toString.
                        code = ErrorStatus.OtherError.value();
                        e.printStackTrace();
                    }
                }
                // Called on every path, so the caller always gets exactly this one result from
                // this handler.
                icallback.callBack(code, backInfo);
            }
        });
    }
    /**
     * Requests one page of rows using pageIndex and pageSize as given.
     */
    public void GetList_Page(int pageIndex, int pageSize ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziWriter.asmx/GetList_Page?pageIndex="+pageIndex+"&pageSize="+pageSize;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                List<Map<String, Object>> backList = new ArrayList<>();
                if(code == ErrorStatus.Success.value()){
                    try {
                        // Text that is not a JSON array throws at once, leaving the list empty and
                        // the code OtherError.
                        JSONArray jsonArr = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String,Object> map = new HashMap<>();
                                map.put("id",jsonObj.getString("id"));
                                map.put("byUser",jsonObj.getString("byUser"));
                                map.put("picture",jsonObj.getString("picture"));
                                // Each row carries its own v_juziCount and allNumber strings.
                                map.put("v_juziCount",jsonObj.getString("v_juziCount"));
                                map.put("allNumber",jsonObj.getString("allNumber"));
                            backList.add(map);
                        }
                    } catch (Exception e) {
                        // Rows parsed before the failure are kept. If the third of four rows lacks
                        // id, the caller gets two maps with OtherError.
                        code = ErrorStatus.OtherError.value();
                        e.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }
    /**
     * Sends the caller's parameter map unchanged in a POST.
     */
    public void Zan(Map<String, String> parameter ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziWriter.asmx/Zan";
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object response) {
                Map<String, Object> backInfo = new HashMap<>();
                if(code == ErrorStatus.Success.value()){
                    try {
                        // The reply text is passed on as-is under isOK; any meaning is left to the
                        // caller.
                        String isOK = response.toString();
                        backInfo.put("isOK", isOK);
                    } catch (Exception e) {
                        // Reached, for example, when the response object is null.
                        code = ErrorStatus.OtherError.value();
                        e.printStackTrace();
                    }
                }
                icallback.callBack(code, backInfo);
            }
        });
    }
    /**
     * Same pattern as Zan against UpdateViewCount, with the reply text stored under isOK.
     */
    public void UpdateViewCount(Map<String, String> parameter ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziWriter.asmx/UpdateViewCount";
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
     * Same pattern for the Update endpoint. A non-Success code yields the original code with an
     * empty map.
     */
    public void Update(Map<String, String> parameter ,ICallBack icallback) {
        final String url = "http://www.textsite.example/AppServiceNew/JuziWriter.asmx/Update";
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
                // The caller is notified after both success and failure.
                icallback.callBack(code, backInfo);
            }
        });
    }
}
