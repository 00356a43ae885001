package com.talsazo.utillibary.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsazo.utillibary.util.FileUtils;
import com.talsazo.utillibary.util.LogUtil;
import com.talsazo.utillibary.util.MD5;

import org.json.JSONObject;

public class ImgField implements Field{
	private int id;
	private String jsonkey;
	private int num=0;
	private int defaultNum = 10;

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
	public ImgField(int id, String jsonkey){
		this.id = id;
		this.jsonkey = jsonkey;
	}
	@Override
	public void setViewContent(View view, ViewGroup parent, JSONObject curitem, Context context, DataAdapter dataAdapter) {
        ImageView tempView ;
		DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
		// Once pic is cached, it is reused whatever this.id is, so every image field in the row
		// binds to that first ImageView.
		if (holder.pic == null){
			tempView = (ImageView) view.findViewById(this.id);
			if(tempView==null){
				return;
			}else{
				holder.pic=tempView;
			}	
		}else{
		    tempView = holder.pic;
		    LogUtil.v("holder",tempView.toString());
		}
		
		// optString gives "" for a missing key, which the length check skips.
		String  picurl =curitem.optString(this.jsonkey);
		if (picurl != null && picurl.length() > 0 ){

			// The cache key is the MD5 of the URL; on a miss the tag still changes and the
			// previous bitmap stays in the view.
			String fileName = MD5.md5(picurl);			
			Bitmap bitmap = FileUtils.loadCacheBitMap(fileName);
			tempView.setTag(fileName);	
			if(bitmap != null) {
				tempView.setImageBitmap(bitmap);

			}

		}
        
	}

}
