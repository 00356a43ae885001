/*
 * Lists play-history entries from PlayHistoryDao in a grid, lets the user delete entries in an
 * edit mode, and opens the player for a tapped entry. The "FLAG" extra decides in onResume whether
 * data is loaded: only "history" queries the DAO. m_data, MediaPlayerList.m_data and
 * MediaPlayerList.mCurrentPlayList are then rebuilt from the same result, so grid positions match
 * play-list positions. initializeAdapter creates the ButtonField that the edit and reset handlers
 * toggle. The bottom tabs leave this screen for live playback or the replay screen.
 */
package com.fenvevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.cntvplayer.MediaPlayActivity;
import cn.ixtato.cntvplayer.NCPAPlayer;
import cn.ixtato.cntvplayer.entity.MediaPlayerList;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.cntvplayer.util.LogUtil;
import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.fenvevel.database.PlayHistoryDao;
import com.talsazo.utillibary.adpater.AsyImgField;
import com.talsazo.utillibary.adpater.ButtonField;
import com.talsazo.utillibary.adpater.DataAdapter;
import com.talsazo.utillibary.adpater.TextField;
import com.talsazo.utillibary.base.AdapterDictionary;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionActivity extends Activity {

	/**
	 * Read once from the launching intent. onResume compares it with "history" inside a try, so a
	 * launch without this extra ends in the catch and no rows are loaded.
	 */
	private String mflag;
	private Intent mIntent;
	private AdapterView.OnItemClickListener 	m_onItemClickListener;
	private View.OnClickListener 	m_onClicklistener;
	private TextView m_textView;
	private ImageView img_jiantou,img_edit,img_delete,img_reset,img_select;
	private RadioButton tab_zhibo,tab_huifang,tab_shoucang;
	private DataAdapter adapter;
	private GridView gridview;
	/**
	 * Stays null until onResume loads history. Item clicks index into it by grid position, so it
	 * must always be the same array the adapter shows.
	 */
	private JSONArray m_data = null;
	private AdapterDictionary commonDic;
	private TextView shoucang_text;
	private PlayHistoryDao history_dao;
	/**
	 * Created in initializeAdapter. Toggling its visibility shows or hides the select/delete
	 * button on every grid item after the adapter redraws.
	 */
	private ButtonField bf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mIntent=getIntent();
		mflag=mIntent.getStringExtra("FLAG");
		setContentView(R.layout.collection_layout);
		findView();
		setListensers();
		history_dao=new PlayHistoryDao(this);
	}
	private void findView(){
		m_textView = (TextView) findViewById(R.id.history_text);
		img_jiantou=(ImageView)findViewById(R.id.jiantou_img);
		img_edit=(ImageView)findViewById(R.id.icon_edit);
		img_reset=(ImageView)findViewById(R.id.icon_reset);
		img_select=(ImageView)findViewById(R.id.icon_select);
		img_delete=(ImageView)findViewById(R.id.icon_delete);
		//底部栏
		tab_zhibo=(RadioButton)findViewById(R.id.tab_zhibo);
		tab_huifang=(RadioButton)findViewById(R.id.tab_huifang);
		tab_shoucang=(RadioButton)findViewById(R.id.tab_shoucang);
		gridview=(GridView)findViewById(R.id.gridview);
		//标题
		shoucang_text=(TextView)findViewById(R.id.shoucang_id);
		
		// English resources are swapped in only here, once per creation. A language change while
		// this screen stays alive is not reflected until it is recreated.
		if("e_".equals(Constss.Language)){
			tab_zhibo.setBackgroundResource(R.drawable.fenvevel_zhibo_e);
			tab_huifang.setBackgroundResource(R.drawable.fenvevel_huifang_e);
			tab_shoucang.setBackgroundResource(R.drawable.fenvevel_shoucang_e);
			shoucang_text.setText(R.string.collection_e);
			img_edit.setBackgroundResource(R.drawable.edit_e);
			img_reset.setBackgroundResource(R.drawable.cancel_e);
		}
	}
	/**
	 * Returns the JSON row that DataAdapter stored in the item view's ViewHolder tag, or null when
	 * the view carries no holder.
	 */
	protected JSONObject getJSONData(View view) {
		JSONObject ret = null;
		DataAdapter.ViewHolder vh = (DataAdapter.ViewHolder) view.getTag();
		if(vh != null) {
			ret = vh.curritem;
		}
		return ret;
	}
	protected void setListensers() {
        m_onClicklistener=new View.OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id){
				case R.id.jiantou_img:
					onClickBackButton();
					break;
				case R.id.icon_edit:
					Log.i("edit====", "scusse");
					// Edit mode re-queries history and is entered only when at least one row
					// exists. With no rows the tap changes nothing.
					m_data = history_dao.selectAll();
					int length=m_data.length();
					if(length>=1){
						img_edit.setVisibility(View.GONE);
						img_reset.setVisibility(View.VISIBLE);
						bf.setVisibility(View.VISIBLE);
						// Rebinding existing item views lets them pick up the new visibility of
						// bf.
						if(adapter != null) {
								adapter.notifyDataSetChanged();
						}
					}
					break;
					
				case R.id.icon_reset:
					img_edit.setVisibility(View.VISIBLE);
					img_reset.setVisibility(View.GONE);
					bf.setVisibility(View.GONE);
					if(adapter != null) {
							adapter.notifyDataSetChanged();
					}
					break;
				case R.id.tab_zhibo:
					intent = new Intent(CollectionActivity.this,
							MediaPlayActivity.class);
					// The live-stream details come from Constss.mapUrl keys prefixed with the
					// current language. For example, Language "e_" reads "e_zhibo_shouye",
					// "e_zhibo_shouye_brief" and "e_zhibo_shouye_title", while "p2pUrl" has no
					// prefix.
					try {
						VideoInfo videoInfo=new VideoInfo();
						videoInfo.setP2pProgress(true);
						videoInfo.setFlag(101);
						videoInfo.setDetailUrl(Constss.mapUrl.get(Constss.Language+"zhibo_shouye"));
						videoInfo.setBrief(Constss.mapUrl.get(Constss.Language+"zhibo_shouye_brief"));
						videoInfo.setTitle(Constss.mapUrl.get(Constss.Language+"zhibo_shouye_title"));
						videoInfo.setP2pUrl(Constss.mapUrl.get("p2pUrl"));
						videoInfo.setRate(200);
						
						intent.putExtra(VideoInfo.class.getName(), videoInfo);
						// Turns off system auto-rotate before the player opens. An exception from
						// this write, the info setup or the launch is only logged.
						Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
						CollectionActivity.this.startActivity(intent);
						CollectionActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
					} catch (Exception e) {
						LogUtil.e(e.toString());
					}
					// Outside the try, so this screen closes even when starting the player failed.
					CollectionActivity.this.finish();
					break;
				case R.id.tab_huifang:
					intent = new Intent(CollectionActivity.this,
							PlaybackActivity.class);
					CollectionActivity.this.startActivity(intent);
					CollectionActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
					CollectionActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		img_jiantou.setOnClickListener(m_onClicklistener);
		tab_huifang.setOnClickListener(m_onClicklistener);
		img_edit.setOnClickListener(m_onClicklistener);
		img_reset.setOnClickListener(m_onClicklistener);
		tab_zhibo.setOnClickListener(m_onClicklistener);
		//gridview监听
		final Intent intent=new Intent(this, NCPAPlayer.class);
		m_onItemClickListener=new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Log.e("error", "ggggg");
				Bundle bundle=new Bundle();
    			try {
    				// optJSONObject returns null for an out-of-range position, and such a click is
    				// ignored.
    				JSONObject currItem=m_data.optJSONObject(position);
					if (currItem != null) {
						LogUtil.e(currItem.toString());
						cn.ixtato.cntvplayer.VideoInfo videoInfo=new cn.ixtato.cntvplayer.VideoInfo();
						// After trimming, the id must be longer than one character. An empty or
						// single-character "vid" builds the info but starts nothing.
						String pid=currItem.optString("vid").trim();
	    			    
		    			String title=currItem.optString("t");
		    			videoInfo.setTitle(title);
		    			videoInfo.setPid(pid);
		    			videoInfo.setFlags(0);
		    			videoInfo.setShareUrl(currItem.optString("url"));
		    			videoInfo.setJsonObject(currItem.toString());
		    			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		    			if(pid.length()>1){
		    			// 设置要发送的数据
		    			bundle.putSerializable("VideoInfo", videoInfo);
		    			bundle.putString("videotype", "shoucang");
		    			// The position doubles as the index into MediaPlayerList.mCurrentPlayList,
		    			// which was built from the same m_data.
		    			bundle.putInt("mCurrentListPos", position);
		    			intent.putExtras(bundle);
		    			CollectionActivity.this.startActivity(intent);
		    			CollectionActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
		    			}
					}
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		};
		gridview.setOnItemClickListener(m_onItemClickListener);
		
	}
	/**
	 * finish comes first so the transition applies to leaving this screen. The home screen is then
	 * started explicitly rather than relying on the back stack.
	 */
	protected void onClickBackButton() {
		this.finish();
		overridePendingTransition(R.anim.base_push_right_in, R.anim.base_fade_out);
		Intent intent = new Intent(this, ShouyeActivity.class);
		startActivity(intent);
	}
	
	
	
	@Override
	protected void onResume() {
		MobileAppTracker.onResume(this);
		super.onResume();
		try {
			// Runs on every resume, so returning from the player shows newly recorded history. The
			// DAO is recreated if it is missing.
			if(mflag.equals("history")){
				if(history_dao==null){
					history_dao=new PlayHistoryDao(this);
				}
				m_data = history_dao.selectAll();
				int length=m_data.length();
				if(MediaPlayerList.mCurrentPlayList != null){
					MediaPlayerList.mCurrentPlayList = null;
				}
				// The shared play list is rebuilt from the freshly read rows, keeping its order
				// identical to the grid's.
				MediaPlayerList.m_data=m_data;
				MediaPlayerList.mCurrentPlayList=MediaPlayerList.createMyCurrentList(MediaPlayerList.m_data);
				
				
				Log.e("视频数量：", String.valueOf(length));
				Log.e("读取状态", "成功");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("读取状态", "失败");
		}
		// With no rows the adapter is not rebuilt, and only the empty-state text is shown.
		if(m_data!=null&&m_data.length()>=1){
			initializeAdapter();
			m_textView.setVisibility(View.GONE);
		}else{
			m_textView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Called on each resume that finds rows, so the dictionary, bf and adapter are recreated and
	 * the grid re-bound every time. The field keys "img", "t" and "len" pick which JSON values
	 * fill the image, title and duration views.
	 */
	protected void initializeAdapter() {
		commonDic = new AdapterDictionary();
		bf=new ButtonField(R.id.icon_select, "");
		bf.setResource(R.drawable.icon_select);
		commonDic.fields.add(new AsyImgField(R.id.itemImage, "img"));
		commonDic.fields.add(new TextField(R.id.itemText, "t"));
		commonDic.fields.add(new TextField(R.id.timeText, "len"));
		commonDic.fields.add(bf);
		
		adapter = new DataAdapter(this, commonDic, R.layout.playback_grid_item, m_data);
		adapter.setDefalutImg(R.drawable.shoucangdi);
		// The select button's handler reads its row from the item's tag when clicked instead of
		// capturing it at bind time.
		adapter.setListener(new DataAdapter.IsetListener() {
			
			@Override
			public void bindListener(final View view) {
				View selectButton=view.findViewById(R.id.icon_select);
				selectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("okkkkkkkkkkk", "okkkkkkkkkkkkkkkkkkkk");
						JSONObject currItem = getJSONData(view);
						if (currItem != null) {
							String pid = currItem.optString("vid");
							if (pid != null) {
								// After a delete, history is queried again and handed to the
								// adapter and the play list, so the grid, m_data and the list
								// that item clicks index stay in step.
								history_dao.deleteByPid(pid);
								m_data = history_dao.selectAll();
								MediaPlayerList.m_data=m_data;
								MediaPlayerList.mCurrentPlayList=MediaPlayerList.createMyCurrentList(MediaPlayerList.m_data);
								adapter.setDatas(m_data);
								adapter.notifyDataSetChanged();
								if (Const.videoLanguage == "z_") {
									Toast.makeText(CollectionActivity.this, "已删除", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(CollectionActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
			}
		});
		gridview.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key only finishes this screen. Unlike the on-screen arrow, it does not
		// start ShouyeActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		// The title text serves as the tracker's page name, so the name follows the language
		// applied in findView.
		MobileAppTracker.onPause(this, shoucang_text.getText().toString());
        super.onPause();
	}
}
