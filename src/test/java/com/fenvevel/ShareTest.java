/*
 * Robolectric tests of the app's share paths. The player's share icon and ShareSdkUtils open a
 * one-key list, and pick() clicks a platform in it, then reads the text that platform recorded.
 * ShareActivity is driven through its bind buttons and its send button, and ShareView's popup is
 * checked by the Intent it starts. Expected texts vary with the static Constss.Language prefix,
 * with the video or popup flags, and with the platform. setUp resets static state that would leak
 * between tests (language, player list, Facebook session, last status update and last click time),
 * and tearDown stops the Backend that setUp creates.
 */
package com.fenvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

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
import org.robolectric.shadows.ShadowToast;

import cn.ixtato.cntvplayer.NCPAPlayer;
import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.cntvplayer.view.ShareView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.ixtato.cntvplayer.util.CntvUtils;
import cn.sharesdk.wechat.friends.Wechat;
import com.facebook.Request;
import com.facebook.Session;
import com.fenvevel.share.ShareSdkUtils;

/** One-key share, the share screen and the share popup's texts. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Chinese live text (flags 1) as the one-key share sends it; the share screen test builds its
     * own text from it by swapping "app-site" for "bamboocam" and adding a signature.
     */
    static final String LIVE_Z = "我正在看熊猫频道的直播，心都萌化了~快来围观~！点击观看： http://live.app-site.example";
    static final String LIVE_E = "I’m watching Panda Alive, they are so cuuuute! I want to share it with all of you! Here’s the link: http://live.app-site.example";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Language is static, so an "e_" set by an earlier test would otherwise leak into this
        // one; tests that need English set it after this reset.
        Constss.Language = "z_";
        MediaPlayerList.m_data = null; // the player then plays the video it is handed, with no list
        // The Facebook session and the last status update are static too; clearing both keeps the
        // share screen's Facebook assertion independent of test order.
        Session.setActiveSession(null);
        Request.lastStatusUpdate = null;
        // the fast-double-click guard keeps the last click time, while each test's clock starts anew
        java.lang.reflect.Field click = CntvUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        // A stored time of -1000 lies before any time a fresh test's clock gives, so the first
        // click of each test is not taken for a repeat click.
        click.set(null, -1000L);
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Every test uses this video; the expected texts embed its title and its share URL, never its
     * playback URL, so changing either value means changing those strings.
     */
    static VideoInfo video(int flags) {
        VideoInfo v = new VideoInfo();
        v.setFlags(flags);
        v.setPid("p1");
        v.setTitle("Panda");
        v.setUrl("http://vod.example/p1.mp4");
        v.setShareUrl("http://share.example/p1");
        return v;
    }

    /** Picks platform name in the one-key share list and returns the text that reached it. */
    private static String pick(Activity a, String name) {
        // The list is found as the latest AlertDialog, so pick must be called right after the
        // share is opened.
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < list.getListView().getCount(); i++) {
            // Labels must equal the platform NAME constants. If none matches, nothing is clicked
            // and the platform's earlier lastShared, possibly null, is returned. A name that
            // ShareSDK doesn't know gives a NullPointerException.
            if (name.equals(list.getListView().getItemAtPosition(i).toString())) shadowOf(list).clickOnItem(i);
        }
        // Runs work posted to the main looper, such as the platform's completion callback, before
        // any result is read.
        ShadowLooper.idleMainLooper();
        return ShareSDK.getPlatform(a, name).lastShared;
    }

    @Test
    public void replayShareFromPlayerReachesChosenPlatform() {
        // Flags 0, like 100 below, give the video text with the title and share URL; flags 1 give
        // the live text.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NCPAPlayer.class).putExtra("VideoInfo", video(0));
        Activity player = Robolectric.buildActivity(NCPAPlayer.class, i).setup().get();
        player.findViewById(R.id.share_img).performClick();
        assertEquals("看到萌萌的大熊猫就无法淡定了！一定要转给大家看一看~ 《Panda》观看视频猛戳 http://share.example/p1",
                pick(player, Wechat.NAME));
        assertEquals(player.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneKeyShareTextsByFlagsLanguageAndPlatform() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a language prefix, flags, a platform and the expected text. The English
        // SinaWeibo row and the Chinese QQ row carry a signature suffix; both Wechat rows carry
        // none.
        String[][] cases = {
                {"z_", "100", Wechat.NAME, "看到萌萌的大熊猫就无法淡定了！一定要转给大家看一看~ 《Panda》观看视频猛戳 http://share.example/p1"},
                {"e_", "100", SinaWeibo.NAME, "Couldn’t help sharing the video with you! Here is the link:http://share.example/p1(information from fenveVel)"},
                {"z_", "1", QQ.NAME, LIVE_Z + "（分享自@iPanda爱熊猫）"},
                {"e_", "1", Wechat.NAME, LIVE_E}};
        for (String[] c : cases) {
            Constss.Language = c[0];
            new ShareSdkUtils(a, video(Integer.parseInt(c[1]))).showShare(false, null);
            assertEquals(Arrays.toString(c), c[3], pick(a, c[2]));
        }
    }

    /**
     * Kept so that a test can pause and resume the screen after shareScreen returns.
     */
    private ActivityController<ShareActivity> screen;

    private Activity shareScreen(Intent extras) {
        // a device's package always has its signing certificate, which ShareActivity logs
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.fenvevel").signatures = new Signature[] {new Signature("00")};
        // The extras pick the mode: "videoInfo" gives the video text, "flags" 1 gives the live
        // text, and "type" "set" gives the settings page.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtras(extras);
        screen = Robolectric.buildActivity(ShareActivity.class, i).setup();
        return screen.get();
    }

    private static String button(Activity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shareScreenBindsAndSendsToBoundServices() {
        // The key is "videoInfo" here, but "VideoInfo" for the player.
        Activity a = shareScreen(new Intent().putExtra("videoInfo", video(0)));
        assertEquals("看到萌萌的大熊猫就无法淡定了！一定要转给大家看一看~ 《Panda》观看视频猛戳 http://share.example/p1（分享自@BambooCam）",
                ((EditText) a.findViewById(R.id.share_content)).getText().toString());
        a.findViewById(R.id.share_sina_bind).performClick();
        a.findViewById(R.id.share_facebook_bind).performClick();
        // Lets posted authorize completions run before the bind labels are read.
        ShadowLooper.idleMainLooper();
        assertEquals("on", button(a, R.id.share_sina_bind));
        assertEquals("on", button(a, R.id.share_facebook_bind));
        ((EditText) a.findViewById(R.id.share_content)).setText("hello");
        a.findViewById(R.id.btn_share_send).performClick();
        ShadowLooper.idleMainLooper();
        // Sina receives the text through its platform and Facebook through a status update
        // Request; Twitter was never bound and gets nothing.
        assertEquals("hello", ShareSDK.getPlatform(a, SinaWeibo.NAME).lastShared);
        assertEquals("hello", Request.lastStatusUpdate);
        assertNull(ShareSDK.getPlatform(a, Twitter.NAME).lastShared);
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sendRefusesLongTextAndRepeatsWithin3sAndSkipsUnbound() {
        Activity a = shareScreen(new Intent().putExtra("flags", 1));
        assertEquals(LIVE_Z.replace("app-site", "bamboocam") + " （分享自@BambooCam）",
                ((EditText) a.findViewById(R.id.share_content)).getText().toString());
        // Pause and resume must keep Twitter shown as bound.
        a.findViewById(R.id.share_twitter_bind).performClick();
        screen.pause().resume();
        assertEquals("on", button(a, R.id.share_twitter_bind));
        // A 200-character text is refused with a toast ending in 20 (200 minus 180) and reaches no
        // platform; exactly 180 characters then goes through, so 180 is the longest text that is
        // sent.
        char[] text = new char[200];
        Arrays.fill(text, 'x');
        ((EditText) a.findViewById(R.id.share_content)).setText(new String(text));
        a.findViewById(R.id.btn_share_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("字数超了20", ShadowToast.getTextOfLatestToast());
        assertNull(ShareSDK.getPlatform(a, Twitter.NAME).lastShared);
        ((EditText) a.findViewById(R.id.share_content)).setText(new String(text, 0, 180));
        a.findViewById(R.id.btn_share_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new String(text, 0, 180), ShareSDK.getPlatform(a, Twitter.NAME).lastShared);
        ((EditText) a.findViewById(R.id.share_content)).setText("again");
        // A send right after a successful one only produces the other toast; the last check shows
        // that "again" never reached Twitter.
        a.findViewById(R.id.btn_share_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("正在发送...", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.share_twitter_bind).performClick();
        assertEquals("off", button(a, R.id.share_twitter_bind));
        // After three more seconds the repeat window has passed, yet Twitter still holds the
        // 180-character text, because it is now unbound and skipped.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        a.findViewById(R.id.btn_share_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new String(text, 0, 180), ShareSDK.getPlatform(a, Twitter.NAME).lastShared);
    }

    @Test
    public void settingsTypeShowsOnlyBindButtons() {
        Constss.Language = "e_";
        // "type" "set" gives a bind-only page: no content box or send button, bind buttons still
        // shown, and the title in the English set above.
        Activity a = shareScreen(new Intent().putExtra("type", "set"));
        assertEquals(View.GONE, a.findViewById(R.id.share_content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_share_send).getVisibility());
        assertEquals("Settings", ((TextView) a.findViewById(R.id.share_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_sina_bind).getVisibility());
    }

    @Test
    public void sharePopupTexts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a language, the popup flags and the expected content. Unlike the one-key
        // texts, every row here ends with a signature, and the live rows use the bamboocam host.
        String[][] cases = {
                {"z_", "0", "看到萌萌的大熊猫就无法淡定了！一定要转给大家看一看~ 《Panda》观看视频猛戳 http://share.example/p1（分享自@BambooCam）"},
                {"e_", "0", "Couldn’t help sharing the video with you! Here is the link:http://share.example/p1(information from fenveVel)"},
                {"z_", "1", "我正在看熊猫频道的直播，心都萌化了~快来围观~！点击观看： http://live.bamboocam.example （分享自@BambooCam）"},
                {"e_", "1", "I’m watching Panda Alive, they are so cuuuute! I want to share it with all of you! Here’s the link: http://live.bamboocam.example (information from fenveVel)"}};
        for (String[] c : cases) {
            Constss.Language = c[0];
            ShareView view = new ShareView(a, R.layout.ncpa_share);
            view.setVideInfo(video(0));
            // The video's own flags stay 0; the popup's setFlags value picks between the video
            // text and the live text.
            view.setFlags(Integer.parseInt(c[1]));
            view.show(a.getWindow().getDecorView());
            // The popup is read back as the application's latest PopupWindow, so each row must
            // show a new ShareView first.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The Wechat button starts another activity by Intent, with the text in "content" and
            // "type" 0, instead of sharing directly.
            popup.findViewById(R.id.share_weixin_haoyou_btn).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(Arrays.toString(c), c[2], next.getStringExtra("content"));
            assertEquals(0, next.getIntExtra("type", -1));
        }
        // Opening the next screen leaves the host activity running.
        assertFalse(a.isFinishing());
    }
}
