/*
 * Contract for one binding step: writes a value from a row's JSON item into the row.
 */
package com.talsazo.utillibary.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public interface Field {

	public void setViewContent(View view, ViewGroup parent, JSONObject json, Context context, DataAdapter dataAdapter);

}
