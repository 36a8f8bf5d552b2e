/*
 * Fetches one user's statistics as a single JSON object and reshapes it into a map. The map holds
 * six scalar counters and five lists of KeyValueModel, each list built from an array of objects
 * with Key and Value fields. All parsing runs inside the callback, which then hands the status
 * code and the map to icallback in a single call. Any missing field or wrongly typed value ends
 * the parse in the catch block, with code OtherError.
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
import wzz.Enums.ErrorStatus;
import wzz.Models.KeyValueModel;

public class Charts {
	HttpBase base = new HttpBase();

	public void GetUserAllCharts(String userId, final ICallBack icallback) {
		String url = "http://www.service.example/AppServiceNew/Charts.asmx/GetUserAllCharts?userId=" + userId;
		base.getXmlString(url, new ICallBack() {
			@Override
			public void callBack(int code, Object response) {
				Map<String, Object> backMap = new HashMap<String, Object>();
				if (code == ErrorStatus.Success.value()) {
					try {
						JSONObject jsonObjAll = new JSONObject(response.toString());
						// wordCount and viewCount are read with getLong, while the other four
						// counters use getInt. The map therefore holds Long for those two and
						// Integer for the rest, and callers must cast to match.
						int artCount = jsonObjAll.getInt("artCount");
						int jzCount = jsonObjAll.getInt("jzCount");
						int feelCount = jsonObjAll.getInt("feelCount");
						long wordCount = jsonObjAll.getLong("wordCount");
						long viewCount = jsonObjAll.getLong("viewCount");
						int comeTimeNumber = jsonObjAll.getInt("comeTimeNumber");

						JSONArray listTrendsArt_json = jsonObjAll.getJSONArray("listTrendsArt");
						JSONArray listTrendsJz_json = jsonObjAll.getJSONArray("listTrendsJz");
						JSONArray listTrendsFeel_json = jsonObjAll.getJSONArray("listTrendsFeel");
						JSONArray listArtTypeColumns_json = jsonObjAll.getJSONArray("listArtTypeColumns");
						JSONArray listJzTypePie_json = jsonObjAll.getJSONArray("listJzTypePie");

						// The five loops share the index i, and each one resets it to 0. Every
						// array element needs a string Key and a Value readable as int; otherwise
						// getString or getInt throws and the whole result is lost.
						List<KeyValueModel> listTrendsArt = new ArrayList<KeyValueModel>();
						int i;
						for (i = 0; i < listTrendsArt_json.length(); i++) {
							JSONObject jsonObj = listTrendsArt_json.getJSONObject(i);
							KeyValueModel modelItem = new KeyValueModel();

							modelItem.key = jsonObj.getString("Key");
							modelItem.value = jsonObj.getInt("Value");

							listTrendsArt.add(modelItem);
						}

						List<KeyValueModel> listTrendsJz = new ArrayList<KeyValueModel>();
						for (i = 0; i < listTrendsJz_json.length(); i++) {
							JSONObject jsonObj = listTrendsJz_json.getJSONObject(i);
							KeyValueModel modelItem = new KeyValueModel();

							modelItem.key = jsonObj.getString("Key");
							modelItem.value = jsonObj.getInt("Value");

							listTrendsJz.add(modelItem);
						}

						List<KeyValueModel> listTrendsFeel = new ArrayList<KeyValueModel>();
						for (i = 0; i < listTrendsFeel_json.length(); i++) {
							JSONObject jsonObj = listTrendsFeel_json.getJSONObject(i);
							KeyValueModel modelItem = new KeyValueModel();

							modelItem.key = jsonObj.getString("Key");
							modelItem.value = jsonObj.getInt("Value");

							listTrendsFeel.add(modelItem);
						}

						List<KeyValueModel> listArtTypeColumns = new ArrayList<KeyValueModel>();
						for (i = 0; i < listArtTypeColumns_json.length(); i++) {
							JSONObject jsonObj = listArtTypeColumns_json.getJSONObject(i);
							KeyValueModel modelItem = new KeyValueModel();

							modelItem.key = jsonObj.getString("Key");
							modelItem.value = jsonObj.getInt("Value");

							listArtTypeColumns.add(modelItem);
						}

						List<KeyValueModel> listJzTypePie = new ArrayList<KeyValueModel>();
						for (i = 0; i < listJzTypePie_json.length(); i++) {
							JSONObject jsonObj = listJzTypePie_json.getJSONObject(i);
							KeyValueModel modelItem = new KeyValueModel();

							modelItem.key = jsonObj.getString("Key");
							modelItem.value = jsonObj.getInt("Value");

							listJzTypePie.add(modelItem);
						}

						// Entries are stored only after every array has been parsed, so on failure
						// the caller gets an empty map rather than partial data. An empty JSON
						// array yields an empty list under its key, not a missing key.
						backMap.put("artCount", artCount);
						backMap.put("jzCount", jzCount);
						backMap.put("feelCount", feelCount);
						backMap.put("wordCount", wordCount);
						backMap.put("viewCount", viewCount);
						backMap.put("comeTimeNumber", comeTimeNumber);
						backMap.put("listTrendsArt", listTrendsArt);
						backMap.put("listTrendsJz", listTrendsJz);
						backMap.put("listTrendsFeel", listTrendsFeel);
						backMap.put("listArtTypeColumns", listArtTypeColumns);
						backMap.put("listJzTypePie", listJzTypePie);

					} catch (Exception ex) {
						code = ErrorStatus.OtherError.value();
						ex.printStackTrace();
					} finally {

					}

				}

				// When the request itself fails, the original code passes through and backMap is
				// empty.
				icallback.callBack(code, backMap);
			}
		});
	}
}
