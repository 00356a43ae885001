/*
 * Drives a list from a JSON array: each row is inflated from one layout, tagged with a ViewHolder,
 * then filled by running every Field of the dictionary in list order over that row's JSON object.
 * Fields read the adapter back for its default image, and an optional listener gets the row last
 * to attach handlers.
 */
package com.talsazo.utillibary.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsazo.utillibary.base.AdapterDictionary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAdapter  extends BaseAdapter {
	
	private static final String TAG = "DataAdapter";
	
	private JSONArray datas = new JSONArray();
	private Context activity;
	private AdapterDictionary dic;
	private int layout;
	private View m_view;
	private int defalutImg;

	/**
	 * datas is kept as given, not copied, and must not be null because getCount reads its length.
	 */
	public DataAdapter(Context activity, AdapterDictionary dic, int layout, JSONArray datas){
		this.activity = activity;
		this.dic = dic;
		this.layout = layout;
		this.datas = datas;
	}
	public DataAdapter(Context activity, AdapterDictionary dic, int layout, JSONArray datas, View m_view){
		this(activity,dic,layout,datas);
		this.m_view = m_view;
	}
	
	public int getDefalutImg() {		
		return defalutImg;
	}
	public void setDefalutImg(int defalutImg) {
		this.defalutImg = defalutImg;
	}
	/**
	 * Appends each element to the current array in place; an element that cannot be read is
	 * skipped.
	 */
	public void addNewsItem(JSONArray newArray){
		for (int i = 0; i < newArray.length(); i++) {
			try {
				datas.put(newArray.get(i));
			} catch (JSONException e) {
	
			}
		}
	}

	
	
	@Override
	public int getCount() {
		return datas.length();
	}

	@Override
	public Object getItem(int position) {
		// Stays null when get throws, as for a position past the end of the array.
		Object ret=null;
		try {
			ret=datas.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// optJSONObject yields null when the entry is missing or not an object, and that null is
		// handed to every field.
		JSONObject curitem = datas.optJSONObject(position);
		if (view == null) {
			// Every field casts this tag back to ViewHolder, so a recycled view must come from
			// this adapter.
			view = LayoutInflater.from(activity).inflate(layout, null);
			view.setTag(new ViewHolder());
		} 
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.curritem = curitem;
		holder.pos = position;
		
		for(int i = 0, len = dic.fields.size(); i < len; i++){
			Field field = dic.fields.get(i);
			field.setViewContent(view, parent, curitem, activity, this);
		}
		// Runs after the fields so the listener sees a row that is already filled.
		addListener(view);

		return view;
	}
	/**
	 * pic caches an image field's view; a field with another id looks up its own view.
	 */
	public static class ViewHolder {
		public JSONObject curritem;
		public ImageView pic;
		public TextView title;
		public TextView time;
		public int pos;
	}
	
	private IsetListener listener;
	public interface IsetListener{
		 void bindListener(View view);
	}
	public void setListener(IsetListener listener){
		 this.listener = listener;
	}
	private void addListener(View view) {
		if(listener != null) listener.bindListener(view);
	}
	/*
	 	******************* get and set  **********************
	 */
	public int getLayout() {
		return layout;
	}
	public void setLayout(int layout) {
		this.layout = layout;
	}
	public JSONArray getDatas() {
		return datas;
	}
	public void setDatas(JSONArray datas) {
		this.datas = datas;
	}
	public AdapterDictionary getDic() {
		return dic;
	}
	public void setDic(AdapterDictionary dic) {
		this.dic = dic;
	}
	
}
