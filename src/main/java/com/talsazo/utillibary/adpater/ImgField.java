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
        ImageView imageView ;
		DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
		// pic is reused only while it is this field's view; another id looks up its own view.
		if (holder.pic == null || holder.pic.getId() != getId()){
			imageView = (ImageView) view.findViewById(getId());
			if(imageView==null){
				return;
			}else{
				holder.pic=imageView;
			}	
		}else{
		    imageView = holder.pic;
		    LogUtil.v("holder",imageView.toString());
		}
		
		// optString gives "" for a missing key, which the length check skips.
		String  picurl =curitem.optString(this.jsonkey);
		if (picurl != null && picurl.length() > 0 ){

			// The cache key is the MD5 of the URL; on a miss the adapter's default image replaces
			// the previous bitmap.
			String fileName = MD5.md5(picurl);			
			Bitmap bitmap = FileUtils.loadCacheBitMap(fileName);
			imageView.setTag(fileName);	
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);

			}else{
				imageView.setImageResource(dataAdapter.getDefalutImg());
			}

		}
        
	}

}
