/*
 * Plays either a live channel or an on-demand video described by a VideoInfo, and swaps between a
 * half-screen and a full-screen controller layout as the orientation changes. onActivityCreated
 * runs getPlayInfo, which builds the request URLs, then initNetData. initDataSuccess turns each
 * response into PlayMode entries keyed by rate in mModeSparse, and play picks one entry and hands
 * its URL to normalPlay or p2pPlay. normalPlay only stores finalVideoUrl until the surface exists,
 * and onSurfaceCreate plays from it, so the URL and the surface may arrive in either order. Player
 * errors fall through convertPlay to other rates, while mHandler ticks the live time-shift bar and
 * floating clock; ads, right-side tab fragments, phone calls, volume and the rotation sensor share
 * the same fields.
 */
package cn.ixtato.player.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.player.R;
import cn.ixtato.player.adapter.PlayModeAdaper;
import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.AdInfo;
import cn.ixtato.player.entity.LiveEpg;
import cn.ixtato.player.entity.LivePolicy;
import cn.ixtato.player.entity.PlayMode;
import cn.ixtato.player.entity.VdnLiveInfo;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.live.timeshift.RulerView;
import cn.ixtato.player.live.timeshift.TimeShiftEPG;
import cn.ixtato.player.live.timeshift.TimeShiftParams;
import cn.ixtato.player.util.DateUtil;
import cn.ixtato.player.util.DialogUtil;
import cn.ixtato.player.util.NetUtil;
import cn.ixtato.player.util.ParseUtil;
import cn.ixtato.player.view.KooMediaController;
import cn.ixtato.player.view.MyHorizontalScrollView;
import cn.ixtato.player.view.VerticalSeekBar;

import cntv.player.core.CBoxP2P;
import cntv.player.core.CBoxStaticParam;
import cntv.player.core.util.AnimController;
import cntv.player.core.util.LogUtil;
import cntv.player.core.util.SprefUtils;
import cntv.player.core.util.StringUtil;
import cntv.player.core.util.ToastUtil;
import cntv.player.core.util.Utils;
import cntv.player.media.player.IMediaPlayer;
import cntv.player.media.widget.BaseMediaController;
import cntv.player.media.widget.KooVideoView;

import com.gridsum.videotracker.VideoTracker;
import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.provider.ILiveInfoProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/** 媒体播放的Fragment */
@SuppressLint("HandlerLeak")
public class MediaPlayFragment extends BaseFragment {
	private static final String TAG = "zl";
	private static final int UPDATE_TIMESHIFT_SEEKBAR = 1;  //更新时移进度条
	private static final int UPDATE_TIMESHIFT_SECONDARY_SEEKBAR = 2;  //更新时移次进度条
	private static final int UPDATE_FLOAT_TIME = 3;  //更新时移浮动时间
	/**
	 * Handled by hideLeft; this class only receives it, and the same handler is handed to
	 * KooMediaController in initMediaController.
	 */
	private static final int HIDE_JIESHAO = 4;
	/**
	 * Tag under which showAd adds the ad fragment to the ll_ad_area container of the child
	 * fragment manager.
	 */
	private static final String AD_TAG = "ad_fragment";

	private VideoInfo videoInfo;  //节目信息
	private KooVideoView mVideoView;  //播放View
	private LinearLayout llAdArea,llLoading;  //广告区域和加载区域
	private ProgressBar pbProgressBar;  //加载条
	private RelativeLayout mRlRootGesture; // 手势布局
	private LinearLayout mLlVerticalVolume;  //垂直音量
	private LinearLayout mLlBottom,mLlBottomRight;  //底部布局
	private LinearLayout mLlLeft,mLlRight;
	private LinearLayout mLlPlayMode;  //清晰度布局
	private LinearLayout jianjieView;
	private ListView mLvRight; // 右侧更多信息区
	private ListView mLvPlayMode;  //切换清晰度
	private TextView jianjieText;
	private TextView player_jieshao;  //简介按钮
	private TextView mTvShare,mTvCollect;   //分享 和  收藏
	private TextView mTvBite;   //切换清晰度
	private TextView mTvFloatTime;
	private TextView mTvTopRecommend,mTvTopChannel,mTvTopEpg,mTvTopEpiSelect,mTvTopBestSelect,mTvTopVodDetail; // 右侧布局顶部几个TextView

	
	private ImageButton mBtnExit,btnFullScreen; //退出
	private ImageButton mBtnVolume;
	
	private VerticalSeekBar mVsbVolume;  //音量条
	private SeekBar seekbarHalf,mSeekBarFull;
	private LinearLayout llTimeDisplay;
	private PlayModeAdaper mModeAdapter;
	private List<PlayMode> mModeList;

	private KooMediaController mMediaController;  //媒体控制器
	private View fullScreenControllerView,liveControllerView,vodControllerView,halfScreenControllerView;  //全屏竖屏视图
	
	//时移
	private LinearLayout mLlTimeShift,mLlTimeShiftRuler,mLlTimeShiftEpg;// 时移底部
	private LinearLayout mLlTimeShiftAdjust;// 时移底部候选框
	private ImageButton mBtnTimeShiftAdd;// 时移最精确
	private ImageButton mBtnTimeShiftCut;// 时移不精确
	private SeekBar mSeekBarTimeShift;// 时移进度条
	private MyHorizontalScrollView mHsvTimeShift; // 自定义滚动控件
	/**
	 * Pixel width of the time-shift seek bar, equal to secondToCanvas / dpToDate, so one pixel
	 * stands for dpToDate seconds; it is also the seek bar maximum, which makes progress and pixel
	 * offset the same number.
	 */
	private int mTimeShiftWidth;
	private int mTimeShiftHeight;
	private String timeShiftUrl;


	private int mCurrentVolume; // 当前音量
	private int mMaxVolume;  //最大音量
	private OrientationEventListener mOrientationListener; //自动旋转
	private ILiveInfoProvider liveInfoProvider;
	private LivePlay livePlay;
	private VideoTracker tracker;
	/**
	 * Last orientation requested through setActivityOriention, LAND or PORT; the sensor listener
	 * compares against it so it asks for a change only when the screen is not already in that
	 * orientation.
	 */
	private int currentScreen;
	/**
	 * Sensor variants, so the activity can still flip between the two landscape or the two
	 * portrait directions.
	 */
	private final int LAND=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	private final int PORT=ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	private RotationObserver mRotationObserver;

	/**
	 * Tab whose header is selected and whose right panel is open, 0 when the panel is closed;
	 * reset whenever the controller hides or the layout goes half screen.
	 */
	private int currentTab = 0;
	public final static int TAB_NULL = 0;
	public final static int TAB_RECOM = 1;
	public final static int TAB_CHAN = 2;
	public final static int TAB_EPG= 3;
	public final static int TAB_EPI= 4;
	public final static int TAB_BEST= 5;
	public final static int TAB_DET= 6;
	/**
	 * Tab whose fragment is currently attached in ll_right; it outlives closing the panel, so
	 * reopening the same tab only shows the hidden fragment instead of attaching it again.
	 */
	private int currentTabData = 0;

	/**
	 * Both progress values count dpToDate-second steps from mTimeShiftBeginTime; the secondary one
	 * is the live edge and the primary one is the position being watched.
	 */
	private int mTimeShiftSeekProgress;// 时移进度
	private int mTimeShiftSeekSecondaryProgress;// 时移次进度
	/**
	 * Time-shift scale, one of 300, 301 or 302, matching setSecond, setHour and setDay in
	 * createTimeShiftEPG; the add and cut buttons move it one step and stop at either end.
	 */
	private int currentType = 300;
	/**
	 * Position saved by stopPlayer(false) and onPause; normalPlay seeks back to it for on-demand
	 * video when it is non-zero, and stopPlayer(true), initDefault and onCompletion reset it to 0.
	 */
	public long currentPosition;
	/**
	 * Wall-clock time in epoch milliseconds of what is being watched in time-shift mode; the
	 * UPDATE_FLOAT_TIME tick adds 1000 each second, dragging the bar recomputes it, and a seek
	 * sends it as the begintimeback value.
	 */
	private long currentPlayTime = System.currentTimeMillis();  //当前播放时间
	private String vId;

	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mPhoneStateListener;
	private AudioManager mAudioManager;

	private String videoLiveUrl;
	private String videoLivePlayUrl;
	private String videoVodPlayUrl;
	/**
	 * Rate of the stream last handed to normalPlay; 0 before the first play, in which case
	 * initDataSuccess falls back to the rate stored on videoInfo.
	 */
	private int currentRate;
	/**
	 * Set when there is no ad info or when an ad fails with category 501; while set, handlePauseAd
	 * drops the ad reference instead of showing a pause ad, and ad completion leaves the video
	 * paused.
	 */
	private boolean isAdPausePhotoError;
	private String videoTitle;
	private boolean isFullScreen;
	/**
	 * Pause state chosen by the user through the controller; onResume, the phone listener and
	 * onVideoPlay consult it so they do not restart a video the user paused.
	 */
	private boolean isVideoPasued;
	/**
	 * URL chosen for the current rate; kept even when no surface exists so onSurfaceCreate can
	 * start it later.
	 */
	private String finalVideoUrl;
	/**
	 * Tracks the surface callbacks; normalPlay calls setVideoPath only while this is true.
	 */
	private boolean isSufaceCreated;
	private String videoVodUrl;
	/**
	 * Channel policy keyed by channel id, read by isLivePolicyOpen to decide which HLS rates a
	 * live channel offers.
	 */
	private Map<Object, LivePolicy> mLivePolicy;  //直播频道策略
	private VdnLiveInfo vdnLiveInfo;  //直播视频信息
	private Map<String, LiveEpg> mTimeShiftEpgList; //时移Epg列表
	private TimeShiftParams mTimeShiftParams;  //时移参数
	private TimeShiftEPG mTimeShiftEpg;  //时移EPG
	private List<LiveEpg.Program> mEpgInfos;  //Epg列表信息
	private long mTimeShiftBeginTime;  //时移开始时间

	private long mTimeShiftEndTime;  //时移结束时间
	private CBoxP2P mP2pInitPlugin;
	private ProgressDialog mDialog;
	private String channelId;
	private String channelUrl;
	private String epgUrl;
	private String videoVodHlsUrl;
	/**
	 * True after the user seeks back on the time-shift bar; stream completion and a rate change
	 * clear it and rebuild the bar around the current time.
	 */
	private boolean isTimeShifting;
	private CBoxP2P mP2pPlugin;
	/**
	 * True from onVideoPlay until the next stopPlayer or onDestroyView; the handler ticks stop
	 * re-posting themselves once it turns false.
	 */
	private boolean isPlaySuccess;
	private String adInfoUrl;
	private AdFragment adFrag;
	
	/**
	 * Two-step guards for sensor rotation: a reading in one range sets the flag for the other
	 * direction, so after a manual change the device must first be seen in the matching range
	 * before a reading in the opposite range rotates the screen.
	 */
	private boolean isAutoPortToLand;
	private boolean isAutoLandToPort;
	private String shareUrl;
	private OnCollectListener mOnCollectListener;  //收藏
	private OnShareListener mOnShareListener;  //分享
	private OnPlayerListener mOnPlayerListener;
	/**
	 * Category of the ad currently shown, 0 when none; onVideoPlay keeps the loading view while it
	 * is 500 or 502 and shows the controller only when it is 0.
	 */
	private int mCurrentAdCategory;

	/**
	 * Only the first scroll of the time-shift bar waits 500 ms; later scrolls are posted without
	 * delay.
	 */
	private boolean isFirstSmooth = true;
	private int invalidCopyright;
	private String recomUrl;
	private int currentOrder;
	/**
	 * Live flag the controller layouts were last built for; playVideo rebuilds defaults and the
	 * controller only when the new video's flag differs from it.
	 */
	private boolean currentLiveFlag;
	private String p2pPlayId;
	private boolean isLiveFlag;

	/** 时移进度、浮动时间的定时刷新及简介隐藏 */
	private Handler mHandler = new Handler() {

		// Each tick case re-posts itself only while isPlaySuccess is true, so stopping the player
		// ends the chain; with dpToDate 10 the thumb moves one step, and one pixel, every 10
		// seconds, matching the bar's scale.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_TIMESHIFT_SEEKBAR :
					if (isPlaySuccess) {
						mTimeShiftSeekProgress = mTimeShiftSeekProgress + 1;
						mSeekBarTimeShift.setProgress(mTimeShiftSeekProgress);
						mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SEEKBAR,
								mTimeShiftParams.dpToDate * 1000);
					}
					break;
				case UPDATE_TIMESHIFT_SECONDARY_SEEKBAR :
					if (isPlaySuccess) {
						mTimeShiftSeekSecondaryProgress = mTimeShiftSeekSecondaryProgress + 1;
						mSeekBarTimeShift.setSecondaryProgress(mTimeShiftSeekSecondaryProgress);
						mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR,
								mTimeShiftParams.dpToDate * 1000);
					}
					break;
				case UPDATE_FLOAT_TIME :
					if (isPlaySuccess) {
						// Moves the floating clock forward by exactly the one-second re-post
						// delay.
						currentPlayTime = currentPlayTime + 1000L;
						mTvFloatTime.setText(DateUtil.getTimeString(currentPlayTime, "HH:mm:ss"));
						mHandler.sendEmptyMessageDelayed(UPDATE_FLOAT_TIME, 1000L);
					}
					break;
				case HIDE_JIESHAO :
					hideLeft();
					break;
				default :
					break;
			}
		}
	};
	
	
	/** 获取VoideInfo */
	public VideoInfo getVideoInfo() {
		// Falls back to the Serializable that newInstance(VideoInfo) stored; that fallback needs
		// an arguments bundle, which the no-argument newInstance does not supply.
		return videoInfo != null ? videoInfo : (VideoInfo) getArguments()
				.getSerializable(VideoInfo.class.getName());
	}

	/** 是否是全屏 */
	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Stores the video under the VideoInfo class name, the key that onActivityCreated and
	 * getVideoInfo read back.
	 */
	public static MediaPlayFragment newInstance(VideoInfo videoInfo) {
		MediaPlayFragment mpFrag = new MediaPlayFragment();
		Bundle args = new Bundle();
		args.putSerializable(VideoInfo.class.getName(), videoInfo);
		mpFrag.setArguments(args);
		return mpFrag;
	}

	/**
	 * Creates a fragment without arguments; setVideoInfo must then be called before
	 * onActivityCreated, otherwise playback stops at once with error 402.
	 */
	public static MediaPlayFragment newInstance() {
		return new MediaPlayFragment();
	}

	/**
	 * Once setVideoInfo has run, onActivityCreated keeps that video instead of the one in the
	 * arguments.
	 */
	private boolean isVideoInfoSet;

	@Override
	protected int setContentLayout() {
		return R.layout.player_frag_layout;
	}

	/** 记录VoideInfo */
	public void setVideoInfo(VideoInfo videoInfo) {
		isVideoInfoSet = true;
		this.videoInfo = videoInfo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mMaxVolume read here becomes the vertical volume bar's maximum in findViews and the
		// upper clamp in onKeyDownVolume, so bar progress equals the stream volume index.
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Watches the system auto-rotate setting so the sensor listener is switched on and off
		// with it; stopped in onDestroy.
		mRotationObserver = new RotationObserver(new Handler());
		mRotationObserver.startObserver();
		// Full-screen state starts from the current configuration, landscape meaning full screen.
		isFullScreen = !isPortraitScreen();
		currentOrientation = isFullScreen?LAND:PORT;
		currentScreen = currentOrientation;
		// Progress dialog that setP2pInitListener shows while P2P initialisation reports progress.
		mDialog = DialogUtil.getInstance().createProgress(mContext,R.string.p2p_ing);
		// Tracker used by initLivePlay to open a session per video; the chip and device labels are
		// set once through static calls.
		tracker = VideoTracker.getInstance("YOUR_GVD_ID",
				"YOUR_GSD_ID", mContext);
		VideoTracker.setChip("android_"+Build.VERSION.RELEASE);
		VideoTracker.setDevice("设备名称："+Build.MODEL);
		// Builds every listener now, so setVideoListeners, initMediaController and
		// doActivityCreated in onActivityCreated find them in place.
		setListensers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		// Calls the superclass save only while an activity is attached, so a detached fragment
		// writes nothing into outState.
		LogUtil.d(TAG, "MediaPlayFragment onSaveInstanceState()");
		if(getActivity()==null){
			LogUtil.d(TAG, "MediaPlayFragment onSaveInstanceState() getActivity()==null...");
		} else {
			super.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A video given through setVideoInfo wins over the one in the arguments.
		if (!isVideoInfoSet&&getArguments() != null) {
			videoInfo = (VideoInfo) getArguments().getSerializable(
					VideoInfo.class.getName());
		} 
		if(videoInfo==null){
			LogUtil.i(TAG, "MediaPlayFragment onActivityCreated() getArguments().getSerializable(VideoInfo.class.getName()) is null....");
			playError(402,R.string.error_get_play_info_null);
		} else {
			// Must run first: it sets isLiveFlag and the request URLs that the height, controller
			// and data calls below read.
			getPlayInfo();
			currentLiveFlag = isLiveFlag;
			// Sizes the player to the aspect-ratio height before any layout change by
			// updateMediaController.
			setViewHeight(getView(),getPlayViewHeight());
			initDefault();
			setP2pInitListener();
			setVideoListeners();
			initMediaController();
			startTime = System.currentTimeMillis();
			// Live playback needs the channel policy to build its rate list; a cached copy lets
			// doActivityCreated run now, otherwise it runs when the fresh policy arrives in
			// initDataSuccess. On-demand video never waits, and the policy is re-requested for
			// every live video.
			mLivePolicy = getCacheLivePolicy();
			if(isLiveFlag){
				initJsonData("http://player.tvapp.example/liveconfig/live.app");
			}
			if(!isLiveFlag || mLivePolicy != null){
				doActivityCreated();
			}
			// Registered once per view; cancelPhoneStateListen removes it in onDestroyView.
			listeningPhoneState();
		}
	}

	/**
	 * Returns null when nothing is cached or the stored JSON fails to parse; initDataSuccess
	 * rewrites the cache on every successful policy request.
	 */
	private Map<Object, LivePolicy> getCacheLivePolicy() {
		Map<Object, LivePolicy> livePolicies = null;
		try {
			String livePolicy = SprefUtils.getInstance(mContext).getString("key_live_policy");
			if(!TextUtils.isEmpty(livePolicy)){
				livePolicies = ParseUtil.parseDataToMap(new JSONObject(livePolicy), "channel_info", "channel", LivePolicy.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return livePolicies;
	}

	/**
	 * Shows the category 500 ad, picks the controller layout for the current orientation, starts
	 * the play-URL requests, and enables the sensor only for a video that allows portrait and auto
	 * screen while system auto-rotate is on (status 1).
	 */
	private void doActivityCreated() {
		showAd(500);
		updateMediaController();
		initNetData();
		if(videoInfo.isPort() && videoInfo.isAutoScreen() && getRotationStatus() == 1)mOrientationListener.enable();else mOrientationListener.disable();
	}

	/**
	 * 获取版本
	 * @return 当前应用的版本名称
	 */
	public String getVersion(){
		// Returns an empty string when the package lookup fails; the name is appended to the
		// tracker's second extended property.
		String versionName = "";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/** 获取网络类型 */
	private String getNetType() {
		// Maps NetUtil's codes 1 to 4 to labels; any other code yields an empty string, which
		// still goes into the tracker's access-type property.
		String netType = "";
		switch (NetUtil.getNetType(mContext)) {
			case 1 :
				netType = "WIFI";
				break;
			case 2 :

				netType = "2G";
				break;
			case 3 :
				netType = "3G";
				break;
			case 4 :
				netType = "4G";
				break;

			default :
				break;
		}
		return netType;
	}
	
	/** 统计视频信息 */
	private void setTjVideoInfo(String playType) {
		// Identifies the video to the tracker by its P2P URL when one is set, else by its id, the
		// same choice initLivePlay makes for the session.
		com.gridsum.videotracker.entity.VideoInfo trackerVideoInfo = new com.gridsum.videotracker.entity.VideoInfo(
				TextUtils.isEmpty(videoInfo.getP2pUrl())?videoInfo.getId():videoInfo.getP2pUrl());
		trackerVideoInfo.VideoID = TextUtils.isEmpty(videoInfo.getP2pUrl())?videoInfo.getId():videoInfo.getP2pUrl();
		trackerVideoInfo.VideoName = videoInfo.getTitle();
		trackerVideoInfo.VideoOriginalName = videoInfo.getTitle();
		trackerVideoInfo.VideoUrl = videoInfo.getDetailUrl();
		trackerVideoInfo.VideoTVChannel = videoInfo.getTitle();
		// CDN name comes from the PlayMode of the current rate when the rate is 200 or the video
		// is on demand, and from the live info's HLS CDN block otherwise; mModeSparse must already
		// hold that rate.
		trackerVideoInfo.Cdn = videoInfo.getRate()==200||!isLiveFlag?mModeSparse.get(videoInfo.getRate()).getCdnName():vdnLiveInfo.getHls_cdn_info().getCdn_name();
		trackerVideoInfo.extendProperty1 = "熊猫_Android";
		trackerVideoInfo.extendProperty2 = "熊猫_Android_"+getVersion();
		trackerVideoInfo.extendProperty3 = "接入方式："+getNetType();
		trackerVideoInfo.extendProperty4 = "播放方式："+playType;
		if(trackerVideoInfo!=null&&trackerVideoInfo.VideoID!=null){
			LogUtil.i(TAG, "-------------------------------");
		} else {
			LogUtil.i(TAG, "++++++++++++++++++++++++++++++");
		}
		// Attaches the filled-in info to the session and the session to the video view for
		// reporting.
		livePlay.setVideoInfo(trackerVideoInfo);
		mVideoView.setLivePlay(livePlay);
	}

	/**
	 * Opens a fresh tracker session for each video loaded by getPlayInfo, backed by
	 * liveInfoProvider from setListensers; setTjVideoInfo fills in the details once a stream is
	 * picked.
	 */
	private void initLivePlay() {
		com.gridsum.videotracker.entity.VideoInfo trackerVideoInfo = new com.gridsum.videotracker.entity.VideoInfo(
				TextUtils.isEmpty(videoInfo.getP2pUrl())?videoInfo.getId():videoInfo.getP2pUrl());
		livePlay = tracker.newLivePlay(trackerVideoInfo, liveInfoProvider);
	}
	
	private void getPlayInfo(){
		if(mVideoView!=null) mVideoView.stopPlayback();
		videoInfo.setTimeShift(false);
		// Flag 101 selects the live path; every other flag is treated as on-demand.
		isLiveFlag = videoInfo.getFlag()==101;
		videoTitle = videoInfo.getTitle();
		if(!isLiveFlag){
			vId = videoInfo.getVid();
			// No info URL is built for an empty vid; initNetData then tries the detail URL
			// directly.
			if (!TextUtils.isEmpty(vId)) {
				videoVodPlayUrl = "http://vdn.tvapp.example/api/getHttpVideoInfo.do?pid="+vId;
			}
			LogUtil.i(TAG,"MediaPlayeFragment getPlayInfo() videoVodPlayUrl = "+videoVodPlayUrl);
			initLivePlay();
		} else {
			// For live channels the channel id and the P2P id are derived from each other, so
			// either one on VideoInfo is enough: the P2P id is a fixed prefix plus the channel id,
			// and getChannelId strips that prefix.
			currentOrder = Utils.strToInt(videoInfo.getOrder());
			channelId = videoInfo.getChannelId();
			p2pPlayId = videoInfo.getP2pUrl();
			if(!TextUtils.isEmpty(channelId) && TextUtils.isEmpty(p2pPlayId)){
				p2pPlayId = "pa://cctv_p2p_hd" + channelId;
			}
			if(TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(p2pPlayId)){
				channelId = getChannelId(p2pPlayId);
			} 
			// Channel EPG request URL; initDataSuccess matches responses against it to fill
			// mTimeShiftEpgList.
			epgUrl = "http://epg.tvapp.example/api/epg/info2?d=0&c=" + channelId;
			isTimeShifting = false;
			// With a P2P id the live info comes from the live API; without one, the detail URL is
			// requested as the live info and time shift stays off.
			if(!TextUtils.isEmpty(p2pPlayId)){
				videoLiveUrl = "http://live.tvapp.example/api2/live.do?client=androidapp&channel="+p2pPlayId;
			} else {
				videoInfo.setTimeShift(false);
				videoLiveUrl = null;
				videoLivePlayUrl = videoInfo.getDetailUrl();
			}
			initLivePlay();
		}
		setPlayTitle(videoTitle);
	}
	
	/**
	 * Precondition: p2pUrl starts with the P2P prefix; the method drops as many leading characters
	 * as the prefix has, without checking them, and a shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getChannelId(String p2pUrl) {
		return p2pUrl==null?null:p2pUrl.substring("pa://cctv_p2p_hd".length());
	}

	/**
	 * Orientation constant picked in onCreate; it only seeds currentScreen.
	 */
	private int currentOrientation;

	/** 更改当前播放视频信息并更改播放 */
	public void playVideo(VideoInfo vInfo) {
		// Resets the saved position so the new video starts from the beginning.
		stopPlayer(true);
		llLoading.setVisibility(View.VISIBLE);
		// Carries the chosen rate and aspect ratio over to the new video before it replaces the
		// current one.
		vInfo.setRate(videoInfo.getRate());  //清晰度设置
		vInfo.setAspectRatio(videoInfo.getAspectRatio());
		videoInfo = vInfo;
		getPlayInfo();
		if (mMediaController != null) {
			mMediaController.clear();
		}
		// Controller layouts and tab fragments are rebuilt only when switching between live and
		// on-demand, because the full-screen controller view differs between the two.
		if(currentLiveFlag != isLiveFlag){
			currentLiveFlag = isLiveFlag;
			initDefault();
			updateMediaController();
		}
		initNetData();
		// Rebinds the full-screen controls to the new video's share, collect, rate and brief
		// settings, even while the screen is in portrait.
		findFullScreenControllerViews();
	}

	/**
	 * Picks English or Chinese artwork from Const.videoLanguage; the brief icon, brief text and
	 * recommend label change only for live videos (flag 101), and a null brief falls back to a
	 * fixed label.
	 */
	private void initConfig() {
		if("e_".equals(Const.videoLanguage)){
			mTvShare.setBackgroundResource(R.drawable.zhuanfa_e);
			if(videoInfo.getFlag()==101){
				player_jieshao.setBackgroundResource(R.drawable.icon_jieshao_e);
				
				jianjieText.setText(videoInfo.getBrief()==null?"Introduction":videoInfo.getBrief());
				mTvTopRecommend.setText("Sources");
			}
		} else {
			mTvShare.setBackgroundResource(R.drawable.zhuanfa);
			if(videoInfo.getFlag()==101){
				player_jieshao.setBackgroundResource(R.drawable.icon_jieshao);
				jianjieText.setText(videoInfo.getBrief()==null?"介绍":videoInfo.getBrief());
				mTvTopRecommend.setText("更多直播");
			}
		}
	}

	public void disableOrientation(){
		if(mOrientationListener!=null) mOrientationListener.disable();
	}
	
	/**
	 * Live prefers the live API URL, then the detail URL; on-demand prefers the info URL, else
	 * builds a single-rate list from the detail URL and plays it. With no URL at all it reports
	 * error 400.
	 */
	private void initNetData() {
		if (isLiveFlag){
			if(!TextUtils.isEmpty(videoLiveUrl)){
				initJsonData(videoLiveUrl);
			} else if(!TextUtils.isEmpty(videoLivePlayUrl)){
				initJsonData(videoLivePlayUrl);
			} else {
				LogUtil.i(TAG,"MediaPlayFragment initNetData() liveUrl is null.....");
				if(Const.videoLanguage == "z_") playError(400, R.string.error_path_null);
				else playError(400, R.string.error_path_null_e);
			}
		} else {
			if(!TextUtils.isEmpty(videoVodPlayUrl)){
				initJsonData(videoVodPlayUrl);
			} else if(!TextUtils.isEmpty(videoInfo.getDetailUrl())){
				setVodPlayModeList(videoInfo);
				play(videoInfo.getRate());
			} else {
				LogUtil.i(TAG,"MediaPlayFragment initNetData() vodUrl is null.....");
				if(Const.videoLanguage == "z_") playError(400, R.string.error_path_null);
				else playError(400, R.string.error_path_null_e);
			}
		}

	}

	/** 数据请求成功 */
	@Override
	protected void initDataSuccess(String url, JSONObject response) {
		super.initDataSuccess(url, response);
		try {
			// The policy response is always cached, but doActivityCreated runs here only when no
			// policy was loaded yet, so startup happens once per live video.
			if (url.equals("http://player.tvapp.example/liveconfig/live.app")) {
				if(mLivePolicy == null && isLiveFlag){
					mLivePolicy = ParseUtil.parseDataToMap(response,"channel_info",
							"channel", LivePolicy.class);
					doActivityCreated();
				}
				SprefUtils.getInstance(mContext).putString("key_live_policy", response.toString());
			} else if (url.equals(videoLiveUrl)){   //vdn直播界面地址解析
				// A parsed live info builds the rate list and plays the rate already in use, or
				// videoInfo's rate on the first play; a null parse reports error 401.
				vdnLiveInfo = ParseUtil.parseDataToEntity(
						response, VdnLiveInfo.class);
				if(vdnLiveInfo==null){
					LogUtil.i(TAG, "MediaPlayFragment initDataOnSuccess() vdnLiveInfo is null.....");
					if(Const.videoLanguage == "z_") playError(401, R.string.error_liveinfo_null);
					else playError(401, R.string.error_liveinfo_null_e);
				} else {
					setLivePlayModeList(vdnLiveInfo);
					play(currentRate==0?videoInfo.getRate():currentRate);
				}
			} else if (url.equals(videoLivePlayUrl)){   //详情界面地址解析
				vdnLiveInfo = ParseUtil.parseDataToEntity(
						response, VdnLiveInfo.class);
				if(vdnLiveInfo==null){
					LogUtil.i(TAG, "MediaPlayFragment initDataOnSuccess() vdnLiveInfo is null.....");
					if(Const.videoLanguage == "z_") playError(401, R.string.error_liveinfo_null);
					else playError(401, R.string.error_liveinfo_null_e);
				} else {
					setLivePlayModeList(vdnLiveInfo);
					play(currentRate==0?videoInfo.getRate():currentRate);
				}
			}else if (url.equals(videoVodPlayUrl)) {   //vod地址解析
				// The value 1 stops playback with error 504; any other value goes on to the HLS
				// playlist URL.
				invalidCopyright = Utils.strToInt(response.optString("is_invalid_copyright"));
				if(invalidCopyright==1){
					LogUtil.i(TAG, "MediaPlayFragment initDataOnSuccess() vod video copyright is limit.....");
					playError(504, R.string.error_invalid_copyright);
				} else {
					videoVodHlsUrl = response.optString("hls_url");
					if(TextUtils.isEmpty(videoVodHlsUrl)){
						LogUtil.i(TAG, "MediaPlayFragment initDataOnSuccess() get vod hls_url is null.....");
						if(Const.videoLanguage == "z_") playError(400, R.string.error_path_null);
						else playError(400, R.string.error_path_null_e);
					} else{
						// The playlist is requested as text; the String overload of
						// initDataSuccess matches this URL and builds the rate list from its body.
						videoInfo.setHls_url(videoVodHlsUrl);
						initJsonData(videoVodHlsUrl,true);
					}
				}
			} else if(url.equals(epgUrl)){
				// The EPG list is always stored, but the time-shift bar is built only in
				// full-screen live mode with time shift on and no ad playing.
				mTimeShiftEpgList = LiveEpg.getTimeShiftEpgList(response, channelId);
				if (isLiveFlag && isFullScreen && videoInfo.isTimeShift()&&!mMediaController.isAdPlaying()) {
					initTimeShift();
				}
			}
		} catch (Exception e) {
			// Any parse exception is routed to initDataFailed with code 102, which ends in the
			// generic network error for every URL but the policy URL.
			e.printStackTrace();
			initDataFailed(url, 102,
					getString(R.string.server_data_exception));
		}
	}

	/** 数据请求成功 */
	@Override
	protected void initDataSuccess(String url, String response) {
		// Only the HLS playlist text is handled here: it becomes the per-bandwidth rate list
		// before playing at videoInfo's rate.
		super.initDataSuccess(url, response);
		if(url.equals(videoVodHlsUrl)){
			setVodPlayModeList(videoVodHlsUrl,response);
			play(videoInfo.getRate());
		}
	}

	/** 数据请求失败 */
	@Override
	protected void initDataFailed(String url, int errorNo, String strMsg) {
		// A failed policy request is not reported to the user; codes 408, 409 and 410 show the
		// server's message, every other code shows the generic network text, both as error 404.
		super.initDataFailed(url, errorNo, strMsg);
		if (!url.equals("http://player.tvapp.example/liveconfig/live.app")) {
			if (errorNo != 408 && errorNo != 409 && errorNo != 410) {
				LogUtil.i(TAG, "MediaPlayFragment initDataFailed()...." + "url = "+url);
				LogUtil.i(TAG, "MediaPlayFragment initDataFailed()...." + "errMsg = "+strMsg);
				if(Const.videoLanguage == "z_") playError(404, R.string.error_net_exception);
				else playError(404, R.string.error_net_exception_e);
			} else {
				LogUtil.i(TAG, "MediaPlayFragment initDataFailed()...." + "url = "+url);
				LogUtil.i(TAG, "MediaPlayFragment initDataFailed()...." + "errMsg = "+strMsg);
				playError(404, strMsg);
			}
		}
	}

	/** 设置播放视频监听器 */
	private void setVideoListeners() {
		// The listener objects were built in setListensers during onCreate; this only attaches
		// them to the video view.
		mVideoView.setOnPreparedListener(mOnPreparedListener);  //设置视频准备完毕监听器
		mVideoView.setOnCompletionListener(mOnCompletionListener); //设置视频播放结束接口
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnSurfaceListener(mOnSurfaceListener); //设置视频监听，并执行创建任务
	}

	/** 初始化MediaController */
	private void initMediaController() {
		// The controller is created once and reused; it receives the live or on-demand full-screen
		// layout in landscape and the shared half-screen layout otherwise, and shares mHandler
		// with this fragment.
		if (mMediaController == null) {
			mMediaController = new KooMediaController(mContext,mHandler);
		}
		fullScreenControllerView = isLiveFlag?liveControllerView:vodControllerView;
		mMediaController
				.setControllerView(isFullScreen?fullScreenControllerView: halfScreenControllerView);
		mMediaController.setLiveFlag(isLiveFlag);
		mMediaController.setGestureView(mRlRootGesture);
		mMediaController.setVolumeView(mLlVerticalVolume);
		mMediaController.setOnVideoPlayListener(mOnVideoPlayListener);
		mMediaController.setOnHiddenListener(mOnHiddenListener);
		mMediaController.setOnShownListener(mOnShownListener);
		mMediaController.setOnClickPauseListener(mOnClickPauseListener);
		mVideoView.setMediaController(mMediaController);
	}
	
	/** 设置并更改播放标题 */
	private void setPlayTitle(String title) {
		if(mMediaController!=null) mMediaController.setFileName(title);
	}

	/** 切换控制器的布局 */
	private void updateMediaController() {
		// Needs an attached activity for the resources; when detached the layout is left as it is.
		if(getActivity()!=null) updateMediaController(getResources().getConfiguration());
	}
	
	private void updateMediaController(Configuration newConfig){
		// Only portrait and landscape change the layout; any other orientation value keeps the
		// current one but still refreshes the title and volume height.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  //则切换竖直布局
			isFullScreen = false;
			setHalfScreenMediaController();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFullScreen = true;
			setFullScreenMediaController();
		}
		setPlayTitle(videoTitle);
		setVolumeHeight();
	}

	/** 设置竖屏新布局 */
	private void setHalfScreenMediaController() {
		// Leaves window full screen, resizes the player to the aspect-ratio height and closes
		// every popup and the right panel before swapping in the half-screen controller.
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setViewHeight(getView(), getPlayViewHeight());
		setViewGone(mLlPlayMode);
		setViewGone(mLlVerticalVolume);
		setViewGone(mLlTimeShiftAdjust);
		setViewGone(mLlRight);
		currentTab = 0;
		setTopRightTextSelected(0);
		setSelected(mTvBite,false);
		if (mMediaController != null) {
			mMediaController.setControllerView(halfScreenControllerView);
			mMediaController.setLiveFlag(isLiveFlag);
			mVideoView.setMediaController(mMediaController);
			mVideoView.setVideoLayout(2);
			// Views are looked up after the controller view is set, so the listeners bind to the
			// layout actually shown.
			findHalfScreenControllerViews();
		}
	}

	/**
	 * Null-safe because these views exist only after the full-screen layout has been searched at
	 * least once.
	 */
	private void setViewGone(View view) {
		if(view!=null){
			view.setVisibility(View.GONE);
		}
	}

	/** 设置全屏新布局 */
	private void setFullScreenMediaController() {
		// Hides the status bar, then stretches the player to the full display height in pixels.
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setViewHeight(getView(), getResources().getDisplayMetrics().heightPixels);
		setViewGone(mLlPlayMode);
		setViewGone(mLlVerticalVolume);
		setViewGone(mLlTimeShiftAdjust);
		setViewGone(mLlRight);
		if (mMediaController != null) {
			fullScreenControllerView = isLiveFlag?liveControllerView:vodControllerView;
			mMediaController.setControllerView(fullScreenControllerView);
			mMediaController.setLiveFlag(isLiveFlag);
			mVideoView.setMediaController(mMediaController);
			mVideoView.setVideoLayout(4);
			findFullScreenControllerViews();
			setFullScreenListener();
			// Live video with time shift shows the time-shift bar in place of the plain live bar
			// and builds it at once; on-demand leaves both untouched.
			if (isLiveFlag) {
				if (videoInfo.isTimeShift()) {
					mLlTimeShift.setVisibility(View.VISIBLE);
					mLlTimeShiftAdjust.setVisibility(View.VISIBLE);
					mSeekBarFull.setVisibility(View.GONE);
					initTimeShift();
				} else {
					mLlTimeShift.setVisibility(View.GONE);
					mLlTimeShiftAdjust.setVisibility(View.GONE);
					mSeekBarFull.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 查找半屏控制view */
	private void findHalfScreenControllerViews() {
		// 控制器
		mBtnExit = (ImageButton) halfScreenControllerView.findViewById(R.id.ibtn_exit);
		btnFullScreen = (ImageButton) halfScreenControllerView.findViewById(R.id.ibtn_fullscreen);
		seekbarHalf = (SeekBar) halfScreenControllerView.findViewById(R.id.sb_player_seekbar);
		llTimeDisplay = (LinearLayout) halfScreenControllerView.findViewById(R.id.ll_time_display);
		// Live streams have no position, so the half-screen bar is pinned full at 1000 of 1000,
		// given a transparent thumb and disabled.
		if(isLiveFlag) {
			llTimeDisplay.setVisibility(View.GONE);
			seekbarHalf.setMax(1000);
			seekbarHalf.setProgress(1000);
			seekbarHalf.setThumb(getResources().getDrawable(R.drawable.player_thumb_transport));
			seekbarHalf.setEnabled(false);
		}
		// 下面全局初始化了，这里只写监听
		btnFullScreen.setOnClickListener(mOnClickListener);
		mBtnExit.setOnClickListener(mOnClickListener);
		// mVsbVolume comes from the root view in findViews, so it exists whichever controller
		// layout is active.
		mVsbVolume.setOnSeekBarChangeListener(mOnVerticalVolumeChangeListener);
	}

	/** 查找全屏控制view */
	private void findFullScreenControllerViews() {
		// Looks up every control in fullScreenControllerView, which must already point at the live
		// or on-demand layout; playVideo calls this even in portrait to refresh share, collect and
		// labels.
		jianjieView = (LinearLayout) fullScreenControllerView.findViewById(R.id.jianjie);
		jianjieText = (TextView) fullScreenControllerView.findViewById(R.id.txt_brief);
		player_jieshao = (TextView) fullScreenControllerView.findViewById(R.id.player_jieshao);
		mBtnExit = (ImageButton) fullScreenControllerView.findViewById(R.id.ibtn_exit);
		mTvShare = (TextView) fullScreenControllerView.findViewById(R.id.player_button_share);
		mTvShare.setVisibility(videoInfo.isShared()?View.VISIBLE:View.GONE);
		mTvCollect = (TextView) fullScreenControllerView.findViewById(R.id.player_button_collect);
		mLlBottom = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_bottom);
		mLlBottomRight = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_bottom_right);
		mTvBite = (TextView) fullScreenControllerView.findViewById(R.id.tv_bite_change);
		setBiteText();
		mLlPlayMode = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_play_mode);
		mLvPlayMode = (ListView) fullScreenControllerView.findViewById(R.id.lv_play_mode);
		mBtnVolume = (ImageButton) fullScreenControllerView.findViewById(R.id.ibtn_volume);
		mLlLeft = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_left);
		mLlRight = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_right);
		mTvTopRecommend = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_recommend);
		mTvTopChannel = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_channel);
		mTvTopEpg = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_program);
		mTvTopEpiSelect = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_epi_select);
		mTvTopBestSelect = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_best_select);
		mTvTopVodDetail = (TextView) fullScreenControllerView.findViewById(R.id.tv_top_vod_detail);
		// Tab buttons follow the fragments registered through addRightInfo; with none registered
		// they keep their layout defaults.
		setTopRightButtonVisibility();
		initConfig();
		// Time-shift views exist only in the live layout, so they are looked up only for live
		// video.
		if (isLiveFlag) { // 如果是直播手机横屏情况下
			mLlTimeShiftAdjust = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_time_shift_layout);
			mBtnTimeShiftAdd = (ImageButton) mLlTimeShiftAdjust.findViewById(R.id.ibtn_timeshift_add);
			mBtnTimeShiftCut = (ImageButton) mLlTimeShiftAdjust.findViewById(R.id.ibtn_timeshift_cut);
			mLlTimeShift = (LinearLayout) fullScreenControllerView.findViewById(R.id.ll_time_shift);
			mHsvTimeShift = (MyHorizontalScrollView) mLlTimeShift.findViewById(R.id.hs_timeshift_scrollview);
			mLlTimeShiftEpg = (LinearLayout) mLlTimeShift.findViewById(R.id.ll_timeshift_epg);
			mLlTimeShiftRuler = (LinearLayout) mLlTimeShift.findViewById(R.id.ll_time_shift_ruler);
			mSeekBarTimeShift = (SeekBar) mLlTimeShift.findViewById(R.id.sb_timeshift_progressBar);
			mTvFloatTime = (TextView) mLlTimeShift.findViewById(R.id.tv_timeshit_float_time);
			mSeekBarFull = (SeekBar) fullScreenControllerView.findViewById(R.id.sb_live);
			mSeekBarFull.setEnabled(false);
			// Collect is never offered for live video; on-demand shows it only when the video
			// allows collecting.
			mTvCollect.setVisibility(View.GONE);
		} else {
			updateCollectView(videoInfo.isHasCollected());
			mTvCollect.setVisibility(videoInfo.isCollected()?View.VISIBLE:View.GONE);
		}
		// The left column disappears when both share and collect are hidden.
		boolean isLeftGone =  mTvShare.getVisibility() == View.GONE
				&& mTvCollect.getVisibility() == View.GONE;
		mLlLeft.setVisibility(isLeftGone ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Closes the brief panel and restores the unselected brief icon; does nothing before the
	 * full-screen views have been found.
	 */
	public void hideLeft(){
		if(jianjieView!=null){
			jianjieView.setVisibility(View.GONE);
			if("e_".equals(Const.videoLanguage)){
				player_jieshao.setBackgroundResource(R.drawable.icon_jieshao_e);
			} else {
				player_jieshao.setBackgroundResource(R.drawable.icon_jieshao);
			}
		}
	}

	private MyHorizontalScrollView.OnScrollListener mOnTimeShiftScrollListener;
	/** 全屏的监听 */
	private void setFullScreenListener() {
		// Fresh listeners are built each time full screen is entered and bound to the views just
		// found; every click first calls show on the controller.
		mFullOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMediaController.show();
				int viewId = v.getId();
				if (viewId == R.id.ibtn_exit) {// 竖屏
					if (videoInfo.isPort()) {
						setPortrait();
					} else {
						setPortrait();
					}
				} else if (viewId == R.id.tv_bite_change) {// 清晰度
					popupModeView();
				} else if (viewId == R.id.ibtn_volume) {// 音量
					popupVolumeView();
				} else if (viewId == R.id.player_button_share) {
					if (mOnShareListener != null) {
						mOnShareListener.onShare(videoInfo);
					}
				} else if (viewId == R.id.player_button_collect) {
					if (mOnCollectListener != null) {
						mOnCollectListener.onCollect(videoInfo);
					}
				} else if(viewId == R.id.player_jieshao){
					if(jianjieView.isShown()){
						jianjieView.setVisibility(View.GONE);
						if("e_".equals(Const.videoLanguage)){
							player_jieshao.setBackgroundResource(R.drawable.icon_jieshao_e);
						} else {
							player_jieshao.setBackgroundResource(R.drawable.icon_jieshao);
						}
					} else {
						jianjieView.setVisibility(View.VISIBLE);
						if("e_".equals(Const.videoLanguage)){
							player_jieshao.setBackgroundResource(R.drawable.icon_jieshao_cur_e);
						} else {
							player_jieshao.setBackgroundResource(R.drawable.icon_jieshao01);
						}
					}
				}else if (viewId == R.id.ibtn_timeshift_add) {// 时移刻度更精确
					// The add button moves one step finer, 302 to 301 to 300, and stops at 300.
					switch (currentType) {
						case 300 :
							break;
						case 301 :
							createTimeShiftEPG(300);
							break;
						case 302 :
							createTimeShiftEPG(301);
							break;
					}
				} else if (viewId == R.id.ibtn_timeshift_cut) {// 时移刻度更粗略
					// The cut button moves one step coarser, 300 to 301 to 302, and stops at 302.
					switch (currentType) {
						case 300 :
							createTimeShiftEPG(301);
							break;
						case 301 :
							createTimeShiftEPG(302);
							break;
						case 302 :
							break;
					}
				} else if (viewId == R.id.tv_top_recommend) {
					showTopRightInfo(TAB_RECOM);
				} else if (viewId == R.id.tv_top_channel) {
					showTopRightInfo(TAB_CHAN);
				} else if (viewId == R.id.tv_top_program) {
					showTopRightInfo(TAB_EPG);
				} else if (viewId == R.id.tv_top_epi_select) {
					showTopRightInfo(TAB_EPI);
				} else if (viewId == R.id.tv_top_best_select) {
					showTopRightInfo(TAB_BEST);
				} 
			}
		};

		mOnTimeShiftScrollListener = new MyHorizontalScrollView.OnScrollListener() {

			@Override
			public void onScroll(int scrollX) {
				mMediaController.show();
			}
		};

		mOnTimeShiftSeekBarChangerListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A drag counts only if it ends somewhere new and not past the live edge; the HLS
				// stream is then reopened at the wall-clock time computed during the drag, and the
				// clock and bar ticks stop until onVideoPlay restarts them.
				int newProgress  = seekBar.getProgress();
				if (newProgress != dragStartProgress&&newProgress<=mTimeShiftSeekSecondaryProgress) {
					stopPlayer(false);
					isTimeShifting = true;
					llLoading.setVisibility(View.VISIBLE);
					String hlsUrl = vdnLiveInfo.getHls_url().getHls4();
					// Adds the parameter with an ampersand when the URL already has a query
					// string, else with a question mark.
					hlsUrl += hlsUrl.indexOf("?")>=0?"&":"?";
					normalPlay(hlsUrl+"begintimeback="+currentPlayTime);
					mHandler.removeMessages(UPDATE_FLOAT_TIME);
					mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			    dragStartProgress = seekBar.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					mMediaController.show();
					// Clamps the thumb to the live edge so the user cannot seek into the future.
					if(progress>=mTimeShiftSeekSecondaryProgress){
						mSeekBarTimeShift.setProgress(mTimeShiftSeekSecondaryProgress);
						mTimeShiftSeekProgress = mTimeShiftSeekSecondaryProgress;
						isProgressLarger = true;
					} else {
						mTimeShiftSeekProgress = progress;
					}
					// Progress converts back to a time: a midnight begin, dpToDate 10 and progress
					// 360 give 360*10*1000 = 3,600,000 ms, so currentPlayTime is 01:00:00.
					currentPlayTime = mTimeShiftBeginTime+mTimeShiftSeekProgress*mTimeShiftParams.dpToDate*1000;
				}
				// Also runs for changes made in code, so the floating clock follows every progress
				// update.
				setFloatTimePosition(mTimeShiftSeekProgress,DateUtil.getTimeString(currentPlayTime,"HH:mm:ss"));
			}
		};
		
		// Stops the parent scroll view from taking touches while the seek bar is pressed or
		// dragged and releases it on lift; returning false lets the seek bar still handle the
		// event.
		mOnSeekBarTouchListener = new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
			    switch (ev.getAction()) { 
	            case MotionEvent.ACTION_DOWN:
	            case MotionEvent.ACTION_MOVE: 
	                v.getParent().requestDisallowInterceptTouchEvent(true); 
	                break; 
	            case MotionEvent.ACTION_UP: 
	            	v.getParent().requestDisallowInterceptTouchEvent(false); 
	            	break;
	            default : 
	            	break;
			    } 
				return false;
			}
			
		};


		mBtnExit.setOnClickListener(mFullOnClickListener);
		mTvBite.setOnClickListener(mFullOnClickListener);
		mBtnVolume.setOnClickListener(mFullOnClickListener);
		mVsbVolume.setOnSeekBarChangeListener(mOnVerticalVolumeChangeListener);
		if(mTvCollect != null)mTvCollect.setOnClickListener(mFullOnClickListener);
		if(mTvShare != null) mTvShare.setOnClickListener(mFullOnClickListener);
		if(player_jieshao != null) player_jieshao.setOnClickListener(mFullOnClickListener);
		if (isLiveFlag) { // 如果是直播手机横屏情况下
			mHsvTimeShift.setOnScrollListener(mOnTimeShiftScrollListener);
			mSeekBarTimeShift
					.setOnSeekBarChangeListener(mOnTimeShiftSeekBarChangerListener);
			// The scroll guard is set only when time shift is on for this video.
			if(videoInfo.isTimeShift()){
				mSeekBarTimeShift.setOnTouchListener(mOnSeekBarTouchListener);
			}
			mBtnTimeShiftAdd.setOnClickListener(mFullOnClickListener);
			mBtnTimeShiftCut.setOnClickListener(mFullOnClickListener);
			mTvTopRecommend.setOnClickListener(mFullOnClickListener);
			mTvTopChannel.setOnClickListener(mFullOnClickListener);
			mTvTopEpg.setOnClickListener(mFullOnClickListener);
		} else {
			mTvTopEpiSelect.setOnClickListener(mFullOnClickListener);
			mTvTopBestSelect.setOnClickListener(mFullOnClickListener);
			mTvTopVodDetail.setOnClickListener(mFullOnClickListener);
			mTvTopRecommend.setOnClickListener(mFullOnClickListener);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){  
		super.onConfigurationChanged(newConfig); 
		LogUtil.i(TAG, "MediaPlayFragment onConfigurationChanged");
		// Relayouts only while the fragment is added and not detached, since the layout code needs
		// the activity and its views.
		if(this.isAdded() && !isDetached()){
			updateMediaController(newConfig);
		}
    }

	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);
		// All three controller layouts are inflated once here; switching later only changes which
		// one the controller shows.
		mVideoView = (KooVideoView) rootView.findViewById(R.id.cmv_surfaceView);
		llAdArea = (LinearLayout) rootView.findViewById(R.id.ll_ad_area);
		llLoading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
		pbProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_progressBar);
		mRlRootGesture = (RelativeLayout) rootView.findViewById(R.id.rl_root_gesture);
		mLlVerticalVolume = (LinearLayout) rootView.findViewById(R.id.ll_vetical_volume);
		setVolumeHeight();
		mVsbVolume = (VerticalSeekBar) rootView.findViewById(R.id.vsb_volume);
		// Maximum equals the stream's maximum volume, so progress is used as the volume index
		// unchanged.
		mVsbVolume.setMax(mMaxVolume);
		halfScreenControllerView = View.inflate(mContext, R.layout.player_control_halfscreen, null);
		liveControllerView = View.inflate(mContext, R.layout.player_control_live_fullscreen, null);
		vodControllerView = View.inflate(mContext, R.layout.player_control_vod_fullscreen, null);
	}

	/** 设置加载背景色和大小 */
	private void setLoadingLayout() {
		// After the first frame, the loading overlay becomes transparent with a wrap-content
		// spinner, so later buffering shows only a small spinner over the video.
		if(getActivity()!=null){
			llLoading.setBackgroundColor(getResources().getColor(R.color.transparent));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pbProgressBar.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			pbProgressBar.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Progress when the user started dragging; onStopTrackingTouch compares against it to ignore
	 * drags that end where they began.
	 */
	protected int dragStartProgress ;
	protected boolean isProgressLarger;
	/**
	 * Seek bar maximum, equal to mTimeShiftWidth.
	 */
	private int mTimeShiftSbMax;  //seek终点时间
	/** 设置音量布局高度 */
	private void setVolumeHeight() {
		// Height switches between the horizontal and vertical dimension by isFullScreen, so it
		// must run after isFullScreen is updated.
		if(getActivity()!=null){
			int heightFull = getResources().getDimensionPixelOffset(
					R.dimen.volume_height_horizontal);
			int heightHalf = getResources().getDimensionPixelOffset(
					R.dimen.volume_height_vertical);
			if (mVsbVolume != null) {
				ViewGroup.LayoutParams layoutParams = mVsbVolume.getLayoutParams();
				layoutParams.height = isFullScreen ? heightFull : heightHalf;
				mVsbVolume.setLayoutParams(layoutParams);
			}
		}
	}
	

	/**
	 * Creates every callback object used by the player, controller and sensor; called from
	 * onCreate before any of them is attached.
	 */
	@Override
	@SuppressLint("UseValueOf")
	protected void setListensers() {
		super.setListensers();
		// Metric provider passed to every tracker session created in initLivePlay; the frame rate
		// is always reported as 0.
		liveInfoProvider = new ILiveInfoProvider() {
			
			@Override
			public double getFramesPerSecond() {
				return 0;
			}
			
			@Override
			public double getBitrate() {
				double positionMs = mVideoView.getCurrentPosition();
				DecimalFormat df = new DecimalFormat( "#.00", DecimalFormatSymbols.getInstance(Locale.US) ); 
				// Formats with the US locale so the decimal separator is a dot and the Double
				// constructor can parse it under any device locale; for example 12345 becomes
				// "12345.00" and then 12.345.
				return new Double(df.format(positionMs))/1000;
			}
		};

		// Bridges controller playback events to the tracker, the loading view, the host listener
		// and the time-shift ticks.
		mOnVideoPlayListener = new BaseMediaController.OnVideoPlayListener() {

			@Override
			public void onVideoLoading() {
				llLoading.setVisibility(View.VISIBLE);
				livePlay.onStateChanged("buffering");
			}

			@Override
			public void onVideoPlay() {
				livePlay.onStateChanged("playing");
				long nowTime = System.currentTimeMillis();
				// Buffering time is measured from the P2P buffer success when one was recorded,
				// else from when play picked the URL.
				if(p2pBufferTime == 0){
					LogUtil.i(TAG, "视频地址缓冲时长："+(nowTime - startPlayTime));
				} else {
					LogUtil.i(TAG, "视频地址缓冲时长："+(nowTime - p2pBufferTime));
				}
				LogUtil.i(TAG, "播放总时长："+(nowTime - startTime));
				isPlaySuccess = true;
				isPlayComplete = false;
				setLoadingLayout();
				if (mOnPlayerListener != null) {
					mOnPlayerListener.onPlayStart();
				}
				// A video the user paused before it started is paused again at once; the loading
				// view stays for ad categories 500 and 502, and the controller is shown only when
				// no ad is active.
				if(isVideoPasued){
					LogUtil.i(TAG, "mVideoView.pause()");
					mVideoView.pause();
					if(mCurrentAdCategory != 500 && mCurrentAdCategory != 502)
						llLoading.setVisibility(View.GONE);
					if(mCurrentAdCategory == 0){
						mMediaController.show();
					}
				} else {
					llLoading.setVisibility(View.GONE);
					// Restarts the clock and bar ticks for live time shift in full screen; the bar
					// ticks need mTimeShiftParams, which only initTimeShift creates.
					if (isLiveFlag && isFullScreen && videoInfo.isTimeShift()) {
						smoothScrollView();
						mHandler.removeMessages(UPDATE_FLOAT_TIME);
						mHandler.sendEmptyMessage(UPDATE_FLOAT_TIME);
						if (mTimeShiftParams != null) {
							mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
							mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SEEKBAR,
									mTimeShiftParams.dpToDate * 1000);
							mHandler.removeMessages(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR);
							mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR,
									mTimeShiftParams.dpToDate * 1000);
						}
					}
				}
			}

			@Override
			public void onVideoPlayComplete() {
				// Only on-demand completion is forwarded here, and it also ends the tracker
				// session.
				if(!isLiveFlag && mOnPlayerListener != null) {
					mOnPlayerListener.onPlayComplete();
					livePlay.endPlay();
				}
			}
		};
		
		mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// Reports the end of preparing to the tracker and starts at once; a user pause is
				// reapplied later in onVideoPlay.
				livePlay.endPerparing(true,new LiveMetaInfo());
				mVideoView.start();
			}
		};
		
		mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer mp) {
				LogUtil.i(TAG, "mOnCompletionListener....mOnCompletionListener");
				// A finished live stream is treated as a dropout: with network it leaves time
				// shift and replays the current rate if the view is not playing, without network
				// it reports error 404. On-demand either shows the category 502 ad or reports
				// completion to the host.
				currentPosition = 0;
				if(isLiveFlag){
					if(!Utils.isNetConneted(mContext)){
						LogUtil.i(TAG, "MediaPlayFragment  onCompletion() net is disconnected...");
						if(Const.videoLanguage == "z_") playError(404, R.string.error_net_exception);
						else playError(404, R.string.error_net_exception_e);
					} else {
						if (isTimeShifting) {// 如果正在进行时移时退出时移模式
							ToastUtil.showToast(mContext, R.string.timeshift_renew_live,
									Toast.LENGTH_SHORT);
							isTimeShifting = false;
							createTimeShiftEPG(currentType);
						}
						if (!mVideoView.isPlaying()) {// 判断播放状态
							llLoading.setVisibility(View.VISIBLE);
							stopPlayer(false);
							play(videoInfo.getRate());
						}
					}
				} else {
					if(hasAfterAd()){
						llLoading.setVisibility(View.VISIBLE);
						isPlayComplete = true;
						stopPlayer(true);
						// Fades the video out so the post-roll ad is shown over an empty player.
						AnimController.getInstance().fadeOut(mVideoView);
						showAd(502);
					} else {
						if (mOnPlayerListener != null) {
							isPlayComplete = true;
							mOnPlayerListener.onPlayComplete();
						}
					}
				}
			}

		};

		mOnErrorListener = new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				LogUtil.i(TAG, "MediaPlayFragment onErrorListener....");
				// Every player error saves the position, marks the current rate as failed and
				// tries another rate through convertPlay.
				stopPlayer(false);
				convertPlay(currentRate);
				// A P2P-rate error with what -10000 and extra 0 clears the global P2P init flag.
				if(isLiveFlag && currentRate == 200 && what == -10000 && extra == 0){
					CBoxStaticParam.P2P_INIT_SUCCESS_STATE = false;
				}
				return true;
			}
		};
		
		mOnSurfaceListener = new IMediaPlayer.OnSurfaceListener() {

			@Override
			public void onSurfaceCreate() {
				// If a URL was chosen before the surface existed, playback starts now; live P2P
				// goes back through p2pPlay with the P2P id rather than the stored URL.
				isSufaceCreated = true;
				llLoading.setVisibility(View.VISIBLE);
				LogUtil.i(TAG, "MediaPlayFragment OnSurfaceListener finalVideoUrl = " + finalVideoUrl);
				if(!TextUtils.isEmpty(finalVideoUrl)){
					if(isLiveFlag && currentRate == 200){
						p2pPlay(p2pPlayId);
					} else {
						normalPlay(finalVideoUrl);
					}
				} 
			}

			@Override
			public void onSurfaceDestroyed() {
				// Saves the position through stopPlayer(false) so the next surface can resume
				// there.
				isSufaceCreated = false;
				if(mMediaController!=null) mMediaController.hide();
				stopPlayer(false);
			}
		};

		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				// The half-screen full-screen button requests landscape; the exit button finishes
				// the activity.
				if (viewId == R.id.ibtn_fullscreen) {// 横屏
					setLandscape();
				} else if (viewId == R.id.ibtn_exit) {// 退出
					mActivity.finish();
				} 
			}
		};

		mOnHiddenListener = new KooMediaController.OnHiddenListener() {

			@Override
			public void onHidden() {
				// Clears the tab and rate-button selection whenever the controller hides.
				currentTab = 0;
				setTopRightTextSelected(0);
				setSelected(mTvBite,false);
			}
		};

		mOnShownListener = new KooMediaController.OnShownListener() {

			@Override
			public void onShown() {
				if (isLiveFlag && isFullScreen && videoInfo.isTimeShift()) {
					AnimController.getInstance().fadeIn(mLlTimeShiftAdjust);
				}
			}
		};
		
		mOnClickPauseListener = new KooMediaController.OnClickPauseListener() {
			
			@Override
			public void onClickPause(boolean isPaused) {
				// Records the user's pause state, forwards it to the host, then shows or removes
				// the pause ad through handlePauseAd.
				isVideoPasued = isPaused;
				if(mOnPlayerListener!=null) {
					mOnPlayerListener.onPlayPauseChanged(isVideoPasued);
				}
				handlePauseAd();
			}
		};

		// Enabled only while system auto-rotate is on and the video allows portrait and auto
		// screen; see doActivityCreated and RotationObserver.
		mOrientationListener = new OrientationEventListener(mContext) {
		    @Override
		    public void onOrientationChanged(int rotation) {
		    	// Readings within 30 degrees of 0 or 180 count as portrait and 70 to 120 or 230 to
		    	// 310 as landscape; readings in the gaps, and the unknown value -1, change
		    	// nothing, so a tilt near a boundary cannot flip the screen back and forth.
		    	if (rotation >= 0 && rotation <= 30 || rotation >= 330
						|| rotation > 170 && rotation < 190) {
		    		isAutoLandToPort = true;
		    		if(isAutoPortToLand){
		    			if(currentScreen != PORT)setActivityOriention(PORT);
		    		}
				} else if (rotation >= 230 && rotation <= 310
						|| rotation >= 70 && rotation <= 120) {
					isAutoPortToLand = true;
					if(isAutoLandToPort){
						if(currentScreen != LAND)setActivityOriention(LAND);
		    		}
				}
		    }
		};
		
		 // User drags set the volume directly; touch start and end keep the controller shown.
		 mOnVerticalVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						setVolume(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mMediaController.show();
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mMediaController.show();
				}
			};
	}


	
	public void removeSelf() {
		// Removes this fragment through the manager that owns it.
		FragmentTransaction mFragTransaction = getFragTran();
		mFragTransaction.remove(this);
		mFragTransaction.commit();
	}
	
	public FragmentTransaction getFragTran() {
		FragmentTransaction mFragTransaction = null;

		// A nested fragment uses its parent's child manager, a top-level one the activity's
		// support manager.
		if (getParentFragment() == null) {
			mFragTransaction = ((FragmentActivity) mActivity).getSupportFragmentManager()
					.beginTransaction();
		} else {
			mFragTransaction = getParentFragment().getChildFragmentManager()
					.beginTransaction();
		}
		return mFragTransaction;
	}


	/** 错误提示 */
	private void playError(int errNo,int errMsgId) {
		// Does nothing once detached, since the string lookup needs an attached activity.
		if(getActivity()!=null){
			playError(errNo,getString(errMsgId));
		}
	}

	/** 错误提示，无监听时弹框并关闭页面 */
	private void playError(int errNo,String errMsg) {
		if(getActivity()!=null){
			// Any ad fragment is removed first. With a host listener the error is only forwarded;
			// without one this fragment removes itself and a dialog finishes the activity on OK.
			if(adFrag!=null) adFrag.removeSelf();
			if(mOnPlayerListener!=null){
				mOnPlayerListener.onPlayError(errNo, errMsg);
			} else {
				String titleText;
				String okText;
				if(Const.videoLanguage=="z_"){
					titleText = "提示";
					okText = "确定";
				} else {
					titleText = "Prompt";
					okText = "Ok";
				}
				removeSelf();
				// An empty message falls back to the generic error text.
				String message = TextUtils.isEmpty(errMsg)?getString(R.string.error_exception):errMsg;
				new AlertDialog.Builder(mContext).setTitle(titleText).setMessage(message)
					.setPositiveButton(okText, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mActivity.finish();
							}
						}).show();
			}
		}
	}

	

	/** 设置视频高度 */
	private void setViewHeight(View view, int height) {
		// Does nothing when the view has no layout params yet; width is always set to match
		// parent.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		}
	}

	/** 获取播放界面的高度 */
	private int getPlayViewHeight() {
		// Height is screen width divided by the aspect ratio, using 4:3 when none is set; a 1080
		// px wide screen gives 810 px at 4:3 and 607 px at 16:9.
		float ratio;
		if (videoInfo == null || videoInfo.getAspectRatio() == 0) {
			ratio = 1.33333333f;
		} else {
			ratio = videoInfo.getAspectRatio();
		}
		int width = Utils.screenWidth(mContext);
		return (int) (width / ratio);
	}

	/** 初始化时移 */
	private void initTimeShift() {
		// The params and EPG helper are created once and reused; each call rebuilds the bar at the
		// current scale and enables the seek bar.
		if (mTimeShiftParams == null) {
			mTimeShiftParams = new TimeShiftParams(mHsvTimeShift);
		}
		if (mTimeShiftEpg == null) {
			mTimeShiftEpg = new TimeShiftEPG(mContext, mLlTimeShiftEpg);
		}
		createTimeShiftEPG(currentType);
		mSeekBarTimeShift.setEnabled(true);
	}
	
	/** 创建EPG */
	private void createTimeShiftEPG(int type) {
		long nowTime = System.currentTimeMillis();
		// Keeps the chosen time only while time shifting; otherwise, and when the time is still 0,
		// the window is built around now.
		currentPlayTime = currentPlayTime==0?nowTime:isTimeShifting?currentPlayTime:nowTime;
		switch (type) {
			// The second scale starts the window at midnight of the day being watched, so the
			// thumb lands inside it.
			case 300 :// 秒
				mTimeShiftParams.setSecond();
				mTimeShiftBeginTime = DateUtil.getDayStartMilliseconds(currentPlayTime);
				break;
			// Hour and day scales start dayToCanvas - 1 days before today's midnight; with
			// dayToCanvas 3 that is two days back.
			case 301 :// 时
				mTimeShiftParams.setHour();
				mTimeShiftBeginTime = DateUtil.getDayStartMilliseconds()
						- (mTimeShiftParams.dayToCanvas - 1) * 24 * 60 * 60 * 1000;
				break;
			case 302 :// 日
				mTimeShiftParams.setDay();
				mTimeShiftBeginTime = DateUtil.getDayStartMilliseconds()
						- (mTimeShiftParams.dayToCanvas - 1) * 24 * 60 * 60 * 1000;
				break;
		}
		currentType = type;
		if(mTimeShiftEpgList!=null){
			mEpgInfos = mTimeShiftEpgList.get(DateUtil.getTimeString(mTimeShiftBeginTime)).getProgram();
		}
		// End time and pixel width both derive from secondToCanvas; with secondToCanvas 86400 and
		// dpToDate 30 the bar is 2880 px wide.
		mTimeShiftEndTime = mTimeShiftBeginTime + mTimeShiftParams.secondToCanvas * 1000;
		mTimeShiftWidth = mTimeShiftParams.secondToCanvas / mTimeShiftParams.dpToDate;
		mTimeShiftHeight = getResources().getDimensionPixelOffset(R.dimen.time_shift_seek_layout_height);
		setTimeShiftLayout();
		
		// 设置提示
		mTimeShiftSbMax = mTimeShiftWidth;
		// 始终更新次进度
		mTimeShiftSeekSecondaryProgress = (int)((nowTime-mTimeShiftBeginTime)/(mTimeShiftParams.dpToDate*1000));
		// Progress is the seconds since the window start divided by dpToDate: 09:00 with a
		// midnight start and dpToDate 30 gives 32400 / 30 = 1080. The secondary value marks now,
		// and the thumb falls back to it unless time shifting.
		mTimeShiftSeekProgress = (int)((currentPlayTime-mTimeShiftBeginTime)/(mTimeShiftParams.dpToDate*1000));
		mTimeShiftSeekProgress = mTimeShiftSeekProgress==0?mTimeShiftSeekSecondaryProgress:isTimeShifting?mTimeShiftSeekProgress:mTimeShiftSeekSecondaryProgress;
		mSeekBarTimeShift.setMax(mTimeShiftSbMax);
		mSeekBarTimeShift.setSecondaryProgress(mTimeShiftSeekSecondaryProgress);
		mSeekBarTimeShift.setProgress(mTimeShiftSeekProgress);
		setFloatTimePosition(mTimeShiftSeekProgress,
				DateUtil.getTimeString(currentPlayTime, "HH:mm:ss"));
		// Restarts the ticks only while a stream is playing; otherwise onVideoPlay starts them.
		if(isPlaySuccess){
			mHandler.removeMessages(UPDATE_FLOAT_TIME);
			mHandler.sendEmptyMessageDelayed(UPDATE_FLOAT_TIME, 1000);
			mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
			mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SEEKBAR,
					mTimeShiftParams.dpToDate * 1000);
			mHandler.removeMessages(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR);
			mHandler.sendEmptyMessageDelayed(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR,
					mTimeShiftParams.dpToDate * 1000);
		}
		// The program EPG is drawn only on the second scale and cleared on coarser ones, while the
		// ruler is redrawn for every scale.
		if (type == 300) {  //秒一个单位Epg
			createEpgView();
		} else {
			clearEpgView();
		}
		createRulerView();
		smoothScrollView();
	}

	/**
	 * Scrolls so the thumb sits mid-screen, relying on progress being a pixel offset: progress
	 * 1080 on a 1920 px screen scrolls to 120.
	 */
	private void smoothScrollView() {
		if(mHsvTimeShift!=null){
			mHsvTimeShift.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mHsvTimeShift.smoothScrollTo(
							mTimeShiftSeekProgress - Utils.screenWidth(mContext) / 2 , 0);
					isFirstSmooth = false;
				}
			}, isFirstSmooth?500:0);
		}
	}

	

	/** 设置布局 */
	private void setTimeShiftLayout() {
		// The seek bar width must match mTimeShiftWidth so each progress step is one pixel.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBarTimeShift.getLayoutParams();
		layoutParams.width = mTimeShiftWidth;
		mSeekBarTimeShift.setLayoutParams(layoutParams);
	}

	/** 设置浮动时间 */
	private void setFloatTimePosition(int leftMargin, String text) {
		// Measures the label with unspecified specs so its width is known before layout, then
		// centres it on the thumb: progress 500 and a 120 px label give a left margin of 440.
		mTvFloatTime.setText(text);
		mTvFloatTime.measure(0, 0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvFloatTime.getLayoutParams();
		layoutParams.leftMargin = leftMargin
				- mTvFloatTime.getMeasuredWidth() / 2;
		mTvFloatTime.setLayoutParams(layoutParams);
	}

	/** 创建标尺 */
	private void createRulerView() {
		// The ruler is rebuilt from scratch for every scale change.
		mLlTimeShiftRuler.removeAllViews();
		RulerView ruler = new RulerView(mContext, mTimeShiftWidth,
				mTimeShiftBeginTime, mTimeShiftParams);
		mLlTimeShiftRuler.addView(ruler);
	}

	/** 创建EPG */
	private void createEpgView() {
		mTimeShiftEpg.create(mTimeShiftEpgList, mTimeShiftParams,
				mTimeShiftBeginTime, mTimeShiftEndTime, null);
	}

	/** 取消EPG */
	private void clearEpgView() {
		mTimeShiftEpg.clear(mTimeShiftParams);
	}
	
	/** 根据码流获取播放地址 */
	private void play(int rate) {
		// An empty or missing rate list ends playback with error 400.
		if(mModeSparse == null || mModeSparse.size() == 0){
			LogUtil.i(TAG,"MediaPlayFragment  play() mModeSparse data null....");
			if(Const.videoLanguage == "z_") playError(400, R.string.error_path_null);
			else playError(400, R.string.error_path_null_e);
		}else{
			// Start of the URL-to-first-frame interval that onVideoPlay logs.
			startPlayTime = System.currentTimeMillis();
			LogUtil.i(TAG, "加载播放地址时长: "+(startPlayTime - startTime));
			if (isLiveFlag) {
				// When the requested live rate is missing, the order is 201, then 205, then 200
				// over P2P, each skipped if it is the requested rate; if none applies nothing is
				// played. Every fallback also updates videoInfo's rate, the menu check and the
				// label.
				if (mModeSparse.indexOfKey(rate) >= 0) {
					if(rate == 200){
						p2pPlay(mModeSparse.get(rate).getPlayUrl());
					} else {
						normalPlay(mModeSparse.get(rate).getPlayUrl());
					}
				} else if(rate != 201
						&& mModeSparse.indexOfKey(201) >= 0){ //标清
					videoInfo.setRate(201);
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					normalPlay(mModeSparse.get(201).getPlayUrl());
				} else if(rate != 205
						&& mModeSparse.indexOfKey(205) >= 0){  //自动
					videoInfo.setRate(205);
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					normalPlay(mModeSparse.get(205).getPlayUrl());
				} else if(rate != 200
						&& mModeSparse.indexOfKey(200) >= 0){  //流畅
					videoInfo.setRate(200);
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					p2pPlay(mModeSparse.get(200).getPlayUrl()); 
				}
			} else {
				// On-demand falls back to 201, then 202, then the highest key, since SparseArray
				// keeps keys ascending; with only 203 and 204 present and 202 requested, 204 is
				// played.
				if(mModeSparse.indexOfKey(rate) >= 0){
					normalPlay(mModeSparse.get(rate).getPlayUrl());
				} else if(rate != 201 && mModeSparse.indexOfKey(201) >= 0){
					videoInfo.setRate(201);
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					normalPlay(mModeSparse.get(201).getPlayUrl());
				} else if (rate != 202 && mModeSparse.indexOfKey(202) >= 0) {
					videoInfo.setRate(202);
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					normalPlay(mModeSparse.get(202).getPlayUrl());
				} else {
					videoInfo.setRate(mModeSparse.keyAt(mModeSparse.size()-1));
					setModeListChecked(videoInfo.getRate());
					setBiteText();
					normalPlay(mModeSparse.valueAt(mModeSparse.size()-1).getPlayUrl());
				}
			}
		}
	}

	private boolean isPlayComplete;
	
	/** 正常播放 */
	private void normalPlay(String path) {
		// Live playback checks the network first; on-demand does not. An empty path is error 400.
		if(!Utils.isNetConneted(mContext) && isLiveFlag){
			LogUtil.i(TAG,"MediaPlayFragment normalPlay() net is disconnected....");
			if(Const.videoLanguage == "z_") playError(404, R.string.error_net_exception);
			else playError(404, R.string.error_net_exception_e);
		}else if(TextUtils.isEmpty(path)){
			LogUtil.i(TAG,"MediaPlayFragment normalPlay() path is null....");
			if(Const.videoLanguage == "z_") playError(400, R.string.error_path_null);
			else playError(400, R.string.error_path_null_e);
		}else {
			finalVideoUrl = path;
			LogUtil.i(TAG, "MediaPlayFragment normalPlay() isSufaceCreated = "+isSufaceCreated+",finalVideoUrl = "+finalVideoUrl);
			// currentRate follows videoInfo's rate at this moment; the error, surface and destroy
			// callbacks read it later.
			currentRate = videoInfo.getRate();
			if(currentRate == 200){
				setTjVideoInfo("p2p播放:"+mModeSparse.get(currentRate).getPlayUrl());
			} else {
				setTjVideoInfo("cdn播放:"+mModeSparse.get(currentRate).getPlayUrl());
			}
			// Without a surface only the URL is kept for onSurfaceCreate; on-demand video seeks
			// back to a saved non-zero position.
			if(isSufaceCreated){
				mVideoView.setVideoPath(finalVideoUrl);
				if(!isLiveFlag&&currentPosition!=0) mVideoView.seekTo(currentPosition);
			}
		}
	}

	/** P2P播放 */
	private void p2pPlay(String playId) {
		// 在Play的时候接口接收错误的信息
		mP2pPlugin = CBoxP2P.getInstance(mContext);
		// On buffer success the local URL goes through normalPlay. On failure, 504 ends playback,
		// a list holding only the P2P entry reports the P2P error, and otherwise another rate is
		// tried.
		mP2pPlugin.play(playId);
		mP2pPlugin.setOnP2PBufferListener(new CBoxP2P.OnP2PBufferListener() {

			@Override
			public void p2pBufferSuccess(String p2pUrl) {
				LogUtil.i(TAG, "p2pBufferSuccess start play fast....");
				p2pBufferTime = System.currentTimeMillis();
				LogUtil.i(TAG, "p2pBuffer Time = "+(p2pBufferTime - startPlayTime));
				normalPlay(p2pUrl);
			}

			@Override
			public void p2pBufferFailed(int errNum, String errInfo) {
				LogUtil.i(TAG, "p2pBufferFailed start play slow.... errInfo = "+errInfo+",errNum = "+errNum);
				if(errNum == 504){
					LogUtil.i(TAG, "MediaPlayFragment p2pBufferFailed() live video copyright is limit errNum " +
							" 504");
					playError(504, R.string.error_invalid_copyright);
				} else {
					if(mModeSparse!=null && mModeSparse.size() ==1) {
						LogUtil.i(TAG, "MediaPlayFragment p2pBufferFailed() but only p2p play...");
						playError(errNum, errInfo);
					} else {
						convertPlay(200);
					}
				}
			}
		});
	}
	
	/** 在默认播放的情况下如果发生异常则其它码率地址尝试播放，前提是也有其它码率地址 */
	private void convertPlay(int nowExceptionRate) {
		// Re-enables the time-shift bar, which the rate menu disables on rate 200.
		if(isLiveFlag && isFullScreen && mSeekBarTimeShift!=null) mSeekBarTimeShift.setEnabled(true);
		if(mModeSparse == null){
			LogUtil.i(TAG,"MediaPlayFragment convertPlay() mModeSparse == null ....");
			if(Const.videoLanguage == "z_") playError(407, R.string.error_exception);
			else playError(407, R.string.error_exception_e);
		} else {
			// Marks the failed rate so isRateAvailable skips it later; marks last until the rate
			// list is rebuilt with new PlayMode objects.
			if(mModeSparse.get(nowExceptionRate)!=null){
				mModeSparse.get(nowExceptionRate).setPlayException(true);
			}
			if(mModeSparse.size() <= 1){
				LogUtil.i(TAG,"MediaPlayFragment convertPlay() mModeSparse.size() <= 1 ....");
				if(Const.videoLanguage == "z_") playError(407, R.string.error_exception);
				else playError(407, R.string.error_exception_e);
			} else {
				// Tries 201, 202, 205, then 200: a failure on 201 with 202 absent and 205 unmarked
				// switches to 205. When every candidate is failed or absent the result is error
				// 407.
				if(isRateAvailable(nowExceptionRate,201)) {
					videoInfo.setRate(201);
				} else if(isRateAvailable(nowExceptionRate,202)) {
					videoInfo.setRate(202);
				} else if(isRateAvailable(nowExceptionRate,205)) {
					videoInfo.setRate(205);
				} else if (isRateAvailable(nowExceptionRate, 200)) {
					videoInfo.setRate(200);
				}else {
					LogUtil.i(TAG,"MediaPlayFragment convertPlay() covert failed...");
					if(Const.videoLanguage == "z_") playError(407, R.string.error_exception);
					else playError(407, R.string.error_exception_e);
					return;
				}
				setModeListChecked(videoInfo.getRate());
				setBiteText();
				play(videoInfo.getRate());
			}
		}
	}
	 /**
	  * A rate is usable when it differs from the failed one, exists in the list and has not failed
	  * before.
	  */
	 private boolean isRateAvailable(int nowExceptionRate,int convertRate){
         return nowExceptionRate != convertRate 
				 && mModeSparse.indexOfKey(convertRate) >= 0
				 && !mModeSparse.get(convertRate).isPlayException();
	 }
	/** 停止正在播放的视频，isPlayNew为true时重置播放位置，否则记录当前播放位置 */
	private void stopPlayer(boolean isPlayNew) {
		// Pauses rather than releasing the player and stops the P2P channel; clearing
		// isPlaySuccess also ends the handler tick chains.
		isPlaySuccess = false;
		if(isPlayNew){
			currentPosition = 0;
		} else {
			currentPosition = mVideoView.getCurrentPosition();
		}
		mVideoView.pause();
		if(mP2pPlugin!=null) mP2pPlugin.stopChannel();
		
	}

	/** 得到当前清晰度描述 */
	private String getBiteText() {
		// Rates outside 200 to 205 keep the SD label.
		String modeText = getString(R.string.player_mode_sd);
		if(getActivity()!=null){
			switch (videoInfo.getRate()) {
			case 200:
				modeText = getString(R.string.player_mode_ts);
				break;
			case 201:
				modeText = getString(R.string.player_mode_sd);
				break;
			case 202:
				modeText = getString(R.string.player_mode_hd);
				break;
			case 203:
				modeText = getString(R.string.player_mode_pd);
				break;
			case 204:
				modeText = getString(R.string.player_mode_uhd);
				break;
			case 205:
				modeText = getString(R.string.player_mode_auto);
				break;
			}
		}
		return modeText;
	}

	/** 设置清晰度描述 */
	private void setBiteText() {
		if (mTvBite != null) {
			mTvBite.setText(getBiteText());
		}
	}

	/**
	 * Rate-keyed index over the same PlayMode objects as mModeList; the list drives the menu order
	 * and the sparse array drives play's lookups and fallbacks.
	 */
	private SparseArray<PlayMode> mModeSparse;
	/** 设置码流备选数据并设置当前选中码流为默认候选码流 */
	private void setVodPlayModeList(VideoInfo videoInfo) {
		if (getActivity() != null) {
			if (mModeList == null) {
				mModeList = new ArrayList<PlayMode>();
			} else {
				mModeList.clear();
			}
			if (mModeSparse == null) {
				mModeSparse = new SparseArray<PlayMode>();
			} else {
				mModeSparse.clear();
			}
			// Reads the rate from the three characters just before the last slash: a detail URL
			// ending in /202/x.mp4 gives 202. The title comes from the rate already stored on the
			// field videoInfo.
			String detailUrl = videoInfo.getDetailUrl();
			int index = detailUrl.lastIndexOf("/");
			int rate = Utils.strToInt(detailUrl.substring(index - 3, index));
			PlayMode mode = new PlayMode();
			mode.setTitle(getBiteText());
			mode.setPlayUrl(videoInfo.getDetailUrl());
			mode.setRate(rate);
			mode.setChecked(rate == videoInfo.getRate());
			mModeList.add(mode);
			mModeSparse.put(rate, mode);
		}
	}
	

	/**
	 * 设置点播模式　苹果hls播放格式
	 */
	private void setVodPlayModeList(String hlsUrl,String hlsInfo) {
		// Builds the on-demand rate list from an HLS master playlist; the lists are cleared first
		// so nothing from a previous video remains.
		if (getActivity() != null) {
			if (mModeList == null) {
				mModeList = new ArrayList<PlayMode>();
			} else {
				mModeList.clear();
			}
			if (mModeSparse == null) {
				mModeSparse = new SparseArray<PlayMode>();
			} else {
				mModeSparse.clear();
			}
			ByteArrayInputStream bais = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				bais = new ByteArrayInputStream(hlsInfo.getBytes());
				isr = new InputStreamReader(bais);
				br = new BufferedReader(isr);
				String line = br.readLine();
				boolean isChecked = false;
				while (line != null) {
					// Each BANDWIDTH line is a variant header: its second comma field is split on
					// the equals sign for bits per second, and the next line is read as the
					// variant URI and resolved against the playlist URL.
					if (line.contains("BANDWIDTH")) {
						String bandwidthField = line.split(",")[1].trim();
						int bandwidth = Utils.strToInt(bandwidthField.split("=")[1]);
						isChecked = false;
						// Thresholds in kbit/s: above 1600 is 204, 900 to 1600 is 203, 600 to 900
						// is 202, 300 to 600 is 201, 300 and below is 200; BANDWIDTH=800000 gives
						// 800 and rate 202. Only 204 keeps the first variant; other tiers list
						// every variant, and the sparse array keeps the last.
						if (bandwidth/1000 > 1600) { //4k
							if (mModeSparse.indexOfKey(204) < 0) {
								PlayMode modeUhd = new PlayMode();
								modeUhd.setTitle(getString(R.string.player_mode_uhd));
								modeUhd.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
								modeUhd.setRate(204);
								isChecked = videoInfo.getRate() == 204;
								modeUhd.setChecked(isChecked);
								mModeList.add(modeUhd);
								mModeSparse.put(204, modeUhd);
							}
						} else if (bandwidth/1000 > 900 && bandwidth/1000 <= 1600) { //1080
							PlayMode modePd = new PlayMode();
							modePd.setTitle(getString(R.string.player_mode_pd));
							modePd.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
							modePd.setRate(203);
							isChecked = videoInfo.getRate() == 203;
							modePd.setChecked(isChecked);
							mModeList.add(modePd);
							mModeSparse.put(203, modePd);
						} else if (bandwidth/1000 > 600 && bandwidth/1000 <= 900) { //720
							PlayMode modeHd = new PlayMode();
							modeHd.setTitle(getString(R.string.player_mode_hd));
							modeHd.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
							modeHd.setRate(202);
							isChecked = videoInfo.getRate() == 202;
							modeHd.setChecked(isChecked);
							mModeList.add(modeHd);
							mModeSparse.put(202, modeHd);
						} else if (bandwidth/1000 > 300 && bandwidth/1000 <= 600) { //标清
							PlayMode modeSd = new PlayMode();
							modeSd.setTitle(getString(R.string.player_mode_sd));
							modeSd.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
							modeSd.setRate(201);
							isChecked = videoInfo.getRate() == 201;
							modeSd.setChecked(isChecked);
							mModeList.add(modeSd);
							mModeSparse.put(201, modeSd);
						} else if(bandwidth/1000 <= 300){  //流畅
							PlayMode modeTs = new PlayMode();
							modeTs.setTitle(getString(R.string.player_mode_ts));
							modeTs.setPlayUrl(StringUtil.fitVodModeUrl(hlsUrl,br.readLine()));
							modeTs.setRate(200);
							isChecked = videoInfo.getRate() == 200;
							modeTs.setChecked(isChecked);
							mModeList.add(modeTs);
							mModeSparse.put(200, modeTs);
						}
					}
					line = br.readLine();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null) {
						br.close();
					}
					if (isr != null) {
						isr.close();
					}
					if (bais != null) {
						bais.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			sortModeList(mModeList);
		}
	}

	/**
	 * Sorts by rate descending, for example 204, 203, 202, 201, 200, so the highest rate heads the
	 * menu.
	 */
	private void sortModeList(List<PlayMode> modes) {
		if (modes != null && modes.size() > 0) {
			Collections.sort(modes, new Comparator<PlayMode>() {

				@Override
				public int compare(PlayMode lhs, PlayMode rhs) {
					if(lhs.getRate()>rhs.getRate()){
						return -1;
					} else if(lhs.getRate() < rhs.getRate()){
						return 1;
					} else {
						return 0;
					}
				}

			});
		}
	}
	

	/** 设置直播码流备选数据 */
	private void setLivePlayModeList(String hdUrl, String sdUrl) {
		// Builds a list from explicit HD and SD URLs, adding each only when non-empty; unlike the
		// VdnLiveInfo overload it adds no P2P entry and does not sort.
		if (getActivity() != null) {
			if (mModeList == null) {
				mModeList = new ArrayList<PlayMode>();
			} else {
				mModeList.clear();
			}
			if(mModeSparse == null) {
				mModeSparse = new SparseArray<PlayMode>();
			} else {
				mModeSparse.clear();
			}
			if (!TextUtils.isEmpty(hdUrl)) {
				PlayMode modeHd = new PlayMode();
				modeHd.setTitle(getString(R.string.player_mode_hd));
				modeHd.setPlayUrl(hdUrl);
				modeHd.setRate(202);
				modeHd.setChecked(videoInfo.getRate() == 202);
				mModeList.add(modeHd);
				mModeSparse.put(202, modeHd);
			}
			if (!TextUtils.isEmpty(sdUrl)) {
				PlayMode modeSd = new PlayMode();
				modeSd.setTitle(getString(R.string.player_mode_sd));
				modeSd.setPlayUrl(sdUrl);
				modeSd.setRate(201);
				modeSd.setChecked(videoInfo.getRate() == 201);
				mModeList.add(modeSd);
				mModeSparse.put(201, modeSd);
			}
		}
	}

	/** 设置直播码流备选数据 */
	private void setLivePlayModeList(VdnLiveInfo liveInfo) {
		if (getActivity() != null) {
			if (mModeList == null) {
				mModeList = new ArrayList<PlayMode>();
			} else {
				mModeList.clear();
			}
			// Dropping the adapter makes setModeAdapter create a new one for the rebuilt list.
			mModeAdapter = null;
			if(mModeSparse==null){
				mModeSparse = new SparseArray<PlayMode>();
			} else {
				mModeSparse.clear();
			}
			// The P2P entry, rate 200, is always present and holds the P2P id rather than a URL;
			// play routes rate 200 to p2pPlay.
			PlayMode modeTs = new PlayMode();
			modeTs.setTitle(getString(R.string.player_mode_ts));
			modeTs.setPlayUrl(p2pPlayId);
			modeTs.setCdnName("p2p播放");
			modeTs.setRate(200);
			modeTs.setChecked(videoInfo.getRate() == 200);
			mModeList.add(modeTs);
			mModeSparse.put(200, modeTs);

			// Without a policy map only P2P is offered; with one, 201 and 205 are added when their
			// HLS URLs exist and the channel policy allows them.
			if(mLivePolicy!=null){
				if (isLivePolicyOpen(channelId,201) && liveInfo.getHls_url() != null && !TextUtils.isEmpty(liveInfo.getHls_url().getHls2())) {
					PlayMode modeSd = new PlayMode();
					modeSd.setTitle(getString(R.string.player_mode_sd));
					modeSd.setPlayUrl(liveInfo.getHls_url().getHls2());
					modeSd.setCdnName(liveInfo.getHls_cdn_info().getCdn_name());
					modeSd.setRate(201);
					modeSd.setChecked(videoInfo.getRate() == 201);
					mModeList.add(modeSd);
					mModeSparse.put(201, modeSd);
				}
				if (isLivePolicyOpen(channelId,205) && liveInfo.getHls_url() != null && !TextUtils.isEmpty(liveInfo.getHls_url().getHls1())) {
					PlayMode modeAuto = new PlayMode();
					modeAuto.setTitle(getString(R.string.player_mode_auto));
					modeAuto.setPlayUrl(liveInfo.getHls_url().getHls1());
					modeAuto.setRate(205);
					modeAuto.setChecked(videoInfo.getRate() == 205);
					mModeList.add(modeAuto);
					mModeSparse.put(205, modeAuto);
				}
				sortModeList(mModeList);
			}
		}
	}
	
	/**
	 * A channel missing from the policy allows every rate; otherwise 205 needs db equal to 1, 201
	 * needs sd equal to 1, and other rates are always allowed. Callers must check that mLivePolicy
	 * is non-null.
	 */
	private boolean isLivePolicyOpen(String channelId,int rate){
		return mLivePolicy.get(channelId)==null?true:rate==205?Utils.strToInt(mLivePolicy.get(channelId).getDb())==1:rate==201?Utils.strToInt(mLivePolicy.get(channelId).getSd())==1:true;
	}
	
	/** 根据当前码率标记码率数据列表中选着项 */
	private void setModeListChecked(int currentRate) {
		// Checks exactly the entries whose rate matches; the menu adapter is refreshed only in
		// full screen, where its list view is shown.
		for (PlayMode mode : mModeList) {
			if (mode.getRate() == currentRate) {
				mode.setChecked(true);
			} else {
				mode.setChecked(false);
			}
		}
		if(isFullScreen) setModeAdapter();
	}

	/**
	 * Creates the adapter on first use and afterwards only swaps in the current list and notifies
	 * it.
	 */
	private void setModeAdapter() {
		if(mLvPlayMode!=null){
			if (mModeAdapter == null) {
				mModeAdapter = new PlayModeAdaper(mContext, mModeList,
						R.layout.player_mode_item_view);
				mLvPlayMode.setAdapter(mModeAdapter);
			} else {
				mModeAdapter.setData(mModeList);
				mModeAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 弹出模式选择栏 */
	private void popupModeView() {
		// Toggles the rate menu; it opens only when there are rates to choose from.
		if (mLlPlayMode.isShown()) {
			AnimController.getInstance().scaleOut(mLlPlayMode, 200, 0);
			setSelected(mTvBite,false);
		} else if(mModeList!=null&&mModeList.size()!=0){
			setModeAdapter();
			int[] location = new int[2];
			mTvBite.getLocationOnScreen(location);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlPlayMode
					.getLayoutParams();
			// Places the menu above the rate button: a 100 px button at x 1700 on a 1920 px screen
			// gives width 120 and right margin 1920 - 1700 - 100 - 10 = 110, with a bottom margin
			// 10 px above the bottom bar.
			layoutParams.width = mTvBite.getWidth() + 20;
			layoutParams.rightMargin = Utils
					.screenWidth(mContext)
					- location[0]
					- mTvBite.getWidth()-10;
			layoutParams.bottomMargin = mLlBottom.getHeight()+10;
			mLlPlayMode.setLayoutParams(layoutParams);
			mLlPlayMode.setVisibility(View.VISIBLE);
			AnimController.getInstance().scaleIn(mLlPlayMode, 200, 0);
			setSelected(mTvBite,true);

			mLvPlayMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AnimController.getInstance().scaleOut(mLlPlayMode, 200, 0);
					setSelected(mTvBite,false);
					PlayMode playMode = mModeList.get(position);
					// Choosing the rate already checked only closes the menu.
					if(!playMode.isChecked()){
						if(mMediaController!=null) mMediaController.clear();
						// Keeps the position, so on-demand video resumes at the same point on the
						// new rate.
						stopPlayer(false);
						
						videoInfo.setRate(playMode.getRate());
							llLoading.setVisibility(View.VISIBLE);

							mTvBite.setText(playMode.getTitle());
							setModeListChecked(playMode.getRate());

							if (isLiveFlag&&isTimeShifting) {// 如果正在进行时移时退出时移模式
								ToastUtil.showToast(mContext,
										R.string.timeshift_renew_live,
										Toast.LENGTH_SHORT);
								isTimeShifting = false;
								createTimeShiftEPG(currentType);
							}
						// On live video the time-shift bar is disabled while the P2P rate is
						// selected.
						if(isLiveFlag) mSeekBarTimeShift.setEnabled(videoInfo.getRate()!=200);
							play(playMode.getRate());
					}
				}
			});

		}
	}

	/** 弹出音量控制器 */
	private void popupVolumeView() {
		// Reads the system volume each time it opens so the bar shows changes made elsewhere.
		if (mLlVerticalVolume.isShown()) {
			AnimController.getInstance().scaleOut(mLlVerticalVolume, 200, 0);
		} else {
			mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVsbVolume.setProgress(mCurrentVolume);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlVerticalVolume
					.getLayoutParams();
			layoutParams.bottomMargin = mLlBottom.getHeight() + 10;
			mLlVerticalVolume.setLayoutParams(layoutParams);
			mLlVerticalVolume.setVisibility(View.VISIBLE);
			AnimController.getInstance().scaleIn(mLlVerticalVolume, 200, 0);
		}
	}

	/**
	 * 设置音量
	 * 
	 * @param progress
	 */
	public void setVolume(int progress) {
		// FLAG_SHOW_UI also shows the system volume panel; the bar and the cached volume follow
		// the new value.
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					AudioManager.FLAG_SHOW_UI);
			if (mVsbVolume != null) {
				mVsbVolume.setProgress(progress);
			}
			mCurrentVolume = progress;
		}
	}

	/** 实现键盘对音量的控制 */
	public void onKeyDownVolume(int keyCode, KeyEvent event) {
		// Clamps between 0 and mMaxVolume: volume-down at 0 sets 0 again and volume-up at maximum
		// keeps the maximum; other key codes are ignored.
		mCurrentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mCurrentVolume >= 1) {
				mCurrentVolume--;
			}
			setVolume(mCurrentVolume);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mCurrentVolume < mMaxVolume) {
				mCurrentVolume++;
			}
			setVolume(mCurrentVolume);
		}
	}

	/** 是否是竖屏 */
	public boolean isPortraitScreen() {
		// Reports portrait when detached, which makes onCreate start in half screen.
		if(getActivity()!=null){
			return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		} else {
			return true;
		}
	}

	/** 设置竖屏 */
	public void setPortrait() {
		// Clearing the flag means a portrait reading must be seen before a landscape reading can
		// rotate the screen automatically.
		setActivityOriention(PORT); // 竖屏
		isAutoLandToPort = false;
	}

	/** 设置横屏 */
	public void setLandscape() {
		// Clearing the flag means a landscape reading must be seen before a portrait reading can
		// rotate back automatically.
		setActivityOriention(LAND); // 横屏
		isAutoPortToLand = false;
	}

	/** 设置屏幕方向 */
	public void setActivityOriention(int orientation) {
		// Updates isFullScreen at once, ahead of onConfigurationChanged; the activity is asked
		// only when its requested orientation differs.
		currentScreen = orientation;
		isFullScreen = orientation == LAND;
			if (mActivity.getRequestedOrientation() != orientation) {
				mActivity.setRequestedOrientation(orientation);
			}
	}

	/**
	 * Re-evaluates the sensor listener each time the system auto-rotate setting changes, with the
	 * same conditions as doActivityCreated; callbacks arrive through the handler created in
	 * onCreate.
	 */
	class RotationObserver extends ContentObserver{
		ContentResolver mResolver;  

	    public RotationObserver(Handler handler) {
	        super(handler);  
	        mResolver = mContext.getContentResolver();  
	    }  

	    @Override
	    public void onChange(boolean selfChange) {
	    	super.onChange(selfChange);
	        if(getRotationStatus() == 1 && videoInfo.isPort() && videoInfo.isAutoScreen()){
	        	mOrientationListener.enable();
	        } else {
	           mOrientationListener.disable();
	        }
	    }  

	    public void startObserver() {  
	        mResolver.registerContentObserver(Settings.System  
	                .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);  
	    }  

	    public void stopObserver() {  
	        mResolver.unregisterContentObserver(this);  
	    }  
	}

	/**
	 * Returns 0 when the setting cannot be read, which keeps the sensor listener off.
	 */
	private int getRotationStatus(){
		int status = 0;
		try {
			status = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Acts only after playback has started. A playing video detaches the pause ad and clears the
	 * controller's ad state; a paused one reattaches a detached ad or shows a new one with
	 * category 501, unless the last pause ad failed, in which case the reference is dropped.
	 */
	private void handlePauseAd() {
		if(isPlaySuccess){
			if(mVideoView.isPlaying()){
				mMediaController.setAdPlaying(false);
				if(adFrag!=null && adFrag.isAdded()){
					adFrag.dettachSelf();
				}
			} else {
				if(isAdPausePhotoError){
					adFrag = null;
				}else{
					if(adFrag!= null && adFrag.isDetached()){
						adFrag.attachSelf();
					} else {
						showAd(501);
					}
				}
			}
		}
	}
	
	/** 是否有后贴片，回放视频播放结束之后 */
	private boolean hasAfterAd() {
		// Any ad info whose mode is not ad_mode_over counts as having an ad to show after
		// on-demand playback.
		if(videoInfo.getAdInfo()!=null && !"ad_mode_over".equals(videoInfo.getAdInfo().getAdMode())){
			return true;
		} else {
			return false;
		}
	}
	
	/** 判断是否超过广告下发的时间段 */
	private boolean isAdOver() {
		// No ad info means the ad period is not over.
		return videoInfo.getAdInfo() == null?false:"ad_mode_over".equals(videoInfo.getAdInfo().getAdMode());
	}

	private void showAd(int category) {
		AdInfo adInfo = videoInfo.getAdInfo();
		// No ad info marks the pause ad as failed, so later pauses skip it.
		if (adInfo == null) {
			isAdPausePhotoError = true;
		} else { 
			// Live ads target the P2P id once the ad mode is over and the channel id otherwise.
			if(isLiveFlag){
				if (isAdOver()) {
					adInfo.setChannel(p2pPlayId);
				} else {
					adInfo.setChannel(channelId);
				}
				adInfo.setFlag(videoInfo.getFlag());
				adInfo.setCategory(category);
				adInfo.setRandom(Utils.generateRandom()+"");
			} else {
				adInfo.setFlag(videoInfo.getFlag());
				adInfo.setCategory(category);
				adInfo.setRandom(Utils.generateRandom()+"");
			}
			llAdArea.setVisibility(View.VISIBLE);
			// Category 501 marks the video paused and records the category; every other category
			// puts the controller in ad mode.
			if(category!=501){
				mMediaController.setAdPlaying(true);
			} else {
				isVideoPasued = true;
				mCurrentAdCategory = category;
			}
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// Each call creates a new AdFragment and replaces adFrag, added under AD_TAG in
			// ll_ad_area.
			adFrag = AdFragment.newInstance(adInfo);
			if (!adFrag.isAdded()) {
				ft.add(R.id.ll_ad_area, adFrag, AD_TAG);
			}
			ft.commit();
			// The listener is set right after commit, which only schedules the transaction, so it
			// is in place before the fragment starts.
			adFrag.setOnAdListener(new AdFragment.OnAdListener() {
				
				@Override
				public void onAdStartPlay(int adCategory) {
					llLoading.setVisibility(View.GONE);
					llAdArea.setVisibility(View.VISIBLE);
					mCurrentAdCategory = adCategory;
					mMediaController.setAdPlaying(true);
				}
				
				@Override
				public void onAdSectionCompletion() {
					llLoading.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAdCompletion() {
					LogUtil.i(TAG, " adFrag setOnAdCompletonListener");
					LogUtil.i(TAG, "adFrag playSuccess = "+isPlaySuccess);
					// Handled only while the controller is in ad mode. A playing video resumes
					// unless the pause ad had failed; otherwise the loading view stays, and a
					// finished on-demand video reports completion after its post-roll.
					if(mMediaController.isAdPlaying()){
						mCurrentAdCategory = 0;
						llAdArea.setVisibility(View.GONE);
						mVideoView.setVisibility(View.VISIBLE);
						mMediaController.setAdPlaying(false);
						if(isPlaySuccess){
							if(isAdPausePhotoError){  // 暂停贴片未打开，视频仍处于暂停状态下
							} else {
								llLoading.setVisibility(View.GONE);
								mVideoView.start();
								isVideoPasued = false;
								if (isLiveFlag && isFullScreen && videoInfo.isTimeShift()) {
									initTimeShift();
								}
								mMediaController.show();
							}
						} else {
							llLoading.setVisibility(View.VISIBLE);
							if (isPlayComplete) {
								stopPlayer(true);
								if (mOnPlayerListener != null) {
									mOnPlayerListener.onPlayComplete();
								}
							}
						}
					}
				}

				@Override
				public void onAdPhotoClose() {
					// Closing an image ad clears the ad state and brings the controller back.
					mCurrentAdCategory = 0;
					mMediaController.setAdPlaying(false);
					mMediaController.show();
				}

				@Override
				public void onAdPhotoLoadSuccess(Bitmap bitmap) {
					if(mMediaController != null) mMediaController.hide();
				}

				@Override
				public void onAdError(int adCategory,String strMsg) {
					// Only a failed 501 ad sets the pause-ad error flag; any failure clears the
					// current category.
					isAdPausePhotoError = adCategory == 501;
					mCurrentAdCategory = 0;
				}
			});
		}
	}

	/**
	 * Fragments for the right-side tabs keyed by TAB_ constant, registered by addRightInfo and
	 * attached lazily by addNextFrag.
	 */
	private SparseArray<Fragment> mRightFrags;
	private View.OnClickListener mOnClickListener;
	private KooMediaController.OnHiddenListener mOnHiddenListener;
	private KooMediaController.OnShownListener mOnShownListener;
	private KooMediaController.OnClickPauseListener mOnClickPauseListener;
	private View.OnClickListener mFullOnClickListener;

	/**
	 * Timestamps for the logged intervals: P2P buffer success, fragment start in
	 * onActivityCreated, and URL selection in play.
	 */
	protected long p2pBufferTime;
	private long startTime;
	private long startPlayTime;
	private View.OnTouchListener mOnSeekBarTouchListener;
	private SeekBar.OnSeekBarChangeListener mOnTimeShiftSeekBarChangerListener;
	private SeekBar.OnSeekBarChangeListener mOnVerticalVolumeChangeListener;
	
	/**
	 * Registers or replaces a tab's fragment and reveals its button if the full-screen views exist
	 * yet; null fragments are ignored, and TAB_DET reveals no button here.
	 */
	public void addRightInfo(int tab,Fragment fragment) {
			if (fragment != null) {
				if(mRightFrags==null){
					mRightFrags = new SparseArray<Fragment>();
				}
				if(mRightFrags.indexOfKey(tab)>=0){
					mRightFrags.remove(tab);
				}
				mRightFrags.put(tab, fragment);
				switch (tab) {
				case TAB_RECOM:
					if (mTvTopRecommend != null) {
						mTvTopRecommend.setVisibility(View.VISIBLE);
					}
					break;
				case TAB_CHAN:
					if (mTvTopChannel != null) {
						mTvTopChannel.setVisibility(View.VISIBLE);
					}
					break;
				case TAB_EPG:
					if (mTvTopEpg != null) {
						mTvTopEpg.setVisibility(View.VISIBLE);
					}
					break;
				case TAB_EPI:
					if (mTvTopEpiSelect != null) {
						mTvTopEpiSelect.setVisibility(View.VISIBLE);
					}
					break;
				case TAB_BEST:
					if (mTvTopBestSelect != null) {
						mTvTopBestSelect.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
	}
	
	/**
	 * With no registered fragments the buttons keep their layout defaults; otherwise each button
	 * is shown exactly when its tab has a fragment.
	 */
	private void setTopRightButtonVisibility() {
		if(mRightFrags==null||mRightFrags.size()==0) return;
		if(mRightFrags.indexOfKey(TAB_RECOM)>=0&&mTvTopRecommend!=null){
			mTvTopRecommend.setVisibility(View.VISIBLE);
		} else if(mTvTopRecommend!=null){
			mTvTopRecommend.setVisibility(View.GONE);
		}
		if(mRightFrags.indexOfKey(TAB_CHAN)>=0&&mTvTopChannel!=null){
			mTvTopChannel.setVisibility(View.VISIBLE);
		} else if(mTvTopChannel!=null){
			mTvTopChannel.setVisibility(View.GONE);
		}
		if(mRightFrags.indexOfKey(TAB_EPG)>=0&&mTvTopEpg!=null){
			mTvTopEpg.setVisibility(View.VISIBLE);
		} else if(mTvTopEpg!=null){
			mTvTopEpg.setVisibility(View.GONE);
		}
		if(mRightFrags.indexOfKey(TAB_EPI)>=0&&mTvTopEpiSelect!=null){
			mTvTopEpiSelect.setVisibility(View.VISIBLE);
		} else if(mTvTopEpiSelect!=null){
			mTvTopEpiSelect.setVisibility(View.GONE);
		}
		if(mRightFrags.indexOfKey(TAB_BEST)>=0&&mTvTopBestSelect!=null){
			mTvTopBestSelect.setVisibility(View.VISIBLE);
		} else if(mTvTopBestSelect!=null){
			mTvTopBestSelect.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clicking the open tab slides the panel out and hides its fragment. Another tab slides the
	 * panel in; at animation start the previous fragment is detached, or re-shown when it is the
	 * same tab, and at the end the new one is attached or added.
	 */
	private void showTopRightInfo(final int nowTab) {
		if (currentTab == nowTab) {
			setTopRightTextSelected(0);
			AnimController.getInstance().slideRightOut(mLlRight, 350, 0);
			hidePreFrag();
			currentTab = 0;
		} else {
			setTopRightTextSelected(nowTab);
			currentTab = nowTab;
			AnimController.getInstance().slideRightIn(mLlRight, 350, 0,
					new AnimController.AnimCallback() {

						@Override
						public void onAnimationStart() {
							if(nowTab!=currentTabData) {
								detachPreFrag();
							} else {
								showNowFrag(nowTab);
							}
						}

						@Override
						public void onAnimationEnd() {
							addNextFrag(nowTab);
						}
					});
		}
	}

	
	/**
	 * Detaches the currentTabData fragment found by its tag; for TAB_NULL there is no tag and the
	 * commit is empty.
	 */
	private void detachPreFrag() {
		String currentTag = getTag(currentTabData);
		FragmentManager fragMgr = getChildFragmentManager();
		FragmentTransaction fragTran = fragMgr.beginTransaction();
		if(currentTag!=null) fragTran.detach(fragMgr.findFragmentByTag(currentTag));
		fragTran.commit();
	}
	
	/**
	 * Hides rather than detaches, so reopening the same tab only has to show it again.
	 */
	private void hidePreFrag() {
		String currentTag = getTag(currentTabData);
		FragmentManager fragMgr = getChildFragmentManager();
		FragmentTransaction fragTran = fragMgr.beginTransaction();
		if(currentTag!=null) fragTran.hide(fragMgr.findFragmentByTag(currentTag));
		fragTran.commit();
	}
	
	private void showNowFrag(int nowTab) {
		String currentTag = getTag(nowTab);
		FragmentManager fragMgr = getChildFragmentManager();
		FragmentTransaction fragTran = fragMgr.beginTransaction();
		if(currentTag!=null) fragTran.show(fragMgr.findFragmentByTag(currentTag));
		fragTran.commit();
	}

	/**
	 * Skipped when the tab is already loaded. A detached fragment is reattached, one never added
	 * goes into ll_right under its tag, and currentTabData is updated before the commit.
	 */
	private void addNextFrag(int nowTab) {
		if(currentTabData!=nowTab){
			String nowTag = getTag(nowTab);
			FragmentManager fragMgr = getChildFragmentManager();
			FragmentTransaction fragTran = fragMgr.beginTransaction();
			if(mRightFrags.get(nowTab).isDetached()){
				fragTran.attach(mRightFrags.get(nowTab));
			} else {
				if(mRightFrags!=null 
						&& mRightFrags.get(nowTab)!=null
						&& !mRightFrags.get(nowTab).isAdded()){
					fragTran.add(R.id.ll_right,mRightFrags.get(nowTab), nowTag);
				}
			}
			currentTabData = nowTab;
			fragTran.commit();
		}
	}
	
	/**
	 * Resets the saved position and the tab state and detaches whichever tab fragment was loaded,
	 * so the next video starts with the right panel empty.
	 */
	private void initDefault() {
		currentPosition = 0;
		currentTab = 0;
		if (getActivity() != null && currentTabData!=0) {
			String currentTag = getTag(currentTabData);
			FragmentManager fragMgr = getChildFragmentManager();
			FragmentTransaction fragTran = fragMgr.beginTransaction();
			if(currentTag!=null) fragTran.detach(fragMgr.findFragmentByTag(currentTag));
			fragTran.commit();
			currentTabData = 0;
		}
	}

	/**
	 * Tags under which tab fragments live in the child manager; TAB_NULL and unknown tabs give
	 * null, which callers skip.
	 */
	private String getTag(int tab) {
		String tag = null;
		switch (tab) {
			case TAB_NULL :
				break;
			case TAB_RECOM :
				tag = "recommend";
				break;
			case TAB_CHAN :
				tag = "channel";
				break;
			case TAB_EPG :
				tag = "epg";
				break;
			case TAB_EPI :
				tag = "epiSelect";
				break;
			case TAB_BEST :
				tag = "bestSelect";
				break;
			case TAB_DET :
				tag = "detail";
				break;
		}
		return tag;
	}
	
	private void setSelected(TextView view,boolean selected) {
		if(view!=null) view.setSelected(selected);
	}

	/**
	 * Live mode has recommend, channel and EPG buttons; on-demand has recommend, episode, best and
	 * detail. A tab outside the current mode's set leaves the selection unchanged.
	 */
	private void setTopRightTextSelected(int nowTab) {
		if(isLiveFlag){
			switch (nowTab) {
				case TAB_NULL :
					setSelected(mTvTopRecommend,false);
					setSelected(mTvTopChannel,false);
					setSelected(mTvTopEpg,false);
					break;
				case TAB_RECOM :
					setSelected(mTvTopRecommend,true);
					setSelected(mTvTopChannel,false);
					setSelected(mTvTopEpg,false);
					break;
				case TAB_CHAN :
					setSelected(mTvTopRecommend,false);
					setSelected(mTvTopChannel,true);
					setSelected(mTvTopEpg,false);
					break;
				case TAB_EPG :
					setSelected(mTvTopRecommend,false);
					setSelected(mTvTopChannel,false);
					setSelected(mTvTopEpg,true);
					break;
			}
		} else {
			switch (nowTab) {
				case TAB_NULL :
					setSelected(mTvTopRecommend,false);
					setSelected(mTvTopEpiSelect,false);
					setSelected(mTvTopBestSelect,false);
					setSelected(mTvTopVodDetail,false);
					break;
				case TAB_RECOM :
					setSelected(mTvTopRecommend,true);
					setSelected(mTvTopEpiSelect,false);
					setSelected(mTvTopBestSelect,false);
					setSelected(mTvTopVodDetail,false);
					break;
				case TAB_EPI :
					setSelected(mTvTopRecommend,false);
					setSelected(mTvTopEpiSelect,true);
					setSelected(mTvTopBestSelect,false);
					setSelected(mTvTopVodDetail,false);
					break;
				case TAB_BEST :
					setSelected(mTvTopRecommend,false);
					setSelected(mTvTopEpiSelect,false);
					setSelected(mTvTopBestSelect,true);
					setSelected(mTvTopVodDetail,false);
					break;
				case TAB_DET :
					setSelected(mTvTopRecommend,false);
					setSelected(mTvTopEpiSelect,false);
					setSelected(mTvTopBestSelect,false);
					setSelected(mTvTopVodDetail,true);
					break;
			}
		}
		
	}

	

	private OnBriefListener mOnBriefListener;  //简介
	private IMediaPlayer.OnSurfaceListener mOnSurfaceListener;
	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private BaseMediaController.OnVideoPlayListener mOnVideoPlayListener;
    
    
	public void setOnShareListener(OnShareListener l){
		mOnShareListener = l;
	}
	
	public void setOnCollectListener(OnCollectListener l){
		mOnCollectListener = l;
	}
	
	public void setOnBriefListener(OnBriefListener l){
		mOnBriefListener = l;
	}
	
	public void setOnPlayerListener(OnPlayerListener l){
		mOnPlayerListener = l;
	}

	public KooVideoView getVideoView() {
		return mVideoView;
	}
	
	public KooMediaController getMediaController(){
		return mMediaController;
	}
	
	public TextView getCollectView(){
		return mTvCollect;
	}
	
	/**
	 * Stores the state on videoInfo even before the button exists, so
	 * findFullScreenControllerViews shows it later; does nothing while detached.
	 */
	public void updateCollectView(boolean isCollected){
		if(getActivity()!=null){
			videoInfo.setHasCollected(isCollected);
			if (mTvCollect != null) {
				Drawable drawableFavOn= getResources().getDrawable(R.drawable.player_fav_on);
				Drawable drawableFavOff= getResources().getDrawable(R.drawable.player_fav_off);
				mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, isCollected?drawableFavOn:drawableFavOff, null, null);
				mTvCollect.setText(isCollected?R.string.player_fav_on:R.string.player_fav_off);
			}
		}
	}
	
	public boolean isVideoPaused(){
		return isVideoPasued;
	}

	/**
	 * Host callbacks; when set, onPlayError replaces the built-in dialog in playError.
	 */
	public interface OnPlayerListener{
		void onPlayStart();
		void onPlayPauseChanged(boolean isPause);
		void onPlayComplete();
	    void onPlayError(int errNo,String errMsg);
	}
	
	/** 来电监听 */
	private void listeningPhoneState() {
		// Pauses on ringing or an active call and resumes on idle only if the user had not paused.
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_IDLE) {// 挂断
					if (mVideoView != null && !isVideoPasued) {
						mVideoView.start();
					}
				} else if (mVideoView != null) {// 响铃或通话中
					mVideoView.pause();
				}
			}
		};
		// Removed with LISTEN_NONE in onDestroyView.
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/** 取消监听话筒状态 */
	private void cancelPhoneStateListen() {
		if(mPhoneStateListener != null) mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_NONE);
	}
	
	public interface OnBriefListener{
		
		void onBrief(VideoInfo videoInfo);
	}

	/** 监听接口 */
	public interface OnShareListener {

		void onShare(VideoInfo videoInfo);
	}
	
	public interface OnCollectListener {

		void onCollect(VideoInfo videoInfo);
	}

	/**
	 * Shows the dialog while P2P initialisation reports progress, only for videos that ask for it,
	 * and cancels it on success or failure.
	 */
	private void setP2pInitListener() {
		mP2pInitPlugin = CBoxP2P.getInstance(mContext);
		mP2pInitPlugin.setOnP2PInitListener(new CBoxP2P.OnP2PInitListener() {

			@Override
			public void p2pInitUpdate(String msgInfo) {
				if(videoInfo.isP2pProgress()){
					LogUtil.i(TAG, "displayInfo = " + msgInfo);
					LogUtil.i(TAG, "Utils.filterNum(msgInfo) = "
							+ Utils.filterNum(msgInfo));
					// Progress never goes down: readings of 40 then 35 still show 40.
					mP2pInitProgress = Utils.filterNum(msgInfo)>mP2pInitProgress?Utils.filterNum(msgInfo):mP2pInitProgress;
					if (msgInfo != null && !"".equals(msgInfo)) {
						if (!mDialog.isShowing()) {
							mDialog.show();
							mDialog.setCancelable(false);
						} else {
							mDialog.setMessage("p2p正在初始化中("+mP2pInitProgress+"%)");
						}
					}
				}
			}

			@Override
			public void p2pInitSuccess() {
				LogUtil.i(TAG, "p2pInitSuccess... ");
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
				}
			}

			@Override
			public void p2pInitFailed() {
				LogUtil.i(TAG, "p2pInitFailed... ");
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
				}
			}
		});
	}

	/**
	 * Highest P2P init percentage seen so far.
	 */
	public int mP2pInitProgress;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reattaches the tracker session, marks it visible and restarts playback unless the user
		// paused.
		mVideoView.setLivePlay(livePlay);
		if(livePlay!=null){
			livePlay.setVisibility(true);
		}
		if(mVideoView!=null&&!isVideoPasued){
			mVideoView.start();
		}
	}

	@Override
	public void onPause() {
		// Pauses and saves the position so normalPlay can seek back for on-demand video.
		super.onPause();
		if(livePlay!=null){
			livePlay.setVisibility(false);
		}
		if(mVideoView!=null){
			mVideoView.pause();
			currentPosition = mVideoView.getCurrentPosition();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		// Stops buffering and playback, cancels every handler tick and the phone listener, then
		// drops view references.
		super.onDestroyView();
		currentTab = 0;
		currentTabData = 0;
		isPlaySuccess = false;
		if(mP2pPlugin!=null) mP2pPlugin.stopBuffering();
		// For live P2P the URL is cleared, so onSurfaceCreate finds nothing to replay.
		if(isLiveFlag && currentRate == 200){
			finalVideoUrl = null;
		}
		mHandler.removeMessages(UPDATE_FLOAT_TIME);
		mHandler.removeMessages(UPDATE_TIMESHIFT_SEEKBAR);
		mHandler.removeMessages(UPDATE_TIMESHIFT_SECONDARY_SEEKBAR);
		if(mMediaController != null) mMediaController.hide();
		if(mVideoView != null) mVideoView.stopPlayback();
		if(mOrientationListener != null)mOrientationListener.disable();
		cancelPhoneStateListen();
		setViewsNull();
	}
	
	/**
	 * Drops references into the destroyed hierarchy; findViews inflates the controller layouts
	 * again. mVideoView is kept because onDestroy still clears its listeners.
	 */
	private void setViewsNull() {
		llLoading = null;
		mRlRootGesture = null;
		mLlVerticalVolume = null;
		llAdArea = null;
		btnFullScreen = null;
		mBtnExit = null;
		halfScreenControllerView = null;
		llTimeDisplay = null;
		seekbarHalf = null;
		mTvShare = null;
		mTvCollect = null;
		mLlLeft = null;
		mTvTopRecommend = null;
		mTvTopChannel = null;
		mTvTopEpg = null;
		mTvTopEpiSelect = null;
		mTvTopBestSelect = null;
		mTvTopVodDetail = null;
		mLvRight = null;
		mLlRight = null;
		mTvBite = null;
		mLvPlayMode = null;
		mLlPlayMode = null;
		mBtnVolume = null;
		mVsbVolume = null;
		mLlBottomRight = null;
		mTvFloatTime = null;
		mLlTimeShiftAdjust = null;
		mBtnTimeShiftAdd = null;
		mBtnTimeShiftCut = null;
		mLlTimeShift = null;
		mHsvTimeShift = null;
		mLlTimeShiftEpg = null;
		mLlTimeShiftRuler = null;
		mSeekBarTimeShift = null;
		mSeekBarFull = null;
		mLlBottom = null;
		liveControllerView = null;
		vodControllerView = null;
		fullScreenControllerView = null;
		rootView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the rotation observer, dismisses the dialog and detaches every listener from
		// the video view and controller, then empties the cached policy, tab and rate collections.
		mRotationObserver.stopObserver();
		if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
		mOrientationListener = null;
		mRotationObserver = null;
		mOnPreparedListener = null;
        mVideoView.setOnPreparedListener(null);
        mOnCompletionListener = null;
        mVideoView.setOnCompletionListener(null);
        mOnErrorListener = null;
        mVideoView.setOnErrorListener(null);
        mOnSurfaceListener = null;
        mVideoView.setOnSurfaceListener(null);
        mOnVideoPlayListener = null;
        if(mMediaController != null) mMediaController.setOnVideoPlayListener(null);
        mOnHiddenListener = null;
        if(mMediaController != null) mMediaController.setOnHiddenListener(null);
        mOnShownListener = null;
        if(mMediaController != null) mMediaController.setOnShownListener(null);
        mOnClickPauseListener = null;
        if(mMediaController != null) mMediaController.setOnClickPauseListener(null);
        mMediaController = null;
        mVideoView.setMediaController(null);
        if(mP2pPlugin!=null) mP2pPlugin.stopChannel();
        if(mLivePolicy!=null){
        	mLivePolicy.clear();
        	mLivePolicy = null;
        }
        if(mRightFrags!=null){
        	mRightFrags.clear();
        	mRightFrags = null;
        }
        if(mModeList!=null){
        	mModeList.clear();
        	mModeList = null;
        }
        if(mModeSparse!=null){
        	mModeSparse.clear();
        	mModeSparse = null;
        }
	}
	
	@Override 
	public void onDetach() { 
	    // Clears the support Fragment's private mChildFragmentManager field through reflection; if
	    // the field is missing or inaccessible the failure is rethrown as a RuntimeException.
	    super.onDetach(); 
	    try { 
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager"); 
	        childFragmentManager.setAccessible(true); 
	        childFragmentManager.set(this, null); 
	    } catch (NoSuchFieldException e) { 
	        throw new RuntimeException(e); 
	    } catch (IllegalAccessException e) { 
	        throw new RuntimeException(e); 
	    }
	}
}
