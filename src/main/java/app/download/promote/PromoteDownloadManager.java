/*
 * Downloads promotion APKs, one background thread per URL, resuming from whatever part of the file
 * is already on disk. startDownload registers a DownloadThread in a concurrent map keyed by URL
 * and shows a progress notification. The thread learns the total size with a HEAD request, fetches
 * the rest with a Range GET, and hands buffered chunks to a FileWriteThread through its Handler.
 * setSpeed spreads a byte-per-second cap across tasks and pushes it to running threads, which
 * throttle by sleeping. Progress, completion and failure go back through the callback, cast to
 * MCGPromoteService.PromoteDownloadCallback.
 */
package app.download.promote;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valtetor.cloud.game.service.MCGPromoteService;

import app.zennorio.ui.NotificationHelper;
import app.net.api.EventReporter;
import com.blankj.utilcode.util.LogUtils;
import download.support.DownloadSpeedLimiter;
import download.support.PromoteStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PromoteDownloadManager {
    /**
     * Running downloads keyed by URL; the map is concurrent so the lock-free check in
     * startDownload can read it while other threads change it.
     */
    public final Map<String, DownloadThread> threads;
    /**
     * Bytes per second handed to each new thread; 0 means no throttling.
     */
    public long speedLimit;

    /**
     * The single instance is created when Holder is first loaded, and the class loader does that
     * thread-safely.
     */
    public static final class Holder {
        public static final PromoteDownloadManager INSTANCE = new PromoteDownloadManager();
    }

    private PromoteDownloadManager() {
        this.threads = new ConcurrentHashMap<>();
        this.speedLimit = 0;
        LogUtils.log(Log.DEBUG, "PromoteDownloadManager", "create PromoteManager");
    }

    public void startDownload(final String url, final PromoteCallback callback) {
        // A fast check without the lock, repeated inside it, so two callers with the same URL
        // cannot both start a thread.
        if (threads.containsKey(url)) {
            return;
        }
        synchronized (this) {
            if (threads.containsKey(url)) {
                return;
            }
            DownloadThread thread = new DownloadThread(url);
            thread.speedLimit = speedLimit;
            thread.callback = callback;
            thread.start();
            threads.put(url, thread);
            // The callback is cast to reach the service and material for the notification, so
            // callers must pass a PromoteDownloadCallback.
            MCGPromoteService.PromoteDownloadCallback listener = (MCGPromoteService.PromoteDownloadCallback) callback;
            NotificationHelper.showPromotionProgress(listener.service, listener.material, 0,
                    PromoteStorage.InstanceHolder.INSTANCE.buildApkPath(url), true);
        }
    }

    public void setSpeed(long speedLimit) {
        // The given limit is divided by the limiter's count of shared tasks, then copied to every
        // running thread. A thread reads the field on its next chunk, so a new rate applies
        // mid-download.
        this.speedLimit = DownloadSpeedLimiter.getInstance().divideBySharedTasks(speedLimit);
        if (!threads.isEmpty()) {
            for (String key : threads.keySet()) {
                DownloadThread thread = threads.get(key);
                thread.speedLimit = this.speedLimit;
            }
        }
    }

    /**
     * Downloads one URL; the manager sets speedLimit and callback before start.
     */
    public static class DownloadThread extends Thread {
        public String url;
        public OkHttpClient httpClient;
        public PromoteCallback callback;
        public long speedLimit;

        public DownloadThread(String url) {
            this.url = url;
        }

        public DownloadThread() {
        }

        /**
         * Built lazily, once per thread: HTTP/1.1 only, 30 s timeouts, and retry on connection
         * failure.
         */
        public final OkHttpClient getHttpClient() {
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                        .build();
            }
            return httpClient;
        }

        @Override
        public void run() {
            LogUtils.log(Log.DEBUG, "PromoteDownloadManager.DownloadThread", "begin download promote apk");
            float speed;
            long totalSize = 0;
            long downloadSize = 0;
            // An empty URL fails at once, before any file is created.
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadFail(url);
                }
                EventReporter.reportEvent(1103, "下载地址为空");
                return;
            }
            String savePath = PromoteStorage.InstanceHolder.INSTANCE.buildApkPath(url);
            FileWriteThread writeThread = new FileWriteThread(savePath);
            // A null file means the writer could not open the target path, so the download fails
            // before any request is made.
            if (writeThread.file == null) {
                if (callback != null) {
                    ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadFail(url);
                }
                EventReporter.reportEvent(1103, "创建下载文件失败");
                return;
            }
            writeThread.start();
            // The bytes already in the file become the resume offset; for example, 4194304 bytes
            // on disk give Range bytes=4194304-.
            downloadSize = writeThread.position;
            try {
                Request headRequest = new Request.Builder()
                        .url(url)
                        .head()
                        .build();
                Response headResponse = getHttpClient().newCall(headRequest).execute();
                headResponse.close();
                // Only status 200 counts. Content-Length is the full file size and later divides
                // the progress. A missing header makes parseLong throw and lands in the catch
                // below.
                if (headResponse.code() == 200) {
                    totalSize = Long.parseLong(headResponse.header("Content-Length"));
                } else {
                    LogUtils.log(Log.DEBUG, "PromoteDownloadManager.DownloadThread", "get file total size fail because of request fail:" + headResponse.code());
                    if (callback != null) {
                        ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadFail(url);
                    }
                    EventReporter.reportEvent(1103, "接口返回码错误");
                    writeThread.finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log(Log.DEBUG, "PromoteDownloadManager.DownloadThread", "get file total size fail:" + Log.getStackTraceString(e));
                if (callback != null) {
                    ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadFail(url);
                }
                EventReporter.reportEvent(1103, "接口错误");
                writeThread.finish();
                return;
            }
            LogUtils.log(Log.DEBUG, "PromoteDownloadManager.DownloadThread", "has download size:" + downloadSize + "file total size:" + totalSize);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Range", "bytes=" + downloadSize + "-")
                    .get()
                    .build();
            Response response = null;
            try {
                response = getHttpClient().newCall(request).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("download failure code=" + response.code());
                }
                if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    // the server ignored the range and sends the whole file
                    downloadSize = 0;
                    writeThread.file.setLength(0);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    LogUtils.log(Log.DEBUG, "PromoteDownloadManager.DownloadThread", "response has no body");
                    if (callback != null) {
                        ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadFail(url);
                    }
                    EventReporter.reportEvent(1103, "结果体为空");
                    return;
                }
                InputStream is = body.byteStream();
                int len;
                // Each read lands in buffer, and bytes collect in handlerBuffer until the next
                // read would fill it; then a copy goes to the writer thread.
                byte[] buffer = new byte[10240];
                byte[] handlerBuffer = new byte[10240];
                int cacheSize = 0;
                // 本次从上次暂停点开始下载，不能算平均速度
                long prevProgressDownloadSize = downloadSize;
                long timeTaken;
                long prevProgressTime = System.currentTimeMillis();
                long baseSpeedTimeStartNs = System.nanoTime();
                // 进度
                float downloadProgress = 0f;
                // Each read takes at most 8192 bytes, so the cache always fits: with 6000 bytes
                // cached, a 5000-byte read gives 11000 >= 10240 and flushes the 6000 first.
                while ((len = is.read(buffer, 0, 8192)) != -1) {
                    // cache 缓冲区溢出时写入到硬盘
                    if (cacheSize + len >= handlerBuffer.length) {
                        Handler handler = writeThread.handler;
                        Message msg = Message.obtain();
                        msg.what = 4369;
                        // The buffer is cloned because handlerBuffer is reused at once while the
                        // writer handles the message later; arg1 says how many bytes of the copy
                        // are valid.
                        msg.obj = handlerBuffer.clone();
                        msg.arg1 = cacheSize;
                        handler.sendMessage(msg);
                        cacheSize = 0;
                    }
                    // Interrupting the thread cancels the download. The writer is flagged to stop,
                    // and the finally block still closes the response and finishes the writer.
                    if (isInterrupted()) {
                        writeThread.stopped = true;
                        return;
                    }
                    // cache 内存缓冲区
                    System.arraycopy(buffer, 0, handlerBuffer, cacheSize, len);
                    // 下载
                    downloadSize += len;
                    cacheSize += len;
                    // timeTaken is how many nanoseconds this chunk should take at the cap. For
                    // example, 8192 bytes at 81920 B/s is 100 ms; if only 30 ms passed since the
                    // base time, the thread sleeps the remaining 70 ms. The base then moves to the
                    // planned end, so spare time is not carried into the next chunk, while a slow
                    // chunk simply resets the base to now.
                    if (speedLimit != 0) {
                        // 预计下载时间
                        timeTaken = (long) len * 1_000_000_000 / speedLimit;
                        // 实际下载时间
                        long now = System.nanoTime();
                        long time = now - baseSpeedTimeStartNs;
                        if (timeTaken - time > 0) {
                            long diff = timeTaken - time;
                            Thread.sleep(diff / 1_000_000, (int) (diff % 1_000_000));
                        }
                        // 重置基准时间
                        if (timeTaken - time > 0) {
                            baseSpeedTimeStartNs = now + timeTaken - time;
                        } else {
                            baseSpeedTimeStartNs = now;
                        }
                    }

                    timeTaken = System.currentTimeMillis();
                    // Progress is reported at most once a second. Speed is bytes since the last
                    // report over elapsed ms times 1000, so 1500000 bytes in 1200 ms gives 1250000
                    // B/s. Progress uses downloadSize, which includes the resume offset, against
                    // the full size.
                    if (timeTaken - prevProgressTime >= 1_000) {
                        speed = (float) (downloadSize - prevProgressDownloadSize) * 1_000f / (timeTaken - prevProgressTime);
                        downloadProgress = (float) downloadSize * 100 / totalSize;
                        prevProgressTime = timeTaken;
                        prevProgressDownloadSize = downloadSize;
                    } else {
                        continue;
                    }

                    // The one-second window has already been consumed, so a skipped report here is
                    // not retried until a second later.
                    if (callback == null || isInterrupted()) {
                        continue;
                    }
                    ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadProgress(url, (int) downloadProgress, speed);
                }
                response.close();
                // 处理最后不满cache缓冲区的数据
                if (cacheSize != 0) {
                    Handler handler = writeThread.handler;
                    Message msg = Message.obtain();
                    msg.what = 4369;
                    msg.obj = handlerBuffer.clone();
                    msg.arg1 = cacheSize;
                    handler.sendMessage(msg);
                }
                LogUtils.log(Log.DEBUG, "PromoteDownloadManager.DownloadThread", "download finish");
                if (callback == null) {
                    return;
                }
                ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadProgress(url, 100, 0f);
            } catch (Exception e) {
                e.printStackTrace();
                EventReporter.reportEvent(1103, "下载异常:" + e.getMessage());
                if (callback != null) {
                    ((MCGPromoteService.PromoteDownloadCallback) callback).onDownloadFail(url);
                }
            } finally {
                if (response != null) {
                    response.close();
                }
                // Runs on every path after the writer started, including the early return for a
                // missing body.
                writeThread.finish();
            }
        }
    }

    public interface PromoteCallback {}

    /**
     * Synchronized on the manager like startDownload's check-and-put, so a removal cannot
     * interleave with it.
     */
    public synchronized void removeThread(String url) {
        threads.remove(url);
    }
}
