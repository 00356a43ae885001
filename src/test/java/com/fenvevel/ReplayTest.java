/*
 * Checks the replay grid screen against answers held by Backend. PlaybackActivity fetches the
 * replay list from the address in Constss.mapUrl, fills a GridView through DataAdapter and opens
 * NCPAPlayer for a tapped item. setUp points the language-prefixed list key at LIST, clears the
 * kept list data and starts an empty current play list, which the screen fills as it loads. Tests
 * that register no answer for LIST see the fetch fail, and the error dialog is expected only while
 * the screen is still open.
 */
package com.fenvevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.ixtato.cntvplayer.MediaPlayActivity;
import cn.ixtato.cntvplayer.NCPAPlayer;
import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.Constss;
import com.talsazo.utillibary.adpater.AsyImgField;
import com.talsazo.utillibary.adpater.DataAdapter;
import com.talsazo.utillibary.base.AdapterDictionary;

/** The replay screen (PlaybackActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {
    /**
     * Stored under the key z_huifang in setUp, matching the Constss.Language prefix.
     */
    private static final String LIST = "http://vod.example/huifang/list_z.json";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Constss.Language = "z_";
        Constss.mapUrl = new HashMap<String, String>();
        Constss.mapUrl.put("z_huifang", LIST);
        Constss.mapUrl.put("z_zhibo_shouye", "http://live.example/zhibo/detail_z.json");
        MediaPlayerList.m_data = null;
        // An empty list that the screen adds loaded items to; the grid test reads index 1 back as
        // v2.
        MediaPlayerList.mCurrentPlayList = new ArrayList<VideoInfo>();
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the text of a TextView in a grid cell by view id.
     */
    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void servedListShowsInGridAndTappedItemOpensPlayer() throws Exception {
        // The third item has no vid, so it is shown but must not open the player.
        backend.put(LIST, "{\"video\":[{\"vid\":\"v1\",\"t\":\"One\"},"
                + "{\"vid\":\"v2\",\"t\":\"Two\",\"len\":\"02:00\",\"img\":\"http://img.example/2.png\"},{\"t\":\"No vid\"}]}");
        Activity a = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 3);
        View cell = grid.getAdapter().getView(1, null, grid);
        // Titles and lengths are shown with a trailing space.
        assertEquals("Two ", text(cell, R.id.itemText));
        assertEquals("02:00 ", text(cell, R.id.timeText));
        ImageView img = cell.findViewById(R.id.itemImage);
        assertEquals("http://img.example/2.png", img.getTag());
        // While the image at the tagged URL loads, the placeholder drawable is shown.
        assertEquals(R.drawable.shoucangdi, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertSame(cell, grid.getAdapter().getView(0, cell, grid)); // a recycled cell is bound again
        assertEquals("One ", text(cell, R.id.itemText));
        // Item 0 has no img, so binding clears the tag left on the reused cell to an empty string
        // instead of keeping item 1's URL.
        assertEquals("", img.getTag());
        cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("v2", MediaPlayerList.mCurrentPlayList.get(1).getPid());
        // The intent carries the VideoInfo and its position, which is what NCPAPlayer reads.
        grid.performItemClick(cell, 1, 1);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(NCPAPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("v2", ((VideoInfo) player.getSerializableExtra("VideoInfo")).getPid());
        assertEquals(1, player.getIntExtra("mCurrentListPos", -1));
        // The item without a vid starts nothing.
        grid.performItemClick(null, 2, 2);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedFetchShowsNetworkErrorThatCloses() throws Exception {
        // Nothing is registered for LIST here, so the fetch fails.
        Activity a = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.error_net_exception), shadowOf(dialog).getMessage().toString());
        // The positive button closes the dialog and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failureAfterLeavingShowsNoDialog() throws Exception {
        try (ServerSocket held = new ServerSocket(0)) { // the request waits here until the screen is left
            // The list request is aimed through the held socket's port, so it stays pending until
            // the activity has been finished.
            System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
            Robolectric.buildActivity(PlaybackActivity.class).setup().get().finish();
            // Closing the accepted connection makes the pending fetch fail only after finish().
            held.accept().close();
        }
        // The pause lets the failure arrive before the looper runs whatever it posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void tabsAndArrowOpenTheirScreens() throws Exception {
        // An empty list is served so these screens load without an error dialog.
        backend.put(LIST, "{\"video\":[]}");
        int[] ids = {R.id.tab_zhibo, R.id.tab_shoucang, R.id.jiantou_img};
        Class<?>[] screens = {MediaPlayActivity.class, CollectionActivity.class, ShouyeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // A new screen is built each time, because every tab click finishes the one used.
            Activity a = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
            a.findViewById(ids[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void twoImageFieldsInACellEachBindTheirOwnView() throws Exception {
        AdapterDictionary dic = new AdapterDictionary();
        // Two image fields in one dictionary, each bound to its own view id and JSON key.
        dic.fields.add(new AsyImgField(R.id.itemImage, "img"));
        dic.fields.add(new AsyImgField(R.id.icon_select, "icon"));
        JSONArray items = new JSONArray("[{\"img\":\"http://img.example/1.png\",\"icon\":\"http://img.example/i.png\"}]");
        View cell = new DataAdapter(RuntimeEnvironment.getApplication(), dic, R.layout.playback_grid_item, items)
                .getView(0, null, null);
        // Each view's tag holds the URL from its own key, so neither field overwrote the other.
        assertEquals("http://img.example/1.png", cell.findViewById(R.id.itemImage).getTag());
        assertEquals("http://img.example/i.png", cell.findViewById(R.id.icon_select).getTag());
    }
}
