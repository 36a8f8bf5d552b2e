package wzz.Comm;

import org.json.JSONObject;

import wzz.Utils.LogUtil;

/**
 * 对JSONObject读的操作进行封装，防止报错，同时做一些默认的设置
 */
public class JsonReadHelper {

    /**
     * 获取json的字符串型的值
     *
     * @param JO      json对象
     * @param jsonKey 要获取值的key
     * @return 字符串型的值，默认""
     */
    public static String getString(JSONObject JO, String jsonKey) {
        String jsonValue = "";
        try {
            // A missing key makes get throw, so control lands in the catch, the error is logged
            // and "" is returned. A JSON null, or the literal text "null", also gives "".
            jsonValue = (JO.get(jsonKey) == null ? "" : (JO.getString(jsonKey).equals("null") ? ""
                    : JO.getString(jsonKey)));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return jsonValue;
    }

    /**
     * 获取json的字符串型的值
     *
     * @param JO          json对象
     * @param jsonKey     要获取值的key
     * @param defaultStr  默认值
     * @return 字符串型的值
     */
    public static String getString(JSONObject JO, String jsonKey, String defaultStr) {
        try {
            // Same rules as the overload above, but every fallback returns defaultStr; the
            // parameter itself carries the result out.
            defaultStr = (JO.get(jsonKey) == null ? defaultStr : (JO.getString(jsonKey).equals("null") ? defaultStr
                    : JO.getString(jsonKey)));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return defaultStr;
    }

    /**
     * 获取json的数字型的值
     *
     * @param JO      json对象
     * @param jsonKey 要获取值的key
     * @return 数字型的值，默认0
     */
    public static int getInt(JSONObject JO, String jsonKey) {
        int jsonValue = 0;
        try {
            // A missing key, JSON null and the text "null" all give 0. A value getInt cannot
            // convert throws, is logged, and 0 is kept.
            jsonValue = JO.get(jsonKey) == null ? 0 : (JO.getString(jsonKey).equals("null") ? 0
                    : JO.getInt(jsonKey));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return jsonValue;
    }

    /**
     * 获取json的数字型的值
     *
     * @param JO     json对象
     * @param jsonKey 要获取值的key
     * @param defaultNum 默认值
     * @return 数字型的值
     */
    public static int getInt(JSONObject JO, String jsonKey, int defaultNum) {
        try {
            // Same fallbacks as the one-argument getInt, ending in defaultNum instead of 0.
            defaultNum = JO.get(jsonKey) == null ? defaultNum : (JO.getString(jsonKey).equals("null") ? defaultNum
                    : JO.getInt(jsonKey));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return defaultNum;
    }

    /**
     * 获取json的long型的值
     *
     * @param JO      json对象
     * @param jsonKey 要获取值的key
     * @return long型的值，默认0
     */
    public static long getLong(JSONObject JO, String jsonKey) {
        long jsonValue = 0;
        try {
            // Same fallbacks as getInt, read through getLong, so values beyond int range are kept.
            jsonValue = JO.get(jsonKey) == null ? 0 : (JO.getString(jsonKey).equals("null") ? 0
                    : JO.getLong(jsonKey));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return jsonValue;
    }

    /**
     * 获取json的long型的值
     *
     * @param JO     json对象
     * @param key 要获取值的key
     * @param defaultNum 默认的值
     * @return long型的值
     */
    public static long getLong(JSONObject JO, String key, long defaultNum) {
        try {
            defaultNum = JO.get(key) == null ? defaultNum : (JO.getString(key).equals("null") ? defaultNum
                    : JO.getLong(key));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return defaultNum;
    }

    /**
     * 获取json的double型的值
     *
     * @param JO      json对象
     * @param jsonKey 要获取值的key
     * @return double型的值，默认0
     */
    public static double getDouble(JSONObject JO, String jsonKey) {
        double jsonValue = 0;
        try {
            // Same fallbacks as getInt, read through getDouble.
            jsonValue = JO.get(jsonKey) == null ? 0 : (JO.getString(jsonKey).equals("null") ? 0
                    : JO.getDouble(jsonKey));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return jsonValue;
    }

    /**
     * 获取json的double型的值
     *
     * @param JO     json对象
     * @param key 要获取值的key
     * @param defaultNum 默认值
     * @return double型的值
     */
    public static double getDouble(JSONObject JO, String key, double defaultNum) {
        try {
            defaultNum = JO.get(key) == null ? defaultNum : (JO.getString(key).equals("null") ? defaultNum
                    : JO.getDouble(key));
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return defaultNum;
    }

    /**
     * 获取json的布尔型的值
     *
     * @param JO      json对象
     * @param jsonKey 要获取值的key
     * @return 布尔型的值，默认false
     */
    public static boolean getBoolean(JSONObject JO, String jsonKey) {
        boolean boolValue = false;
        try {
            if (JO.get(jsonKey) != null) {
                if (!JO.getString(jsonKey).equals("null")) {
                    // Only a string form of exactly "true" gives true; "True", "1" or any other
                    // value stays false.
                    if (JO.getString(jsonKey).equals("true"))
                        boolValue = true;
                }
            }
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return boolValue;
    }

    /**
     * 获取json的布尔型的值
     *
     * @param JO     json对象
     * @param key 要获取值的key
     * @param defaultBoolean 默认值
     * @return 布尔型的值
     */
    public static boolean getBoolean(JSONObject JO, String key, boolean defaultBoolean) {
        try {
            if (JO.get(key) != null) {
                if (!JO.getString(key).equals("null")) {
                    // Unlike the one-argument form, any present value other than "true" or "null"
                    // replaces defaultBoolean with false. defaultBoolean survives only for a
                    // missing key, JSON null or "null".
                    if (JO.getString(key).equals("true"))
                        defaultBoolean = true;
                    else
                        defaultBoolean = false;
                }
            }
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return defaultBoolean;
    }

}
