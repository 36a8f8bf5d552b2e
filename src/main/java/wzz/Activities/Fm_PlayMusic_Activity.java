/*
 * Plays a radio track through a background service and mirrors its progress on screen. onCreate
 * copies the id, name, cover and stream URL from the launching intent into static fields. A later
 * launch with the same id therefore keeps the stored values and neither restarts playback nor
 * refetches the details. Playback is first started by handing the URL and playFlag to
 * FmMusicService through startService. After that, play/pause taps and seek-bar releases are
 * broadcast with ACTION_FLAG_SERVICE, and ACTION_FLAG_UI broadcasts are handled by
 * CustomDataReceiver, which advances playFlag and updates the bar, time labels and notification.
 * The receiver exists only between onStart and onStop, so updates reach the screen only while it
 * is started.
 */
package wzz.Activities;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.Model.Collect;
import wzz.Model.FmMusic;
import wzz.Utils.CustomDialog;
import wzz.Utils.FileUtil;
import wzz.Utils.FmMusicService;

public class Fm_PlayMusic_Activity extends BaseActivity
{

    /**
     * Action of the broadcasts this screen sends to the service, either a playFlag for play/pause
     * or a progress value for seeking.
     */
    public final static String ACTION_FLAG_SERVICE = "wzz.Utils.FmMusicService";

    /**
     * Action the receiver registered in onStart listens for, so progress reports must be sent with
     * exactly this string.
     */
    public final static String ACTION_FLAG_UI = "wzz.Activities.Fm_PlayMusic_Activity";

    public static final int CMD_STOP_SERVICE = 0x00;

    /**
     * Static, so the track survives the activity being recreated; onCreate compares it with the
     * incoming id to decide whether a new track must start, and an empty value means no track is
     * loaded.
     */
    private static String _musicId = "";

    private static String _musicName = "";

    private static String _musicUrl = "";

    private static String _musicRemark = "";

    private static String _musicPlayCount = "";

    private static String _musicAuthor = "";

    private static String _musicTags = "";

    private static String _imgCovertUrl = "";

    /**
     * Public and static; onResume reads it again so the comment count label picks up any change
     * made while this screen was in the background.
     */
    public static int _musicDisCount = 0;

    /**
     * Decides in the receiver whether the notification is posted or cancelled; it becomes true
     * only once the reported position is above zero or playback resumes, and false on pause or
     * finish.
     */
    private static boolean flagIsNeedShowNotify = false;

    private static boolean flagIsCurrentView = true;

    private static boolean flagIsShowingNotify = false;

    private Context T = Fm_PlayMusic_Activity.this;

    private ImageView imgBtnPlay;

    private RelativeLayout musicMainBack;

    private RelativeLayout musicMainLine;

    private SeekBar skbProgress;

    private TextView txtCurrentTime;

    private TextView txtAllTime;

    private TextView txtMusicName;

    private TextView txtPlayCount;

    private TextView txtDisCount;

    private TextView txtMusicRemark;

    private TextView txtAuthor;

    private TextView txtTags;

    private TextView txtHC;

    private SimpleDraweeView imgCover;

    private FmMusic fmModel = new FmMusic();

    private Collect collectModel = new Collect();

    private boolean isCollect = false;

    CustomDataReceiver dataReceiver;

    /**
     * After the receiver runs this holds the next state to request: 0 waiting to start, 1 playing,
     * 2 paused, 3 finished; the play button sends it back to the service unchanged.
     */
    private int playFlag = 0;

    /**
     * Track length from the last service report, in the same units as position, used to turn
     * seek-bar values into play positions.
     */
    private int playDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_playmusic);

        // From API 19 the status bar is made translucent so the layout draws under it, and the top
        // bar is padded by the status bar height to stay visible.
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout topView = (LinearLayout) findViewById(R.id.main_top);
            topView.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }

        init();
        initBack();
        Bundle bundle = getIntent().getExtras();
        // Only an id different from the stored one resets the fields and starts playback;
        // reopening the same track, for example from the notification, just rebinds the stored
        // values below.
        if (bundle != null && bundle.get("id") != null && !_musicId.equals(bundle.getString("id")))
        {
            _musicId = bundle.getString("id");
            _musicName = bundle.getString("musicName");
            _imgCovertUrl = bundle.getString("coverImg");
            _musicUrl = bundle.getString("musicUrl");

            // Details are set to placeholders until GetFmMusicModel answers; the play count starts
            // as "0" so that UpdateListenCount can parse it.
            _musicRemark = "";
            _musicPlayCount = "0";
            _musicDisCount = 0;
            _musicAuthor = "";
            _musicTags = "";

            // playFlag 0 tells the service to start the stream from the beginning, and the pause
            // icon is shown at once because playback is about to begin.
            playFlag = 0;
            imgBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.music_pause3));
            // Off Wi-Fi the user must confirm first; confirming sets the app-wide MyApp flag, so
            // later tracks in the same process start without asking.
            if (!MyApp.Flag_Fm_UseNoWifi)
            {
                if (!PublicMethods.isConnWithWifi(T))
                {
                    CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                    ExitDialog.setTitle("提示");
                    ExitDialog.setMessage("当前未使用Wifi网络，播放电台会消耗您的流量，确定继续播放?");
                    ExitDialog.setNegativeButton("返回", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            // Clearing the id makes the next launch with this same track count as
                            // new, so it will be started then.
                            _musicId = "";
                            Fm_PlayMusic_Activity.this.finish();
                        }
                    });
                    ExitDialog.setPositiveButton("确认播放", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            MyApp.Flag_Fm_UseNoWifi = true;
                            initPlay();
                        }
                    });
                    ExitDialog.create().show();
                }
                else
                {
                    initPlay();
                }
            }
            else
            {
                initPlay();
            }

            // The details request runs alongside starting playback; its callback overwrites the
            // static fields and refreshes the labels.
            fmModel.GetFmMusicModel(_musicId, new ICallBack()
            {
                @Override
                public void callBack(int HttpLoadResult, Object result)
                {
                    if (ErrorProcess.Process(T, HttpLoadResult))
                    {
                        Map<String, Object> musicMap = (Map<String, Object>) result;
                        _musicPlayCount = musicMap.get("listenCount").toString();
                        _musicDisCount = Integer.parseInt(musicMap.get("disCount").toString());
                        // An empty remark, author or tags value is replaced by a placeholder, and
                        // comma-separated tags are rejoined with an enumeration comma, so "a,b"
                        // becomes "a、b".
                        _musicRemark = musicMap.get("remark").toString().equals("") ? "暂无" : musicMap.get("remark").toString();
                        _musicAuthor = musicMap.get("author").toString().equals("") ? "暂无" : musicMap.get("author").toString();
                        _musicTags = musicMap.get("tags").toString().equals("") ? "暂无" : musicMap.get("tags").toString().replace(",", "、");
                        txtMusicRemark.setText(_musicRemark);
                        txtPlayCount.setText(_musicPlayCount);
                        txtDisCount.setText("留言(" + _musicDisCount + ")");
                        txtAuthor.setText(_musicAuthor);
                        txtTags.setText(_musicTags);
                        //更新听过数
                        UpdateListenCount(_musicId);
                        // Made visible here; from then on the receiver shows it only while the
                        // play position has reached the streamed amount.
                        txtHC.setVisibility(View.VISIBLE);

                        // Only a remark filling seven or more lines gets a tap listener that opens
                        // the full text through popRemark.
                        if (txtMusicRemark.getLineCount() >= 7)
                        {
                            txtMusicRemark.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    popRemark();
                                }
                            });
                        }

                    }
                }
            });
        }
        // Labels are filled from the static fields, so on a repeated launch the last known details
        // appear without a network call.
        BindView();

        bindClicklistener();
    }

    /**
     * Passes the current playFlag and stream URL to FmMusicService; called at once on Wi-Fi or
     * with the flag set, otherwise only after the user confirms.
     */
    private void initPlay()
    {
        Intent myIntent = new Intent(Fm_PlayMusic_Activity.this, FmMusicService.class);
        myIntent.putExtra("playFlag", playFlag);
        myIntent.putExtra("playUrl", _musicUrl);
        startService(myIntent);
    }

    private void init()
    {
        musicMainBack = (RelativeLayout) findViewById(R.id.musicMainBack);
        musicMainLine = (RelativeLayout) findViewById(R.id.musicMainLine);
        txtMusicName = (TextView) findViewById(R.id.txtMusicName);
        txtMusicRemark = (TextView) findViewById(R.id.txtMusicRemark);
        txtPlayCount = (TextView) findViewById(R.id.txtPlayCount);
        txtDisCount = (TextView) findViewById(R.id.txtDisCount);
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtTags = (TextView) findViewById(R.id.txtTags);
        imgCover = (SimpleDraweeView) findViewById(R.id.imgCover);
        imgBtnPlay = (ImageView) findViewById(R.id.imgBtnPlay);
        txtCurrentTime = (TextView) findViewById(R.id.txtCurrentTime);
        txtAllTime = (TextView) findViewById(R.id.txtAllTime);
        txtHC = (TextView) findViewById(R.id.txtHC);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
    }

    /**
     * Loads the full-screen background bitmap only for the day theme; recycleBack frees it in
     * onDestroy, and any failure is printed and leaves the layout's own background.
     */
    private void initBack()
    {
        try
        {
            if (!PublicMethods.getIsNightTheme(T))
            {
                Bitmap musicMainBack_back_bmp = FileUtil.readBitMapByStream(T, R.drawable.music_mainback_full3);
                BitmapDrawable musicMainBack_back = new BitmapDrawable(getResources(), musicMainBack_back_bmp);
                musicMainBack.setBackgroundDrawable(musicMainBack_back);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Called from onDestroy before super.onDestroy; the background is detached before the bitmap
     * is recycled so the view never draws a recycled bitmap, and any exception is only printed.
     */
    private void recycleBack()
    {
        try
        {
            //调用此方法释放图片文件，记住，请放在super.onDestroy()方法之上
            BitmapDrawable musicMainBack_back = (BitmapDrawable) musicMainBack.getBackground();
            Bitmap musicMainBack_back_bmp = musicMainBack_back.getBitmap();

            //清除Background，去除对bmp的引用
            musicMainBack.setBackgroundResource(0);

            musicMainBack.setBackgroundDrawable(null);

            //调用Bitmap的recycle方法，释放图片文件
            if (musicMainBack_back_bmp != null && !musicMainBack_back_bmp.isRecycled())
            {
                musicMainBack_back_bmp.recycle();
            }

            //告诉系统立马进行垃圾回收
            System.gc();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The cover address is a fixed base path plus the stored file name, with default.png used when
     * the name is empty.
     */
    private void BindView()
    {
        txtMusicName.setText(_musicName);
        txtMusicRemark.setText(_musicRemark);
        txtPlayCount.setText(_musicPlayCount);
        txtDisCount.setText("留言(" + _musicDisCount + ")");
        txtAuthor.setText(_musicAuthor);
        txtTags.setText(_musicTags);
        Uri uri = Uri.parse("http://www.fmsite.example/Files/fmmusiccover/" + (_imgCovertUrl.equals("") ? "default.png" : _imgCovertUrl));
        imgCover.setImageURI(uri);
    }

    /**
     * Shows the full remark text in a dialog with the custom style, sized to its content.
     */
    public void popRemark()
    {
        final Dialog dialog = new Dialog(Fm_PlayMusic_Activity.this, R.style.customdialog_style);

        View detailPopView = LayoutInflater.from(T).inflate(R.layout.popview_fmmusic_remark, null);

        TextView remarkContent = (TextView) detailPopView.findViewById(R.id.remarkContent);
        remarkContent.setText(_musicRemark);

        dialog.addContentView(detailPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.show();
    }

    private void bindClicklistener()
    {

        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

        // With playFlag 0 (nothing started yet, or the last track finished) the stream is
        // restarted through startService; otherwise the current flag is broadcast so the service
        // toggles, and the icon changes only when the receiver gets the reply.
        imgBtnPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //操作Notify控制按钮的事件均有Activity来发送到Service
                if (playFlag == 0)
                {
                    Intent myIntent = new Intent(Fm_PlayMusic_Activity.this, FmMusicService.class);
                    myIntent.putExtra("playFlag", playFlag);
                    myIntent.putExtra("playUrl", _musicUrl);
                    imgBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.music_pause3));
                    startService(myIntent);
                }
                else
                {
                    Intent mIntent = new Intent();
                    mIntent.setAction(ACTION_FLAG_SERVICE);
                    mIntent.putExtra("playFlag", playFlag);
                    sendBroadcast(mIntent);
                }
            }
        });
    }

    /**
     * Reports one listen for the id; on success the shown count rises locally by one, e.g. "12"
     * becomes "13", without fetching again.
     */
    private void UpdateListenCount(String id)
    {
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("id", id);
        fmModel.UpdateListenCount(parameterMap, new ICallBack()
        {
            @Override
            public void callBack(int HttpLoadResult, Object result)
            {
                if (ErrorProcess.ProcessNoTip(T, HttpLoadResult))
                {
                    // parseInt needs a numeric string; the value comes from listenCount or the "0"
                    // set in onCreate.
                    _musicPlayCount = "" + (Integer.parseInt(_musicPlayCount) + 1);
                    txtPlayCount.setText(_musicPlayCount);
                }
            }
        });
    }

    /**
     * Needs a loaded track and a logged-in user, and the helper handles the login prompt;
     * isCollect is set on the first attempt and not reset in this activity, so later taps only
     * show a warning.
     */
    public void collect(View view)
    {
        if (!_musicId.equals("") && PublicMethods.checkLoginStatusGoLoginAndTip(T))
        {
            if (isCollect)
            {
                PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
            }
            else
            {
                isCollect = true;
                String userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
                Map<String, String> parameterMap = new HashMap<String, String>();
                // Collect type "5" is sent together with the user id from the saved login info and
                // the track id; the success tip appears only when isOK is "true".
                parameterMap.put("collectType", "5");
                parameterMap.put("userId", userId);
                parameterMap.put("cId", _musicId);
                collectModel.Add(parameterMap, new ICallBack()
                {
                    @Override
                    public void callBack(int HttpLoadResult, Object result)
                    {
                        if (ErrorProcess.Process(T, HttpLoadResult))
                        {
                            String status = ((Map<String, Object>) result).get("isOK").toString();
                            if (status.equals("true"))
                            {
                                PublicMethods.TipWithImg(T, "收藏成功！", R.drawable.ok1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the discussion screen for this track; the count shown here is refreshed on return
     * through onResume and the static count.
     */
    public void discuss(View view)
    {
        Intent intent = new Intent(T, Fm_Music_Discuss_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("musicId", _musicId);
        bundle.putString("musicName", _musicName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onStart()
    {
        // A new receiver is created on every start; onStop unregisters this same instance, so the
        // two calls must stay paired.
        dataReceiver = new CustomDataReceiver();
        //注册我们的自定义广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FLAG_UI);
        registerReceiver(dataReceiver, filter);
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        // Resetting the shared flag lets the next receiver update post the notification again; it
        // replaces any earlier one because both use id 0.
        txtDisCount.setText("留言(" + _musicDisCount + ")");
        MyApp.Notification_FmMusic_IsShow = false;
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        //注意，如果不注销广播接收器，有可能会出现异常，一般不要藏着掖着退出时就要把所有的资源释放掉
        unregisterReceiver(dataReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Runs before super.onDestroy so the background bitmap is freed while the view still holds
        // it.
        recycleBack();
        super.onDestroy();
    }

    //自定义广播接收器接收Service中发过来的广播
    private class CustomDataReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every value arrives as a string and is parsed here, so a missing or non-numeric
            // extra throws inside onReceive.
            Bundle bundle = intent.getExtras();
            String position = bundle.getString("position");
            String duration = bundle.getString("duration");
            String currentTime = bundle.getString("currentTime");
            String allTime = bundle.getString("allTime");
            String streamCount = bundle.getString("streamCount");
            playFlag = Integer.parseInt(bundle.getString("playFlag"));

            playDuration = Integer.parseInt(duration);

            // Position is scaled to the bar, e.g. max 100, position 30000, duration 120000 gives
            // 100*30000/120000 = 25; a zero duration gives 0 instead of dividing.
            long pos = playDuration > 0 ? skbProgress.getMax() * Integer.parseInt(position) / playDuration : 0;

            //自然播放完毕需调整成播放为0，播放按钮显示为等待播放状态
            if (currentTime.equals(allTime) && allTime.compareTo("00:00") > 0)
            {
                currentTime = "00:00";
                pos = 0;
                playFlag = 3;
            }

            txtCurrentTime.setText(currentTime);
            txtAllTime.setText(allTime);
            // The bar moves only once a total time is known; streamCount is set as the secondary
            // progress as it arrives, on the bar's own scale.
            if (allTime.compareTo("00:00") > 0)
            {
                skbProgress.setProgress((int) pos);
                skbProgress.setSecondaryProgress(Integer.parseInt(streamCount));
                //需要播放器播放过才显示提示
                if (Integer.parseInt(position) > 0)
                {
                    flagIsNeedShowNotify = true;
                }
            }
            // The label is shown when the play position has reached or passed the streamed amount
            // and hidden otherwise.
            if ((int) pos >= Integer.parseInt(streamCount))
            {
                txtHC.setVisibility(View.VISIBLE);
            }
            else
            {
                txtHC.setVisibility(View.GONE);
            }

            // Each reported flag is advanced once: 0 becomes 1 with the pause icon, 1 becomes 2
            // with the play icon, 2 becomes 1 again, and 3 becomes 0 with the play icon.
            if (playFlag == 0)
            {
                //点击播放
                playFlag = 1;
                imgBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.music_pause3));
            }
            else if (playFlag == 1)
            {
                //播放中要改成暂停中
                flagIsNeedShowNotify = false;
                playFlag = 2;
                imgBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.music_play3));
            }
            else if (playFlag == 2)
            {
                //暂停中要改成播放中
                flagIsNeedShowNotify = true;
                playFlag = 1;
                imgBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.music_pause3));
            }
            else if (playFlag == 3)
            {
                //播放完毕要改成等待点击播放
                flagIsNeedShowNotify = false;
                playFlag = 0;
                imgBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.music_play3));
            }

            // Posted or cancelled on every update; showNotification itself skips posting while the
            // shared flag says one is already shown.
            if (flagIsNeedShowNotify)
            {
                //显示Notification提示
                Fm_PlayMusic_Activity.this.showNotification("文字站有声电台", "正在播放：" + _musicName);
            }
            else
            {
                //取消显示Notification提示
                Fm_PlayMusic_Activity.this.clearNotification();
            }
        }
    }

    //继承OnSeekBarChangeListener监听类，我的目的是要处理ProgressBar的自定义事件
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener
    {
        /**
         * Target play position in track units, converted on every change, e.g. duration 120000
         * with bar value 25 of 100 gives 30000; with no duration known it stays 0.
         */
        private int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            this.progress = playDuration * progress / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        /**
         * Seeking is broadcast only when the drag ends, so a single seek reaches the service per
         * drag rather than one per change.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            //通知Service从拖动到的进度开始播放
            Intent mIntent = new Intent();
            mIntent.setAction(ACTION_FLAG_SERVICE);
            mIntent.putExtra("progress", progress);
            sendBroadcast(mIntent);
        }
    };

    /**
     * The shared MyApp flag makes repeated receiver updates post only once; clearNotification and
     * onResume reset it so a later call can post again.
     */
    private void showNotification(String contentTitle, String contentText)
    {
        try
        {
            if (!MyApp.Notification_FmMusic_IsShow)
            {
                MyApp.Notification_FmMusic_IsShow = true;
                //取得 NotificationManager 物件
                NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                //建立 Notification.Builder 物件
                Notification.Builder builder = new Notification.Builder(T);
                //設定狀態列下方文字
                builder.setContentInfo("");
                builder.setContentText(contentText);
                //設定狀態列內容文字
                builder.setContentTitle(contentTitle);
                //設定狀態列高彩圖示
                builder.setSmallIcon(R.drawable.notify_for_fm);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notify_for_fm);
                builder.setLargeIcon(bitmap);
                //設定狀態列提示訊息
                builder.setTicker("");
                //設定點選後是否自動移除通知
                builder.setAutoCancel(true);
                //設定狀態列的時間，單位：豪秒
                builder.setWhen(System.currentTimeMillis());
                // Tapping the notification reopens this activity; SINGLE_TOP reuses an instance
                // already on top, FLAG_CANCEL_CURRENT replaces any earlier pending intent, and
                // onCreate's id check keeps the current track playing.
                Intent intent = new Intent(T, Fm_PlayMusic_Activity.class);
                // 设置该活动始终只存在一份
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(T, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pendingIntent);

                Notification notification = null;
                // From API 16 the builder above produces the notification; from API 11 to 15 a
                // second builder with default sound and lights makes it instead.
                if (android.os.Build.VERSION.SDK_INT >= 16)
                {
                    notification = builder.build();
                }
                else
                {
                    if (android.os.Build.VERSION.SDK_INT >= 11)
                    {
                        if (pendingIntent == null)
                        {
                            pendingIntent = PendingIntent.getBroadcast(T, 0, new Intent(""), 0);
                        }

                        notification = new Notification.Builder(this).setAutoCancel(true)//Sets whether this notification should be canceled when it is clicked by the user.
                                .setDefaults(Notification.DEFAULT_ALL)//Set the default notification options that will be used.
                                .setWhen(System.currentTimeMillis())//Sets the time that the event occurred, in system clock time.
                                .setSmallIcon(R.drawable.notify_for_fm).setTicker("")//设置在status bar上显示的提示文字
                                .setContentTitle(contentTitle)//设置通知的标题
                                .setContentText(contentText)//设置通知的详细内容
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                                .setContentIntent(pendingIntent).getNotification();
                    }
                }
                // Ongoing and no-clear flags keep the notification from being swiped away, so it
                // disappears through clearNotification.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;

                // 添加唯一标识
                nManager.notify(0, notification);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels id 0, the id showNotification posts under, and resets the shared flag so the next
     * show posts again.
     */
    private void clearNotification()
    {
        // 取得 NotificationManager 物件
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(0);
        MyApp.Notification_FmMusic_IsShow = false;
    }

    /**
     * Only closes this screen; playback in the service and the notification are left as they are.
     */
    public void back(View view)
    {
        this.finish();
    }
}
