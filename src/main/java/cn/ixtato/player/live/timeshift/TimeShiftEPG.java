/*
 * Lays out program titles as a horizontal row in a LinearLayout, with widths on the ruler's scale
 * so each block sits under its time span. create clears the row, walks day keys from the begin
 * time, clips each program to the window and inserts empty spacer views for gaps.
 */
package cn.ixtato.player.live.timeshift;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtato.player.entity.LiveEpg;
import cn.ixtato.player.util.DateUtil;

import java.util.Map;

/** 把节目单按时间画成一排文字块，放进时移条的 EPG 容器 */
public class TimeShiftEPG {
	private final Context mContext;
	private final LinearLayout mContainer;

	public TimeShiftEPG(Context context, LinearLayout container) {
		mContext = context;
		mContainer = container;
	}

	/** 画出 [beginMillis, endMillis) 内的节目；点节目块时回调 listener（tag 为 LiveEpg.Program） */
	public void create(Map<String, LiveEpg> epg, TimeShiftParams p, long beginMillis,
			long endMillis, View.OnClickListener listener) {
		clear(p);
		if (epg == null) {
			return;
		}
		long cursor = beginMillis;
		// Steps one day at a time from beginMillis and looks each day up by its yyyy-MM-dd key,
		// the same key LiveEpg groups by.
		for (long day = beginMillis; day < endMillis; day += 24L * 60 * 60 * 1000) {
			LiveEpg dayEpg = epg.get(DateUtil.getTimeString(day));
			if (dayEpg == null) {
				continue;
			}
			for (LiveEpg.Program program : dayEpg.getProgram()) {
				// cursor is the end of the last piece drawn. Clipping the start to it drops
				// overlaps, and clipping the end to endMillis cuts the last program short; a 10:00
				// to 12:00 program after a cursor at 11:00 draws only 11:00 to 12:00.
				long start = Math.max(program.getStartTime(), cursor);
				long end = Math.min(program.getEndTime(), endMillis);
				if (end <= start) {
					continue;
				}
				if (start > cursor) {
					mContainer.addView(new View(mContext), new LinearLayout.LayoutParams(
							toPixels(start - cursor, p), LinearLayout.LayoutParams.MATCH_PARENT));
				}
				TextView block = new TextView(mContext);
				block.setText(program.getTitle());
				block.setTextColor(Color.WHITE);
				block.setSingleLine(true);
				block.setEllipsize(TextUtils.TruncateAt.END);
				block.setGravity(Gravity.CENTER_VERTICAL);
				block.setTag(program);
				block.setOnClickListener(listener);
				mContainer.addView(block, new LinearLayout.LayoutParams(toPixels(end - start, p),
						LinearLayout.LayoutParams.MATCH_PARENT));
				cursor = end;
			}
		}
	}

	/** 清空节目块 */
	public void clear(TimeShiftParams p) {
		mContainer.removeAllViews();
	}

	private int toPixels(long millis, TimeShiftParams p) {
		// Milliseconds to seconds, then to pixels at dpToDate seconds per pixel, with integer
		// division truncating: 125000 ms at 60 seconds per pixel gives 2 pixels.
		return (int) (millis / 1000 / p.dpToDate);
	}
}
