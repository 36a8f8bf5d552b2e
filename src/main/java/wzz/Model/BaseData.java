/*
 * Wraps three lookups against the remote base-data service. Each builds a fresh result map inside
 * its own callback and passes it on with the status code. The first two return the response's
 * string form under "content", while the ad check parses JSON and copies two string flags. The
 * methods share nothing but the one HttpBase field.
 */
package wzz.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

public class BaseData {
	HttpBase base = new HttpBase();

	public BaseData() {
	}

	public void GetValueByKey(String key, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/BaseData.asmx/GetValueByKey?key=" + key;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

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

	/**
	 * The version code is taken as a string and appended directly to the query. The reply's text
	 * is returned unparsed under "content", exactly as GetValueByKey does.
	 */
	public void CheckAndroidVersion(String userAndroidVersionCode, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/BaseData.asmx/CheckAndroidVersion?userAndroidVersionCode="
				+ userAndroidVersionCode;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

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

	public void CheckIsShowAppAd(final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/BaseData.asmx/CheckIsShowAppAd";
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backInfo = new HashMap<String, Object>();

				// Both flags are read as strings, so callers compare text rather than booleans. If
				// isShowAppAd_gdt is missing, isShowAppAd_start has already been stored, yet the
				// code becomes OtherError.
				if (code == ErrorStatus.Success.value()) {
					try {
						JSONObject jsonObj = new JSONObject(response.toString());

						backInfo.put("isShowAppAd_start", jsonObj.getString("isShowAppAd_start"));
						backInfo.put("isShowAppAd_gdt", jsonObj.getString("isShowAppAd_gdt"));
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
