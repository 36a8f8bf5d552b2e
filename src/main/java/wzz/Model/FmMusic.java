/*
 * Client for the radio category (FmType) and music (FmMusic) services. It offers two detail
 * lookups, three paged list queries, and two posted actions for likes and listen counts. Each
 * method builds a request, hands it to the shared HttpBase field, and converts the reply inside an
 * anonymous ICallBack. It then calls the caller's ICallBack once with a status code and a result.
 * Detail lookups yield one map or null, list queries a List of maps, and posts a map with the
 * reply text under isOK. Any parse exception replaces the code with ErrorStatus.OtherError.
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

//电台音乐
public class FmMusic {

    /**
     * One HttpBase instance is shared by every request this object makes. Reply handling lives in
     * per-call anonymous callbacks, so no result is kept in fields.
     */
    HttpBase base = new HttpBase();

    // ---- 方法
    //获取电台分类详情，服务端返回 "null" 时回传 null
    public void GetFmTypeModel(String id,final ICallBack icallback) {
        // The category detail is fetched from the FmType service, not FmMusic, even though it
        // lives in this class.
        String url = "http://www.service.example/AppServiceNew/FmType.asmx/GetModel"+"?id="+id+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    // The map starts empty, so a failed request still hands the caller a non-null
                    // map. Only the literal reply text null replaces it with null.
                    Map<String, Object> backInfo = new HashMap<String,Object>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // The service reports a missing record with the text null instead of a
                            // JSON object. This check must therefore run before the JSONObject
                            // parse, which would otherwise throw and turn the code into
                            // OtherError. Callers have to handle a null result that arrives with a
                            // Success code.
                            if("null".equals(response.toString())){
                                backInfo=null;
                            }else{
                                // All six keys must be present. A missing key throws, leaving a
                                // partly filled map and the code OtherError.
                                JSONObject jsonObj = new JSONObject(response.toString());
                                backInfo.put("id", jsonObj.getString("id"));
                                backInfo.put("typeName", jsonObj.getString("typeName"));
                                backInfo.put("coverImg", jsonObj.getString("coverImg"));
                                backInfo.put("remark", jsonObj.getString("remark"));
                                backInfo.put("sort", jsonObj.getString("sort"));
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


    //分页获取电台分类列表
    public void GetList_FmType_Page(int pageIndex,int pageSize,final ICallBack icallback) {
        // This query uses the same FmType service as GetFmTypeModel. For example, pageIndex 1 and
        // pageSize 20 produce ?pageIndex=1&pageSize=20.
        String url = "http://www.service.example/AppServiceNew/FmType.asmx/GetList_Page"+"?pageIndex="+pageIndex+"&pageSize="+pageSize+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    List<Map<String,Object>> backList = new ArrayList<Map<String,Object>>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // Each row carries the six category keys from the detail lookup plus
                            // allNumber, all stored as strings.
                            JSONArray jsonArr = new JSONArray(response.toString());
                            for (int i = 0 ; i<jsonArr.length() ; i++) {
                                JSONObject jsonObj =  jsonArr.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String,Object>();
                                map.put("id", jsonObj.getString("id"));
                                map.put("typeName", jsonObj.getString("typeName"));
                                map.put("coverImg", jsonObj.getString("coverImg"));
                                map.put("remark", jsonObj.getString("remark"));
                                map.put("sort", jsonObj.getString("sort"));
                                map.put("createTime", jsonObj.getString("createTime"));
                                map.put("allNumber", jsonObj.getString("allNumber"));
                                backList.add(map);
                            }
                        } catch (Exception e) {
                            // Rows parsed before a bad element stay in the list, so OtherError can
                            // arrive with a non-empty list.
                            code=ErrorStatus.OtherError.value();
                            e.printStackTrace();
                        }
                    }
                    icallback.callBack(code,backList);

            }
        });

    }


    //获取音乐详情，服务端返回 "null" 时回传 null
    public void GetFmMusicModel(String id,final ICallBack icallback) {
        String url = "http://www.service.example/AppServiceNew/FmMusic.asmx/GetModel"+"?id="+id+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    // The same null-text rule as GetFmTypeModel applies: an empty map on a failed
                    // request, and null when the service answers with the text null.
                    Map<String, Object> backInfo = new HashMap<String,Object>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            if("null".equals(response.toString())){
                                backInfo=null;
                            }else{
                                JSONObject jsonObj = new JSONObject(response.toString());
                                backInfo.put("id", jsonObj.getString("id"));
                                backInfo.put("musicName", jsonObj.getString("musicName"));
                                backInfo.put("fmType", jsonObj.getString("fmType"));
                                backInfo.put("tags", jsonObj.getString("tags"));
                                backInfo.put("musicUrl", jsonObj.getString("musicUrl"));
                                backInfo.put("author", jsonObj.getString("author"));
                                backInfo.put("formAddress", jsonObj.getString("formAddress"));
                                backInfo.put("coverImg", jsonObj.getString("coverImg"));
                                backInfo.put("remark", jsonObj.getString("remark"));
                                backInfo.put("sort", jsonObj.getString("sort"));
                                backInfo.put("zanCount", jsonObj.getString("zanCount"));
                                backInfo.put("listenCount", jsonObj.getString("listenCount"));
                                // The count is read from the JSON key v_disCount but stored as
                                // disCount, so callers must use disCount. It is the only key in
                                // this class whose stored name differs from its JSON name.
                                backInfo.put("disCount", jsonObj.getString("v_disCount"));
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


    //分页获取某个分类类型的列表
    //pageIndex int 第几页
    //pageSize int 每页几条
    //type string 分类类型id
    public void GetList_FmMusic_Page_ByType(int pageIndex,int pageSize,String type,final ICallBack icallback) {
        // The parameter comment describes type as a category type id. It is appended to the query
        // after the paging values.
        String url = "http://www.service.example/AppServiceNew/FmMusic.asmx/GetList_Page_ByType"+"?pageIndex="+pageIndex+"&pageSize="+pageSize+"&type="+type+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    List<Map<String,Object>> backList = new ArrayList<Map<String,Object>>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // List rows from this query carry only six keys, fewer than
                            // GetFmMusicModel returns. Fields such as tags, zanCount or
                            // listenCount need a detail lookup.
                            JSONArray jsonArr = new JSONArray(response.toString());
                            for (int i = 0 ; i<jsonArr.length() ; i++) {
                                JSONObject jsonObj =  jsonArr.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String,Object>();
                                map.put("id", jsonObj.getString("id"));
                                map.put("musicName", jsonObj.getString("musicName"));
                                map.put("author", jsonObj.getString("author"));
                                map.put("musicUrl", jsonObj.getString("musicUrl"));
                                map.put("coverImg", jsonObj.getString("coverImg"));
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


    //分页获取某个标签的列表
    //pageIndex int 第几页
    //pageSize int 每页几条
    //tag string 标签内容
    public void GetList_FmMusic_Page_ByTag(int pageIndex,int pageSize,String tag,final ICallBack icallback) {
        // The tag is free text and goes through PublicMethods.urlEncode before being appended,
        // while the paging numbers are inserted directly.
        String url = "http://www.service.example/AppServiceNew/FmMusic.asmx/GetList_Page_ByTag"+"?pageIndex="+pageIndex+"&pageSize="+pageSize+"&tag="+PublicMethods.urlEncode(tag)+"";
        base.getXmlString(url,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    List<Map<String,Object>> backList = new ArrayList<Map<String,Object>>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // Rows use the same six keys as the by-type query, so both queries
                            // produce interchangeable row maps.
                            JSONArray jsonArr = new JSONArray(response.toString());
                            for (int i = 0 ; i<jsonArr.length() ; i++) {
                                JSONObject jsonObj =  jsonArr.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String,Object>();
                                map.put("id", jsonObj.getString("id"));
                                map.put("musicName", jsonObj.getString("musicName"));
                                map.put("author", jsonObj.getString("author"));
                                map.put("musicUrl", jsonObj.getString("musicUrl"));
                                map.put("coverImg", jsonObj.getString("coverImg"));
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


    //点赞
    public void Zan(Map<String,String> parameter,final ICallBack icallback) {
        String url = "http://www.service.example/AppServiceNew/FmMusic.asmx/Zan";
        // Zan posts the caller's parameter map with the plain post variant. Which record it
        // applies to is carried entirely in that map.
        base.postAndGetXmlSting(url,parameter,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    Map<String, Object> backInfo = new HashMap<String,Object>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // The reply text is forwarded unparsed under isOK. A null reply would
                            // make toString throw, and the catch would report it as OtherError.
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


    //修改听的次数
    public void UpdateListenCount(Map<String,String> parameter,final ICallBack icallback) {
        String url = "http://www.service.example/AppServiceNew/FmMusic.asmx/UpdateListenCount";
        // Posting and reply handling match Zan, here against UpdateListenCount. On success the
        // result map holds only isOK.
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
