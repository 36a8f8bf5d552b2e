/*
 * Wraps four remote Feel service calls: two paged list queries, an add and a delete. Each call
 * builds a request, hands it to the shared HttpBase field and turns the raw reply into plain maps
 * before passing it on. Every call reports back through the caller's ICallBack with a status code
 * and a result object. The list queries return a List of maps, and add and delete return a map
 * with an isOK entry. When the transport code is not ErrorStatus.Success the result is passed on
 * empty, and a parse failure turns the code into ErrorStatus.OtherError.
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

//埋头苦干寄语
public class Feel {

    /**
     * One HttpBase instance serves every call made through this object. Each method hands it a
     * fresh ICallBack, so no reply data is kept in fields.
     */
    HttpBase base = new HttpBase();

    // ---- 方法
    //分页获取列表
    //pageIndex int 第几页
    //pageSize int 每页几条
    public void GetList_Page(int pageIndex,int pageSize,final ICallBack icallback) {
        // Paging values are inserted straight into the query string. For example, pageIndex 2 and
        // pageSize 10 give ?pageIndex=2&pageSize=10.
        String url = "http://www.service.example/AppServiceNew/Feel.asmx/GetList_Page"+"?pageIndex="+pageIndex+"&pageSize="+pageSize+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    // The list is created before the status check, so the caller receives a
                    // non-null list in every path; it is empty when the request did not succeed.
                    List<Map<String,Object>> backList = new ArrayList<Map<String,Object>>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // The reply text must be a JSON array, and each element must be an
                            // object carrying all ten keys read below. getString throws when a key
                            // is missing, and the catch then flags the whole reply.
                            JSONArray jsonArr = new JSONArray(response.toString());
                            for (int i = 0 ; i<jsonArr.length() ; i++) {
                                JSONObject jsonObj =  jsonArr.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String,Object>();
                                // Every value is stored as a String under the same name as its
                                // JSON key, so callers read row fields by these names.
                                map.put("id", jsonObj.getString("id"));
                                map.put("userId", jsonObj.getString("userId"));
                                map.put("v_userName", jsonObj.getString("v_userName"));
                                map.put("v_userNickName", jsonObj.getString("v_userNickName"));
                                map.put("visitorName", jsonObj.getString("visitorName"));
                                map.put("pback", jsonObj.getString("pback"));
                                map.put("showImg", jsonObj.getString("showImg"));
                                map.put("content", jsonObj.getString("content"));
                                map.put("createTime", jsonObj.getString("createTime"));
                                map.put("allNumber", jsonObj.getString("allNumber"));
                                backList.add(map);
                            }
                        } catch (Exception e) {
                            // Reassigning the parameter changes only the code forwarded below.
                            // Rows parsed before the failing element stay in the list, so a caller
                            // can receive OtherError together with a partly filled list.
                            code=ErrorStatus.OtherError.value();
                            e.printStackTrace();
                        }
                    }
                    // The caller is called back once for each reply HttpBase delivers, on success
                    // and on failure alike.
                    icallback.callBack(code,backList);

            }
        });

    }


    //分页获取某个用户的列表
    //pageIndex int 第几页
    //pageSize int 每页几条
    //userId string 用户ID
    public void GetList_Page_ByUser(int pageIndex,int pageSize,String userId,final ICallBack icallback) {
        // This is the same query as GetList_Page, with userId added as a third parameter. The
        // reply is parsed into the same ten-key row maps, with the same failure handling.
        String url = "http://www.service.example/AppServiceNew/Feel.asmx/GetList_Page_ByUser"+"?pageIndex="+pageIndex+"&pageSize="+pageSize+"&userId="+userId+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    List<Map<String,Object>> backList = new ArrayList<Map<String,Object>>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            JSONArray jsonArr = new JSONArray(response.toString());
                            for (int i = 0 ; i<jsonArr.length() ; i++) {
                                JSONObject jsonObj =  jsonArr.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String,Object>();
                                map.put("id", jsonObj.getString("id"));
                                map.put("userId", jsonObj.getString("userId"));
                                map.put("v_userName", jsonObj.getString("v_userName"));
                                map.put("v_userNickName", jsonObj.getString("v_userNickName"));
                                map.put("visitorName", jsonObj.getString("visitorName"));
                                map.put("pback", jsonObj.getString("pback"));
                                map.put("showImg", jsonObj.getString("showImg"));
                                map.put("content", jsonObj.getString("content"));
                                map.put("createTime", jsonObj.getString("createTime"));
                                map.put("allNumber", jsonObj.getString("allNumber"));
                                backList.add(map);
                            }
                        } catch (Exception e) {
                            code=ErrorStatus.OtherError.value();
                            e.printStackTrace();
                        }
                    }
                    icallback.callBack(code,backList);

            }
        });

    }


    //添加
    public void Add(Map<String,String> parameter,final ICallBack icallback) {
        String url = "http://www.service.example/AppServiceNew/Feel.asmx/Add";
        // Add posts the caller's parameter map through the _10s post variant of HttpBase. The form
        // fields sent are exactly the entries of that map.
        base.postAndGetXmlSting_10s(url,parameter,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    Map<String, Object> backInfo = new HashMap<String,Object>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // The reply is not parsed; its text is stored unchanged under isOK, so
                            // callers compare the string themselves. A null reply would make
                            // toString throw, which the catch reports as OtherError.
                            String isOK = response.toString();
                            backInfo.put("isOK", isOK);
                        } catch (Exception e) {
                            code=ErrorStatus.OtherError.value();
                            e.printStackTrace();
                        }
                    }
                    icallback.callBack(code,backInfo);

            }
        });

    }


    //删除
    public void Delete(Map<String,String> parameter,final ICallBack icallback) {
        String url = "http://www.service.example/AppServiceNew/Feel.asmx/Delete";
        // Delete uses the plain post variant rather than _10s. Its reply handling matches Add: a
        // map whose only key is isOK on success, and an empty map otherwise.
        base.postAndGetXmlSting(url,parameter,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    Map<String, Object> backInfo = new HashMap<String,Object>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            String isOK = response.toString();
                            backInfo.put("isOK", isOK);
                        } catch (Exception e) {
                            code=ErrorStatus.OtherError.value();
                            e.printStackTrace();
                        }
                    }
                    icallback.callBack(code,backInfo);

            }
        });

    }


}
