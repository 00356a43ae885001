/*
 * Drives the on-demand player activity under Robolectric against canned service answers and shadow
 * media players, and checks the live list screen. setUp resets the shared static language, URL map
 * and play lists, and registers three items whose chapters serve() publishes both as service JSON
 * and as shadow media of matching lengths. It also records every media player created, so last()
 * is always the newest. Tests advance the main looper clock with idle() to move playback, then
 * wait with waitPlaying() until the newest player has started a given source.
 */
package com.fenvevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.ixtato.cntvplayer.NCPAPlayer;
import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.engine.Const;
import com.fenvevel.database.PlayHistoryDao;

/** The on-demand player (NCPAPlayer) and the live list from a file (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Chapter lists are served under this prefix followed by the vid; serve() and the error-dialog
     * test both build their keys this way.
     */
    private static final String SERVICE = "http://vdn.videoservice.example/api/getHttpVideoInfo.do?1=1&pid=";
    private Backend backend;
    /**
     * Filled in creation order by the create listener set in setUp, so the last entry is the
     * player the activity made most recently.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        // These statics outlive a single test in the same process, so each one is set again here
        // before any activity reads it.
        Constss.Language = "z_";
        Const.videoLanguage = "z_";
        // With no URL map the player has no list address and works from the m_data set below; the
        // fetched-list test fills this map in instead.
        Constss.mapUrl = null;
        MediaPlayerList.m_data = new JSONArray("[{\"vid\":\"v1\",\"t\":\"One\"},{\"vid\":\"v2\",\"t\":\"Two\"},{\"vid\":\"v3\",\"t\":\"Three\"}]");
        // Positions 0 to 2 of this list are v1, v2 and v3, and start(pos) passes the VideoInfo
        // found here.
        MediaPlayerList.mCurrentPlayList = MediaPlayerList.createMyCurrentList(MediaPlayerList.m_data);
        backend = new Backend();
        // Registered before any activity starts, so no player escapes the list.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        // v2 gets two chapters of 3 and 2 seconds, giving a 5000 ms programme; v1 and v3 have one
        // 3-second chapter each.
        serve("v1", 3);
        serve("v2", 3, 2);
        serve("v3", 3);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Serves vid's chapters (secs long each) from the video service, and their media. */
    private void serve(String vid, int... secs) throws Exception {
        StringBuilder chapters = new StringBuilder();
        // Chapter i is published both as media of secs[i] seconds and as an entry whose url names
        // that same media, so the player's request finds a length matching the service answer.
        for (int i = 0; i < secs.length; i++) {
            media(vid + "/" + i, secs[i] * 1000, 0);
            chapters.append(i > 0 ? "," : "").append("{\"url\":\"http://m.example/").append(vid).append('/').append(i)
                    .append("\",\"duration\":").append(secs[i]).append('}');
        }
        // Durations in the answer are in seconds while media lengths are in milliseconds, hence
        // the factor of 1000 above.
        backend.put(SERVICE + vid, "{\"video\":{\"chapters\":[" + chapters + "]},\"cdn_info\":{\"cdn_name\":\"c\"}}");
    }

    private static ShadowMediaPlayer.MediaInfo media(String path, int ms, int preparing) {
        // Full URLs, such as file or live addresses, pass unchanged; bare paths get the same media
        // host that serve() writes into chapter urls.
        String url = path.contains("://") ? path : "http://m.example/" + path;
        // The second argument is the preparation delay: 0 lets prepare finish at once, and the
        // live test passes -1 to keep the page URL opening.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, preparing);
        // Registering the same URL again replaces what serve() set, which the error test relies on
        // to attach scheduled errors.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    /**
     * setup() takes the activity through create, start and resume; the intent mirrors what the
     * list screens send, a position plus the VideoInfo at that position.
     */
    private static ActivityController<NCPAPlayer> start(int pos) {
        return Robolectric.buildActivity(NCPAPlayer.class, new Intent().putExtra("mCurrentListPos", pos)
                .putExtra("VideoInfo", MediaPlayerList.mCurrentPlayList.get(pos))).setup();
    }

    private static void idle(int seconds) {
        // Advancing the main looper clock moves the shadow players' positions and fires their
        // completions and scheduled errors, so these seconds are playback seconds.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private ShadowMediaPlayer last() {
        return players.get(players.size() - 1);
    }

    /** Waits until the newest media player plays path (under m.example unless a URL). */
    private void waitPlaying(String path) throws Exception {
        DataSource ds = DataSource.toDataSource(path.contains("://") ? path : "http://m.example/" + path);
        // All three conditions must hold, because a player from an earlier chapter may still be
        // STARTED; the newest player's data source is what identifies the chapter.
        Backend.waitFor(() -> !players.isEmpty() && last().getDataSource().equals(ds) && last().getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void playsChaptersInTurnOnOneBarThenTheNextItem() throws Exception {
        // Item 1 is v2, the two-chapter item.
        NCPAPlayer p = start(1).get();
        waitPlaying("v2/0");
        SeekBar bar = p.findViewById(R.id.PlaybackProgressBar);
        // The bar spans the whole programme, 3000 + 2000 ms, and not just the first chapter.
        assertEquals(5000, bar.getMax());
        // After 3 seconds the first chapter completes and playback moves on to chapter 1 of the
        // same item.
        idle(3);
        waitPlaying("v2/1");
        idle(1);
        // One second into chapter 1 the bar reads chapter 0's 3000 plus about 1000, so it must be
        // past 3000.
        assertTrue(bar.getProgress() > 3000);
        // The remaining 2 seconds end v2, which starts the next list item.
        idle(2);
        waitPlaying("v3/0");
    }

    @Test
    public void endOfTheLastItemStopsWithAHint() throws Exception {
        // Position 2 is v3, the last item, with a single 3-second chapter.
        start(2);
        waitPlaying("v3/0");
        // The number of players made so far lets the check below show that no player was created
        // for a further item.
        int made = players.size();
        idle(3);
        assertEquals("已经是最后一个视频", ShadowToast.getTextOfLatestToast());
        assertEquals(made, players.size());
    }

    @Test
    public void anErrorSkipsToTheNextItemWhoseProgressAndErrorsAreStillHandled() throws Exception {
        // v2's first chapter fails 500 ms in; v3 is redefined as 6 seconds long with an error at
        // 3500 ms. Both replace what setUp served.
        media("v2/0", 3000, 0).scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        media("v3/0", 6000, 0).scheduleErrorAtOffset(3500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        NCPAPlayer p = start(1).get();
        // One second passes the 500 ms error, so the player should already have moved on to v3.
        idle(1);
        waitPlaying("v3/0");
        SeekBar bar = p.findViewById(R.id.PlaybackProgressBar);
        idle(1);
        // Progress is read twice, a second apart, to show the bar still updates for an item
        // reached through an error.
        int before = bar.getProgress();
        idle(1);
        assertTrue(bar.getProgress() > before);
        // Two more seconds pass v3's 3500 ms error; since v3 is the last item, the skip ends with
        // the same hint as a normal end.
        idle(2);
        assertEquals("已经是最后一个视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoredPlayerAndLocalFileWithoutVideoInfoPlay() throws Exception {
        ActivityController<NCPAPlayer> c = start(1);
        waitPlaying("v2/0");
        // recreate() destroys and rebuilds the activity, and a new player has to start the same
        // first chapter.
        c.recreate();
        waitPlaying("v2/0");
        // With both lists cleared and only a data URI in the intent (no VideoInfo extra), the
        // player must play the file directly.
        MediaPlayerList.m_data = null;
        MediaPlayerList.mCurrentPlayList = null;
        media("file:///sdcard/a.mp4", 3000, 0);
        Robolectric.buildActivity(NCPAPlayer.class, new Intent().setData(Uri.parse("file:///sdcard/a.mp4"))).setup();
        waitPlaying("file:///sdcard/a.mp4");
    }

    @Test
    public void sectionArithmeticMapsProgrammePositionsToChapters() {
        VideoInfo v = new VideoInfo();
        List<VideoInfo> sections = new ArrayList<VideoInfo>();
        // Two sections of 3 and 2 seconds, as for v2.
        for (int d : new int[] {3, 2}) {
            VideoInfo s = new VideoInfo();
            s.setDuration(d);
            sections.add(s);
        }
        v.setSectionList(sections);
        // 2999 ms falls in section 0, and 3000 is the first millisecond of section 1.
        assertEquals(0, v.getXsection(2999));
        assertEquals(1, v.getXsection(3000));
        assertEquals(1, v.getXsection(5000)); // the end of the bar
        // The offset inside the section: 2999 stays 2999, while 4000 minus section 0's 3000 gives
        // 1000.
        assertEquals(2999, v.getStartSectionProgress(2999));
        assertEquals(1000, v.getStartSectionProgress(4000));
    }

    @Test
    public void seekWithinAChapterOrIntoAnother() throws Exception {
        NCPAPlayer p = start(1).get();
        waitPlaying("v2/0");
        SeekBar bar = p.findViewById(R.id.PlaybackProgressBar);
        // The listener is called directly with fromUser true to act as a user drag.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onProgressChanged(bar, 2000, true);
        // The seek is applied on release, not while the progress changes.
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        // 2000 lies inside chapter 0, so the same player seeks to 2000.
        assertEquals(2000, last().getCurrentPositionRaw());
        // 4000 lies in chapter 1, so a player for v2/1 is made and placed at 4000 - 3000 = 1000.
        drag.onProgressChanged(bar, 4000, true);
        drag.onStopTrackingTouch(bar);
        waitPlaying("v2/1");
        assertEquals(1000, last().getCurrentPositionRaw());
    }

    @Test
    public void fetchedListTapNextAndPrevChangeTheItem() throws Exception {
        // opened with no list kept: the player fetches the replay list itself
        Constss.mapUrl = new HashMap<String, String>();
        // The key is the language prefix set in setUp followed by huifang.
        Constss.mapUrl.put("z_huifang", "http://vod.example/huifang/list_z.json");
        // The answer wraps the same three items under video, and it must be built before the next
        // line clears m_data.
        backend.put("http://vod.example/huifang/list_z.json", "{\"video\":" + MediaPlayerList.m_data + "}");
        MediaPlayerList.m_data = null;
        NCPAPlayer p = start(1).get();
        ListView list = p.findViewById(R.id.selectList);
        // The list view is filled from the fetched answer with three rows.
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
        waitPlaying("v2/0");
        list.performItemClick(null, 0, 0);
        waitPlaying("v1/0");
        // Next moves from position 0 to 1 inside the same activity.
        p.findViewById(R.id.btn_play_next).performClick();
        waitPlaying("v2/0");
        // Previous instead starts a new player activity for position 0 and finishes this one, so
        // the test builds that activity from the captured intent.
        p.findViewById(R.id.btn_play_pre).performClick();
        Intent prev = shadowOf(p).getNextStartedActivity();
        assertEquals(0, prev.getIntExtra("mCurrentListPos", -1));
        Backend.waitFor(p::isFinishing);
        Robolectric.buildActivity(NCPAPlayer.class, prev).setup();
        waitPlaying("v1/0");
    }

    @Test
    public void fullScreenFavouriteAndBack() throws Exception {
        ActivityController<NCPAPlayer> c = start(1);
        NCPAPlayer p = c.get();
        waitPlaying("v2/0");
        // The button only requests landscape; the qualifiers and configurationChange() simulate
        // the turn, and the title and playback must survive it.
        p.findViewById(R.id.full_screen_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals("Two", ((TextView) p.findViewById(R.id.video_name)).getText().toString());
        waitPlaying("v2/0");
        AudioManager am = p.getSystemService(AudioManager.class);
        // A non-zero level makes the volume button's effect visible, since its click brings the
        // music stream to 0.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        p.findViewById(R.id.player_button_Volume).performClick();
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        View fav = p.findViewById(R.id.player_button_shoucang);
        PlayHistoryDao dao = new PlayHistoryDao(p);
        // The first click stores v2 and swaps in the selected drawable; the second removes the row
        // and restores the plain drawable.
        fav.performClick();
        assertEquals("v2", dao.selectAll().getJSONObject(0).getString("vid"));
        assertEquals(R.drawable.collectbtn_cur, shadowOf(fav.getBackground()).getCreatedFromResId());
        fav.performClick();
        assertEquals(0, dao.selectAll().length());
        assertEquals(R.drawable.collectbtn, shadowOf(fav.getBackground()).getCreatedFromResId());
        p.findViewById(R.id.btn_jingxuan).performClick();
        // The selection button opens a popup window, reached through the application shadow, whose
        // list holds the items; row 2 is v3.
        ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.xuanji_listview);
        pop.performItemClick(null, 2, 2);
        waitPlaying("v3/0");
        // Exit returns to portrait, and after the matching configuration change the side list is
        // shown again.
        p.findViewById(R.id.btn_exit).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertTrue(p.findViewById(R.id.selectList).isShown());
    }

    @Test
    public void volumeKeysAndBar() throws Exception {
        AudioManager am = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        NCPAPlayer p = start(1).get();
        // onKeyDown is called directly, and each volume key moves the music stream by one step
        // from 7.
        p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(8, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        p.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar bar = p.findViewById(R.id.seekBar_volume);
        // A touch at y 0 on the vertical volume bar sets the stream to 15.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0)); // top of the vertical bar
        assertEquals(15, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        NCPAPlayer p = start(1).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        p.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        assertEquals("再按一次返回键退出视频播放", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the window is measured on the wall clock
        // Past the two-second window this press counts as a first press again, so the activity
        // stays open.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        assertFalse(p.isFinishing());
        // Pressed again within the window, this one finishes the activity.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Backend.waitFor(p::isFinishing);
    }

    @Test
    public void unreadableServiceAnswerShowsErrorDialog() throws Exception {
        // Replaces v2's chapter answer with text that is not JSON.
        backend.put(SERVICE + "v2", "not json");
        NCPAPlayer p = start(1).get();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(p.getString(R.string.error_net_exception), shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and finishes the player.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(p.isFinishing());
    }

    @Test
    public void liveListFromFilePlaysTheAnsweredIphoneAddress() throws Exception {
        MediaPlayerList.m_data = null;
        // With no list kept, MainActivity fills its live list from its own file with three
        // entries.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = m.findViewById(R.id.live_list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 starts the player with a VideoInfo whose flags are 1 and whose url is the
        // channel's page address rather than media.
        list.performItemClick(null, 1, 1);
        Intent i = shadowOf(m).getNextStartedActivity();
        VideoInfo v = (VideoInfo) i.getSerializableExtra("VideoInfo");
        assertEquals(1, v.getFlags());
        assertEquals("http://live.example/live/ch2.json", v.getUrl());
        // The page answer names the stream to play under the iphone key.
        backend.put(v.getUrl(), "{\"iphone\":\"http://live.example/hls/ch2.m3u8\"}");
        // the page URL goes to the player first; a device's player is still opening it when the answer comes
        media(v.getUrl(), 0, -1);
        media("http://live.example/hls/ch2.m3u8", 60000, 0);
        NCPAPlayer p = Robolectric.buildActivity(NCPAPlayer.class, i).setup().get();
        waitPlaying("http://live.example/hls/ch2.m3u8");
        // Once the stream plays, linearLayout2 is hidden and no other screen is started.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.linearLayout2).getVisibility());
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
