/*
 * Wraps Volley requests that all report through ICallBack as a status code plus data. Each method
 * builds a request, optionally overrides its body, headers, response decoding or retry policy, and
 * adds it to the shared MyApp.volleyRequestQueue; the callback fires later, asynchronously. Most
 * success paths pass the body to getErrCode and getData, which read the errorCode and data fields
 * of a JSON envelope; for XML-returning endpoints, GetXmlStrings first unwraps the XML to get that
 * JSON text. Every Volley error becomes NetWorkError with null data. Login-related requests share
 * a session id and token through SharedPreferenceUtils, saved by SavaLoginInfo and replayed by
 * setLoginHeaders.
 */
package wzz.Comm;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import wzz.Config.MyApp;
import wzz.Enums.ErrorStatus;

public class HttpBase {
    /**
     *Volley GET请求（xml格式）
     */
    public void getXmlString(String url, final ICallBack icallback) {
        // GET for endpoints that answer with XML wrapping the JSON envelope: the decoded body goes
        // through GetXmlStrings, then getErrCode and getData, so a malformed XML reply reaches the
        // caller as DataGetError rather than NetWorkError.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String res = GetXmlStrings(response);
                icallback.callBack(getErrCode(res), getData(res));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP error statuses all arrive here, and all
                // collapse into NetWorkError with null data, so callers cannot tell them apart.
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }
        ) {
            // Overridden to decode as UTF-8 whatever charset the server declares; Java always
            // supports UTF-8, so the platform-default fallback is not expected to run.
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                // Passing the parsed cache headers lets Volley's cache apply the server's caching
                // directives to this reply.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Only enqueues: the method returns at once, and icallback fires later when Volley
        // delivers the result.
        MyApp.volleyRequestQueue.add(stringRequest);
    }

    /**
     * Volley POST请求 ，获取XML格式的返回数据
     */
    public void postAndGetXmlSting(String posturl, final Map<String, String> paramsMap, final ICallBack icallback) {
        // POST variant of getXmlString: paramsMap is sent as the request body through getParams,
        // which Volley encodes as a UTF-8 form body, and the reply is unwrapped the same way.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, posturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String res = GetXmlStrings(response);
                icallback.callBack(getErrCode(res), getData(res));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returned without copying, so the contents of the caller's map at the moment
                // Volley builds the body are what gets sent.
                return paramsMap;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        MyApp.volleyRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Volley POST请求 ，获取XML格式的返回数据（访问超时10s）
     */
    public void postAndGetXmlSting_10s(String posturl, final Map<String, String> paramsMap, final ICallBack icallback) {
        // Same request as postAndGetXmlSting; only the retry policy below differs.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, posturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String res = GetXmlStrings(response);
                icallback.callBack(getErrCode(res), getData(res));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return paramsMap;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // DefaultRetryPolicy takes the initial timeout in ms, the maximum number of retries and a
        // backoff multiplier. The first try waits 10000 ms; after a timeout the next wait becomes
        // 10000 + 10000 × 1.0 = 20000 ms. With one retry allowed, NetWorkError can arrive about 30
        // s after sending.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));//超时时间为10s
        MyApp.volleyRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Volley POST请求 ，获取XML格式的返回数据（访问超时12s）
     */
    public void postAndGetXmlSting_12s(String posturl, final Map<String, String> paramsMap, final ICallBack icallback) {
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, posturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String res = GetXmlStrings(response);
                icallback.callBack(getErrCode(res), getData(res));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return paramsMap;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // As above with 12000 ms: the retry waits 24000 ms, so about 36 s at worst.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));//超时时间为12s
        MyApp.volleyRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Volley POST请求 ，获取XML格式的返回数据（访问超时15s）
     */
    public void postAndGetXmlSting_15s(String posturl, final Map<String, String> paramsMap, final ICallBack icallback) {
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, posturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String res = GetXmlStrings(response);
                icallback.callBack(getErrCode(res), getData(res));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return paramsMap;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // 15000 ms, then one retry of 30000 ms, so about 45 s at worst before NetWorkError.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));//超时时间为15s
        MyApp.volleyRequestQueue.add(jsonObjectRequest);
    }

    /**
     *Volley GET请求
     */
    public void get(String url, final ICallBack icallback) {
        // GET whose reply body is the JSON envelope itself, with no XML unwrapping and no cookie
        // header.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                icallback.callBack(getErrCode(response), getData(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }
        ) {
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Always decoded as GB2312, ignoring the declared charset, so this method fits
                    // only endpoints that send GB2312 or plain ASCII.
                    parsed = new String(response.data, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        MyApp.volleyRequestQueue.add(stringRequest);
    }

    /**
     * Volley GET请求（带有请求头）
     */
    public void getAddHeaders(String url, final ICallBack icallback) {
        // GET that carries the stored token and session id in a Cookie header and saves any
        // session id the reply sets, for endpoints that need the logged-in session.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                icallback.callBack(getErrCode(response), getData(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            private Map<String, String> headers = new HashMap<String, String>();

            public void setCookies(List<String> cookies) {
                StringBuilder sb = new StringBuilder();
                for (String cookie : cookies) {
                    sb.append(cookie).append("; ");
                }
                headers.put("Cookie", sb.toString());
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
              // Built from preferences each time Volley asks for headers, so a session id saved by
              // an earlier reply is sent without any extra step.
              return setLoginHeaders(MyApp.instance);
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // 获取服务器返回的cookie并保存
                    SavaLoginInfo(response, MyApp.instance);
                    // The cookie was saved just before this decode, so it is kept even if decoding
                    // falls back. The charset comes from the reply's Content-Type, and Volley
                    // falls back to ISO-8859-1 when none is declared. This runs on Volley's
                    // network thread, not the main thread.
                    parsed = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        MyApp.volleyRequestQueue.add(stringRequest);
    }

    /**
     * Volley GET请求（设置访问超时为20s）
     */
    public void getdelay(String url, final ICallBack icallback) {
        // Same cookie handling as getAddHeaders, with a longer retry policy.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                icallback.callBack(getErrCode(response), getData(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            private Map<String, String> headers = new HashMap<String, String>();

            public void setCookies(List<String> cookies) {
                StringBuilder sb = new StringBuilder();
                for (String cookie : cookies) {
                    sb.append(cookie).append("; ");
                }
                headers.put("Cookie", sb.toString());
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setLoginHeaders(MyApp.instance);
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    SavaLoginInfo(response, MyApp.instance);
                    parsed = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // 20000 ms, then one retry of 40000 ms, so about 60 s at worst.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));//超时时间为20s
        MyApp.volleyRequestQueue.add(stringRequest);
    }

    /**
     * Volley POST请求
     */
    public void postlogin(final String posturl, final Map<String, String> paramsMap, final ICallBack icallback) {
        // Login POST: paramsMap is copied into a JSON object sent as the request body, the stored
        // token and session id go out as a Cookie header, and the session id in the reply is saved
        // for later requests. The success listener turns the parsed object back into text because
        // getErrCode and getData parse strings.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, posturl, new JSONObject(paramsMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                icallback.callBack(getErrCode(response.toString()), getData(response.toString()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setLoginHeaders(MyApp.instance);
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // A decoding or JSON failure becomes a ParseError, which Volley hands to the error
                // listener, so the caller sees NetWorkError even though the server answered.
                Response<JSONObject> result = null;
                // The cookie is saved after decoding but before JSON parsing, so the session id is
                // kept even when the body is not valid JSON.
                try {
                    // 格式转换
                    String jsonstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers,
                            "utf-8"));
                    // 获取服务器返回的cookie并保存
                    SavaLoginInfo(response, MyApp.instance);
                    // 生成返回对象
                    result = Response.success(new JSONObject(jsonstring),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                } catch (JSONException e) {
                    result = Response.error(new ParseError(e));
                }
                return result;
            }
        };
        MyApp.volleyRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Volley POST请求
     */
    public void post(final String posturl, final Map<String, String> paramsMap, final ICallBack icallback) {
        // JSON-body POST like postlogin, but it sends no stored cookies and saves no session id
        // from the reply.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, posturl, new JSONObject(paramsMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                icallback.callBack(getErrCode(response.toString()), getData(response.toString()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only these two headers are sent; there is no Cookie, so this request carries no
                // session.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Method", "POST");
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> result = null;
                try {
                    // 格式转换
                    String jsonstring = new String(response.data, HttpHeaderParser.parseCharset(response.headers,
                            "utf-8"));
                    // 生成返回对象
                    result = Response.success(new JSONObject(jsonstring),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                } catch (JSONException e) {
                    result = Response.error(new ParseError(e));
                }
                return result;
            }
        };
        MyApp.volleyRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Volley POST请求
     */
    public void postString(String posturl, final Map<String, String> paramsMap, final ICallBack icallback) {
        // Form POST of paramsMap whose reply is read directly as the JSON envelope. Decoding is
        // left to StringRequest, which uses the declared charset or ISO-8859-1, and no cookies are
        // sent.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, posturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                icallback.callBack(getErrCode(response), getData(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return paramsMap;
            }
        };
        MyApp.volleyRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Volley GET请求
     */
    public void getOther(String url, final ICallBack icallback) {
        // Passes the raw body with Success without looking for errorCode or data, for callers that
        // handle the format themselves; failures still map to NetWorkError.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                icallback.callBack(ErrorStatus.Success.value(), response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                icallback.callBack(ErrorStatus.NetWorkError.value(), null);
            }
        });
        MyApp.volleyRequestQueue.add(stringRequest);
    }


    /**
     * 获取服务端返回的状态码
     */
    public int getErrCode(String oldResult) {
        // Starts at Success, so a body that is not JSON or lacks errorCode also reports Success.
        // Example: {"errorCode":"3","data":"x"} gives 3, and a number 3 instead of "3" works too
        // because getString turns it into text.
        int error = ErrorStatus.Success.value();
        try {
            JSONObject jsonObject = new JSONObject(oldResult);
            error = Integer.parseInt(jsonObject.getString("errorCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * 获取服务器返回的数据结果
     *
     * @param oldResult
     * @return
     */
    public String getData(String oldResult) {
        // Example: {"errorCode":"0","data":{"id":5}} yields the text {"id":5}, which the caller
        // must parse again. A non-JSON body or a missing data field yields an empty string, never
        // null.
        String newResult = "";
        try {
            JSONObject jsonObject = new JSONObject(oldResult);
            newResult = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newResult;
    }
    /***
     * 保存登录信息
     *
     * @param response 获得服务器响应的信息，已获得cookie并保存。
     */
    private void SavaLoginInfo(NetworkResponse response,Context mContext) {
        // Stores the jsessionid part of the Set-Cookie header under preference file COOKIE, key
        // cookie, which setLoginHeaders reads back. Example: "JSESSIONID=ab12; Path=/" splits on
        // ';' into "JSESSIONID=ab12" and " Path=/"; the first matches case-insensitively, and
        // split("=", 2) keeps everything after the first '=', storing "ab12". A null or empty
        // header stores nothing and leaves the old value in place.
        String rawCookies = response.headers.get("Set-Cookie");
        if(rawCookies!=null&&!rawCookies.equals("")){
            String[] temp=rawCookies.split(";");
            for(int i=0;i<temp.length;i++){
                if(temp[i].toLowerCase().contains("jsessionid")){
                    String newcookie = temp[i].split("=", 2)[1];
                    SharedPreferenceUtils.savePreference(mContext, "COOKIE", "cookie", newcookie);
                }
            }
        }
    }

    /**
     * 设置cookie在HTTP访问时的Header头内
     *
     * @return
     */
    private Map<String, String> setLoginHeaders(Context mContext) {
        // 先获取token和cookie，再放进headers中
        Map<String, String> headers = new HashMap<String, String>();
        // Example: token t1 and session s1 give the Cookie "token=t1;JSESSIONID=s1"; with no token
        // the header starts with ";JSESSIONID=s1", and with neither it is sent as an empty string.
        StringBuilder sb = new StringBuilder();
        String token = SharedPreferenceUtils.getPreference("Token",  "token", mContext);
        if (token != null && !token.equals("")) {
            sb.append("token=" + token);
        }
        String sessionid = SharedPreferenceUtils.getPreference("COOKIE", "cookie", mContext);
        if (sessionid != null && !sessionid.equals("")) {
            sb.append(";JSESSIONID=" + sessionid);
        }

        headers.put("Cookie", sb.toString());
        return headers;
    }

    /**
     * 解析服务端返回的XML格式的返回数据
     *
     * @param result 服务端返回的数据
     * @return
     */
    private String GetXmlStrings(String result) {
        // Expects the reply to be an XML document whose first node holds the JSON envelope as
        // text, as in <string>{...}</string>, and returns that text.
        String strings;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // 不加载外部实体
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Returning an empty source instead of null keeps the parser from opening the
                    // entity's system id.
                    return new InputSource(new StringReader(""));
                }
            });
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(result));
            Document doc = db.parse(is);
            // An empty root or document makes getFirstChild return null and throw, and the catch
            // below turns that into the DataGetError envelope.
            strings = doc.getFirstChild().getFirstChild().getNodeValue();
        } catch (Exception e) {
            // 解析失败时返回数据获取错误的状态码
            strings = "{\"errorCode\":\"" + ErrorStatus.DataGetError.value() + "\",\"data\":\"\"}";
        }
        // The fallback is itself a valid envelope, so getErrCode then reports DataGetError and
        // getData an empty string.
        return strings;
    }

}
