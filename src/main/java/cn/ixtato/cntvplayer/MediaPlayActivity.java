/*
 * Live playback screen: it reads a player VideoInfo from the launching Intent, then adds the
 * player, channel list and recommendation fragments and wires the player's callbacks back into
 * this activity. A missing VideoInfo, or a playback error reported by the player, both end in
 * playError, whose dialog closes the activity. The header banner is shown in portrait and hidden
 * in landscape, and the back key first returns a full-screen player to portrait before normal back
 * handling. Sharing, from the header button or the player, goes through OneKeyShare.
 */
package cn.ixtato.cntvplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtato.cntvplayer.fragment.LiveListFragment;
import cn.ixtato.cntvplayer.fragment.RecomInfoFragment;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.engine.Const;
import cn.ixtato.player.fragment.MediaPlayFragment;

import com.fenvevel.R;
import com.fenvevel.share.ShareSdkUtils;

import org.json.JSONObject;

/**
 * 视频播放页面
 */
public class MediaPlayActivity extends BaseActivity {
	private ImageView leftBackBtn,share_portraitBtn;
	private static final int EXIT = 8;
	private TextView title;
	private MediaPlayFragment mpFrag;
	private FragmentTransaction ft;
	private LinearLayout head_baner;
	private cn.ixtato.player.entity.VideoInfo videoInfo;
	
	
	/**
	 * Closing the page goes through this handler, so the slide-out animation is set right after
	 * finish on the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT:
				finish();
				overridePendingTransition(R.anim.base_push_right_in,
				R.anim.base_fade_out);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play_layout);
		// Writes the device-wide auto-rotate system setting so the player can turn with the
		// device.
		Settings.System.putInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
		
		Log.i("zl", "MediaPlayActivity onCreate");
		
		// The extra is stored under the player VideoInfo's full class name; without it no views or
		// fragments are set up and only the error dialog is shown.
		videoInfo = (cn.ixtato.player.entity.VideoInfo)getIntent().getSerializableExtra(cn.ixtato.player.entity.VideoInfo.class.getName());
		if(videoInfo == null){
			playError(0, "MediaPlayActivity get VideoInfo null...");
		}else{
			findViews();
			setListener();
			
			// addPlayer must run before addRecomFrag, which adds its fragment to the mpFrag
			// created here.
			addPlayer();
			addLiveList();
			addRecomFrag();
		}
	}
	
	private void removePlayer(){
		// isAdded guards against removing a fragment that was never attached or is already gone.
		if(mpFrag != null && mpFrag.isAdded()){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mpFrag);
			ft.commit();
		}
	}
	
	private void addPlayer(){
		ft = getSupportFragmentManager().beginTransaction();
		mpFrag = MediaPlayFragment.newInstance(videoInfo);
		ft.add(R.id.ll_play_area, mpFrag);
		ft.commit();
		// Listeners are set right after commit; commit runs later on the main thread, so they are
		// in place before the fragment starts playing.
		mpFrag.setOnPlayerListener(new MediaPlayFragment.OnPlayerListener() {
			
			@Override
			public void onPlayStart() {
				
			}
			
			@Override
			public void onPlayPauseChanged(boolean isPaused) {
				
			}
			
			@Override
			public void onPlayError(int errorNo, String errMsg) {
				Log.i("zl", "mediaplayActivity onPlayError,errorNo = "+errorNo+",errMsg = "+errMsg);
				// The player is removed before the dialog so it stops showing while the error is
				// on screen.
				removePlayer();
				playError(errorNo, errMsg);
			}
			
			@Override
			public void onPlayComplete() {
				
			}
		});
		
		mpFrag.setOnShareListener(new MediaPlayFragment.OnShareListener() {
			
			@Override
			public void onShare(cn.ixtato.player.entity.VideoInfo videoInfo) {
				OneKeyShare(videoInfo);
			}
		});
		
		mpFrag.setOnBriefListener(new MediaPlayFragment.OnBriefListener() {
			
			@Override
			public void onBrief(cn.ixtato.player.entity.VideoInfo videoInfo) {
				
			}
		});
	}
	
	private void addLiveList(){
		FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
		ft1.add(R.id.ll_channel_area_test, new LiveListFragment());
		ft1.commit();
	}
	
	private void addRecomFrag(){
		// The recommendation URL is looked up under the current language prefix joined with
		// "zhibo".
		RecomInfoFragment mRecomFrag  =  RecomInfoFragment.newInstance(Constss.mapUrl.get(Constss.Language + "zhibo"));
        mpFrag.addRightInfo(MediaPlayFragment.TAB_RECOM, mRecomFrag);
	}
	
	/**
	 * Converts the player's VideoInfo into this app's VideoInfo for sharing, copying only flag and
	 * title and setting an empty share URL; a null input shares a blank VideoInfo.
	 */
	private void OneKeyShare(cn.ixtato.player.entity.VideoInfo videoInfo){
		 cn.ixtato.cntvplayer.VideoInfo ipandVideoInfo = null;

		 if (videoInfo  != null){
			 ipandVideoInfo = new  cn.ixtato.cntvplayer.VideoInfo();
			 ipandVideoInfo.setFlags(videoInfo.getFlag());
			 ipandVideoInfo.setTitle(videoInfo.getTitle());
			 ipandVideoInfo.setShareUrl("");
		 }else {
			 ipandVideoInfo = new  cn.ixtato.cntvplayer.VideoInfo();
		 }
		 new ShareSdkUtils(MediaPlayActivity.this, ipandVideoInfo).showShare(false,null);

	}

	@Override
	protected void initDataSuccess(String url, JSONObject response) {
		super.initDataSuccess(url, response);

    }

	private void findViews() {
		leftBackBtn = (ImageView) findViewById(R.id.jiantou_img);
		leftBackBtn.setOnClickListener(mListener);
		share_portraitBtn = (ImageView) findViewById(R.id.share_img);
		share_portraitBtn.setOnClickListener(mListener);

		title = (TextView) findViewById(R.id.hf_title);

		// The title language follows Constss.Language, while playError reads Const.videoLanguage.
		if ("e_".equals(Constss.Language)) {
			title.setText(R.string.e_liveplay);
		} else {
			title.setText(R.string.liveplay);
		}
		head_baner = (LinearLayout) findViewById(R.id.head_baner);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait shows the header banner and landscape hides it so the player can fill the
		// screen; any other orientation leaves it as it was.
		if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT ) {
	           head_baner.setVisibility(View.VISIBLE);  
	    } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {     
	          head_baner.setVisibility(View.GONE);  
	    }
		
	}

	private void setListener() {

	}

	private void playError(int errNo,String errMsg){
		String titleText ,okText ;
        // "z_" picks Chinese button and title text; any other value falls back to English.
        if ("z_".equals(Const.videoLanguage)){
            okText = "确定";
            titleText = "提示";
        } else {
            okText = "Ok";
            titleText = "Prompt";
        }
		
		new AlertDialog.Builder(this).setTitle(titleText).setMessage(errMsg).
		setPositiveButton(okText, new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Pressing OK both dismisses the dialog and finishes the activity, so each error ends
			// this screen.
			MediaPlayActivity.this.finish();
		}
		}).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press while the player is not in portrait turns it back to portrait and
		// is consumed; repeats, or back in portrait, reach super and leave the page.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& mpFrag != null && !mpFrag.isPortraitScreen()){
			mpFrag.setPortrait();
			return true;
		}
		if(mpFrag != null){
			// Every other key is also passed to the player for volume handling, then still goes to
			// super.
			mpFrag.onKeyDownVolume(keyCode, event);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.jiantou_img: // 返回
				mHandler.sendEmptyMessage(EXIT);
				break;
			case R.id.share_img:
				OneKeyShare(videoInfo);
				break;
			}
		}
	};
	
}
