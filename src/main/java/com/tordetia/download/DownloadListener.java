package com.tordetia.download;

/**
 * Progress in percent, and status changes: DownloadTask.STATUS_FINISHED or STATUS_FAILED.
 */
public interface DownloadListener {
    /**
     * Called on the download thread, and only when the server sends a content length.
     */
    void onProgress(DownloadTask task, int progress);

    void onStatusChanged(DownloadTask task, int status);
}
