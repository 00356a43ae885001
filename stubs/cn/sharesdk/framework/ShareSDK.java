// Stand-in for the ShareSDK entry point: hands out one local platform instance per name.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	/** The application the platforms belong to; a new one (a new test run) starts over. */
	private static Context app;

	/**
	 * Only logs; the real initSDK sets up the SDK before platforms are used, while getPlatform
	 * here works whether or not it was called.
	 */
	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK");
	}

	public static void stopSDK(Context context) {
		Log.i("ShareSDK", "stopSDK");
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		if (app != context.getApplicationContext()) {
			app = context.getApplicationContext();
			platforms.clear();
		}
		Platform p = platforms.get(name);
		if (p == null) {
			switch (name) {
			case SinaWeibo.NAME: p = new SinaWeibo(context); break;
			case QQ.NAME: p = new QQ(context); break;
			case QZone.NAME: p = new QZone(context); break;
			case TencentWeibo.NAME: p = new TencentWeibo(context); break;
			case Facebook.NAME: p = new Facebook(context); break;
			case Renren.NAME: p = new Renren(context); break;
			case Twitter.NAME: p = new Twitter(context); break;
			case Wechat.NAME: p = new Wechat(context); break;
			case WechatMoments.NAME: p = new WechatMoments(context); break;
			default: return null;
			}
			platforms.put(name, p);
		}
		return p;
	}
}
