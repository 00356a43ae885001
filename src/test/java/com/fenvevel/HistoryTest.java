/*
 * Robolectric tests for the play-history table and the screen that lists it. setUp resets the
 * static language, URL map and player list these classes read, so every test starts from the same
 * state, and opens a PlayHistoryDao on the test application. add writes rows through the DAO, and
 * favourites starts CollectionActivity in its history mode through the FLAG extra.
 */
package com.fenvevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ixtato.cntvplayer.MediaPlayActivity;
import cn.ixtato.cntvplayer.NCPAPlayer;
import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.engine.Const;
import com.fenvevel.database.PlayHistoryDao;

/** Favourites (CollectionActivity) and the history table (PlayHistoryDao). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private PlayHistoryDao dao;

    @Before
    public void setUp() {
        // z_ is the language the DAO files rows under, as the third test shows by switching to e_.
        Constss.Language = "z_";
        Const.videoLanguage = "z_";
        Constss.mapUrl = new HashMap<String, String>();
        Constss.mapUrl.put("z_zhibo_shouye", "http://live.example/zhibo/detail_z.json");
        MediaPlayerList.m_data = null;
        MediaPlayerList.mCurrentPlayList = new ArrayList<VideoInfo>();
        dao = new PlayHistoryDao(RuntimeEnvironment.getApplication());
    }

    private void add(String vid, String title) throws Exception {
        // The JSON holds only vid and t, and the second argument is 0 in every call here.
        dao.insertOrUpdate("{\"vid\":\"" + vid + "\",\"t\":\"" + title + "\"}", 0);
        Thread.sleep(5); // rows are ordered by their wall-clock insert time
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private Activity favourites() {
        return Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("FLAG", "history")).setup().get();
    }

    @Test
    public void favouritesShowHistoryDeleteInEditModeAndOpenPlayer() throws Exception {
        add("v1", "One");
        add("v2", "Two");
        Activity a = favourites();
        GridView grid = a.findViewById(R.id.gridview);
        // Two distinct vids give two cells.
        assertEquals(2, grid.getAdapter().getCount());
        // history_text stays hidden while there are rows; the empty-history test checks that it
        // shows otherwise.
        assertEquals(View.GONE, a.findViewById(R.id.history_text).getVisibility());
        View cell = grid.getAdapter().getView(0, null, grid);
        // Cell 0 is the newest row, v2, and its title shows with a trailing space.
        assertEquals("Two ", text(cell, R.id.itemText));
        assertEquals(View.GONE, cell.findViewById(R.id.icon_select).getVisibility());
        // Clicking icon_edit turns on edit mode, so a freshly built cell shows the select icon.
        a.findViewById(R.id.icon_edit).performClick();
        cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.icon_select).getVisibility());
        // In edit mode the select icon deletes at once, from the table and from the adapter, and
        // shows a toast.
        cell.findViewById(R.id.icon_select).performClick();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertNull(dao.selectByPid("v2"));
        assertEquals(1, grid.getAdapter().getCount());
        // After the delete the only cell is v1, and clicking it starts NCPAPlayer with v1 and
        // videotype shoucang.
        grid.performItemClick(null, 0, 0);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(NCPAPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("v1", ((VideoInfo) player.getSerializableExtra("VideoInfo")).getPid());
        assertEquals("shoucang", player.getStringExtra("videotype"));
        assertEquals(1, MediaPlayerList.mCurrentPlayList.size()); // the player's list lost the deleted one too
        assertEquals("v1", MediaPlayerList.mCurrentPlayList.get(0).getPid());
    }

    @Test
    public void emptyHistoryShowsMessageAndTabsOpenScreens() {
        Activity a = favourites();
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_text).getVisibility());
        a.findViewById(R.id.tab_huifang).performClick();
        assertEquals(PlaybackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a = favourites();
        a.findViewById(R.id.tab_zhibo).performClick();
        assertEquals(MediaPlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void daoKeepsOneRowPerVidFiltersByLanguageAndDeletesByPid() throws Exception {
        add("v1", "One");
        add("v2", "Two");
        // Adding v1 again moves it to the front, newest first, yet it keeps its first title One,
        // so a repeat vid changes the order but not the stored JSON.
        add("v1", "One again");
        JSONArray all = dao.selectAll();
        assertEquals(2, all.length());
        assertEquals("v1", all.getJSONObject(0).getString("vid"));
        assertEquals("One", all.getJSONObject(0).getString("t"));
        // Rows added under e_ are seen only while e_ is set: the list then holds just v3.
        Constss.Language = "e_";
        add("v3", "Three");
        assertEquals("v3", dao.selectAll().getJSONObject(0).getString("vid"));
        assertEquals(1, dao.selectAll().length());
        Constss.Language = "z_";
        dao.deleteByPid("v1");
        all = dao.selectAll();
        assertEquals(1, all.length());
        assertEquals("v2", all.getJSONObject(0).getString("vid"));
    }
}
