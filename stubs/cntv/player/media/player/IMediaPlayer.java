// Stand-in for the player SDK's media player interface (ijkplayer-style): only the listener types the app uses.
package cntv.player.media.player;

public interface IMediaPlayer {
	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		/** 返回 true 表示已处理 */
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnSurfaceListener {
		void onSurfaceCreate();

		void onSurfaceDestroyed();
	}
}
