/*
 * Lets the user switch each share target on or off and post the edited text to every target that
 * is on. shareSet holds the active targets, and the refresh methods add or remove the Sina and
 * Twitter authorizers, and this activity as the Facebook target, according to login state. The
 * send button posts a SHARE message, and its handler calls share on each member. The flags, type
 * and videoInfo extras decide the prefilled text and whether the editor is shown. The Facebook
 * session is restored in onCreate, watched between onStart and onStop, and saved with the instance
 * state.
 */
package com.fenvevel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.cntvplayer.VideoInfo;
import cn.ixtato.cntvplayer.util.ActivityHolder;
import cn.ixtato.cntvplayer.util.Constss;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.fenvevel.share.AbsAuthorizeForX;
import com.fenvevel.share.AuthorizeForSina;
import com.fenvevel.share.AuthorizeForTwitter;
import com.fenvevel.share.IShare;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ShareActivity extends Activity implements IShare {

	/**
	 * Compared with String.length(), which counts UTF-16 units. For example, 200 characters shows
	 * a toast ending in 20 and sends nothing.
	 */
	public static final int WEIBO_MAX_LENGTH = 180;
	/**
	 * Being a set, repeated refreshes keep each target instance at most once, and removing a
	 * target that is absent does nothing.
	 */
	private HashSet<IShare> shareSet = new HashSet<IShare>();
	private Button btn_back;
	private TextView share_title,sina_share_title,facebook_share_title,twitter_share_title;
	private ImageView btn_share_send;
	private Button share_sina_bind,share_facebook_bind,share_twitter_bind;
	private View.OnClickListener m_OnClickListener;
	private boolean isfbopen = false,isopen,istwopen;
	private int flags = 0;
	private VideoInfo videoInfo;
	private String type,mContent;
	private Intent mIntent;
	private EditText edit_share_context;
	/**
	 * Created on the main thread, so SHARE and SHARE_UNBLOCK run there. isSending is only touched from
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SHARE sets isSending, then calls share on every target synchronously on this thread.
			// SHARE_UNBLOCK arrives 3000 ms later, and taps in between only show the posting
			// toast.
			switch (msg.what) {
			case SHARE:
				isSending = true;
				for (Iterator<IShare> iterator = shareSet.iterator(); iterator
						.hasNext();) {
					IShare share = iterator.next();
					// Every target gets the same mContent, which the send button sets just before
					// posting SHARE. The picture URL is always empty.
					share.share(mContent, "");
				}
				// block repeated sends for a short while
				mHandler.sendEmptyMessageDelayed(SHARE_UNBLOCK, 3000);
				break;
			case SHARE_UNBLOCK:
				isSending = false;
				break;
			default:
				break;
			}

		}

	};
	boolean isSending = false;



	private AuthorizeForSina sinaAuthorize;
	private AuthorizeForTwitter twAuthorize;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_layout);
		
		mIntent = getIntent();
		// flags defaults to 0, while type and videoInfo may be null. findViews reads all three, so
		// they are assigned first.
		flags = mIntent.getIntExtra("flags", 0);
		type = mIntent.getStringExtra("type");
		videoInfo = (VideoInfo) mIntent.getSerializableExtra("videoInfo");
		// The authorizers must exist before refreshSina and refreshTW query them, and findViews
		// must run before both because they write to the bind buttons.
		sinaAuthorize = new AuthorizeForSina(this, null);
		twAuthorize = new AuthorizeForTwitter(this, null);
		ActivityHolder.getInstance().addActivity(this);
		findViews();
		setListensers();
		refreshSina();
		refreshTW();

        // Reuses the active Facebook session, or else restores one from saved state or creates a
        // new one and makes it active. A session created with a cached token
        // (CREATED_TOKEN_LOADED) gets a publish-permission request and is opened for reading
        // without user action.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
            	performPublish();
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            }
        }
        // Runs after the session block, so getActiveSession is non-null when refreshFb
        // dereferences it.
        refreshFb();
        // Takes a SHA digest of each signing certificate of the com.fenvevel package and logs it
        // Base64-encoded under "KeyHash:". A missing package or algorithm is silently ignored.
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(
                    "com.fenvevel",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
            }catch (PackageManager.NameNotFoundException e) {

            } catch (NoSuchAlgorithmException e) {

            }

	}

	protected void findViews() {
		
		share_title = (TextView) findViewById(R.id.share_title);
		sina_share_title = (TextView) findViewById(R.id.sina_share_title);
		facebook_share_title = (TextView) findViewById(R.id.facebook_share_title);
		twitter_share_title = (TextView) findViewById(R.id.twitter_share_title);
		share_sina_bind = (Button) findViewById(R.id.share_sina_bind);
		share_facebook_bind = (Button) findViewById(R.id.share_facebook_bind);
		share_twitter_bind = (Button) findViewById(R.id.share_twitter_bind);
		btn_share_send = (ImageView) findViewById(R.id.btn_share_send);
		btn_back = (Button) findViewById(R.id.back);
		
		edit_share_context = (EditText) findViewById(R.id.share_content);
		// type "set" hides the editor and send button and shows a settings title. Any other type,
		// including null, prefills the editor. With flags 0 the text is built from videoInfo's
		// title and share URL, so videoInfo must be present; other flags use fixed text.
		if ("set".equals(type)) {
			edit_share_context.setVisibility(View.GONE);
			btn_share_send.setVisibility(View.GONE);
			if ("e_".equals(Constss.Language)) {
				share_title.setText(R.string.setting_e);
			}else {
				share_title.setText(R.string.setting);
			}
		}else {
			if (flags == 0) {
				if (Constss.Language.equals("z_")) {
					edit_share_context.setText("看到萌萌的大熊猫就无法淡定了！一定要转给大家看一看~ 《"+videoInfo.getTitle()+"》观看视频猛戳 "+videoInfo.getShareUrl()+"（分享自@BambooCam）");
				}else {
					edit_share_context.setText("I couldn't help but share this video with you! Here is the link:"+videoInfo.getShareUrl()+" (information from fenveVel)");
				}
			}else {
				if (Constss.Language.equals("z_")) {
					edit_share_context.setText("我正在看熊猫频道的直播，心都萌化了~快来围观~！点击观看： http://live.bamboocam.example （分享自@BambooCam）");
				}else {
					edit_share_context.setText("I’m watching Panda Alive, they are so cuuuuuuute! I want to share it with all of you! Here’s the link: http://live.bamboocam.example (information from fenveVel)");
				}
			}
			if ("e_".equals(Constss.Language)) {
				share_title.setText(R.string.share_e);
			}else {
				share_title.setText(R.string.share);
			}
		}
		// Applied in both modes, after the mode-specific title.
		if ("e_".equals(Constss.Language)) {
			btn_share_send.setBackgroundResource(R.drawable.send_e);
			sina_share_title.setText(R.string.share_to_sina_e);
			facebook_share_title.setText(R.string.share_to_facebook_e);
			twitter_share_title.setText(R.string.share_to_twitter_e);
		}
		

	}

	protected void setListensers() {
		m_OnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.share_sina_bind:
					// The bind button's text, "on" or "off", is set only by the refresh methods
					// and doubles as its state. A button showing any other text ignores taps.
					if(((Button)v).getText().equals("off")){
						// When the authorizer invokes this listener, refreshSina updates the
						// button and shareSet.
						sinaAuthorize.setLoginListener(new AbsAuthorizeForX.LoginListener() {
							
							@Override
							public void callback() {
								
								isopen = true;
								refreshSina();
							}
						});
						sinaAuthorize.doAuth();
					}else if(((Button)v).getText().equals("on")){
						sinaAuthorize.logout();
						isopen = false;
						refreshSina();
					}					
					break;
				case R.id.share_facebook_bind:
					// Login has no direct refresh: the session callback calls refreshFb when the
					// state changes. onClickLogout refreshes explicitly.
					if(((Button)v).getText().equals("off")){
						onClickLogin();
					}else if(((Button)v).getText().equals("on")){
						onClickLogout();
					}					
					break;
				case R.id.btn_share_send:
					// mContent is replaced before the length check. SHARE is posted only for texts
					// of at most 180 units and only while isSending is false.
					String mText = edit_share_context.getText().toString();
					mContent = mText;
					int len = mText.length();
					if (len > WEIBO_MAX_LENGTH) {
						Toast.makeText(ShareActivity.this,
								"字数超了" + (len - WEIBO_MAX_LENGTH), Toast.LENGTH_LONG).show();
					} else {
						if(!isSending){
							mHandler.sendEmptyMessage(SHARE);
						}else{
							if ("e_".equals(Constss.Language)) {
								Toast.makeText(ShareActivity.this, "posting...",
										Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(ShareActivity.this, "正在发送...",
										Toast.LENGTH_SHORT).show();
							}
							
						}
						
					}
					break;
				case R.id.back:
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
					break;
				case R.id.share_twitter_bind:
					if(((Button)v).getText().equals("off")){
						// No listener is set for Twitter. refreshTW in onResume picks up the login
						// state when this screen comes back to the front.
						twAuthorize.doAuth();
					}else if(((Button)v).getText().equals("on")){
						twAuthorize.logout();
						istwopen = false;
						refreshTW();
					}		
				default:
					break;
				}
			}
		};
		btn_share_send.setOnClickListener(m_OnClickListener);
		share_sina_bind.setOnClickListener(m_OnClickListener);
		share_facebook_bind.setOnClickListener(m_OnClickListener);
		share_twitter_bind.setOnClickListener(m_OnClickListener);
		btn_back.setOnClickListener(m_OnClickListener);
	}
	
	/**
	 * Handler message codes: SHARE posts, SHARE_UNBLOCK unblocks sending.
	 */
	private static final int SHARE_UNBLOCK = 12;

	private static final int SHARE = 11;
	
    /**
     * Requested by performPublish when the active session lacks this permission.
     */
    private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	
	/**
	 * Each refresh keeps button artwork, button text and shareSet membership in step with login
	 * state. The text written here is what the click listener compares.
	 */
	private void refreshSina() {
		boolean islogin = sinaAuthorize.islogin();
		if(!islogin){
			this.isopen = false;
			share_sina_bind.setBackgroundResource(R.drawable.off);
			share_sina_bind.setText("off");
			shareSet.remove(sinaAuthorize);
		}else{
			this.isopen = true;
			share_sina_bind.setBackgroundResource(R.drawable.on);
			share_sina_bind.setText("on");
			shareSet.add(sinaAuthorize);
		}
	}
	
	private void refreshFb(){
		Session session = Session.getActiveSession();
		if (!session.isOpened()) {
			share_facebook_bind.setText("off");
			share_facebook_bind.setBackgroundResource(R.drawable.off);
			shareSet.remove(this);
		} else {
			share_facebook_bind.setBackgroundResource(R.drawable.on);
			share_facebook_bind.setText("on");
			shareSet.add(this);
		}
	}
	
	private void refreshTW(){
		boolean islogin = twAuthorize.islogin();
		if (!islogin) {
			share_twitter_bind.setBackgroundResource(R.drawable.off);
			share_twitter_bind.setText("off");
			shareSet.remove(twAuthorize);
		} else {
			share_twitter_bind.setBackgroundResource(R.drawable.on);
			share_twitter_bind.setText("on");
			shareSet.add(twAuthorize);
		}
	}
	
	@Override
	protected void onResume() {
		MobileAppTracker.onResume(this);
		refreshTW();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The title's current text (setting or share) is passed as the page name, so findViews
		// must have run.
		MobileAppTracker.onPause(this, share_title.getText().toString());
		super.onPause();
	}
	
	// this is for facebook
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            session.getAccessToken();
            refreshFb();
        }
    }

	@Override
	public void onStart() {
		super.onStart();
		// The callback is registered here and removed in onStop, so state changes reach refreshFb
		// only while the screen is started.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}
	
	private interface GraphObjectWithId extends GraphObject {
        String getId();
    }

    /**
     * A session that was never opened or closed is opened in place. A closed or already open one
     * is replaced through openActiveSession, which may show login UI.
     */
    private void onClickLogin() {
        Session session = Session.getActiveSession();
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }

    /**
     * Clearing the token information means a later onCreate will not find CREATED_TOKEN_LOADED.
     * refreshFb then sets the button to off.
     */
    private void onClickLogout() {
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
        refreshFb();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        // Pairs with restoreSession in onCreate so a recreated activity keeps its Facebook
        // session.
        Session.saveSession(session, outState);
    }
    
    private void postStatusUpdate() {
        if (hasPublishPermission()) {
            final String message = getString(R.string.status_update, "ff", new Date().toString());
            Request request = Request
                    .newStatusUpdateRequest(Session.getActiveSession(), message,
                            new Request.Callback() {
                                @Override
                                public void onCompleted(Response response) {
                                    showPublishResult(message, response.getGraphObject(), response.getError());
                                }
                            });
            request.executeAsync();
        } 
    }

    /**
     * Returns false without a session, and otherwise true only if publish_actions has been
     * granted.
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return (session!= null)&&session.getPermissions().contains("publish_actions");
    }
    
    /**
     * On success the toast shows the posted-message string; on failure it shows the SDK's error
     * text.
     */
    private void showPublishResult(String message, GraphObject result, FacebookRequestError error) {
        String alertMessage = null;
        if (error == null) {
            result.cast(GraphObjectWithId.class).getId();
            alertMessage = getString(R.string.successfully_posted_post);
        } else {
            getString(R.string.error);
            alertMessage = error.getErrorMessage();
        }
        Toast.makeText(this, alertMessage, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes login and permission results to the session so its open and publish-permission
        // requests can complete.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
    

	@Override
	public void share(final String content, String picurl) {
		
		this.performPublish();
		if(hasPublishPermission()){
			
			Request request = Request
	                .newStatusUpdateRequest(Session.getActiveSession(), content,
	                        new Request.Callback() {
	                            @Override
	                            public void onCompleted(Response response) {
	                                showPublishResult(content, response.getGraphObject(), response.getError());
	                            }
	                        });
	        request.executeAsync();
		}
	}
	
	/**
	 * Requests only when a session exists and lacks publish_actions, so once permission is
	 * granted, repeat calls do nothing.
	 */
	private void performPublish() {
        Session session = Session.getActiveSession();
        if (session != null) {
            if (!hasPublishPermission()) {
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
            } 
        }
    }

}
