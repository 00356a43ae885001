// Stand-in for the Gridsum live stream meta data handed to the tracker (nothing filled in by the app).
package com.gridsum.videotracker.entity;

public class LiveMetaInfo {
}
