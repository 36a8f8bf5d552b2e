/*
 * Posts image uploads to the FileUpLoad service through the shared HttpBase field, one call for
 * general images and one for article pictures. The caller receives a map holding the reply text
 * under isOK, or an empty map with the original code when the request fails.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class FileUpLoad {

    HttpBase base = new HttpBase();

    // ---- 方法
    //上传图片
    public void FileUpImg(Map<String,String> parameter,final ICallBack icallback) {
        String url = "http://www.service.example/AppServiceNew/FileUpLoad.asmx/FileUpImg";
        // The caller's parameter map is posted as given through the _15s post variant.
        base.postAndGetXmlSting_15s(url,parameter,new ICallBack(){

            @Override
            public void callBack(int code, Object response) {
                    Map<String, Object> backInfo = new HashMap<String,Object>();
                    if(code==ErrorStatus.Success.value()){
                        try {
                            // The reply text is not parsed. A null reply makes toString throw,
                            // which the catch reports as OtherError.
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


    //上传图片-专门为文章功能使用
    public void FileUpArtPictures(Map<String,String> parameter,final ICallBack icallback) {
        String url = "http://www.service.example/AppServiceNew/FileUpLoad.asmx/FileUpArtPictures";
        // This follows the same flow as FileUpImg; only the service method named in the URL
        // differs.
        base.postAndGetXmlSting_15s(url,parameter,new ICallBack(){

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
