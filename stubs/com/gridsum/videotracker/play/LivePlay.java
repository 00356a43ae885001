// Stand-in for the Gridsum live play record: logs each call, sends nothing.
package com.gridsum.videotracker.play;

import android.util.Log;

import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.entity.VideoInfo;

public class LivePlay {

	private VideoInfo info;

	public LivePlay(VideoInfo info) {
		this.info = info;
	}

	public void setVideoInfo(VideoInfo info) {
		this.info = info;
		Log.i("VideoTracker", "live setVideoInfo " + info.VideoID);
	}

	public void onStateChanged(String state) {
		Log.i("VideoTracker", "live " + info.VideoID + " state " + state);
	}

	public void endPlay() {
		Log.i("VideoTracker", "live " + info.VideoID + " endPlay");
	}

	public void endPerparing(boolean success, LiveMetaInfo meta) {
		Log.i("VideoTracker", "live " + info.VideoID + " endPerparing " + success);
	}

	public void setVisibility(boolean visible) {
		Log.i("VideoTracker", "live " + info.VideoID + " visible " + visible);
	}
}
