// Stand-in for Vitamio's VideoView: a SurfaceView that plays the path through android.media.MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {

	private android.media.MediaPlayer mPlayer;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private long mSeekWhenPrepared;
	private SurfaceHolder mHolder;
	private MediaController mController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private final MediaPlayer mHandle = new MediaPlayer();

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Starts preparing the path at once; the listeners run on the main looper (the player is made on it). */
	public void setVideoPath(String path) {
		release();
		mPlayer = new android.media.MediaPlayer();
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mPrepared = true;
				if (mSeekWhenPrepared != 0) {
					seekTo(mSeekWhenPrepared);
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mHandle);
				}
				if (mStartWhenPrepared) {
					start();
				}
				if (mController != null) {
					mController.show();
				}
			}
		});
		mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mHandle);
				}
			}
		});
		try {
			mPlayer.setDataSource(path);
			if (mHolder != null) {
				mPlayer.setDisplay(mHolder);
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.w("VideoView", "cannot play " + path + ": " + e);
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	public void setMediaController(MediaController controller) {
		mController = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mController != null) {
			if (mController.isShowing()) {
				mController.hide();
			} else {
				mController.show();
			}
		}
		return true;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public void start() {
		if (mPrepared) {
			mPlayer.start();
		} else {
			mStartWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	@Override
	public long getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	@Override
	public void seekTo(long msec) {
		if (mPrepared) {
			mPlayer.seekTo((int) msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
