/*
 * Shows the live channel list and starts playback of a tapped channel. onActivityCreated sets up
 * the list view, adapter and HTTP client. It then loads the list either by fetching the URL in
 * Constss.mapUrl under the current language plus "zhibo", or by reparsing a response cached in
 * m_list_data. The parsed "data" array feeds both the adapter and
 * MediaPlayerList.createLiveCurrentList, so list row positions and mCurrentPlayList indexes line
 * up. A tap copies the chosen entry into a new VideoInfo, stores it in Constss and hands it to the
 * MediaPlayFragment in the ll_play_area container.
 */
package cn.ixtato.cntvplayer.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.CntvUtils;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.fragment.MediaPlayFragment;

import com.fenvevel.R;
import com.fenvevel.adapter.JingXuanPortraitAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListFragment extends Fragment {
	
	// 列表项目
	private ListView jingxuanPortraitList;

	private JingXuanPortraitAdapter adapter;
	private JSONArray m_data;
	private String m_list_data;
	private FinalHttp fh;
	private int position;
	private VideoInfo videoInfo;
	private MediaPlayFragment mpFrag;
	private static final String PORTRAIT="portrait";
	
	private String SCREENDEGREE;
	/**
	 * Stays null until a list response has been parsed, so taps before that start nothing.
	 */
	private ArrayList<VideoInfo> mCurrentPlayList;//现在直播列表数据
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_player_portrait_layout, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initConfig must run first, because the loader below uses the adapter and fh that it
		// creates.
		initConfig();
		SCREENDEGREE = PORTRAIT;
		if (SCREENDEGREE.equals(PORTRAIT)) {
			initPortScreenList();
		} 
	}
	
	// 初始化参数
	private void initConfig() {		
		jingxuanPortraitList=(ListView)getView().findViewById(
				R.id.selectList);
		adapter=new JingXuanPortraitAdapter(getView().getContext(), "1");
		jingxuanPortraitList.setAdapter(adapter);
		jingxuanPortraitList.setOnItemClickListener(portraitListItem); 
		fh = new FinalHttp();
	}
	
	private AdapterView.OnItemClickListener portraitListItem =new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int pos, long arg3) {
			// Clicks that CntvUtils reports as a fast repeat are dropped.
			if (CntvUtils.isFastDoubleClick()) {//阻止连续点击
				return;
			} else {
				SelectItemToPlay(pos);
			}
		}
	};

	/**
	 * 初始化列表
	 * 
	 */
	private void initPortScreenList() {
		// A request is made only when a live URL is configured for the current language and
		// nothing is cached. Otherwise a cached response is reparsed without a request. With no
		// URL and no cache, the list stays empty.
		if (Constss.mapUrl!=null&&Constss.mapUrl.containsKey(Constss.Language+"zhibo")&&
				(m_list_data == null || m_list_data.equals(""))) {
			fh.get(Constss.mapUrl.get(Constss.Language+"zhibo"), new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String t) {
					m_list_data = t;
					try {
						JSONObject jsonbject = new JSONObject(t);
						Log.v("FFF", t);
						// A response without a "data" array throws JSONException, which is only
						// printed. The adapter and shared lists then keep their previous contents.
						m_data = jsonbject.getJSONArray("data");
						adapter.setDatas(m_data);
						adapter.notifyDataSetChanged();
						// The array and its VideoInfo form are published in MediaPlayerList static
						// fields, so they are reachable beyond this fragment.
						MediaPlayerList.live_m_data = m_data;//保存
						MediaPlayerList.mLiveCurrentPlayList = MediaPlayerList.createLiveCurrentList(m_data);//封装成videoinfo
						if (MediaPlayerList.mLiveCurrentPlayList != null) {//保存
							mCurrentPlayList = MediaPlayerList.mLiveCurrentPlayList;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onStart() {
					
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} else if (m_list_data != null && !m_list_data.equals("")) {
			try {
				m_data = new JSONObject(m_list_data).getJSONArray("data");
				adapter.setDatas(m_data);
				adapter.notifyDataSetChanged();
				MediaPlayerList.live_m_data = m_data;//保存
				MediaPlayerList.mLiveCurrentPlayList = MediaPlayerList.createLiveCurrentList(m_data);//封装成videoinfo
				if (MediaPlayerList.mLiveCurrentPlayList != null) {//保存
					mCurrentPlayList = MediaPlayerList.mLiveCurrentPlayList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 播放指定的节目
	 * @param pos 列表的位置索引
	 */
	public void SelectItemToPlay(int pos) {
		// The position is recorded before any check, so it is kept even when the list is not
		// loaded yet. onConfigurationChanged restores the highlight from it.
		Constss.liveCurrentListPos = pos;//记录播放的位置
		if(mCurrentPlayList!=null){
			// pos comes from the ListView, whose adapter holds the same array the list was built
			// from, so the index matches.
			final VideoInfo selectedVideoInfo = mCurrentPlayList.get(pos);
			if(selectedVideoInfo != null){
				if (adapter != null) {
					adapter.setmCurrentPosition(pos);
					adapter.notifyDataSetChanged();
					position = pos;
				}
				
				// Playback gets a fresh VideoInfo rather than the list entry. It carries the same
				// flag 101 the live list uses, with P2P progress turned on and rate 200.
				videoInfo = new VideoInfo();
				videoInfo.setP2pProgress(true);
				videoInfo.setFlag(101);
				videoInfo.setTitle(selectedVideoInfo.getTitle());
				videoInfo.setDetailUrl(selectedVideoInfo.getDetailUrl());
				videoInfo.setBrief(selectedVideoInfo.getBrief());
				videoInfo.setP2pUrl(selectedVideoInfo.getP2pUrl());
				videoInfo.setRate(200);
				Constss.setVideoInfo(videoInfo);
				
				// The host activity must hold a MediaPlayFragment in ll_play_area. The lookup is
				// repeated on every tap.
				mpFrag = (MediaPlayFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.ll_play_area);
				mpFrag.playVideo(videoInfo);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			//刷新适配器
			if (adapter != null) {
				// Back in portrait, the highlight is reset from the shared position.
				// RecomInfoFragment sets that position to AdapterView.INVALID_POSITION after
				// playing a recommendation.
				adapter.setmCurrentPosition(Constss.liveCurrentListPos);
				adapter.notifyDataSetChanged();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
		}
	}
	
	/**
	 * 加载竖屏的列表
	 * */
	private void loadPortScreenList(JSONArray m_data) {
		// 初始化列表
		adapter.setDatas(m_data);
		adapter.notifyDataSetChanged();
		
		// Repeats the publishing steps of initPortScreenList for an array supplied by the caller.
		MediaPlayerList.live_m_data = m_data;//保存
		MediaPlayerList.mLiveCurrentPlayList = MediaPlayerList.createLiveCurrentList(m_data);//封装成videoinfo
		if (MediaPlayerList.mLiveCurrentPlayList != null) {//保存
			mCurrentPlayList = MediaPlayerList.mLiveCurrentPlayList;
		}
	}
}
