/*
 * Shows a grid of replay items fetched as JSON from the URL stored in Constss.mapUrl under the
 * language prefix plus "huifang", and sends taps to other screens. onCreate creates the grid
 * adapter and starts the request before the listeners are attached. The parsed array goes into the
 * static MediaPlayerList.m_data, which both the adapter and the grid's item-click handler read by
 * position. A converted list is stored in MediaPlayerList.mCurrentPlayList. The tab buttons open
 * the live player or the collection screen and finish this one, the arrow returns to
 * ShouyeActivity, and the prefix "e_" switches images and texts to their _e resources.
 */
package com.fenvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ixtato.cntvplayer.MediaPlayActivity;
import cn.ixtato.cntvplayer.NCPAPlayer;
import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.cntvplayer.util.LogUtil;
import cn.ixtato.player.entity.VideoInfo;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.fenvevel.database.PlayHistoryDao;
import com.talsazo.utillibary.adpater.AsyImgField;
import com.talsazo.utillibary.adpater.DataAdapter;
import com.talsazo.utillibary.adpater.TextField;
import com.talsazo.utillibary.base.AdapterDictionary;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*回放   界面*/

public class PlaybackActivity extends Activity {

	private RadioButton tab_zhibo,tab_huifang,tab_shoucang;
	private ImageView	jiantou;
	private TextView hf_title;
	private GridView gridview;
	/**
	 * Set in onCreate to one third of the display width in pixels; for example 1080 becomes 360,
	 * and integer division drops any remainder.
	 */
	private int  width;			//	屏幕宽度的三分之一
	private View.OnClickListener m_onClicklistener;
	private AdapterView.OnItemClickListener m_onItemClickListener;
	private AdapterDictionary commonDic;
	private DataAdapter adapter;
	FinalHttp fh;
	private Dialog dialogExit;
	/**
	 * showWaitingDialog and cancelWaitingDialog both work on this field, so it must hold a
	 * ProgressDialog before either is called.
	 */
	ProgressDialog waitingDialog = null;
	/**
	 * Attached as the cancel button of the waiting dialog in showWaitingDialog, so pressing that
	 * button dismisses the dialog.
	 */
	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			cancelWaitingDialog();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback_layout);
		
		// findView must run first because it creates fh and looks up gridview, and initTuijianView
		// uses both at once.
		findView();		
		initTuijianView();	//	推荐  界面
		setListensers();	
		width = getWindowManager().getDefaultDisplay().getWidth();
		Display display = getWindowManager().getDefaultDisplay();  
		width = display.getWidth();  
		width = width / 3;
		 
		System.out.println("width====================" + width);
	}
	
	private void findView()
	{
		fh = new FinalHttp();
		jiantou = (ImageView) findViewById(R.id.jiantou_img);
		tab_zhibo = (RadioButton) findViewById(R.id.tab_zhibo);
		tab_huifang = (RadioButton) findViewById(R.id.tab_huifang);
		tab_shoucang = (RadioButton) findViewById(R.id.tab_shoucang);
		
		hf_title = (TextView) findViewById(R.id.hf_title);
		gridview = (GridView) findViewById(R.id.gridview);
		
		// Language is compared against the literal "e_", so a null Language keeps the layout's
		// default resources instead of throwing.
		if("e_".equals(Constss.Language))
		{
			tab_zhibo.setBackgroundResource(R.drawable.fenvevel_zhibo_e);
			tab_huifang.setBackgroundResource(R.drawable.fenvevel_huifang_e);
			tab_shoucang.setBackgroundResource(R.drawable.fenvevel_shoucang_e);
			hf_title.setText(R.string.playback_e);
		}
	}
	/*
	 * 	写入播放历史
	 * */
	public void writeHistory(VideoInfo videoInfo){
		// Only a non-null VideoInfo whose detail URL is null is written, through insertOrUpdate
		// with its JSON text and flag. Any exception, including one from a null Constss.Language
		// on the next line, is caught and only logged.
		if (videoInfo != null && videoInfo.getDetailUrl() == null) {
			try {
				if(Constss.Language.equalsIgnoreCase("e_")){
				}
			
			PlayHistoryDao history_dao = new PlayHistoryDao(this);
			int flag = videoInfo.getFlag();
			Log.e("temp--------------------", String.valueOf(flag));
			history_dao.insertOrUpdate(videoInfo.getJsonObject(), flag);
			Log.e("写入状态", "成功--------"+videoInfo.getJsonObject());
			
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("写入状态", "失败");
			}
		}
	}
	/*	设置监听事件	*/
	protected void setListensers() {
		// One listener serves the arrow and both tab buttons and dispatches on the view id; its
		// intent field is reused across clicks.
		m_onClicklistener=new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				int id=v.getId();
				switch (id) {
				case R.id.jiantou_img://设置
					//跳转到首页
					onClickBackButton();
					break;
				case  R.id.tab_zhibo:
					//跳转到直播
					intent=new Intent(PlaybackActivity.this,MediaPlayActivity.class);
					try {
						VideoInfo videoInfo = new VideoInfo();
						videoInfo.setP2pProgress(true);
						videoInfo.setFlag(101);
						// Keys are built from the language prefix, so with Language "e_" this
						// reads "e_zhibo_shouye", "e_zhibo_shouye_brief" and
						// "e_zhibo_shouye_title"; the player gets flag 101, rate 200 and P2P
						// progress turned on.
						videoInfo.setDetailUrl(Constss.mapUrl.get(Constss.Language + "zhibo_shouye"));
						videoInfo.setBrief(Constss.mapUrl.get(Constss.Language + "zhibo_shouye_brief"));
						videoInfo.setTitle(Constss.mapUrl.get(Constss.Language + "zhibo_shouye_title"));
						videoInfo.setP2pUrl(Constss.mapUrl.get("p2pUrl"));
						videoInfo.setRate(200);

						intent.putExtra(VideoInfo.class.getName(), videoInfo);
						// Sets the system auto-rotate setting to 0 before the player starts. This
						// needs permission to write system settings, and any failure is caught
						// with the rest of the block and logged.
						Settings.System.putInt(
								getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 0);

						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
					} catch (Exception e) {
						LogUtil.e(e.toString());
					}
					// finish runs even when starting the player failed, so this screen closes in
					// either case.
					finish();
					break;
				case  R.id.tab_shoucang:
					//跳转到收藏
					intent = new Intent(PlaybackActivity.this,
							CollectionActivity.class);
					// The collection screen receives the extra FLAG with the value "history".
					Bundle bundle_his = new Bundle();
					bundle_his.putString("FLAG","history");
					intent.putExtras(bundle_his);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
					break;
				default:
					break;
				}
			}
		};
		tab_shoucang.setOnClickListener(m_onClicklistener);
		jiantou.setOnClickListener(m_onClicklistener);
		tab_zhibo.setOnClickListener(m_onClicklistener);
		//跳转到全屏界面
		final Intent intent=new Intent(PlaybackActivity.this,NCPAPlayer.class);
		m_onItemClickListener=new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				try {
					// The grid position indexes straight into the shared array. A position out of
					// range gives null and the tap is ignored, while a null m_data throws and the
					// error is only logged.
					JSONObject currItem = MediaPlayerList.m_data
							.optJSONObject(position);
					if (currItem != null) {
						LogUtil.e("string====" + currItem.toString());
						cn.ixtato.cntvplayer.VideoInfo videoInfo = new cn.ixtato.cntvplayer.VideoInfo();
						String pid = currItem.optString("vid").trim();
						String title = currItem.optString("t");
						videoInfo.setTitle(title);
						videoInfo.setPid(pid);
						videoInfo.setShareUrl(currItem.optString("url"));
						videoInfo.setFlags(0);
						videoInfo.setJsonObject(currItem.toString());
						
						Settings.System.putInt(
								getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 0);
						
						// Only a trimmed vid of at least two characters opens the player, so "" or
						// "7" does nothing. The rotation setting has already been written by then.
						if (pid.length() > 1) {
							bundle.putSerializable("VideoInfo", videoInfo);
							bundle.putString("videotype", "huifang");
							bundle.putInt("mCurrentListPos", position);
							intent.putExtras(bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}
					}

				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		};
		gridview.setOnItemClickListener(m_onItemClickListener);
	}
	
	/**
	 * 返回首页
	 */
	protected void onClickBackButton() {
		// finish only marks the activity for closing, so the transition and the start of
		// ShouyeActivity still run after it.
		finish();
		overridePendingTransition(R.anim.base_push_right_in,
				R.anim.base_fade_out);
		Intent intent = new Intent(PlaybackActivity.this, ShouyeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 显示错误信息
	 * @param errNo
	 * @param errMsg
	 */
	private void playError(int errNo, String errMsg) {
		String titleText;
		String okText;
		// 存储提示内容 ,设置确定内容
		if ("e_".equals(Constss.Language)) {
			titleText = "Prompt";
			okText = "Ok";

		} else {
			titleText = "提示";
			okText = "确定";

		}
		// Tapping the button both dismisses the dialog and finishes the activity, so the user
		// leaves this screen after any load error.
		new AlertDialog.Builder(this)
				.setTitle(titleText)
				.setMessage(errMsg)
				.setPositiveButton(okText,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss(); // 隐藏提示窗口
								finish();
							}
						}).show(); // 显示提示窗口
	}
	
	
	/*	初始化 ，推荐GridView	*/
	void initTuijianView() {
		// Each field binds one JSON key to one view of playback_grid_item: "img" goes to
		// itemImage, "t" to itemText and "len" to timeText. The adapter starts with an empty
		// array, so the grid stays blank until the response arrives.
		commonDic = new AdapterDictionary();
		commonDic.fields.add(new AsyImgField(R.id.itemImage, "img"));
		commonDic.fields.add(new TextField(R.id.itemText, "t"));
		commonDic.fields.add(new TextField(R.id.timeText, "len"));
		adapter = new DataAdapter(this, commonDic,
				R.layout.playback_grid_item, new JSONArray());
		adapter.setDefalutImg(R.drawable.shoucangdi);
		gridview.setAdapter(adapter);
		
		// The request runs only when mapUrl holds a non-empty URL under the prefixed key, such as
		// "e_huifang". Otherwise the grid stays empty and no error is shown.
		if (Constss.mapUrl != null
				&& Constss.mapUrl.containsKey(Constss.Language + "huifang")) {
			String path = Constss.mapUrl.get(Constss.Language + "huifang");
			if (path != null && !path.equals("")) {
				fh.get(path, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonbject = new JSONObject(t);
							Log.v("FFF", t);
							
							if (MediaPlayerList.m_data != null) {
								MediaPlayerList.m_data = null;
							}
							// If the body is not JSON or has no "video" array, the JSONException
							// is printed. By then m_data has already been cleared, while the grid
							// keeps its earlier rows.
							MediaPlayerList.m_data = jsonbject
									.getJSONArray("video");
							adapter.setDatas(MediaPlayerList.m_data);
							adapter.notifyDataSetChanged();
							if (MediaPlayerList.mCurrentPlayList != null) {
								MediaPlayerList.mCurrentPlayList = null;
							}
							// The shared play list is rebuilt by
							// MediaPlayerList.createMyCurrentList from the new array, not by the
							// private method of the same name in this class.
							MediaPlayerList.mCurrentPlayList = MediaPlayerList
									.createMyCurrentList(MediaPlayerList.m_data);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Every network failure shows the dialog with code 404, whatever errorNo
						// was, unless the user has already left this screen.
						if (isFinishing()) {
							return;
						}
						if ("e_".equals(Constss.Language)) {
							playError(404, getString(R.string.error_net_exception_e));
						}else{
							playError(404, getString(R.string.error_net_exception));
						}
					}
				});
			}
		}
	}

	/**
	 * 转成正式格式，创建当前列表对象
	 * @param m_data -> 列表数据
	 * @return
	 */
	private ArrayList<cn.ixtato.cntvplayer.VideoInfo> createMyCurrentList(JSONArray m_data) {
		ArrayList<cn.ixtato.cntvplayer.VideoInfo> list=new ArrayList<cn.ixtato.cntvplayer.VideoInfo>();
		// Keeps the array order and copies "t" into both title and brief, "url" into the share URL
		// and "vid" into the pid, with flags set to 0. An empty array gives an empty list, and a
		// non-object element makes item null and throws.
		for (int j = m_data.length(), i = 0; i < j; i++) {
			JSONObject item = m_data.optJSONObject(i);
			cn.ixtato.cntvplayer.VideoInfo videoInfo=new cn.ixtato.cntvplayer.VideoInfo();
			videoInfo.setTitle(item.optString("t"));
			videoInfo.setBrief(item.optString("t"));
			videoInfo.setShareUrl(item.optString("url"));
			videoInfo.setPid(item.optString("vid"));
			videoInfo.setFlags(0);
			videoInfo.setJsonObject(item.toString());
			list.add(videoInfo);
		}
		return list;
	}
	
	
	public void cancelWaitingDialog() {
		waitingDialog.dismiss();
	}
		     
	public void showWaitingDialog() {
		 // The spinner, texts and cancel button are set up again on every call. Back cancels the
		 // dialog, but a touch outside it does not.
		 waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 waitingDialog.setTitle(R.string.app_name);
		 waitingDialog.setMessage("正在载入 ... ");
		 waitingDialog.setButton("取消",dialogListener);
		 waitingDialog.setIndeterminate(false);
		 waitingDialog.setCancelable(true);
		 waitingDialog.setCanceledOnTouchOutside(false);
		 waitingDialog.show();
		 
	}

	
	
	/*	按下返回键的时候	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event closes the screen and returns false; repeats of a held key and
		// all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		MobileAppTracker.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The tracker page name is hf_title's current text, which is the _e string when Language
		// is "e_".
		MobileAppTracker.onPause(this, hf_title.getText().toString());
		super.onPause();
	}
}
