/*
 * Runs Robolectric tests of Fm_PlayMusic_Activity working together with FmMusicService. seed
 * resets the stub server, clears the player's static track id, and registers a ShadowMediaPlayer
 * MediaInfo for each fmMusics row, so the shadow player knows each track's length and reports the
 * track fully buffered. It also reports a Wi-Fi network by default. open builds the player with
 * the extras the type detail screen passes; the player only asks for FmMusicService, which
 * runStartedService then runs through one ServiceController per test. Main-looper time, advanced
 * by play, drives the shadow player's events and the service's progress broadcasts, while deliver
 * runs only what is due now, such as the control broadcasts a button click sends.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.Store;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.DeviceToast;
import wzz.Utils.FmMusicService;

@RunWith(RobolectricTestRunner.class)
public class Fm_PlayMusic_ActivityTest {
    private static final String USER_ID = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This starts as null in each test; the first runStartedService creates it, and later calls
     * reuse it with withIntent so their commands reach the same service and its mediaPlayer.
     */
    private ServiceController<FmMusicService> service;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
        // The player keeps its track in static fields, which live as long as the app's process: each test is a
        // new process.
        ReflectionHelpers.setStaticField(Fm_PlayMusic_Activity.class, "_musicId", "");
        // The host's part: the device's player takes each stand-in track's length from its file (8000 one-byte
        // samples a second after a 44-byte WAV header), loads it in 100 ms and, as for a stream, reports the share
        // buffered (all of it, from the stand-in on this machine).
        for (JSONObject m : StubServer.store().table("fmMusics")) {
            String url = Store.str(m, "musicUrl");
            // Removing the scheme and host leaves the path under which the store keeps the track's
            // file.
            byte[] wav = StubServer.store().file(url.replaceFirst("^http://[^/]+/", ""));
            // Length in ms is (bytes minus the 44-byte header) / 8 at 8000 samples a second; for
            // example, a 480 044-byte file gives 480 000 / 8 = 60 000 ms, the 01:00 the progress
            // test expects for track 1. The 100 is the load delay.
            MediaInfo info = new MediaInfo((wav.length - 44) / 8, 100);
            // One ms after loading, this calls the buffering listener that the app set on the
            // player, read from the player's private field, with 100 percent.
            info.scheduleEventAtOffset(1, (player, shadow) -> ((MediaPlayer.OnBufferingUpdateListener)
                    ReflectionHelpers.getField(player, "mOnBufferingUpdateListener")).onBufferingUpdate(player, 100));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        }
        // Wi-Fi is the default, so no mobile-data dialog blocks playback; the consent test
        // switches to a mobile network itself.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The player as Fm_TypeDetail_Activity opens it for a track. */
    private static Fm_PlayMusic_Activity open(int trackId) {
        JSONObject m = StubServer.store().byId("fmMusics", trackId);
        Intent intent = new Intent().putExtra("id", String.valueOf(trackId))
                .putExtra("musicName", Store.str(m, "musicName")).putExtra("musicUrl", Store.str(m, "musicUrl"))
                .putExtra("coverImg", Store.str(m, "coverImg"));
        return Robolectric.buildActivity(Fm_PlayMusic_Activity.class, intent).setup().get();
    }

    /** Runs the service the player started (again) with the intent it started it with. */
    private FmMusicService runStartedService() {
        // getNextStartedService removes the intent it returns, so each call runs exactly the next
        // start request, and it fails if the player asked for none.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the player started no service", started);
        service = service == null ? Robolectric.buildService(FmMusicService.class, started).create()
                : service.withIntent(started);
        // The service receives onStartCommand with flags 0 and start id 1, and the shadow service
        // instance is returned.
        return service.startCommand(0, 1).get();
    }

    private static void play(long ms) {
        // idleFor moves the clock forward and runs every looper task that falls due on the way,
        // including the shadow player's prepare, completion and buffering events and the periodic
        // progress reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper deliver what is due now: the broadcasts just sent. */
    private static void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowMediaPlayer player(FmMusicService s) {
        // The test reads the service's mediaPlayer field directly to inspect its shadow state and
        // position.
        return shadowOf(s.mediaPlayer);
    }

    private static String text(Fm_PlayMusic_Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Fm_PlayMusic_Activity a) {
        // The play/pause icon is identified by the drawable resource it was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.imgBtnPlay)).getDrawable()).getCreatedFromResId();
    }

    private long progressReports() {
        // Only broadcasts with the player's UI action count as progress reports; other broadcasts
        // are ignored.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Fm_PlayMusic_Activity.ACTION_FLAG_UI.equals(i.getAction())).count();
    }

    private void logIn() {
        Map<String, String> user = new HashMap<>();
        user.put("id", USER_ID);
        user.put("userName", "test");
        user.put("userNickName", "测试用户");
        user.put("picture", "");
        SharedPreferenceUtils.savePreferenceMap(app, "loginUserInfo", user);
    }

    @Test
    public void aNewTrackStreamsInTheService() {
        open(1);
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(FmMusicService.class.getName(), started.getComponent().getClassName());
        // For a new track, the start intent carries playFlag 0 and the track's URL.
        assertEquals(0, started.getIntExtra("playFlag", -1));
        assertEquals("http://www.fmsite.example/Files/fmmusic/1.wav", started.getStringExtra("playUrl"));

        FmMusicService s = runStartedService();
        play(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, player(s).getState());
        assertEquals(DataSource.toDataSource("http://www.fmsite.example/Files/fmmusic/1.wav"),
                player(s).getDataSource());
    }

    @Test
    public void aNewTrackShowsItsDetailsAndCountsTheListen() {
        Fm_PlayMusic_Activity a = open(1);
        Await.until(() -> "121".equals(text(a, R.id.txtPlayCount)));
        assertEquals("早安，小城", text(a, R.id.txtMusicName));
        assertEquals("小雨", text(a, R.id.txtAuthor));
        assertEquals("清晨、散文", text(a, R.id.txtTags));
        assertEquals("朗读一篇写小城清晨的散文。", text(a, R.id.txtMusicRemark));
        assertEquals("留言(0)", text(a, R.id.txtDisCount));
        assertEquals("121", Store.str(StubServer.store().byId("fmMusics", 1), "listenCount"));
        // A short remark gets no click listener, so tapping it opens nothing.
        assertFalse("a short remark opens nothing", a.findViewById(R.id.txtMusicRemark).hasOnClickListeners());
    }

    @Test
    public void aRemarkOfSevenLinesOrMoreOpensInFullOnTap() throws Exception {
        String remark = "第一行\n第二行\n第三行\n第四行\n第五行\n第六行\n第七行\n第八行";
        StubServer.store().byId("fmMusics", 1).put("remark", remark);
        Fm_PlayMusic_Activity a;
        // As over a real network, the screen is laid out before the server answers (the server waits on its store).
        synchronized (StubServer.store()) {
            a = open(1);
        }
        Await.until(() -> remark.equals(text(a, R.id.txtMusicRemark)));
        a.findViewById(R.id.txtMusicRemark).performClick();
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(remark, ((TextView) shown.findViewById(R.id.remarkContent)).getText().toString());
    }

    @Test
    public void thePlayButtonPausesResumesAndAfterTheEndPlaysFromTheStart() {
        Fm_PlayMusic_Activity a = open(1);
        FmMusicService s = runStartedService();
        // After 1 s the track has loaded, which takes 100 ms, and is playing, so the button shows
        // the pause icon.
        play(1000);
        assertEquals(R.drawable.music_pause3, icon(a));

        a.findViewById(R.id.imgBtnPlay).performClick();
        // The click reaches the service as a broadcast; deliver runs it before the player's state
        // is checked.
        deliver();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player(s).getState());
        assertEquals(R.drawable.music_play3, icon(a));

        a.findViewById(R.id.imgBtnPlay).performClick();
        deliver();
        assertEquals(ShadowMediaPlayer.State.STARTED, player(s).getState());
        assertEquals(R.drawable.music_pause3, icon(a));

        // Another 60 s passes the end of the 60 s track, so the player stops and the icon turns
        // back to play.
        play(60_000);
        assertEquals(R.drawable.music_play3, icon(a));
        a.findViewById(R.id.imgBtnPlay).performClick();
        // After the end, the play button asks for the service again, and playback restarts from
        // position 0, within 100 ms.
        runStartedService();
        deliver();
        assertEquals(ShadowMediaPlayer.State.STARTED, player(s).getState());
        assertEquals(0, s.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void draggingTheBarSeeksThePlayer() {
        Fm_PlayMusic_Activity a = open(1);
        FmMusicService s = runStartedService();
        play(1000);
        SeekBar bar = a.findViewById(R.id.skbProgress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // On a 0–100 bar, 30 maps to 30 % of 60 000 ms, that is 18 000 ms, once the drag ends and
        // its broadcast is delivered.
        bar.setProgress(30);
        drag.onStopTrackingTouch(bar);
        deliver();
        assertEquals(18_000, s.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void progressAndBufferShowWhilePlayingAndTheEndResetsTheBar() {
        Fm_PlayMusic_Activity a = open(1);
        TextView buffering = a.findViewById(R.id.txtHC);
        // The buffering label is visible while the track is loading, before the service is run.
        Await.until(() -> buffering.getVisibility() == View.VISIBLE);
        runStartedService();
        SeekBar bar = a.findViewById(R.id.skbProgress);

        play(30_000);
        // Because of the 100 ms load, a little under 30 s has played: this shows as 00:29, and on
        // the 0–100 bar as 49.
        assertEquals("00:29", text(a, R.id.txtCurrentTime));
        assertEquals("01:00", text(a, R.id.txtAllTime));
        assertEquals(49, bar.getProgress());
        // The secondary progress is the 100 percent buffering report scheduled in seed, and it
        // hides the buffering label.
        assertEquals(100, bar.getSecondaryProgress());
        assertEquals(View.GONE, buffering.getVisibility());

        // The extra 31 s passes the end, and the end resets the time, the bar and the icon.
        play(31_000);
        assertEquals("00:00", text(a, R.id.txtCurrentTime));
        assertEquals(0, bar.getProgress());
        assertEquals(R.drawable.music_play3, icon(a));
    }

    @Test
    public void playingShowsTheOngoingNotificationThatReopensThePlayerAndPausingClearsIt() {
        Fm_PlayMusic_Activity a = open(1);
        runStartedService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        play(1000);
        // The service posts its notification with id 0.
        Notification shown = shadowOf(nm).getNotification(0);
        assertNotNull(shown);
        assertEquals("文字站有声电台", shadowOf(shown).getContentTitle().toString());
        assertEquals("正在播放：早安，小城", shadowOf(shown).getContentText().toString());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Tapping the notification reopens the player, using the intent saved in the
        // notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Fm_PlayMusic_Activity.class.getName(), tap.getComponent().getClassName());
        Fm_PlayMusic_Activity again = Robolectric.buildActivity(Fm_PlayMusic_Activity.class, tap).setup().get();
        assertEquals("早安，小城", text(again, R.id.txtMusicName));
        // Opening the track that is already playing reuses the running playback instead of asking
        // for the service again.
        assertNull("the track is not started again", shadowOf(app).getNextStartedService());

        a.findViewById(R.id.imgBtnPlay).performClick();
        deliver();
        // Pausing cancels the ongoing notification.
        assertNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void collectingTheTrackNeedsALoginAndStoresItOnce() {
        Fm_PlayMusic_Activity a = open(1);
        View collect = FmViews.find(a.findViewById(R.id.main_top), "收藏");
        collect.performClick();
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        logIn();
        collect.performClick();
        Await.until(() -> "收藏成功！".equals(DeviceToast.latestText()));
        // Exactly one collect row links track 1 to the user.
        assertEquals(1, StubServer.store().count("collects", c -> Store.same(Store.str(c, "collectType"), "5")
                && Store.same(Store.str(c, "cId"), 1) && Store.same(Store.str(c, "userId"), USER_ID)));
        collect.performClick();
        // A second tap soon after the first is refused with a tip, and nothing more is stored.
        assertEquals("请勿频繁操作！", DeviceToast.latestText());
    }

    @Test
    public void theCommentCountOpensTheTracksComments() {
        Fm_PlayMusic_Activity a = open(3);
        // Track 3's single seed comment appears as the count on the player.
        Await.until(() -> "留言(1)".equals(text(a, R.id.txtDisCount)));
        a.findViewById(R.id.txtDisCount).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Fm_Music_Discuss_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("musicId"));
        assertEquals("月光下的信", next.getStringExtra("musicName"));
    }

    @Test
    public void theDayThemeDrawsThePlayersBackgroundAndTheNightThemeDoesNot() {
        View back = open(1).findViewById(R.id.musicMainBack);
        assertTrue(back.getBackground() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) back.getBackground()).getBitmap());

        // The player reads this theme preference when it builds its screen, so the next player
        // opened uses the night theme.
        SharedPreferenceUtils.savePreference(app, "ReaderTheme", "theme", "night");
        back = open(2).findViewById(R.id.musicMainBack);
        assertFalse(back.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void onAMobileNetworkATrackPlaysOnlyAfterConsentWhichHoldsForLaterTracks() {
        network(ConnectivityManager.TYPE_MOBILE);
        Fm_PlayMusic_Activity a = open(1);
        // On a mobile network the player asks before playing, and it has not asked for the service
        // yet.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(FmViews.find(ask.getWindow().getDecorView(), "当前未使用Wifi网络，播放电台会消耗您的流量，确定继续播放?"));
        FmViews.find(ask.getWindow().getDecorView(), "返回").performClick();
        // Declining finishes the screen, and no service is started.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        open(2);
        ask = ShadowDialog.getLatestDialog();
        FmViews.find(ask.getWindow().getDecorView(), "确认播放").performClick();
        assertEquals("http://www.fmsite.example/Files/fmmusic/2.wav",
                shadowOf(app).getNextStartedService().getStringExtra("playUrl"));

        open(3);
        // After one consent, no new dialog appears: the latest dialog is still the old one, and
        // track 3 starts at once.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals("http://www.fmsite.example/Files/fmmusic/3.wav",
                shadowOf(app).getNextStartedService().getStringExtra("playUrl"));
    }

    @Test
    public void eachSecondOfPlayGivesThePlayerOneProgressReportAfterPauseAndResume() {
        Fm_PlayMusic_Activity a = open(1);
        runStartedService();
        play(1000);
        a.findViewById(R.id.imgBtnPlay).performClick();
        deliver();
        a.findViewById(R.id.imgBtnPlay).performClick();
        deliver();
        // Broadcasts from before the pause and resume are cleared, so the count covers only the
        // next 3 s. Three reports show that resuming does not add a second reporting timer.
        shadowOf(app).clearBroadcastIntents();
        play(3000);
        assertEquals(3, progressReports());
    }
}
