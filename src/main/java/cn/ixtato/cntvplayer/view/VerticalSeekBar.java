package cn.ixtato.cntvplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn rotated a quarter turn, with the maximum at the top. Touches are tracked along
 * Y. Changes are reported through OnSeekVericalBarChangeListener: fromUser is true for a touch and
 * false for setProgress.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekVericalBarChangeListener mListener;

	public interface OnSeekVericalBarChangeListener {
		void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);

		void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVericalSeekBarChangeListener(OnSeekVericalBarChangeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		updateProgress(progress, false);
	}

	/**
	 * Sets the progress and, when it changed, moves the thumb in the rotated frame and reports it.
	 */
	private void updateProgress(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		if (getProgress() != old) {
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (mListener != null) {
				mListener.onProgressChanged(this, getProgress(), fromUser);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			updateProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
			break;
		case MotionEvent.ACTION_MOVE:
			updateProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
			break;
		case MotionEvent.ACTION_UP:
			updateProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}
}
