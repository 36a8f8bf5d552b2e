/*
 * Wraps the remote sentence web service behind callback-style Java methods that turn its JSON
 * replies into plain maps and lists. Each public method builds a request (query string for reads,
 * a caller-supplied parameter map for writes), hands it to the shared HttpBase with an inner
 * ICallBack, and that inner callback parses the reply and forwards a status code plus result to
 * the caller's ICallBack. Parsing runs only when the incoming code equals ErrorStatus.Success, and
 * any exception while parsing rewrites the code to ErrorStatus.OtherError before forwarding. List
 * readers return List of Map, single-record readers return one Map (or null for the literal reply
 * null), and write calls return a Map holding only the raw reply under isOK.
 */
package wzz.Model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wzz.Comm.HttpBase;
import wzz.Comm.ICallBack;
import wzz.Enums.ErrorStatus;

/**
 * Holds no state besides the HttpBase, so one instance can serve many requests; results reach
 * callers only through their ICallBack, never as return values.
 */
public class Juzi {

    /**
     * One HttpBase per Juzi instance, shared by every request method here; all network work is
     * delegated to it.
     */
    HttpBase base = new HttpBase();

    /**
     * Percent-encodes a free-text query value so characters such as spaces, ampersands or
     * non-ASCII text cannot break the query string; used for every String parameter, while int
     * parameters are appended directly.
     */
    private static String encodeParam(String value) {
        // String.valueOf turns a null argument into the four-character text null, so a null
        // juziType or byUser is sent as that literal word rather than causing an exception.
        String text = String.valueOf(value);
        try {
            // Form-style UTF-8 encoding: for example "a b&c" becomes "a+b%26c", with the space as
            // a plus sign and the ampersand escaped so it is not read as a new parameter.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the unencoded text if UTF-8 is reported as unsupported, so the request
            // is still sent rather than failing.
            return text;
        }
    }

    /**
     * 获取最新句子和随机句子(数量可控
     *
     * @param topnumber1 最新句子数量
     * @param topnumber2 随机句子数量
     */
    public void GetList_NewAndRand(int topnumber1,
                                   int topnumber2,
                                   final ICallBack icallback) {
        // Int counts are appended in decimal form without encoding; for example 5 and 3 give the
        // query topNumber1=5&topnumber2=3, using those exact parameter names and their letter
        // case.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_NewAndRand?topNumber1=" + topnumber1 + "&topnumber2=" + topnumber2;
        // The anonymous ICallBack is what base invokes with a status code and a tag; the caller's
        // icallback is reached only from inside it.
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                // Created before the success check so that a non-success code or a parse failure
                // still forwards a non-null, empty map.
                Map<String, Object> backMap = new HashMap<String, Object>();
                // On any code other than Success the tag is never touched, and the caller receives
                // the original code together with the empty map.
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // The reply must be a JSON object; a top-level array or other text makes
                        // this throw and sends OtherError.
                        JSONObject jsonObjAll = new JSONObject(tag.toString());

                        // Both data1 and data2 must be present as arrays; if either is missing
                        // getJSONArray throws and neither list is delivered.
                        JSONArray jsonArr1 = jsonObjAll.getJSONArray("data1");
                        JSONArray jsonArr2 = jsonObjAll.getJSONArray("data2");
                        // Each entry of data1 becomes a map with exactly the keys id, juziType and
                        // content, all read as strings.
                        List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < jsonArr1.length(); i++) {
                            JSONObject jsonObj = jsonArr1.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // getString throws when a key is absent, so one incomplete entry
                            // aborts the whole parse.
                            map.put("id", jsonObj.getString("id"));
                            map.put("juziType", jsonObj.getString("juziType"));
                            map.put("content", jsonObj.getString("content"));
                            list1.add(map);
                        }
                        // Same conversion as the first loop, applied to data2 with the same three
                        // keys.
                        List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < jsonArr2.length(); i++) {
                            JSONObject jsonObj = jsonArr2.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("juziType", jsonObj.getString("juziType"));
                            map.put("content", jsonObj.getString("content"));
                            list2.add(map);
                        }
                        // Both lists are stored only after both loops finish, so the caller sees
                        // either both lists or an empty map, never one list alone.
                        backMap.put("data1", list1);
                        backMap.put("data2", list2);
                    } catch (Exception ex) {
                        // The callback parameter is reassigned so the forwarded code reports the
                        // parse failure instead of the transport's Success value.
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                // Runs on every path, success or failure, so each invocation by base produces
                // exactly one call to the caller's callback.
                icallback.callBack(code, backMap);
            }
        });
    }

    /**
     * 获取最新句子(数量可控
     *
     * @param topnumber 查询数量
     */
    public void GetList_New(int topnumber,
                            final ICallBack icallback) {
        // The single count goes into the topnumber parameter as a plain decimal number; no text
        // parameter needs encoding here.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_New?topnumber=" + topnumber;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                // Starts empty, so a non-success code forwards an empty list rather than null.
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // This endpoint's reply is expected to be a top-level JSON array; an
                        // object or the text null makes the constructor throw.
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("juziType", jsonObj.getString("juziType"));
                            map.put("content", jsonObj.getString("content"));
                            // Items are added one by one, so if a later entry lacks a key the list
                            // already holds the earlier entries while the code becomes OtherError;
                            // callers should check the code before using the list.
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                // Forwards the list, possibly empty or partly filled, with either the original
                // code or OtherError.
                icallback.callBack(code, backList);
            }
        });
    }


    /**
     * 获取随机句子(数量可控
     *
     * @param topnumber 查询数量
     */
    public void GetList_Rand(int topnumber,
                             final ICallBack icallback) {
        // Same request shape and parsing as GetList_New, differing only in the GetList_Rand
        // endpoint; the three keys id, juziType and content are copied from each array entry.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_Rand?topnumber=" + topnumber;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("juziType", jsonObj.getString("juziType"));
                            map.put("content", jsonObj.getString("content"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }


    /**
     * 根据句子类型来获取相关句子
     *
     * @param topnumber 查询数量
     * @param juziType  句子类型
     */
    public void GetList_About(int topnumber,
                              String juziType,
                              final ICallBack icallback) {
        // juziType passes through encodeParam, so a type name with spaces or non-ASCII characters
        // is sent safely; for example "a b" is sent as a+b.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_About?topnumber=" + topnumber + "&juziType=" + encodeParam(juziType);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Parsed exactly like GetList_New: a top-level array whose entries each
                        // yield id, juziType and content.
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("juziType", jsonObj.getString("juziType"));
                            map.put("content", jsonObj.getString("content"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }


    /**
     * 获取作者的书籍列表
     *
     * @param byUser    作者姓名
     */
    public void GetList_WriterBooks(String byUser,
                                    final ICallBack icallback) {
        // The author name is encoded because it is free text; a null byUser is sent as the literal
        // word null.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_WriterBooks?byUser=" + encodeParam(byUser);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // Each entry yields a map with the single key byBook; other fields in
                            // the reply are ignored.
                            map.put("byBook", jsonObj.getString("byBook"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }


    /**
     * 句子列表搜索（分页
     */
    public void GetJuziList_Page_Search(int pageIndex, int pageSize, String searchStr,
                                        final ICallBack icallback) {
        // The method name differs from the endpoint it calls, GetList_Page_Search; the page
        // numbers go in raw while searchStr is encoded, so a query like "x&y" arrives as one
        // value, x%26y.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_Page_Search?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&searchStr=" + encodeParam(searchStr);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // Paged rows carry id, content and allNumber but no juziType, unlike
                            // the non-paged lists.
                            map.put("id", jsonObj.getString("id"));
                            map.put("content", jsonObj.getString("content"));
                            // allNumber is read from every row and stored per row as a string;
                            // nothing here converts it to a number or reads it once for the whole
                            // page.
                            map.put("allNumber", jsonObj.getString("allNumber"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }

    /**
     * 根据类型分页获取句子列表
     */
    public void GetList_ByType_Page(int pageIndex, int pageSize, String juziType,
                                    final ICallBack icallback) {
        // Same paging parameters as the search call, with the type filter encoded; a row missing
        // allNumber aborts the parse just as a missing id would.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_ByType_Page?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&juziType=" + encodeParam(juziType);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Same three keys as the search results: id, content and allNumber.
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("content", jsonObj.getString("content"));
                            map.put("allNumber", jsonObj.getString("allNumber"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }

    /**
     * 根据作者获取句子列表（分页
     */
    public void GetList_ByUser_Page(int pageIndex, int pageSize, String byUser,
                                    final ICallBack icallback) {
        // Note that this calls the GetList_ByWriter_Page endpoint although the method is named
        // ByUser; the author name goes in the byUser parameter, encoded.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_ByWriter_Page?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&byUser=" + encodeParam(byUser);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Rows are converted with the same id, content and allNumber keys used by
                        // the other paged readers.
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("content", jsonObj.getString("content"));
                            map.put("allNumber", jsonObj.getString("allNumber"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }

    /**
     * 根据书籍获取句子列表（分页
     */
    public void GetList_ByBook_Page(int pageIndex, int pageSize, String byBook,
                                    final ICallBack icallback) {
        // Filters by book title, encoded like the other text parameters; pageIndex and pageSize
        // are passed through unchecked, so zero or negative values reach the server as given.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_ByBook_Page?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&byBook=" + encodeParam(byBook);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Same row conversion as the other paged readers.
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("content", jsonObj.getString("content"));
                            map.put("allNumber", jsonObj.getString("allNumber"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }


    /**
     * 获取用户的句子列表（分页
     */
    public void GetJuziList_Page_ByUser(int pageIndex, int pageSize, String userId,
                                        final ICallBack icallback) {
        // userId is a String here and is encoded, unlike the int ids used by the single-record
        // readers below; the endpoint is GetList_Page_ByUser.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_Page_ByUser?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&userId=" + encodeParam(userId);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                List<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Each row must contain five keys; any one missing makes the whole call
                        // report OtherError.
                        JSONArray jsonArr = new JSONArray(tag.toString());
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("juziType", jsonObj.getString("juziType"));
                            map.put("content", jsonObj.getString("content"));
                            // This listing is the only paged one that also copies juziType and
                            // createTime for each row.
                            map.put("createTime", jsonObj.getString("createTime"));
                            map.put("allNumber", jsonObj.getString("allNumber"));
                            backList.add(map);
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                icallback.callBack(code, backList);
            }
        });
    }


    /**
     * 获取上一个句子
     */
    public void GetThePre(int id,
                          String juziType,
                          final ICallBack icallback) {
        // Sends the current int id and the encoded juziType to GetList_ThePre and expects back a
        // single JSON object rather than an array.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_ThePre?id=" + id + "&juziType=" + encodeParam(juziType);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                // Starts as an empty map so a failed transport code still forwards a non-null map.
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // The comparison is exact and case-sensitive, so only a reply consisting
                        // of precisely the text null takes this branch; anything else is parsed as
                        // a JSON object.
                        if (tag.toString().equals("null")) {
                            // Replacing the map with null means the caller receives Success
                            // together with a null result, so callers must test for null before
                            // reading keys.
                            backInfo = null;
                        } else {
                            // A reply that is neither null nor a JSON object throws here and
                            // produces OtherError with the still-empty map.
                            JSONObject jsonObj = new JSONObject(tag.toString());
                            // Eighteen fields are copied as strings; because each put happens
                            // before the next getString, a missing key leaves a partly filled map
                            // that is forwarded with OtherError.
                            backInfo.put("id", jsonObj.getString("id"));
                            backInfo.put("juziType", jsonObj.getString("juziType"));
                            backInfo.put("userId", jsonObj.getString("userId"));
                            backInfo.put("byUser", jsonObj.getString("byUser"));
                            backInfo.put("byBook", jsonObj.getString("byBook"));
                            backInfo.put("backStyle", jsonObj.getString("backStyle"));
                            backInfo.put("content", jsonObj.getString("content"));
                            backInfo.put("zanCount", jsonObj.getString("zanCount"));
                            backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
                            backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
                            backInfo.put("viewCount", jsonObj.getString("viewCount"));
                            backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
                            backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
                            backInfo.put("createTime", jsonObj.getString("createTime"));
                            backInfo.put("v_disCount", jsonObj.getString("v_disCount"));
                            backInfo.put("v_userName", jsonObj.getString("v_userName"));
                            backInfo.put("v_userNickName", jsonObj.getString("v_userNickName"));
                            backInfo.put("v_picture", jsonObj.getString("v_picture"));
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                // Forwards null, a full map, an empty map, or a partial map; only the code tells
                // the partial case apart from a full one.
                icallback.callBack(code, backInfo);
            }
        });
    }

    /**
     * 获取下一个句子
     */
    public void GetTheNext(int id,
                           String juziType,
                           final ICallBack icallback) {
        // Same request and response handling as GetThePre, but against the GetList_TheNext
        // endpoint.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_TheNext?id=" + id + "&juziType=" + encodeParam(juziType);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Exact text null again means no record: the callback gets Success and a
                        // null map.
                        if (tag.toString().equals("null")) {
                            backInfo = null;
                        } else {
                            // Copies the same eighteen fields as GetThePre, each through
                            // getString, so all of them must be present in the reply.
                            JSONObject jsonObj = new JSONObject(tag.toString());
                            backInfo.put("id", jsonObj.getString("id"));
                            backInfo.put("juziType", jsonObj.getString("juziType"));
                            backInfo.put("userId", jsonObj.getString("userId"));
                            backInfo.put("byUser", jsonObj.getString("byUser"));
                            backInfo.put("byBook", jsonObj.getString("byBook"));
                            backInfo.put("backStyle", jsonObj.getString("backStyle"));
                            backInfo.put("content", jsonObj.getString("content"));
                            backInfo.put("zanCount", jsonObj.getString("zanCount"));
                            backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
                            backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
                            backInfo.put("viewCount", jsonObj.getString("viewCount"));
                            backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
                            backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
                            backInfo.put("createTime", jsonObj.getString("createTime"));
                            backInfo.put("v_disCount", jsonObj.getString("v_disCount"));
                            backInfo.put("v_userName", jsonObj.getString("v_userName"));
                            backInfo.put("v_userNickName", jsonObj.getString("v_userNickName"));
                            backInfo.put("v_picture", jsonObj.getString("v_picture"));
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                // Same four possible results as GetThePre, distinguished by code and by null.
                icallback.callBack(code, backInfo);
            }
        });
    }

    /**
     * 获取随机下一个句子
     */
    public void GetTheRand(int id,
                           String juziType,
                           final ICallBack icallback) {
        // Also takes the current id and type, but targets GetList_TheRand; the handling below
        // mirrors GetTheNext.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetList_TheRand?id=" + id + "&juziType=" + encodeParam(juziType);
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Identical null-reply handling to the previous two readers.
                        if (tag.toString().equals("null")) {
                            backInfo = null;
                        } else {
                            // Field list and failure behaviour match GetThePre exactly.
                            JSONObject jsonObj = new JSONObject(tag.toString());
                            backInfo.put("id", jsonObj.getString("id"));
                            backInfo.put("juziType", jsonObj.getString("juziType"));
                            backInfo.put("userId", jsonObj.getString("userId"));
                            backInfo.put("byUser", jsonObj.getString("byUser"));
                            backInfo.put("byBook", jsonObj.getString("byBook"));
                            backInfo.put("backStyle", jsonObj.getString("backStyle"));
                            backInfo.put("content", jsonObj.getString("content"));
                            backInfo.put("zanCount", jsonObj.getString("zanCount"));
                            backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
                            backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
                            backInfo.put("viewCount", jsonObj.getString("viewCount"));
                            backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
                            backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
                            backInfo.put("createTime", jsonObj.getString("createTime"));
                            backInfo.put("v_disCount", jsonObj.getString("v_disCount"));
                            backInfo.put("v_userName", jsonObj.getString("v_userName"));
                            backInfo.put("v_userNickName", jsonObj.getString("v_userNickName"));
                            backInfo.put("v_picture", jsonObj.getString("v_picture"));
                        }
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                // Forwards the single record, null, or an empty or partial map with OtherError.
                icallback.callBack(code, backInfo);
            }
        });
    }

    /**
     * 查看句子
     */
    public void GetModel(int id,
                         final ICallBack icallback) {
        // Only the int id is sent; no type filter is applied.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "GetModel?id=" + id;
        base.getXmlString(url, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Unlike the previous three readers there is no check for the text null,
                        // so such a reply fails JSON object parsing and the caller gets OtherError
                        // with an empty map instead of Success with null.
                        JSONObject jsonObj = new JSONObject(tag.toString());
                        // Copies the same eighteen string fields as GetThePre, in the same order.
                        backInfo.put("id", jsonObj.getString("id"));
                        backInfo.put("juziType", jsonObj.getString("juziType"));
                        backInfo.put("userId", jsonObj.getString("userId"));
                        backInfo.put("byUser", jsonObj.getString("byUser"));
                        backInfo.put("byBook", jsonObj.getString("byBook"));
                        backInfo.put("backStyle", jsonObj.getString("backStyle"));
                        backInfo.put("content", jsonObj.getString("content"));
                        backInfo.put("zanCount", jsonObj.getString("zanCount"));
                        backInfo.put("lastZanIp", jsonObj.getString("lastZanIp"));
                        backInfo.put("lastZanTime", jsonObj.getString("lastZanTime"));
                        backInfo.put("viewCount", jsonObj.getString("viewCount"));
                        backInfo.put("lastViewIp", jsonObj.getString("lastViewIp"));
                        backInfo.put("lastViewTime", jsonObj.getString("lastViewTime"));
                        backInfo.put("createTime", jsonObj.getString("createTime"));
                        backInfo.put("v_disCount", jsonObj.getString("v_disCount"));
                        backInfo.put("v_userName", jsonObj.getString("v_userName"));
                        backInfo.put("v_userNickName", jsonObj.getString("v_userNickName"));
                        backInfo.put("v_picture", jsonObj.getString("v_picture"));
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }
                }
                // Forwards the map, which may be empty or partly filled when the code is
                // OtherError.
                icallback.callBack(code, backInfo);
            }
        });
    }


    /**
     * 句子点赞
     */
    public void Zan(Map<String, String> parameter,
                    final ICallBack icallback) {
        // Write calls send no query string; the caller-supplied parameter map is passed to base
        // unchanged, so its keys must match what the Zan endpoint expects.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "Zan";
        // Uses postAndGetXmlSting with the parameter map instead of getXmlString.
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // The reply is not parsed as JSON; its raw text is stored as-is, so
                        // callers compare the string themselves.
                        String isOK = tag.toString();
                        backInfo.put("isOK", isOK);
                    } catch (Exception ex) {
                        // Only reached if converting the tag throws, for example when tag is null;
                        // the map then stays empty.
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }

                }
                // The map carries at most one key, isOK, and is empty whenever the code is not
                // Success.
                icallback.callBack(code, backInfo);
            }
        });
    }

    /**
     * 更新浏览数
     */
    public void UpdateViewCount(Map<String, String> parameter,
                                final ICallBack icallback) {
        // Same pattern as Zan against the UpdateViewCount endpoint; the parameter map is supplied
        // entirely by the caller.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "UpdateViewCount";
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        // Raw reply text goes into isOK without interpretation.
                        String isOK = tag.toString();
                        backInfo.put("isOK", isOK);
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }

                }
                // Forwards the single-key map on success or an empty map otherwise.
                icallback.callBack(code, backInfo);
            }
        });
    }

    /**
     * 用户创建句子
     */
    public void Add(Map<String, String> parameter,
                    final ICallBack icallback) {
        // Creation targets the Add endpoint with the caller's parameter map.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "Add";
        // Unlike the other write calls this one goes through postAndGetXmlSting_10s; the reply
        // handling below is the same.
        base.postAndGetXmlSting_10s(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        String isOK = tag.toString();
                        // As in Zan, the reply text is stored unparsed under isOK.
                        backInfo.put("isOK", isOK);
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }

                }
                // Forwards the code and the map, empty unless the call succeeded.
                icallback.callBack(code, backInfo);
            }
        });
    }

    /**
     * 用户修改句子
     */
    public void Update(Map<String, String> parameter,
                       final ICallBack icallback) {
        // Edits go to the Update endpoint; which record is changed depends only on the caller's
        // parameter map.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "Update";
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        String isOK = tag.toString();
                        // Stores the raw reply text under isOK for the caller to inspect.
                        backInfo.put("isOK", isOK);
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }

                }
                // Forwards the code and the map, empty unless the call succeeded.
                icallback.callBack(code, backInfo);
            }
        });
    }


    /**
     * 用户删除句子
     */
    public void Delete(Map<String, String> parameter,
                       final ICallBack icallback) {
        // Deletion posts to the Delete endpoint, again using only the caller's parameter map.
        String url = "http://www.sentence-site.example/AppServiceNew/Juzi.asmx/" + "Delete";
        base.postAndGetXmlSting(url, parameter, new ICallBack() {
            @Override
            public void callBack(int code, Object tag) {
                Map<String, Object> backInfo = new HashMap<String, Object>();
                if (code == ErrorStatus.Success.value()) {
                    try {
                        String isOK = tag.toString();
                        // Stores the raw reply text under isOK, as in every write call here.
                        backInfo.put("isOK", isOK);
                    } catch (Exception ex) {
                        code = ErrorStatus.OtherError.value();
                        ex.printStackTrace();
                    }

                }
                // Forwards exactly once per base callback, with an empty map whenever the code is
                // not Success.
                icallback.callBack(code, backInfo);
            }
        });
    }
}
