/*
 * Settings screen that lets the user link or unlink six ShareSDK social platform accounts, each
 * shown as a button whose text and background read "on" or "off". onCreate calls findViews, which
 * looks up the views, switches labels to English when Constss.Language is "e_", and fetches one
 * Platform per service; setListensers then attaches a single shared click listener. Clicking an
 * "off" button starts authorization, and its callback posts 1 or -1 to callBackHandler, which
 * refreshes every button on the main thread; clicking an "on" button removes the account and
 * refreshes that button at once. onResume refreshes all six, so the buttons always reflect
 * Platform.isValid().
 */
package com.fenvevel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.cntvplayer.util.FileHandler;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;

import com.gridsum.mobiledissector.MobileAppTracker;

import java.io.File;
import java.util.HashMap;

public class ShareSettingActivity extends Activity {
	
	/**
	 * Name of the private SharedPreferences file opened in findViews; the click listener takes an
	 * editor from it when it is built.
	 */
	private static final String sharePreferecesKey = "bindShare";
	private Button share_sina_bind;
	private Button share_facebook_bind;
	private Button share_twitter_bind;
	private Button share_tencent_bind;
	private Button share_renren_bind;
	private Button share_qzone_bind;
	private Button btn_back;
	private TextView settings_e;
	private TextView share_sina_id;
	private TextView share_facebook_id;
	private TextView share_twitter_id;
	private TextView share_tencent_id;
	private TextView share_renren_id;
	private TextView share_qzone_id;
	
	private SharedPreferences preferences;
	
	private Platform sinaWeibo;
	private Platform faceBook;
	private Platform twitter;
	private Platform tencent;
	private Platform renren;
	private Platform qzone;
	
	/**
	 * Built as a field of the activity, so it is tied to the main thread's looper; authorization
	 * callbacks post here instead of touching views from whatever thread they run on.
	 */
	Handler callBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 means authorization completed and -1 means it failed; any other value is ignored.
			switch (msg.what) {
			case -1:
				//Fail
				if("e_".equals(Constss.Language)){
				Toast.makeText(ShareSettingActivity.this, "Authorization failure." , Toast.LENGTH_LONG).show();
				}else{
				 Toast.makeText(ShareSettingActivity.this, "授权失败" , Toast.LENGTH_LONG).show();
				}
				refreshSina();
				refreshFb();
				refreshTW();
				refreshTencent();
				refreshRenren();
				refreshQzone();
				// falls through and refreshes again
			case 1:
				refreshSina();
				refreshFb();
				refreshTW();
				refreshTencent();
				refreshRenren();
				refreshQzone();
				
				break;

			default:
				break;
			}
		}
	};
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	    // The layout must be set before findViews, since findViewById finds nothing until the
	    // content view exists.
	    this.setContentView(R.layout.setting_share_layout);  
	    findViews();
	 	// Must follow findViews, because the listener takes its editor from preferences when it is
	 	// created and registers itself on the buttons found there.
	 	setListensers();
	  }
	protected void findViews() {
		share_sina_bind = (Button) findViewById(R.id.share_sina_bind);
		share_facebook_bind = (Button) findViewById(R.id.share_facebook_bind);
		share_twitter_bind = (Button) findViewById(R.id.share_twitter_bind);
		share_tencent_bind = (Button) findViewById(R.id.share_tencent_bind);
		share_renren_bind = (Button) findViewById(R.id.share_renren_bind);
		share_qzone_bind = (Button) findViewById(R.id.share_qqzone_bind);
		btn_back = (Button) findViewById(R.id.back);
		preferences = this.getSharedPreferences(sharePreferecesKey, Context.MODE_PRIVATE);
		settings_e=(TextView) findViewById(R.id.settings_e);
		share_sina_id=(TextView) findViewById(R.id.share_sina_id);
		share_facebook_id=(TextView) findViewById(R.id.share_facebook_id);
		share_twitter_id=(TextView) findViewById(R.id.share_twitter_id);
		share_tencent_id=(TextView) findViewById(R.id.share_tencent_id);
		share_renren_id=(TextView) findViewById(R.id.share_renren_id);
		share_qzone_id=(TextView) findViewById(R.id.share_qqzone_id);
		  // Only the English case replaces label texts; any other language keeps the texts from
		  // the layout.
		  if("e_".equals(Constss.Language)){
			  settings_e.setText(R.string.setting_e);
			  share_sina_id.setText(R.string.share_to_sina_e);
			  share_facebook_id.setText(R.string.share_to_facebook_e);
			  share_twitter_id.setText(R.string.share_to_twitter_e);
			  share_tencent_id.setText(R.string.share_to_tencent_e);
			  share_renren_id.setText(R.string.share_to_renren_e);
			  share_qzone_id.setText(R.string.share_to_qzone_e);
		  }
		
		// Platform handles are fetched once and kept in fields, so the click branches and refresh
		// methods always act on the same objects; they are set here before onResume first
		// refreshes.
		sinaWeibo = ShareSDK.getPlatform(ShareSettingActivity.this,
				SinaWeibo.NAME);
		faceBook = ShareSDK.getPlatform(ShareSettingActivity.this,
				Facebook.NAME);
		twitter = ShareSDK.getPlatform(ShareSettingActivity.this,
				Twitter.NAME);
		tencent = ShareSDK.getPlatform(ShareSettingActivity.this,
				TencentWeibo.NAME);
		renren=ShareSDK.getPlatform(ShareSettingActivity.this,Renren.NAME);
		qzone=ShareSDK.getPlatform(ShareSettingActivity.this,QZone.NAME);
	
	}
	protected void setListensers() {
		// One listener serves all seven buttons and picks the action by view id.
		m_OnClickListener = new View.OnClickListener() {
			SharedPreferences.Editor editor = preferences
					.edit();

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					// Back closes the screen with the fade/hold animation pair.
					ShareSettingActivity.this.overridePendingTransition(
							R.anim.fade, R.anim.hold);
					ShareSettingActivity.this
							.finish();
					break;
				case R.id.share_sina_bind: {
					// The button's own text holds the link state, and only the refresh methods
					// write it: "off" means not linked, so authorize; "on" means linked, so
					// unlink. Any other text does nothing.
					if(((Button)v).getText().equals("off")){
						// The listener is set before authorize so that every outcome reaches it.
						// onCancel posts nothing, so a cancelled login leaves the button
						// unchanged.
						sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable t) {
								t.printStackTrace();
								callBackHandler.sendEmptyMessage(-1);
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								callBackHandler.sendEmptyMessage(1);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
						 // authorize returns before the outcome is known; the button changes only
						 // when the handler receives 1 or -1.
						 sinaWeibo.authorize();
						
					}
					else if(((Button)v).getText().equals("on")){
						// Unlinking needs no callback: the account is removed, and the refresh
						// reads isValid straight away, so the button flips to "off" if the
						// platform now reports invalid.
						sinaWeibo.removeAccount();
						refreshSina();
					}
					break;
				
				}
				case R.id.share_facebook_bind: {
					// Same flow as the Sina branch, for the Facebook platform.
					if(((Button)v).getText().equals("off")){
						faceBook.setPlatformActionListener(new PlatformActionListener() {
						
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable t) {
								t.printStackTrace();
								callBackHandler.sendEmptyMessage(-1);
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								callBackHandler.sendEmptyMessage(1);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
						faceBook.authorize();
					}
					else if(((Button)v).getText().equals("on")){
						faceBook.removeAccount();
						refreshFb();
					}
					break;
				
				}
				case R.id.share_twitter_bind: {
					// Same flow as the Sina branch, for Twitter.
					if(((Button)v).getText().equals("off")){
						twitter.setPlatformActionListener(new PlatformActionListener() {
							
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable t) {
								t.printStackTrace();
								callBackHandler.sendEmptyMessage(-1);
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								callBackHandler.sendEmptyMessage(1);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
		
						twitter.authorize();
					}
					else if(((Button)v).getText().equals("on")){
						
						twitter.removeAccount();
						refreshTW();
					}
					break;
				
				}
				case R.id.share_tencent_bind: {
					// Same flow as the Sina branch, for Tencent Weibo.
					if(((Button)v).getText().equals("off")){
					
						tencent.setPlatformActionListener(new PlatformActionListener() {
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable t) {
								t.printStackTrace();
								callBackHandler.sendEmptyMessage(-1);
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								callBackHandler.sendEmptyMessage(1);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
						tencent.authorize();
					}
					else if(((Button)v).getText().equals("on")){
					
						tencent.removeAccount();
					refreshTencent();
					}
					break;
				    
				    }
				case R.id.share_renren_bind: {
					// Same flow as the Sina branch, for Renren.
					if(((Button)v).getText().equals("off")){

						renren.setPlatformActionListener(new PlatformActionListener() {
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable t) {
								t.printStackTrace();
								callBackHandler.sendEmptyMessage(-1);
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								callBackHandler.sendEmptyMessage(1);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
						renren.authorize();
						
					
					}
					else if(((Button)v).getText().equals("on")){
					
						renren.removeAccount();
				 		refreshRenren();
					}
					break;
				    }
				case R.id.share_qqzone_bind: {
					// Same flow as the Sina branch, except that errors are also logged to a file.
					if(((Button)v).getText().equals("off")){
					
						qzone.setPlatformActionListener(new PlatformActionListener() {
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable t) {
								t.printStackTrace();
								// Only QZone errors are also written to fenvevel/log.txt on external
								// storage, before the failure message is posted.
								File folder = Environment.getExternalStorageDirectory();

								// For example, with external storage at /storage/emulated/0 this
								// gives /storage/emulated/0/fenvevel/log.txt; the message written
								// is the throwable's own message.
								String logPath = folder.getAbsolutePath() + File.separator + "fenvevel/log.txt";
								FileHandler.string2File(t.getMessage(), logPath);
								
								callBackHandler.sendEmptyMessage(-1);
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								callBackHandler.sendEmptyMessage(1);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
						qzone.authorize();
					}
					else if(((Button)v).getText().equals("on")){
					
						qzone.removeAccount();
						refreshQzone();
					}
					break;
				    }
				default:
					break;
				}

			}
		};

		// The back button also uses this listener and is handled by its R.id.back case.
		share_sina_bind.setOnClickListener(m_OnClickListener);
		share_facebook_bind.setOnClickListener(m_OnClickListener);
		share_twitter_bind.setOnClickListener(m_OnClickListener);
		share_tencent_bind.setOnClickListener(m_OnClickListener);
		share_renren_bind.setOnClickListener(m_OnClickListener);
		share_qzone_bind.setOnClickListener(m_OnClickListener);
		btn_back.setOnClickListener(m_OnClickListener);

	}
	/**
	 * Maps isValid to the button: true gives the "on" drawable and text, false gives "off". The
	 * text set here is exactly what onClick compares against, so both must use the same strings.
	 */
	private void refreshSina(){
		boolean sinaLogin = sinaWeibo.isValid();
		if (!sinaLogin) {
			
			share_sina_bind.setBackgroundResource(R.drawable.off);
			share_sina_bind.setText("off");
		} else {
			share_sina_bind.setBackgroundResource(R.drawable.on);
			share_sina_bind.setText("on");
		}
	}
	/**
	 * Same mapping as refreshSina, for the Facebook button.
	 */
	private void refreshFb(){
		boolean faceBookLogin = faceBook.isValid();
		if (!faceBookLogin) {
			
			share_facebook_bind.setBackgroundResource(R.drawable.off);
			share_facebook_bind.setText("off");
		} else {
			share_facebook_bind.setBackgroundResource(R.drawable.on);
			share_facebook_bind.setText("on");
		}
	}
	/**
	 * Same mapping as refreshSina, for the Twitter button.
	 */
	private void refreshTW(){
		boolean twitterLogin = twitter.isValid();
		if (!twitterLogin) {
			share_twitter_bind.setBackgroundResource(R.drawable.off);
			share_twitter_bind.setText("off");
		} else {
			share_twitter_bind.setBackgroundResource(R.drawable.on);
			share_twitter_bind.setText("on");
		}
	}
	/**
	 * Same mapping as refreshSina, for the Tencent button.
	 */
	private void refreshTencent(){
		boolean tencentLogin =tencent.isValid();
		if (!tencentLogin) {
			
			share_tencent_bind.setBackgroundResource(R.drawable.off);
			share_tencent_bind.setText("off");
		} else {
			share_tencent_bind.setBackgroundResource(R.drawable.on);
			share_tencent_bind.setText("on");
		}
	}
	/**
	 * Same mapping as refreshSina, for the Renren button.
	 */
	private void refreshRenren(){
		boolean renrenLogin =renren.isValid();
		if (!renrenLogin) {
			
			share_renren_bind.setBackgroundResource(R.drawable.off);
			share_renren_bind.setText("off");
		} else {
			share_renren_bind.setBackgroundResource(R.drawable.on);
			share_renren_bind.setText("on");
		}
	}
	/**
	 * Same mapping as refreshSina, for the QZone button.
	 */
	private void refreshQzone(){
		boolean qzoneLogin =qzone.isValid();
		if (!qzoneLogin) {
			
			share_qzone_bind.setBackgroundResource(R.drawable.off);
			share_qzone_bind.setText("off");
		} else {
			share_qzone_bind.setBackgroundResource(R.drawable.on);
			share_qzone_bind.setText("on");
		}
	}
	/**
	 * Assigned in setListensers and shared by every button on the screen.
	 */
	private View.OnClickListener m_OnClickListener;
	  @Override
	    protected void onResume() {
		  // The tracker is told that the page has resumed before the buttons are updated.
		  MobileAppTracker.onResume(this);
		// Refreshing on every resume replaces the layout's default button texts on first display
		// and picks up any account changes made while the screen was hidden.
		refreshSina();
		refreshFb();
		refreshTW();
		refreshTencent();
		refreshRenren();
		refreshQzone();
		 super.onResume();
	    }
	  @Override
		protected void onPause() {
			// The page name reported to the tracker is the settings_e title, so it is the English
			// label when the language is "e_" and the layout's own text otherwise.
			MobileAppTracker.onPause(this, settings_e.getText().toString());
			super.onPause();
		}
}
