/*
 * Plays a URI with android.media.MediaPlayer on this SurfaceView and keeps two states:
 * mCurrentState follows what the player has reached, and mTargetState holds what the caller last
 * asked for. setVideoURI releases any earlier player, builds a new one and prepares it
 * asynchronously, while the surface callback attaches or detaches the display whenever the surface
 * comes and goes. Calls made before prepare finishes only record intent, and the internal
 * onPrepared listener replays them in order: the caller's listener, the pending seek, then start.
 * The player's callbacks update the state and are passed on to the listeners the caller set.
 */
package cn.ixtato.cntvplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.gridsum.videotracker.play.VodPlay;

/**
 * Video view over android.media.MediaPlayer, in the manner of android.widget.VideoView. The player
 * is created and prepared as soon as a URI is set; the surface is attached whenever it exists, so
 * playback does not wait for it. Start and seek requests made before prepare are kept and applied
 * once the player is prepared.
 */
public class VideoView extends SurfaceView {

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private MediaPlayer mMediaPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * State the player has reached; player calls are made only in PREPARED, PLAYING, PAUSED and
	 * PLAYBACK_COMPLETED (see isInPlaybackState).
	 */
	private int mCurrentState = STATE_IDLE;
	/**
	 * State the caller asked for; onPrepared starts playback only when this is PLAYING.
	 */
	private int mTargetState = STATE_IDLE;
	/**
	 * Seek in ms to apply after prepare; 0 means none, so a pending seek to 0 is simply the normal
	 * start.
	 */
	private int mSeekWhenPrepared = 0;
	/**
	 * Last percent from onBufferingUpdate, reset with each new URI.
	 */
	private int mCurrentBufferPercentage = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	private VideoInfo mVideoInfo;
	private VodPlay mVodPlay;

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered once here, so a surface that appears later is attached to whatever player
		// exists at that time.
		getHolder().addCallback(mSHCallback);
	}

	public void setVideoURI(Uri uri) {
		// Frees any earlier player and sets both states to IDLE before the new one is built.
		release();
		mSeekWhenPrepared = 0;
		mCurrentBufferPercentage = 0;
		mVideoWidth = 0;
		mVideoHeight = 0;
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setDataSource(getContext(), uri);
			// The surface may not exist yet; surfaceCreated attaches it later, and prepare goes
			// ahead without it.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			// Returns at once; mPreparedListener later moves the state on to PREPARED.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (Exception ex) {
			// As in android.widget.VideoView, a source that cannot be opened is reported through
			// the error listener.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// If the MediaPlayer constructor itself threw, mMediaPlayer is still null from
			// release, so the listener receives a null player.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Before prepare this only records PLAYING as the target; onPrepared then calls start again,
	 * and at that point it takes effect.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		// A pause requested before prepare still sets the target to PAUSED, which cancels an
		// earlier start request.
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	public void seekTo(int msec) {
		// E.g. seekTo(30000) while preparing stores 30000; onPrepared calls seekTo(30000) again,
		// now in a playback state, which seeks and clears it.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		// -1 until prepared, and again after stop, release or an error.
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	public int getBufferPercentage() {
		// 0 when there is no player; otherwise the last reported percent.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * Resizes the view to the given box; the caller computes the fit.
	 */
	public void setVideoScale(int width, int height) {
		// Needs existing layout params, which the view has once it is placed in a layout.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	/**
	 * Stops without releasing. May run off the UI thread, so it touches no view.
	 */
	public void stop() {
		if (mMediaPlayer != null) {
			// The player object stays, but with the state back at IDLE the getters return their
			// defaults; a new setVideoURI is the way back to playback.
			mMediaPlayer.stop();
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
		}
	}

	/**
	 * Releases the player. May run off the UI thread, so it touches no view.
	 */
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Both states go to IDLE even when there was no player, so isInPlaybackState is false
		// afterwards.
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	public void stopPlayback() {
		release();
	}

	public void onDestroy() {
		release();
		// After this the surface callback no longer reaches this view, so a new surface would not
		// be attached.
		getHolder().removeCallback(mSHCallback);
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		mVideoInfo = videoInfo;
	}

	public void setVodPlay(VodPlay vodPlay) {
		mVodPlay = vodPlay;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	private boolean isInPlaybackState() {
		// True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED; the public getters and
		// controls call the player only then.
		return mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// The state becomes PREPARED before anything else, so the seekTo and start calls below
			// act on the player instead of being stored again.
			mCurrentState = STATE_PREPARED;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			// The caller's listener runs before the pending seek and the start, so it sees the
			// player at its start position and may call seekTo or start itself.
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			// Zero sizes are stored but not reported.
			if (width > 0 && height > 0 && mMySizeChangeLinstener != null) {
				mMySizeChangeLinstener.doMyThings();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// Completed still counts as a playback state, so start() can replay and seekTo still
			// works.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mp, what, extra);
			}
			// Handled here in every case, as android.widget.VideoView does, so the player does not
			// follow the error with a completion.
			return true;
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Reported as unhandled when no listener is set or when the listener returns false.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				// Attaches the surface to a player that was built before the surface existed.
				mMediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				// Detaches the player before the surface is gone; clearing mSurfaceHolder keeps a
				// later setVideoURI from attaching the old holder.
				mMediaPlayer.setDisplay(null);
			}
		}
	};
}
