/*
 * Background service that streams audio from a URL through one MediaPlayer and broadcasts the
 * playback time once per second. Commands arrive as start-service intents or as broadcasts with
 * action "wzz.Utils.FmMusicService", and both go through doJob. doJob reads the playFlag (0 play,
 * 1 pause, 2 resume), playUrl and progress extras, acts on the player, then restarts timeRunnable.
 * timeRunnable sends position, duration and formatted times to
 * "wzz.Activities.Fm_PlayMusic_Activity" and stops itself when playFlag is 3, which the completion
 * listener sets, or after a long pause. The buffering percentage decides whether a play command
 * reloads the stream or restarts the one already loaded.
 */
package wzz.Utils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import wzz.Config.MyApp;

public class FmMusicService  extends  Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public MediaPlayer mediaPlayer; //媒体播放器对象
    /**
     * Kept across commands: an intent without a playFlag extra reuses the previous value.
     */
    private  int playFlag=0;//播放标记
    CommandReceiver cmdReceiver;

    /**
     * Reset to 0 in playUrl and stays 0 until the first buffering update, so a play command sent
     * before then reloads the stream.
     */
    private int _thisStreamCount=0;//当前缓冲百分比
    private String playUrl="";//当前要播放的Url
    /**
     * -1 means no seek was requested; doJob resets it from every intent.
     */
    private int progress;//当前进度
    private Timer timer ;
    private TimerTask task ;

    /**
     * mFormatter writes into mStrBuilder, and stringForTime clears the builder before each format,
     * so all calls share one buffer.
     */
    private StringBuilder mStrBuilder;
    private Formatter mFormatter;

    /**
     * Incremented once per one-second tick while paused; at 3600 ticks, about one hour, the ticks
     * stop.
     */
    private int pauseTimeCount=0;//当前暂停时间计数，1小时后停止时间更新

    @Override
    public void onCreate() {
        mStrBuilder= new StringBuilder();
        mFormatter= new Formatter(mStrBuilder, Locale.getDefault());
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);

                // The service's own empty onCompletion is never registered; this listener handles
                // completion instead.
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            public void onCompletion(MediaPlayer arg0) {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // Id 0 is the notification this service cancels here and in
                                // onDestroy.
                                notificationManager.cancel(0);
                                MyApp.Notification_FmMusic_IsShow=false;
                                // A completion after an intent that asked for a seek to position 0
                                // leaves playFlag unchanged, so the ticks keep running.
                                if(progress>0 || progress==-1){
                                    playFlag=3;//停止
                                }
                            }
                        });

                mediaPlayer
                        .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what,
                                                   int extra) {
                                // Returning false makes MediaPlayer also call the completion
                                // listener, so an error ends in the same stopped state.
                                return false;
                            }
                        });

            }
        } catch (Exception e) {
        }

        cmdReceiver=new CommandReceiver();
        //注册广播
        IntentFilter filter=new IntentFilter();
        // Senders must use exactly this action for doJob to receive their broadcast.
        filter.addAction("wzz.Utils.FmMusicService");//播放暂停等消息接收filter
        registerReceiver(cmdReceiver,filter);

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; control is only through start intents and broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // 服务销毁时取消通知
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        MyApp.Notification_FmMusic_IsShow=false;
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(cmdReceiver);
        // 取消定时器
        if(timeHandler!=null && timeRunnable!=null){
            // Stops the per-second ticks before the player is released below.
            timeHandler.removeCallbacks(timeRunnable);
        }


        if(mediaPlayer!=null) {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Start intents and broadcasts share doJob, so both accept the same extras.
        doJob(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    public void doJob(Intent intent) {

        if(intent!=null){
            Bundle bundle = intent.getExtras();
            // A missing playFlag extra keeps the current value.
            playFlag = bundle.getInt("playFlag",playFlag);

            boolean isNewUrl=false;
            if(bundle.get("playUrl")!=null){
                if(!playUrl.equals(bundle.get("playUrl").toString())) {
                    isNewUrl = true;
                }
            }
            // A missing playUrl extra keeps the previous URL.
            playUrl =bundle.get("playUrl")==null?playUrl:bundle.get("playUrl").toString();

            // Defaults to -1 on every intent, so a seek applies only to the intent that carries
            // it.
            progress = bundle.getInt("progress", -1);

            if(progress!=-1){
                // The seek happens before the playFlag branch; the play-from-start branch runs
                // only when no seek was requested.
                mediaPlayer.seekTo(progress);
            }

            // Until some intent has supplied a URL, commands change only the fields and never
            // start the timer.
            if(playUrl.equals("")){
                //不操作什么
            }else {
                if (playFlag == 0 && progress == -1) {
                    // A new URL or no buffered data reloads through playUrl; the same URL with
                    // data already buffered just rewinds to 0 and plays again.
                    if(_thisStreamCount<=0 || isNewUrl){
                        playUrl(playUrl);//先通知加载
                        pauseTimeCount=0;
                    }else {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();//重新开始播放
                        pauseTimeCount=0;
                    }
                } else if (playFlag == 1) {
                    mediaPlayer.pause();
                } else if (playFlag == 2) {
                    mediaPlayer.start();
                    pauseTimeCount=0;
                }

                //>>>>>>>启动时间帧
                timeHandler.removeCallbacks(timeRunnable);
                timeHandler.postDelayed(timeRunnable, 0);
            }
        }
    }

    /**
     * reset returns the player to its idle state so setDataSource is allowed; playback begins
     * later in onPrepared once async preparation finishes.
     */
    public void playUrl(String videoUrl) {
        try {
            if(mediaPlayer!=null){
                mediaPlayer.reset();//重置播放器
                _thisStreamCount = 0;
            }

            mediaPlayer.setDataSource(videoUrl);

            mediaPlayer.prepareAsync(); // 准备开始，异步方式，调用后立即返回，不阻塞当前线程
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this mediaPlayer is null, so onDestroy skips its own stop and release.
     */
    public void clear(){
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // 通过onPrepared播放
    public void onPrepared(MediaPlayer arg0) {
        // Playback starts here, the step that follows prepareAsync in playUrl.
        arg0.start();
    }

    public void onCompletion(MediaPlayer arg0) {
    }

    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
        // Percentage from 0 to 100; any value above 0 counts as already loaded in doJob and in the
        // tick.
        _thisStreamCount = bufferingProgress;
    }

    //**自定义Receiver
    private class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            doJob(intent);
        }
    }

    //***定时更新时间
    Handler timeHandler=new Handler();
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer!=null) {
                int position=mediaPlayer.getCurrentPosition();
                int duration=mediaPlayer.getDuration();

                // Sends only once the duration is known and some data is buffered, so early ticks
                // broadcast nothing but keep rescheduling.
                if(duration>0 && _thisStreamCount>0) {

                    String currentTime = stringForTime(position);
                    String allTime=stringForTime(duration);

                    // For example, duration 180000 and position 179500 while not playing give 500
                    // <= 1000, so currentTime shows the total "03:00".
                    if((duration-position)<=DateUtils.SECOND_IN_MILLIS && !mediaPlayer.isPlaying()){
                        currentTime=allTime;//播放完成时，显示的播放位置时间为总时间
                    }

                    //发送当前时间广播
                    Intent intent = new Intent();
                    intent.setAction("wzz.Activities.Fm_PlayMusic_Activity");
                    // Numbers are sent as strings, so receivers must parse them.
                    intent.putExtra("position", position + "");//向Activity传递数据
                    intent.putExtra("duration", duration + "");//向Activity传递数据
                    intent.putExtra("currentTime", currentTime);//向Activity传递数据
                    intent.putExtra("allTime", allTime);//向Activity传递数据
                    intent.putExtra("streamCount",_thisStreamCount+"");
                    intent.putExtra("playFlag",playFlag+"");

                    sendBroadcast(intent);// 发送广播
                }

                //如果是停止播放，那么取消时间帧
                if(playFlag==3){//停止直接取消帧执行
                    // Stops the ticks; the next doJob that has a URL posts them again.
                    timeHandler.removeCallbacks(this);
                }else {

                    //>>>>>>>>>如果暂停时间超过3600次，那么停止时间帧
                    if(playFlag==1){//暂停
                        pauseTimeCount++;
                        if(pauseTimeCount>=3600){
                            if(timeHandler!=null) {
                                timeHandler.removeCallbacks(this);
                            }

                            // Returns without re-posting, so ticks resume only when doJob runs
                            // again.
                            return;
                        }
                    }

                    timeHandler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
                }
            }
        }
    };

    /**
     * 转换时间
     * @param timeMs
     * @return
     */
    private String stringForTime(int timeMs) {
        // For example, 3725000 ms is 3725 s, giving "1:02:05"; 65000 ms gives "01:05" because
        // hours is 0.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        mStrBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
