package cn.ixtato.cntvplayer.util;

import android.os.AsyncTask;

import cn.ixtato.cntvplayer.entity.RequestData;
import cn.ixtato.cntvplayer.entity.ResultData;
import cn.ixtato.cntvplayer.inter.DownloaderDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
			body = get(params[0].getDataURL());
		} catch (IOException e) {
			LogUtil.e(TAG, "download failed: " + e);
			return null;
		}
		ResultData result = new ResultData();
		try {
			result.setResultJson(new JSONObject(body));
		} catch (JSONException e) {
			LogUtil.e(TAG, "bad json: " + e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultData result) {
		delegate.downLoadfinish(result);
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
