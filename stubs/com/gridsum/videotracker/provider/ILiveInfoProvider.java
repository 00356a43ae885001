// Stand-in for the Gridsum live info provider interface (the tracker's pull source).
package com.gridsum.videotracker.provider;

public interface ILiveInfoProvider {
	double getFramesPerSecond();

	double getBitrate();
}
