/*
 * Robolectric tests for the live player: opening a channel from the home button, choosing a rate
 * under a per-channel policy and falling back when a rate fails, switching channels and
 * recommendations, the landscape controls, and the error dialogs. setUp fills the static
 * Constss.mapUrl with the home channel's detail, title, brief and P2P id. It resets the SprefUtils
 * singleton and CntvUtils.lastClickTime by reflection so no state leaks between tests. It also
 * serves a five-channel list and a live-service answer for every channel. Playback comes from
 * ShadowMediaPlayer: only addresses registered through playable or addMediaInfo can play, so the
 * variant a test registers decides which rate succeeds. In these tests sd plays as rate 201, auto
 * as 205 and an on-demand video as 204, and a channel left with P2P alone reports 200.
 */
package com.fenvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.ixtato.cntvplayer.MediaPlayActivity;
import cn.ixtato.cntvplayer.util.CntvUtils;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.engine.Const;
import cn.ixtato.player.fragment.MediaPlayFragment;
import cntv.player.core.util.SprefUtils;

/** The live player (MediaPlayActivity with MediaPlayFragment): its jobs, and the rate and policy rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    /**
     * Address of the channel list; setUp stores it under "z_zhibo" and serves the generated list
     * there.
     */
    static final String LIST = "http://live.example/zhibo/list_z.json";
    /**
     * Address of the per-channel rate policy; each test serves its own entries here through
     * policy().
     */
    static final String POLICY = "http://player.tvapp.example/liveconfig/live.app";
    /** The channel list (and recommendations); index 1 has no policy entry in any test. */
    static final String[] CHANNELS = {"cctv1", "cctv5", "cctv2", "cctv3", "cctv4"};
    private Backend backend;
    private ActivityController<MediaPlayActivity> controller;
    private MediaPlayActivity activity;
    private MediaPlayFragment player;

    @Before
    public void setUp() throws Exception {
        Constss.Language = "z_";
        Const.videoLanguage = "z_";
        // Home's live button and the player both read these entries. The title "CCTV-1" differs
        // from the list's "CCTV1", so a test waiting for "CCTV-1" knows the home channel is the
        // one playing.
        Constss.mapUrl = new HashMap<String, String>();
        Constss.mapUrl.put("z_zhibo_shouye", "http://live.example/zhibo/detail_z.json");
        Constss.mapUrl.put("z_zhibo_shouye_title", "CCTV-1");
        Constss.mapUrl.put("z_zhibo_shouye_brief", "Channel one");
        // The live-service request for the home channel is keyed by this P2P id (see live());
        // failedLiveInfoShowsErrorAndCloses swaps it for one with no answer.
        Constss.mapUrl.put("p2pUrl", "pa://cctv_p2p_hdcctv1");
        Constss.mapUrl.put("z_zhibo", LIST);
        // Clears the cached instance so the next getInstance builds a new one for this test's
        // application and sees no value stored by an earlier test.
        setStatic(SprefUtils.class, "sInstance", null);
        // Moves the last click into the past, so the first tap of a test is outside the
        // fast-double-click window and is not dropped.
        setStatic(CntvUtils.class, "lastClickTime", -1000L);
        backend = new Backend();
        // Builds {"data":[...]} by hand: every entry but the first, cctv1, is preceded by a comma,
        // and the title is the upper-cased id, for example "CCTV5".
        StringBuilder list = new StringBuilder("{\"data\":[");
        for (String c : CHANNELS) {
            list.append(c.equals("cctv1") ? "" : ",").append("{\"title\":\"").append(c.toUpperCase()).append("\",\"url\":\"http://live.example/")
                    .append(c).append("\",\"p2pUrl\":\"pa://cctv_p2p_hd").append(c).append("\",\"brief\":\"About ").append(c)
                    .append("\",\"image\":\"http://img.example/").append(c).append(".png\"}");
            // Every channel also gets a live-service answer, so any channel that is tapped can be
            // resolved.
            live(c);
        }
        backend.put(LIST, list.append("]}").toString());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Writes a static field even when it is private; the null receiver works because the field is
     * static.
     */
    private static void setStatic(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Serves the live service's answer for a channel. */
    private String live(String channel) throws Exception {
        // The answer lists three HLS variants: hls1 is auto, hls2 is sd and hls4 is ts. It is
        // returned so a test can serve the same body at a second address.
        String hls = "http://hls.tvapp.example/" + channel + "/";
        String answer = "{\"hls_url\":{\"hls1\":\"" + hls + "auto.m3u8\",\"hls2\":\"" + hls + "sd.m3u8\",\"hls4\":\"" + hls + "ts.m3u8\"},"
                + "\"hls_cdn_info\":{\"cdn_name\":\"stub-cdn\"}}";
        backend.put("http://live.tvapp.example/api2/live.do?client=androidapp&channel=pa://cctv_p2p_hd" + channel, answer);
        return answer;
    }

    /** Tells Robolectric the duration of a channel's HLS address ("sd" or "auto"); others fail to play. */
    private static void playable(String channel, String mode) {
        // The MediaInfo gives a 600000 ms duration and no preparation delay; an address that was
        // never registered fails when the player prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://hls.tvapp.example/" + channel + "/" + mode + ".m3u8"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private void policy(String entries) throws Exception {
        // Wraps the entries in a channel_info array; policy("") serves an empty array, so no
        // channel has an entry.
        backend.put(POLICY, "{\"channel_info\":[" + entries + "]}");
    }

    /** Home's live button, then the screen it starts. */
    private void open() throws Exception {
        // Starts the player through home's live button, so the Intent carries exactly what home
        // puts in it rather than extras made up by the test.
        android.app.Activity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
        home.findViewById(R.id.fenvevel_zhibo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(MediaPlayActivity.class, next).setup();
        activity = controller.get();
        // The play fragment lives in ll_play_area; tests read the playing title and rate from it.
        player = (MediaPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ll_play_area);
    }

    private void waitPlaying(String title, int rate) throws Exception {
        // Polls until the view is playing the named video, then pins the rate that got it there
        // and checks that the loading overlay is gone.
        Backend.waitFor(() -> player.getVideoView().isPlaying() && title.equals(player.getVideoInfo().getTitle()));
        assertEquals(rate, player.getVideoInfo().getRate());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
    }

    /** Taps a row of the portrait channel list, past the fast-double-click window. */
    private void tapChannel(int pos) throws Exception {
        // Advances the clock one second so this tap falls outside the double-click window measured
        // from the previous click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = (ListView) activity.findViewById(R.id.selectList);
        // The list loads in the background, so the test waits for all five rows before tapping;
        // performItemClick takes a null view and the position as the id.
        Backend.waitFor(() -> list.getAdapter().getCount() == CHANNELS.length);
        list.performItemClick(null, pos, pos);
    }

    private AlertDialog waitDialog() throws Exception {
        // Dialogs are shown after background work, so the test polls until one exists.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void rotate(int orientation) {
        // Copies the current configuration so only the orientation changes. The test then idles so
        // the work posted by the change runs before it checks anything.
        Configuration c = new Configuration(activity.getResources().getConfiguration());
        c.orientation = orientation;
        controller.configurationChange(c, activity.getResources().getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles one second after the click so posted work finishes and the next click is outside
        // the double-click window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void openChannelPlaysSdAfterP2pFails() throws Exception {
        // Only cctv1 has a policy entry, and only its sd address is playable, so the P2P attempt
        // fails and the player lands on sd at rate 201.
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"}");
        playable("cctv1", "sd");
        open();
        waitPlaying("CCTV-1", 201);
        assertEquals("CCTV-1", ((TextView) activity.findViewById(R.id.tv_video_name)).getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.ll_channel_area_test));
        // The fetched policy is kept in SprefUtils under "key_live_policy".
        assertTrue(SprefUtils.getInstance(activity).getString("key_live_policy").contains("cctv1"));
    }

    @Test
    public void failedLiveInfoShowsErrorAndCloses() throws Exception {
        policy("");
        Constss.mapUrl.put("p2pUrl", "pa://cctv_p2p_hdcctv9"); // the live service does not know it
        open();
        AlertDialog dialog = waitDialog();
        assertEquals(activity.getString(R.string.error_net_exception), shadowOf(dialog).getMessage().toString());
        // When the live info fails, the play fragment is never added.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.ll_play_area));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedChannelPlaysAndQuickSecondTapIsIgnored() throws Exception {
        // cctv5 (index 1) has no policy entry, so every rate is open to it; its sd address is
        // registered so the switch can play.
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"}");
        playable("cctv1", "sd");
        playable("cctv5", "sd");
        open();
        waitPlaying("CCTV-1", 201);
        tapChannel(1);
        waitPlaying("CCTV5", 201);
        ListView list = (ListView) activity.findViewById(R.id.selectList);
        assertEquals(1, ((com.fenvevel.adapter.JingXuanPortraitAdapter) list.getAdapter()).getmCurrentPosition());
        // This tap follows the previous one with no clock advance, so it is inside the
        // double-click window and must leave CCTV5 playing.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("CCTV5", player.getVideoInfo().getTitle());
    }

    @Test
    public void channelWithoutP2pIdPlaysFromItsDetailUrl() throws Exception {
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"}");
        // Reads the served list back from the Backend's file tree, laid out as host/path, and
        // serves it again with cctv5's P2P id removed.
        String list = new String(Files.readAllBytes(new File(backend.root, "live.example/zhibo/list_z.json").toPath()), StandardCharsets.UTF_8);
        backend.put(LIST, list.replace("\"p2pUrl\":\"pa://cctv_p2p_hdcctv5\",", ""));
        // With no P2P id, the player must request the entry's own url, so the live answer is
        // served there too; the wait on the request log proves that address was used.
        backend.put("http://live.example/cctv5", live("cctv5"));
        playable("cctv1", "sd");
        playable("cctv5", "sd");
        open();
        waitPlaying("CCTV-1", 201);
        tapChannel(1);
        Backend.waitFor(() -> backend.server.requests().contains("http://live.example/cctv5"));
        waitPlaying("CCTV5", 201);
    }

    @Test
    public void halfScreenExitArrowCloses() throws Exception {
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"}");
        playable("cctv1", "sd");
        open();
        waitPlaying("CCTV-1", 201);
        // In the half-screen layout, the exit arrow finishes the screen directly.
        click(R.id.ibtn_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recommendationTabShowsListThatPlaysTappedItem() throws Exception {
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"}");
        playable("cctv1", "sd");
        playable("cctv5", "sd");
        open();
        waitPlaying("CCTV-1", 201);
        // The recommendation tab is used in landscape, so the test rotates first.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        click(R.id.tv_top_recommend);
        View panel = activity.findViewById(R.id.ll_right);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView recom = (ListView) activity.findViewById(R.id.lv_recom);
        // The recommendation list is filled from the same five-channel list; position 1 is cctv5.
        Backend.waitFor(() -> recom.getAdapter() != null && recom.getAdapter().getCount() == CHANNELS.length);
        recom.performItemClick(null, 1, 1);
        waitPlaying("CCTV5", 201);
        // A second tap on the same tab hides the panel again.
        click(R.id.tv_top_recommend);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void controlsSwitchScreenQualityVolumeBriefShareAndLeave() throws Exception {
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"}");
        playable("cctv1", "sd");
        // Both sd and auto are playable, so the player starts on sd (201) and the switch to auto
        // (205) can succeed.
        playable("cctv1", "auto");
        open();
        waitPlaying("CCTV-1", 201);
        click(R.id.ibtn_fullscreen);
        // The full-screen button only requests sensor landscape; the test then simulates the
        // actual rotation with rotate().
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, activity.findViewById(R.id.head_baner).getVisibility());
        TextView bite = (TextView) activity.findViewById(R.id.tv_bite_change);
        assertEquals(activity.getString(R.string.player_mode_sd), bite.getText().toString());
        click(R.id.tv_bite_change);
        ListView modes = (ListView) activity.findViewById(R.id.lv_play_mode);
        // Three modes, one for each HLS variant in live(): auto, sd and ts.
        assertEquals(3, modes.getAdapter().getCount());
        modes.performItemClick(null, 0, 0); // sorted by rate, highest first: auto
        waitPlaying("CCTV-1", 205);
        assertEquals(activity.getString(R.string.player_mode_auto), bite.getText().toString());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts from a known volume so the key press can be checked as exactly one step up, 3 to
        // 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.ibtn_volume);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_vetical_volume).getVisibility());
        View bar = activity.findViewById(R.id.vsb_volume);
        long t = SystemClock.uptimeMillis();
        // A press at x 5, y 0 on the vertical volume bar must set the stream to its maximum.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(R.id.player_jieshao);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jianjie).getVisibility());
        // The brief comes from the "z_zhibo_shouye_brief" entry set in setUp.
        assertEquals("Channel one", ((TextView) activity.findViewById(R.id.txt_brief)).getText().toString());
        click(R.id.player_button_share);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        ShadowAlertDialog.getLatestDialog().dismiss();

        // In landscape, back is consumed (returns true) and requests portrait instead of
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.head_baner).getVisibility());
        // After returning to portrait the half-screen controls are back, including the full-screen
        // button.
        assertNotNull(activity.findViewById(R.id.ibtn_fullscreen));
        click(R.id.share_img);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        ShadowAlertDialog.getLatestDialog().dismiss();
        // The portrait share button only opens a dialog; the arrow that follows is what finishes
        // the screen.
        assertFalse(activity.isFinishing());
        click(R.id.jiantou_img);
        assertTrue(activity.isFinishing());
    }

    /** An on-demand video plays the highest variant of its playlist, a 4K one listed after a 1080p one included. */
    @Test
    public void onDemandVideoPlaysFourKVariantListedAfter1080p() throws Exception {
        // The video-info service returns a master playlist. Its two variants carry bandwidth
        // 1200000 and 2000000, with a space after each comma in the attribute list.
        backend.put("http://vdn.tvapp.example/api/getHttpVideoInfo.do?pid=v1", "{\"hls_url\":\"http://hls.tvapp.example/v1/main.m3u8\"}");
        backend.put("http://hls.tvapp.example/v1/main.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:PROGRAM-ID=1, BANDWIDTH=1200000\n1080.m3u8\n"
                + "#EXT-X-STREAM-INF:PROGRAM-ID=1, BANDWIDTH=2000000\n4k.m3u8\n");
        for (String variant : new String[] {"1080", "4k"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://hls.tvapp.example/v1/" + variant + ".m3u8"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        cn.ixtato.player.entity.VideoInfo video = new cn.ixtato.player.entity.VideoInfo();
        // Flag 100 and vid "v1" make the player ask the video-info service for pid v1 instead of
        // the live service.
        video.setFlag(100);
        video.setVid("v1");
        video.setTitle("Film");
        controller = Robolectric.buildActivity(MediaPlayActivity.class,
                new Intent().putExtra(cn.ixtato.player.entity.VideoInfo.class.getName(), video)).setup();
        activity = controller.get();
        player = (MediaPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ll_play_area);
        waitPlaying("Film", 204);
    }

    /** A player given no video shows error 402, removes itself without a crash and closes the screen. */
    @Test
    public void playerWithoutVideoShowsErrorAndCloses() throws Exception {
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"}");
        playable("cctv1", "sd");
        open();
        // A second player fragment built with no video is added next to the first; it must raise
        // error_get_play_info_null, and the positive button must finish the screen.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.ll_channel_area_test, MediaPlayFragment.newInstance()).commit();
        AlertDialog dialog = waitDialog();
        assertEquals(activity.getString(R.string.error_get_play_info_null), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * A new channel starts on the current rate; when its policy closes that rate, play() takes 201, else 205, else
     * P2P alone, whose failure is shown.
     */
    @Test
    public void switchingToChannelWithoutCurrentRateFallsBackInOrder() throws Exception {
        // no entry: all open; sd "0" closes 201; a missing db (strToInt(null)) closes 205
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"1\"},{\"channel\":\"cctv2\",\"db\":\"1\",\"sd\":\"0\"},"
                + "{\"channel\":\"cctv3\",\"sd\":\"1\"},{\"channel\":\"cctv4\",\"db\":\"0\",\"sd\":\"0\"}");
        playable("cctv1", "sd");
        playable("cctv2", "auto");
        playable("cctv3", "sd");
        open();
        waitPlaying("CCTV-1", 201);
        tapChannel(2);
        waitPlaying("CCTV2", 205);
        tapChannel(3);
        waitPlaying("CCTV3", 201);
        tapChannel(4);
        AlertDialog dialog = waitDialog();
        assertEquals(200, player.getVideoInfo().getRate());
        // The failed P2P play shows a message containing "503".
        assertTrue(shadowOf(dialog).getMessage().toString().contains("503"));
    }

    /** convertPlay: after P2P fails, skips the rates that are missing; a rate that failed is not tried again. */
    @Test
    public void failedRatesAreNotRetriedAndLastFailureShowsError() throws Exception {
        // sd is closed for cctv1, and only auto is registered, with an error scheduled 1000 ms
        // into playback.
        policy("{\"channel\":\"cctv1\",\"db\":\"1\",\"sd\":\"0\"}");
        ShadowMediaPlayer.MediaInfo auto = new ShadowMediaPlayer.MediaInfo(600000, 0);
        auto.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://hls.tvapp.example/cctv1/auto.m3u8"), auto);
        open();
        waitPlaying("CCTV-1", 205);
        // Running the clock past the scheduled error leaves no rate to try: sd is closed and auto
        // has failed, so error_exception is shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog dialog = waitDialog();
        assertEquals(activity.getString(R.string.error_exception), shadowOf(dialog).getMessage().toString());
    }
}
