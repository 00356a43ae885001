// Stand-in for Vitamio's MediaPlayer: here only the handle passed to the listeners of widget.VideoView.
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
