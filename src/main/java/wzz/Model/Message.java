/*
 * Client wrappers for the message web service. Each public method builds an endpoint address and
 * sends the request through the shared HttpBase. It then turns the reply into a map, a list of
 * maps or a typed page model and passes that to the caller's callback. The write operations post
 * the caller's parameter map and return the reply text under the key isOK. The read operations use
 * GET with the values appended to the query and parse JSON. GetMessageRecordList also keeps a time
 * marker in a field between the call and its reply, and uses timeDiffMinutes to decide which
 * messages show a timestamp.
 */
package wzz.Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wzz.Comm.DataCallBackResult;
import wzz.Comm.Enums;
import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Comm.ICallBackForDal;
import wzz.Comm.JsonReadHelper;
import wzz.Comm.PublicMethods;
import wzz.Enums.ErrorStatus;
import wzz.Models.MessageModel;
import wzz.Utils.LogUtil;

/**
 * 聊天
 */
public class Message {
	 /**
	  * One HttpBase per Message instance; every request in this class goes through it, and the
	  * preShowTime field below is shared the same way.
	  */
	 HttpBase base =new HttpBase();
	
	/**
	 * 添加信息
	 */
	public void Add(Map<String,String> parameter, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/Add";
       
		 // The caller's map is posted unchanged; no keys are checked or added here, so the caller
		 // must supply whatever the endpoint expects.
		 base.postAndGetXmlSting(url, parameter, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				// On any non-success state the caller still gets a callback, with the original
				// state and an empty map.
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				// The reply text is passed back unparsed, so the caller decides what
		  				// counts as OK; a null reply makes toString throw and turns the result
		  				// into OtherError with an empty map.
		  				String isOK = resultData.toString();
		                backInfo.put("isOK", isOK);
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				// Reached once per reply, on success and failure alike.
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 * 删除信息
	 */
	public void Delete(Map<String,String> parameter, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/Delete";
        
		 // Same reply handling as Add: the reply text goes back under isOK, or an empty map with
		 // the failing state.
		 base.postAndGetXmlSting(url, parameter, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				String isOK = resultData.toString();
		                backInfo.put("isOK", isOK);
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 * 撤销信息
	 */
	public void Revoke(Map<String,String> parameter, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/Revoke";
        
		 // Same reply handling as Add: the reply text goes back under isOK, or an empty map with
		 // the failing state.
		 base.postAndGetXmlSting(url, parameter, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				String isOK = resultData.toString();
		                backInfo.put("isOK", isOK);
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 * 删除会话
	 */
	public void RemoveSession(Map<String,String> parameter, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/RemoveSession";
        
		 // Same reply handling as Add: the reply text goes back under isOK, or an empty map with
		 // the failing state.
		 base.postAndGetXmlSting(url, parameter, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				String isOK = resultData.toString();
		                backInfo.put("isOK", isOK);
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 * 修改信息状态
	 */
	public void UpdateStatus(Map<String,String> parameter, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/UpdateStatus";
        
		 // Same reply handling as Add: the reply text goes back under isOK, or an empty map with
		 // the failing state.
		 base.postAndGetXmlSting(url, parameter, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				String isOK = resultData.toString();
		                backInfo.put("isOK", isOK);
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 * 获得未查看的信息条数
	 * parameter:userId
	 */
	public void GetNumberNoRead(String userId, final ICallBack icallback){
        // userId is appended to the query as given, so a null value becomes the text null in the
        // address.
        String url = "http://www.service.example/AppServiceNew/Message.asmx/GetNumberNoRead"+"?userId="+userId;
        
		 base.getXmlString(url, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				 // The unread count is passed back as the reply text under count, not
		  				 // converted to a number.
		  				 backInfo.put("count", resultData.toString());
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 * 获取信息
	 */
	public void GetModel(int id, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/GetModel" +"?id="+id;
        
		 base.getXmlString(url, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				// The reply must be one JSON object; a missing key makes getString throw,
		  				// so keys copied before it stay in the map that is passed back with
		  				// OtherError.
		  				JSONObject jsonObj = new JSONObject(resultData.toString());
		                backInfo.put("id", jsonObj.getString("id"));
		                backInfo.put("messageType", jsonObj.getString("messageType"));
		                backInfo.put("content", jsonObj.getString("content"));
		                backInfo.put("sendId", jsonObj.getString("sendId"));
		                backInfo.put("receiveId", jsonObj.getString("receiveId"));
		                backInfo.put("isLook", jsonObj.getString("isLook"));
		                backInfo.put("resourceType", jsonObj.getString("resourceType"));
		                backInfo.put("resourceId", jsonObj.getString("resourceId"));
		                backInfo.put("createTime", jsonObj.getString("createTime"));
		                backInfo.put("v_sendName", jsonObj.getString("v_sendName"));
		                backInfo.put("v_sendNickName", jsonObj.getString("v_sendNickName"));
		                backInfo.put("v_sendPic", jsonObj.getString("v_sendPic"));
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}
	/**
	 *获取信息列表
	 *parameter:pageIndex,pageSize,userId
	 */
	public void GetList_Page_ByUser(final int pageIndex, final int pageSize, final String userId, final ICallBack icallback){
        // pageIndex, pageSize and userId are all appended to the query as given.
        String url = "http://www.service.example/AppServiceNew/Message.asmx/GetList_Page_ByUser"+ "?pageIndex="+pageIndex+"&pageSize="+pageSize+"&userId="+userId;
        
		base.getXmlString(url, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				List<Map<String,Object>> backList =new ArrayList<Map<String,Object>>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				// The reply must be a top-level JSON array; each element becomes one map
		  				// of string values.
		  				JSONArray jsonArr = new JSONArray(resultData.toString());
		                for (int i = 0; i < jsonArr.length(); i++) {
		                    JSONObject jsonObj = jsonArr.getJSONObject(i);
		                    Map<String,Object> map = new HashMap<String,Object>();
		                    map.put("id", jsonObj.getString("id"));
		                    map.put("messageType", jsonObj.getString("messageType"));
		                    map.put("content", jsonObj.getString("content"));
		                    map.put("sendId", jsonObj.getString("sendId"));
		                    map.put("receiveId", jsonObj.getString("receiveId"));
		                    map.put("isLook", jsonObj.getString("isLook"));
		                    map.put("resourceType", jsonObj.getString("resourceType"));
		                    map.put("resourceId", jsonObj.getString("resourceId"));
		                    map.put("createTime", jsonObj.getString("createTime"));
		                    map.put("v_sendName", jsonObj.getString("v_sendName"));
		                    map.put("v_sendNickName", jsonObj.getString("v_sendNickName"));
		                    map.put("v_sendPic", jsonObj.getString("v_sendPic"));
		                    // allNumber is copied onto every row rather than returned once for the
		                    // page.
		                    map.put("allNumber", jsonObj.getString("allNumber"));
		                    backList.add(map);
		                }
		            } catch (Exception e) {
		                // On failure the list keeps the rows added before the bad element, and the
		                // state becomes OtherError.
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				// The list is never null; it is empty when the request itself failed.
				icallback.callBack(isSuccess, backList);
			}
        });
	}
	  /**
     * 获取会话列表
     */
    public void  GetMessageSessionList(final int pageIndex, final int pageSize,
                                       final String userId, final ICallBackForDal<DataCallBackResult.MessageSessionPageListModel<List<MessageModel>>> iCallBack){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/GetMessageSessionList"+ "?pageIndex="+pageIndex+"&pageSize="+pageSize+"&userId="+userId;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int state, Object resultData) {
            	int isSuccess = state;
				// Created before the state check so the callback always receives a non-null model,
				// with its fields left unset when the request fails.
				DataCallBackResult.MessageSessionPageListModel<List<MessageModel>> resultModel = new DataCallBackResult.MessageSessionPageListModel<List<MessageModel>>();
                if(isSuccess == ErrorStatus.Success.value()){
                    try {
                        JSONObject jsonResult = new JSONObject(resultData.toString());
                        // recordCount and noReadCount come from the top-level object, while the
                        // messages sit under list.
                        resultModel.RecordCount = JsonReadHelper.getInt(jsonResult, "recordCount");
                        resultModel.NoReadCount = JsonReadHelper.getInt(jsonResult, "noReadCount");

                        // The list value is read as a string through JsonReadHelper and then
                        // parsed again as a JSON array.
                        JSONArray jsonArr = new JSONArray(JsonReadHelper.getString(jsonResult, "list"));
                        List<MessageModel> listMsg = new ArrayList<MessageModel>();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);

                            MessageModel itemModel = new MessageModel();
                            itemModel.sendId = JsonReadHelper.getString(jsonObj, "sendId");
                            // messageType and isLook arrive as integers and are mapped to enum
                            // values by Enums.
                            itemModel.messageType = Enums.MessageType.getValue(JsonReadHelper.getInt(jsonObj, "messageType"));
                            itemModel.sendUserName = JsonReadHelper.getString(jsonObj, "v_sendName");
                            itemModel.sendUserNickName = JsonReadHelper.getString(jsonObj, "v_sendNickName");
                            itemModel.sendUserPic = JsonReadHelper.getString(jsonObj, "v_sendPic");
                            // createTime is passed through PublicMethods.ReDateTimeDate4 before
                            // being stored as lastMsgTime.
                            itemModel.lastMsgTime = PublicMethods.ReDateTimeDate4(JsonReadHelper.getString(jsonObj, "createTime"));
                            itemModel.lastMsgContent = JsonReadHelper.getString(jsonObj, "content");
                            itemModel.isLook = Enums.MessageLookFlag.getValue(JsonReadHelper.getInt(jsonObj, "isLook"));
                            itemModel.noReadCount = JsonReadHelper.getInt(jsonObj, "noReadCount");

                            listMsg.add(itemModel);
                        }
                        // List is assigned only after every item parses; a failure leaves it
                        // unassigned while the counts may already be set.
                        resultModel.List = listMsg;
                    } catch (Exception e) {
                        isSuccess = ErrorStatus.OtherError.value();
                        LogUtil.error(e);
                    }
                }
                iCallBack.callBack(isSuccess, resultModel);
            }
        });
    }

    /**
     * Time of the last message that showed a timestamp, where an empty string means the next
     * message shows its own time. Each GetMessageRecordList call sets it, and its reply callback
     * updates it item by item, leaving it at the last shown time.
     */
    private String preShowTime = "";
    /**
     * 获取会话的聊天记录
     */
    public void  GetMessageRecordList(final int pageIndex, final int pageSize,
                                      final int msgType, final String userId, final String toUserId,
                                      String _preShowTime,
                                      final ICallBackForDal<DataCallBackResult.PageListModel<List<MessageModel>>> iCallBack){
        // Seeds the marker from the caller; passing an empty string makes the first parsed message
        // show its time.
        preShowTime = _preShowTime;
        // All paging and user values are appended to the query as given.
        String url = "http://www.service.example/AppServiceNew/Message.asmx/GetMessageRecordList" + "?pageIndex="+pageIndex
                +"&pageSize="+pageSize+"&msgType="+msgType+"&userId="+userId+"&toUserId="+toUserId;
        base.getXmlString(url, new ICallBack(){
            @Override
            public void callBack(int state, Object resultData) {
            	int isSuccess = state;
				DataCallBackResult.PageListModel<List<MessageModel>> resultModel = new DataCallBackResult.PageListModel<List<MessageModel>>();
                if(isSuccess == ErrorStatus.Success.value()){
                    try {
                        JSONObject jsonResult = new JSONObject(resultData.toString());
                        resultModel.RecordCount = JsonReadHelper.getInt(jsonResult, "recordCount");

                        JSONArray jsonArr = new JSONArray(JsonReadHelper.getString(jsonResult, "list"));
                        List<MessageModel> listMsg = new ArrayList<MessageModel>();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);

                            MessageModel itemModel = new MessageModel();
                            itemModel.msgId = JsonReadHelper.getString(jsonObj, "id");
                            itemModel.sendId = JsonReadHelper.getString(jsonObj, "sendId");
                            itemModel.receiveId = JsonReadHelper.getString(jsonObj, "receiveId");
                            itemModel.messageType = Enums.MessageType.getValue(JsonReadHelper.getInt(jsonObj, "messageType"));
                            itemModel.lastMsgTime = PublicMethods.ReDateTimeDate4(JsonReadHelper.getString(jsonObj, "createTime"));
                            itemModel.lastMsgContent = JsonReadHelper.getString(jsonObj, "content");
                            itemModel.isLook = Enums.MessageLookFlag.getValue(JsonReadHelper.getInt(jsonObj, "isLook"));
                            itemModel.resourceType = Enums.MessageResourceType.getValue(JsonReadHelper.getInt(jsonObj, "resourceType"));
                            itemModel.resourceId = JsonReadHelper.getInt(jsonObj, "resourceId");
                            itemModel.resourceName = JsonReadHelper.getString(jsonObj, "resourceName");

                            //处理返回的多条数据按时间显示的问题
                            if(preShowTime.equals("")){
                                // With no marker, this message shows its own time and becomes the
                                // marker for the following items.
                                preShowTime = itemModel.preShowTime = itemModel.lastMsgTime;
                            } else {
                                //获取两个时间的差值分钟
                                long interval = timeDiffMinutes(preShowTime, itemModel.lastMsgTime);
                                //超过五分钟就显示
                                if(interval > 5){
                                    // Only a gap of more than five minutes shows the time. With a
                                    // marker of 10:00, a message at 10:05 gives 5 and is hidden,
                                    // while one at 10:06 gives 6, is shown and becomes the new
                                    // marker.
                                    preShowTime = itemModel.preShowTime = itemModel.lastMsgTime;
                                } else {
                                    // A hidden message gets an empty preShowTime and leaves the
                                    // marker alone. An unparseable time makes timeDiffMinutes
                                    // return 0, which also ends here.
                                    itemModel.preShowTime = "";
                                }
                            }

                            // Items keep reply order, and each is compared with the last shown
                            // time, so which timestamps appear depends on that order.
                            listMsg.add(itemModel);
                        }
                        // Assigned only after every item parses; on failure List stays unset and
                        // RecordCount may already be filled.
                        resultModel.List = listMsg;
                    } catch (Exception e) {
                        isSuccess = ErrorStatus.OtherError.value();
                        LogUtil.error(e);
                    }
                }
                // Reached once per reply; the marker field keeps whatever value the loop reached,
                // even after a failure.
                iCallBack.callBack(isSuccess, resultModel);
            }
        });
    }
    /**
     * 设置消息为已读
     */
    public void SetSessionStatusToReaded(Map<String,String> parameter, final ICallBack icallback){
        String url = "http://www.service.example/AppServiceNew/Message.asmx/SetSessionStatusToReaded";
        
		 // Same reply handling as Add: the reply text goes back under isOK, or an empty map with
		 // the failing state.
		 base.postAndGetXmlSting(url, parameter, new ICallBack(){
			@Override
			public void callBack(int state, Object resultData) {
				int isSuccess = state;
				Map<String,Object> backInfo = new HashMap<String, Object>();
				if(isSuccess==ErrorStatus.Success.value()){
		  			try {
		  				String isOK = resultData.toString();
		                backInfo.put("isOK", isOK);
		            } catch (Exception e) {
		                isSuccess = ErrorStatus.OtherError.value();
		                e.printStackTrace();
		            }
				}
				icallback.callBack(isSuccess, backInfo);
			}
        });
	}

    /**
     * 比较两个时间之间的相差分钟数
     * @return 绝对相差分钟
     */
    private long timeDiffMinutes(String d1Str, String d2Str){

        // Stays 0 if either string fails to parse, so unreadable input counts as no gap.
        long diffResult = 0;
        try {
            // Minute precision only: parse reads from the start of the string, so trailing seconds
            // are not used. A new formatter is created on each call.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d1 = df.parse(d1Str);
            Date d2 = df.parse(d2Str);

            // Positive when d1 is later than d2.
            long diff = d1.getTime() - d2.getTime();
            // Splits the gap into whole days, hours and minutes; integer division truncates each
            // part toward zero, so a gap of 1 day 2 hours 3 minutes gives 1, 2 and 3.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);

            // Rejoins the parts as 1*1440 + 2*60 + 3 = 1563 minutes; the sign flip is undone by
            // Math.abs, so the order of the arguments does not matter.
            diffResult = -(days*24*60+hours*60+minutes);

        } catch (Exception e) {

        }
        return Math.abs(diffResult);
    }
}
