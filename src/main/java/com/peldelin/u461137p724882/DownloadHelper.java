/*
 * Copies the bytes at a URL into a file on a new thread for each start call, creating missing
 * parent folders first, and reports through DownloadHelperCallback: Started first, then exactly
 * one of Failed, with the exception's message, or Success. The volatile status field moves from
 * NOT_DOWNLOADED to FAILED or SUCCESS before the matching callback, so code woken by that callback
 * reads the final value. Every callback runs on the download thread, never the caller's.
 */
package com.peldelin.u461137p724882;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * This file downloads a url into a file, off the main thread, and tells its callback how it went
 */
public class DownloadHelper {

    private final String url;
    private final String filePath;
    private final DownloadHelperCallback callback;
    volatile DownloadStatus status = DownloadStatus.NOT_DOWNLOADED;

    /**
     * Constructor
     * @param url url to download
     * @param filePath path of the file to write
     * @param callback told when the download starts, succeeds or fails
     */
    public DownloadHelper(String url, String filePath, DownloadHelperCallback callback) {
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    /**
     * Starts the download on a thread of its own
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.DownloadHelperCallbackStarted(DownloadHelper.this);
                try {
                    File file = new File(filePath);
                    // getAbsoluteFile gives a bare name such as "file.bin" a parent, the working
                    // directory, where getParentFile alone would return null.
                    File dirPath = file.getAbsoluteFile().getParentFile();
                    if (!dirPath.exists()) {
                        dirPath.mkdirs();
                    }
                    try (InputStream in = new URL(url).openStream();
                         OutputStream out = new FileOutputStream(file)) {
                        // Copies in 8 KB chunks, so the file never sits whole in memory; read
                        // returns -1 only at end of stream.
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                } catch (Exception e) {
                    status = DownloadStatus.FAILED;
                    // getMessage can be null for some exceptions, and then the callback gets null.
                    callback.DownloadHelperCallbackFailed(DownloadHelper.this, e.getMessage());
                    return;
                }
                status = DownloadStatus.SUCCESS;
                callback.DownloadHelperCallbackSuccess(DownloadHelper.this);
            }
        }).start();
    }
}
