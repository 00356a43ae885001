// Stand-in for the Gridsum video description handed to the tracker.
package com.gridsum.videotracker.entity;

public class VideoInfo {
	public String VideoID;
	public String VideoName;
	public String VideoOriginalName;
	public String VideoUrl;
	public String VideoTVChannel;
	public String Cdn;
	public String extendProperty1;
	public String extendProperty2;
	public String extendProperty3;
	public String extendProperty4;

	public VideoInfo(String videoId) {
		VideoID = videoId;
	}
}
