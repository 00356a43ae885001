/*
 * Shows recommended videos fetched from the URL given to newInstance and plays a tapped one in the
 * MediaPlayFragment held in ll_play_area. Layout, view lookup and listeners are overrides of
 * BaseFragment hooks, and initDataSuccess receives each JSON reply together with its URL and
 * dispatches on it. A reply for recomUrl fills mRecomInfos and rebinds the list. A reply for vsId
 * builds a video-set detail, splits its videos into CM01 and CM02 groups sorted by ptime, and
 * plays the first suitable one. Playing a recommendation clears the live list's saved position
 * shared through Constss.
 */
package cn.ixtato.cntvplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixtato.cntvplayer.entity.RecomInfo;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.entity.VodDetail;
import cn.ixtato.player.entity.VodListInfo;
import cn.ixtato.player.fragment.BaseFragment;
import cn.ixtato.player.fragment.MediaPlayFragment;
import cn.ixtato.player.util.DateUtil;
import cn.ixtato.player.util.ParseUtil;

import com.fenvevel.R;
import com.fenvevel.adapter.JingXuanPortraitAdapter;
import com.fenvevel.adapter.RightRecomInfoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.json.JSONObject;

public class RecomInfoFragment extends BaseFragment {

	/**
	 * The URL travels in the arguments Bundle, which survives fragment recreation. onCreate reads
	 * it, so instances must be built here or getArguments() returns null there.
	 */
	public static RecomInfoFragment newInstance(String recomUrl) {
		RecomInfoFragment rFrag = new RecomInfoFragment();
		
		Bundle args = new Bundle();
		args.putString("recomUrl", recomUrl);
		rFrag.setArguments(args);
		
		return rFrag;
	}
	
	
	private ListView lvRecom;
	private Context mContext;
	private List<RecomInfo> mRecomInfos;
	/**
	 * Rebuilt, not updated, each time the list is bound.
	 */
	public RightRecomInfoAdapter mRecomInfoAdapter;
	private VideoInfo videoInfo;
	
	@Override
	protected int setContentLayout() {
		return R.layout.right_recom_frag;
	}
	
	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);
		lvRecom = (ListView) rootView.findViewById(R.id.lv_recom);
		
	}
	
	@Override
	protected void setListensers() {
		super.setListensers();
		lvRecom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				SelectItemToPlay(position);
			}

		});
		
		lvRecom.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle and touch scrolling both show the player's controls, while a fling is
				// ignored. mMediaFrag must already be set, which onActivityCreated does.
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mMediaFrag.getMediaController().show();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mMediaFrag.getMediaController().show();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
		});
	}
	
	private void SelectItemToPlay(int pos) {
		// A recommendation is no row of LiveListFragment's list, so that list restores no highlight.
		Constss.liveCurrentListPos = AdapterView.INVALID_POSITION;
		if(mRecomInfos!=null){
			// pos indexes mRecomInfos directly, since the adapter is built from that same list.
			final RecomInfo selectedRecomInfo = mRecomInfos.get(pos);
			if(selectedRecomInfo != null){
				// An existing adapter is replaced with a new one over the same data, which rebinds
				// the list. If there is no adapter yet, nothing is rebound.
				if (mRecomInfoAdapter != null) {
					mRecomInfoAdapter = new RightRecomInfoAdapter(mContext, mRecomInfos, R.layout.right_recom_item_view);
					lvRecom.setAdapter(mRecomInfoAdapter);
				}
				
				// Builds the same VideoInfo shape as a live channel tap in LiveListFragment (flag
				// 101, P2P progress on, rate 200), using the recommendation's url as the detail
				// URL.
				videoInfo = new VideoInfo();
				videoInfo.setP2pProgress(true);
				videoInfo.setFlag(101);
				videoInfo.setTitle(selectedRecomInfo.getTitle());
				videoInfo.setDetailUrl(selectedRecomInfo.getUrl());
				videoInfo.setBrief(selectedRecomInfo.getBrief());
				videoInfo.setP2pUrl(selectedRecomInfo.getP2pUrl());
				videoInfo.setRate(200);
				Constss.setVideoInfo(videoInfo);
				
				// Looked up again on every tap from the same ll_play_area container, separately
				// from mMediaFrag.
				mpFrag = (MediaPlayFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.ll_play_area);
				mpFrag.playVideo(videoInfo);
			}
		}
	}
	
	private String recomUrl;
	protected String vsId;
	private Constss app;
	private FinalHttp finalHttp;
	private List<VodListInfo> vodSelects;
	private List<VodListInfo> vodEpiSelects;
	private List<VodListInfo> vodBestSelects;
	private VodDetail vodDetail;
	private JingXuanPortraitAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The application object must be a Constss, or this cast throws ClassCastException. Its
		// shared FinalHttp is reused here.
		app = (Constss) mContext.getApplicationContext();
		finalHttp = app.getFinalHttp();
		
		recomUrl = getArguments().getString("recomUrl");
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("zl", "RecomInfoFragment onActivityCreated");
		
		// Kept across view recreation and only looked up while still unset.
		if (mMediaFrag == null) {
			mMediaFrag = (MediaPlayFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.ll_play_area);
		}
		
		// If this instance already holds recommendations, the list is rebound without a new
		// request. A null or empty list triggers a fetch.
		if (mRecomInfos != null && mRecomInfos.size() > 0) {
			mRecomInfoAdapter = new RightRecomInfoAdapter(mContext, mRecomInfos, R.layout.right_recom_item_view);
			lvRecom.setAdapter(mRecomInfoAdapter);
		} else {
			initJsonData(recomUrl);
		}
	}
	
	@Override
	protected void initDataSuccess(String url, JSONObject response) {
		super.initDataSuccess(url, response);
		
		try {
			// Replies are told apart by their URL, and any other URL is ignored. Any parsing error
			// is only printed.
			if (url.equals(recomUrl)) {
				mRecomInfos = ParseUtil.parseDataToCollection(response,
						"data", RecomInfo.class);
				
				mRecomInfoAdapter = new RightRecomInfoAdapter(mContext, mRecomInfos, R.layout.right_recom_item_view);
				lvRecom.setAdapter(mRecomInfoAdapter);
				
			} else if (url.equals(vsId)) {
				// The detail comes from entry "0" of the videoset object, and the flat video list
				// comes from the "video" array.
				vodDetail = ParseUtil.parseDataToEntity(response.optJSONObject("videoset"), "0", VodDetail.class);
				vodSelects = ParseUtil.parseDataToCollection(response, "video", VodListInfo.class);
				setRightSelections();
				
				videoInfo = new VideoInfo();
				videoInfo.setFlag(100);
				// Plays the earliest-sorted CM01 video, else the earliest CM02 video, else the
				// first of the full list in response order. If all three are empty, the VideoInfo
				// carries only flag 100.
				if (vodEpiSelects != null && vodEpiSelects.size() > 0) {
					videoInfo.setTitle(vodEpiSelects.get(0).getT());
					videoInfo.setVid(vodEpiSelects.get(0).getVid());
				} else if (vodBestSelects != null && vodBestSelects.size() > 0) {
					videoInfo.setTitle(vodBestSelects.get(0).getT());
					videoInfo.setVid(vodBestSelects.get(0).getVid());
				} else if (vodSelects != null && vodSelects.size() > 0) {
					videoInfo.setTitle(vodSelects.get(0).getT());
					videoInfo.setVid(vodSelects.get(0).getVid());
				}
				mMediaFrag.playVideo(videoInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("zl", "RecomInfoFragment onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i("zl", "RecomInfoFragment onViewCreated");
	}
	
	protected MediaPlayFragment mMediaFrag;
	private MediaPlayFragment mpFrag;
	@SuppressWarnings("unused")
	private void reAddPlayer(VideoInfo videoInfo) {
		// Detaching tears down the player's view and attaching rebuilds it. Setting the info
		// between them in one transaction means the rebuilt view is created after the new
		// VideoInfo is set.
		FragmentManager fragMgr = getActivity().getSupportFragmentManager();
		FragmentTransaction fragTran = fragMgr.beginTransaction();
		
		fragTran.detach(mMediaFrag);
		mMediaFrag.setVideoInfo(videoInfo);
		fragTran.attach(mMediaFrag);
		fragTran.commit();
	}
	
	
	private void setRightSelections() {
		// A null or empty response empties vodEpiSelects and vodBestSelects.
		if (vodSelects == null || vodSelects.size() == 0) {
			vodEpiSelects = null;
			vodBestSelects = null;
			return;
		}
		
		// The lists are reused across responses and cleared first, so entries from an earlier
		// response do not pile up.
		if (vodEpiSelects == null) {
			vodEpiSelects = new ArrayList<VodListInfo>();
		} else {
			vodEpiSelects.clear();
		}
		
		if (vodBestSelects == null) {
			vodBestSelects = new ArrayList<VodListInfo>();
		} else {
			vodBestSelects.clear();
		}
		
		// Items whose em is neither CM01 nor CM02 go into neither group. Calling equals on the
		// literal keeps a null em from throwing.
		for (VodListInfo select : vodSelects) {
			if ("CM01".equals(select.getEm())) {
				vodEpiSelects.add(select);
			} else if ("CM02".equals(select.getEm())) {
				vodBestSelects.add(select);
			} 
		}
		
		sortVodSelect(vodEpiSelects);
		sortVodSelect(vodBestSelects);
	}
	
	private void sortVodSelect(List<VodListInfo> selects) {
		if (selects != null && selects.size() > 0) {
			// Sorts ascending by ptime parsed with the pattern yyyy-MM-dd HH:mm:ss. Comparing the
			// longs avoids the int overflow a subtraction could give, and Collections.sort is
			// stable, so equal times keep response order.
			Collections.sort(selects, new Comparator<VodListInfo>() {
				@Override
				public int compare(VodListInfo lhs, VodListInfo rhs) {
					long lhsTime = DateUtil.getMilliseconds(lhs.getPtime(),
							"yyyy-MM-dd HH:mm:ss");
					long rhsTime = DateUtil.getMilliseconds(rhs.getPtime(),
							"yyyy-MM-dd HH:mm:ss");

					return lhsTime < rhsTime ? -1 : (lhsTime > rhsTime ? 1 : 0);
				}
			});
		}
	}
	
	/**
	 * This callback and the lifecycle callbacks after it only log under the "zl" tag after calling
	 * super.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.i("zl", "RecomInfoFragment onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("zl", "RecomInfoFragment onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i("zl", "RecomInfoFragment onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i("zl", "RecomInfoFragment onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("zl", "RecomInfoFragment onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("zl", "RecomInfoFragment onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i("zl", "RecomInfoFragment onDetach");
	}
}
