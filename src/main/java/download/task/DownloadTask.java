/*
 * Bundles one download: the request (URL, target path, listener), an OkHttp client limited to
 * HTTP/1.1 that retries on connection failure, a single-thread executor, and a main-looper
 * handler. The handler turns codes 1001, 1002 and 1003 from the worker into onLength, onFinish and
 * onError on the main thread, and drops them when no listener is set.
 */
package download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class DownloadTask {

    public final DownloadRequest request;

    public final OkHttpClient httpClient;

    /**
     * With a single thread, work submitted here runs one job at a time in order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadTask(DownloadRequest request) {
        this.request = request;
        httpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
    }

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadListener listener = request.listener;
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case 1001: // total length known
                    // msg.obj holds the boxed Long content length sent with 1001.
                    listener.onLength((long) msg.obj);
                    break;
                case 1002: // download finished
                    listener.onFinish();
                    break;
                case 1003: // download failed
                    listener.onError();
                    break;
            }
        }
    };

    public static class DownloadRequest {
        public String url;
        public String filePath;
        public DownloadListener listener;
    }
}
