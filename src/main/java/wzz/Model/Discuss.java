/*
 * Wraps the comment endpoints of a remote service for four kinds of target (article, Juzi, FM
 * music, notice), plus a paged list of one user's comments. The four Add methods post the caller's
 * parameter map and return the raw reply under "isOK". The four Get...DisList methods fetch a
 * top-N JSON array and copy a fixed key set, which differs per target, into string maps. Each
 * method gives the shared HttpBase an anonymous ICallBack that calls the caller back once with the
 * final status. GetUserDiscussList instead reads a paged object into typed UserDiscussModel items
 * and reports through ICallBackForDal.
 */
package wzz.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wzz.Comm.DataCallBackResult;
import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Comm.ICallBackForDal;
import wzz.Comm.JsonReadHelper;
import wzz.Comm.PublicMethods;
import wzz.Enums.ErrorStatus;
import wzz.Models.UserDiscussModel;
import wzz.Utils.LogUtil;

public class Discuss {
    /**
     * Shared by every request method of this object.
     */
    HttpBase base = new HttpBase();
    /** 
     增加评论-文章
     *     
     * @param parameter
     *           请求参数
     * @param icallback
     *            返回接口
     */
    public void AddArtDiscuss(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/AddArtDiscuss";
        // The parameter map goes out as given; the reply text is the only result.
        base.postAndGetXmlSting(url, parameter,new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                Map<String,Object> backInfo=new HashMap<String,Object>();
                if(code==ErrorStatus.Success.value()){
                    try{ 
                        // The reply is stored unparsed under isOK; the catch is reached only if
                        // the response object is null. A non-success code delivers an empty map.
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
     增加评论-桔子
     *     
     * @param parameter
     *           请求参数
     * @param icallback
     *            返回接口
     */
    public void AddJuziDiscuss(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/AddJuziDiscuss";
        // Same flow as AddArtDiscuss, posted to the AddJuziDiscuss endpoint.
        base.postAndGetXmlSting(url, parameter,new ICallBack(){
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
     增加评论-电台
     *     
     * @param parameter
     *           请求参数
     * @param icallback
     *            返回接口
     */
    public void AddFmDiscuss(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/AddFmDiscuss";
        // Same flow, posted to the AddFmDiscuss endpoint.
        base.postAndGetXmlSting(url, parameter,new ICallBack(){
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
     增加评论-公告
     *     
     * @param parameter
     *           请求参数
     * @param icallback
     *            返回接口
     */
    public void AddNoticeDiscuss(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/AddNoticeDiscuss";
        // Same flow, posted to the AddNoticeDiscuss endpoint.
        base.postAndGetXmlSting(url, parameter,new ICallBack(){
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
     获取评论（文章）
     *     
     * @param topNumber
     *            条数
     * @param artId
     *            文章编号
     * @param icallback
     *            返回接口
     */
    public void GetArtDisList(int topNumber,String artId,final ICallBack icallback){
        // topNumber and artId are appended unchanged, e.g. topNumber 5 and artId 12 give
        // ?topNumber=5&artId=12.
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/GetArtDisList?"
                +"topNumber="+topNumber
                +"&artId="+artId;
        base.getXmlString(url, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                // Delivered in every case: empty after a failed request, and holding the rows
                // parsed so far if a later row fails.
                List<Map<String,Object>> backList=new ArrayList<Map<String,Object>>();
                if(code==ErrorStatus.Success.value()){
                    try{
                        // A bare JSON array is expected; a null or non-array body throws straight
                        // to the catch.
                        JSONArray jsonArr = new JSONArray(objData.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String,Object> map=new HashMap<String,Object>();
                            // Each key is read with getString, so one missing key throws a
                            // JSONException and cuts the list short at that row.
                            map.put("id", jsonObj.getString("id"));
                            map.put("artId", jsonObj.getString("artId"));
                            map.put("replyId", jsonObj.getString("replyId"));
                            map.put("userId", jsonObj.getString("userId"));
                            map.put("disVal", jsonObj.getString("disVal"));                           
                            // Article comment rows also carry v_artTitle, along with the commenter
                            // fields v_userName, v_userNickName and v_picture.
                            map.put("v_artTitle", jsonObj.getString("v_artTitle"));
                            map.put("v_userName", jsonObj.getString("v_userName"));
                            map.put("v_userNickName", jsonObj.getString("v_userNickName"));
                            map.put("v_picture", jsonObj.getString("v_picture"));
                            map.put("createTime", jsonObj.getString("createTime"));
                            backList.add(map);
                        }               
                    }catch(Exception e){
                        // The status becomes OtherError, but the partial list still goes to the
                        // caller, who must check the code first.
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();                
                    }finally{                   
                    }                
                }
                // Runs on both paths, so the caller is called back once per response.
                icallback.callBack(code, backList);                
            }           
        });         
    }        
    
    /** 
     获取评论（桔子）
     *     
     * @param topNumber
     *            条数
     * @param juziId
     *            桔子编号
     * @param icallback
     *            返回接口
     */
    public void GetJuziDisList(int topNumber,String juziId,final ICallBack icallback){
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/GetJuziDisList?"
                +"topNumber="+topNumber
                +"&artId="+juziId;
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
                            // Juzi comment rows use juziId and v_content where article rows use
                            // artId and v_artTitle.
                            map.put("juziId", jsonObj.getString("juziId"));
                            map.put("replyId", jsonObj.getString("replyId"));
                            map.put("userId", jsonObj.getString("userId"));
                            map.put("disVal", jsonObj.getString("disVal"));                           
                            map.put("v_content", jsonObj.getString("v_content"));
                            map.put("v_userName", jsonObj.getString("v_userName"));
                            map.put("v_userNickName", jsonObj.getString("v_userNickName"));
                            map.put("v_picture", jsonObj.getString("v_picture"));
                            map.put("createTime", jsonObj.getString("createTime"));
                            backList.add(map);
                        }               
                    }catch(Exception e){
                        // As in the other list calls, rows parsed before the failure are still
                        // delivered with the OtherError code.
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
     获取评论（电台）
     *     
     * @param topNumber
     *            条数
     * @param fmMusicId
     *            音乐编号
     * @param icallback
     *            返回接口
     */
    public void GetFmDisList(int topNumber,String fmMusicId,final ICallBack icallback){
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/GetFMDisList?"
                +"topNumber="+topNumber
                +"&fmMusicId="+fmMusicId;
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
                            // FM rows carry fmMusicId and no title-like v_ field, only the
                            // commenter fields.
                            map.put("fmMusicId", jsonObj.getString("fmMusicId"));
                            map.put("replyId", jsonObj.getString("replyId"));
                            map.put("userId", jsonObj.getString("userId"));
                            map.put("disVal", jsonObj.getString("disVal"));                           
                            map.put("v_userName", jsonObj.getString("v_userName"));
                            map.put("v_userNickName", jsonObj.getString("v_userNickName"));
                            map.put("v_picture", jsonObj.getString("v_picture"));
                            map.put("createTime", jsonObj.getString("createTime"));
                            backList.add(map);
                        }               
                    }catch(Exception e){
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
     获取评论（公告）
     *     
     * @param topNumber
     *            条数
     * @param noticeId
     *            公告编号
     * @param icallback
     *            返回接口
     */
    public void GetNoticeDisList(int topNumber,String noticeId,final ICallBack icallback){
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/GetNoticeDisList?"
                +"topNumber="+topNumber
                +"&noticeId="+noticeId;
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
                            // Notice rows carry noticeId and v_noticeTitle.
                            map.put("noticeId", jsonObj.getString("noticeId"));
                            map.put("replyId", jsonObj.getString("replyId"));
                            map.put("userId", jsonObj.getString("userId"));
                            map.put("disVal", jsonObj.getString("disVal"));                           
                            map.put("v_noticeTitle", jsonObj.getString("v_noticeTitle"));
                            map.put("v_userName", jsonObj.getString("v_userName"));
                            map.put("v_userNickName", jsonObj.getString("v_userNickName"));
                            map.put("v_picture", jsonObj.getString("v_picture"));
                            map.put("createTime", jsonObj.getString("createTime"));
                            backList.add(map);
                        }               
                    }catch(Exception e){
                        code=ErrorStatus.OtherError.value();
                        e.printStackTrace();                
                    }finally{                   
                    }                
                }
                // Called once per response, with either the incoming status or OtherError.
                icallback.callBack(code, backList);                
            }           
        });         
    }     
    
    
    /**
     * 获取用户评论列表
     * @param pageIndex 页数
     * @param pageSize 每页大小
     * @param userId 用户编号
     * @param sourceType 资源类型
     * @param iCallBack 回调接口
     */
    public void GetUserDiscussList(int pageIndex,int pageSize,String userId ,int sourceType,final ICallBackForDal<DataCallBackResult.PageListModel<List<UserDiscussModel>>> iCallBack) {
        // Four query values: page, size, user and the integer sourceType, e.g.
        // pageIndex=1&pageSize=10&userId=3&sourceType=2.
        String url="http://www.appserver.example/AppServiceNew/Discuss.asmx/GetList_Page_User_Discuss?"
                +"pageIndex="+pageIndex
                +"&pageSize="+pageSize
                +"&userId="+userId
                +"&sourceType="+sourceType;
        this.base.getXmlString(url, new ICallBack(){

            @Override
            public void callBack(int code, Object obj) {
                // Created before the status check, so the caller gets a model object each time; on
                // a non-success code its fields are left as PageListModel sets them.
                DataCallBackResult.PageListModel<List<UserDiscussModel>> resultModel = new DataCallBackResult.PageListModel<List<UserDiscussModel>>();
                /* 成功获取 */
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Unlike the other list calls, the body is an object wrapping recordCount
                        // and a list, not a bare array.
                        JSONObject jsonResult = new JSONObject(obj.toString());
                        resultModel.RecordCount = JsonReadHelper.getInt(jsonResult, "recordCount");
                        // The list value is fetched as a string and parsed again into a JSONArray;
                        // text that is not an array throws into the catch.
                        JSONArray jsonArr = new JSONArray(JsonReadHelper.getString(jsonResult, "list"));
                        List<UserDiscussModel> listMsg = new ArrayList<UserDiscussModel>();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            UserDiscussModel itemModel = new UserDiscussModel();
                            // Fields are read through JsonReadHelper rather than
                            // JSONObject.getString, so missing-key handling is decided there.
                            itemModel.sourceId = JsonReadHelper.getInt(jsonObj, "sourceId");
                            itemModel.sourceTitle = JsonReadHelper.getString(jsonObj, "sourceTitle");
                            // createTime is reformatted by PublicMethods.ReDateTimeDate4 before
                            // storage, whereas the map-based methods keep the raw string.
                            itemModel.createTime = PublicMethods.ReDateTimeDate4(JsonReadHelper.getString(jsonObj, "createTime"));
                            itemModel.disCount = JsonReadHelper.getInt(jsonObj, "disCount");
                            itemModel.disVal = JsonReadHelper.getString(jsonObj, "disVal");
                            
                            listMsg.add(itemModel);
                        }
                        // Assigned only after every item parses, so a failure midway attaches none
                        // of them, although RecordCount may already be set.
                        resultModel.List=listMsg;
                    }catch(Exception e){
                        // Errors are logged through LogUtil here instead of printStackTrace.
                        code = ErrorStatus.OtherError.value();
                        LogUtil.error(e);
                    }
                }
                // One callback per response, carrying either the incoming status or OtherError.
                iCallBack.callBack(code, resultModel);
            }
        });
    }    
}
