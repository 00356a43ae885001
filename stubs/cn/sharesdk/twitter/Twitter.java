// Stand-in for the ShareSDK Twitter platform (see Platform: local sign-in, logged share).
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {

	public static final String NAME = "Twitter";

	public Twitter(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
