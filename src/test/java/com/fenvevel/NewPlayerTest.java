/*
 * Tests for the Vitamio player NewPlayer: on-demand addresses resolved through a video-info
 * service, live addresses read from a JSON answer or played as a raw m3u8, the controller's seek
 * bar, brief, popups and volume bar, the share popup to WeChat Moments, and the exits on
 * completion, missing address, no network and double back. setUp registers two 5 s sources with
 * ShadowMediaPlayer. start builds a VideoInfo from ShareTest.video(flags), sets its url and waits
 * until the VideoView plays. In these tests flag 0 is on demand, resolved through pid p1, and flag
 * 1 is live, resolved through the url.
 */
package com.fenvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.ixtato.cntvplayer.NewPlayer;
import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.util.Constss;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import io.vov.vitamio.widget.VideoView;

/** The Vitamio player NewPlayer, its controller and its share popup. */
@RunWith(RobolectricTestRunner.class)
public class NewPlayerTest {
    /**
     * Serves the video-info and live answers; it is stopped after each test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Constss.Language = "z_";
        backend = new Backend();
        // Both sources last 5000 ms; the progress and completion tests depend on that length.
        for (String url : new String[] {"http://cdn.example/p1.m3u8", "http://live.example/c1.m3u8"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Blocks until the VideoView reports playing, so callers start from a running video.
     */
    private static Activity start(int flags, String url) throws Exception {
        VideoInfo v = ShareTest.video(flags);
        v.setUrl(url);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewPlayer.class).putExtra("VideoInfo", v);
        Activity a = Robolectric.buildActivity(NewPlayer.class, i).setup().get();
        Backend.waitFor(() -> video(a).isPlaying());
        return a;
    }

    /**
     * The Vitamio VideoView that the player lays out as surface_view.
     */
    private static VideoView video(Activity a) {
        return (VideoView) a.findViewById(R.id.surface_view);
    }

    @Test
    public void onDemandPlaysHlsUrlAndClosesAfterCompletion() throws Exception {
        backend.put("http://video-api.example/api/getHttpVideoInfo.do?1=1&pid=p1", "{\"hls_url\":\"http://cdn.example/p1.m3u8\"}");
        // The title "Panda" and the pid p1 in the request both come from ShareTest.video(0); the
        // empty url leaves the address to the video-info service.
        Activity a = start(0, "");
        assertEquals("Panda", ((TextView) a.findViewById(R.id.video_name)).getText().toString());
        // After the 5 s of video the screen is still open; it closes only within the next 1.5 s,
        // so the finish after completion is delayed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
    }

    @Test
    public void progressBarFollowsPlaybackAndSeeksWhenDragged() throws Exception {
        backend.put("http://video-api.example/api/getHttpVideoInfo.do?1=1&pid=p1", "{\"hls_url\":\"http://cdn.example/p1.m3u8\"}");
        Activity a = start(0, "");
        SeekBar bar = (SeekBar) a.findViewById(R.id.sb_player_seekbar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int first = bar.getProgress();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Progress grows by a fifth of max per second of this 5 s video; for example, with max
        // 1000 it goes up by 200 each second.
        assertEquals(first + bar.getMax() / 5, bar.getProgress()); // a second of the 5 s video
        // Calls the listener directly with fromUser true at 4/5 of max, which maps to 4000 ms of
        // the 5000 ms video.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() * 4 / 5, true);
        ShadowLooper.idleMainLooper();
        assertEquals(4000, video(a).getCurrentPosition());
    }

    @Test
    public void sharePopupPausesAndSharesToWechatMoments() throws Exception {
        // For live, the url returns JSON, and the "iphone" field holds the address that actually
        // plays.
        backend.put("http://live.example/c1.json", "{\"iphone\":\"http://live.example/c1.m3u8\"}");
        Activity a = start(1, "http://live.example/c1.json");
        a.findViewById(R.id.player_button_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Opening the share popup pauses playback.
        assertFalse(video(a).isPlaying());
        popup.getContentView().findViewById(R.id.share_weixin_quan_btn).performClick();
        Intent wx = shadowOf(a).getNextStartedActivity();
        // The Moments button starts the WeChat share screen with type 1.
        assertEquals(1, wx.getIntExtra("type", -1));
        // Building the share screen performs the share: the content reaches the Moments platform,
        // a success toast appears and the screen finishes.
        Activity sharing = Robolectric.buildActivity(ShareToWeixinActivity.class, wx).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(wx.getStringExtra("content"), ShareSDK.getPlatform(a, WechatMoments.NAME).lastShared);
        assertTrue(wx.getStringExtra("content").startsWith("我正在看熊猫频道的直播"));
        assertEquals(a.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(sharing.isFinishing());
        popup.getContentView().findViewById(R.id.share_bottom_btn).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), more.getComponent().getClassName());
        // The bottom button hands flags 1 and the whole VideoInfo to ShareActivity.
        assertEquals(1, more.getIntExtra("flags", -1));
        assertEquals("Panda", ((VideoInfo) more.getSerializableExtra("videoInfo")).getTitle());
        popup.getContentView().findViewById(R.id.share_guanbi_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        // Closing the popup resumes playback.
        assertTrue(video(a).isPlaying());
    }

    @Test
    public void liveHidesSeekingAndPlaysM3u8WhenAnswerIsNotJson() throws Exception {
        // The live url answers with m3u8 text instead of JSON, so the player must fall back to
        // playing the url itself.
        backend.put("http://live.example/c1.m3u8", "#EXTM3U");
        Activity a = start(1, "http://live.example/c1.m3u8");
        // Live video has no seek bar and no recommendation button.
        assertEquals(View.GONE, a.findViewById(R.id.sb_player_seekbar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_jingxuan).getVisibility());
        assertEquals("介绍", ((TextView) a.findViewById(R.id.txt_brief)).getText().toString());
    }

    @Test
    public void controllerBriefPopupsAndVolume() throws Exception {
        backend.put("http://video-api.example/api/getHttpVideoInfo.do?1=1&pid=p1", "{\"hls_url\":\"http://cdn.example/p1.m3u8\"}");
        Activity a = start(0, "");
        a.findViewById(R.id.player_jieshao).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.jianjie).getVisibility());
        a.findViewById(R.id.btn_jingxuan).performClick();
        // Each button shows a popup window; the latest one belongs to the button just clicked.
        PopupWindow tuijian = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tuijian.isShowing());
        assertNotNull(tuijian.getContentView().findViewById(R.id.tuijian_listview));
        a.findViewById(R.id.btn_morezhibo).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(more.getContentView().findViewById(R.id.xuanji_listview));
        assertTrue(more.isShowing());
        AudioManager audio = (AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) a.findViewById(R.id.seekBar_volume);
        // The volume bar's progress is written straight into the music stream, so 7 gives 7 and 0
        // gives 0.
        volume.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void missingAddressClosesAndNoNetworkToasts() throws Exception {
        // An answer with no hls_url means there is no address: a toast, then finish within 1.5 s.
        backend.put("http://video-api.example/api/getHttpVideoInfo.do?1=1&pid=p1", "{}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewPlayer.class).putExtra("VideoInfo", ShareTest.video(0));
        Activity a = Robolectric.buildActivity(NewPlayer.class, i).setup().get();
        Backend.waitFor(() -> "该视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
        // An Intent with no VideoInfo also finishes within 1.5 s.
        Activity none = Robolectric.buildActivity(NewPlayer.class).setup().get(); // no video in the intent
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(none.isFinishing());
        System.clearProperty("http.proxyHost"); // the service's host is then unknown
        // Reuses the same Intent; with the host unresolvable, the failure shows the network toast
        // instead.
        Robolectric.buildActivity(NewPlayer.class, i).setup();
        Backend.waitFor(() -> "网络原因无法播放".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backTwiceWithin2sExits() throws Exception {
        backend.put("http://video-api.example/api/getHttpVideoInfo.do?1=1&pid=p1", "{\"hls_url\":\"http://cdn.example/p1.m3u8\"}");
        Activity a = start(0, "");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the toast and starts the two-second window.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        assertEquals("再按一次返回键退出视频播放", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Thread.sleep(2100); // the window is measured on the wall clock
        // This press comes after the window, so it counts as a first press again.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        // An immediate third press is inside the new window, so the player finishes.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }
}
