/*
 * Drives a KooVideoView's on-screen controls and touch gestures. setControllerView swaps in a
 * layout, rebinds the button, seek bar and labels, and reparents the layout under the gesture
 * layer or the player's parent. show starts a progress refresh once a second on the main looper
 * and schedules hide after five seconds; hide cancels both and notifies the host. The first scroll
 * of a gesture decides whether the drag sets music volume or, for on-demand video, a seek target
 * that is applied on release. mShowing, mDragging, mAdPlaying and mLiveFlag gate all of this.
 */
package cn.ixtato.player.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixtato.player.R;

import cntv.player.media.widget.BaseMediaController;
import cntv.player.media.widget.KooVideoView;

import java.util.Locale;

/**
 * 播放控制器。控制器布局由 setControllerView 切换（半屏、直播全屏、点播全屏），并放进
 * 手势层（setGestureView 的 ViewGroup，没有时放进播放 View 的父布局），因此总在 Fragment
 * 自己的 View 树中。显示后定时自动隐藏；隐藏时向构造时传入的 Handler 发送 what=4（隐藏简介）。
 * 手势：单击显示/隐藏，竖向滑动调音量，点播横向滑动快进快退。
 */
public class KooMediaController extends BaseMediaController {
	/** 发给宿主 Handler：隐藏简介 */
	private static final int HIDE_JIESHAO = 4;
	private static final int DEFAULT_TIMEOUT = 5000;
	/**
	 * Seek bar range, with progress = position * 1000 / duration; 30000 ms of 120000 ms shows 250.
	 */
	private static final int PROGRESS_MAX = 1000;
	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_VOLUME = 1;
	private static final int SCROLL_SEEK = 2;

	/**
	 * The host's handler, which only receives what=4 on hide and may be null; mHandler runs this
	 * class's own timers.
	 */
	private final Handler mOwnerHandler;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final AudioManager mAudioManager;
	private GestureDetector mGestureDetector;

	private View mControllerView;
	private View mGestureView;
	private View mVolumeView;
	private ImageView mBtnPlayPause;
	private SeekBar mSeekBar;
	private TextView mTvCurrentTime;
	private TextView mTvTotalTime;
	private TextView mTvVideoName;

	private String mFileName;
	private boolean mShowing;
	private boolean mLiveFlag;
	private boolean mAdPlaying;
	private boolean mDragging;
	/**
	 * How the current drag was claimed; it is set on the first scroll after a down and reset on
	 * up, cancel or the next down.
	 */
	private int mScrollMode;
	private int mStartVolume;
	private long mStartPosition;
	/**
	 * Seek position worked out during a horizontal drag; it is applied only by the touch listener
	 * on release.
	 */
	private long mSeekTarget;

	private OnHiddenListener mOnHiddenListener;
	private OnShownListener mOnShownListener;
	private OnClickPauseListener mOnClickPauseListener;

	public KooMediaController(Context context, Handler handler) {
		super(context);
		mOwnerHandler = handler;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** 切换控制器布局 */
	public void setControllerView(View view) {
		// The old layout is detached, so only one controller layout sits in the container at a
		// time.
		if (mControllerView != null && mControllerView != view) {
			removeFromParent(mControllerView);
		}
		mControllerView = view;
		mBtnPlayPause = (ImageView) view.findViewById(R.id.ibtn_play_pause);
		mSeekBar = (SeekBar) view.findViewById(R.id.sb_player_seekbar);
		mTvCurrentTime = (TextView) view.findViewById(R.id.tv_current_time);
		mTvTotalTime = (TextView) view.findViewById(R.id.tv_total_time);
		mTvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
		if (mBtnPlayPause != null) {
			mBtnPlayPause.setOnClickListener(mPauseListener);
		}
		if (mSeekBar != null) {
			mSeekBar.setMax(PROGRESS_MAX);
			mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		}
		if (mTvVideoName != null) {
			mTvVideoName.setText(mFileName);
		}
		// The new layout takes the current visibility, so a swap made while hidden stays hidden.
		view.setVisibility(mShowing ? View.VISIBLE : View.GONE);
		attachControllerView();
		updatePausePlay();
		updateProgress();
	}

	/** 直播没有进度和时长，不能拖动 */
	public void setLiveFlag(boolean isLive) {
		mLiveFlag = isLive;
		if (!isLive && mSeekBar != null) {
			mSeekBar.setEnabled(true);
		}
	}

	/** 手势层：单击显示/隐藏，滑动调音量或进度；控制器布局也放在这里 */
	public void setGestureView(View view) {
		mGestureView = view;
		view.setOnTouchListener(mGestureTouchListener);
		// Placement is also tried from setControllerView and setMediaPlayer, so the final parent
		// does not depend on the order of these setters.
		attachControllerView();
	}

	/** 音量弹出层，控制器隐藏时一起隐藏 */
	public void setVolumeView(View view) {
		mVolumeView = view;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mOnHiddenListener = l;
	}

	public void setOnShownListener(OnShownListener l) {
		mOnShownListener = l;
	}

	public void setOnClickPauseListener(OnClickPauseListener l) {
		mOnClickPauseListener = l;
	}

	/** 标题 */
	public void setFileName(String name) {
		mFileName = name;
		if (mTvVideoName != null) {
			mTvVideoName.setText(name);
		}
	}

	/** 显示，并重新开始自动隐藏计时；广告播放中不显示 */
	public void show() {
		if (mAdPlaying) {
			return;
		}
		// The shown listener fires only on the change from hidden to shown, but the timers below
		// restart on every call.
		if (!mShowing) {
			mShowing = true;
			if (mControllerView != null) {
				mControllerView.setVisibility(View.VISIBLE);
			}
			if (mOnShownListener != null) {
				mOnShownListener.onShown();
			}
		}
		// Removing before posting keeps at most one progress task queued, so repeated show calls
		// don't speed up the refresh.
		mHandler.removeCallbacks(mProgressRunnable);
		mHandler.post(mProgressRunnable);
		mHandler.removeCallbacks(mHideRunnable);
		// No hide is scheduled while the seek bar is dragged; onStopTrackingTouch calls show
		// again, which restarts the timer.
		if (!mDragging) {
			mHandler.postDelayed(mHideRunnable, DEFAULT_TIMEOUT);
		}
	}

	/** 隐藏，并通知宿主隐藏简介 */
	public void hide() {
		// Cancelling both tasks first stops a pending hide or refresh from running after this.
		mHandler.removeCallbacks(mHideRunnable);
		mHandler.removeCallbacks(mProgressRunnable);
		mShowing = false;
		if (mControllerView != null) {
			mControllerView.setVisibility(View.GONE);
		}
		if (mVolumeView != null) {
			mVolumeView.setVisibility(View.GONE);
		}
		// Sent on every call, even when already hidden.
		if (mOwnerHandler != null) {
			mOwnerHandler.sendEmptyMessage(HIDE_JIESHAO);
		}
		if (mOnHiddenListener != null) {
			mOnHiddenListener.onHidden();
		}
	}

	/** 换视频或清晰度前清空进度和时间 */
	public void clear() {
		// For live the seek bar is left as it is; both time labels are always reset to 00:00.
		if (!mLiveFlag && mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
		}
		setTime(mTvCurrentTime, 0);
		setTime(mTvTotalTime, 0);
	}

	public boolean isAdPlaying() {
		return mAdPlaying;
	}

	/** 广告播放中控制器隐藏且不能暂停/播放 */
	public void setAdPlaying(boolean adPlaying) {
		mAdPlaying = adPlaying;
		// After hiding, the guard in show keeps the controller hidden until setAdPlaying(false)
		// and a later show.
		if (adPlaying && mShowing) {
			hide();
		}
	}

	@Override
	public void setMediaPlayer(KooVideoView player) {
		super.setMediaPlayer(player);
		// The player's parent is the fallback container, so placement is tried again once a player
		// is known.
		attachControllerView();
		updatePausePlay();
	}

	@Override
	protected void notifyVideoPlay() {
		super.notifyVideoPlay();
		updatePausePlay();
		show();
	}

	@Override
	protected void notifyVideoPlayComplete() {
		super.notifyVideoPlayComplete();
		updatePausePlay();
	}

	/** 把控制器布局放进手势层（或播放 View 的父布局） */
	private void attachControllerView() {
		ViewGroup container = null;
		// The gesture layer wins over the player's parent whenever it is a ViewGroup.
		if (mGestureView instanceof ViewGroup) {
			container = (ViewGroup) mGestureView;
		} else if (mPlayer != null && mPlayer.getParent() instanceof ViewGroup) {
			container = (ViewGroup) mPlayer.getParent();
		}
		// Already in the right container, so nothing is removed and added again.
		if (container == null || mControllerView == null
				|| mControllerView.getParent() == container) {
			return;
		}
		removeFromParent(mControllerView);
		container.addView(mControllerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void removeFromParent(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	private void updatePausePlay() {
		if (mBtnPlayPause != null && mPlayer != null) {
			mBtnPlayPause.setImageResource(mPlayer.isPlaying() ? R.drawable.player_pause
					: R.drawable.player_play);
		}
	}

	private void updateProgress() {
		// Skipped while dragging so the thumb is not pulled back under the finger, and for live,
		// which has no progress.
		if (mPlayer == null || mDragging || mLiveFlag) {
			return;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		// A duration of 0 or less leaves the bar and the total time untouched but still shows the
		// position.
		if (duration > 0) {
			if (mSeekBar != null) {
				mSeekBar.setProgress((int) (position * PROGRESS_MAX / duration));
			}
			setTime(mTvTotalTime, duration);
		}
		setTime(mTvCurrentTime, position);
	}

	private void setTime(TextView view, long millis) {
		if (view == null) {
			return;
		}
		// 3725000 ms is 3725 seconds and 1 hour, giving 1:02:05; 125000 ms gives 02:05.
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		String text = hours > 0
				? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
				: String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
		view.setText(text);
	}

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			updatePausePlay();
			// The refresh reposts itself every second only while shown, and hide also removes it.
			if (mShowing) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private final View.OnClickListener mPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mAdPlaying || mPlayer == null) {
				return;
			}
			// paused is the new state: a playing video gets paused, so the listener receives true.
			boolean paused = mPlayer.isPlaying();
			if (paused) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
			updatePausePlay();
			show();
			if (mOnClickPauseListener != null) {
				mOnClickPauseListener.onClickPause(paused);
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mDragging = true;
			show();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && mPlayer != null && !mLiveFlag) {
				// Only the label follows the drag; the player seeks once, on release.
				setTime(mTvCurrentTime, mPlayer.getDuration() * progress / PROGRESS_MAX);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mDragging = false;
			if (mPlayer != null && !mLiveFlag && mPlayer.getDuration() > 0) {
				// With a duration of 200000 ms and progress 250, this seeks to 50000 ms.
				mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / PROGRESS_MAX);
			}
			show();
		}
	};

	private final View.OnTouchListener mGestureTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mGestureDetector == null) {
				// Created on the first touch rather than in the constructor.
				mGestureDetector = new GestureDetector(mContext, mGestureHandler);
			}
			mGestureDetector.onTouchEvent(event);
			int action = event.getActionMasked();
			// Release ends the drag: a pending horizontal seek is applied once, then the mode
			// resets for the next gesture.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (mScrollMode == SCROLL_SEEK && mPlayer != null) {
					mPlayer.seekTo(mSeekTarget);
				}
				mScrollMode = SCROLL_NONE;
			}
			// Always consuming the touch keeps the down event, which GestureDetector needs before
			// it can report taps and scrolls.
			return true;
		}
	};

	private final GestureDetector.SimpleOnGestureListener mGestureHandler = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Reset here too, so a new gesture never inherits the previous mode.
			mScrollMode = SCROLL_NONE;
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mShowing) {
				hide();
			} else {
				show();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e1 == null || mGestureView == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if (mScrollMode == SCROLL_NONE) {
				// The first scroll of a gesture fixes its direction: mostly horizontal means seek,
				// otherwise volume.
				if (Math.abs(dx) > Math.abs(dy)) {
					// Horizontal drags are refused for live, during ads, or without a known
					// duration; the mode stays none, so the next scroll event decides again.
					if (mLiveFlag || mAdPlaying || mPlayer == null || mPlayer.getDuration() <= 0) {
						return false;
					}
					mScrollMode = SCROLL_SEEK;
					mStartPosition = mPlayer.getCurrentPosition();
				} else {
					mScrollMode = SCROLL_VOLUME;
					mStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				}
			}
			if (mScrollMode == SCROLL_VOLUME && mGestureView.getHeight() > 0) {
				int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// The drag height maps to the full volume range, with upward positive; with max 15
				// and height 600, dragging up 200 pixels adds 5.
				int volume = mStartVolume + (int) (-dy / mGestureView.getHeight() * max);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						Math.max(0, Math.min(max, volume)), 0);
			} else if (mScrollMode == SCROLL_SEEK && mPlayer != null && mGestureView.getWidth() > 0) {
				long duration = mPlayer.getDuration();
				// The view width maps to the whole duration; at 60000 of 600000 ms on a 1000-pixel
				// view, dragging 100 pixels right targets 120000 ms.
				long target = mStartPosition + (long) (dx / mGestureView.getWidth() * duration);
				mSeekTarget = Math.max(0, Math.min(duration, target));
				setTime(mTvCurrentTime, mSeekTarget);
				// show keeps the controller visible and resets the hide timer while the user
				// scrubs.
				show();
			}
			return true;
		}
	};

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnShownListener {
		void onShown();
	}

	public interface OnClickPauseListener {
		/** 用户点了播放/暂停之后回调，isPaused 为新的暂停状态 */
		void onClickPause(boolean isPaused);
	}
}
