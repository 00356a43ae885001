/*
 * Holds shared static playlist state and turns JSON arrays into VideoInfo lists: one builder makes
 * on-demand items (cntvplayer VideoInfo) and the other makes live channels (player.entity
 * VideoInfo). The builders only return new lists. Callers such as the live list screen assign the
 * results into mLiveCurrentPlayList and keep the raw array in live_m_data.
 */
package cn.ixtato.cntvplayer.entity;

import cn.ixtato.cntvplayer.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaPlayerList {
	/** 当前播放列表*/
	public static ArrayList<VideoInfo> mCurrentPlayList = new ArrayList<VideoInfo>();
	
    public static ArrayList<cn.ixtato.player.entity.VideoInfo> mLiveCurrentPlayList=new ArrayList<cn.ixtato.player.entity.VideoInfo>();
    
	//通过json为视频列表生成videoinfo的arraylist
	public static ArrayList<VideoInfo> createMyCurrentList(JSONArray m_data){
		// Each array element maps to one VideoInfo, in array order. Missing keys become empty
		// strings through optString, and the whole element is also stored as JSON text.
		ArrayList<VideoInfo> tempList = new ArrayList<VideoInfo>();
		int j = m_data.length();
		for(int i=0;i<j;i++){
			JSONObject item = m_data.optJSONObject(i);
			VideoInfo videoInfo=new VideoInfo();
			
			videoInfo.setTitle(item.optString("t"));
			videoInfo.setBrief(item.optString("t"));
			videoInfo.setShareUrl(item.optString("url"));
			videoInfo.setPid(item.optString("vid"));
			videoInfo.setFlags(0);
			videoInfo.setJsonObject(item.toString());
			tempList.add(videoInfo);
		}
		return tempList;
	}
	
	//通过json为视频列表生成videoinfo的arraylist
	public static ArrayList<cn.ixtato.player.entity.VideoInfo> createLiveCurrentList(JSONArray m_data){
		ArrayList<cn.ixtato.player.entity.VideoInfo> tempList = new ArrayList<cn.ixtato.player.entity.VideoInfo>();
		int j = m_data.length();
		for(int i=0;i<j;i++){
			JSONObject item = m_data.optJSONObject(i);
			// Fields come from the keys title, url, p2pUrl and brief, and every live entry gets
			// flag 101.
			cn.ixtato.player.entity.VideoInfo videoInfo=new cn.ixtato.player.entity.VideoInfo();
			
			videoInfo.setTitle(item.optString("title"));
			videoInfo.setDetailUrl(item.optString("url"));
			videoInfo.setP2pUrl(item.optString("p2pUrl"));
			videoInfo.setBrief(item.optString("brief"));
			videoInfo.setFlag(101);
			tempList.add(videoInfo);
		}
		return tempList;
	}
	
	public static JSONArray m_data;
	public static JSONArray live_m_data;
}
