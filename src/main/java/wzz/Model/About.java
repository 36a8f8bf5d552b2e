/*
 * Requests a text value by type from the remote service and passes the response's string form to
 * the caller under "content", together with the status code.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class About {
	HttpBase base = new HttpBase();

	public About() {
	}

	public void GetValByType(String type, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/About.asmx/GetValByType?type=" + type;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

				// On a non-success code the map stays empty and the code passes through unchanged.
				// A null response makes toString throw, and the catch turns that into OtherError.
				if (code == ErrorStatus.Success.value()) {
					try {
						String content = response.toString();

						backInfo.put("content", content);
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
