// Stand-in for the Gridsum video analytics tracker: logs each call, sends nothing.
package com.gridsum.videotracker;

import android.content.Context;
import android.util.Log;

import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.ILiveInfoProvider;
import com.gridsum.videotracker.provider.IVodInfoProvider;

public class VideoTracker {

	static final String TAG = "VideoTracker";
	private static VideoTracker instance;

	private VideoTracker() {
	}

	public static synchronized VideoTracker getInstance(String gvdId, String gsdId, Context context) {
		if (instance == null) {
			Log.i(TAG, "getInstance " + gvdId + " " + gsdId);
			instance = new VideoTracker();
		}
		return instance;
	}

	public static void setChip(String chip) {
		Log.i(TAG, "setChip " + chip);
	}

	public static void setDevice(String device) {
		Log.i(TAG, "setDevice " + device);
	}

	public VodPlay newVodPlay(VideoInfo info, IVodInfoProvider provider) {
		Log.i(TAG, "newVodPlay " + info.VideoID);
		return new VodPlay(info);
	}

	public LivePlay newLivePlay(VideoInfo info, ILiveInfoProvider provider) {
		Log.i(TAG, "newLivePlay " + info.VideoID);
		return new LivePlay(info);
	}
}
