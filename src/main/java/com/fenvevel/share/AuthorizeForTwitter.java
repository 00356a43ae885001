/*
 * Fixes the platform name to Twitter.NAME; login, logout and posting all come from
 * AuthorizeForPlatform.
 */
package com.fenvevel.share;

import android.app.Activity;

import cn.sharesdk.twitter.Twitter;

import org.json.JSONObject;

/**
 * Twitter login and status post through the ShareSDK Twitter platform.
 */
public class AuthorizeForTwitter extends AuthorizeForPlatform {

	public AuthorizeForTwitter(Activity mContext, JSONObject item) {
		super(mContext, item, Twitter.NAME);
	}
}
