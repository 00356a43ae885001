/*
 * Generic adapter for a list of T with one row layout. The constructor asks the subclass for the
 * row's view ids; getView inflates a row only when none is recycled, builds a ViewHolder that
 * finds those ids once, and keeps it in the row's tag. It then points the shared viewHolder field
 * at the row being bound and calls updateItemViews, so subclasses read their views through that
 * field.
 */
package cn.ixtato.player.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类在 addViewId 中登记行内控件 id，在 updateItemViews 中通过
 * viewHolder.getView(id) 取控件并填数据。
 */
public abstract class BaseAdpt<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	protected int layoutResource;
	/** 行内需要缓存的控件 id */
	protected List<Integer> mViewIds = new ArrayList<Integer>();
	/** 当前正在绑定的行 */
	protected ViewHolder viewHolder;

	public BaseAdpt(Context context, List<T> data, int layoutResource) {
		this.mContext = context;
		this.mData = data;
		this.layoutResource = layoutResource;
		// Called from this constructor, before a subclass's own fields are set, so addViewId may
		// use only what this class has ready, such as mViewIds.
		addViewId();
	}

	/** 登记行内控件 id 到 mViewIds */
	protected abstract void addViewId();

	/** 用 viewHolder 填充第 position 行 */
	protected abstract void updateItemViews(int position);

	public void setData(List<T> data) {
		// Only swaps the list; the caller must call notifyDataSetChanged for the list view to
		// redraw.
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		// With null data getCount is 0, so the list view asks for no item.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutResource, parent, false);
			// The holder looks up every registered id once per inflated row, not on each bind.
			viewHolder = new ViewHolder(convertView, mViewIds);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// viewHolder belongs to this row only for the length of this call, since the next getView
		// replaces it.
		updateItemViews(position);
		return convertView;
	}

	/** 缓存一行中登记过的控件 */
	public static class ViewHolder {
		private final SparseArray<View> mViews = new SparseArray<View>();

		public ViewHolder(View row, List<Integer> ids) {
			for (int id : ids) {
				// An id that the row layout lacks is stored as null.
				mViews.put(id, row.findViewById(id));
			}
		}

		public View getView(int id) {
			return mViews.get(id);
		}
	}
}
