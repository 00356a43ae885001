/*
 * Builds and shows the ShareSDK one-key share panel for a video. The texts are chosen by language
 * (Chinese or English) and by video flags (on-demand or live). The constructor initializes the SDK
 * and splices the video's title and URL into the on-demand texts, and showShare fills the shared
 * OnekeyShare and opens it. When a platform is picked, the customize callback adds a sign-off tag
 * for Weibo, QQ and QZone. For any other platform it attaches a listener that posts a result code
 * to the handler, which shows a toast.
 */
package com.fenvevel.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.util.Constant;
import cn.ixtato.cntvplayer.util.Constss;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.theme.classic.PlatformGridView;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.fenvevel.R;

import java.io.File;
import java.util.HashMap;

public class ShareSdkUtils {

	private Context mContext;
	private File file;
	private VideoInfo videoInfo;
	/**
	 * Created once and reused by every showShare call, so a setting from an earlier call stays in
	 * place unless a later call overwrites it.
	 */
	private final OnekeyShare oks;
	private PlatformGridView gridView;
	private final String APPWEBURL = "http://www.app-site.example/";
	private String topTitle = "fenveVelCam";
	private String bottomLogoText_z = "（分享自@iPanda爱熊猫）";
	private String bottomLogoText_e = "(information from fenveVel)";
	private String dianbo_z = "看到萌萌的大熊猫就无法淡定了！一定要转给大家看一看~ 《》观看视频猛戳 http://";
	private String dianbo_e = "Couldn’t help sharing the video with you! Here is the link:";
	private String zhibo_e = "I’m watching Panda Alive, they are so cuuuute! I want to share it with all of you! Here’s the link: http://live.app-site.example";
	private String zhibo_z = "我正在看熊猫频道的直播，心都萌化了~快来围观~！点击观看： http://live.app-site.example";
	/**
	 * Duration used for every result toast.
	 */
	private final int TIME = Toast.LENGTH_LONG;
	public ShareSdkUtils(Context context, VideoInfo info) {
		mContext = context;
		videoInfo = info;
		// The title and share URL are spliced into the on-demand texts, which flags 0 and 100 select.
		// For example, title "X" turns "《》" into "《X》".
		if (videoInfo.getFlags() == 0 || videoInfo.getFlags() == 100) {
			// A null title concatenates as "《null》".
			dianbo_z = dianbo_z.replace("《》", "《" + videoInfo.getTitle() + "》").replace("http://", videoInfo.getShareUrl());
			dianbo_e = dianbo_e.replace("link:", "link:" + videoInfo.getShareUrl());
		}
		// Initializes the SDK before the OnekeyShare object is created.
		ShareSDK.initSDK(context);
		oks = new OnekeyShare();
	}

	public void showShare(boolean silent, String mPlatform) {

		gridView = new PlatformGridView(mContext);
		oks.setNotification(R.drawable.icon, mContext.getString(R.string.app_name));

		oks.setTitle(topTitle);
		oks.setTitleUrl(APPWEBURL);
		oks.setUrl(APPWEBURL);
		file = new File(Constant.MyDir + "icon.png");
		// The image is attached only if the icon file is already present in that directory.
		if (file.exists()) {
			oks.setImagePath(file.getAbsolutePath());
		}
		// "z_" selects the Chinese texts; any other language value selects the English ones.
		if (Constss.Language.equals("z_")) {
			// Flags 0 and 100 select the on-demand text. Any other value selects the live text.
			if (videoInfo.getFlags() == 0 || videoInfo.getFlags() == 100) {
				oks.setText(dianbo_z);
			}else {
				oks.setText(zhibo_z);
			}
		} else {
			if (videoInfo.getFlags() == 0 || videoInfo.getFlags() == 100) {
				oks.setText(dianbo_e);
			}else {
				oks.setText(zhibo_e);
			}
		}
		oks.setComment(mContext.getString(R.string.app_name));
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(APPWEBURL);
		oks.setSilent(silent);
		oks.disableSSOWhenAuthorize();
		// Called for each chosen platform before sending, so per-platform text can replace the
		// text set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(mContext);

	}
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this object must
	 * be created on a thread that has one, such as the main thread. Codes -1, 1 and -2 map to
	 * failure, success and cancel, and any other code is ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, mContext.getString(R.string.share_fail), TIME).show();
				break;
			case 1:
				Toast.makeText(mContext, mContext.getString(R.string.share_success), TIME).show();
				break;
			case -2:
				Toast.makeText(mContext, mContext.getString(R.string.share_cancel), TIME).show();
				break;
			default:
				break;
			}
		}
		
	};

	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// Weibo gets the chosen text with the sign-off tag appended.
			if (SinaWeibo.NAME.equals(platform.getName())) {
				if (Constss.Language.equals("z_")) {
					if (videoInfo.getFlags() == 0 || videoInfo.getFlags() == 100) {
						paramsToShare.setText(dianbo_z + bottomLogoText_z);
					}else {
						paramsToShare.setText(zhibo_z + bottomLogoText_z);
					}
				} else {
					if (videoInfo.getFlags() == 0 || videoInfo.getFlags() == 100) {
						paramsToShare.setText(dianbo_e + bottomLogoText_e);
					}else {
						paramsToShare.setText(zhibo_e + bottomLogoText_e);
					}
				}
				
			} else if (QQ.NAME.equals(platform.getName()) || QZone.NAME.equals(platform.getName())) {
				// QQ and QZone also get the fixed title and the app site link.
				paramsToShare.setTitle(topTitle);
				if (Constss.Language.equals("z_")) {
					if (videoInfo.getFlags() == 0 || videoInfo.getFlags() == 100) {
						paramsToShare.setText(dianbo_z + bottomLogoText_z);
					}else {
						paramsToShare.setText(zhibo_z + bottomLogoText_z);
					}
				} else {
					if (videoInfo.getFlags() == 0 || videoInfo.getFlags() == 100) {
						paramsToShare.setText(dianbo_e + bottomLogoText_e);
					}else {
						paramsToShare.setText(zhibo_e + bottomLogoText_e);
					}
				}
				if (file.exists()) {
					oks.setImagePath(file.getAbsolutePath());
				}
				paramsToShare.setTitleUrl(APPWEBURL);
			}else {
				// Only these other platforms get a result listener, so only they show result
				// toasts. The SDK may call the listener off the UI thread, so results go through
				// the handler rather than showing a Toast directly.
				platform.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						handler.sendEmptyMessage(-1);
						
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						handler.sendEmptyMessage(1);
						
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						handler.sendEmptyMessage(-2);
						
					}
					
				});
			}
		}
	}

}
