/*
 * Receives a batch download's events: a start with its task id, progress by file count or by
 * bytes, then success or an error message.
 */
package com.melberix.lunar.download;

/**
 * 批量下载资源的回调（CourseDownloadManager、CourseDownloadV2Manager）。
 * 进度两种：onDownloadingList 为已完成文件个数的百分比，onDownloadTotalProgress 为已下载字节数的百分比；
 * 调用方只需要其一，故两者默认不处理。
 */
public interface DownloadListStateListener {

	void onDownloadStart(String taskId);

	default void onDownloadingList(int progress) {
	}

	default void onDownloadTotalProgress(int progress) {
	}

	void onDownloadListSuccess();

	void onDownloadListError(String msg);
}
