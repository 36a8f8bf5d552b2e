/*
 * Static helpers wrap Android SharedPreferences files opened by name in private mode, reading and
 * writing only string values. Each call reopens the named file from the given Context, so the
 * class itself holds no state. Writes go through an Editor and call commit, which saves
 * synchronously before the method returns. Single keys and whole maps can be saved, read back or
 * wiped.
 */
package wzz.Comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferenceUtils {

    //SharedPreferences工具类SharedPreferenceUtils

    public static String getPreference(String pKey, String key, Context context)
    {
        String resut = "";

        SharedPreferences p = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        // A missing key yields the empty string, so callers cannot tell an absent key from a
        // stored empty value.
        resut = p.getString(key, "");

        return resut;
    }

    public static void savePreference(Context context, String pKey, String key, String value)
    {
        SharedPreferences p = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putString(key, value);
        e.commit();
    }

    public static void clearPreference(Context context, String pKey)
    {
        SharedPreferences p = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.clear();
        e.commit();
    }

    public static boolean checkPreferenceIsNull(Context context, String pKey)
    {
        boolean result = true;
        SharedPreferences p = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        // Only the entry count is used here, so a file with no keys gives true and any entry at
        // all gives false.
        Map<String, String> sharedP = (Map<String, String>)p.getAll();

        if(sharedP.size() > 0){result = false;}

        return result;
    }

    public static Map<String, String> getPreferenceMap(Context context, String pKey)
    {
        Map<String, String> result;
        SharedPreferences p = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        Map<String, String> sharedP = (Map<String, String>)p.getAll();
        Map<String, String> mapResult = new HashMap<>();

        for (Map.Entry<String, ?> entry : sharedP.entrySet()) {
            // Values are turned into strings with toString, so entries stored under other types
            // come back as their text form.
            mapResult.put(entry.getKey().toString(), entry.getValue().toString());
        }

        result = mapResult;
        return result;
    }

    public static void savePreferenceMap(Context context, String pKey, Map<String, String> value)
    {
        SharedPreferences p = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();

        for (Map.Entry<String, String> entry : value.entrySet()) {
            // Keys already in the file but absent from the map are kept, while keys present in
            // both are overwritten.
            e.putString(entry.getKey().toString(), entry.getValue().toString());
        }

        e.commit();
    }

    public static void clearPreferenceMap(Context context, String pKey)
    {
        SharedPreferences p = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        // Identical to clearPreference: every key in the named file is removed in one commit.
        e.clear();
        e.commit();
    }

}
