/*
 * Shows an about screen whose images follow the app-wide language flag, and sends taps to the
 * settings or language screens or closes itself. onCreate inflates the layout, findViews caches
 * the views, then setListensers attaches one shared click listener. That order matters because the
 * wiring dereferences the cached views. onResume re-reads Constss.Language every time the screen
 * comes to the front, so a language picked on another screen shows here on return. Analytics
 * tracking brackets resume and pause.
 */
package com.fenvevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtato.cntvplayer.util.Constss;

import com.gridsum.mobiledissector.MobileAppTracker;

public class AboutActivity extends Activity{
	
	private ImageView fenvevel_language,fenvevel_set,fenvevel_about,fenvevel_about_info,fenvevel_banner;
    private View.OnClickListener 	m_onClicklistener;
	private RelativeLayout rootRelative;
	private TextView shezhi_title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.about_layout);
	    findViews();
		setListensers();
	}

	
	
	private void findViews(){
		fenvevel_language=(ImageView)findViewById(R.id.fenvevel_language);
		fenvevel_set=(ImageView)findViewById(R.id.fenvevel_set);
		fenvevel_about=(ImageView)findViewById(R.id.fenvevel_about);
		fenvevel_about_info=(ImageView)findViewById(R.id.fenvevel_about_info);
		fenvevel_banner=(ImageView)findViewById(R.id.banner);
		rootRelative=(RelativeLayout)findViewById(R.id.rootRelative);
	}
	protected void setListensers() {
		
		
		 // One listener serves all four views and dispatches on the view id. fenvevel_about is
		 // registered but falls to the default branch, so the listener does nothing for it.
		 m_onClicklistener=new View.OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id){
			
				// A tap anywhere on the root layout that no child handles closes the screen.
				case R.id.rootRelative:
					finish();
					break;
				case R.id.fenvevel_set:
					intent=new Intent(AboutActivity.this,SetUpActivity.class);
					startActivity(intent);
					break;
				case R.id.fenvevel_language:
					intent=new Intent(AboutActivity.this,LanguageActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		};
		
		fenvevel_language.setOnClickListener(m_onClicklistener);
		fenvevel_set.setOnClickListener(m_onClicklistener);
		fenvevel_about.setOnClickListener(m_onClicklistener);
		rootRelative.setOnClickListener(m_onClicklistener);
		
		
	}

	@Override
	protected void onResume() {
		MobileAppTracker.onResume(this);
		super.onResume();
		// Only the exact value "e_" selects the English images. Any other value, including null,
		// falls to the Chinese set, because equals is called on the literal.
		if("e_".equals(Constss.Language)){
			fenvevel_about_info.setImageResource(R.drawable.about_e);
			fenvevel_language.setBackgroundResource(R.drawable.shouye_icon01_e);
			fenvevel_banner.setImageResource(R.drawable.shouye_fenvevel_banner_en);
		}else{
			fenvevel_about_info.setImageResource(R.drawable.about_zh);
			fenvevel_language.setBackgroundResource(R.drawable.shouye_icon01);
			fenvevel_banner.setImageResource(R.drawable.shouye_fenvevel_banner);
		}
	}
	
	@Override
	protected void onPause() {
		// The tracker is handed a fixed page label here, while the other screens pass their
		// visible title text.
		MobileAppTracker.onPause(this, "首页版权介绍");
        super.onPause();
	}
}
