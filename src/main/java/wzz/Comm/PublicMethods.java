/*
 * Static helpers shared by the app's screens: connectivity and local IPv4 lookup, screen and
 * status bar measurements with dp/sp conversion, GBK byte-length truncation, timestamp formatting
 * and time arithmetic, a restyled toast, URL encoding, and login, font, theme and skin checks read
 * through SharedPreferenceUtils. Several methods build on others here: the login checks and the
 * share copy-link button show messages through TipWithImg, TipWithImg sizes its icon with dp2px,
 * and setAppSkin consults getIsNightTheme first. showShare keeps its text and link in two static
 * fields that its callbacks read later, when the user acts on the share panel.
 */
package wzz.Comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import wzz.Activities.R;
import wzz.Activities.User_Login_Activity;

/**
 * Every method is static, so callers use the class without an instance and pass in the Context or
 * Activity each helper needs.
 */
public class PublicMethods {

    public Context mContext;
    /**
     * Share text from the most recent showShare call; the share and copy-link callbacks read it
     * when they run, not when they are created, so a later showShare call replaces what an earlier
     * panel would use.
     */
    private static String SNtext;
    /**
     * Link paired with SNtext; both are joined with one space for the SinaWeibo text and for the
     * copied clipboard text.
     */
    private static String SNtextUrl;

    /**
     * 判断是否为wifi网络
     *
     * @param context
     * @return
     */
    public static boolean isConnWithWifi(Context context) {
        // The connectivity service gives the currently active network, if there is one.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which the else branch turns
        // into false.
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            // Only TYPE_WIFI counts; a mobile or any other active network type returns false.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * 获取屏幕高度方法
     *
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        // getMetrics fills this object in place, so it must be created before the call.
        DisplayMetrics metric = new DisplayMetrics();

        // Metrics come from the window manager's default display, in raw pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
        // The result is heightPixels as reported for the default display.
        return height;
    }

    /**
     * Screen height minus status bar height, e.g. 1920 - 72 = 1848 px; when the status bar
     * dimension can't be found, 0 is subtracted and the full screen height comes back.
     */
    public static int getContentViewHeight(Activity activity, Context context) {
        int ScreenHeight = getScreenHeight(activity);
        int nvbarHeight = getStatusBarHeight(context);
        return ScreenHeight - nvbarHeight;
    }

    /**
     * 获取屏幕宽度方法
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        // Filled in place by getMetrics below, same as in getScreenHeight.
        DisplayMetrics metric = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
        // The result is widthPixels as reported for the default display.
        return width;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier looks up the framework dimension "status_bar_height" in the "android"
        // package and returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Only a positive id names a real resource, so a missing dimension leaves the result at 0.
        if (resourceId > 0) {
            // getDimensionPixelSize converts the dimension into whole pixels for the current
            // screen density.
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param activity
     * @param bgAlpha
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // The attributes are read, changed and then written back, because the alpha change only
        // takes effect once setAttributes is called.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 按给定长度裁切字符串并在尾部加上...
     *
     * @param txt     原字符串
     * @param subSLength 要裁切的字节总长度（注意：中文汉字是两个字节）
     * @return String 裁切后的字符串
     */
    public static String CutString(String txt, int subSLength) {

        // A null input returns "" rather than throwing.
        if (txt == null) {
            txt = "";
        } else {
            try {
                // Length is measured in GBK bytes, where each Chinese character takes two bytes
                // and ASCII one byte; only text over the byte limit is cut and gets "...".
                if (txt.getBytes("GBK").length > subSLength) {
                    // Keeps the original byte limit, because subSLength itself is counted down as
                    // a character count in the loop.
                    int tempSubLength = subSLength;//这种表示截取准确长度
                    // The first candidate takes up to subSLength characters, which in GBK can hold
                    // up to twice that many bytes.
                    String subStr = txt.substring(0, txt.length() < subSLength ? txt.length() : subSLength);
                    int subStrByetsL = subStr.getBytes("GBK").length;
                    // 逐个字符回退，直到字节长度不超过限制
                    while (subStrByetsL > tempSubLength) {

                        // Each pass drops one more character and measures again. For "你好abc" with
                        // limit 4: "你好ab" is 6 bytes, "你好a" is 5, and "你好" is 4, so the loop stops
                        // there and the result is "你好...".
                        subSLength--;
                        int subSLengthTemp = subSLength;
                        // When the text is short in characters but long in bytes, subSLength can
                        // exceed the text length, so it is clamped to keep substring in range.
                        if (subSLengthTemp > txt.length()) {
                            subSLengthTemp = txt.length();
                        }

                        subStr = txt.substring(0, subSLengthTemp);

                        subStrByetsL = subStr.getBytes("GBK").length;

                    }
                    // The three dots are added after the byte check, so the result can run to the
                    // limit plus 3 bytes.
                    txt = subStr + "...";
                }
            } catch (Exception ex) {

            }
        }
        // Returns "" for null, the unchanged text when it fits, and the input as it stood if an
        // encoding exception was caught.
        return txt;

    }

    /**
     * 日期转字符串yyyy-MM-dd格式
     */
    public static String ReDateTimeDate(String oldTime) {

        // Takes the digits between the sixth character and the first ")": "/Date(1500000000000)/"
        // yields "1500000000000". With no ")" indexOf gives -1 and substring throws; a null input
        // throws before that.
        String timeValue = oldTime.substring(6, oldTime.indexOf(")"));
        String newTime = "";
        // After substring the value can't be null; the empty check covers "/Date()/", which
        // returns "".
        if (!(timeValue == null || "".equals(timeValue))) {
            // The digits are read as epoch milliseconds; any non-digit character inside the
            // parentheses makes Long.parseLong throw NumberFormatException.
            Date dt = new Date(Long.parseLong(timeValue));
            // SimpleDateFormat uses the device's default time zone, so the same timestamp can give
            // different dates on devices in different zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            newTime = sdf.format(dt);

        }
        return newTime;

    }

    /**
     * 日期转字符串yyyy/MM/dd格式
     */
    public static String ReDateTimeDate5(String oldTime) {
        // Same unwrapping as ReDateTimeDate; only the output pattern differs, here with slashes.
        String timeValue = oldTime.substring(6, oldTime.indexOf(")"));
        String newTime = "";
        if (!(timeValue == null || "".equals(timeValue))) {
            Date dt = new Date(Long.parseLong(timeValue));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            newTime = sdf.format(dt);

        }
        return newTime;
    }

    /**
     * Unwraps the same "/Date(...)/" form and keeps only the time of day, on the 24-hour clock
     * (HH).
     */
    public static String ReDateTimeDateHHMMSS(String oldTime) {
        String timeValue = oldTime.substring(6, oldTime.indexOf(")"));
        String newTime = "";
        if (!(timeValue == null || "".equals(timeValue))) {
            Date dt = new Date(Long.parseLong(timeValue));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            newTime = sdf.format(dt);
        }
        return newTime;
    }

    /**
     * 日期转字符串MM-dd HH:mm格式
     */
    public static String ReDateTimeDate2(String oldTime) {

        // Same unwrapping; the pattern drops the year and the seconds, e.g. "07-14 10:40".
        String timeValue = oldTime.substring(6, oldTime.indexOf(")"));
        String newTime = "";
        if (!(timeValue == null || "".equals(timeValue))) {
            Date dt = new Date(Long.parseLong(timeValue));
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            newTime = sdf.format(dt);

        }
        return newTime;

    }

    /**
     * 日期转字符串yyyy-MM-dd HH:mm:ss格式
     */
    public static String ReDateTimeDate3(String oldTime) {

        // Same unwrapping, giving a full date and time down to the second.
        String timeValue = oldTime.substring(6, oldTime.indexOf(")"));
        String newTime = "";
        if (!(timeValue == null || "".equals(timeValue))) {
            Date dt = new Date(Long.parseLong(timeValue));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            newTime = sdf.format(dt);

        }
        return newTime;

    }

    /**
     * 日期转字符串yyyy-MM-dd HH:mm格式
     */
    public static String ReDateTimeDate4(String oldTime) {

        // Same unwrapping, giving a full date and time down to the minute.
        String timeValue = oldTime.substring(6, oldTime.indexOf(")"));
        String newTime = "";
        if (!(timeValue == null || "".equals(timeValue))) {
            Date dt = new Date(Long.parseLong(timeValue));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            newTime = sdf.format(dt);

        }
        return newTime;

    }

    /**
     * 字符串转日期，加12小时
     */
    public static Date DataAddHour12(String oldTime) {

        // Input must follow this pattern; text that doesn't parse leaves dt at its starting value
        // below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newDate = null;
        // A null or empty string returns null rather than a Date.
        if (!(oldTime == null || "".equals(oldTime))) {
            // dt starts as the current time, and the parse exception is swallowed, so unparseable
            // text yields now plus 12 hours.
            Date dt = new Date();
            try {

                dt = sdf.parse(oldTime);
            } catch (Exception e) {

            }
            Calendar ca = Calendar.getInstance();
            ca.setTime(dt);
            // Calendar.add carries into the next day or month, e.g. 23:30:00 becomes 11:30:00 the
            // next day.
            ca.add(Calendar.HOUR_OF_DAY, 12);
            newDate = ca.getTime();
        }
        return newDate;

    }

    /**
     * 字符串转日期，加12分钟
     */
    public static Date DataAddMinute10(String oldTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newDate = null;
        if (!(oldTime == null || "".equals(oldTime))) {
            // As in DataAddHour12, unparseable text falls back to the current time.
            Date dt = new Date();
            try {

                dt = sdf.parse(oldTime);
            } catch (Exception e) {

            }
            Calendar ca = Calendar.getInstance();
            ca.setTime(dt);
            // Adds 12 minutes and carries into the next hour, e.g. 10:55:00 becomes 11:07:00.
            ca.add(Calendar.MINUTE, 12);
            newDate = ca.getTime();
        }
        return newDate;

    }

    /**
     * 日期转字符串yyyy-MM-dd格式
     */
    public static String ReDateTime(String oldTime) {

        String newTime = "";
        if (!(oldTime == null || "".equals(oldTime))) {
            // Unlike the ReDateTimeDate family, this expects bare epoch milliseconds with no
            // "/Date(" wrapper; non-numeric text throws NumberFormatException.
            Date dt = new Date(Long.parseLong(oldTime));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            newTime = sdf.format(dt);

        }
        return newTime;

    }

    /**
     * 时间戳转字符串yyyy-MM-dd HH:mm:ss格式
     */
    public static String ReDateTimeM(String oldTime) {
        String newTime = "";
        if (!(oldTime == null || "".equals(oldTime))) {
            // Bare epoch milliseconds, as in ReDateTime, formatted to the second in the default
            // time zone.
            Date dt = new Date(Long.parseLong(oldTime));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            newTime = sdf.format(dt);

        }
        return newTime;

    }

    /**
     * 时间戳转字符串MM/dd格式
     */
    public static String ReDateTimeMMDD(String oldTime) {
        String newTime = "";
        if (!(oldTime == null || "".equals(oldTime))) {
            // Bare epoch milliseconds, formatted as month and day only.
            Date dt = new Date(Long.parseLong(oldTime));
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            newTime = sdf.format(dt);

        }
        return newTime;

    }

    /**
     * 获取当前系统时间字符串,格式yyyy-MM-dd HH:mm:ss
     */
    public static String GetNowTimeString() {
        // new Date() is the current moment, formatted in the device's default time zone.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String NowTime = sdf.format(dt);
        return NowTime;
    }

    /**
     * 获取当前系统时间字符串
     *
     * @param format 时间格式
     */
    public static String GetNowTimeString(String format) {
        Date dt = new Date();
        // The caller supplies the pattern; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String NowTime = sdf.format(dt);
        return NowTime;
    }

    /**
     * 获取java的本地ip地址
     *
     * @return
     */
    public static String getLocalIpAddress() {
        String result = "";
        try {
            // Walks every interface and each of its addresses, stopping at the first match, so
            // when several interfaces are up the result depends on enumeration order.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // Only IPv4 counts; IPv6 addresses on the same interface are passed over.
                        if (inetAddress instanceof Inet4Address) {
                            result = inetAddress.getHostAddress().toString();
                            return result;
                        }

                    }

                }
            }
        } catch (Exception ex) {

        }
        // "" when no address matched or when the enumeration threw, since the exception is caught
        // and ignored.
        return result;
    }

    /**
     * 带图文字提示框,可同时也只显示文字
     *
     * @param context
     * @param txt
     * @param imgId      0为不需要图片
     * @param lengthType 0
     */
    public static void TipWithImg(Context context, CharSequence txt, int imgId, int lengthType) {
        Toast tip;
        // makeText with null text builds the standard toast view, which the following lines
        // restyle; lengthType is passed as the duration, and the 0 used by callers here is
        // Toast.LENGTH_SHORT.
        tip = Toast.makeText(context, null, lengthType);
        // The default toast view is cast to LinearLayout so it can be laid out horizontally and
        // take extra children.
        LinearLayout tipView = (LinearLayout) tip.getView();
        tipView.setOrientation(LinearLayout.HORIZONTAL);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        // Replaces the standard toast background with the app's own drawable.
        tipView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.aaa_toast_back));
        // imgId 0 means no icon, giving a text-only toast.
        if (imgId != 0) {
            ImageView imgView = new ImageView(context);
            imgView.setImageResource(imgId);
            // The icon is 20dp square, e.g. 40 px on a density-2.0 screen, through dp2px.
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(dp2px(context, 20), dp2px(context, 20));//2个参数：宽度、高度
            imgView.setLayoutParams(imgParams);
            tipView.addView(imgView);
        }

        //然后创建文本信息
        TextView txtView = new TextView(context);
        txtView.setText(txt);
        txtView.setTextColor(Color.WHITE);
        //设置文本的边距
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10 is in raw pixels, not dp, and puts a gap between the icon and the text.
        lps.setMargins(10, 0, 0, 0);
        txtView.setLayoutParams(lps);
        // The text view is added after the optional icon, so the icon sits to its left.
        tipView.addView(txtView);

        tip.show();
    }

    /**
     * URL链接Encode
     *
     * @param str
     * @return
     */
    public static String urlEncode(String str) {
        String uc = "";
        // Null or empty input returns "" without encoding.
        if (str != null && !str.equals("")) {
            try {
                // The bytes come out in the platform default charset and are read back as UTF-8,
                // which keeps the text as is when that default is UTF-8; URLEncoder then turns a
                // space into "+" and "中" into "%E4%B8%AD".
                uc = URLEncoder.encode(new String(str.getBytes(), "UTF-8"),
                        "UTF-8");
            } catch (Exception ex) {
                // Any exception gives "" rather than a partial result.
                uc = "";
            }
        }
        return uc;
    }

    /**
     * URL链接Decode
     *
     * @param str
     * @return
     */
    public static String urlDecode(String str) {
        String uc = "";
        if (str != null && !str.equals("")) {
            try {
                // Reverses urlEncode: "+" becomes a space and "%E4%B8%AD" becomes "中"; a malformed
                // % sequence throws IllegalArgumentException, which the catch turns into "".
                uc = URLDecoder.decode(new String(str.getBytes(), "UTF-8"),
                        "UTF-8");

            } catch (Exception ex) {
                uc = "";

            }
        }
        return uc;
    }

    /**
     * 用户登录验证，并提示未登录安卓Toast提示框
     *
     * @param context
     * @return true已经登陆，false未登录
     */
    public static boolean checkLoginStatusTip(Context context) {
        boolean result = false;
        // Login is judged only by whether the "loginUserInfo" preference store is empty, as
        // checkPreferenceIsNull reports.
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "loginUserInfo");
        if (Isnull) {
            // Short toast with no icon; the caller gets false and decides what to do next.
            TipWithImg(context, "请先登录！", 0, 0);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 用户登录验证，如果未登录，跳转到登录页面并给出吐丝提示
     *
     * @param context
     * @return true已经登陆，false未登录
     */
    public static boolean checkLoginStatusGoLoginAndTip(Context context) {
        boolean result = false;
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "loginUserInfo");
        if (Isnull) {
            TipWithImg(context, "请先登录！", 0, 0);
            // The login screen is opened from the context that was passed in.
            Intent loginIntent = new Intent(context, User_Login_Activity.class);
            // After starting the login screen the method still returns false, so the caller can
            // stop its own action.
            context.startActivity(loginIntent);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 用户登录验证，如果未登录，跳转到登录页面
     *
     * @param context
     * @return true已经登陆，false未登录
     */
    public static boolean checkLoginStatus(Context context) {
        boolean result;
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "loginUserInfo");
        // Same check as checkLoginStatusGoLoginAndTip, but it opens the login screen without a
        // toast.
        if (Isnull) {
            Intent loginIntent = new Intent(context, User_Login_Activity.class);

            context.startActivity(loginIntent);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 获取当前设置的阅读时的字体样式
     *
     * @param context
     * @return
     */
    public static String getSetFontStyle(Context context) {
        String result;
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "fontStyle");
        // "default" stands for no saved choice; otherwise the "styleName" value from the
        // "fontStyle" store is returned.
        if (Isnull) {
            result = "default";
        } else {
            result = SharedPreferenceUtils.getPreference("fontStyle",
                    "styleName", context);
        }
        return result;
    }

    /**
     * 获取当前资讯设置的阅读时的字体样式
     *
     * @param context
     * @return
     */
    public static String getSetFontStyleForJZ(Context context) {
        String result;
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "fontStyleForJZ");
        // Same lookup as getSetFontStyle, but from the "fontStyleForJZ" store.
        if (Isnull) {
            result = "default";
        } else {
            result = SharedPreferenceUtils.getPreference("fontStyleForJZ",
                    "styleName", context);
        }
        return result;
    }

    /**
     * 获取日记阅读时的字体样式
     *
     * @param context
     * @return
     */
    public static String getSetFontStyleForDiary(Context context) {
        String result;
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "fontStyleForDiary");
        // Same lookup, but from the "fontStyleForDiary" store.
        if (Isnull) {
            result = "default";
        } else {
            result = SharedPreferenceUtils.getPreference("fontStyleForDiary",
                    "styleName", context);
        }
        return result;
    }

    /**
     * 获取阅读时的背景设置
     *
     * @param context
     * @return
     */
    public static String getSetArtReadBack(Context context) {
        String result;
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "readBack");
        // "default" when nothing is saved; otherwise the "skin" value from the "readBack" store.
        if (Isnull) {
            result = "default";
        } else {
            result = SharedPreferenceUtils.getPreference("readBack", "skin",
                    context);
        }
        return result;
    }

    /**
     * 判断当前是不是夜间阅读模式
     *
     * @param context
     * @return
     */
    public static boolean getIsNightTheme(Context context) {
        boolean result = false;
        boolean Isnull = SharedPreferenceUtils.checkPreferenceIsNull(context,
                "ReaderTheme");
        // Night mode only when the "ReaderTheme" store holds a "theme" value equal to "night"
        // exactly, case included; an empty store or any other value gives false.
        if (!Isnull) {
            String theme = SharedPreferenceUtils.getPreference("ReaderTheme",
                    "theme", context);
            if (theme.equals("night")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 根据日期返回星期几
     *
     * @param date
     * @return
     */
    public static String GetWeekDay(Date date) {
        // A null date returns null.
        String s = null;
        if (date != null) {
            String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四",
                    "星期五", "星期六"};
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
            // array: Sunday gives 0 and "星期日", Saturday gives 6 and "星期六".
            int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;// 由于Calendar.DAY_OF_WEEK这种方法返回的是Calendar.SUNDAY=1——Calendar.SATURDAY=7，所以这里要减1
            // Keeps the index from going below the start of the array.
            if (week_index < 0) {
                week_index = 0;
            }
            s = weeks[week_index];
        }
        return s;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 and then truncating rounds positive values to the nearest pixel: 13dp at
        // density 1.5 is 19.5 + 0.5 = 20 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, e.g. 14sp at 3.0 is 42 + 0.5, which
        // truncates to 42 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }

    /**
     * 将bitmap转成byte[]
     *
     * @param bm
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is
        // built in memory.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 设置图、头像图片等
     *
     * @param context
     * @param imgUrl    图片的链接
     * @param imageView 显示图片的控件
     */
    public static void setPic(Context context, String imgUrl, ImageView imageView) {
        // The loader is a shared singleton, and init runs on each call so that it has a
        // configuration before displayImage is used.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // displayImage loads the picture in the background and sets it on the view once it is
        // ready.
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
    }

    /**
     * 获取当前程序版本名
     *
     * @param mContext
     * @return
     */
    public static String getVersionName(Context mContext) {
        // "" is returned when the package lookup fails.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            String pkName = mContext.getPackageName();
            // Looks up this app's own package with flags 0, meaning no extra details are
            // requested.
            PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
        }

        return versionName;
    }

    /**
     * 获取当前程序版本号
     *
     * @param mContext
     * @return
     */
    public static int getVersionCode(Context mContext) {
        // 0 is returned when the package lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            String pkName = mContext.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }

    /**
     * 分享调用
     *
     * @param content    当前页面的Context
     * @param title      分享标题
     */
    public static void showShare(final Context content, String title, String titleUrl, String text, final String textUrl, String comment) {
        // The SDK is initialised before the share panel is built.
        ShareSDK.initSDK(content);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTheme(OnekeyShareTheme.CLASSIC); // 设置主题
        // 分享标题
        oks.setTitle(title);
        // 标题的网络链接
        oks.setTitleUrl(titleUrl);
        // 分享文本
        oks.setText(text);
        // 分享链接
        oks.setUrl(textUrl);
        oks.setImageUrl("http://www.appsite.example/Img/comm/logoforweb.png");
        // Saved in static fields so that the callbacks below can read them when the user picks a
        // platform or taps copy link.
        SNtext = text;
        SNtextUrl = textUrl;

        // 新浪微博把链接拼进文本中
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For the platform named "SinaWeibo" the link is appended to the text and the
                // separate url is cleared, e.g. text "Hi" and link "u" become "Hi u"; other
                // platforms get the text and link separately.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(SNtext + " " + SNtextUrl);
                    paramsToShare.setUrl("");
                }
            }
        });
        // Icon for the extra "复制链接" button added to the share panel.
        Bitmap enableLogo = BitmapFactory.decodeResource(content.getResources(), R.drawable.ssdk_oks_classic_link);
        String label = "复制链接";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses android.text.ClipboardManager, which takes plain text through setText.
                ClipboardManager cm = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(SNtext + " " + SNtextUrl);
                // A short toast with an ok icon confirms the copy.
                TipWithImg(content, "复制成功，可以发给朋友们了！", R.drawable.ok1, 0);
            }
        };
        // Adds the copy-link entry, with its icon, label and click handler, to the share panel.
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.setComment(comment);
        // 分享此内容的网站名称
        oks.setSite(content.getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(content.getString(R.string.website_url));
        //启动分享GUI
        oks.show(content);
    }

    /**
     * 给顶部top_bottom_bar统一设主题色
     * @param context
     * @param topBar
     */
    public static void setAppSkin(Context context, LinearLayout topBar){
        // Despite its name, true here means the night theme is on.
        boolean ithemeNull = PublicMethods.getIsNightTheme(context);
        // In night mode the bar's color is left as it is.
        if (!ithemeNull) {//日间模式才生效，夜间时直接是夜间的颜色
            boolean isSkinnNull = SharedPreferenceUtils.checkPreferenceIsNull(context, "appSkin");
            if (!isSkinnNull) {
                // The skin name is read from the "skin" key of the "appSkin" preference store.
                Map<String, String> mapAppSkin = SharedPreferenceUtils.getPreferenceMap(context, "appSkin");
                if (mapAppSkin != null) {
                    String skinName = mapAppSkin.get("skin");
                    // Seven named skins map to their color resources; any other name falls back to
                    // color_blue1.
                    switch (skinName){
                        case "appskin1":
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_appskin1));
                            break;
                        case "appskin2":
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_appskin2));
                            break;
                        case "appskin3":
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_appskin3));
                            break;
                        case "appskin4":
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_appskin4));
                            break;
                        case "appskin5":
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_appskin5));
                            break;
                        case "appskin6":
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_appskin6));
                            break;
                        case "appskin7":
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_appskin7));
                            break;
                        default:
                            topBar.setBackgroundColor(context.getResources().getColor(R.color.color_blue1));
                            break;
                    }
                } else {//不存在，就用默认的蓝色
                    // A null map gets the default blue.
                    topBar.setBackgroundColor(context.getResources().getColor(R.color.color_blue1));
                }
            } else {
                // An empty "appSkin" store also gets the default blue.
                topBar.setBackgroundColor(context.getResources().getColor(R.color.color_blue1));
            }
        }
    }

}
