// Stand-in for the CBox P2P streaming engine (a native engine and P2P network that can't be had): initialization always succeeds and every play(id) fails with a non-504 code, both reported later on the main looper, so the player falls back to its HLS rates.
package cntv.player.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CBoxP2P {
	/** 缓冲失败码：没有可用的 P2P 引擎（不是 504 版权限制） */
	private static final int ERR_NO_ENGINE = 503;

	private static CBoxP2P sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnP2PBufferListener mBufferListener;
	private OnP2PInitListener mInitListener;
	private boolean mIniting;

	private final Runnable mInitRunnable = new Runnable() {
		@Override
		public void run() {
			mIniting = false;
			CBoxStaticParam.P2P_INIT_SUCCESS_STATE = true;
			if (mInitListener != null) {
				mInitListener.p2pInitSuccess();
			}
		}
	};

	private final Runnable mBufferFailedRunnable = new Runnable() {
		@Override
		public void run() {
			if (mBufferListener != null) {
				mBufferListener.p2pBufferFailed(ERR_NO_ENGINE, "P2P缓冲失败(" + ERR_NO_ENGINE + ")");
			}
		}
	};

	private CBoxP2P() {
	}

	/** 单例；引擎未初始化时开始初始化，结果稍后经 OnP2PInitListener 在主线程回调 */
	public static synchronized CBoxP2P getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CBoxP2P();
		}
		if (!CBoxStaticParam.P2P_INIT_SUCCESS_STATE && !sInstance.mIniting) {
			sInstance.mIniting = true;
			sInstance.mHandler.post(sInstance.mInitRunnable);
		}
		return sInstance;
	}

	/** 开始缓冲频道；结果稍后经 OnP2PBufferListener 在主线程回调 */
	public void play(String playId) {
		mHandler.removeCallbacks(mBufferFailedRunnable);
		mHandler.post(mBufferFailedRunnable);
	}

	public void setOnP2PBufferListener(OnP2PBufferListener l) {
		mBufferListener = l;
	}

	public void setOnP2PInitListener(OnP2PInitListener l) {
		mInitListener = l;
	}

	/** 停止当前频道，未送达的缓冲结果作废 */
	public void stopChannel() {
		mHandler.removeCallbacks(mBufferFailedRunnable);
	}

	/** 停止缓冲 */
	public void stopBuffering() {
		mHandler.removeCallbacks(mBufferFailedRunnable);
	}

	public interface OnP2PBufferListener {
		/** p2pUrl: 本地可播放地址 */
		void p2pBufferSuccess(String p2pUrl);

		/** errNum 504 表示版权限制 */
		void p2pBufferFailed(int errNum, String errInfo);
	}

	public interface OnP2PInitListener {
		void p2pInitUpdate(String msgInfo);

		void p2pInitSuccess();

		void p2pInitFailed();
	}
}
