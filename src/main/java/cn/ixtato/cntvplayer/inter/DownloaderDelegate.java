/*
 * Pairs starting a download with receiving its result, as used by DownloadTask.
 */
package cn.ixtato.cntvplayer.inter;

import cn.ixtato.cntvplayer.entity.ResultData;

/**
 * Starts a DownloadTask and receives its result on the UI thread.
 */
public interface DownloaderDelegate {

	void startDownLoadTask();

	/** result is null when the request failed. */
	void downLoadfinish(ResultData result);
}
