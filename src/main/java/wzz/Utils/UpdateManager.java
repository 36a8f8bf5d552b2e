/*
 * Downloads an APK from a fixed address into a file on external storage and then hands it to the
 * system package installer. UpdateInfo shows a dialog that cannot be dismissed with back, then
 * starts a background thread running mDownApkRunnable. That thread streams the response into the
 * file and reports start, end, cancel or failure to mhandler as message codes. mhandler then
 * drives a once-per-second ongoing notification and the final UI steps. The thread and the timer
 * share isCancel, IntProgress and notificationCreateTimeMillis, so they work on the same download.
 */
package wzz.Utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import wzz.Activities.R;
import wzz.Comm.PublicMethods;

public class UpdateManager
{
	private Context mContext;
	/**
	 * The only download source; mDownApkRunnable opens exactly this address.
	 */
	private String ApkDownloadUrl = "http://downloads.example/download/androidapp";
	private static final String SavePath = "/sdcard/wenzizhanapk/";
	/**
	 * The download overwrites this file each time, and InstallApk opens the same path afterwards.
	 */
	private static final String SaveFileName = SavePath+"wenzizhan.apk";
	
	private Dialog NoticeDialog;
	private Dialog DownloadDialog;
	private ProgressBar mProgress;
	private TextView txtTitle;
	private Button btnCancel,btnBackGroud;
	
	private Thread DownLoadThread;
	/**
	 * Set by the cancel button on the UI thread and checked by the download loop after each chunk,
	 * so cancelling takes effect once the current read returns.
	 */
	private boolean isCancel = false;
	
	/**
	 * Percentage from 0 to 100 written by the download thread; timeRunnable reads it for the
	 * notification text and stops refreshing at 100 or more.
	 */
	private int IntProgress;
	
	/**
	 * Message codes posted from the download thread to mhandler; each selects one branch of
	 * handleMessage.
	 */
	private static final int DOWNLOAD_UPDATE = 1;
	private static final int DOWNLOAD_OVER = 2;
	private static final int DOWNLOAD_Cancel = -1;
	private static final int DOWNLOAD_FAIL = -2;
	private static final int Time_UPDATE = 3;

	public UpdateManager(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Must run on a thread with a Looper, because the dialog is shown here and mhandler posts UI
	 * updates to the thread that built this object.
	 */
	public void UpdateInfo()
	{
		DownloadDialog = new Dialog(mContext,R.style.customdialog_style );//创建一个踢出式dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress_download, null);
		mProgress = (ProgressBar)v.findViewById(R.id.progress);
		txtTitle = (TextView)v.findViewById(R.id.txtTitle);
		btnCancel = (Button)v.findViewById(R.id.btnCancel);
		btnBackGroud = (Button)v.findViewById(R.id.btnBackGroud);
		txtTitle.setText("新版本下载中");
		
		
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				DownloadDialog.dismiss();
				isCancel = true;
			}
		});
		
		// Leaving runs in the background only hides the dialog; the thread keeps going, and
		// progress then shows only in the notification.
		btnBackGroud.setVisibility(View.VISIBLE);
		btnBackGroud.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				DownloadDialog.dismiss();
				PublicMethods.TipWithImg(mContext, "后台下载中...", 0, 1);
			}
		});
		
		
		
		DownloadDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// With back disabled, the user leaves the dialog only through the two buttons or when
		// mhandler dismisses it.
		DownloadDialog.setCancelable(false);//设置不能取消dialog
		DownloadDialog.show();
		DownLoadThread = new Thread(mDownApkRunnable);
		DownLoadThread.start();
	}
	
	private Runnable mDownApkRunnable = new Runnable()
	{
		public void run()
		{
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(ApkDownloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File file = new File(SavePath);
				if(!file.exists())
				{
					// mkdir creates only the last directory of the path, so the parent must
					// already exist.
					file.mkdir();
				}
				String apkFile = SaveFileName;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);//输出流
				int count = 0;
				byte[] buf = new byte[1024];
				
				// Fixes the notification timestamp once, so every one-second refresh shows the
				// same start time.
				notificationCreateTimeMillis = System.currentTimeMillis();
				// Timer setup is sent to mhandler so that timeHandler is created on the handler's
				// thread rather than on this worker thread.
				mhandler.sendEmptyMessage(Time_UPDATE);
				do
				{
					int numread = is.read(buf);
					count += numread;
					// Example: 51200 bytes read of a 102400-byte length gives (51200/102400)*100 =
					// 50.
					IntProgress = (int) (((float) count / length) * 100);
					mProgress.setProgress(IntProgress);
					mhandler.sendEmptyMessage(DOWNLOAD_UPDATE);
					
					// A non-positive read marks end of stream. The loop exits before writing, so
					// only real bytes reach the file.
					if (numread<=0) {
						mProgress.setProgress(100);
						mhandler.sendEmptyMessage(DOWNLOAD_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!isCancel);
				fos.close();
				is.close();
				// Reached only when the loop stopped because of isCancel; the partly written file
				// is left in place.
				if (isCancel) {
					mProgress.setProgress(0);
					mhandler.sendEmptyMessage(DOWNLOAD_Cancel);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} finally {
				try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
				try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
				if (conn != null) conn.disconnect();
			}
		}
	};
	
	
	// 接收下载处理的消息，对view进行操作，view只能由主线程队列来更新
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_UPDATE:
				break;
			case DOWNLOAD_OVER:
				// The timer is stopped before the notification is cleared, so it cannot post the
				// notification again afterwards.
				if(timeHandler!=null)
				{
					timeHandler.removeCallbacks(timeRunnable);//停止定时更新
					clearNotification();//清除NotificationManager
				}
				txtTitle.setText("下载完成");
				if(DownloadDialog.isShowing())
				{
					DownloadDialog.dismiss();
				}
				// Installation starts only after a complete download, never after cancel or
				// failure.
				InstallApk();
				break;
				
			case DOWNLOAD_Cancel:
				if(timeHandler!=null)
				{
					timeHandler.removeCallbacks(timeRunnable);//停止定时更新
					clearNotification();//清除NotificationManager
				}
				txtTitle.setText("下载已取消");
				if(DownloadDialog.isShowing())
				{
					DownloadDialog.dismiss();
				}
				break;
			case DOWNLOAD_FAIL:
				if(timeHandler!=null)
				{
					timeHandler.removeCallbacks(timeRunnable);//停止定时更新
					clearNotification();//清除NotificationManager
				}
				if(DownloadDialog.isShowing())
				{
					DownloadDialog.dismiss();
				}
				PublicMethods.TipWithImg(mContext, "下载失败", 0, 1);
				break;
			case Time_UPDATE:
				// Posting with zero delay shows the first notification at once, and timeRunnable
				// then reschedules itself.
				timeHandler = new Handler();
				timeHandler.postDelayed(timeRunnable, 0);//开始定时更新通知
				break;	
			}
		};

	};
	
	Handler timeHandler = new Handler();//定时更新通知用的Handler
	/**
	 * Reposts itself every 1000 ms until IntProgress reaches 100, then removes itself and the
	 * notification.
	 */
	Runnable timeRunnable = new Runnable() 
	{ 
		public void run() 
		{
			if(IntProgress>=100)
			{
				if(timeHandler!=null)
				{
					timeHandler.removeCallbacks(this);//停止定时更新
					clearNotification();//清除NotificationManager
				}
			}
			else
			{
				showNotification("文字站版本更新", "正在下载中 "+IntProgress+"% ...");
				timeHandler.postDelayed(this, 1000);//每1秒更新一次
			}
        } 
    };
	
    long notificationCreateTimeMillis = 0;
	/**
	 * Fires a VIEW intent with the APK MIME type on the saved file so the system installer opens
	 * it; if the file is absent nothing happens.
	 */
	private void InstallApk()
	{
		File Apkfile = new File(SaveFileName);
		if (Apkfile.exists()) 
		{
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + Apkfile.toString()),"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showNotification(String contentTitle, String contentText) 
	{  
		try
		{
	        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
	        Intent nIntent = new Intent(); 
	        Notification.Builder builder=new Notification.Builder(mContext);  
	        builder.setContentInfo("");  
	        builder.setContentText(contentText);  
	        builder.setContentTitle(contentTitle);  
	        builder.setSmallIcon(R.drawable.notify_for_download);
	        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notify_for_download));  //下拉系统状态栏显示的图标
	        builder.setTicker("");   //提示显示的文字，滚动显示
	        builder.setAutoCancel(false);       //点击后不取消Notification  
	        builder.setWhen(System.currentTimeMillis());  
	        PendingIntent pi = PendingIntent.getActivity(mContext, 0, nIntent, PendingIntent.FLAG_NO_CREATE);
	        builder.setContentIntent(pi);
	        Notification notification = null;
	        // API 16 and above uses build(); API 11 to 15 uses the older getNotification() path
	        // with a broadcast intent as fallback.
	        if (Build.VERSION.SDK_INT  >= 16) 
	        {
	            notification = builder.build();//  Build.VERSION_CODES.JELLY_BEAN
	            notification.when = notificationCreateTimeMillis;
	        } 
	        else if(Build.VERSION.SDK_INT  >= 11)
	        {
	            if (pi == null) 
	            {  
	            	pi = PendingIntent.getBroadcast(mContext, 0, new Intent(), 0);  
	            } 
	        	Notification.Builder builder2 = new Notification.Builder(mContext).setAutoCancel(true).
	    			setDefaults(Notification.DEFAULT_ALL).setWhen(notificationCreateTimeMillis).
	    			setSmallIcon(R.drawable.notify_for_download).setTicker("").
	    			setContentTitle(contentTitle).setContentText(contentText).
	    			setContentIntent(pi);
	        	notification = builder2.getNotification();
	        }
	        // Together with the ongoing flag below, this keeps the progress notification from
	        // being cleared by the user while the download runs.
	        notification.flags   |=   Notification.FLAG_NO_CLEAR;     //设置此标志后，手动点清除按钮不会删除通知栏的图标
	        notification.flags |= Notification.FLAG_ONGOING_EVENT;//将此通知放到通知栏的"Ongoing"即"正在运行"组中
	        nManager.notify(3, notification);  
		}
		 catch (Exception ex)
		   {
			ex.printStackTrace();
		   }
	    }  
	  
	   /**
	    * Cancels id 3, the same id used by showNotification.
	    */
	   private void clearNotification() 
	   {  
	        // 删除之前我们定义的通知  
		   NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
		   nManager.cancel(3);  
	    }  

}
