/*
 * Writes the string under its JSON key into the TextView with its id, skipping rows that lack that
 * view; jsonObj must not be null.
 */
package com.talsazo.utillibary.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

public class TextField implements Field{
	private int id;
	private String jsonkey;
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
	
	public TextField(int id, String jsonkey){
		this.id = id;
		this.jsonkey = jsonkey;
	}
	
	@Override
	public void setViewContent(View view,ViewGroup parent, JSONObject jsonObj, Context context, DataAdapter dataAdapter) {
		DataAdapter.ViewHolder tag =(DataAdapter.ViewHolder) view.getTag();
		TextView textView = (TextView) view.findViewById(getId());
		if(textView != null ){
			// A missing key gives an empty string, so the text becomes one space; "  News "
			// becomes "News ".
			textView.setText(jsonObj.optString(this.jsonkey).trim() + " ");
		}
	}

}
