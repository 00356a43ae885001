/*
 * Plays one video in a full-screen Vitamio VideoView, taking a VideoInfo and optional playlist
 * from the launching intent or from saved state. initData resolves a playable URL over HTTP: by
 * pid when flags is 0, or by fetching the item's own URL when flags is 1. It then hands off to
 * toPlay, which builds the NewMediaController. Once playback is prepared, the controller's buttons
 * and volume bar are wired to shared listeners that open the share, introduction and pop-list
 * layers. Closing goes through mHandler messages, and the back key asks for a second press within
 * 2000 ms.
 */
package cn.ixtato.cntvplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.cntvplayer.util.AnimationController;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.cntvplayer.util.LogUtil;
import cn.ixtato.cntvplayer.util.Utils;
import cn.ixtato.cntvplayer.view.PopListView;
import cn.ixtato.cntvplayer.view.ShareView;

import com.fenvevel.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields for controller widgets and pop-up layers stay null until the first onPrepared or click,
 * so code touching them must run after playback is prepared.
 */
public class NewPlayer extends Activity {
	private io.vov.vitamio.widget.VideoView mVideoView;
	private String path = "http://web-play.pptv.com/web-m3u8-300355.m3u8?type=m3u8.web.pad";

	private FinalHttp fh = new FinalHttp();

	private AudioManager mAudioManager = null;

	private NewMediaController mMediaController;

	private AnimationController animationController = new AnimationController();
	private FrameLayout loading_view;
	private Intent mIntent;
	private ArrayList<VideoInfo> mCurrentPlayList;
	private int position;
	private VideoInfo videoInfo;
	/**
	 * Playback position in milliseconds, captured in onPause, used by onResume and carried across
	 * recreation through the instance-state bundle.
	 */
	private long mMediacurrentTime = 0;
	private Button mExitButton, mJingxuanButton, mNextButton, mPrevButton, mMoreZhiboButton;
	private ImageButton mShareButton, mJieshaoButton;
	private SeekBar mSeekBarvolume;
	protected LinearLayout info_frame;
	protected LinearLayout timedisplay;
	protected LinearLayout jianjieView;
	protected TextView jianjieText;

	/** 分享弹出层 */
	private ShareView shareView;

	/** 更多直播弹出层 */
	private PopListView morezhiboView;

	/** 推荐弹出层 */
	private PopListView tuijianView;

	private LinearLayout frame;

	/**
	 * Shared by every controller button wired in onPrepared, so it runs only after
	 * mMediaController and jianjieView exist.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_jieshao:
				if (jianjieView.isShown()) {
					jianjieView.setVisibility(View.GONE);
					// Language "e_" selects the English artwork, and any other value selects the
					// default artwork; this test repeats wherever a drawable or toast depends on
					// language.
					if ("e_".equals(Constss.Language)) {
						mJieshaoButton.setBackgroundResource(R.drawable.icon_jieshao_e);
					} else {
						mJieshaoButton.setBackgroundResource(R.drawable.icon_jieshao);
					}

				} else {
					jianjieView.setVisibility(View.VISIBLE);
					if ("e_".equals(Constss.Language)) {
						mJieshaoButton.setBackgroundResource(R.drawable.icon_jieshao_cur_e);
					} else {
						mJieshaoButton.setBackgroundResource(R.drawable.icon_jieshao01);
					}

					// While the introduction is shown, the controller gets a longer timeout than
					// the 6000 used after a volume drag.
					mMediaController.show(36000);
				}
				break;
			case R.id.player_button_share:
				/**
				 * 分享对话框创建弹出层
				 */
				if (shareView == null) {
					// Created once and reused for later shares; opening it pauses only when the
					// stream allows pausing, and closing it always restarts playback.
					shareView = new ShareView(NewPlayer.this, R.layout.ncpa_share);
					shareView.setShareListener(new ShareView.ShareListener() {

						@Override
						public void onOpen() {
							if (mVideoView.canPause()) {
								mVideoView.pause();
							}

						}

						@Override
						public void onClose() {
							mVideoView.start();
						}
					});
				}
				// Info and flags are set on every click so the layer reflects the current video
				// even when it was built earlier.
				shareView.setVideInfo(videoInfo);
				shareView.setFlags(1);
				shareView.show(frame);
				break;
			case R.id.btn_exit:
				// Exits at once, unlike the back key, which needs two presses.
				mHandler.sendEmptyMessage(EXIT);
				break;

			case R.id.btn_jingxuan:
				if (null == tuijianView) {
					tuijianView = new PopListView(NewPlayer.this, R.layout.tuijian_layout, 0);
				}
				// The recommendation layer hides the controller, while the more-live layer below
				// keeps it shown for 60000.
				mMediaController.hide();
				tuijianView.show(frame);
				break;
			case R.id.btn_morezhibo:
				if (null == morezhiboView) {
					morezhiboView = new PopListView(NewPlayer.this, R.layout.xuanji_layout, 1);
				}
				mMediaController.show(60000);
				morezhiboView.show(frame);
				break;
			default:
				break;
			}
		}
	};
	SeekBar.OnSeekBarChangeListener seekBarlistner = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			mMediaController.show(6000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Clamps the drag to 0..15 and applies it to the music stream; for example, progress 20
		// becomes 15, and 0 mutes and sets isSilent.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (progress >= 15) {
				isSilent = false;
				// updateVolume writes the clamped value back into this same bar, so progress 20
				// re-enters this callback once with 15 and then stops because the value no longer
				// changes.
				updateVolume(15);

			} else if (progress <= 0) {
				isSilent = true;
				updateVolume(0);
			} else {
				isSilent = false;
				updateVolume(progress);
			}

		}

	};

	@Override
	protected void onPause() {
		if (mVideoView != null) {
			// The position must be read before pause so onResume can seek back to it.
			mMediacurrentTime = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mVideoView != null) {
			mVideoView.start();
		}
		// Items with flags 1 run without a progress bar, so they restart where the stream is
		// instead of seeking to the saved time.
		if (videoInfo != null && videoInfo.getFlags() != 1) {
			mVideoView.seekTo(mMediacurrentTime);
		}
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Keys must match those written in onSaveInstanceState and read in initData.
		mMediacurrentTime = savedInstanceState.getLong("mMediacurrentTime");
		videoInfo = (VideoInfo) savedInstanceState.getSerializable("VideoInfo");
		mCurrentPlayList = (ArrayList<VideoInfo>) savedInstanceState.getSerializable("VideoPlayList");
		position = savedInstanceState.getInt("VideoPlayListPos", 0);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("mMediacurrentTime", mMediacurrentTime);
		outState.putSerializable("VideoInfo", videoInfo);
		outState.putSerializable("VideoPlayList", mCurrentPlayList);
		outState.putInt("VideoPlayListPos", position);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Vitamio check fails, setup stops here, leaving the views and audio manager
		// null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_player);
		int sdkNumber = Utils.getSDKVersionNumber();
		// An SDK value of 0 leaves orientation unlocked; only known versions below Gingerbread are
		// forced to landscape.
		if (sdkNumber < Build.VERSION_CODES.GINGERBREAD && sdkNumber != 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVideoView = (io.vov.vitamio.widget.VideoView) findViewById(R.id.surface_view);
		frame = (LinearLayout) findViewById(R.id.frame);
		loading_view = (FrameLayout) findViewById(R.id.loading_view);
		mIntent = getIntent();
		// Must come after the views and mIntent are assigned, because the HTTP callbacks it starts
		// end in toPlay.
		initData(savedInstanceState);

	}

	/**
	 * Takes the video from the intent first and falls back to the playlist entry at position. The
	 * saved bundle is consulted only when both are empty.
	 */
	private void initData(Bundle savedInstanceState) {
		videoInfo = (VideoInfo) mIntent.getSerializableExtra("VideoInfo");
		mCurrentPlayList = (ArrayList<VideoInfo>) mIntent.getSerializableExtra("VideoPlayList");
		position = mIntent.getIntExtra("VideoPlayListPos", 0);
		if (videoInfo == null && mCurrentPlayList != null && mCurrentPlayList.size() > 0) {
			// position must be a valid index into the playlist; it defaults to 0 when the extra is
			// absent.
			videoInfo = mCurrentPlayList.get(position);
		}
		// Saved state is read only when the intent produced no video. If there is still no video,
		// the activity closes after 1500 ms.
		if (videoInfo == null && savedInstanceState != null) {
			videoInfo = (VideoInfo) savedInstanceState.getSerializable("VideoInfo");
			mCurrentPlayList = (ArrayList<VideoInfo>) savedInstanceState.getSerializable("VideoPlayList");
			position = savedInstanceState.getInt("VideoPlayListPos", 0);
			if (videoInfo == null && mCurrentPlayList != null && mCurrentPlayList.size() > 0) {
				videoInfo = mCurrentPlayList.get(position);
			}
		}
		if (videoInfo == null) {
			mHandler.sendEmptyMessageDelayed(EXIT, 1500);
			return;
		}

		// Only flags 0 with a non-empty pid or flags 1 with a non-empty URL start a request; any
		// other item never reaches toPlay and the loading view stays up.
		if (videoInfo.getFlags() == 0 && !"".equals(videoInfo.getPid())) {
			fh.get("http://video-api.example/api/getHttpVideoInfo.do?1=1&pid=" + videoInfo.getPid(),
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							JSONObject rootJson;
							try {
								rootJson = new JSONObject(t);
								Log.v("FFF", t);
								// optString yields an empty string when hls_url is missing, and
								// toPlay treats that as a missing video and exits.
								videoInfo.setUrl(rootJson.optString("hls_url"));
								toPlay();
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(NewPlayer.this, "该视频不存在", Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessageDelayed(EXIT, 1500);
							}

						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// Only failures whose message contains unknownHost produce a toast;
							// every failure leaves the activity open with nothing playing.
							if (strMsg.indexOf("unknownHost") != -1) {
								if ("e_".equals(Constss.Language)) {
									Toast.makeText(NewPlayer.this, "Network reason, can't play", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(NewPlayer.this, "网络原因无法播放", Toast.LENGTH_LONG).show();
								}
							}

						}
					});
		} else if (videoInfo.getFlags() == 1 && !"".equals(videoInfo.getUrl())) {
			fh.get(videoInfo.getUrl(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					JSONObject rootJson;
					try {
						rootJson = new JSONObject(t);
						Log.v("FFF", t);
						// The "iphone" field replaces the fetched URL; if parsing fails, the URL
						// stays unchanged for the m3u8 check below.
						videoInfo.setUrl(rootJson.optString("iphone"));
						toPlay();
					} catch (JSONException e) {
						// 返回的不是 JSON 时，若地址本身为 m3u8 则直接播放
						if (videoInfo.getUrl().indexOf(".m3u8") != -1) {
							toPlay();
						}
						e.printStackTrace();
					}

				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					if (strMsg.indexOf("unknownHost") != -1) {
						if ("e_".equals(Constss.Language)) {
							Toast.makeText(NewPlayer.this, "Network reason, can't play", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(NewPlayer.this, "网络原因无法播放", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}

	}

	/**
	 * The controller is created only here. Listeners that call the controller must not run before a URL has
	 * been resolved and played.
	 */
	void toPlay() {
		// Both resolution paths can end here with an empty URL, which closes the activity after
		// 1500 ms.
		if ("".equals(videoInfo.getUrl())) {
			Toast.makeText(NewPlayer.this, "该视频不存在", Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessageDelayed(EXIT, 1500);
			return;
		}
		mVideoView.setVideoPath(videoInfo.getUrl());
		// A new controller is built on every call and attached to the view before the listeners
		// that read it are registered.
		mMediaController = new NewMediaController(NewPlayer.this);
		mMediaController.setAnimationStyle(R.style.AnimationFade);
		mVideoView.setMediaController(mMediaController);
		mVideoView.requestFocus();
		setPlayerListeners();
	}

	/**
	 * Last volume applied, seeded from the music stream in onCreate and used as the volume bar's
	 * starting value.
	 */
	private int currentVolume = 0;

	private void setPlayerListeners() {
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// The loading view is hidden and playback starts before the controller's views are
				// looked up and stored in fields used by the click handler.
				hideLoadingView();
				mVideoView.start();
				View controllerView = mMediaController.getMview();
				mMediaController.setFileName(videoInfo.getTitle());
				info_frame = (LinearLayout) controllerView.findViewById(R.id.info_frame);
				timedisplay = (LinearLayout) controllerView.findViewById(R.id.timedisplay);
				mExitButton = (Button) controllerView.findViewById(R.id.btn_exit);
				mExitButton.setOnClickListener(mOnClickListener);
				mJingxuanButton = (Button) controllerView.findViewById(R.id.btn_jingxuan);
				mJingxuanButton.setOnClickListener(mOnClickListener);
				mMoreZhiboButton = (Button) controllerView.findViewById(R.id.btn_morezhibo);
				mMoreZhiboButton.setOnClickListener(mOnClickListener);
				mShareButton = (ImageButton) controllerView.findViewById(R.id.player_button_share);
				mShareButton.setOnClickListener(mOnClickListener);
				mJieshaoButton = (ImageButton) controllerView.findViewById(R.id.player_jieshao);
				mJieshaoButton.setOnClickListener(mOnClickListener);
				mPrevButton = (Button) controllerView.findViewById(R.id.btn_play_pre);
				mNextButton = (Button) controllerView.findViewById(R.id.btn_play_next);
				mSeekBarvolume = (SeekBar) controllerView.findViewById(R.id.seekBar_volume);
				jianjieView = (LinearLayout) controllerView.findViewById(R.id.jianjie);
				jianjieText = (TextView) controllerView.findViewById(R.id.txt_brief);
				mSeekBarvolume.setProgress(currentVolume);
				mSeekBarvolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				// The listener is attached after the initial progress and max are set, so seeding
				// the bar does not change the stream volume.
				mSeekBarvolume.setOnSeekBarChangeListener(seekBarlistner);
				// Items with flags 1 get a brief text, and the progress bar, next/previous
				// buttons, time display and jingxuan button are hidden.
				if (videoInfo.getFlags() == 1) {
					if ("e_".equals(Constss.Language)) {
						jianjieText.setText(videoInfo.getBrief() == null ? "Introduction"
								: videoInfo.getBrief());
					} else {
						jianjieText.setText(videoInfo.getBrief() == null ? "介绍"
								: videoInfo.getBrief());
					}

					mMediaController.hideProgressBar();
					mMediaController.hideNextBtn();
					mMediaController.hidePreBtn();
					timedisplay.setVisibility(View.GONE);
					mJingxuanButton.setVisibility(View.GONE);
				}
				if ("e_".equals(Constss.Language)) {
					mJieshaoButton.setBackgroundResource(R.drawable.icon_jieshao_e);
					mShareButton.setBackgroundResource(R.drawable.zhuanfa_e);
					mJingxuanButton.setBackgroundResource(R.drawable.list_e);
					mMoreZhiboButton.setBackgroundResource(R.drawable.more_e);
				}
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Finishing playback closes the player after the same 1500 ms delay used for error
				// exits.
				mHandler.sendEmptyMessageDelayed(EXIT, 1500);
			}
		});
	}

	private void hideLoadingView() {
		// Only animates when the view is present and visible, so repeated prepares do not slide it
		// out twice.
		if (loading_view != null && loading_view.isShown()) {
			animationController.slideOut(loading_view, 350, 0);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A repeat count of 0 keeps a held-down key from acting as two presses.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mHandler.sendEmptyMessage(EXIT_FromUser);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private static final int EXIT_FromUser = 88;
	private static final int EXIT = 8;
	/**
	 * Runs on the thread that created the activity, so both codes finish the activity from the UI
	 * thread, whether posted directly or delayed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_FromUser:
				pressbackExit();
				break;
			case EXIT:
				NewPlayer.this.finish();
				break;
			}
		}
	};
	/**
	 * Time of the last back press that showed the prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long exitTime = 0;

	/**
	 * 连按两次返回键退出
	 */
	private void pressbackExit() {
		LogUtil.v("pressbackExit()");
		// With a prompt at time t, a press at t+1500 finishes the activity, while a press at
		// t+2500 prompts again and resets exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			if ("e_".equals(Constss.Language)) {
				Toast.makeText(this, "Type it twice to Exit.", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Toast.makeText(this, "再按一次返回键退出视频播放", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
		} else {
			NewPlayer.this.finish();
		}
	}

	private boolean isSilent = false;

	/**
	 * Update Audio Method
	 */
	private void updateVolume(int index) {
		// When isSilent is set, stream and bar go to 0 whatever index is, but currentVolume still
		// records index; for example, updateVolume(0) stores 0.
		if (mAudioManager != null) {
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				mSeekBarvolume.setProgress(0);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
				mSeekBarvolume.setProgress(index);
			}

			currentVolume = index;
		}
	}

	/**
	 * Rewrites a URL without ".m3u8" through Utils.parseLiveUrl off the UI thread, then stores it
	 * and calls toPlay on the UI thread.
	 */
	private class ParseLiveUrl extends AsyncTask {

		private String url;

		public ParseLiveUrl(String url) {
			super();
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			videoInfo.setUrl(url);
			toPlay();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// URLs already containing ".m3u8" skip parsing and are played as given.
			if (url.indexOf(".m3u8") == -1)
				url = Utils.parseLiveUrl(url);
			return null;
		}

	}

}
