/*
 * Fetches a type record by its mark and copies four JSON string fields, typemark, typename,
 * typepmark and typepname, into a map. The map is handed to the caller together with the status
 * code.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class ArtType {
	HttpBase base = new HttpBase();

	public ArtType() {
	}

	// 从服务器端获取类型的信息包含直属父类。
	public void GetModel(String typeMark, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/ArtType.asmx/GetModelByMark?typeMark=" + typeMark;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

				if (code == ErrorStatus.Success.value()) {
					try {
						JSONObject jsonObj = new JSONObject(response.toString());

						// getString throws when a key is missing. A response lacking typepname,
						// for example, still leaves the first three entries in the map while the
						// code becomes OtherError, so callers should check the code before
						// reading.
						backInfo.put("typemark", jsonObj.getString("typemark"));
						backInfo.put("typename", jsonObj.getString("typename"));
						backInfo.put("typepmark", jsonObj.getString("typepmark"));
						backInfo.put("typepname", jsonObj.getString("typepname"));
					} catch (Exception ex) {
						code = ErrorStatus.OtherError.value();
						ex.printStackTrace();
					} finally {

					}
				}

				icallback.callBack(code, backInfo);
			}
		});
	}
}
