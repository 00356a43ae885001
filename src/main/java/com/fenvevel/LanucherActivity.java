/*
 * Runs the launch screen: CntvUtils.CheckNetworkState is handed netCheckhandler, and that
 * handler's messages drive the rest of the flow. On message 1, initConfig seeds Constss.mapUrl
 * with two fixed URLs and records the auto-rotate setting in Constss.zSwitch. It then fetches a
 * remote JSON config and fills mapUrl from its zb, hf and img arrays, caching the result through
 * MyTempDao. After a 3-second delay it opens ShouyeActivity. If the fetch fails it falls back to
 * the cached map, and if there is none it shows an exit dialog; the back key cancels the pending
 * switch and clears mapUrl.
 */
package com.fenvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import cn.ixtato.cntvplayer.util.CntvUtils;
import cn.ixtato.cntvplayer.util.Constss;

import com.fenvevel.database.MyTempDao;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//启动页面
public class LanucherActivity extends Activity {

    /**
     * Holds the system ACCELEROMETER_ROTATION value; only 1 turns Constss.zSwitch to "1".
     */
    private int       autoRotate;
    private Handler   handler = new Handler();
    /**
     * Posted on handler once the config is ready, and cancelled by the back key through
     * removeCallbacksAndMessages.
     */
    private MyRunnable        myRunnable;
    /**
     * Milliseconds the launch screen stays up before leaving, so 3000 gives 3 seconds.
     */
    private static final int  LOAD_DISPLAY_TIME = 3000;
    private MyTempDao temoDao;    // 临时数据存储
    private FinalHttp fh; // 网路库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lanucher);
        myRunnable = new MyRunnable();
        // Assigned before the network check so its returned message can be shown at once.
        textView = (TextView) findViewById(R.id.toastTextView);

        //先检查网络
        String message = CntvUtils.CheckNetworkState(LanucherActivity.this, netCheckhandler);
        textView.setText(message);
    }

    private TextView textView;

    /**
     * Message codes: 1 loads the config, -1 closes the screen, and -2 reports a config failure;
     * initConfig's callbacks send -2 themselves.
     */
    final Handler netCheckhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initConfig();
                    break;
                case -1:
                    finish();
                    break;
                case -2:
                    //配置未加载时提示错误并退出
                    if (Constss.mapUrl == null && !isFinishing()) {
                        // A Language value of "e_" picks the English strings; any other value,
                        // null included, uses the default ones.
                        if ("e_".equals(Constss.Language)) {
                            showNetWarnDialog(LanucherActivity.this, R.drawable.icon, R.string.common_tishi_e, R.string.config_fail_e, R.string.common_tuichu_e);
                        } else {
                            showNetWarnDialog(LanucherActivity.this, R.drawable.icon, R.string.common_tishi, R.string.config_fail, R.string.common_tuichu);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initConfig() {
        // Each call replaces any earlier map, so entries from a previous load never survive into
        // this one.
        Constss.mapUrl = new HashMap<String, String>();
        Constss.mapUrl.put("z_qd", "http://config.example/xiongmao/index.json");//启动服务url
        Constss.mapUrl.put("update",
                "http://203.0.113.10/index.php?action=release-GetNewVersions&applyName=YOUR_APP_ID");//更新服务url

        try {
            // If the setting is absent, getInt throws and zSwitch keeps whatever value it already
            // had.
            autoRotate = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotate == 1) {
                Constss.zSwitch = "1";
            } else {
                Constss.zSwitch = "0";
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Created before the request starts because both the success and failure callbacks read or
        // write the cache through it.
        temoDao = new MyTempDao(getBaseContext());
        fh = new FinalHttp();
        String path = Constss.mapUrl.get("z_qd");
        fh.get(path, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonbject = new JSONObject(t);
                    Log.v("FFF", t);

                    // A missing data object or zb array throws JSONException and takes the catch
                    // path; an entry without a type counts as 0 (Chinese), and types other than 0
                    // or 1 are skipped.
                    JSONArray zb_data = jsonbject.getJSONObject("data").getJSONArray("zb");
                    for (int i = 0; i < zb_data.length(); i++) {
                        int type = zb_data.optJSONObject(i).optInt("type", 0);
                        if (type == 0) {//中文
                            Constss.mapUrl.put("z_zhibo_shouye", zb_data.optJSONObject(i).optString("url"));
                            Constss.mapUrl.put("z_zhibo_shouye_title", zb_data.optJSONObject(i).optString("title"));
                            Constss.mapUrl.put("z_zhibo_shouye_brief", zb_data.optJSONObject(i).optString("brief"));
                            Constss.mapUrl.put("z_zhibo", zb_data.optJSONObject(i).optString("list_url"));
                            // p2pUrl is one shared key for both languages, so the last type 0 or 1
                            // entry wins; for [type 0, type 1] the English entry's value is kept.
                            Constss.mapUrl.put("p2pUrl", zb_data.optJSONObject(i).optString("p2pUrl"));//p2p
                        } else if (type == 1) {//英文
                            Constss.mapUrl.put("e_zhibo_shouye", zb_data.optJSONObject(i).optString("url"));
                            Constss.mapUrl.put("e_zhibo_shouye_title", zb_data.optJSONObject(i).optString("title"));
                            Constss.mapUrl.put("e_zhibo_shouye_brief", zb_data.optJSONObject(i).optString("brief"));
                            Constss.mapUrl.put("e_zhibo", zb_data.optJSONObject(i).optString("list_url"));
                            Constss.mapUrl.put("p2pUrl", zb_data.optJSONObject(i).optString("p2pUrl"));//p2p
                        }
                    }
                    JSONArray hf_data = jsonbject.getJSONObject("data").getJSONArray("hf");
                    for (int i = 0; i < hf_data.length(); i++) {
                        int type = hf_data.optJSONObject(i).optInt("type", 0);
                        if (type == 0) {
                            Constss.mapUrl.put("z_huifang", hf_data.optJSONObject(i).optString("url"));
                        } else if (type == 1) {
                            Constss.mapUrl.put("e_huifang", hf_data.optJSONObject(i).optString("url"));
                        }
                    }
                    JSONArray img_data = jsonbject.getJSONObject("data").getJSONArray("img");
                    for (int i = 0; i < img_data.length(); i++) {
                        int type = img_data.optJSONObject(i).optInt("type", 0);
                        if (type == 0) {
                            Constss.mapUrl.put("z_backimg", img_data.optJSONObject(i).optString("image"));
                        } else if (type == 1) {
                            Constss.mapUrl.put("e_backimg", img_data.optJSONObject(i).optString("image"));
                        }
                    }

                    // The whole map is cached, seeded URLs included, so a later failed fetch can
                    // restore a complete config.
                    temoDao.saveData(Constss.mapUrl);
                    handler.postDelayed(myRunnable, LOAD_DISPLAY_TIME);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Discards the partly filled map so the -2 handler sees null and shows the
                    // failure dialog.
                    Constss.mapUrl = null;
                    netCheckhandler.sendEmptyMessage(-2);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Falls back to the map cached by the last successful load; an empty or missing
                // cache counts as no config.
                HashMap<String, String> map = temoDao.selectAll();
                if (map != null && !map.isEmpty()) {
                    Constss.mapUrl = map;
                    handler.postDelayed(myRunnable, LOAD_DISPLAY_TIME);
                } else {
                    Constss.mapUrl = null;
                    netCheckhandler.sendEmptyMessage(-2);
                }
            }
        });
    }

    /**
     * 建立dialog
     */
    public void showNetWarnDialog(Context context, int id, int tittle, int textId, int exitText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(id);
        builder.setTitle(tittle);
        builder.setMessage(textId);
        // The only button closes the launch screen, so the dialog always ends the app flow here.
        builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }

        });
        builder.create();
        builder.show();
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Finishing right after the start means back from the home screen does not return
            // here.
            Intent mainIntent = new Intent(LanucherActivity.this, ShouyeActivity.class);
            LanucherActivity.this.startActivity(mainIntent);
            LanucherActivity.this.finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing mapUrl here keeps a late -2 from showing a dialog, and removing callbacks stops
        // the delayed switch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacksAndMessages(null);
            Constss.mapUrl = null;
            finish();
        }
        // Returns false for every key, so no key event is reported as consumed here.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
