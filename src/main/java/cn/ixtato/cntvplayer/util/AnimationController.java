/*
 * Builds alpha and horizontal slide animations for a view and runs them all through one helper
 * that sets the duration, the start delay and the end visibility. Show animations end VISIBLE and
 * hide animations end INVISIBLE, so a hidden panel keeps its place in the layout. The visibility
 * is applied before the animation starts, and a view made invisible still draws while its
 * animation runs, which is what makes a fade-out or slide-out visible.
 */
package cn.ixtato.cntvplayer.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Show and hide animations for the player's panels. The view's visibility is set when the
 * animation starts, so isShown() is already right while it runs.
 */
public class AnimationController {

	public void fadeIn(View view, long durationMillis, long delayMillis) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		start(view, animation, durationMillis, delayMillis, View.VISIBLE);
	}

	public void fadeOut(View view, long durationMillis, long delayMillis) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		start(view, animation, durationMillis, delayMillis, View.INVISIBLE);
	}

	/** Slides the view in from its left edge. */
	public void slideIn(View view, long durationMillis, long delayMillis) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		start(view, animation, durationMillis, delayMillis, View.VISIBLE);
	}

	/** Slides the view out to its left edge. */
	public void slideOut(View view, long durationMillis, long delayMillis) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		start(view, animation, durationMillis, delayMillis, View.INVISIBLE);
	}

	private void start(View view, Animation animation, long durationMillis, long delayMillis,
			int visibility) {
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		// With a start delay, the new visibility already holds during the delay, before any
		// movement.
		view.setVisibility(visibility);
		view.startAnimation(animation);
	}
}
