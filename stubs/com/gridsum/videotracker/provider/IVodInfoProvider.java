// Stand-in for the Gridsum on-demand info provider interface (the tracker's pull source).
package com.gridsum.videotracker.provider;

public interface IVodInfoProvider {
	/** Play position in seconds. */
	double getPosition();

	double getFramesPerSecond();

	double getBitrate();
}
