/*
 * Base activity for the app's screens: onCreate fills the shared fields from the application
 * object, so subclasses must call super.onCreate before using finalHttp or finalBitmap.
 */
package cn.ixtato.cntvplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.ixtato.cntvplayer.util.Constss;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	
	public Constss app;
	public FinalHttp finalHttp;
	public FinalDb finalDb;
	
	public Context mContext;
	public FinalBitmap finalBitmap;
	

	public static boolean mP2pInitComplete = false;
	public static boolean mP2pInitSuccess = false;
	/**
	 * 处理返回信息
	 */
	protected void initDataSuccess(String url,JSONObject response) {
	}
	protected void initDataFailed(String url,int errorNo, String strMsg) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.mContext = this;
		// The cast needs the application class to be Constss, or onCreate throws
		// ClassCastException.
		this.app = (Constss) getApplicationContext();
		this.finalHttp = app.getFinalHttp();
		this.finalBitmap = app.getFinalBitmap();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
