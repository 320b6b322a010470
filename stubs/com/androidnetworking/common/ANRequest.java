// Stand-in for the Fast Android Networking library: a download request, run with OkHttp on its own thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private final DownloadBuilder builder;
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final ANError error = download(main);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (error == null) listener.onDownloadComplete();
                        else listener.onError(error);
                    }
                });
            }
        }, "ANRequest-download");
        // LOW..IMMEDIATE map to thread priorities 4..7.
        worker.setPriority(Thread.NORM_PRIORITY - 1 + builder.priority.ordinal());
        worker.setDaemon(true);
        worker.start();
    }

    // Downloads into a temp file beside the target, then renames it; returns null on success.
    private ANError download(Handler main) {
        File dir = new File(builder.dirPath);
        File target = new File(dir, builder.fileName);
        File temp = new File(dir, builder.fileName + ".part");
        OkHttpClient client = builder.client != null ? builder.client : new OkHttpClient();
        Request request = new Request.Builder().url(builder.url).tag(builder.tag).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return new ANError("HTTP " + response.code() + " for " + builder.url);
            }
            ResponseBody body = response.body();
            if (body == null) return new ANError("empty response for " + builder.url);
            if (!dir.isDirectory() && !dir.mkdirs()) return new ANError("cannot create " + dir);
            final long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    postProgress(main, done, total);
                }
            }
            if (!temp.renameTo(target) && !(target.delete() && temp.renameTo(target))) {
                temp.delete();
                return new ANError("cannot move the download to " + target);
            }
            return null;
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return new ANError(e);
        }
    }

    private void postProgress(Handler main, final long done, final long total) {
        final DownloadProgressListener listener = progressListener;
        if (listener == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(done, total);
            }
        });
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private OkHttpClient client;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
