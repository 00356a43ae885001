/*
 * Carries the JSON object that a DownloadTask parsed from a response on to its delegate.
 */
package cn.ixtato.cntvplayer.entity;

import org.json.JSONObject;

public class ResultData {
	/** The parsed response; null when the body was not a JSON object. */
	private JSONObject resultJson;

	public JSONObject getResultJson() {
		return resultJson;
	}

	public void setResultJson(JSONObject resultJson) {
		this.resultJson = resultJson;
	}
}
