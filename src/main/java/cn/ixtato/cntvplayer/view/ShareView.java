/*
 * Shows a PopupWindow of share buttons, inflated from a caller-supplied layout, and turns a button
 * tap into an Intent for another activity. The constructors inflate the layout and wire the
 * buttons at once. The click listener reads videoInfo, flags and the share texts only at tap time,
 * so setVideInfo and setFlags must be called before a tap. flags picks a text pair,
 * Constss.Language picks within it, and an optional ShareListener hears open and close events.
 */
package cn.ixtato.cntvplayer.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.util.Constss;

import com.fenvevel.R;
import com.fenvevel.ShareActivity;
import com.fenvevel.ShareToWeixinActivity;
import com.fenvevel.share.ShareToWeiXin;

public class ShareView {

	private Context mContext;
	private int mLayout;
	private int mWidth=LayoutParams.WRAP_CONTENT,mHeight=LayoutParams.WRAP_CONTENT;
	/**
	 * Read at tap time: 1 selects the zhibo texts and any other value the dianbo texts. It is also
	 * forwarded as the "flags" extra to ShareActivity.
	 */
	private int flags = 0;
	private PopupWindow popupWindow;
	private VideoInfo videoInfo;
	public ShareView(Context context, int layout) {
		mContext = context;
		mLayout = layout;
		initPopuptWindow();
	}
	
	public ShareView(Context context, int layout, int width, int height) {
		mContext = context;
		mLayout = layout;
		mWidth = width;
		mHeight = height;
		initPopuptWindow();
	}
	
	/**
	 * Edits dianbo_z and dianbo_e in place, and only when the video's own flags are 0. A second
	 * call does not refresh them: the 《》 placeholder is gone from dianbo_z, and dianbo_e still
	 * contains "link:", so "link:(" becomes "link:U1(" and then "link:U2U1(".
	 */
	public void setVideInfo(VideoInfo video) {
		this.videoInfo = video;
		if (video.getFlags() == 0) {
			dianbo_z = dianbo_z.replace("《》", "《" + video.getTitle() + "》").replace("http://", video.getShareUrl());
			dianbo_e = dianbo_e.replace("link:", "link:"+video.getShareUrl());
		}
	}
	
	/**
	 * Works as a toggle: a call while the popup is visible dismisses it without calling onClose.
	 * onOpen fires only when the popup is shown. v supplies only the window token.
	 */
	public void show(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else {
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			if (shareListener != null) {
				shareListener.onOpen();
			}
		}
	}
	
	public void hide() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	protected void initPopuptWindow() {
		
		View contentView = LayoutInflater.from(mContext).inflate(mLayout, null,false);

		popupWindow = new PopupWindow(contentView, mWidth, mHeight, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationSlideLeft);

		// Returning false lets the touch continue to normal handling. Outside taps dismiss the
		// window, again without onClose.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					popupWindow.dismiss();
				}
				return false;
			}
		});

		setListeners(contentView);

		
	}

	/**
	 * All four buttons share mListeners, which dispatches by view id. The layout must contain
	 * these ids, or findViewById returns null and the setOnClickListener calls throw.
	 */
	private void setListeners(View contentView) {
		
		ImageButton share_guanbi_btn = (ImageButton) contentView.findViewById(R.id.share_guanbi_btn);
		ImageButton share_weixin_haoyou_btn = (ImageButton) contentView.findViewById(R.id.share_weixin_haoyou_btn);
		ImageButton share_weixin_quan_btn = (ImageButton) contentView.findViewById(R.id.share_weixin_quan_btn);
		ImageButton share_bottom_btn  = (ImageButton) contentView.findViewById(R.id.share_bottom_btn);
		
		ImageView share_title = (ImageView) contentView.findViewById(R.id.share_title);
		
		share_guanbi_btn.setOnClickListener(mListeners);
		share_weixin_haoyou_btn.setOnClickListener(mListeners);
		share_weixin_quan_btn.setOnClickListener(mListeners);
		share_bottom_btn.setOnClickListener(mListeners);
		
		if ("e_".equals(Constss.Language)) {
			
			share_bottom_btn.setBackgroundResource(R.drawable.share_bottom_e);
			share_weixin_haoyou_btn.setBackgroundResource(R.drawable.share_weixin_e);
			share_weixin_quan_btn.setBackgroundResource(R.drawable.share_weixinquan_e);
			share_title.setBackgroundResource(R.drawable.share_top_e);
		}
		
	}

	private String dianbo_z = "看到萌萌的大熊猫就无法淡定了！一定要转给大家看一看~ 《》观看视频猛戳 http://（分享自@BambooCam）";
	private String dianbo_e = "Couldn’t help sharing the video with you! Here is the link:(information from fenveVel)";
	private String zhibo_e = "I’m watching Panda Alive, they are so cuuuute! I want to share it with all of you! Here’s the link: http://live.bamboocam.example (information from fenveVel)";
	private String zhibo_z ="我正在看熊猫频道的直播，心都萌化了~快来围观~！点击观看： http://live.bamboocam.example （分享自@BambooCam）";
	private ShareListener shareListener;
	
	/**
	 * Each share branch compares Constss.Language with "z_", while setListeners tests "e_", so any
	 * value other than "z_" gets the _e text here.
	 */
	View.OnClickListener mListeners =new View.OnClickListener() {
		
		private ShareToWeiXin shareToweiXin;

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.share_guanbi_btn:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					if (shareListener != null) {
						shareListener.onClose();
					}
				}
				break;
			case R.id.share_weixin_haoyou_btn:
				
				String shareContent ;
				if (flags == 1) {
					
					if (Constss.Language.equals("z_")) {
						shareContent = zhibo_z;
					}else {
						shareContent = zhibo_e;
					}
				}else {
					if (Constss.Language.equals("z_")) {
						shareContent = dianbo_z;
					}else {
						shareContent = dianbo_e;
					}
				}
				Intent intent = new Intent(mContext, ShareToWeixinActivity.class);
				intent.putExtra("content", shareContent);
				intent.putExtra("type", 0);
				mContext.startActivity(intent);
				
				break;
			case R.id.share_weixin_quan_btn:
				String momentsContent ;
				if (flags == 1) {
					
					if (Constss.Language.equals("z_")) {
						momentsContent = zhibo_z;
					}else {
						momentsContent = zhibo_e;
					}
				}else {
					if (Constss.Language.equals("z_")) {
						momentsContent = dianbo_z;
					}else {
						momentsContent = dianbo_e;
					}
				}
				Intent momentsIntent = new Intent(mContext, ShareToWeixinActivity.class);
				momentsIntent.putExtra("content", momentsContent);
				momentsIntent.putExtra("type", 1);
				mContext.startActivity(momentsIntent);
				break;
			case R.id.share_bottom_btn:
				Intent shareActivityIntent = new Intent(mContext,ShareActivity.class);
				shareActivityIntent.putExtra("flags", flags);
				// ShareActivity reads this extra back with getSerializableExtra. When flags is 0
				// it builds its text from this value, so setVideInfo must have been called first.
				shareActivityIntent.putExtra("videoInfo", videoInfo);
				mContext.startActivity(shareActivityIntent);
				break;
			default:
				break;
			}
		}
	};

	
	
	
	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}
	public interface ShareListener {
		
		public void onOpen();
		public void onClose();
		
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

}
