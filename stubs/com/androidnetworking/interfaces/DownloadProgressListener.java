// Stand-in for the Fast Android Networking library: download progress callback (main thread).
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
