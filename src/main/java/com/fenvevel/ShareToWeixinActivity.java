/*
 * Shares text from the starting intent through ShareSDK, picking the WeChat friend or Moments
 * platform, then waits for the platform's answer. Every outcome goes through report, which shows
 * one toast and finishes the activity on the UI thread.
 */
package com.fenvevel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Shares the text in extra "content" to WeChat: extra "type" 0 to a friend, 1 to Moments. The
 * result is shown as a toast and the screen closes.
 */
public class ShareToWeixinActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetoweixin);

		// Any type other than 1, a missing extra included, picks the friend platform.
		String name = getIntent().getIntExtra("type", 0) == 1 ? WechatMoments.NAME : Wechat.NAME;
		Platform platform = ShareSDK.getPlatform(this, name);
		// The callbacks may come on another thread, so report goes through the UI thread.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				report(R.string.share_fail);
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				report(R.string.share_success);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				report(R.string.share_cancel);
			}
		});
		Platform.ShareParams sp = new Platform.ShareParams();
		// Only text is set; a missing extra leaves it null.
		sp.setText(getIntent().getStringExtra("content"));
		platform.share(sp);
	}

	private void report(final int resId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ShareToWeixinActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
