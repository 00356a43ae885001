/*
 * Holds the URL a DownloadTask fetches, together with a data type.
 */
package cn.ixtato.cntvplayer.entity;

public class RequestData {
	private int dataType;
	private String dataURL;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getDataURL() {
		return dataURL;
	}

	public void setDataURL(String dataURL) {
		this.dataURL = dataURL;
	}
}
