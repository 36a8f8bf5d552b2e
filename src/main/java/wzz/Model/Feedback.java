/*
 * Posts the caller's feedback parameters to the Feedback Send endpoint through an HttpBase
 * instance and calls back with a status code and a map holding the raw reply under "isOK".
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class Feedback {
    HttpBase base = new HttpBase();
    /** 
     发送反馈
     *     
     * @param parameter
     *            请求参数集合
     * @param icallback
     *            返回接口
     */    
    public void Send(Map<String,String> parameter,final ICallBack icallback){
        //请求方式：post
        String url="http://www.appserver.example/AppServiceNew/Feedback.asmx/Send";
        base.postAndGetXmlSting(url, parameter, new ICallBack(){
            @Override
            public void callBack(int code,Object objData){
                Map<String,Object> backInfo=new HashMap<String,Object>();
                if(code==ErrorStatus.Success.value()){
                    try{ 
                        // The reply is stored unparsed; only a null response object reaches the
                        // catch, and a non-success code returns an empty map.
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
