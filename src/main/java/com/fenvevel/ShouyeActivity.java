/*
 * Serves as the home screen, with buttons that open live play, playback, collection, settings and
 * about screens, plus a two-state language toggle. The current language lives in the static
 * Constss.Language, is copied into Const.videoLanguage, and is saved under the key "language" in
 * the "Language" preferences. refreshLanguage redraws the banner and button images from that value
 * during setup and on every resume. The back key opens a confirm dialog. Its handler, checkerExit,
 * resets the rotation setting, clears shared static data, stops ShareSDK and finishes.
 */
package com.fenvevel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixtato.cntvplayer.MediaPlayActivity;
import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.CntvUtils;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.cntvplayer.util.LogUtil;
import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;
import cn.sharesdk.framework.ShareSDK;

import com.gridsum.mobiledissector.MobileAppTracker;

/**
 * 频道首页封面
 * 
 */
public class ShouyeActivity extends Activity {
	/**
	 * Rebuilt on each tap of the live button and handed to MediaPlayActivity as an extra.
	 */
	protected VideoInfo videoInfo;
	private View.OnClickListener m_onClicklistener;
	private SharedPreferences preferences;

	/**
	 * Reused by the settings, about, playback and collection buttons; each tap overwrites it with
	 * a new Intent.
	 */
	private Intent intent;
	private ImageView fenvevel_titleBg;
	private ImageView fenvevel_language;
	private ImageView fenvevel_language_en;
	private ImageView fenvevel_set;
	private ImageView fenvevel_about;
	private ImageView fenvevel_zhibo;
	private ImageView fenvevel_huifang;
	private ImageView fenvevel_shoucang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouye_layout);
		// findViews also calls refreshLanguage, so the views are found before their images are
		// set. preferences is assigned afterwards, but it is only read inside click handlers,
		// which run after onCreate.
		findViews();
		setListensers();
		preferences = getSharedPreferences("Language", MODE_PRIVATE);

	}

	private void findViews() {
		fenvevel_titleBg = (ImageView) findViewById(R.id.title_bg);
		fenvevel_language = (ImageView) findViewById(R.id.fenvevel_language);
		fenvevel_language_en = (ImageView) findViewById(R.id.fenvevel_language_en);
		fenvevel_set = (ImageView) findViewById(R.id.fenvevel_set);
		fenvevel_about = (ImageView) findViewById(R.id.fenvevel_about);
		fenvevel_zhibo = (ImageView) findViewById(R.id.fenvevel_zhibo);
		fenvevel_huifang = (ImageView) findViewById(R.id.fenvevel_huifang);
		fenvevel_shoucang = (ImageView) findViewById(R.id.fenvevel_shoucang);
		refreshLanguage();

	}

	/**
	 * Only the exact value "e_" selects English; any other value, including null, falls to
	 * Chinese. Exactly one of the two language buttons stays visible: fenvevel_language in Chinese
	 * mode and fenvevel_language_en in English mode. Tapping the visible one switches to the other
	 * language.
	 */
	void refreshLanguage() {
		if ("e_".equals(Constss.Language)) {
			Const.videoLanguage = "e_";
			fenvevel_titleBg.setImageResource(R.drawable.shouye_fenvevel_banner_en);
			fenvevel_zhibo.setBackgroundResource(R.drawable.shouye_zbbutton_e);
			fenvevel_huifang.setBackgroundResource(R.drawable.shouye_hfbutton_e);
			fenvevel_shoucang.setBackgroundResource(R.drawable.shouye_scbutton_e);
			fenvevel_language.setVisibility(View.GONE);
			fenvevel_language_en.setVisibility(View.VISIBLE);
		} else {
			Const.videoLanguage = "z_";
			fenvevel_titleBg.setImageResource(R.drawable.shouye_fenvevel_banner);
			fenvevel_zhibo.setBackgroundResource(R.drawable.shouye_zbbutton);
			fenvevel_huifang.setBackgroundResource(R.drawable.shouye_hfbutton);
			fenvevel_shoucang.setBackgroundResource(R.drawable.shouye_scbutton);
			fenvevel_language.setVisibility(View.VISIBLE);
			fenvevel_language_en.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		MobileAppTracker.onResume(this);
		super.onResume();
		// Runs on every return to this screen, so a language value changed while another screen
		// was open shows up here.
		refreshLanguage();
	}

	protected void setListensers() {

		// A single listener serves all seven buttons and branches on the clicked view's id.
		m_onClicklistener = new View.OnClickListener() {
			private SharedPreferences.Editor editor;

			private Intent liveIntent;

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {

				case R.id.fenvevel_set:
					intent = new Intent(ShouyeActivity.this,
							SetUpActivity.class);
					startActivity(intent);
					break;
				// This button is visible only in English mode and switches to Chinese. commit()
				// writes the preference synchronously before refreshLanguage redraws the screen.
				case R.id.fenvevel_language_en:
					Constss.Language = "z_";
					Const.videoLanguage = Constss.Language;
					fenvevel_language.setVisibility(View.VISIBLE);
					fenvevel_language_en.setVisibility(View.GONE);
					editor = preferences.edit();
					editor.putString("language", Constss.Language);
					editor.commit();
					refreshLanguage();
					break;
				// The mirror case: this button is visible in Chinese mode and switches to English,
				// saving "e_".
				case R.id.fenvevel_language:
					Constss.Language = "e_";
					Const.videoLanguage = Constss.Language;
					fenvevel_language.setVisibility(View.GONE);
					fenvevel_language_en.setVisibility(View.VISIBLE);
					editor = preferences.edit();
					editor.putString("language", Constss.Language);
					editor.commit();
					refreshLanguage();
					break;
				case R.id.fenvevel_about:
					intent = new Intent(ShouyeActivity.this, AboutActivity.class);
					startActivity(intent);
					// Called right after startActivity so that the about screen opens with the
					// fade animation instead of the default transition.
					overridePendingTransition(R.anim.fade, R.anim.hold);
					break;
				case R.id.fenvevel_zhibo:
					try {

						liveIntent = new Intent(ShouyeActivity.this,
								MediaPlayActivity.class);
						videoInfo = new VideoInfo();
						videoInfo.setP2pProgress(false);
						videoInfo.setFlag(101);
						// Keys are the language prefix plus a suffix, e.g. "e_" + "zhibo_shouye"
						// gives "e_zhibo_shouye". A null mapUrl throws here, and the catch below
						// logs it and tells the user that the configuration is missing.
						videoInfo.setDetailUrl(Constss.mapUrl.get(Constss.Language
								+ "zhibo_shouye"));
						videoInfo.setBrief(Constss.mapUrl.get(Constss.Language
								+ "zhibo_shouye_brief"));
						videoInfo.setTitle(Constss.mapUrl.get(Constss.Language
								+ "zhibo_shouye_title"));
						videoInfo.setP2pUrl(Constss.mapUrl
								.get("p2pUrl"));
						videoInfo.setRate(200);
						// The extra is keyed by VideoInfo's class name, so the receiving screen
						// has to read it with that same key.
						liveIntent.putExtra(VideoInfo.class.getName(),
								videoInfo);
						startActivity(liveIntent);
						// Turns off system auto-rotation as the player opens. The exit handler
						// sets it back from Constss.zSwitch.
						Settings.System.putInt(
								getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 0);
					} catch (Exception e) {
						LogUtil.e(e.toString());
						// The failure toast follows the current language: "e_" shows the English
						// string, anything else the Chinese one.
						Toast.makeText(ShouyeActivity.this, "e_".equals(Constss.Language) ? R.string.config_fail_e : R.string.config_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.fenvevel_huifang:

					intent = new Intent(ShouyeActivity.this,
							PlaybackActivity.class);
					startActivity(intent);
					break;
				case R.id.fenvevel_shoucang:

					intent = new Intent(ShouyeActivity.this,
							CollectionActivity.class);
					Bundle bundle = new Bundle();
					// The collection screen receives FLAG set to "history" in its extras.
					bundle.putString("FLAG", "history");
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}

			}
		};
		fenvevel_language.setOnClickListener(m_onClicklistener);
		fenvevel_language_en.setOnClickListener(m_onClicklistener);
		fenvevel_set.setOnClickListener(m_onClicklistener);
		fenvevel_about.setOnClickListener(m_onClicklistener);
		fenvevel_zhibo.setOnClickListener(m_onClicklistener);
		fenvevel_huifang.setOnClickListener(m_onClicklistener);
		fenvevel_shoucang.setOnClickListener(m_onClicklistener);
	}

	/**
	 * Only the first back press, with a repeat count of 0, opens the exit dialog. It returns false
	 * without calling super, so that press does not close the activity. Held-down repeats also
	 * return false. All other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (this instanceof ShouyeActivity) {
				if ("e_".equals(Constss.Language)) {
					CntvUtils.showNetWarnDialog(ShouyeActivity.this,
							checkerExit, R.drawable.icon,
							R.string.common_tishi_e,
							R.string.common_shifoutuichu_e,
							R.string.common_ok_e, R.string.common_cancle_e,
							true, true);
				} else {
					CntvUtils.showNetWarnDialog(ShouyeActivity.this,
							checkerExit, R.drawable.icon, R.string.common_tishi,
							R.string.common_shifoutuichu,
							R.string.common_ok, R.string.common_cancle, true,
							true);
				}

				rtnValue = false;
			}
		} else {
			rtnValue = super.onKeyDown(keyCode, event);
		}
		return rtnValue;
	}

	// 是否退出的对话框
	private final Handler checkerExit = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a message with what equal to 1 is acted on; any other message is ignored.
			switch (msg.what) {
			case 1:
				// When zSwitch is "1", auto-rotation is turned back on; any other value leaves it
				// off, the same state the live button set.
				if (Constss.zSwitch.equals("1")) {
					// 开启自动旋转屏幕开关
					Settings.System.putInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 1);
				} else {
					// 关闭自动旋转屏幕开关
					Settings.System.putInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
				}

				// Clears the static URL map and player lists that other screens share. After this,
				// a live-button lookup in mapUrl would throw and end up in that handler's catch.
				Constss.mapUrl = null;
				ShareSDK.stopSDK(ShouyeActivity.this);// 退出应用时调用此方法
				MediaPlayerList.m_data = null;
				MediaPlayerList.live_m_data = null;
				MediaPlayerList.mCurrentPlayList = null;
				MediaPlayerList.mLiveCurrentPlayList = null;
				ShouyeActivity.this.finish();
				break;
			}

		}
	};

	@Override
	protected void onPause() {
		// Reports this screen to the tracker under the page name "首页".
		MobileAppTracker.onPause(this, "首页");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
