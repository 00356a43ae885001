/*
 * Exercises the settings, about, language, account-binding and splash screens, with Backend
 * answering the update check and download. setUp sets both language statics to the z_ prefix and
 * gives the URL map only the update address. Screens choose drawables and strings by that prefix,
 * so tests that switch to e_ do so before building an activity. Started screens are read back one
 * at a time through started(), picture dialogs are checked through imageOf(), and files the app
 * writes are looked for under the fenvevel directory of external storage.
 */
package com.fenvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.engine.Const;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;

/** Settings with the update check, about, language, account binding and the picture splash. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The update address kept in the map; answers are registered under its path alone, while the
     * recorded requests are checked against this full URL with its query.
     */
    private static final String UPDATE = "http://203.0.113.10/index.php?action=release-GetNewVersions&applyName=YOUR_APP_ID";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Constss.Language = "z_";
        Const.videoLanguage = "z_";
        Constss.mapUrl = new HashMap<String, String>();
        Constss.mapUrl.put("update", UPDATE);
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String started(Activity a) {
        // Consumes the next started intent, so successive calls check successive starts in order.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static int imageOf(AlertDialog dialog) {
        // Picture dialogs use an ImageView as their view, and this returns the drawable resource
        // its background was made from.
        return shadowOf(((ImageView) shadowOf(dialog).getView()).getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity set = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // The version row shows V followed by the app's version name.
        assertEquals("V1.0", ((TextView) set.findViewById(R.id.version)).getText().toString());
        set.findViewById(R.id.user01).performClick();
        // user01 shows a picture dialog in the current language, here the z_ one.
        assertEquals(R.drawable.fankui_zh, imageOf((AlertDialog) ShadowAlertDialog.getLatestDialog()));
        set.findViewById(R.id.user02).performClick();
        assertEquals(LanguageActivity.class.getName(), started(set));
        set.findViewById(R.id.user00).performClick();
        // The binding screen is opened with type set.
        Intent bind = shadowOf(set).getNextStartedActivity();
        assertEquals(ShareSettingActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("set", bind.getStringExtra("type"));
        set.findViewById(R.id.jiantou_img).performClick();
        assertEquals(ShouyeActivity.class.getName(), started(set));
    }

    @Test
    public void sameVersionShowsTheVersionTip() throws Exception {
        // versionCode 1 matches the installed version, so only the version tip is shown.
        backend.put("http://203.0.113.10/index.php", "{\"versionCode\":1,\"versionName\":\"1.0\",\"url\":\"http://dl.example/a.apk\"}");
        Activity set = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        set.findViewById(R.id.user03).performClick();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(R.drawable.version_zh, imageOf((AlertDialog) ShadowAlertDialog.getLatestDialog()));
        // The request sent carried the full update URL, query included.
        assertTrue(backend.server.requests().contains(UPDATE));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // versionCode 2 is newer, so the app offers V plus the versionName, here V1.1.
        backend.put("http://203.0.113.10/index.php", "{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"http://dl.example/a.apk\"}");
        backend.put("http://dl.example/a.apk", "APK");
        Activity set = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        set.findViewById(R.id.user03).performClick();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("V1.1", shadowOf(offer).getMessage().toString());
        // Accepting downloads the file named in url and then asks to view it for installation.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download completes asynchronously, so the test waits for the install start to
        // appear.
        Backend.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent install = shadowOf(set).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), "fenvevel/fenvevel_update.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the saved file, whose bytes are the served body.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void updateServiceDownOrUnreadableShowsNoTip() throws Exception {
        // No answer is registered yet, so the first check fails and writes one entry under the log
        // tag.
        Activity set = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        set.findViewById(R.id.user03).performClick();
        Backend.waitFor(() -> ShadowLog.getLogsForTag("mmmmmmmmmmmm==").size() == 1);
        // An HTML answer cannot be read as the expected JSON, and the second check logs -1.
        backend.put("http://203.0.113.10/index.php", "<html>busy</html>");
        set.findViewById(R.id.user03).performClick();
        Backend.waitFor(() -> ShadowLog.getLogsForTag("mmmmmmmmmmmm==").size() == 2);
        assertEquals("-1", ShadowLog.getLogsForTag("mmmmmmmmmmmm==").get(1).msg);
        // Neither failure produces a dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void aboutFollowsLanguageAndOpensScreens() {
        // With e_, the about screen shows about_e.
        Constss.Language = "e_";
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ImageView info = (ImageView) about.findViewById(R.id.fenvevel_about_info);
        assertEquals(R.drawable.about_e, shadowOf(info.getDrawable()).getCreatedFromResId());
        about.findViewById(R.id.fenvevel_set).performClick();
        assertEquals(SetUpActivity.class.getName(), started(about));
        about.findViewById(R.id.fenvevel_language).performClick();
        assertEquals(LanguageActivity.class.getName(), started(about));
        // Opening the other screens does not finish about; only a click on the root does.
        assertFalse(about.isFinishing());
        about.findViewById(R.id.rootRelative).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void englishChosenInLanguageShowsInSettingsOnReturn() {
        ActivityController<SetUpActivity> setCtl = Robolectric.buildActivity(SetUpActivity.class).setup();
        SetUpActivity set = setCtl.get();
        set.findViewById(R.id.user02).performClick();
        Intent open = shadowOf(set).getNextStartedActivity();
        // Set-up is paused and stopped, as it would be behind the language screen.
        setCtl.pause().stop();
        Activity lang = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        // The current z_ language has its check mark shown and the other one hidden.
        assertEquals(View.VISIBLE, lang.findViewById(R.id.zw_check).getVisibility());
        assertEquals(View.GONE, lang.findViewById(R.id.yw_check).getVisibility());
        // Choosing English sets both statics and stores the prefix in the Language preferences
        // under language.
        lang.findViewById(R.id.yw_btn).performClick();
        assertEquals("e_", Constss.Language);
        assertEquals("e_", Const.videoLanguage);
        assertEquals("e_", lang.getSharedPreferences("Language", 0).getString("language", null));
        assertEquals(View.VISIBLE, lang.findViewById(R.id.yw_check).getVisibility());
        // Back starts set-up again and finishes the language screen.
        lang.findViewById(R.id.back).performClick();
        assertEquals(SetUpActivity.class.getName(), started(lang));
        assertTrue(lang.isFinishing());
        // The same set-up instance returns to the front and must show the _e strings, so its
        // labels are set on the way back and not only at creation.
        setCtl.restart().start().resume();
        assertEquals(set.getString(R.string.setting_bangding_e), ((TextView) set.findViewById(R.id.user00)).getText().toString());
        assertEquals(set.getString(R.string.setting_gengxin_e), ((TextView) set.findViewById(R.id.user03)).getText().toString());
        assertEquals(set.getString(R.string.setting_e), ((TextView) set.findViewById(R.id.shezhi_title)).getText().toString());
    }

    @Test
    public void bindThenUnbindAPlatformInEnglish() {
        Constss.Language = "e_";
        Activity share = Robolectric.buildActivity(ShareSettingActivity.class,
                new Intent().putExtra("type", "set")).setup().get();
        // In English the platform names use the _e strings, and bind states read on or off.
        assertEquals(share.getString(R.string.share_to_sina_e), ((TextView) share.findViewById(R.id.share_sina_id)).getText().toString());
        TextView sina = (TextView) share.findViewById(R.id.share_sina_bind);
        assertEquals("off", sina.getText().toString());
        // The first click turns the row on only after the posted result runs; the second click
        // unbinds at once.
        sina.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("on", sina.getText().toString());
        sina.performClick();
        assertEquals("off", sina.getText().toString());
        // Binding one platform leaves the other unbound.
        assertEquals("off", ((TextView) share.findViewById(R.id.share_qqzone_bind)).getText().toString());
    }

    @Test
    public void failedQZoneAuthorizationToastsAndWritesTheLog() throws Exception {
        ShareSettingActivity share = Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
        // The private qzone field is swapped by reflection for a Platform whose authorize reports
        // an error at once through the listener it was given.
        java.lang.reflect.Field f = ShareSettingActivity.class.getDeclaredField("qzone");
        f.setAccessible(true);
        f.set(share, new Platform(share) {
            private PlatformActionListener l;
            @Override public String getName() { return QZone.NAME; }
            @Override public void setPlatformActionListener(PlatformActionListener l) { this.l = l; }
            @Override public void authorize() { l.onError(this, ACTION_AUTHORIZING, new Exception("denied")); }
        });
        TextView qzone = (TextView) share.findViewById(R.id.share_qqzone_bind);
        qzone.performClick();
        ShadowLooper.idleMainLooper();
        // The failure shows a toast, keeps the row off and writes only the exception message to
        // log.txt.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("off", qzone.getText().toString());
        File log = new File(Environment.getExternalStorageDirectory(), "fenvevel/log.txt");
        assertEquals("denied", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void splashOpensHomeAfterThreeSeconds() throws Exception {
        Activity bg = Robolectric.buildActivity(AppBgActivity.class).setup().get();
        // Right after setup nothing has been started; the home screen comes only after the wait.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(bg).getNextStartedActivity());
        // The test polls with Backend.waitFor rather than idling the looper until the splash
        // finishes, then checks that the home screen was started.
        Backend.waitFor(() -> bg.isFinishing());
        assertEquals(ShouyeActivity.class.getName(), started(bg));
    }

    @Test
    public void longPressSavesThePictureAndStopsTheTimer() throws Exception {
        Activity bg = Robolectric.buildActivity(AppBgActivity.class).setup().get();
        // A long press asks whether to save the picture.
        bg.findViewById(R.id.showBg).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Accepting saves one non-empty file under fenvevel, shows the success toast and goes
        // straight to the home screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(bg.getString(R.string.sava_pic_success), ShadowToast.getTextOfLatestToast());
        // The view's drawing cache must still be usable after saving.
        assertFalse(bg.findViewById(R.id.showBg).getDrawingCache().isRecycled());
        assertEquals(ShouyeActivity.class.getName(), started(bg));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "fenvevel").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Waiting past three seconds shows the splash timer no longer starts the home screen a
        // second time.
        Thread.sleep(3300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(bg).getNextStartedActivity());
    }
}
