/*
 * Streams one URL into a file on whatever thread runs it. It reports percent progress as bytes
 * arrive, then STATUS_FAILED on an IOException or STATUS_FINISHED otherwise. A null listener is
 * allowed, and each callback checks for it.
 */
package com.tordetia.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches one URL into one file.
 */
public class DownloadTask implements Runnable {
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;
    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;
    private final File file;
    private final DownloadListener listener;

    DownloadTask(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // This is -1 when the server sends no length, and progress is then not reported.
            long length = connection.getContentLength();
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Multiplying before dividing keeps whole percents: 4096 of 8192 bytes gives
                    // 50.
                    if (listener != null && length > 0) listener.onProgress(this, (int) (done * 100 / length));
                }
            } finally {
                // Closing in finally releases both streams even when a read or write throws. That
                // exception still reaches the catch below.
                in.close();
                out.close();
            }
        } catch (IOException e) {
            if (listener != null) listener.onStatusChanged(this, STATUS_FAILED);
            return;
        }
        if (listener != null) listener.onStatusChanged(this, STATUS_FINISHED);
    }
}
