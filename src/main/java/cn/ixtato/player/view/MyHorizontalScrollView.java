/*
 * A HorizontalScrollView that hands each change of its scroll position to one optional listener,
 * passing on the horizontal offset only and dropping the vertical one.
 */
package cn.ixtato.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** 可监听滚动位置的 HorizontalScrollView */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private OnScrollListener mOnScrollListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			// The listener runs after super has done its own scroll handling; with no listener set
			// the change is simply not reported.
			mOnScrollListener.onScroll(l);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollX);
	}
}
