/*
 * Holds app-wide static flags; initParameters resets the playback, network and lock flags and
 * loads both ad flags from stored preferences.
 */
package wzz.Config;

import android.content.Context;

import wzz.Comm.SharedPreferenceUtils;

public class SystemParameters {
	//音乐、电台是否正在播放
	public  static boolean Notification_FmMusic_IsShow=false;
	
	public static  boolean Flag_Fm_UseNoWifi=false;
	//是否显示广告的标记
	public  static boolean IsShowAd_start=false;
	public  static    boolean IsShowAd_gdt=false;
	//共享变量
	public  static boolean FontFileIsDownLoading=false;
	public  static String FontFileDownLoadingName="";
	//用户是否打开了软件锁
	public static boolean UserIsOpenLock = false;
	public static void initParameters(Context context){
			Notification_FmMusic_IsShow=false;
			Flag_Fm_UseNoWifi=false;
			
			boolean isShowAdIsNull = SharedPreferenceUtils.checkPreferenceIsNull(context, "isShowAd");
			// The ad flags change only when isShowAd is reported as not null; otherwise they keep
			// their previous values.
			if(isShowAdIsNull == false){
				// A flag becomes true only when the stored string equals "true" exactly.
				IsShowAd_start=SharedPreferenceUtils.getPreference("isShowAd","isShowAppAd_start",context).equals("true");
				IsShowAd_gdt=SharedPreferenceUtils.getPreference("isShowAd","isShowAppAd_gdt",context).equals("true");
			}
						
			UserIsOpenLock = false;
	}

}
