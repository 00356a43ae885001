/*
 * Holds the scale shared by RulerView and TimeShiftEPG. Each set method changes the zoom level by
 * rewriting all three public fields together, and the constructor starts at the finest level.
 */
package cn.ixtato.player.live.timeshift;

import cn.ixtato.player.view.MyHorizontalScrollView;

/**
 * 时移标尺的刻度参数。一个进度单位（一个像素）代表 dpToDate 秒，标尺共 secondToCanvas 秒，
 * 宽度为 secondToCanvas / dpToDate 像素。可见宽度（滚动控件宽度）分别显示 2 小时、1 天、3 天。
 */
public class TimeShiftParams {
	private static final int DAY_SECONDS = 24 * 60 * 60;

	/** 每个单位（像素）代表的秒数，大于 0 */
	public int dpToDate;
	/** 标尺覆盖的总秒数 */
	public int secondToCanvas;
	/** 时、日刻度下标尺覆盖的天数 */
	public int dayToCanvas;

	private final MyHorizontalScrollView mScrollView;

	public TimeShiftParams(MyHorizontalScrollView scrollView) {
		mScrollView = scrollView;
		setSecond();
	}

	/** 最精确：标尺为播放当天，一屏 2 小时 */
	public void setSecond() {
		dayToCanvas = 1;
		secondToCanvas = DAY_SECONDS;
		dpToDate = perPixel(2 * 60 * 60);
	}

	/** 小时：标尺为最近 3 天，一屏 1 天 */
	public void setHour() {
		dayToCanvas = 3;
		secondToCanvas = dayToCanvas * DAY_SECONDS;
		dpToDate = perPixel(DAY_SECONDS);
	}

	/** 天：标尺为最近 7 天，一屏 3 天 */
	public void setDay() {
		dayToCanvas = 7;
		secondToCanvas = dayToCanvas * DAY_SECONDS;
		dpToDate = perPixel(3 * DAY_SECONDS);
	}

	private int perPixel(int visibleSeconds) {
		int width = mScrollView.getWidth();
		if (width <= 0) {
			width = mScrollView.getResources().getDisplayMetrics().widthPixels;
		}
		// Seconds per pixel for the visible span, never below 1, so later divisions never divide
		// by zero; 7200 seconds over 1080 pixels gives 6. Before layout the view width is 0, so
		// the screen width is used instead.
		return Math.max(1, visibleSeconds / Math.max(1, width));
	}
}
