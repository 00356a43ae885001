// Stand-in for the Gridsum on-demand play record: logs each call, sends nothing.
package com.gridsum.videotracker.play;

import android.util.Log;

import com.gridsum.videotracker.entity.VideoInfo;

public class VodPlay {

	private final VideoInfo info;

	public VodPlay(VideoInfo info) {
		this.info = info;
	}

	public void onStateChanged(String state) {
		Log.i("VideoTracker", "vod " + info.VideoID + " state " + state);
	}

	public void setVisibility(boolean visible) {
		Log.i("VideoTracker", "vod " + info.VideoID + " visible " + visible);
	}
}
