/*
 * Reports ad failure instead of playing an ad. newInstance stores the AdInfo in the arguments
 * bundle. Each onStart reads its category and posts one task to the main looper, which reports an
 * error to the listener and, except for category 501, also reports completion. The other methods
 * let the host remove, detach or reattach the fragment through its own FragmentManager.
 */
package cn.ixtato.player.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.ixtato.player.R;
import cn.ixtato.player.entity.AdInfo;

/**
 * 广告 Fragment。本应用没有广告地址，开始后报告 onAdError；贴片广告（500/502）随后报告
 * onAdCompletion，让视频继续。回调都在主线程稍后发出。
 */
public class AdFragment extends Fragment {
	private static final String KEY_AD_INFO = "adInfo";
	private static final int AD_PAUSE_PHOTO = 501;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAdListener mOnAdListener;

	public static AdFragment newInstance(AdInfo adInfo) {
		AdFragment fragment = new AdFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_AD_INFO, adInfo);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnAdListener(OnAdListener l) {
		mOnAdListener = l;
	}

	@Override
	public void onStart() {
		super.onStart();
		AdInfo adInfo = (AdInfo) getArguments().getSerializable(KEY_AD_INFO);
		// A null AdInfo falls back to category 0, which is handled like any category other than
		// 501.
		final int category = adInfo == null ? 0 : adInfo.getCategory();
		final String msg = getString(R.string.ad_url_null);
		// Posting delays the callbacks until after onStart returns, and every restart of the
		// fragment posts them again.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the task runs, not when it is posted, so one set right
				// after onStart still receives the callbacks; with none set, nothing is reported.
				if (mOnAdListener == null) {
					return;
				}
				mOnAdListener.onAdError(category, msg);
				// Category 501 gets only the error. Every other category gets error first, then
				// completion, so playback can go on.
				if (category != AD_PAUSE_PHOTO) {
					mOnAdListener.onAdCompletion();
				}
			}
		});
	}

	/** 从所在的 FragmentManager 中移除 */
	public void removeSelf() {
		if (isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	/** 暂时分离（恢复播放时隐藏暂停广告） */
	public void dettachSelf() {
		if (isAdded()) {
			getFragmentManager().beginTransaction().detach(this).commit();
		}
	}

	/** dettachSelf 之后重新附加 */
	public void attachSelf() {
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().attach(this).commit();
		}
	}

	public interface OnAdListener {
		void onAdStartPlay(int adCategory);

		void onAdSectionCompletion();

		void onAdCompletion();

		void onAdPhotoClose();

		void onAdPhotoLoadSuccess(android.graphics.Bitmap bitmap);

		void onAdError(int adCategory, String strMsg);
	}
}
