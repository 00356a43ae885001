/*
 * Fixes the platform name to SinaWeibo.NAME; login, logout and posting all come from
 * AuthorizeForPlatform.
 */
package com.fenvevel.share;

import android.app.Activity;

import cn.sharesdk.sina.weibo.SinaWeibo;

import org.json.JSONObject;

/**
 * Sina login and status post through the ShareSDK SinaWeibo platform.
 */
public class AuthorizeForSina extends AuthorizeForPlatform {

	public AuthorizeForSina(Activity mContext, JSONObject item) {
		super(mContext, item, SinaWeibo.NAME);
	}
}
