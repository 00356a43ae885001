// Stand-in for Vitamio's MediaController: a plain overlay on the activity content holding the view of makeControllerView().
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	/** What the controller drives; widget.VideoView implements it. */
	public interface MediaPlayerControl {
		void start();

		void pause();

		long getCurrentPosition();

		long getDuration();

		void seekTo(long pos);

		boolean isPlaying();

		boolean canPause();
	}

	private static final int DEFAULT_TIMEOUT = 3000;

	protected MediaPlayerControl mPlayer;
	protected String mFileName;
	private View mRoot;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mHider = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public MediaController(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	/** Supplies the controller's own view; it is added to this layout when first attached or shown. */
	protected View makeControllerView() {
		// Gives null here, so a subclass must supply a view or the controller stays empty, unlike
		// Vitamio, where it inflates the default controller layout.
		return null;
	}

	private void ensureRoot() {
		if (mRoot == null) {
			mRoot = makeControllerView();
			if (mRoot != null) {
				addView(mRoot);
			}
		}
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	/** Lays the controller over the whole content of the anchor's activity. */
	public void setAnchorView(View view) {
		ensureRoot();
		View content = view.getRootView().findViewById(android.R.id.content);
		if (getParent() == null && content instanceof ViewGroup) {
			((ViewGroup) content).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setFileName(String name) {
		mFileName = name;
	}

	/** There is no popup window here, so no window animation either. */
	public void setAnimationStyle(int animationStyle) {
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** Shows the controller; it hides after timeoutMs, or stays when timeoutMs is 0. */
	public void show(int timeoutMs) {
		ensureRoot();
		setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mHider);
		if (timeoutMs != 0) {
			mHandler.postDelayed(mHider, timeoutMs);
		}
	}

	public void hide() {
		mHandler.removeCallbacks(mHider);
		setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
}
