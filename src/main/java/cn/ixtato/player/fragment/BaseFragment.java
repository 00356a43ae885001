/*
 * Base for the player's fragments; it builds the view and runs GET requests. onCreateView inflates
 * the subclass layout, then calls findViews and then setListensers, so listeners can use the views
 * already found. initJsonData fetches a URL with FinalHttp and routes the body to one of the
 * success hooks or to initDataFailed, with local codes 408 to 410 for an empty URL, an empty body
 * or unparsable JSON.
 */
package cn.ixtato.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtato.player.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器 Fragment 基类：加载 setContentLayout() 布局后依次调用 findViews 和 setListensers，
 * 并提供异步取数据 initJsonData，结果在主线程回调 initDataSuccess / initDataFailed。
 */
public abstract class BaseFragment extends Fragment {
	/** 请求地址为空 */
	private static final int ERROR_URL_NULL = 408;
	/** 服务器返回为空 */
	private static final int ERROR_DATA_NULL = 409;
	/** 服务器返回不是合法 JSON */
	private static final int ERROR_DATA_EXCEPTION = 410;

	protected Context mContext;
	protected Activity mActivity;
	protected View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the caller of onCreateView adds the returned view to the
		// container itself.
		rootView = inflater.inflate(setContentLayout(), container, false);
		findViews(rootView);
		setListensers();
		return rootView;
	}

	/** 布局资源 id */
	protected abstract int setContentLayout();

	/** 在 rootView 中查找控件 */
	protected void findViews(View rootView) {
	}

	/** 设置监听，在 findViews 之后调用 */
	protected void setListensers() {
	}

	/** 异步请求 url，返回解析为 JSONObject 后回调 initDataSuccess(String, JSONObject) */
	protected void initJsonData(String url) {
		initJsonData(url, false);
	}

	/** 异步请求 url；resultAsString 为 true 时把原文回调给 initDataSuccess(String, String) */
	protected void initJsonData(final String url, final boolean resultAsString) {
		if (TextUtils.isEmpty(url)) {
			// An empty URL fails at once, on the calling thread, before any request is made;
			// getString here needs the fragment to be attached.
			initDataFailed(url, ERROR_URL_NULL, getString(R.string.request_url_null));
			return;
		}
		new FinalHttp().get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// The response can arrive after the fragment has left its activity; it is dropped
				// then, so getString and the hooks never run without a host.
				if (!isAdded()) {
					return;
				}
				if (TextUtils.isEmpty(t)) {
					initDataFailed(url, ERROR_DATA_NULL, getString(R.string.server_data_null));
				} else if (resultAsString) {
					initDataSuccess(url, t);
				} else {
					JSONObject json;
					try {
						json = new JSONObject(t);
					} catch (JSONException e) {
						initDataFailed(url, ERROR_DATA_EXCEPTION,
								getString(R.string.server_data_exception));
						return;
					}
					initDataSuccess(url, json);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isAdded()) {
					// Network failures pass the library's errorNo and message through unchanged,
					// so its codes and the local 408 to 410 arrive in the same parameter.
					initDataFailed(url, errorNo, strMsg);
				}
			}
		});
	}

	/** 请求成功（JSON） */
	protected void initDataSuccess(String url, JSONObject response) {
	}

	/** 请求成功（原文） */
	protected void initDataSuccess(String url, String response) {
	}

	/** 请求失败 */
	protected void initDataFailed(String url, int errorNo, String strMsg) {
	}
}
