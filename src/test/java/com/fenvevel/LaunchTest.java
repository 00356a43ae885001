/*
 * Robolectric tests for the launcher's three start paths (served config, config stored by an
 * earlier run, no config), for the home screen's buttons, language toggle and exit, and for the
 * temp DAO's insert-or-update. The static Constss fields are shared by every test in the JVM, so
 * setUp resets them, and a fresh Backend serves canned answers and is stopped after each test. The
 * launch helper idles the main looper until the launcher either finishes or shows a dialog. It
 * then returns the started Intent, so null means the launcher stayed put.
 */
package com.fenvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.ixtato.cntvplayer.MediaPlayActivity;
import cn.ixtato.cntvplayer.util.Constss;
import com.fenvevel.database.MyTempDao;

/** Launch (config, stored config, no config) and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Serves the canned HTTP answers for one test; a new one is built in setUp and stopped in
     * tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A map left over from an earlier test would let the launcher reach home with no config,
        // so the no-config paths would pass for the wrong reason.
        Constss.mapUrl = null;
        // The language test switches this to "e_", so every test starts back on the "z_" prefix.
        Constss.Language = "z_";
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the launcher's next started activity, or null when it stopped at a dialog instead of
     * navigating.
     */
    private Intent launch(Activity launcher) throws Exception {
        Backend.waitFor(() -> {
            // Each poll advances the clock by one second, so work the launcher posts with a delay
            // gets to run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return launcher.isFinishing() || ShadowAlertDialog.getLatestDialog() != null;
        });
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void servedConfigReachesHomeAndIsStored() throws Exception {
        // Both languages' entries are checked ("z_huifang", "e_zhibo", "e_backimg") while Language
        // is "z_", so the launcher keeps every prefix, not only the current one.
        backend.withStartData();
        Activity launcher = Robolectric.buildActivity(LanucherActivity.class).setup().get();
        Intent next = launch(launcher);
        assertEquals(ShouyeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // A new DAO reads the database back, which proves the map was written and not just kept in
        // the static field.
        HashMap<String, String> stored = new MyTempDao(launcher).selectAll();
        assertEquals("http://vod.example/huifang/list_z.json", stored.get("z_huifang"));
        assertEquals("http://live.example/zhibo/list_e.json", stored.get("e_zhibo"));
        assertEquals("http://img.example/bg_e.png", Constss.mapUrl.get("e_backimg"));
    }

    @Test
    public void serverDownWithStoredMapReachesHome() throws Exception {
        // No start data is served here, so the config request fails and only this stored row can
        // feed Constss.mapUrl.
        HashMap<String, String> saved = new HashMap<String, String>();
        saved.put("z_huifang", "http://vod.example/saved.json");
        new MyTempDao(RuntimeEnvironment.getApplication()).saveData(saved);
        Activity launcher = Robolectric.buildActivity(LanucherActivity.class).setup().get();
        Intent next = launch(launcher);
        assertEquals(ShouyeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://vod.example/saved.json", Constss.mapUrl.get("z_huifang"));
    }

    @Test
    public void noConfigShowsDialogThatCloses() throws Exception {
        Activity launcher = Robolectric.buildActivity(LanucherActivity.class).setup().get();
        // Nothing is served and nothing is stored, so no screen starts and the config_fail dialog
        // must appear.
        assertNull(launch(launcher));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(launcher.getString(R.string.config_fail), shadowOf(dialog).getMessage().toString());
        // The negative button is the one that closes the launcher; the looper is idled so the
        // posted finish runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void unreadableConfigAnswerShowsDialog() throws Exception {
        // One answer is not JSON at all and the other is JSON with an empty data object; both must
        // end at the same config_fail dialog.
        for (String answer : new String[] {"<html>error</html>", "{\"data\":{}}"}) {
            // Clears the dialog from the previous iteration, so getLatestDialog only sees this
            // launch's dialog.
            ShadowDialog.reset();
            backend.put("http://config.example/xiongmao/index.json", answer);
            Activity launcher = Robolectric.buildActivity(LanucherActivity.class).setup().get();
            assertNull(launch(launcher));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(launcher.getString(R.string.config_fail), shadowOf(dialog).getMessage().toString());
        }
    }

    @Test
    public void languageTogglePersistsAndIsReadBackAtStart() throws Exception {
        Activity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
        home.findViewById(R.id.fenvevel_language).performClick();
        // assertSame compares references, so the field must hold the very "e_" instance that the
        // literal denotes.
        assertSame("e_", Constss.Language);
        assertEquals("e_", home.getSharedPreferences("Language", 0).getString("language", null));
        // Resets the field by hand before rerunning the application's onCreate, so the next
        // assertion can only pass if onCreate reads "e_" back from the "Language" preferences.
        Constss.Language = "z_";
        ((Constss) RuntimeEnvironment.getApplication()).onCreate();
        assertSame("e_", Constss.Language);
        // The second toggle button switches back to the "z_" prefix.
        home.findViewById(R.id.fenvevel_language_en).performClick();
        assertSame("z_", Constss.Language);
    }

    @Test
    public void homeButtonsOpenScreensAndBackExits() throws Exception {
        // The live button needs the "z_zhibo_shouye" entry for the current prefix; later the map
        // is cleared to show the other branch.
        Constss.mapUrl = new HashMap<String, String>();
        Constss.mapUrl.put("z_zhibo_shouye", "http://live.example/zhibo/detail_z.json");
        Constss.zSwitch = "1";
        Activity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
        // ids and screens are parallel arrays: the button at index i must start the activity at
        // index i.
        int[] ids = {R.id.fenvevel_set, R.id.fenvevel_about, R.id.fenvevel_zhibo, R.id.fenvevel_huifang, R.id.fenvevel_shoucang};
        Class<?>[] screens = {SetUpActivity.class, AboutActivity.class, MediaPlayActivity.class, PlaybackActivity.class, CollectionActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        Constss.mapUrl = null;
        // With no map, the live button starts nothing and shows a config_fail toast instead.
        home.findViewById(R.id.fenvevel_zhibo).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.config_fail), ShadowToast.getTextOfLatestToast());
        // Back on home opens a confirm dialog; its positive button finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertNull(Constss.mapUrl);
        // Leaving home must also leave the system auto-rotate setting at 1.
        assertEquals(1, Settings.System.getInt(home.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void tempDaoInsertsThenUpdates() {
        MyTempDao dao = new MyTempDao(RuntimeEnvironment.getApplication());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("z_qd", "a");
        // The second save reuses the key "z_qd" and adds "new", so saveData must update a row that
        // exists and insert one that does not.
        dao.saveData(map);
        map.put("z_qd", "b");
        map.put("new", "c");
        dao.saveData(map);
        HashMap<String, String> stored = dao.selectAll();
        assertEquals("b", stored.get("z_qd"));
        assertEquals("c", stored.get("new"));
    }
}
