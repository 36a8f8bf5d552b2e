/*
 * Downloads one named font file over HTTP into a fixed folder on external storage, showing a modal
 * progress dialog and a status-bar notification that refreshes every second. The constructor
 * builds both the URL and the local path from the font name. UpdateInfo must be called next: it
 * stores the callback, refuses to start while the app-wide MyApp.FontFileIsDownLoading flag is
 * set, builds the dialog and starts a worker thread. The worker streams to disk and posts messages
 * to mhandler, which updates the shared MyApp flags, stops the notification timer, closes the
 * dialog and reports 1 or -1 through the callback. IntProgress is written by the worker and read
 * by the notification timer.
 */
package wzz.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import wzz.Activities.R;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Config.MyApp;

@SuppressWarnings({ "deprecation", "static-access", "unused","rawtypes"})
public class DownLoadFontStyleUtil {
    private Context mContext;
    // Base folder URL; the constructor appends the font name to it to get fontStylesDownLoadUrl.
    private String dirFontStyles="http://www.fontsite.example/Files/fontstyles/";
    private String fontStylesDownLoadUrl="";
    // Font name given to the constructor, published as MyApp.FontFileDownLoadingName when
    // UpdateInfo starts a download.
    private String fromFontName="";//行书

    // 保存文件路径
    private static final String SavePath = "/sdcard/wzzfontstyle/";
    // Full target path built from the same folder text as SavePath plus the font name, so the
    // worker's mkdir on SavePath creates its parent folder.
    private String SaveFileName = "";

    private Dialog DownloadDialog;
    private Dialog NoticeDialog;
    private ProgressBar mProgress;

    private TextView txtTitle;//下载提示框的标题

    // Message codes handled by mhandler; Time_UPDATE, declared further down, goes through the same
    // switch and must stay different from these three.
    private static final int DOWNLOAD_UPDATE = 1;//更新下载进度
    private static final int DOWNLOAD_OVER = 2;//下载结束
    private static final int DOWNLOAD_Cancel = -1;//下载取消

    private Button btnBackGroud;//后台下载
    private Button btnCancel;//取消

    // Percentage from 0 to 100, written by the worker and polled by timeRunnable; it stays 0 when
    // the server sends no length.
    private int IntProgress;// 当前进度
    // Set by the Cancel button on the UI thread and checked by the worker only after each chunk is
    // written, so a cancel takes effect at the next 1 KB boundary; the bytes written so far are
    // left in the file.
    private boolean isCancel = false;// 是否取消下载

    private Thread DownLoadThread ;

    private Runnable mDownApkRunnable = new Runnable() {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // A malformed URL lands in the first catch and is reported as a cancel.
                URL url = new URL(fontStylesDownLoadUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length, and the percentage
                // branch below is then skipped.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(SavePath);
                // mkdir creates only the last folder level, not missing parents.
                if (!file.exists()) {
                    file.mkdir();
                }

                String apkFile = SaveFileName;

                File ApkFile = new File(apkFile);

                fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];

                // This start time is later reused as the notification's "when", so the shown time
                // stays fixed across the per-second refreshes.
                notificationCreateTimeMillis= System.currentTimeMillis();//记录通知的创建
                // Starts the notification timer on the handler's thread rather than on this worker
                // thread.
                mhandler.sendEmptyMessage(Time_UPDATE);

                while (true) {
                    int numread = is.read(buf);
                    count += numread;
                    // 更新进度条
                    if (length > 0) {
                        // Float division comes before the cast so small fractions don't truncate
                        // to 0; e.g. 51200 of 204800 bytes gives 0.25 * 100 = 25.
                        IntProgress = (int) (((float) count / length) * 100);
                    }
                    mProgress.setProgress(IntProgress);

                    // Sent for every chunk; the handler sets the busy flag each time, which makes
                    // a second UpdateInfo during this download show a warning instead.
                    mhandler.sendEmptyMessage(DOWNLOAD_UPDATE);

                    // 下载完成
                    if (numread <= 0) {
                        mProgress.setProgress(100);
                        mhandler.sendEmptyMessage(DOWNLOAD_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                    if(isCancel){
                        break;
                    }
                }
                // The finally block closes both streams as well, covering the exception paths
                // where these lines are skipped.
                fos.close();
                is.close();

                // The cancel is reported only after the streams are closed.
                if(isCancel){
                    mProgress.setProgress(0);
                    mhandler.sendEmptyMessage(DOWNLOAD_Cancel);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Network and file errors are reported the same way as a user cancel, giving
                // callback code -1.
                mhandler.sendEmptyMessage(DOWNLOAD_Cancel);
            } catch (IOException e) {
                e.printStackTrace();
                mhandler.sendEmptyMessage(DOWNLOAD_Cancel);
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
            }
        }
    };

    // Created with no Looper argument, so it binds to the thread that constructs this object, and
    // the worker's messages run there.
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD_UPDATE:
                    MyApp.FontFileIsDownLoading=true;
                    break;
                // 下载完成
                case DOWNLOAD_OVER:
                    MyApp.FontFileIsDownLoading=false;
                    MyApp.FontFileDownLoadingName="";
                    // Stops the one-second refresh and removes the notification so it doesn't stay
                    // after the download ends.
                    if(timeHandler!=null){
                        timeHandler.removeCallbacks(timeRunnable);
                        clearNotification();
                    }
                    txtTitle.setText("下载完成");
                    if (DownloadDialog.isShowing())
                        DownloadDialog.dismiss();
                    // Code 1 means the file was fully written.
                    icallback.callBack(1,null);
                    break;
                case DOWNLOAD_Cancel:
                    MyApp.FontFileIsDownLoading=false;
                    MyApp.FontFileDownLoadingName="";
                    if(timeHandler!=null){
                        timeHandler.removeCallbacks(timeRunnable);
                        clearNotification();
                    }
                    txtTitle.setText("下载已取消");
                    if (DownloadDialog.isShowing())
                        DownloadDialog.dismiss();
                    // Code -1 covers both a user cancel and a failed download.
                    icallback.callBack(-1,null);
                    break;
                //后台下载 定时器的启动
                case Time_UPDATE:
                    // Replaces timeHandler with one on the handler thread; timeRunnable re-posts
                    // itself through whatever timeHandler holds at that moment.
                    timeHandler=new Handler();
                    timeHandler.postDelayed(timeRunnable, 0);
                    break;
                default:
                    break;
            }
        }
    };

    //***************后台下载
    Handler timeHandler=new Handler();
    // Rebuilds the notification with the current percentage and re-posts itself every second until
    // IntProgress reaches 100, then removes itself and clears the notification.
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if(IntProgress>=100){
                if(timeHandler!=null) {
                    timeHandler.removeCallbacks(this);
                    clearNotification();
                }
            }else{
                showNotification("文字站字体下载","正在下载中 "+IntProgress+"% ...");
                timeHandler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
            }
        }
    };

    // Must differ from the three download codes, since all four share mhandler's switch.
    private static final int Time_UPDATE = 3;//启动后台下载通知定时器

    private ICallBack icallback;

    // For example, name "abc.ttf" gives the URL dirFontStyles + "abc.ttf" and the file
    // /sdcard/wzzfontstyle/abc.ttf.
    public DownLoadFontStyleUtil(Context context,String downLoadFontType) {
        this.mContext = context;
        this.fromFontName=downLoadFontType;
        this.SaveFileName="/sdcard/wzzfontstyle/"+downLoadFontType;
        this.fontStylesDownLoadUrl= this.dirFontStyles+downLoadFontType;
    }

    // The public entry point: call it once per instance after construction; the callback is stored
    // before the busy check, so it is kept even when the request is refused.
    public void UpdateInfo(ICallBack icallback) {
        this.icallback=icallback;

        // The flag is global, so only one font download runs across all instances at a time.
        if(MyApp.FontFileIsDownLoading){
            PublicMethods.TipWithImg(mContext,"当前有下载任务，请等待完成后再试！",R.drawable.warning1, 1);
        }else {
            MyApp.FontFileDownLoadingName=fromFontName;
            DownloadDialog = new Dialog(mContext, R.style.customdialog_style);
            new AlertDialog.Builder(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.progress_download, null);
            mProgress = (ProgressBar) v.findViewById(R.id.progress);

            txtTitle= (TextView) v.findViewById(R.id.txtTitle);
            txtTitle.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            btnBackGroud=(Button) v.findViewById(R.id.btnBackGroud);
            btnCancel=(Button) v.findViewById(R.id.btnCancel);

            txtTitle.setText("字体下载中");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only raises the flag; the worker then closes the streams and posts
                    // DOWNLOAD_Cancel, which dismisses the dialog.
                    isCancel=true;
                }
            });

            btnBackGroud.setVisibility(View.VISIBLE);//加个后台进度
            btnBackGroud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only hides the dialog; the thread keeps downloading and the notification
                    // keeps showing progress.
                    DownloadDialog.dismiss();
                    PublicMethods.TipWithImg(mContext, "字体正在后台下载中...", 0, 1);
                }
            });
            DownloadDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key can't close the dialog, leaving the two buttons as the only way out.
            DownloadDialog.setCancelable(false);

            DownloadDialog.show();

            // Started after mProgress and txtTitle are assigned, because the worker and the
            // handler use both.
            DownLoadThread = new Thread(mDownApkRunnable);
            DownLoadThread.start();
        }
    }

    //////////////////////-------------  显示通知 显示手机通知栏
    long notificationCreateTimeMillis=0;
    // Uses a fixed id, so each call replaces the previous notification instead of adding a new
    // one.
    private void showNotification(String contentTitle,String contentText)
    {
        try{
            NotificationManager nManager  = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);

            Notification.Builder builder = new Notification.Builder(mContext);
            builder.setContentInfo("");
            builder.setContentText(contentText);
            builder.setContentTitle(contentTitle);
            builder.setSmallIcon(R.drawable.notify_for_download);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notify_for_download));
            builder.setTicker("");
            builder.setAutoCancel(false);
            builder.setWhen(System.currentTimeMillis());

            // FLAG_NO_CREATE yields null when no matching PendingIntent already exists, and a null
            // content intent makes a tap do nothing.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,new Intent(), PendingIntent.FLAG_NO_CREATE) ;
            builder.setContentIntent(pendingIntent) ;

            Notification notification  = null ;
            // API 16 and later use build(); API 11 to 15 use getNotification(), with a broadcast
            // PendingIntent substituted when the one above is null.
            if (android.os.Build.VERSION.SDK_INT>= 16){
                notification  = builder.build() ;
                // Overrides the current time set on the builder with the download start time.
                notification.when=notificationCreateTimeMillis ;
            }else if(android.os.Build.VERSION.SDK_INT >= 11){

                if(pendingIntent==null){
                    pendingIntent=PendingIntent.getBroadcast(mContext, 0, new Intent(), 0);
                }
                notification = new Notification.Builder(mContext) .setAutoCancel(true ).setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(notificationCreateTimeMillis ) .setSmallIcon(R.drawable.notify_for_download ) .setTicker("" )
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(pendingIntent).getNotification() ;
            }
            // Ongoing and no-clear flags keep the user from swiping it away, so only
            // clearNotification removes it.
            notification. flags |= Notification .FLAG_ONGOING_EVENT;

            notification. flags |= Notification .FLAG_NO_CLEAR;

            // Must match the id in clearNotification, or the notification is never cancelled.
            final int NOTIFY_ID = 0x0002; //notification ID

            nManager.notify(NOTIFY_ID, notification);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //////////////////////-------------  取消通知
    private void clearNotification() {
        // 删除之前我们定义的通知
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);

        final int NOTIFY_ID = 0x0002; // ID of notification
        notificationManager.cancel(NOTIFY_ID);
    }

    // Accepts null for streams that were never opened, and prints an IOException from close
    // instead of throwing it.
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
