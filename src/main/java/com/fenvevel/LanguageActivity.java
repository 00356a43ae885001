/*
 * Lets the user switch the app language between "z_" and "e_". Each choice updates the two
 * checkmarks, sets both global flags, Constss.Language and Const.videoLanguage, and stores the
 * value under key "language" in the "Language" preferences. Other screens read Constss.Language
 * when they refresh, for example AboutActivity in onResume, so the change shows there on return.
 * The back arrow goes to SetUpActivity, while the hardware back key only finishes.
 */
package com.fenvevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.engine.Const;

import com.gridsum.mobiledissector.MobileAppTracker;

public class LanguageActivity extends Activity{
	private ImageView back;
	private RelativeLayout yw_btn;
	private RelativeLayout zw_btn;
	private ImageView yw_check;
	private ImageView zw_check;
	private TextView shezhi_title;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = this.getSharedPreferences("Language", Context.MODE_PRIVATE); 
		// Window features must be requested before setContentView, so this stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_language);
		
		back = (ImageView) findViewById(R.id.back);
		yw_btn = (RelativeLayout) findViewById(R.id.yw_btn);
		zw_btn = (RelativeLayout) findViewById(R.id.zw_btn);
		yw_check = (ImageView) findViewById(R.id.yw_check);
		zw_check = (ImageView) findViewById(R.id.zw_check);
		shezhi_title = (TextView) findViewById(R.id.shezhi_title);
		// Any value other than "z_" is treated as English here, whereas AboutActivity treats any
		// value other than "e_" as Chinese.
		if (Constss.Language.equals("z_")) {
			yw_check.setVisibility(View.GONE);
			// The title is set once here, so it keeps the language the screen opened with even
			// after the user switches.
			shezhi_title.setText(R.string.setting);
		} else {
			zw_check.setVisibility(View.GONE);
			shezhi_title.setText(R.string.setting_e);
		}
		zw_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yw_check.setVisibility(View.GONE);
				zw_check.setVisibility(View.VISIBLE);
				// Both globals are updated together so the UI flag and the video layer's flag
				// agree.
				Constss.Language="z_";
				Const.videoLanguage=Constss.Language;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("language", Constss.Language);
				// commit writes the preference synchronously before the handler returns. Its
				// success result is not checked.
				editor.commit();
			}
		});
		yw_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zw_check.setVisibility(View.GONE);
				yw_check.setVisibility(View.VISIBLE);
				Constss.Language="e_";
				Const.videoLanguage=Constss.Language;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("language", Constss.Language);
				editor.commit();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				// SetUpActivity is started explicitly and this screen is finished, so it is not
				// left on the back stack.
				intent=new Intent(LanguageActivity.this, SetUpActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
		// Uses the title text as the page name, which reflects the language at open time rather
		// than any later switch.
		MobileAppTracker.onPause(this, shezhi_title.getText().toString());
        super.onPause();
	}
}
