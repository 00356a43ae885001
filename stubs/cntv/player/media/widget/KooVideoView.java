// Stand-in for the player SDK's video view (its own renderer can't be had): a FrameLayout holding a SurfaceView that plays the path through android.media.MediaPlayer (prepareAsync at once, setDisplay once the surface exists) and reports the listener events on the main looper.
package cntv.player.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.gridsum.videotracker.play.LivePlay;

import cntv.player.media.player.IMediaPlayer;

import java.io.IOException;

public class KooVideoView extends FrameLayout {
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;
	/** setVideoLayout 的取值：拉伸铺满；其它取值按视频宽高比居中适应 */
	private static final int VIDEO_LAYOUT_STRETCH = 2;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private Player mMediaPlayer;
	private String mPath;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	private long mSeekWhenPrepared;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mVideoLayout;
	private boolean mSurfaceReady;
	private boolean mLoading;
	private BaseMediaController mMediaController;
	private LivePlay mLivePlay;

	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnSurfaceListener mOnSurfaceListener;

	public KooVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(mSHCallback);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** 打开并异步准备，准备好后回调 OnPreparedListener */
	public void setVideoPath(String path) {
		mPath = path;
		mSeekWhenPrepared = 0;
		openVideo();
	}

	public void start() {
		mTargetState = STATE_PLAYING;
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			if (mLoading) {
				mLoading = false;
				if (mMediaController != null) {
					mMediaController.notifyVideoPlay();
				}
			}
		}
	}

	public void pause() {
		mTargetState = STATE_PAUSED;
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/** 释放播放器，可重复调用 */
	public void stopPlayback() {
		release(true);
	}

	/** 当前位置（毫秒），未准备好时为 0 */
	public long getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/** 总时长（毫秒），未知时为 -1 */
	public long getDuration() {
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	/** 未准备好时记下位置，准备好后再跳转 */
	public void seekTo(long ms) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo((int) ms);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = ms;
		}
	}

	/** 2 拉伸铺满；其它值按视频宽高比居中 */
	public void setVideoLayout(int mode) {
		mVideoLayout = mode;
		requestLayout();
	}

	/** 挂上控制器（null 表示取下） */
	public void setMediaController(BaseMediaController controller) {
		if (mMediaController != null && mMediaController != controller) {
			mMediaController.setMediaPlayer(null);
		}
		mMediaController = controller;
		if (controller != null) {
			controller.setMediaPlayer(this);
		}
	}

	/** 统计对象，可为 null */
	public void setLivePlay(LivePlay livePlay) {
		mLivePlay = livePlay;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/** 监听返回 true 表示已处理；本 View 不弹出自己的错误框 */
	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/** View 挂到窗口后回调 onSurfaceCreate，离开窗口时回调 onSurfaceDestroyed */
	public void setOnSurfaceListener(IMediaPlayer.OnSurfaceListener l) {
		mOnSurfaceListener = l;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted, so a listener set right after the view is added still gets the call.
		post(mSurfaceCreated);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mSurfaceCreated);
		if (mSurfaceReady) {
			mSurfaceReady = false;
			if (mOnSurfaceListener != null) {
				mOnSurfaceListener.onSurfaceDestroyed();
			}
		}
		release(true);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		int w = width;
		int h = height;
		if (mVideoLayout != VIDEO_LAYOUT_STRETCH && mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > width * mVideoHeight) {
				h = width * mVideoHeight / mVideoWidth;
			} else {
				w = height * mVideoWidth / mVideoHeight;
			}
		}
		mSurfaceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	private final Runnable mSurfaceCreated = new Runnable() {
		@Override
		public void run() {
			if (!mSurfaceReady) {
				mSurfaceReady = true;
				if (mOnSurfaceListener != null) {
					mOnSurfaceListener.onSurfaceCreate();
				}
			}
		}
	};

	private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	private void openVideo() {
		if (mPath == null) {
			return;
		}
		release(false);
		mLoading = true;
		if (mMediaController != null) {
			mMediaController.notifyVideoLoading();
		}
		mMediaPlayer = new Player();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
		try {
			mMediaPlayer.setDataSource(mPath);
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			final Player failed = mMediaPlayer;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}

	private void release(boolean clearTargetState) {
		mHandler.removeCallbacksAndMessages(null);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
		if (clearTargetState) {
			mTargetState = STATE_IDLE;
		}
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mp != mMediaPlayer) {
				return;
			}
			mCurrentState = STATE_PREPARED;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			requestLayout();
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mMediaPlayer);
			}
			if (mTargetState == STATE_PLAYING && mCurrentState != STATE_PLAYING) {
				start();
			}
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != mMediaPlayer) {
				return;
			}
			mCurrentState = STATE_COMPLETED;
			mTargetState = STATE_COMPLETED;
			if (mMediaController != null) {
				mMediaController.notifyVideoPlayComplete();
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mp != mMediaPlayer) {
				return true;
			}
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError((Player) mp, what, extra);
			}
			return true;
		}
	};

	private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mp != mMediaPlayer || mMediaController == null) {
				return false;
			}
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				mLoading = true;
				mMediaController.notifyVideoLoading();
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mLoading
					&& mCurrentState == STATE_PLAYING) {
				mLoading = false;
				mMediaController.notifyVideoPlay();
			}
			return true;
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			requestLayout();
		}
	};

	/** 内部播放器 */
	private static class Player extends MediaPlayer implements IMediaPlayer {
	}
}
