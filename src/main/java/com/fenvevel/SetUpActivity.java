/*
 * Settings screen with four text entries and a back arrow, all handled by one click listener. The
 * entries show a feedback image, open the language screen, start an update check or open the
 * account-binding screen. findVeiw must run before setListensers because the listener is attached
 * to the views it looks up. The update checker exists only when Constss.mapUrl holds a non-null
 * "update" URL. Texts and images follow Constss.Language and are set again in onResume, so a
 * change made while this screen was hidden shows when it returns.
 */
package com.fenvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtato.cntvplayer.util.CntvUtils;
import cn.ixtato.cntvplayer.util.Constss;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.talsazo.utillibary.util.FileUtils;
import com.talsazo.utillibary.version.VersionCheck;

/*设置   界面*/
public class SetUpActivity extends Activity {
	private	TextView appVersion,rl_user00,rl_user01,rl_user02,rl_user03,shezhi_title;
	private ImageView bottom_bg, userinfo;
	private ImageView jiantou_img;
	private VersionCheck  vc;
	private View.OnClickListener m_onClicklistener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.setup_layout);
		findVeiw();
		setListensers();
	}
	
	/**
	 * imageRes is a drawable resource id. The dialog shows only that image, with no buttons or text.
	 */
	private void showTips(final int imageRes){
		ImageView img = new ImageView(this);
		// The image is set as the view's background rather than its content, so the dialog has no
		// title, text or buttons around it.
		img.setBackgroundResource(imageRes);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(img);
		builder.setInverseBackgroundForced(false);
		
		builder.create();
		builder.show();
	}
	/*监听事件*/
	private void setListensers() {
		// The version checker exists only when a non-null "update" URL is configured. The download
		// goes to fenvevel/fenvevel_update.apk under the SD card path.
		if(Constss.mapUrl != null && Constss.mapUrl.containsKey("update")){
			String path = Constss.mapUrl.get("update");
			if(path != null){
				vc = new VersionCheck(this, path, FileUtils.getSdpath()+"fenvevel/fenvevel_update.apk");
				vc.setCheckListener(new VersionCheck.CheckListener() {
					
					@Override
					public void callback(int msg) {
						Log.e("mmmmmmmmmmmm==", String.valueOf(msg));
						// Only callback value 0 shows the version image; every other value is only
						// logged.
						if(msg == 0)
						{
							if("e_".equals(Constss.Language))
							{
								showTips(R.drawable.version_e);
							}else {
								showTips(R.drawable.version_zh);
							}
						}
					}
				});
			}
		}
		
		
		// user01 shows the feedback image, user02 opens LanguageActivity, user03 runs the update
		// check, user00 opens ShareSettingActivity with type "set", and the arrow opens
		// ShouyeActivity.
		m_onClicklistener = new View.OnClickListener() {
			private Intent intent;
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				// 意见反馈
				case R.id.user01:

					if ("e_".equals(Constss.Language)) {
						showTips(R.drawable.fankui_e);
					} else {
						showTips(R.drawable.fankui_zh);
					}
					
					break;
				case R.id.user02:
					intent = new Intent(SetUpActivity.this,
							LanguageActivity.class);
					startActivity(intent);
					break;
					// 检查更新
				case R.id.user03:
					// 未配置更新地址时不检查
					if (vc != null) {
						// vc is non-null only if setListensers found an "update" entry, so this
						// log reads the same URL that configured the checker.
						Log.i("pppp===", Constss.mapUrl.get("update"));
						vc.BeginCheckVersion();
					}
					break;
					// 帐号绑定
				case R.id.user00:
					intent = new Intent(SetUpActivity.this,
							ShareSettingActivity.class);
					intent.putExtra("type", "set");
					startActivity(intent);
					break;
					// 返回首页
				case R.id.jiantou_img:
					// Unlike the Back key, this starts ShouyeActivity without finishing this
					// screen, which stays on the back stack.
					intent = new Intent(SetUpActivity.this,
							ShouyeActivity.class);
					startActivity(intent);
					break;
				}
			}
		};
		rl_user01.setOnClickListener(m_onClicklistener);
		rl_user02.setOnClickListener(m_onClicklistener);
		rl_user03.setOnClickListener(m_onClicklistener);
		rl_user00.setOnClickListener(m_onClicklistener);
		jiantou_img.setOnClickListener(m_onClicklistener);
	}
	
	/*查找控件*/
	private void findVeiw() {
		appVersion = (TextView) findViewById(R.id.version);
		bottom_bg = (ImageView) findViewById(R.id.bottom_bg);
		rl_user00 = (TextView) findViewById(R.id.user00);
		rl_user01 = (TextView) findViewById(R.id.user01);
		rl_user02 = (TextView) findViewById(R.id.user02);
		rl_user03 = (TextView) findViewById(R.id.user03);
		jiantou_img = (ImageView) findViewById(R.id.jiantou_img);
		userinfo = (ImageView) findViewById(R.id.userinfo);
		shezhi_title = (TextView) findViewById(R.id.shezhi_title);
		
		//获取版本号
		appVersion.setText("V" + CntvUtils.getSystemVersionName(this));
		
		
		// Only "e_" and "z_" are handled here, and any other value, including null, keeps the
		// layout defaults. onResume runs right after onCreate and sets these views again anyway.
		if ("e_".equals(Constss.Language)) {
			rl_user00.setText(R.string.setting_bangding_e);
			rl_user01.setText(R.string.setting_fankui_e);
			rl_user02.setText(R.string.setting_language_e);
			rl_user03.setText(R.string.setting_gengxin_e);
			userinfo.setImageResource(R.drawable.userinfo2_e);
			bottom_bg.setImageResource(R.drawable.userfoot);
			shezhi_title.setText(R.string.setting_e);
		}else if ("z_".equals(Constss.Language)) {
			bottom_bg.setImageResource(R.drawable.usefoot_zh);
		}
		
	}

	/*	按下返回键的时候	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event finishes the screen; repeats and other keys are passed to the
		// default handling.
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
		// Unlike findVeiw, every value other than "e_", including "z_" and null, gets the default
		// strings and images here.
		if ("e_".equals(Constss.Language)) {
			rl_user00.setText(R.string.setting_bangding_e);
			rl_user01.setText(R.string.setting_fankui_e);
			rl_user02.setText(R.string.setting_language_e);
			rl_user03.setText(R.string.setting_gengxin_e);
			bottom_bg.setImageResource(R.drawable.userfoot);
			userinfo.setImageResource(R.drawable.userinfo2_e);
			shezhi_title.setText(R.string.setting_e);
		} else {
			rl_user00.setText(R.string.setting_bangding);
			rl_user01.setText(R.string.setting_fankui);
			rl_user02.setText(R.string.setting_language);
			rl_user03.setText(R.string.setting_gengxin);
			userinfo.setImageResource(R.drawable.userinfo);
			shezhi_title.setText(R.string.setting);
			bottom_bg.setImageResource(R.drawable.usefoot_zh);
		}
	}
	@Override
	protected void onPause() {
		// The tracker page name is the title text that onResume has just set for the current
		// language.
		MobileAppTracker.onPause(this, shezhi_title.getText().toString());
		super.onPause();
	}
}
