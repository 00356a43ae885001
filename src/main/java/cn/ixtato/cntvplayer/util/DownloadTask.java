/*
 * Runs one request per execute: doInBackground downloads params[0]'s URL, decodes it as UTF-8 and
 * parses it into a ResultData, and onPostExecute passes the outcome to the delegate.
 */
package cn.ixtato.cntvplayer.util;

import android.os.AsyncTask;

import cn.ixtato.cntvplayer.entity.RequestData;
import cn.ixtato.cntvplayer.entity.ResultData;
import cn.ixtato.cntvplayer.inter.DownloaderDelegate;

import com.talsazo.utillibary.version.VersionCheck;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the JSON at the request's URL in the background and hands it to the delegate on the UI
 * thread: null when the request failed, a ResultData without JSON when the body was not JSON.
 */
public class DownloadTask extends AsyncTask<RequestData, Void, ResultData> {
	private static final String TAG = "DownloadTask";

	private DownloaderDelegate delegate;

	public void setDategate(DownloaderDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected ResultData doInBackground(RequestData... params) {
		String body;
		try {
			// Only the first RequestData is used; an IOException in this step, including one from
			// the UTF-8 decoding, yields null.
			body = new String(VersionCheck.get(params[0].getDataURL()), "UTF-8");
		} catch (IOException e) {
			LogUtil.e(TAG, "download failed: " + e);
			return null;
		}
		ResultData result = new ResultData();
		try {
			// A body that is not a JSON object leaves resultJson null but still returns a result,
			// so the delegate can tell a bad body from a failed download.
			result.setResultJson(new JSONObject(body));
		} catch (JSONException e) {
			LogUtil.e(TAG, "bad json: " + e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultData result) {
		// The delegate must be set through setDategate before the task finishes, since it is
		// called without a null check.
		delegate.downLoadfinish(result);
	}
}
