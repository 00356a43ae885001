// Stand-in for the player SDK's media controller base: holds the video view it controls and relays its loading/playing/completed states to an OnVideoPlayListener.
package cntv.player.media.widget;

import android.content.Context;

public class BaseMediaController {
	protected final Context mContext;
	/** 当前控制的播放 View，可能为 null */
	protected KooVideoView mPlayer;
	private OnVideoPlayListener mOnVideoPlayListener;

	public BaseMediaController(Context context) {
		mContext = context;
	}

	/** 由 KooVideoView.setMediaController 调用 */
	public void setMediaPlayer(KooVideoView player) {
		mPlayer = player;
	}

	public void setOnVideoPlayListener(OnVideoPlayListener l) {
		mOnVideoPlayListener = l;
	}

	/** 开始打开或缓冲 */
	protected void notifyVideoLoading() {
		if (mOnVideoPlayListener != null) {
			mOnVideoPlayListener.onVideoLoading();
		}
	}

	/** 打开或缓冲结束，真正开始播放 */
	protected void notifyVideoPlay() {
		if (mOnVideoPlayListener != null) {
			mOnVideoPlayListener.onVideoPlay();
		}
	}

	/** 播放到结尾 */
	protected void notifyVideoPlayComplete() {
		if (mOnVideoPlayListener != null) {
			mOnVideoPlayListener.onVideoPlayComplete();
		}
	}

	public interface OnVideoPlayListener {
		void onVideoLoading();

		void onVideoPlay();

		void onVideoPlayComplete();
	}
}
