/*
 * Reads help entries from the HelpGuide service: a detail lookup by numeric id and an unpaged list
 * of titles. Both pass a URL to the shared HttpBase field and convert the JSON reply into maps of
 * strings. They then call the caller's ICallBack with a status code. GetModel yields a map or
 * null, and GetList yields a List of id and title maps. A parse failure replaces the code with
 * ErrorStatus.OtherError.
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

//操作帮助
public class HelpGuide {

    HttpBase base = new HttpBase();

    // ---- 方法
    //获取帮助详情，服务端返回 "null" 时回传 null
    public void GetModel(int id,final ICallBack icallback) {
        // Unlike the String ids taken by the FmMusic lookups, id here is an int and is written as
        // a decimal number. For example, 7 gives ?id=7.
        String url = "http://www.service.example/AppServiceNew/HelpGuide.asmx/GetModel"+"?id="+id+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    Map<String, Object> backInfo = new HashMap<String,Object>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // A reply of the literal text null means no entry, and the caller then
                            // receives null with a Success code. A failed request still yields an
                            // empty map.
                            if("null".equals(response.toString())){
                                backInfo=null;
                            }else{
                                // All seven keys must be present. A missing one throws, leaving a
                                // partly filled map with the code OtherError.
                                JSONObject jsonObj = new JSONObject(response.toString());
                                backInfo.put("id", jsonObj.getString("id"));
                                backInfo.put("title", jsonObj.getString("title"));
                                backInfo.put("content", jsonObj.getString("content"));
                                backInfo.put("platformType", jsonObj.getString("platformType"));
                                backInfo.put("sortNum", jsonObj.getString("sortNum"));
                                backInfo.put("viewCount", jsonObj.getString("viewCount"));
                                backInfo.put("createTime", jsonObj.getString("createTime"));
                            }
                        } catch (Exception e) {
                            code=ErrorStatus.OtherError.value();
                            e.printStackTrace();
                        }
                    }
                    icallback.callBack(code,backInfo);

            }
        });

    }


    //获取帮助列表
    public void GetList(final ICallBack icallback) {
        // The list takes no paging parameters, so the request URL is the same on every call.
        String url = "http://www.service.example/AppServiceNew/HelpGuide.asmx/GetList";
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
                                // Each row keeps only id and title. Content, platformType,
                                // viewCount and the other fields come from GetModel.
                                map.put("id", jsonObj.getString("id"));
                                map.put("title", jsonObj.getString("title"));
                                backList.add(map);
                            }
                        } catch (Exception e) {
                            // Rows added before the failing element remain in the list forwarded
                            // below.
                            code=ErrorStatus.OtherError.value();
                            e.printStackTrace();
                        }
                    }
                    icallback.callBack(code,backList);

            }
        });

    }


}
