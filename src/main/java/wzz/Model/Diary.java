/*
 * Wraps the diary endpoints of a remote service. Each public method builds a request URL (a query
 * string for reads, POST parameters for writes) and hands it to the shared HttpBase with an
 * anonymous ICallBack. That callback turns the response text into plain maps, then calls the
 * caller's ICallBack with a status code. Read methods copy known JSON keys as strings, while write
 * methods forward the raw reply under "isOK". A parse failure changes the code to OtherError but
 * still delivers whatever was built so far. GetList_Page_ByUser relies on the caller keeping one
 * date list across successive page calls.
 */
package wzz.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Enums.ErrorStatus;

public class Diary {
    /**
     * Single HttpBase instance used by every request method of this object.
     */
    HttpBase base = new HttpBase();
    /** 
     获取列表(分页、公开文章) 
     *     
     * @param pageIndex
     *            页数
     * @param pageSize
     *            每页记录数
     * @param icallback
     *            返回接口
     */
    public void GetList_Page(int pageIndex,int pageSize,final ICallBack icallback){
        // Page number and size are appended unchanged, e.g. pageIndex 2 and pageSize 10 give
        // GetList_Page_Open?pageIndex=2&pageSize=10.
        String url="http://www.appserver.example/AppServiceNew/Diary.asmx/GetList_Page_Open?"
                +"pageIndex="+pageIndex
                +"&pageSize="+pageSize;
        base.getXmlString(url, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                // Created before the status check, so the caller gets a non-null list each time
                // this callback runs. It is empty after a failed request and holds the rows parsed
                // so far after a parse failure.
                List<Map<String,Object>> backList=new ArrayList<Map<String,Object>>();
                if(code==ErrorStatus.Success.value()){
                    try{
                        // The body must be a JSON array of rows; a null body or non-array text
                        // throws here and goes to the catch.
                        JSONArray jsonArr = new JSONArray(objData.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String,Object> map=new HashMap<String,Object>();
                            // Every field is read with getString, so a row missing any of these
                            // keys throws a JSONException and ends the loop, leaving earlier rows
                            // in backList.
                            map.put("id", jsonObj.getString("id"));
                            map.put("userId", jsonObj.getString("userId"));
                            map.put("title", jsonObj.getString("title"));
                            map.put("pictutes", jsonObj.getString("pictutes"));
                            map.put("openFlag", jsonObj.getString("openFlag"));
                            map.put("lockFlag", jsonObj.getString("lockFlag"));
                            map.put("isUseTitle", jsonObj.getString("isUseTitle"));
                            map.put("createTime", jsonObj.getString("createTime"));
                            map.put("allNumber", jsonObj.getString("allNumber"));
                            backList.add(map);
                        }               
                    }catch(Exception e){
                        // Only the status is downgraded; backList is still delivered, so the
                        // caller must check the code before trusting its contents.
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();	            	
                    }finally{                   
                    }	            	
                }
                // Reached on both the success and failure paths, so the caller is called back once
                // per response.
                icallback.callBack(code, backList);	            	
            }      	
        }); 		
    }
    
    
    /**
     * Holds the list object last passed to GetList_Page_ByUser; the callback below reads and
     * updates the parameter itself, not this field.
     */
    List<String> _listDate;
    /** 
     获取列表(分页、全部文章) 
     *     
     * @param pageIndex
     *            页数
     * @param pageSize
     *            每页记录数
     * @param userId
     *            用户编号
     * @param listDate
     *            日期索引（第一次加载时，请传空集合）
     * @param icallback
     *            返回接口
     */
    public void GetList_Page_ByUser(int pageIndex,int pageSize,final String userId
            ,final List<String> listDate,final ICallBack icallback){
        // Page, size and user id go into the query string, e.g. pageIndex=1&pageSize=20&userId=7.
        String url="http://www.appserver.example/AppServiceNew/Diary.asmx/GetList_Page_ByUser?"
                +"pageIndex="+pageIndex
                +"&pageSize="+pageSize
                +"&userId="+userId;
        this._listDate=listDate;
        base.getXmlString(url, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                List<Map<String,Object>> backList=new ArrayList<Map<String,Object>>();
                if(code==ErrorStatus.Success.value()){
                    try{
                        JSONArray jsonArr = new JSONArray(objData.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String,Object> map=new HashMap<String,Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("title", jsonObj.getString("title"));
                            map.put("pictutes", jsonObj.getString("pictutes"));
                            map.put("openFlag", jsonObj.getString("openFlag"));
                            map.put("lockFlag", jsonObj.getString("lockFlag"));
                            map.put("isUseTitle", jsonObj.getString("isUseTitle"));
                            map.put("createTime", jsonObj.getString("createTime"));
                            map.put("allNumber", jsonObj.getString("allNumber"));
                            
                            // createTime is read again to derive a day key (_date) and a
                            // time-of-day string; _date decides whether this row starts a new day
                            // group.
                            String _createTime=jsonObj.getString("createTime");
                            String _date=PublicMethods.ReDateTimeDate5(_createTime);
                            String _time=PublicMethods.ReDateTimeDateHHMMSS(_createTime);
                            
                            map.put("time", _time);
                            // listDate works as the set of days that already got a header, across
                            // every page loaded with the same list. The first row of a day gets
                            // week and date, and later rows of that day get empty strings.
                            // Example: page 1 rows on days A, A, B and page 2 starting with B put
                            // headers only on rows 1 and 3 of page 1, because B was recorded
                            // during page 1. A fresh empty list restarts the grouping.
                            if(!listDate.contains(_date)){
                                //显示日期头部,记录列表中是否存在
                                String _week=PublicMethods.GetWeekDay(new Date(Long.parseLong(_createTime.substring(6,_createTime.indexOf(")")))));    
                                map.put("week", _week);
                                map.put("date", _date);
                                // This mutates the caller's list, which is how the grouping
                                // carries over to the next page request.
                                listDate.add(_date);
                            }else{
                                map.put("week", "");
                                map.put("date", "");
                            }
                            backList.add(map);
                        }               
                    }catch(Exception e){
                        // A null listDate also ends up here, since contains is called inside the
                        // try.
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();	            	
                    }finally{                   
                    }	            	
                }
                icallback.callBack(code, backList);	            	
            }      	
        }); 		
    }    
    
    /** 
     获取单条实体
     *     
     * @param id
     *            文章编号
     * @param icallback
     *            返回接口
     */    
    public void GetModel(int id,final ICallBack icallback){
        // Unlike the list calls, this response is parsed as a single JSON object.
        String url="http://www.appserver.example/AppServiceNew/Diary.asmx/GetModel?"
                +"id="+id;
        base.getXmlString(url, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                // Returned even on failure; if a key is missing, the keys copied before it remain
                // in the map.
                Map<String,Object> backInfo=new HashMap<String,Object>();
                if(code==ErrorStatus.Success.value()){
                    try{                  
                        JSONObject jsonObj = new JSONObject(objData.toString());                        
                        backInfo.put("id", jsonObj.getString("id"));
                        backInfo.put("userId", jsonObj.getString("userId"));
                        backInfo.put("title", jsonObj.getString("title"));
                        // content and modifyTime are read only here; the list methods leave them
                        // out.
                        backInfo.put("content", jsonObj.getString("content"));
                        backInfo.put("pictutes", jsonObj.getString("pictutes"));
                        backInfo.put("openFlag", jsonObj.getString("openFlag"));
                        backInfo.put("lockFlag", jsonObj.getString("lockFlag"));
                        backInfo.put("isUseTitle", jsonObj.getString("isUseTitle"));
                        backInfo.put("createTime", jsonObj.getString("createTime"));
                        backInfo.put("modifyTime", jsonObj.getString("modifyTime"));         
                    }catch(Exception e){
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();	            	
                    }finally{                   
                    }	            	
                }
                icallback.callBack(code, backInfo);	            	
            }      	
        }); 		
    }

    /** 
     增加
     *     
     * @param parameter
     *            请求参数集合
     * @param icallback
     *            返回接口
     */    
    public void Add(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Diary.asmx/Add";
        // Add and Update post through postAndGetXmlSting_10s, while Delete uses
        // postAndGetXmlSting; the parameter map is passed as given.
        base.postAndGetXmlSting_10s(url, parameter, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                Map<String,Object> backInfo=new HashMap<String,Object>();
                if(code==ErrorStatus.Success.value()){
                    try{ 
                        // The reply text is stored unparsed under isOK. Only a null response
                        // object reaches the catch, and a non-success code leaves the map empty.
                        String isOK=objData.toString();
                        backInfo.put("isOK",isOK);
                    }catch(Exception e){
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();	            	
                    }finally{                   
                    }	            	
                }
                icallback.callBack(code, backInfo);	            	
            }      	
        }); 		
    }    

    /** 
     更新
     *     
     * @param parameter
     *            请求参数集合
     * @param icallback
     *            返回接口
     */    
    public void Update(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Diary.asmx/Update";
        // Same flow as Add, against the Update endpoint.
        base.postAndGetXmlSting_10s(url, parameter, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                Map<String,Object> backInfo=new HashMap<String,Object>();
                if(code==ErrorStatus.Success.value()){
                    try{ 
                        String isOK=objData.toString();
                        backInfo.put("isOK",isOK);
                    }catch(Exception e){
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();	            	
                    }finally{                   
                    }	            	
                }
                icallback.callBack(code, backInfo);	            	
            }      	
        }); 		
    }
    
    /** 
     删除
     *     
     * @param parameter
     *            请求参数集合
     * @param icallback
     *            返回接口
     */    
    public void Delete(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Diary.asmx/Delete";
        // Same flow as Add, but through postAndGetXmlSting against the Delete endpoint.
        base.postAndGetXmlSting(url, parameter, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                Map<String,Object> backInfo=new HashMap<String,Object>();
                if(code==ErrorStatus.Success.value()){
                    try{ 
                        String isOK=objData.toString();
                        backInfo.put("isOK",isOK);
                    }catch(Exception e){
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();	            	
                    }finally{                   
                    }	            	
                }
                icallback.callBack(code, backInfo);	            	
            }      	
        }); 		
    }    
    
    
    
    
}
