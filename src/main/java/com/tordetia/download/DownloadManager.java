package com.tordetia.download;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's downloads in the background, two at a time.
 */
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * At most two downloads run at once; the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * The context is not used; one manager serves the whole process.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public void enqueue(String url, File file, DownloadListener listener) {
        executor.execute(new DownloadTask(url, file, listener));
    }

    /**
     * Fetches a file that no one waits for; the listener may be null.
     */
    public void preload(String url, File file, DownloadListener listener) {
        // Uses the same queue as enqueue, so preloads share the two threads.
        enqueue(url, file, listener);
    }
}
