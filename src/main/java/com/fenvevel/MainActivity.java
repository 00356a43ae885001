/*
 * Shows a list of live channels read from the asset live.txt and plays the one tapped.
 * parseLiveText turns each non-blank "url!!!title" line into a JSON object and stores the array in
 * mData. That same array backs a DataAdapter showing each title, and a click reads it by position
 * to build a VideoInfo for NCPAPlayer.
 */
package com.fenvevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixtato.cntvplayer.NCPAPlayer;
import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.util.LogUtil;

import com.talsazo.utillibary.adpater.DataAdapter;
import com.talsazo.utillibary.adpater.TextField;
import com.talsazo.utillibary.base.AdapterDictionary;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private AdapterDictionary commonDic;
    private DataAdapter       adapter;
    /**
     * Filled by parseLiveText; the adapter and the click handler both index this one array.
     */
    private JSONArray         mData;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initTuijianView();
    }

    void initTuijianView() {
        commonDic = new AdapterDictionary();
        // Binds each item's "title" key to the row text view in xuanji_list_item.
        commonDic.fields.add(new TextField(R.id.mian_list_title, "title"));
        listView = (ListView) findViewById(R.id.live_list);
        // Must run before the adapter is built, because it is what assigns mData.
        parseLiveText("live.txt");
        adapter = new DataAdapter(this, commonDic, R.layout.xuanji_list_item, mData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, NCPAPlayer.class);
                Bundle bundle = new Bundle();
                try {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setFlags(1);
                    // The position maps straight into mData because the adapter shows that array
                    // in the same order.
                    JSONObject item = mData.optJSONObject(position);
                    videoInfo.setTitle(item.optString("title"));
                    videoInfo.setUrl(item.optString("url"));
                    // The player receives the title and URL as a Serializable extra under the key
                    // "VideoInfo".
                    bundle.putSerializable("VideoInfo", videoInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    public JSONArray parseLiveText(String assetName) {
        File file = new File(assetName);
        BufferedReader reader = null;
        JSONArray arr = new JSONArray();
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new InputStreamReader(getAssets().open(
                    assetName)));
            String tempString = null;
            // Counts only non-blank lines and is used just for the log output.
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // 跳过空行
                if (tempString.trim().length() < 1) {
                    continue;
                }
                System.out.println("line " + line + ": " + tempString);
                // For "stream1!!!News" this gives url "stream1" and title "News"; any text after a
                // second "!!!" is ignored.
                String[] parts = tempString.split("!!!");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("url", parts[0]);
                    obj.put("title", parts[1]);
                    arr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Runs even after the close in the try block, so a second close failure is
                    // ignored.
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        // Stored as a side effect as well as returned, since initTuijianView reads mData rather
        // than the return value.
        mData = arr;
        return arr;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press finishes; auto-repeats from a held key are ignored.
            if (event.getRepeatCount() == 0) {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
