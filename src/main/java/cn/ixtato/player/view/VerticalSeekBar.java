/*
 * A SeekBar that is measured, sized and drawn turned a quarter turn, so its track runs up the
 * view, and that has touch handling of its own mapping the finger's height to progress. The
 * measure and size calls swap width and height before they reach the superclass, and onDraw
 * rotates the canvas to match. The listener is kept here and not given to the superclass, so only
 * this class's touch code calls it, in start, change, stop order.
 */
package cn.ixtato.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar：旋转 90° 绘制，底部为 0、顶部为最大值。
 * 用户拖动时以 fromUser == true 回调监听。
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 监听只由本类的触摸处理调用 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Gives the superclass the swapped size so it lays its track out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// super measured with swapped specs, so swapping its result back gives a tall, narrow
		// view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After the -90° turn the drawing would sit above the view; moving it by -height brings it
		// back, with the superclass's left end at the bottom, so progress grows upward.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Moves the thumb, since the superclass places it by the swapped size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				if (getParent() != null) {
					// Stops scrolling parents from taking the drag away while the thumb is held.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mListener != null) {
					mListener.onStartTrackingTouch(this);
				}
				trackTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				trackTouch(event);
				break;
			case MotionEvent.ACTION_UP:
				trackTouch(event);
				// fall through
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				break;
			default:
				break;
		}
		// Every event is consumed while enabled, so the later move and up events of the same
		// gesture keep arriving here.
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no room for the track there is nothing to map to, and the division below would be
		// by zero, so the touch is ignored.
		if (available <= 0) {
			return;
		}
		// Measured from the bottom of the padded track, because progress grows upward.
		float fromBottom = available - (event.getY() - getPaddingTop());
		// For example, with max 100, available 200 and a touch 50 px above the bottom padding:
		// round(100 * 50 / 200) = 25; touches past the padding clamp to 0 or max on the next line.
		int progress = Math.round(getMax() * fromBottom / available);
		progress = Math.max(0, Math.min(getMax(), progress));
		setProgress(progress);
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, true);
		}
	}
}
