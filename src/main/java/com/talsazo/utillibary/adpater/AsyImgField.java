/*
 * Binds an image field of a list row by loading the URL under its JSON key through a FinalBitmap
 * loader, which shows the adapter's default image while loading. It shares the row's ViewHolder
 * pic slot with other image fields and looks its own view up again whenever that slot holds
 * another id.
 */
package com.talsazo.utillibary.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class AsyImgField implements Field{
	private int id;
	private String jsonkey;
	private FinalBitmap imageLoader;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getJsonkey() {
		return jsonkey;
	}
	public void setJsonkey(String jsonkey) {
		this.jsonkey = jsonkey;
	}
	
	public AsyImgField(int id, String jsonkey){
		this.id = id;
		this.jsonkey = jsonkey;
	}
	@Override
	public void setViewContent(View view, ViewGroup parent, JSONObject curitem, Context context, DataAdapter dataAdapter) {
		DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
		if (holder.pic == null || holder.pic.getId() != this.id){
			holder.pic = (ImageView) view.findViewById(this.id);
			if(holder.pic==null){
				return;
			}
		}
		String  picurl = curitem.optString(this.jsonkey);
		holder.pic.setTag(picurl);
		// The loader is built on the first bind only, so its loading image is whatever the
		// adapter's default image was at that moment.
		if (imageLoader == null) {
			imageLoader = FinalBitmap.create(context);
			imageLoader.configLoadingImage(dataAdapter.getDefalutImg());
		}
		imageLoader.display(holder.pic, picurl);
	}

}
