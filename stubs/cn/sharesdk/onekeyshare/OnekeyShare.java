// Stand-in for the ShareSDK one-key-share sheet: a plain list dialog of the platforms; the chosen one gets the share.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PLATFORMS = { SinaWeibo.NAME, QZone.NAME, QQ.NAME, TencentWeibo.NAME,
			Renren.NAME, Facebook.NAME, Twitter.NAME, Wechat.NAME, WechatMoments.NAME };

	private String text;
	private ShareContentCustomizeCallback customizeCallback;

	public OnekeyShare() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	// Only the text is shared here; title, links, image, notification, comment box, site, edit page
	// and SSO are taken and not used.
	public void setNotification(int iconRes, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(ShareSDK.getPlatform(context, PLATFORMS[which]));
			}
		}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		// A listener left on the platform by an earlier sign-in screen must not hear this share;
		// the customize callback may attach its own.
		platform.setPlatformActionListener(null);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.share(params);
	}
}
