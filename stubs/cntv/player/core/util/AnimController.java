// Small working replacement of the player SDK's animation helper: fade, scale and slide with property animators.
package cntv.player.core.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimController {
	private static final long FADE_DURATION = 300;
	private static AnimController sInstance;

	public static synchronized AnimController getInstance() {
		if (sInstance == null) {
			sInstance = new AnimController();
		}
		return sInstance;
	}

	/** 淡入，结束后保持可见 */
	public void fadeIn(View view) {
		view.setVisibility(View.VISIBLE);
		start(view, FADE_DURATION, 0, null, null,
				PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
	}

	/** 淡出，结束后隐藏（GONE） */
	public void fadeOut(final View view) {
		start(view, FADE_DURATION, 0, new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				view.setAlpha(1f);
			}
		}, null, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
	}

	/** 从底部中间放大出现，view 已是可见的 */
	public void scaleIn(View view, long duration, long startOffset) {
		setBottomPivot(view);
		start(view, duration, startOffset, null, null,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
	}

	/** 向底部中间缩小，结束后 GONE */
	public void scaleOut(final View view, long duration, long startOffset) {
		setBottomPivot(view);
		start(view, duration, startOffset, new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				view.setScaleX(1f);
				view.setScaleY(1f);
			}
		}, null, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f));
	}

	/** 设为可见并从右侧滑入，开始和结束时回调 cb */
	public void slideRightIn(View view, long duration, long startOffset, AnimCallback cb) {
		view.setVisibility(View.VISIBLE);
		start(view, duration, startOffset, null, cb,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_X, width(view), 0f));
	}

	/** 向右侧滑出，结束后 GONE */
	public void slideRightOut(final View view, long duration, long startOffset) {
		start(view, duration, startOffset, new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				view.setTranslationX(0f);
			}
		}, null, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, width(view)));
	}

	private float width(View view) {
		int w = view.getWidth();
		return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
	}

	private void setBottomPivot(View view) {
		view.setPivotX(view.getWidth() / 2f);
		view.setPivotY(view.getHeight());
	}

	private void start(View view, long duration, long startOffset, final Runnable end,
			final AnimCallback cb, PropertyValuesHolder... values) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, values);
		animator.setDuration(duration);
		animator.setStartDelay(startOffset);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (cb != null) {
					cb.onAnimationStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (end != null) {
					end.run();
				}
				if (cb != null) {
					cb.onAnimationEnd();
				}
			}
		});
		animator.start();
	}

	public interface AnimCallback {
		void onAnimationStart();

		void onAnimationEnd();
	}
}
