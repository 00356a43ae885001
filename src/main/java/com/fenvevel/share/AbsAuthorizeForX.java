/*
 * Abstract base for a login provider that can also share. Subclasses supply login state, logout,
 * token handling and the nickname, and can notify the LoginListener held in the protected field.
 */
package com.fenvevel.share;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AbsAuthorizeForX implements IShare{
	private Activity mContext=null;
	private JSONObject item;
	public interface LoginListener{
		public void callback();
	}
	public AbsAuthorizeForX(Activity mContext, JSONObject item) {
		super();
		this.mContext = mContext;
		this.item = item;
	}
	abstract public boolean islogin();
	abstract public void logout();
	
	abstract public void authOnComplete(String uid,String token);
	abstract public String getNickName();
	
	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void doAuth(){
	}
	
	public void setLoginListener(LoginListener loginListener) {
		this.loginListerner = loginListener;
	}
	protected LoginListener loginListerner;
}
