/*
 * Adapts a JSONArray of items into a list of title rows. The row at mCurrentPosition gets a
 * highlight background and all other rows get none. zbOrdbMark chooses which JSON field supplies
 * the title.
 */
package com.fenvevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvevel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingXuanPortraitAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty array, so getCount returns 0 until setDatas is called.
	 */
	private JSONArray m_data = new JSONArray();
	private String zbOrdbMark;

	public JingXuanPortraitAdapter(Context mContext, String zbOrdbMark) {
		this.mContext = mContext;
		this.zbOrdbMark = zbOrdbMark;
	}

	private int mCurrentPosition;

	public int getmCurrentPosition() {
		return mCurrentPosition;
	}

	public void setmCurrentPosition(int mCurrentPosition) {
		this.mCurrentPosition = mCurrentPosition;
	}

	@Override
	public int getCount() {
		return m_data.length();
	}

	/**
	 * Swaps the reference only; the list redraws after the caller calls notifyDataSetChanged.
	 */
	public void setDatas(JSONArray datas) {
		m_data = datas;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// An index outside the array raises JSONException here, which is printed, and null is
			// returned.
			obj = m_data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject curitem;
		View cur = convertView;
		if (cur == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cur = inflater.inflate(
					R.layout.ncpa_system_jingxuan_portrait_list_adapter_layout,
					null);
		}

		// convertView may be a recycled row, so the background is always reset, even for rows that
		// are not highlighted.
		if (position == this.mCurrentPosition) {
			cur.setBackgroundResource(R.drawable.liebiao_sel_portrait);
		} else {
			cur.setBackgroundDrawable(null);
		}

		curitem = m_data.optJSONObject(position);

		TextView title = (TextView) cur.findViewById(R.id.itemTitle);
		// Only "0" reads the short key "t"; "1" and every other value read "title". Example: a
		// mark of "0" with {"t":"A","title":"B"} shows A.
		if (zbOrdbMark.equals("1")) {
			title.setText(curitem.optString("title"));
		} else if (this.zbOrdbMark.equals("0")) {
			title.setText(curitem.optString("t"));
		} else {
			title.setText(curitem.optString("title"));
		}

		return cur;
	}

}
