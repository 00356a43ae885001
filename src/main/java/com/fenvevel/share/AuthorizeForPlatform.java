/*
 * Adapts one ShareSDK Platform, looked up by name when the object is built, to AbsAuthorizeForX,
 * so login state, logout and posting all go to that same platform object. The activity is kept
 * only to move the login callback onto its UI thread. doAuth registers its listener on the
 * platform before calling authorize.
 */
package com.fenvevel.share;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Login and status post through a ShareSDK platform, which keeps the login. Shared by
 * AuthorizeForSina and AuthorizeForTwitter.
 */
abstract class AuthorizeForPlatform extends AbsAuthorizeForX {

	private Activity mActivity;
	private Platform platform;

	AuthorizeForPlatform(Activity mContext, JSONObject item, String name) {
		super(mContext, item);
		mActivity = mContext;
		platform = ShareSDK.getPlatform(mContext, name);
	}

	@Override
	public boolean islogin() {
		// Login state is read from the platform on every call; nothing is cached here.
		return platform.isValid();
	}

	@Override
	public void logout() {
		platform.removeAccount();
	}

	@Override
	public void authOnComplete(String uid, String token) {
	}

	@Override
	public String getNickName() {
		// No nickname is known here, so callers always get null.
		return null;
	}

	/**
	 * Starts the login. On success loginListerner, when set, is called on the UI thread.
	 */
	@Override
	public void doAuth() {
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable t) {
				// Errors are only printed; loginListerner is not called, nor is it on cancel.
				t.printStackTrace();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// The platform may call back on another thread, so loginListerner is moved onto
				// the activity's UI thread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (loginListerner != null) {
							loginListerner.callback();
						}
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		platform.authorize();
	}

	@Override
	public void share(String txt, String img) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// img is not used; only the text is posted.
		sp.setText(txt);
		platform.share(sp);
	}
}
