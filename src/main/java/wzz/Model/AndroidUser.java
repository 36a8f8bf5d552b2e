/*
 * Posts the caller's parameter map to the remote user check and passes the response's string form
 * back under "isOK", together with the status code, through the caller's callback.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class AndroidUser {
	HttpBase base = new HttpBase();

	public AndroidUser() {
	}

	public void CheckAndroidUser(Map<String, String> parameter, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/AndroidUser.asmx/CheckAndroidUser";
		base.postAndGetXmlSting(url, parameter, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

				// Every path ends in exactly one call to icallback. The map is empty when the
				// request code is not Success, and the code becomes OtherError if reading the
				// response throws.
				if (code == ErrorStatus.Success.value()) {
					try {
						String isOK = response.toString();

						backInfo.put("isOK", isOK);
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
