/*
 * Wraps a focusable, outside-touchable PopupWindow that is inflated from the given layout as soon
 * as the object is built. initPopuptWindow picks the list view by layout, fills it with titles
 * from the JSON array and wires taps to the handler. show toggles the popup at the right edge, and
 * hide closes it only when it is open.
 */
package cn.ixtato.cntvplayer.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvevel.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Popup list of programmes, shown at the right of an anchor. A tap sends the handler message 99
 * with the tapped index as int "mCurrentListPos" in its data, and closes the popup. Items are the
 * "t" titles of the data array; with no data the list is empty. The type (0 selection, 1 more
 * programmes) does not change what is listed.
 */
public class PopListView {

	/**
	 * Message code the handler receives for a tapped item.
	 */
	private static final int SELECT_ITEM_PLAY = 99;

	private Context mContext;
	private JSONArray mData;
	private Handler mHandler;
	private int mLayout;
	private PopupWindow popupWindow;

	public PopListView(Context context, JSONArray data, Handler handler, int layout, int type) {
		mContext = context;
		mData = data;
		mHandler = handler;
		mLayout = layout;
		initPopuptWindow();
	}

	public PopListView(Context context, int layout, int type) {
		// Passes no data and no handler: the list stays empty, so no tap can reach the null
		// handler.
		this(context, null, null, layout, type);
	}

	/**
	 * Acts as a toggle, like ShareView.show.
	 */
	public void show(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
		}
	}

	public void hide() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	protected void initPopuptWindow() {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(mLayout, null, false);

		// Full height and only as wide as its content, which suits a panel at the right edge.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);

		// tuijian_layout holds tuijian_listview; xuanji_layout holds xuanji_listview.
		ListView listView = (ListView) contentView.findViewById(mLayout == R.layout.tuijian_layout
				? R.id.tuijian_listview : R.id.xuanji_listview);

		ArrayList<String> titles = new ArrayList<String>();
		if (mData != null) {
			for (int i = 0; i < mData.length(); i++) {
				// Each entry must be a JSON object, since optJSONObject gives null otherwise; a
				// missing "t" yields an empty title.
				titles.add(mData.optJSONObject(i).optString("t"));
			}
		}
		// Rows use xuanji_list_item for both layouts, with the title in mian_list_title.
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.xuanji_list_item,
				R.id.mian_list_title, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Message msg = mHandler.obtainMessage(SELECT_ITEM_PLAY);
				Bundle data = new Bundle();
				// pos is the row index, which equals the index in the data array because rows are
				// built in array order.
				data.putInt("mCurrentListPos", pos);
				msg.setData(data);
				mHandler.sendMessage(msg);
				// The popup closes after the message has been queued.
				popupWindow.dismiss();
			}
		});
	}
}
