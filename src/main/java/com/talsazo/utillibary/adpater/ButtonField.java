package com.talsazo.utillibary.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;

public class ButtonField  implements Field{
	private int id;
	private int resource;
	private String jsonkey;
	/**
	 * 8 is View.GONE, so the button starts hidden until setVisibility is called.
	 */
	private int Visibility = 8;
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
	public ButtonField(int id, String jsonkey){
		this.id = id;
		this.jsonkey = jsonkey;
	}
	public void setResource(int resid){
		resource=resid;		
	}
	public int getResource(){
		return resource;		
	}
	
	@Override
	public void setViewContent(View view,ViewGroup parent, JSONObject jsonObj, Context context, DataAdapter dataAdapter) {
		ImageView tempView2 = (ImageView) view.findViewById(this.id);
		if (tempView2 != null) {			
			tempView2.setBackgroundResource(resource);
			// Only exactly 8 hides and disables; any other value, including 4 (INVISIBLE), shows
			// the button as 0 (VISIBLE) and makes the row clickable.
			if(Visibility==8){
				tempView2.setEnabled(false);
				tempView2.setVisibility(8);
				view.setClickable(false);
			}else{
				tempView2.setEnabled(true);
				view.setClickable(true);
				tempView2.setVisibility(0);
			}				
		}
	} 	
	public void setVisibility(int visibility) {
		Visibility = visibility;
	}
	public int getVisibility() {
		return Visibility;
	}
}
