/*
 * Plays a single video or one entry of a playlist inside an activity, and rebuilds either a
 * portrait or a landscape control layout whenever the orientation changes. A video either carries
 * its own URL, or is a live item whose play URL is fetched first, or is split into sections whose
 * list comes from a download task. In every case toPlay then resolves the URI, attaches the
 * listeners and starts the VideoView. Three handlers share the timing work: mHandler runs the
 * once-a-second progress tick, pause, resume and the auto-hide of the controls; mVideoControl
 * loads the next section after DeleteTrackTask has stopped the old one; and mExitHandler routes
 * exits. Flags such as isPaused, isBack, isError and isOnCompletion are shared by the listeners,
 * handlers and lifecycle methods and decide which of them still act.
 */
package cn.ixtato.cntvplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.entity.RequestData;
import cn.ixtato.cntvplayer.entity.ResultData;
import cn.ixtato.cntvplayer.inter.DownloaderDelegate;
import cn.ixtato.cntvplayer.util.AnimationController;
import cn.ixtato.cntvplayer.util.CntvUtils;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.cntvplayer.util.DownloadTask;
import cn.ixtato.cntvplayer.util.LogUtil;
import cn.ixtato.cntvplayer.util.Utils;
import cn.ixtato.cntvplayer.view.PopListView;
import cn.ixtato.cntvplayer.view.VerticalSeekBar;
import cn.ixtato.player.engine.Const;

import com.gridsum.videotracker.VideoTracker;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.IVodInfoProvider;
import com.fenvevel.R;
import com.fenvevel.adapter.JingXuanPortraitAdapter;
import com.fenvevel.database.PlayHistoryDao;
import com.fenvevel.share.ShareSdkUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the download delegate: startDownLoadTask sends the section request
 * for mCurrentPid, and downLoadfinish builds mSectionList from the reply and then calls toPlay.
 * Completion moves on to the next section, then to the next playlist entry, and a playback error
 * skips ahead once before an exit dialog is shown.
 */
public class NCPAPlayer extends Activity implements DownloaderDelegate {

	private static final String TAG = "NCPAPlayer";

	/**
	 * Message codes shared by the three handlers. mHandler handles PROGRESS_CHANGED,
	 * HIDE_CONTROLER, PAUSE, SET_PAUSE_BUTTON, RESUME, IS_PAUSE_BUTTON, BUFFERING_TAG,
	 * SEEK_BACKWARD, SEEK_FORWARD and SELECT_ITEM_PLAY. mExitHandler handles EXIT, EXIT_TEXT and
	 * EXIT_FromUser, and mVideoControl handles NextSection.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private static final int PAUSE = 3;
	private static final int EXIT_REPORTE = 4;
	private static final int EXIT_TEXT = 5;
	private static final int BUFFER = 6;
	private static final int BUFFERING_TAG = 7;
	private static final int EXIT = 8;
	private static final int SET_PAUSE_BUTTON = 9;
	private static final int IS_PAUSE_BUTTON = 10;
	private static final int SEEK_BACKWARD = 11;
	private static final int SEEK_FORWARD = 12;
	private static final int IS_INSTALLED = 13;
	private static final int RESUME = 33;
	private static final int SELECT_ITEM_PLAY = 99;
	private static final int NextSection = 18;

	/**
	 * Display size in pixels, refreshed by getScreenSize before each play and before rescaling,
	 * and read by setVideoScale and reloadScreenSize.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	/**
	 * Last known play position in ms. The progress tick writes it each second and pauseMediaplayer
	 * writes it on pause. resumeMediaPlayer seeks back to it, and it survives recreation through
	 * the saved instance state.
	 */
	private int mCurrentPosition = 0;

	private VideoView mVideoView = null;

	private SeekBar mPlayerSeekBar = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private TextView systemTime;
	private TextView mVideoName = null;
	private TextView mLoadingVideoName = null;
	private SeekBar mSeekBarvolume = null;
	private VerticalSeekBar mVericalSeekBarvolume;
	private LinearLayout seekBarVolumeBar = null;
	private AudioManager mAudioManager = null;
	private ImageButton mPlayerVolume = null;
	private int currentVolume = 0;

	private Button mPrevButton = null;
	private Button mPlayOrPause = null;
	private Button mNextButton = null;
	private ImageButton mJieshaoButton;
	
	private ImageButton mShoucang;

	private Intent mIntent;

	/**
	 * isControllerShow and isShow both track whether the controls are visible; the touch listeners
	 * toggle isShow, while the gesture detector and hide/show methods toggle isControllerShow.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	/**
	 * isHttp gates the buffering detection and the secondary buffer bar in the progress tick, and
	 * it picks the three-step history match in onPrepared.
	 */
	private boolean isHttp = false;
	private boolean isM3u8 = false;
	private boolean isFullScreen = false;
	private boolean isSilent = false;
	private boolean isOnCompletion = false;

	private static final int EXIT_FromUser = 88;
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	private ImageButton mShareButton;
	private ImageButton fullScreenBtn;
	private Button mMoreButton;
	private Button mJingXuanButton;

	// 返回按钮
	private Button mPlayerButtonBack = null;

	// 播放器控制
	private LinearLayout frame = null;
	private FrameLayout mFrameLayout = null;
	private LinearLayout leftLayout;

	private VodPlay vodPlay;
	private boolean isLocal = false;
	private boolean isLoading = true;

	/**
	 * Starts at -1 so the first error after launch counts as 0. onPrepared resets it to 0 for each
	 * video that does prepare.
	 */
	private int errorCount = -1;
	private boolean isLiveVideo = false;

	/**
	 * Public so that other views can read whether a slide gesture is in progress; nothing in this
	 * class sets it.
	 */
	public boolean isSliding = false;

	/**
	 * Latch for the error listener. toPlay clears it, so each new video gets its errors handled
	 * again.
	 */
	private boolean isErrorHandled = false;
	/**
	 * Set when leaving, either by the back button, by a double press of the back key, or by
	 * DeleteTrackTask in the background. While it is set, the progress tick stops rescheduling
	 * itself and skips buffering detection.
	 */
	private boolean isBack = false;

	/**
	 * The URI handed to the VideoView: either the video's own URL or the current section's URL. A
	 * null value marks a video that could not be resolved, and the error and seek code checks for
	 * it.
	 */
	private Uri uri;
	private VideoInfo videoInfo = null;
	private VideoInfo mCurrentSection;
	/**
	 * Sections of the current video, either taken from its VideoInfo or built by downLoadfinish. A
	 * non-empty list switches the seek bar and the buffer bar to whole-video positions.
	 */
	private List<VideoInfo> mSectionList;
	/**
	 * Index of the section being played. toNextSection moves it on by one before mVideoControl
	 * applies it, and toXsection sets it directly for a seek.
	 */
	private int mCurrentSectionPos;
	private ArrayList<VideoInfo> mCurrentPlayList;
	/**
	 * Index of the current video in mCurrentPlayList. The prev/next buttons, the list click and
	 * the playlist fallback in downLoadMediaData all read and change it.
	 */
	private int position;
	private String mCurrentPid;

	private SharedPreferences preference = null;
	/**
	 * Saved resume point and URI that onPrepared compares against the new URI. The URI is split at
	 * "?" into historyUris for a partial match.
	 */
	private int histroyPosition = 0;
	private String histroyUri = null;
	private String[] netUris = null;
	private String[] historyUris = null;

	private static final String RELOADPOS = "reloadCurrentPos";
	/**
	 * Position captured each time play/pause toggles, kept across recreation under RELOADPOS.
	 */
	private int reloadCurrentPos;

	private static final String SIGNFROMPAUSEANDSETBTN = "sign_from_pasuse_and_set_btn";

	private boolean isHistoryMatched = false;
	/**
	 * True, so a finished video with no more sections moves on to the next playlist entry. When it
	 * is false, completion only returns the screen to portrait.
	 */
	private boolean isAutoNext = true;

	/**
	 * Buffer and formatter recreated by initConfig on each layout build.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	/**
	 * Sum of the chapter durations in seconds, built up in downLoadfinish. It must be reset to 0
	 * before another video's sections are loaded, or the new total would include the old one.
	 */
	private int mVtotalLength = 0;

	/**
	 * Display height in pixels from CntvUtils. The player area is sized to a third of it.
	 */
	private int measureScreenHeight;

	/**
	 * Last value the user dragged the seek bar to, in ms over the whole video. The seek happens
	 * only when the drag is released.
	 */
	private int playSeekProgress;

	private LinearLayout mplayerLayout = null;
	private LinearLayout timedisplay;
	/**
	 * View hidden on exit. EXIT_TEXT and pressbackExit both hide it.
	 */
	private LinearLayout mExitText = null;
	private TextView jianjieText;
	private LinearLayout jianjieView;

	String titleText = "提示";
	String okText = "确定";
	private String videotype;
	private TextView title;
	/**
	 * The playlist JSON shown in the portrait list and in the popups. It comes from the shared
	 * MediaPlayerList or from the list request in initPortraitView.
	 */
	private JSONArray m_data;
	private String netUnavailableMessage;

	private int mAudioDisplayRange;
	// 引入AnimationController控制控制界面动画
	private AnimationController animationController = new AnimationController();
	private LinearLayout mVideoBuffer;
	private ImageView leftBackBtn;
	private ImageView share_portrait_btn;
	private ListView jingxuanPortraitList;
	private JingXuanPortraitAdapter adapter;

	/**
	 * Actions for downLoadMediaData. INITDOWNLOAD fetches sections only when the video has neither
	 * a URL nor a section list; NEXTDOWNLOAD always fetches them.
	 */
	private final String INITDOWNLOAD = "initDownLoad";
	private final String NEXTDOWNLOAD = "nextDownLoad";

	private RelativeLayout playerRootRelative;

	private LinearLayout mPlayerLoading;
	private boolean isBuffering = false;
	/**
	 * Set once a section download has been started. initPlayer then leaves the first toPlay to
	 * downLoadfinish, so the video does not start twice.
	 */
	private boolean isStartDownLoadTask;

	/**
	 * Values taken from videoInfo for the current section. nextSectionProgress times 1000 is added
	 * to the position inside the section to give the bar position; sectionProgress times 1000
	 * scales the buffer percentage.
	 */
	private int sectionProgress = 0;
	private int nextSectionProgress = 0;

	/**
	 * Keeps at most one "network unavailable" dialog open; the dialog's button clears it.
	 */
	private boolean isToast = false;

	/** 精选面板 */
	protected PopListView jingxuanView;
	/**
	 * Popup lists built on first use and kept. Both receive mHandler, and mHandler handles
	 * SELECT_ITEM_PLAY messages.
	 */
	private PopListView morezhiboView;

	/**
	 * UI-thread handler for all timed playback work. It is created with the activity and never
	 * replaced, so messages queued by one layout still reach the views of the next.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Progress tick. It samples the player position, shows or hides the buffering view,
			// moves the seek bar and then posts itself again one second later.
			case PROGRESS_CHANGED:
				if (mVideoView != null) {
					int currentPos = mVideoView.getCurrentPosition();
					if (uri != null && !isBack && isBuffering && !isPaused
							&& !isError && isHttp) {
						// Compares the position now with the one read on the previous tick, which
						// runs once a second. A jump back of more than 500 ms, or a gain between 0
						// and 99 ms, shows the buffering view. For example, 10000 then 10050 gives
						// 50 and counts as buffering, and so does a stall. A gain of 100 ms and
						// more hides it.
						int positionDelta = currentPos - mCurrentPosition;
						// 播放进度停滞或大幅回退时视为缓冲中
						if (positionDelta < -500 || (positionDelta >= 0 && positionDelta < 100)) {
							if (mVideoBuffer != null) {
								mVideoBuffer.setVisibility(View.VISIBLE);
								vodPlay.onStateChanged("buffering");
							}
						} else {
							if (mVideoBuffer != null)
								mVideoBuffer.setVisibility(View.GONE);
						}

					} else if (isPaused || !isHttp) {
						if (mVideoBuffer != null)
							mVideoBuffer.setVisibility(View.GONE);
					}

					// Stored after the comparison so that the next tick measures a one-second
					// delta from this sample.
					mCurrentPosition = currentPos;

					// Live videos hide the seek bar in showPlayerSeekBar, so nothing is drawn on
					// it.
					if (!isLiveVideo) {

						// Any section after the first adds the section's offset. With
						// nextSectionProgress 300 and a position of 12000 ms inside the section,
						// the bar shows 300 * 1000 + 12000 = 312000 ms.
						if (videoInfo != null && videoInfo.getSectionListPos() > 0) {
							int pos = nextSectionProgress * 1000 + currentPos;
							mPlayerSeekBar.setProgress(pos);
							if (SCREENDEGREE.equals(HORIZONTAL)) {
								mCurrentTime.setText(stringForTime(pos));
							}
						} else {
							mPlayerSeekBar.setProgress(currentPos);
							if (SCREENDEGREE.equals(HORIZONTAL)) {
								mCurrentTime.setText(stringForTime(currentPos));
							}

						}
						if (isHttp) {
							int bufferPercent = mVideoView.getBufferPercentage();
							int secondaryProgress = 0;
							if (videoInfo != null && mSectionList != null
									&& mSectionList.size() > 0) {
								// For sections the buffer is scaled to the section's length. For
								// example, sectionProgress 300 with 40 percent buffered gives 300
								// * 40 * 1000 / 100 = 120000.
								secondaryProgress = sectionProgress * bufferPercent * 1000 / 100;
							} else {
								// max * bufferPercent is computed in int before the division, so it stays in
								// range only while the bar maximum is below about 21.4 million ms.
								secondaryProgress = mPlayerSeekBar.getMax() * bufferPercent / 100;
							}

							mPlayerSeekBar.setSecondaryProgress(secondaryProgress);
						} else {
							mPlayerSeekBar.setSecondaryProgress(0);
						}
					}

					// The loop ends while leaving or after an error. onPrepared, RESUME and
					// resumeMediaPlayer start it again.
					if (!isBack && !isError) {

						// Removing any queued tick first keeps a single one-second chain when
						// ticks are also sent from RESUME, onPrepared or resumeMediaPlayer.
						mHandler.removeMessages(PROGRESS_CHANGED);
						mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
						
					}

				} else {
					return;
				}

				break;
			case HIDE_CONTROLER:
				hideController();
				break;

			// Pause also stops the tick, so a paused player does not keep updating the bar or
			// showing the buffering view.
			case PAUSE:
				if (mVideoView != null) {
					mVideoView.pause();
					mHandler.removeMessages(PROGRESS_CHANGED);
				}
				break;
			case SET_PAUSE_BUTTON:
				setPauseButtonImage();
				break;

			case RESUME:
				if (mVideoView != null) {
					mVideoView.start();
					mHandler.sendEmptyMessage(PROGRESS_CHANGED);
				}

				break;
			// Play/pause button toggle. It reads isPaused before flipping it, records the position
			// in both directions, and restarts the ten-second auto-hide. isBuffering is true only
			// while playing, so the tick's stall detection stays off while paused.
			case IS_PAUSE_BUTTON:
				if (isPaused) {
					mVideoView.start();
					mPlayOrPause.setBackgroundResource(R.drawable.zanting);
					isBuffering = true;
					cancelDelayHide();
					hideControllerDelay();
					reloadCurrentPos = mVideoView.getCurrentPosition();
				} else {
					mVideoView.pause();
					mPlayOrPause.setBackgroundResource(R.drawable.bofang);
					cancelDelayHide();
					hideControllerDelay();
					isBuffering = false;
					reloadCurrentPos = mVideoView.getCurrentPosition();
				}
				isPaused = !isPaused;
				break;
			// Sent one second after a seek release. It turns stall detection back on once the seek
			// has had time to settle.
			case BUFFERING_TAG:
				isBuffering = true;

				break;
			// SEEK_BACKWARD and SEEK_FORWARD only restart the auto-hide timer; the actual moves
			// between videos happen in the click listener.
			case SEEK_BACKWARD:
				cancelDelayHide();
				hideControllerDelay();

				break;

			case SEEK_FORWARD:
				cancelDelayHide();
				hideControllerDelay();

				break;

			// Plays the list entry whose index comes from the message's data bundle under
			// mCurrentListPos.
			case SELECT_ITEM_PLAY:
				SelectItemToPlay(msg.getData().getInt("mCurrentListPos"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Section switch handler. NextSection is posted by DeleteTrackTask only after the old playback
	 * has been stopped in the background, so the next section's URI is set on a player that has
	 * already been released.
	 */
	Handler mVideoControl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NextSection:
				LogUtil.i(TAG, "第" + (mCurrentSectionPos - 1) + "段停止");
				// Applies the index that toNextSection has already moved on by one, then reads
				// that section from videoInfo.
				videoInfo.setSectionListPos(mCurrentSectionPos);
				mCurrentSection = videoInfo.getCurrentSection();
				// When the section has no URL, uri keeps its previous value and that URI is set
				// again.
				if (mCurrentSection != null && mCurrentSection.getUrl() != null) {

					uri = Uri.parse(mCurrentSection.getUrl());

				}
				mVideoView.setVideoURI(uri);
				// DeleteTrackTask sets isBack in its background step. Clearing it here lets the
				// progress tick and stall detection run for the new section.
				isBack = false;
				LogUtil.i(TAG, "第" + mCurrentSectionPos + "段开始");
				mHandler.removeMessages(PROGRESS_CHANGED);

				// The offsets are recomputed for the new section so that the tick and the buffer
				// bar add the right start offset. onPrepared starts the tick again.
				nextSectionProgress = videoInfo.getNextSectionProgress(videoInfo
						.getSectionListPos());
				sectionProgress = videoInfo.getSectionProgress(videoInfo
						.getSectionListPos());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Either PORTRAIT or HORIZONTAL. It decides which views exist, so views found only in the
	 * landscape layout (mVideoName, mCurrentTime, mEndTime, mShoucang, jianjieText) are touched
	 * only when it is HORIZONTAL.
	 */
	private String SCREENDEGREE;
	private static final String HORIZONTAL = "horizontal";
	private static final String PORTRAIT = "portrait";
	/**
	 * The what code from the error listener, or 1 when a section download fails. setErrorTyp maps
	 * it to a dialog message.
	 */
	private int errorType = 0;

	/**
	 * Builds the portrait layout first. initConfig must run before initPortraitView, because the
	 * player height and fh are used there. SCREENDEGREE must be set before initPortraitView and
	 * initPlayer, since both branch on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = VideoTracker.getInstance("YOUR_GVD_ID", "YOUR_GSD_ID", this);
		VideoTracker.setChip("android_" + Build.VERSION.RELEASE);
		VideoTracker.setDevice("设备名称：" + Build.MODEL);

		// Turns on the system auto-rotate setting, so turning the device can switch between the
		// portrait and landscape layouts.
		Settings.System.putInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);

		LogUtil.v(TAG, "onCreate()");
		LogUtil.v(TAG,
				"The main thread id = " + Thread.currentThread().getId() + "\n");
		setContentView(R.layout.ncpa_system_player_portrait);

		mIntent = getIntent();

		initConfig();
		SCREENDEGREE = PORTRAIT;
		initPortraitView();
		initPlayer(savedInstanceState);
		if (SCREENDEGREE.equals(PORTRAIT) && m_data != null) {
			loadJingXuanData();
		}
		// The dialog texts are picked here, after initPlayer. The error and network dialogs read
		// these fields whenever they are built.
		if ("e_".equals(Constss.Language)) {
			titleText = "Prompt";
			okText = "Ok";
			netUnavailableMessage = "The network is not available, please check the network.";
		} else {
			titleText = "提示";
			okText = "确定";
			netUnavailableMessage = "网络不可用，请检查网络。";
		}
	}

	/**
	 * 重置标记
	 */
	private void resetFlag() {
		isBack = false;
	}

	/**
	 * 监听横竖屏改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, " onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		if (isPaused) {
			return;
		}
		resetFlag();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.ncpa_system_player_portrait);
			SCREENDEGREE = PORTRAIT;
			initConfig();
			initPortraitView();
			mVideoView.setVideoInfo(videoInfo);
			mVideoView.setVodPlay(vodPlay);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.ncpa_system_player);
			SCREENDEGREE = HORIZONTAL;
			initConfig();
			initView();
			mVideoView.setVideoInfo(videoInfo);
			mVideoView.setVodPlay(vodPlay);
		}

		// Title and brief views exist only in the landscape layout.
		if (SCREENDEGREE.equals(HORIZONTAL) && videoInfo != null) {
			mVideoName.setText(videoInfo.getTitle());
			jianjieText.setText(videoInfo.getBrief());
		}
		toPlay();
		if (SCREENDEGREE.equals(PORTRAIT) && m_data != null) {
			loadJingXuanData();
		}
		resumeMediaPlayer();
	}

	/**
	 * Fits the video inside the screen minus 25 px while keeping its aspect ratio. On a 1280x720
	 * screen (1280x695 usable), a 640x360 video gives 640 * 695 = 444800, which is less than 1280
	 * * 360 = 460800, so the width becomes 695 * 640 / 360 = 1235 and the scale is 1235x695.
	 */
	@SuppressWarnings("deprecation")
	private void reloadScreenSize() {

		getScreenSize();
		if (mVideoView != null) {
			int videoWidth = mVideoView.getVideoWidth();
			int videoHeight = mVideoView.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight - 25;
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			mVideoView.setVideoScale(mWidth, mHeight);
		}
		// Clearing and then adding the full-screen flag sets it again after the scale change.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * 加载精选列表
	 */
	private void loadJingXuanData() {

		if (m_data != null) {
			adapter.setmCurrentPosition(position);
			adapter.setDatas(m_data);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes the video either from the saved state or from the intent. An intent data URI means a
	 * local file that plays without a VideoInfo; otherwise the VideoInfo, the playlist and the
	 * index come from the intent extras.
	 */
	private void initPlayer(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		} else {
			LogUtil.v(TAG, getIntent().toString());
			if (mIntent != null) {

				uri = mIntent.getData();
				if (uri != null) {

					String name = Utils.getFileName(uri.toString());
					if (SCREENDEGREE.equals(HORIZONTAL)) {
						mVideoName.setText(name);
					}
					mLoadingVideoName.setVisibility(View.GONE);

					isLocal = true;
				} else {
					isLocal = false;
				}
				videoInfo = (VideoInfo) mIntent.getSerializableExtra("VideoInfo");

				// The playlist is read from the intent only when initPortraitView has not already
				// taken it from MediaPlayerList. The index is read from the intent again below in
				// every case.
				if (mCurrentPlayList == null) {
					mCurrentPlayList = (ArrayList<VideoInfo>) mIntent
							.getSerializableExtra("VideoPlayList");
					position = mIntent.getIntExtra("mCurrentListPos", 0);
				}
				position = mIntent.getIntExtra("mCurrentListPos", 0);

				downLoadMediaData(INITDOWNLOAD);

			}

		}
		// When a section download was started, downLoadfinish calls toPlay once the sections are
		// known.
		if (!isStartDownLoadTask) {
			toPlay();
		}

	}

	/**
	 * Prepares the current video before play. It falls back to the playlist entry at position,
	 * starts the live URL lookup for flag 1, fills the labels, and decides whether the section
	 * request is needed. It also creates a tracker play for the video's pid each time it is
	 * called.
	 */
	private void downLoadMediaData(String action) {
		if (videoInfo == null && mCurrentPlayList != null
				&& mCurrentPlayList.size() > 0) {
			videoInfo = mCurrentPlayList.get(position);
		}

		if (videoInfo != null) {

			// Flag 1 marks live video: the seek bar and the prev/next buttons are hidden, and
			// praseLiveUrl calls toPlay once it has the stream URL.
			if (videoInfo.getFlags() == 1) {
				isLiveVideo = true;
				showPlayerSeekBar(false);
				praseLiveUrl(videoInfo.getUrl());
			}

			if (SCREENDEGREE.equals(HORIZONTAL)) {
				mVideoName.setText(videoInfo.getTitle());
				jianjieText.setText(videoInfo.getBrief());
			}

			mCurrentPid = videoInfo.getPid();
			// The loading label shows the title only for the first section.
			if (videoInfo.getSectionListPos() == 0) {
				mLoadingVideoName.setText(videoInfo.getTitle());
			}

			if (action.equals(INITDOWNLOAD)) {
				mSectionList = videoInfo.getSectionList();
				if (videoInfo.getUrl() == null && mSectionList == null) {

					startDownLoadTask();
				}
			} else if (action.equals(NEXTDOWNLOAD)) {
				// Shows the loading label again, since onPrepared hid it for the previous video.
				if (!mLoadingVideoName.isShown()) {
					mLoadingVideoName.setVisibility(View.VISIBLE);
					mLoadingVideoName.setText(videoInfo.getTitle());
				}
				startDownLoadTask();
			}
			// Each video gets its own tracker play, built from its pid and vodInfoProvider, and it
			// is handed to the VideoView.
			com.gridsum.videotracker.entity.VideoInfo videoInfo_vodPlay = new com.gridsum.videotracker.entity.VideoInfo(videoInfo.getPid());
			vodPlay = tracker.newVodPlay(videoInfo_vodPlay, vodInfoProvider);
			mVideoView.setVodPlay(vodPlay);
		}

	}

	/**
	 * Per-layout setup, run again on every orientation change. It sets full-screen and
	 * keep-screen-on, creates the time formatter and preferences, registers the pause broadcast
	 * receiver, takes the shared playlist JSON, and creates a new FinalHttp.
	 */
	private void initConfig() {
		measureScreenHeight = CntvUtils.getHeightPixels(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		// Listens for the "player.mediaplayer.pause" broadcast. onDestroy unregisters the
		// receiver.
		IntentFilter pauseFilter = new IntentFilter("player.mediaplayer.pause");
		if (mPausePlayerReceiver == null) {
			mPausePlayerReceiver = new PausePlayerReceiver();
		}
		registerReceiver(mPausePlayerReceiver, pauseFilter);

		if (MediaPlayerList.m_data != null) {

			m_data = MediaPlayerList.m_data;
		}
		fh = new FinalHttp();

	}

	private void toPlay() {

		// videoInfo is null for local playback from the intent's data URI alone, which then plays
		// as it is. Otherwise the URL is the video's own URL, or, when that is null, the URL of
		// its current section.
		if (videoInfo != null) {
			// Start offset and length of the current section, used by the progress tick and the
			// buffer bar.
			nextSectionProgress = videoInfo.getNextSectionProgress(videoInfo
					.getSectionListPos());
			sectionProgress = videoInfo.getSectionProgress(videoInfo.getSectionListPos());
		}

		String playUrl = null;
		if (videoInfo != null && videoInfo.getUrl() == null) {
			mCurrentSection = videoInfo.getCurrentSection();
			if (mCurrentSection != null) {
				playUrl = mCurrentSection.getUrl();
			}
		} else if (videoInfo != null) {
			playUrl = videoInfo.getUrl();
		}

		if (playUrl != null) {

			uri = Uri.parse(playUrl);
			if (uri != null) {
				// isHttp decides whether stall detection and the buffer bar are used. isM3u8
				// records whether the URI is an HLS playlist.
				isHttp = Utils.checkUri(this, uri);
				isM3u8 = Utils.isCheckUriByM3u8(this, uri);

				String content = uri.toString().replace("?", "fenggefu");
				if (content != null) {
					netUris = content.split("fenggefu");
				}
			}
		}

		// Clears the completion and error latches so the new video's end and errors are handled.
		isOnCompletion = false;
		isError = false;
		isErrorHandled = false;
		hasSkippedOnError = false;
		// The screen size is refreshed here because setVideoScale in onPrepared uses it.
		getScreenSize();

		// Listeners are attached again on each play, because after a rotation mVideoView and
		// mPlayerSeekBar are new view objects.
		Listensers();

		startPlay();

		// In landscape, the collect button shows whether the video's pid already has a history
		// row.
		if (SCREENDEGREE.equals(HORIZONTAL) && videoInfo != null) {
			boolean has = history_dao.selectByPid(videoInfo.getPid()) != null;
			if (has) {
				if ("e_".equals(Constss.Language)) {
					mShoucang.setBackgroundResource(R.drawable.collectbtn_cur_e);
				} else {
					mShoucang.setBackgroundResource(R.drawable.collectbtn_cur);
				}

			} else {
				if ("e_".equals(Constss.Language)) {
					mShoucang.setBackgroundResource(R.drawable.collectbtn_e);
				} else {
					mShoucang.setBackgroundResource(R.drawable.collectbtn);
				}
			}
		}

	}

	/**
	 * Hands uri to the view and shows the loading view until onPrepared hides it.
	 */
	private void startPlay() {
		// isLoading stays true until onPrepared, and showController does nothing while it is set.
		isLoading = true;
		mPlayerLoading.setVisibility(View.VISIBLE);
		mVideoView.setVideoURI(uri);
	}

	/**
	 * Enables prev/next for the position in the playlist. In a list of five, position 0 disables
	 * prev and enables next, and position 4 disables next. With no list, both buttons and the seek
	 * bar are enabled.
	 */
	private void setPreNext() {
		if (mCurrentPlayList != null && mCurrentPlayList.size() == 1) {
			setNextEnabled(false);
			setPrevEnabled(false);
		} else if (mCurrentPlayList != null && mCurrentPlayList.size() > 1) {
			if (position == 0) {
				setPrevEnabled(false);
				setNextEnabled(true);
			} else if (position == mCurrentPlayList.size() - 1) {
				setPrevEnabled(true);
				setNextEnabled(false);
			} else {
				setPrevEnabled(true);
				setNextEnabled(true);
			}

		} else {
			setPlaySeekBarEnabled(true);
			setNextEnabled(true);
			setPrevEnabled(true);
		}
	}

	private void setNextEnabled(boolean enabled) {
		mNextButton.setEnabled(enabled);
	}

	private void setPrevEnabled(boolean enabled) {
		mPrevButton.setEnabled(enabled);
	}

	private void setPlaySeekBarEnabled(boolean enabled) {
		mPlayerSeekBar.setEnabled(enabled);
	}

	/**
	 * 监听器事件的相应
	 * 
	 */
	private void Listensers() {
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean result = true;
				// Only the first error reaching this listener is handled. toPlay clears isErrorHandled
				// for the next video; until then, later errors return true without any action.
				if (!isErrorHandled) {
					isErrorHandled = true;
					isError = true;
					if (mVideoBuffer != null)
						mVideoBuffer.setVisibility(View.GONE);

					errorType = what;
					// With no URI there is nothing to retry, so the exit dialog is shown at once.
					if (uri == null) {
						ConfirmExit();

					} else {
						// Without a network connection, one dialog is shown. Its button stops
						// playback and, in landscape, asks for portrait.
						if (!Utils
								.isCheckNetAvailable(NCPAPlayer.this)) {
							if (!isToast) {
								isToast = true;

								aler = new AlertDialog.Builder(NCPAPlayer.this);
								aler.setTitle(titleText);
								aler.setMessage(netUnavailableMessage);
								aler.setPositiveButton(okText,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (mVideoView != null) {
													mVideoView.stop();
												}

												if (SCREENDEGREE
														.equals(HORIZONTAL)) {
													setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
												}
												isToast = false;
											}
										});
								aler.show();
							}

						} else {
							// A live video that fails is handed to MediaPlayActivity with the same
							// VideoInfo, and this activity finishes.
							if (isLiveVideo) {

								Intent intent = new Intent(NCPAPlayer.this,
										MediaPlayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("VideoInfo", videoInfo);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
							LogUtil.i(TAG, "---onError----fristBufferOk============"
									+ errorCount);
							LogUtil.e(TAG, "onError: " + what + "," + extra);

							// errorCount starts at -1, so the first error gives 0 and skips to
							// the next video once; hasSkippedOnError stops a second skip until toPlay
							// starts that video. onPrepared resets it to 0. An error that reaches 2,
							// such as the next video failing before it prepares, shows the exit
							// dialog.
							if (++errorCount < 2) {
								if (!hasSkippedOnError) {
									mVideoView.stopPlayback();
									toNextVideo("notuser");
									hasSkippedOnError = true;
								}

								result = false;
							} else {
								mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
								ConfirmExit();
							}
						}
					}
				}

				return result;

			}
		});

		// The progress tick reads getBufferPercentage itself, so buffering updates need no action
		// here.
		mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {

			}
		});

		// Shows the buffering view between the player's buffering start and end events, and
		// reports buffering and playing to the tracker. Returning true marks the info as handled.
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					LogUtil.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
					if (mVideoBuffer != null) {
						mVideoBuffer.setVisibility(View.VISIBLE);
						vodPlay.onStateChanged("buffering");
					}

				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					LogUtil.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
					if (mVideoBuffer != null) {
						mVideoBuffer.setVisibility(View.GONE);
						vodPlay.onStateChanged("playing");
					}

				}
				return true;
			}
		});

		// Rescales to the aspect-fit size whenever the VideoView reports a new video size.
		mVideoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {

			@Override
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});

		// Seeking is done when the drag ends, not while it moves. For sectioned videos the overall
		// position is mapped to a section first.
		mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// With a null uri, shows the buffering view and turns stall detection off, then
				// back on one second later through BUFFERING_TAG.
				if (uri == null && !isPaused) {
					isBuffering = false;
					if (mVideoBuffer != null) {
						mVideoBuffer.setVisibility(View.VISIBLE);
						vodPlay.onStateChanged("seeking");
					}
					mHandler.sendEmptyMessageDelayed(BUFFERING_TAG, 1000);
				}

				// getXsection maps the overall position to a section index. Another section is
				// reached through toXsection, and the seek progress stored on videoInfo is applied
				// by onPrepared once the section loads. Inside the current section, the seek goes
				// to the offset within it.
				if (videoInfo != null && mSectionList != null
						&& mSectionList.size() > 0) {
					int xSectionPos = videoInfo.getXsection(playSeekProgress);
					if (xSectionPos != mCurrentSectionPos) {
						videoInfo.setSeekProgress(playSeekProgress);

						toXsection(xSectionPos);
					} else {

						mVideoView.seekTo(videoInfo
								.getStartSectionProgress(playSeekProgress));
					}

				} else {
					mVideoView.seekTo(playSeekProgress);
				}

				// The play/pause image is refreshed and the auto-hide timer is started again after
				// the seek.
				mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
				hideControllerDelay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only drags by the user are recorded. Auto-hide is cancelled while dragging, so
				// the controls stay visible until release.
				if (fromUser) {

					if (SCREENDEGREE.equals(HORIZONTAL)) {
						mCurrentTime.setText(stringForTime(progress));
					}
					playSeekProgress = progress;

					cancelDelayHide();
				}
			}
		});

		// Runs when a video or section is ready. It fits the size, sets the bar maximum, resumes
		// from history or from a pending section seek, starts playback, clears the loading view
		// and error counter, and starts the progress tick after 500 ms.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer arg0) {
				// isLoading is cleared just before the check below, so the controls are always
				// hidden once playback is ready.
				isControllerShow = false;
				isLoading = false;
				isBuffering = true;
				setVideoScale(SCREEN_DEFAULT);
				if (!isLoading) {
					hideController();
				}
				int duration = mVideoView.getDuration();
				LogUtil.i(TAG,"mVideoView.getDuration()-->" + duration);

				// A known total duration in seconds overrides the player's own duration, so the
				// bar covers all sections. For example, sections of 600, 600 and 300 s give a bar
				// maximum of 1500 * 1000 = 1500000 ms.
				if (videoInfo != null && videoInfo.getDuration() > 0) {
					duration = videoInfo.getDuration() * 1000;
				}

				Log.d("onCompletion", "" + duration);
				mPlayerSeekBar.setMax(duration);
				if (SCREENDEGREE.equals(HORIZONTAL)) {
					mEndTime.setText(stringForTime(duration));
				}
				String netUri = uri.toString();
				LogUtil.i(TAG, "urill===" + netUri);
				String savedUri = histroyUri;
				LogUtil.i(TAG, "his===" + savedUri);

				isHistoryMatched = false;
				// Resumes from a saved history position in three steps: the same full URI, then
				// the same path and query, then the same path only. This only runs when histroyUri
				// is set. netUris and historyUris come from splitting at "?".
				if (uri != null && savedUri != null) {
					if (isHttp) {
						if (!isHistoryMatched) {
							if (netUri.equals(savedUri)) {
								isHistoryMatched = true;
								if (histroyPosition > 0) {
									mVideoView.seekTo(histroyPosition);
								}
							}
						}

						if (!isHistoryMatched) {
							if (netUris[0].equals(historyUris[0])
									&& netUris[1].equals(historyUris[1])) {
								isHistoryMatched = true;
								if (histroyPosition > 0) {
									mVideoView.seekTo(histroyPosition);
								}
							}
						}

						if (!isHistoryMatched) {
							if (netUris[0].equals(historyUris[0])) {
								isHistoryMatched = true;
								if (histroyPosition > 0) {
									mVideoView.seekTo(histroyPosition);
								}
							}
						}
					} else {
						if (!isHistoryMatched) {
							if (netUri.equals(savedUri)) {
								isHistoryMatched = true;
								if (histroyPosition > 0) {
									mVideoView.seekTo(histroyPosition);
								}
							}
						}
					}
				}

				mVideoView.start();
				// A seek stored by the seek bar before a section switch is applied here, once the
				// target section is ready, and then cleared so that it runs only once.
				if (videoInfo != null && videoInfo.getSeekProgress() != 0) {
					mVideoView.seekTo(videoInfo.getStartSectionProgress(videoInfo
							.getSeekProgress()));
					videoInfo.setSeekProgress(0);
				}
				mPlayerLoading.setVisibility(View.GONE);
				// The loading view's children are removed, so it stays empty from here on.
				mPlayerLoading.removeAllViews();

				isOnCompletion = false;
				// A video that prepares clears the error count, so a later error skips ahead once
				// again.
				errorCount = 0;
				mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);

				cancelDelayHide();
				hideControllerDelay();
				mHandler.removeMessages(PROGRESS_CHANGED);
				mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 500);

				mHandler.removeMessages(BUFFER);
				mHandler.sendEmptyMessage(BUFFER);

			}

		});

		// Handles the end of a section or video only once per play; toPlay and onPrepared clear
		// the latch. The saved position is reset to 0, then a local file shows the exit dialog, a
		// sectioned video goes on to its next section, and otherwise the next playlist entry plays
		// or the screen returns to portrait.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				if (!isOnCompletion) {
					isOnCompletion = true;
					LogUtil.i(TAG, "onCompletion()===============+isOnCompletion");
					isBuffering = false;

					if (uri != null) {
						if (preference != null) {
							SharedPreferences.Editor editor = preference.edit();
							if (editor != null) {
								editor.putInt("CurrentPosition", 0);
								if (uri != null) {
									editor.putString("histroyUri", uri.toString());
								}
								editor.commit();
							}
						}

						if (isLocal) {
							ConfirmExit();
						} else {
							boolean hasNextSection = toNextSection();
							if (!hasNextSection) {
								if (isAutoNext) {

									toNextVideo("notuser");
								} else {
									if (SCREENDEGREE.equals(HORIZONTAL)) {
										setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									} else if (SCREENDEGREE.equals(PORTRAIT)) {
									}
								}
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Moves mCurrentSectionPos on by one and, while it is still inside the list, stops the player
	 * in the background and then posts NextSection to mVideoControl. At section 1 of 3 it becomes
	 * 2, which is less than 3, so it returns true; at section 2 it becomes 3 and returns false.
	 */
	private boolean toNextSection() {
		boolean hasNext = false;
		mCurrentSectionPos = videoInfo.getSectionListPos();
		if (mSectionList != null && ++mCurrentSectionPos < mSectionList.size()) {
			if (mVideoBuffer != null)
				mVideoBuffer.setVisibility(View.VISIBLE);
			Message message = new Message();
			message.what = NextSection;
			// isfinish is false so the task only stops playback and posts the message, without
			// finishing the activity.
			new DeleteTrackTask(false, mVideoControl, message).execute();
			hasNext = true;
		}

		return hasNext;
	}

	/**
	 * Jumps straight to section xpos on the UI thread. It stops playback, updates the offsets and
	 * the section pointer, and loads the section's URI. The tick is removed here and onPrepared
	 * starts it again.
	 */
	private void toXsection(int xpos) {
		LogUtil.i(TAG, "第" + mCurrentSectionPos + "段停止");
		mCurrentSectionPos = xpos;
		nextSectionProgress = videoInfo.getNextSectionProgress(mCurrentSectionPos);
		sectionProgress = videoInfo.getSectionProgress(mCurrentSectionPos);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			if (mVideoBuffer != null) {
				mVideoBuffer.setVisibility(View.VISIBLE);
			}
			videoInfo.setSectionListPos(xpos);
			mCurrentSection = videoInfo.getCurrentSection();
			if (mCurrentSection != null && mCurrentSection.getUrl() != null) {
				uri = Uri.parse(mCurrentSection.getUrl());

			}
			mVideoView.setVideoURI(uri);
			LogUtil.i(TAG, "第" + mCurrentSectionPos + "段开始");
			mHandler.removeMessages(PROGRESS_CHANGED);
		}

	}

	/**
	 * Advances to the next playlist entry, only for lists of more than one. The index is increased
	 * first and moved back past the end; in a list of three at position 2 it becomes 3, fails the
	 * check, returns to 2 and shows a toast. The new entry then goes through downLoadMediaData,
	 * which fetches its sections and calls toPlay.
	 */
	private void toNextVideo(String from) {
		if (mCurrentPlayList != null && mCurrentPlayList.size() > 1) {
			int n = mCurrentPlayList.size();
			if (++position < n) {
				if (mVideoView != null) {
					mVideoView.stopPlayback();
				}

				if (SCREENDEGREE.equals(PORTRAIT)) {
					adapter.setmCurrentPosition(position);
					adapter.notifyDataSetChanged();
				}
				videoInfo = mCurrentPlayList.get(position);
				// Reset so that downLoadfinish sums only the new video's chapters.
				mVtotalLength = 0;

				downLoadMediaData(NEXTDOWNLOAD);

			} else {
				position--;
				if ("e_".equals(Constss.Language)) {
					Toast.makeText(this, "The last video", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "已经是最后一个视频", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Plays entry Xpos by starting a new NCPAPlayer with the whole list and that index, then exits
	 * this one through EXIT. The prev button has already decreased position, so an index of -1
	 * runs the else branch, which adds 1 and returns position to 0.
	 */
	private void toXVideo(int Xpos) {

		if (mCurrentPlayList != null) {

			int n = mCurrentPlayList.size();
			if (n > 0 && Xpos > -1 && Xpos < n) {
				if (mVideoView != null) {
					mVideoView.stopPlayback();
				}
				Toast.makeText(this, "播放上一个视频", Toast.LENGTH_SHORT).show();
				Utils.startSystemPlayer(NCPAPlayer.this, NCPAPlayer.class,
						mCurrentPlayList, Xpos);
				mExitHandler.sendEmptyMessage(EXIT);

			} else {
				position++;
				if (Const.videoLanguage == "z_") {
					Toast.makeText(this, "已经是第一个视频", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "The first video", Toast.LENGTH_SHORT)
							.show();
				}

			}

		}

	}

	/**
	 * 播放状态
	 */
	public void setPauseButtonImage() {
		if (mVideoView != null) {
			LogUtil.i(TAG, "setPauseButtonImage()=============");
			try {
				if (mVideoView.isPlaying()) {
					mPlayOrPause.setBackgroundResource(R.drawable.zanting);

				} else {
					mPlayOrPause.setBackgroundResource(R.drawable.bofang);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * false is used for live video. It hides the seek bar and prev/next, and in landscape it swaps
	 * the collect and list buttons for the intro and more buttons.
	 */
	private void showPlayerSeekBar(boolean isShow) {
		if (isShow) {
			mplayerLayout.setVisibility(View.VISIBLE);
			mPrevButton.setVisibility(View.VISIBLE);
			mNextButton.setVisibility(View.VISIBLE);
			if (SCREENDEGREE.equals(HORIZONTAL)) {
				mJieshaoButton.setVisibility(View.GONE);
				mShoucang.setVisibility(View.VISIBLE);
				mMoreButton.setVisibility(View.GONE);
				mJingXuanButton.setVisibility(View.VISIBLE);
			}

		} else {
			mplayerLayout.setVisibility(View.INVISIBLE);
			mPrevButton.setVisibility(View.INVISIBLE);
			mNextButton.setVisibility(View.INVISIBLE);
			if (SCREENDEGREE.equals(HORIZONTAL)) {
				mJieshaoButton.setVisibility(View.VISIBLE);
				mShoucang.setVisibility(View.GONE);
				mMoreButton.setVisibility(View.VISIBLE);
				mJingXuanButton.setVisibility(View.GONE);
				timedisplay.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 初始化竖屏界面
	 */
	private void initPortraitView() {
		playerRootRelative = (RelativeLayout) findViewById(R.id.playerRootRelative);
		if (SCREENDEGREE.equals(PORTRAIT)) {
			LinearLayout.LayoutParams playerLayout = (LinearLayout.LayoutParams) playerRootRelative
					.getLayoutParams();
			playerLayout.height = measureScreenHeight / 3;
			playerRootRelative.setLayoutParams(playerLayout);
		}

		mplayerLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		frame = (LinearLayout) findViewById(R.id.frame);
		frame.setOnTouchListener(playerOnTouchListener);
		mFrameLayout_portrait = (RelativeLayout) findViewById(R.id.mFrameLayout);
		playButtonLayout = (FrameLayout)findViewById(R.id.play_button_layout);
		playButtonLayout.setOnTouchListener(portTraitOnTouchListener);

		mExitText = (LinearLayout) findViewById(R.id.video_exit_text);
		mPlayerLoading = (LinearLayout) findViewById(R.id.player_loading);
		mVideoBuffer = (LinearLayout) findViewById(R.id.video_buffer);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setOnTouchListener(playerOnTouchListener);
		leftBackBtn = (ImageView) findViewById(R.id.jiantou_img);
		leftBackBtn.setOnClickListener(portraitClickListener);

		title = (TextView) findViewById(R.id.hf_title);

		// videotype "shoucang" selects the collection title; any other value, or none, selects the
		// playback title.
		if (mIntent != null && !"".equals(mIntent.getStringExtra("videotype"))
				&& mIntent.getStringExtra("videotype") != null) {
			videotype = mIntent.getStringExtra("videotype");
		}

		if ("e_".equals(Constss.Language)) {
			if ("shoucang".equals(videotype)) {
				title.setText(getResources().getString(R.string.collection_e));
			} else {
				title.setText(getResources().getString(R.string.playback_e));
			}
		} else {
			if ("shoucang".equals(videotype)) {
				title.setText(getResources().getString(R.string.collection));
			} else {
				title.setText(getResources().getString(R.string.playback));
			}
		}

		share_portrait_btn = (ImageView) findViewById(R.id.share_img);
		share_portrait_btn.setOnClickListener(portraitClickListener);
		// 竖屏列表
		jingxuanPortraitList = (ListView) findViewById(R.id.selectList);
		adapter = new JingXuanPortraitAdapter(this, "0");
		jingxuanPortraitList.setAdapter(adapter);
		if (MediaPlayerList.m_data != null) {
			m_data = MediaPlayerList.m_data;
			if (MediaPlayerList.mCurrentPlayList != null) {
				mCurrentPlayList = MediaPlayerList.mCurrentPlayList;
			}
		} else {
			if (Constss.mapUrl != null) {
				String path = Constss.mapUrl.get(Constss.Language + "huifang");
				if (path != null) {
					// Runs asynchronously. The list is filled only when the reply parses and the
					// screen is still in portrait; a JSON error is only printed.
					fh.get(path, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							try {
								JSONObject jsonbject = new JSONObject(t);
								Log.v("FFF", t);
								m_data = jsonbject.getJSONArray("video");
								mCurrentPlayList = MediaPlayerList
										.createMyCurrentList(m_data);
								if (SCREENDEGREE.equals(PORTRAIT) && m_data != null) {
									loadJingXuanData();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
				}
			}
		}
		jingxuanPortraitList.setOnItemClickListener(portraitListItem);
		mLoadingVideoName = (TextView) findViewById(R.id.loading_video_name);
		if ("e_".equals(Constss.Language)) {
			mLoadingVideoName.setText(R.string.player_loading);
		} else {
			mLoadingVideoName
					.setText(R.string.player_current_loading);
		}
		mPlayerSeekBar = (SeekBar) findViewById(R.id.PlaybackProgressBar);
		mPlayerSeekBar.setThumbOffset(13);
		// 100 is only a starting maximum until onPrepared sets the duration in ms.
		mPlayerSeekBar.setMax(100);
		mPlayerSeekBar.setSecondaryProgress(0);
		soundProgressLinear = (RelativeLayout) findViewById(R.id.soundProgressLinear);
		mVericalSeekBarvolume = (VerticalSeekBar) findViewById(R.id.seekBar_volume);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVericalSeekBarvolume.setProgress(currentVolume);
		// The volume bar spans the music stream's own range, and the handlers clamp to it.
		mVericalSeekBarvolume.setMax(mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mPlayerVolume = (ImageButton) findViewById(R.id.player_button_Volume);
		mPlayerVolume.setOnClickListener(mListener);
		mVericalSeekBarvolume.setOnVericalSeekBarChangeListener(onVerical);

		mPrevButton = (Button) findViewById(R.id.btn_play_pre);
		mPrevButton.setOnClickListener(mListener);
		mPlayOrPause = (Button) findViewById(R.id.btn_play_pause);
		mPlayOrPause.setOnClickListener(mListener);
		mNextButton = (Button) findViewById(R.id.btn_play_next);
		mNextButton.setOnClickListener(mListener);

		fullScreenBtn = (ImageButton) findViewById(R.id.full_screen_btn);
		fullScreenBtn.setOnClickListener(mListener);
		// Controls start hidden, and a touch on the player shows them.
		hideController();

	}

	/**
	 * 初始化横屏界面
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		if (SCREENDEGREE.equals(HORIZONTAL)) {
			LinearLayout.LayoutParams playerLayout = (LinearLayout.LayoutParams) playerRootRelative
					.getLayoutParams();
			// The player area gets a third of the screen height, as in portrait.
			playerLayout.height = measureScreenHeight / 3;
			playerRootRelative.setLayoutParams(playerLayout);
		}

		mplayerLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		leftLayout = (LinearLayout) findViewById(R.id.linearLayout4);
		frame = (LinearLayout) findViewById(R.id.frame);
		mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
		mExitText = (LinearLayout) findViewById(R.id.video_exit_text);
		mPlayerLoading = (LinearLayout) findViewById(R.id.player_loading);
		mVideoBuffer = (LinearLayout) findViewById(R.id.video_buffer);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setOnTouchListener(playerOnTouchListener);
		mLoadingVideoName = (TextView) findViewById(R.id.loading_video_name);
		if(Const.videoLanguage == "z_"){
			mLoadingVideoName
			.setText(R.string.player_current_loading);
		}else{
			mLoadingVideoName.setText(R.string.player_loading);
		}
		mVideoName = (TextView) findViewById(R.id.video_name);
		mPlayerButtonBack = (Button) findViewById(R.id.btn_exit);

		mPlayerSeekBar = (SeekBar) findViewById(R.id.PlaybackProgressBar);
		systemTime = (TextView) findViewById(R.id.system_time);
		mCurrentTime = (TextView) findViewById(R.id.current_time);
		mEndTime = (TextView) findViewById(R.id.total_time);
		mPrevButton = (Button) findViewById(R.id.btn_play_pre);
		mPrevButton.setOnClickListener(mListener);
		mPlayOrPause = (Button) findViewById(R.id.btn_play_pause);
		mNextButton = (Button) findViewById(R.id.btn_play_next);
		mNextButton.setOnClickListener(mListener);
		mShareButton = (ImageButton) findViewById(R.id.player_button_share);
		mShareButton.setOnClickListener(mListener);
		mJingXuanButton = (Button) findViewById(R.id.btn_jingxuan);
		mJingXuanButton.setOnClickListener(mListener);
		mMoreButton = (Button) findViewById(R.id.btn_morezhibo);
		mMoreButton.setOnClickListener(mListener);

		mJieshaoButton = (ImageButton) findViewById(R.id.player_jieshao);
		mJieshaoButton.setOnClickListener(mListener);

		jianjieView = (LinearLayout) findViewById(R.id.jianjie);

		jianjieText = (TextView) findViewById(R.id.txt_brief);

		timedisplay = (LinearLayout) findViewById(R.id.timedisplay);

		mShoucang = (ImageButton) findViewById(R.id.player_button_shoucang);
		mShoucang.setOnClickListener(mListener);
		mPlayerSeekBar.setThumbOffset(13);
		mPlayerSeekBar.setMax(100);
		mPlayerSeekBar.setSecondaryProgress(0);
		mPlayerButtonBack.setOnClickListener(mListener);
		mPlayOrPause.setOnClickListener(mListener);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mSeekBarvolume = (SeekBar) findViewById(R.id.seekBar_volume);
		mPlayerVolume = (ImageButton) findViewById(R.id.player_button_Volume);
		mPlayerVolume.setOnClickListener(mListener);

		mSeekBarvolume.setProgress(currentVolume);
		mSeekBarvolume
				.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// Volume bar for landscape. Releasing it restarts the auto-hide timer.
		mSeekBarvolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				cancelDelayHide();
				hideControllerDelay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				currentVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				LogUtil.i(TAG, "progress：" + progress + "---fromUser=" + fromUser
						+ "------currentVolume=" + currentVolume);
				// Drags are clamped to 0 to the stream's maximum. 0 also sets the muted state.
				if (progress >= seekBar.getMax()) {
					isSilent = false;
					updateVolume(seekBar.getMax());
				} else if (progress <= 0) {
					isSilent = true;
					updateVolume(0);
				} else {
					isSilent = false;
					updateVolume(progress);
				}

			}
		});

		hideController();
		if ("e_".equals(Constss.Language)) {
			mShoucang.setBackgroundResource(R.drawable.collectbtn_e);
			mShareButton.setBackgroundResource(R.drawable.zhuanfa_e);
			mJingXuanButton.setBackgroundResource(R.drawable.list_e);
		}

	}

	/**
	 * Plays list entry pos unless it has the same pid as the current video. It needs m_data to be
	 * loaded, moves the list highlight and position, and loads the entry through
	 * downLoadMediaData.
	 */
	private void SelectItemToPlay(int pos) {
		VideoInfo info = mCurrentPlayList.get(pos);
		if (videoInfo == null || !videoInfo.getPid().equals(info.getPid())) {
			if (m_data != null) {
				if (mVideoView != null) {
					mVideoView.stopPlayback();
				}
				if (adapter != null) {
					adapter.setmCurrentPosition(pos);
					adapter.notifyDataSetChanged();
				}
				position = pos;
				if (videoInfo != null) {
					videoInfo = null;
				}
				videoInfo = info;
				mVtotalLength = 0;
				downLoadMediaData(NEXTDOWNLOAD);
			}
		}
	}

	/**
	 * 一键分享
	 */
	private void OneKeyShare() {
		// Opens the share sheet for the current video.
		new ShareSdkUtils(this, videoInfo).showShare(false, null);
	}

	/**
	 * 动态修改音量
	 * 
	 * @param index
	 */
	private void updateVolume(int index) {
		LogUtil.i(TAG, "updateVolume Sound：" + index + "----------currentVolume="
				+ currentVolume);
		if (mAudioManager != null) {
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				if (SCREENDEGREE.equals(PORTRAIT)) {
					mVericalSeekBarvolume.setProgress(0);
				} else {
					mSeekBarvolume.setProgress(0);
				}
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

				if (SCREENDEGREE.equals(PORTRAIT)) {
					mVericalSeekBarvolume.setProgress(index);
				} else {
					mSeekBarvolume.setProgress(index);
				}
				if (index == 0) {
					isSilent = false;
				}
			}
			currentVolume = index;
		}

	}

	/**
	 * 监听事件（包括静音、全屏、播放、暂停、播放下一个）
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			// In landscape the back button asks for portrait once; isBack keeps a second press
			// from asking again.
			if (v.getId() == R.id.btn_exit) {

				isBuffering = false;
				isPaused = false;
				if (!isBack) {
					isBack = true;
					setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

			} else if (v.getId() == R.id.btn_play_pre) {

				if (mCurrentPlayList != null && mCurrentPlayList.size() > 1) {

					// position is decreased before the call, and toXVideo adds 1 back when the
					// index falls outside the list.
					toXVideo(--position);

				} else {
					Toast.makeText(NCPAPlayer.this, "已经是第一个视频", Toast.LENGTH_SHORT)
							.show();
					mHandler.sendEmptyMessage(SEEK_BACKWARD);
				}

			} else if (v.getId() == R.id.btn_play_pause) {

				mHandler.sendEmptyMessage(IS_PAUSE_BUTTON);

			} else if (v.getId() == R.id.btn_play_next) {
				// toNextVideo does nothing for lists of one or none. In that case only the
				// auto-hide timer is restarted.
				toNextVideo("user");
				if (mCurrentPlayList == null || mCurrentPlayList.size() <= 1) {
					mHandler.sendEmptyMessage(SEEK_FORWARD);
				}

			} else if (v.getId() == R.id.player_button_Volume) {
				if (mAudioManager != null) {
					if (isSilent) {
						isSilent = false;
						updateVolume(currentVolume);
					} else {
						isSilent = true;
						updateVolume(currentVolume);
					}
				}
			} else if (v.getId() == R.id.player_button_share) {
				// isFastDoubleClick returns true for a repeated click, which is ignored.
				boolean notPass = CntvUtils
						.isFastDoubleClick();
				if (!notPass) {
					OneKeyShare();
				}
			} else if (v.getId() == R.id.btn_jingxuan) { 
				// Popups are built on first use with the current m_data and reused afterwards.
				if (jingxuanView == null) {
					jingxuanView = new PopListView(NCPAPlayer.this, m_data, mHandler,
							R.layout.xuanji_layout, 0);
				}
				jingxuanView.show(frame);

			} else if (v.getId() == R.id.btn_morezhibo) {
				if (morezhiboView == null) {
					morezhiboView = new PopListView(NCPAPlayer.this, m_data, mHandler,
							R.layout.xuanji_layout, 1);
				}
				morezhiboView.show(frame);

			} else if (v.getId() == R.id.player_jieshao) {
				if (jianjieView.isShown()) {
					jianjieView.setVisibility(View.GONE);
					mJieshaoButton.setBackgroundResource(R.drawable.icon_jieshao);
				} else {
					jianjieView.setVisibility(View.VISIBLE);
					mJieshaoButton.setBackgroundResource(R.drawable.icon_jieshao01);
				}

			} else if (v.getId() == R.id.player_button_shoucang) {
				// Toggles the collect state by pid. An existing history row is deleted; otherwise
				// a video without a direct URL is written through writeHistory. The button image
				// follows the change and the language.
				boolean has = history_dao.selectByPid(videoInfo.getPid()) != null;
				if (has) {
					if ("e_".equals(Constss.Language)) {
						v.setBackgroundResource(R.drawable.collectbtn_e);
					} else {
						v.setBackgroundResource(R.drawable.collectbtn);
					}

					history_dao.deleteByPid(videoInfo.getPid());
				} else if (videoInfo.getUrl() == null) {
					// writeHistory stores only videos without a direct URL.

					if ("e_".equals(Constss.Language)) {
						v.setBackgroundResource(R.drawable.collectbtn_cur_e);
					} else {
						v.setBackgroundResource(R.drawable.collectbtn_cur);
					}
					writeHistory(videoInfo);
				}
			} else if (v.getId() == R.id.full_screen_btn) {
				// isPaused is cleared because onConfigurationChanged returns early while paused.
				isPaused = false;
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

	};

	/**
	 * 数据访问对象
	 */
	PlayHistoryDao history_dao = new PlayHistoryDao(NCPAPlayer.this);

	private FinalHttp fh;

	@SuppressLint("UseValueOf")
	private IVodInfoProvider vodInfoProvider = new IVodInfoProvider() {

		@Override
		public double getPosition() {
			// The position formatted as ms with two decimals using US symbols, so that the Double
			// parse always sees a dot, then divided to seconds. For example, 12345 ms becomes
			// "12345.00" and then 12.345.
			double positionMs = mVideoView.getCurrentPosition();
			DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
			return new Double(df.format(positionMs)) / 1000;
		}

		@Override
		public double getFramesPerSecond() {
			return 0;
		}

		@Override
		public double getBitrate() {
			return 0;
		}
	};

	/**
	 * Formats ms as mm:ss, or as hh:mm:ss from one hour up. For example, 125000 ms gives "02:05"
	 * and 3725000 ms gives 3725 s, which is "01:02:05".
	 */
	private String stringForTime(int timeMs) {

		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;

		int minutes = (totalSeconds / 60) % 60;

		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);

	}

	private AlertDialog alertDialog = null;
	private AlertDialog.Builder aler = null;

	/**
	 * Portrait volume bar. It clamps like the landscape one, where 0 sets the muted state and the
	 * maximum clears it, and it holds auto-hide while touched.
	 */
	VerticalSeekBar.OnSeekVericalBarChangeListener onVerical = new VerticalSeekBar.OnSeekVericalBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
			cancelDelayHide();
			hideControllerDelay();
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
			cancelDelayHide();

		}

		@Override
		public void onProgressChanged(VerticalSeekBar verticalSeekBar,
				int progress, boolean fromUser) {
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			LogUtil.i(TAG, "progress：" + progress + "---fromUser=" + fromUser
					+ "------currentVolume=" + currentVolume);
			if (progress >= verticalSeekBar.getMax()) {
				isSilent = false;
				updateVolume(verticalSeekBar.getMax());
			} else if (progress <= 0) {
				isSilent = true;
				updateVolume(0);
			} else {
				isSilent = false;
				updateVolume(progress);
			}
		}
	};
	
	/**
	 * SCREEN_FULL stretches the video to the whole screen. SCREEN_DEFAULT fits it inside the
	 * screen minus 25 px keeping its aspect ratio, as traced in reloadScreenSize.
	 */
	private void setVideoScale(int flag) {
		switch (flag) {
		case SCREEN_FULL:
			mVideoView.setVideoScale(screenWidth, screenHeight);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isFullScreen = true;
			break;

		case SCREEN_DEFAULT:
			int videoWidth = mVideoView.getVideoWidth();
			int videoHeight = mVideoView.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight - 25;

			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			mVideoView.setVideoScale(mWidth, mHeight);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isFullScreen = false;
			break;

		}
	}

	
	/**
	 * Hides the controls after ten seconds. Callers run cancelDelayHide first so that only one
	 * hide is pending.
	 */
	private void hideControllerDelay() {
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, 10000);
	}

	/**
	 * 隐藏控制界面
	 */
	private void hideController() {
		if (frame.isShown()) {
			animationController.fadeOut(frame, 300L, 0L);
		}
		if (jingxuanView != null) {
			jingxuanView.hide();
		}

		isControllerShow = false;

	}

	/**
	 * Builds and shows the error or exit dialog. With no URI its button stops playback and
	 * finishes; for a non-local video it stops playback and returns to portrait; for a local file
	 * it offers exit, and names completion when the video finished. A dialog is created only when
	 * alertDialog is null, and it is shown only if it is not already showing.
	 */
	private void ConfirmExit() {

		aler = new AlertDialog.Builder(this);
		aler.setTitle(titleText);
		if (uri == null) {
			setErrorTyp(errorType);
			aler.setNegativeButton(okText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {

							alertDialog.hide();
							if (mVideoView != null) {

								mVideoView.stopPlayback();
							}
							if (SCREENDEGREE.equals(HORIZONTAL)) {
								setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
							alertDialog = null;
							finish();

						}
					});

		} else {
			if (!isLocal) {
				if (!isOnCompletion) {
					setErrorTyp(errorType);
					aler.setNegativeButton(okText,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int i) {
									alertDialog.hide();
									if (mVideoView != null) {

										mVideoView.stopPlayback();
									}
									if (SCREENDEGREE.equals(HORIZONTAL)) {
										setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									}

									alertDialog = null;

								}
							});
				}
			} else {
				if (isOnCompletion) {
					aler.setMessage(getString(R.string.play_comper));
					aler.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int i) {
									alertDialog.hide();
									if (mVideoView != null) {

										mVideoView.stopPlayback();
									}
									if (SCREENDEGREE.equals(HORIZONTAL)) {
										setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									}

									alertDialog = null;

								}

							});

					aler.setNegativeButton("进入",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int i) {

								}
							});
				} else {
					aler.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int i) {
									alertDialog.hide();
									if (mVideoView != null) {

										mVideoView.stopPlayback();
									}
									if (SCREENDEGREE.equals(HORIZONTAL)) {
										setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									}

									alertDialog = null;

								}
							});
					setErrorTyp(errorType);
					aler.setNegativeButton("进入",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int i) {

								}
							});
				}

			}

		}
		if (alertDialog == null) {
			alertDialog = aler.create();
		}
		if (alertDialog != null && !alertDialog.isShowing()) {

			alertDialog.show();
		}

	}

	/**
	 * Removes any pending auto-hide.
	 */
	private void cancelDelayHide() {
		mHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * Shows the controls with a 300 ms fade, plus a slide for the landscape side panel. Nothing is
	 * drawn while the video is still loading, but the flag is still set to shown.
	 */
	private void showController() {
		if (!isLoading) {

			if (systemTime != null) {
				systemTime.setText(Utils.getNowTimeNoSecond());
			}
			frame.setVisibility(View.VISIBLE);

			if (SCREENDEGREE.equals(PORTRAIT)) {
				animationController.fadeIn(mFrameLayout_portrait, 300L, 0L);
			} else {
				animationController.fadeIn(mFrameLayout, 300L, 0L);
			}

			if (leftLayout != null)
				animationController.slideIn(leftLayout, 300L, 0L);

		}
		isControllerShow = true;
	}

	private RelativeLayout soundProgressLinear;
	private FrameLayout playButtonLayout;

	/**
	 * A tap on the player toggles the controls; when they are shown, they hide again after ten
	 * seconds. It returns false so the touch also reaches other handlers.
	 */
	private View.OnTouchListener playerOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!isShow) {
				showController();
				cancelDelayHide();
				hideControllerDelay();
				isShow = true;
			} else {
				hideController();
				isShow = false;
			}

			return false;
		}
	};
	/**
	 * Touches on the portrait play button area hide the controls.
	 */
	private View.OnTouchListener portTraitOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideController();
			isShow = false;
			return false;
		}
	};
	private AdapterView.OnItemClickListener portraitListItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			SelectItemToPlay(pos);
		}
	};
	private RelativeLayout mFrameLayout_portrait;
	private boolean isShow;
	private float mTouchY;

	/**
	 * Portrait header: the share icon opens sharing, and the arrow exits through mExitHandler.
	 */
	private View.OnClickListener portraitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_img:
				boolean notPass = CntvUtils
						.isFastDoubleClick();
				if (!notPass) {
					OneKeyShare();

				}
				break;
			case R.id.jiantou_img:

				mExitHandler.sendEmptyMessage(EXIT);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches the shorter display side and the Y of each touch down. It returns false so the touch
	 * is not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAudioDisplayRange == 0) {
			mAudioDisplayRange = Math.min(
					getWindowManager().getDefaultDisplay().getWidth(),
					getWindowManager().getDefaultDisplay().getHeight());
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchY = event.getY();
			break;
		default:
			break;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}
	
	/**
	 * Maps errorType to the dialog message: 1 gives the network message, the player's server-died
	 * and not-progressive codes get their own texts, 700 and 800 have fixed texts, and any other
	 * code gives a generic "cannot be played" message.
	 */
	private void setErrorTyp(int errorType) {
		switch (errorType) {
		case 1:
			if ("e_".equals(Constss.Language)) {
				aler.setMessage(getString(R.string.error_net_exception_e));
			} else {
				aler.setMessage(getString(R.string.error_net_exception));
			}

			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			aler.setMessage("抱歉，播放器出错了！");
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			aler.setMessage("抱歉，该视频无法拖动！");
			break;
		case 700:
			aler.setMessage("抱歉，解码时出现");
			break;
		case 800:
			aler.setMessage("抱歉，该视频文件格式错误！");
			break;

		default:
			if ("e_".equals(Constss.Language)) {
				aler.setMessage("I'm sorry, this video cannot be played!");
			} else {
				aler.setMessage("抱歉，该视频无法播放！");
			}

			break;
		}
	}

	private long exitTime = 0;

	/**
	 * 监听返回键
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mExitHandler.sendEmptyMessage(EXIT_FromUser);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { // 音量减小
			// The level moves one step within 0 and the stream's maximum. The key is handled here,
			// so the system does not move the volume a second step.
			if (currentVolume >= 1) {
				currentVolume--;
			}
			updateVolume(currentVolume);

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { // 音量增加
			if (currentVolume < mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				currentVolume++;
			}

			updateVolume(currentVolume);

		} else
			handled = false;

		return handled;

	}

	/**
	 * Routes exit requests. EXIT_FromUser needs a second press; EXIT stops playback in the
	 * background and finishes; EXIT_TEXT hides the exit text while leaving and then exits.
	 */
	Handler mExitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_FromUser:
				pressbackExit();

				break;

			case EXIT:

				exit();

				break;
			case EXIT_TEXT:
				if (isBack) {
					mExitText.setVisibility(View.GONE);
				}
				mExitHandler.sendEmptyMessage(EXIT);
				break;
			default:
				break;
			}
		}
	};

	private void exit() {
		new DeleteTrackTask().execute();

	}

	/**
	 * Exits on the second back press within 2000 ms; otherwise it shows a hint and stores the
	 * time. For example, presses at t and t + 1500 exit, while t + 2500 only shows the hint again.
	 */
	private void pressbackExit() {

		if (System.currentTimeMillis() - exitTime > 2000) {

			if ("e_".equals(Constss.Language)) {
				Toast.makeText(this, "Type it twice to Exit.", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				Toast.makeText(this, "再按一次返回键退出视频播放", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}

		} else {

			try {
				if (!isBack) {
					isBack = true;
				}

				// Playback is stopped on a background thread by DeleteTrackTask, which then
				// finishes the activity.
				mExitText.setVisibility(View.GONE);

				new DeleteTrackTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onPause() {
		LogUtil.v(" onPause()-------------------------------------------------------");

		pauseMediaplayer();
		// No tracker play exists for local playback without a VideoInfo, or after a restore.
		if (vodPlay != null) {
			vodPlay.setVisibility(false);
		}
		super.onPause();

	}

	/**
	 * Records the position unless the video completed or failed, then pauses through mHandler,
	 * which also stops the progress tick.
	 */
	private void pauseMediaplayer() {

		if (mVideoView != null) {
			if (!isOnCompletion && !isError) {
				mCurrentPosition = mVideoView.getCurrentPosition();
				LogUtil.v(" onPause()---" + mCurrentPosition);

			}
		}

		if (mHandler != null) {
			mHandler.sendEmptyMessage(PAUSE);

		}

	}

	/**
	 * Tells the tracker the video is visible again, and resumes only if the user had not paused
	 * it.
	 */
	@Override
	protected void onResume() {
		LogUtil.v("onResume()--------------------------------------------------");
		if (vodPlay != null) {
			vodPlay.setVisibility(true);
		}
		if (!isPaused) {
			resumeMediaPlayer();
		}
		super.onResume();
	}

	/**
	 * If the video is still playing, it only shows the controls. Otherwise it seeks back to
	 * mCurrentPosition, restarts playback and the tick when that position is above 0, and shows
	 * the controls with the ten-second auto-hide.
	 */
	private void resumeMediaPlayer() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			showController();
			cancelDelayHide();
			hideControllerDelay();
		} else {
			if (mVideoView != null) {
				if (mCurrentPosition > 0) {
					mVideoView.seekTo(mCurrentPosition);
					if (mVideoView != null) {
						mVideoView.start();
						mHandler.sendEmptyMessage(PROGRESS_CHANGED);
						LogUtil.e("RESUME---" + mCurrentPosition);
					}

				}
				showController();
				cancelDelayHide();
				hideControllerDelay();
			}
		}
	}

	/**
	 * Unregisters the pause receiver and drops pending ticks and hides before the VideoView is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {

		Log.v(TAG, " onDestroy()---------------------------------------");

		if (mPausePlayerReceiver != null) {
			unregisterReceiver(mPausePlayerReceiver);
		}
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.removeMessages(HIDE_CONTROLER);

		mVideoView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Log.v(TAG, " onRestart()-----------------------------------------------");

	}

	/**
	 * Saves the position (as a long), the video, the playlist, the index, the paused state and the
	 * toggle position so that recreation can continue where it was.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("mCurrentPosition", mCurrentPosition);
		outState.putSerializable("VideoInfo", videoInfo);
		outState.putSerializable("VideoPlayList", mCurrentPlayList);
		outState.putInt("mCurrentListPos", position);
		outState.putBoolean(SIGNFROMPAUSEANDSETBTN, isPaused);
		outState.putInt(RELOADPOS, reloadCurrentPos);
		super.onSaveInstanceState(outState);
		Log.v(TAG, "onSaveInstanceState()");
	}

	/**
	 * Called from initPlayer while SCREENDEGREE is still PORTRAIT, so the landscape title view is
	 * not touched there. The long position is narrowed back to int.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mCurrentPosition = (int) savedInstanceState.getLong("mCurrentPosition");
		videoInfo = (VideoInfo) savedInstanceState.getSerializable("VideoInfo");
		if (SCREENDEGREE.equals(HORIZONTAL)) {
			mVideoName.setText(videoInfo.getTitle());
		}

		mCurrentPlayList = (ArrayList<VideoInfo>) savedInstanceState
				.getSerializable("VideoPlayList");
		position = savedInstanceState.getInt("mCurrentListPos", 0);
		isPaused = savedInstanceState.getBoolean(SIGNFROMPAUSEANDSETBTN);
		reloadCurrentPos = savedInstanceState.getInt(RELOADPOS, 0);

		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onStart() {
		super.onStart();
	    
		Log.v(TAG, "onStart())---------------------------------------------------------");
	}

	protected void onStop() {
		super.onStop();

		Log.v(TAG, "onStop()-------------------------------------------------------------");
	}

	/**
	 * Minimum gap in ms between two single taps that the gesture detector acts on.
	 */
	private static long CLICK_INTERVAL = 300;
	private static final int TIME = 10 * 1000;

	private long lastTimeonSingleTapConfirmed;

	/**
	 * Single taps at least 300 ms apart toggle the controls, using isControllerShow to decide
	 * which way.
	 */
	GestureDetector mGestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent event) {
					long now = System.currentTimeMillis();
					if (now - lastTimeonSingleTapConfirmed >= CLICK_INTERVAL) {
						lastTimeonSingleTapConfirmed = now;
						if(!isControllerShow)
						{
							isControllerShow=false;
							showController();
							cancelDelayHide();
							hideControllerDelay();
						}
						else
						{
							isControllerShow=true;
							hideController();
							cancelDelayHide();
						}
					}
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent event) {
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

			});

	@Override
	public void startDownLoadTask() {
		RequestData qData = new RequestData();
		qData.setDataType(1);

		qData.setDataURL("http://vdn.videoservice.example/api/getHttpVideoInfo.do?1=1&pid=" + mCurrentPid);
		DownloadTask dlTask = new DownloadTask();
		dlTask.setDategate(this);
		dlTask.execute(qData);
		isStartDownLoadTask = true;
	}

	@Override
	public void downLoadfinish(ResultData result) {
		
		if (result != null) {
			try {
				mSectionList = new ArrayList<VideoInfo>();
				JSONObject rootJson = result.getResultJson();
				JSONArray chaptersArray = rootJson.optJSONObject("video")
						.optJSONArray("chapters");

				String cdn_name = rootJson.optJSONObject("cdn_info").optString(
						"cdn_name");

				VideoInfo section = null;
				JSONObject chapterJson = null;
				for (int i = 0; i < chaptersArray.length(); i++) {
					chapterJson = chaptersArray.optJSONObject(i);
					if (chapterJson != null) {
						section = new VideoInfo();
						section.setUrl(chapterJson.optString("url"));
						section.setImage(chapterJson.optString("image"));
						int chapterDuration = chapterJson.optInt("duration");
						section.setDuration(chapterDuration);
						mVtotalLength += chapterDuration;
						LogUtil.i(TAG, "分段" + i + "的duration是 -->" + chapterDuration);
					}
					// An element that is not an object adds the previous section, or null if it is
					// the first.
					mSectionList.add(section);
				}
				LogUtil.i(TAG, "分段总长度是  -->" + mVtotalLength);
				videoInfo.setSectionList(mSectionList);
				videoInfo.setDuration(mVtotalLength);
				videoInfo.setCdnName(cdn_name);
				mVideoView.setVideoInfo(videoInfo);

			} catch (Exception e) {
				errorType = 1;
				ConfirmExit();
				return;
			}
		}
		toPlay();
	}

	/**
	 * Runs on DeleteTrackTask's background thread. It stops the player if it is playing and
	 * releases it, and prints any exception.
	 */
	private synchronized void stopPlayback() {
		LogUtil.e(TAG, "stopPlayback()===============");

		try {
		
			if (mVideoView != null) {
			
				if (mVideoView.isPlaying()) {
					mVideoView.stop();
				}
				mVideoView.release();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops playback off the UI thread. The default constructor keeps isfinish true and finishes
	 * the activity afterwards. The three-argument form is used for section changes: it does not
	 * finish, and it posts the given message once playback is stopped, replacing any copy still
	 * queued.
	 */
	public class DeleteTrackTask extends AsyncTask {
		private boolean isfinish = true;
		private Handler handler;
		private Message message;

		public DeleteTrackTask() {
		}

		public DeleteTrackTask(boolean isfinish, Handler handler, Message message) {
			super();
			this.isfinish = isfinish;

			this.handler = handler;
			this.message = message;
		}

		public boolean isIsfinish() {
			return isfinish;
		}

		public void setIsfinish(boolean isfinish) {
			this.isfinish = isfinish;
		}

		@Override
		protected void onPreExecute() {
			LogUtil.e(TAG, "onPreExecute()===============");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtil.e(TAG, "onPostExecute()===============start");
			if (isfinish) {
				finishPlayer();
			}

			if (handler != null && message != null) {
				handler.removeMessages(message.what);
				handler.sendMessage(message);

			}
			LogUtil.e(TAG, "onPostExecute()===============end");
			super.onPostExecute(result);

		}

		@Override
		protected Object doInBackground(Object... arg0) {

			LogUtil.e(TAG, "doInBackground()===============begin");
			// isStop is false while stopping and true afterwards. isBack is set so the progress
			// tick stops rescheduling during the switch.
			isStop = false;
			isBack = true;
			stopPlayback();
			isStop = true;

			return null;
		}

	}

	/**
	 * 解析直播地址
	 */
	private class ParseLiveUrl extends AsyncTask {
		private String url;

		public ParseLiveUrl(String url) {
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
		protected Object doInBackground(Object... arg0) {
			if (url.indexOf(".m3u8") == -1) {
				url = Utils.parseLiveUrl(url);
			}
			return null;
		}
	}

	/**
	 * Finishes with the fade and hold animations.
	 */
	private void finishPlayer() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Pauses the player 950 ms after a "player.mediaplayer.pause" broadcast.
	 */
	public class PausePlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收发送过来的广播
			if ("player.mediaplayer.pause".equals(intent.getAction())) {
				mHandler.sendEmptyMessageDelayed(PAUSE, 950);
			}
		}
	}

	private PausePlayerReceiver mPausePlayerReceiver;
	/**
	 * Set after an error has skipped to the next video, so further errors do not skip again;
	 * toPlay clears it.
	 */
	private boolean hasSkippedOnError;

	/**
	 * Set by the error listener and cleared by toPlay. While it is set, the tick stops and
	 * pauseMediaplayer keeps the last good position.
	 */
	private boolean isError;

	private boolean isStop;

	private VideoTracker tracker;

	/**
	 * Fetches videoInfo's URL, takes the "iphone" field of the JSON reply as the play URL, and
	 * calls toPlay. A parse error shows the network toast. A failure shows it only when the
	 * message contains "unknownHost".
	 */
	private void praseLiveUrl(final String url) {

		fh.get(videoInfo.getUrl(), new AjaxCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject rootJson = new JSONObject(t);
					Log.v("FFF", t);
					videoInfo.setUrl(rootJson.optString("iphone"));
					toPlay();

				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(NCPAPlayer.this, "e_".equals(Constss.Language) ? "Network reason, can't play" : "网络原因无法播放", Toast.LENGTH_LONG).show();
				}

			}

			// 请求错误时回调
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				if (strMsg.indexOf("unknownHost") != -1) {
					if ("e_".equals(Constss.Language)) {
						Toast.makeText(NCPAPlayer.this, "Network reason, can't play",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(NCPAPlayer.this, "网络原因无法播放", Toast.LENGTH_LONG).show();
					}

				}

			}

		});

	}

	/**
	 * Writes the video's JSON and flags to the play history with a new DAO. Only videos without a
	 * direct URL are written, and failures are logged without being passed on.
	 */
	public void writeHistory(VideoInfo videoInfo) {
		if (videoInfo != null && videoInfo.getUrl() == null) {
			try {
				if (Constss.Language.equalsIgnoreCase("e_")) {
				}
				PlayHistoryDao history_dao = new PlayHistoryDao(this);
				int flags = videoInfo.getFlags();
				Log.e("temp--------------------", String.valueOf(flags));
				history_dao.insertOrUpdate(videoInfo.getJsonObject(), flags);
				Log.e("写入状态", "成功--------" + videoInfo.getJsonObject());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("写入状态", "失败");
			}
		}

	}


}
