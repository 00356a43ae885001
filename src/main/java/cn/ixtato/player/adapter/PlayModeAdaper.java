/*
 * Binds each PlayMode to a row with one title view, which is registered in addViewId and filled in
 * updateItemViews.
 */
package cn.ixtato.player.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.ixtato.player.R;
import cn.ixtato.player.entity.PlayMode;

import java.util.List;

/** 清晰度列表适配器：每行显示清晰度名称，当前清晰度为选中状态 */
public class PlayModeAdaper extends BaseAdpt<PlayMode> {

	public PlayModeAdaper(Context context, List<PlayMode> data, int layoutResource) {
		super(context, data, layoutResource);
	}

	@Override
	protected void addViewId() {
		mViewIds.add(R.id.tv_mode_title);
	}

	@Override
	protected void updateItemViews(int position) {
		PlayMode mode = mData.get(position);
		TextView title = (TextView) viewHolder.getView(R.id.tv_mode_title);
		title.setText(mode.getTitle());
		// The checked mode shows as selected, so the row's selected-state drawables or colors mark
		// it.
		title.setSelected(mode.isChecked());
	}
}
