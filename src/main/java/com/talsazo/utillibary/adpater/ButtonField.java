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
	 * Starts as View.GONE, so the button is hidden until setVisibility is called.
	 */
	private int Visibility = View.GONE;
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
		ImageView button = (ImageView) view.findViewById(this.id);
		if (button != null) {			
			button.setBackgroundResource(resource);
			// Only exactly View.GONE hides and disables; any other value, including View.INVISIBLE,
			// shows the button and makes the row clickable.
			if(Visibility==View.GONE){
				button.setEnabled(false);
				button.setVisibility(View.GONE);
				view.setClickable(false);
			}else{
				button.setEnabled(true);
				view.setClickable(true);
				button.setVisibility(View.VISIBLE);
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
