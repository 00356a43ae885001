/*
 * Draws a fixed-size time scale for the time-shift bar: a tick and a label every interval seconds
 * from the begin time. The interval is chosen on each draw from the current pixel scale in the
 * shared TimeShiftParams.
 */
package cn.ixtato.player.live.timeshift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.ixtato.player.util.DateUtil;

/** 时移标尺：宽 widthPx，从 beginTimeMillis 开始，每像素 params.dpToDate 秒，带时间刻度 */
public class RulerView extends View {
	/** 可选的刻度间隔（秒） */
	private static final int[] INTERVALS = {600, 1800, 3600, 3 * 3600, 6 * 3600, 12 * 3600, 24 * 3600};
	private static final int MIN_GAP_DP = 80;
	private static final int HEIGHT_DP = 24;

	private final int mWidth;
	private final long mBeginTime;
	private final TimeShiftParams mParams;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public RulerView(Context context, int widthPx, long beginTimeMillis, TimeShiftParams params) {
		super(context);
		mWidth = widthPx;
		mBeginTime = beginTimeMillis;
		mParams = params;
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(10 * mDensity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, (int) (HEIGHT_DP * mDensity));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int interval = INTERVALS[INTERVALS.length - 1];
		for (int seconds : INTERVALS) {
			// Picks the smallest interval whose ticks are at least 80 dp apart. With dpToDate 7
			// and density 2, 600/7 is 85 pixels, short of 160, while 1800/7 is 257, so ticks fall
			// every 30 minutes.
			if (seconds / mParams.dpToDate >= MIN_GAP_DP * mDensity) {
				interval = seconds;
				break;
			}
		}
		// Intervals of a day or more are labelled month-day; finer ones show hour:minute.
		String pattern = interval >= 24 * 3600 ? "MM-dd" : "HH:mm";
		int height = getHeight();
		// s counts seconds from the begin time and x = s / dpToDate is its pixel; the loop also
		// draws a tick that falls exactly on the right edge.
		for (long s = 0; s / mParams.dpToDate <= mWidth; s += interval) {
			float x = s / mParams.dpToDate;
			canvas.drawLine(x, 0, x, height / 3f, mPaint);
			canvas.drawText(DateUtil.getTimeString(mBeginTime + s * 1000, pattern), x + 2 * mDensity,
					height - 4 * mDensity, mPaint);
		}
	}
}
