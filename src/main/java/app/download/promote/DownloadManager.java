/*
 * Downloads one file over HTTP with resume support, through a shared manager that holds at most
 * one DownloadThread at a time. startDownload checks the pause preference and the URL, then starts
 * a thread that first sends a plain GET to read Content-Length. It then sends a ranged GET
 * starting at the offset the FileWriteThread picked from the existing file. Read bytes are
 * gathered into chunks of up to 10 KB and posted to the writer's Handler, so disk writes run on
 * the writer's looper thread. Length, progress, start, finish and error events go to the
 * DownloadListener, and each failure path clears the manager's thread reference so a later
 * startDownload can begin again.
 */
package app.download.promote;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;

import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;
import download.support.DownloadSpeedLimiter;
import download.task.DownloadListener;
import app.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    /**
     * The current worker, or null when idle; startDownload creates a thread only while this is
     * null, and cancel and notifyError clear it.
     */
    public DownloadThread downloadThread;
    /**
     * Bytes per second copied into each new thread; 0 turns the limit off.
     */
    public long speedLimit = 0;
    /**
     * While true, startDownload returns early unless the confirm preference is set.
     */
    public boolean paused = false;
    public OkHttpClient httpClient;
    public static DownloadManager instance;
    /** Handed to each new DownloadThread before it starts (MCGDownloadService sets it). */
    public DownloadListener listener;

    /**
     * Creates the shared instance lazily with double-checked locking; the debug log is written on
     * every call that sees null, even if another thread then creates the instance first.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "Download service not initialize.");
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }

            }
        }

        return instance;
    }

    /**
     * The destination is derived from the download URL held in UserInfoHolder, not from the URL
     * passed to startDownload.
     */
    public String getDownloadPath() {
        return AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl());
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True in exactly the case that makes startDownload return early: paused, with the confirm
     * preference not set.
     */
    public boolean needsConfirm() {
        return paused && !SPUtils.getInstance().getBoolean("sp_is_model2_confirm_download");
    }

    /**
     * Sets the worker's stop flag, which the read loop checks once per read, and drops the
     * reference, so a new startDownload can create another thread while the old one is still
     * finishing.
     */
    public synchronized void cancel() {
        if(downloadThread != null) {
            downloadThread.stopped = true;
            downloadThread = null;
        }
    }

    /**
     * Returns without starting anything when paused without confirmation, when the URL fails
     * Android's WEB_URL pattern, or when a worker already exists, so repeated calls during a
     * download are ignored.
     */
    public synchronized void startDownload(String url) {
        if(this.paused && !SPUtils.getInstance().getBoolean("sp_is_model2_confirm_download")) {
            LogUtils.log(Log.ASSERT, "MCG-DOWNLOAD", "暂停下载");
            return;
        }
        if(!Patterns.WEB_URL.matcher(url).matches()) {
            EventReporter.reportEvent(1050);
            LogUtils.log(Log.ERROR, "MCG-DOWNLOAD", "URL无效");
            return;
        }
        if(downloadThread == null) {
            downloadThread = new DownloadThread(url, null);
            // The limit and listener are copied before start() so the thread has them from its
            // first read.
            downloadThread.speedLimit = this.speedLimit;
            downloadThread.listener = listener;
            downloadThread.start();
        }
    }

    public void setSpeed(long speed) {
        // The requested speed is divided across shared tasks by DownloadSpeedLimiter; a running
        // thread uses the new value on its next loop pass, because the field is read on every
        // iteration.
        this.speedLimit = DownloadSpeedLimiter.getInstance().divideBySharedTasks(speed);
        if(downloadThread != null)
            downloadThread.speedLimit = this.speedLimit;
    }

    /**
     * Builds the client once per manager and caches it in httpClient: five-second connect, read
     * and write timeouts, retry on connection failure, and HTTP/1.1 only.
     */
    public static OkHttpClient createClient(DownloadManager downloader) {
        if(downloader.httpClient == null) {
            downloader.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .build();
        }
        return downloader.httpClient;
    }

    /**
     * An inner class, so it can call getDownloadPath and clear the owning manager's
     * downloadThread.
     */
    public class DownloadThread extends Thread {
        public String url;
        public FileWriteThread writer;
        public DownloadListener listener;
        public long speedLimit = 0;
        /**
         * volatile because cancel sets it from another thread while run reads it.
         */
        public volatile boolean stopped = false;

        /**
         * The path argument is not stored; run takes the destination from getDownloadPath.
         */
        public DownloadThread(String url, String path) {
            this.url = url;
            this.setName("mcg-down");
        }

        /**
         * Clears the manager's reference first so a retry can start, then finishes the writer,
         * which flushes and closes the file, then tells the listener.
         */
        public void notifyError() {
            DownloadManager.this.downloadThread = null;
            if (writer != null) {
                writer.finish();
                writer = null;
            }
            if(listener != null)
                listener.onError();
        }

        @Override
        public void run() {
            super.run();

            Long fileLength;
            LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "--cur thread is ::" + Thread.currentThread());
            String destinationFilePath = getDownloadPath();
            LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "Download destination file path = " + destinationFilePath);
            //是否下载完成
            if (SPUtils.getInstance().getBoolean("sp_is_download_progress_finish")) {
                // A finish flag left by an earlier run skips the download: a file whose length
                // equals the expected app size gives onFinish, any other length gives onStart, and
                // no request is made.
                File desFile = new File(destinationFilePath);
                long size = UserInfoHolder.INSTANCE.getAppSize();
                if (desFile.length() != size) {
                    if (listener != null)
                        listener.onStart();
                } else {
                    if (listener != null)
                        listener.onFinish();
                }
                return;
            } else {
                boolean isFinal = SPUtils.getInstance().getBoolean("sp_apk_is_final_verify", false);
                // When the final-verify flag is set, it, the retry count and the finish flag are
                // all reset before downloading again.
                if (isFinal) {//下载失败，重试标记
                    SPUtils.getInstance().put("sp_apk_is_final_verify", false);
                    SPUtils.getInstance().put("sp_downloaded_verify_fail_retry_count", 0);
                    SPUtils.getInstance().put("sp_is_download_progress_finish", false);
                }
            }

            writer = new FileWriteThread(destinationFilePath);
            // The writer's constructor leaves file null when the RandomAccessFile cannot be
            // opened.
            if (writer.file == null) {
                writer = null;
                EventReporter.reportEvent(1051, "创建下载文件失败");
                notifyError();
                return;
            }
            // start blocks until the writer's Handler exists, so chunks posted below are not
            // dropped.
            writer.start();
            // The resume offset is 32 bytes before the current end of the file, or 0 for files of
            // 32 bytes or less; for example, a 1000-byte partial file resumes at 968.
            Long downloadSize = writer.position;
            Long serverTotalFileLength = UserInfoHolder.INSTANCE.getAppSize();//服务器上的文件大小
            OkHttpClient client = createClient(DownloadManager.this);

            // This request is made only to read Content-Length; its body is closed without being
            // read.
            Request query = new Request.Builder()
                    .url(this.url)
                    .get()
                    .build();
            try {
                Response response = client.newCall(query).execute();
                if (response == null) {
                    LogUtils.log(Log.ERROR, "MCG-DOWNLOAD", "Query file length error, response null !!");
                    EventReporter.reportEvent(1051, "请求体为空");
                    notifyError();
                    return;
                }
                if (response.code() != 200) {
                    LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "download failure code=" + response.code());
                    EventReporter.reportEvent(1051, "下载地址请求失败：" + response.code());
                    notifyError();
                    response.close();
                    return;
                }
                String contentLength = response.header("Content-Length");
                // A missing header gives 0, which the zero-length check below turns into an error.
                long totalFileLength = Long.parseLong(contentLength == null ? "0" : contentLength);
                fileLength = totalFileLength;
                response.close();
                LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "Download totalFileLength = " + totalFileLength);
                if (listener != null)
                    listener.onLength(totalFileLength);
            } catch (Exception e) {
                LogUtils.log(Log.ERROR, "MCG-DOWNLOAD", "Query File length exception "
                        + Log.getStackTraceString(e));
                EventReporter.reportEvent(1051, "获取文件大小时候抛异常：" + e.getMessage());
                notifyError();
                return;
            }
            // A mismatch with the server-reported size is only reported and the download goes on,
            // but the success check at the end requires both sizes to match.
            if (!fileLength.equals(serverTotalFileLength))
                EventReporter.reportEvent(1051, "下载地址文件大小和服务器文件大小不一致，totalFileLength = "
                        + fileLength + " ,serverTotalFileLength = " + serverTotalFileLength);
            if (fileLength == 0) {
                EventReporter.reportEvent(1051, "获取的文件大小为0");
                notifyError();
                return;
            }
            // Reports the resume percentage, truncated to an int; for example, 968 of 4000 bytes
            // gives 24.
            EventReporter.reportEvent(1054, SPUtils.getInstance().getString("sp_download_uuid"),
                    String.valueOf((int)((downloadSize * 1.0/fileLength * 100))));
            LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "download size " + downloadSize + "; total size " + fileLength);
            // Asks for the bytes from the resume offset to the end of the file.
            Request request = new Request.Builder()
                    .url(this.url)
                    .addHeader("Range", "bytes=" + downloadSize + "-")
                    .get()
                    .build();

            Response response = null;
            InputStream inputStream = null;
            try {
                // 从流中获取网络数据，并写入文件
                response = client.newCall(request).execute();
                if (response == null) {
                    EventReporter.reportEvent(1051, "请求结果为空");
                    notifyError();
                    return;
                }
                if (response.body() == null) {
                    EventReporter.reportEvent(1051, "请求数据为空");
                    notifyError();
                    return;
                }else{
                    inputStream = response.body().byteStream();
                }
                if (inputStream == null) {
                    EventReporter.reportEvent(1051, "获取输入流失败");
                    notifyError();
                    return;
                }
                if (!response.isSuccessful()) {
                    throw new IOException("download failure code=" + response.code());
                }
                if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    // the server ignored the range and sends the whole file
                    downloadSize = 0L;
                    // Truncating to 0 also moves the file pointer back to 0 if it was past that
                    // point, so the full body is written from the start.
                    writer.file.setLength(0);
                }
                // Each read takes up to 8 KB into buffer, and the bytes collect in tmpBuffer until
                // the next read would reach 10 KB; tmpBuffer is then cloned into a message so the
                // writer owns its own copy while tmpBuffer is reused.
                byte[] buffer = new byte[1024 * 10];
                byte[] tmpBuffer = new byte[1024 * 10];
                int len;
                int bufferedLength = 0;
                long nanosPerSecond = 1000000000L;
                long predictTime = System.nanoTime();
                long startTime = System.currentTimeMillis();
                long progressSize = downloadSize;
                while ((len = inputStream.read(buffer, 0, 1024 * 8)) != -1) {
                    if(stopped) return;
                    // The flush happens before the copy; for example, with 8192 bytes buffered,
                    // another 8192-byte read would make 16384, so the 8192 are sent first and the
                    // new bytes start the next chunk at offset 0.
                    if (bufferedLength + len >= 1024 * 10) {
                        Handler handler = this.writer.handler;
                        Message msg = Message.obtain();
                        msg.what = 0x1111;
                        msg.obj = tmpBuffer.clone();
                        // arg1 tells the writer how many bytes of the clone are valid.
                        msg.arg1 = bufferedLength;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        bufferedLength = 0;
                    }
                    // On interrupt the writer is flagged and the thread returns; the finally block
                    // still calls finish.
                    if (isInterrupted()) {
                        if (writer != null) {
                            writer.stopped = true;
                        }
                        return;
                    }
                    System.arraycopy(buffer, 0, tmpBuffer, bufferedLength, len);
                    bufferedLength += len;
                    downloadSize += len;
                    // 限速
                    if(speedLimit != 0) {
                        // delay is the number of nanoseconds this chunk should take at the limit,
                        // minus the time already spent since predictTime. For example, 8192 bytes
                        // at 8192 B/s is 1e9 ns, and if 0.2 s has passed, the thread sleeps 0.8 s.
                        // predictTime then marks when the next chunk's time budget begins.
                        long delay = nanosPerSecond * len / speedLimit;
                        long currentTime = System.nanoTime();
                        delay -= (currentTime - predictTime);
                        if(delay > 0L)
                            Thread.sleep(delay/1000000, (int)(delay%1000000));
                        if(delay < 0L)
                            delay = 0L;
                        predictTime = currentTime + delay;
                    }
                    // 回调进度
                    long progress = (long) (1.0 * downloadSize / fileLength * 100);
                    if(System.currentTimeMillis() - startTime >= 1000) {
                        // Bytes per second over the last window of at least one second; the
                        // division by milliseconds comes first, so 150000 bytes in 1200 ms gives
                        // 125, then 125000.
                        long speed = (downloadSize - progressSize) / (System.currentTimeMillis() - startTime) * 1000;
                        startTime = System.currentTimeMillis();
                        if(listener != null)
                            listener.onProgress(speed, (int)progress);
                        progressSize = downloadSize;
                    }
                }
                response.close();
                // 写入缓冲区中剩余的数据
                if (bufferedLength > 0) {
                    Handler handler = this.writer.handler;
                    Message msg = Message.obtain();
                    msg.what = 0x1111;
                    msg.obj = tmpBuffer.clone();
                    msg.arg1 = bufferedLength;
                    handler.sendMessage(msg);
                }
                // 下载完成
                LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "Download Finish.");
                // The finish flag is saved even when the sizes disagree, so the next run takes the
                // early check at the top of run and compares the file length on disk instead of
                // downloading.
                SPUtils.getInstance().put("sp_is_download_progress_finish", true);
                // Success requires the byte count to equal both the Content-Length and the server
                // size; any other result makes the listener get onStart.
                if (downloadSize.equals(fileLength) && downloadSize.equals(serverTotalFileLength)) {
                    //完成下载动作
                    if (listener != null)
                        listener.onFinish();
                } else {
                    LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "出错, download size not match total size.");
                    if (listener != null)
                        listener.onStart();
                }
            } catch (IOException e) {
                // On an I/O failure the writer is finished, the thread waits five seconds, and
                // then it calls notifyError only if the manager's downloadThread is still set, so
                // a cancel during the wait means no error callback.
                LogUtils.log(Log.ERROR, "MCG-DOWNLOAD", "download error " + Log.getStackTraceString(e));
                EventReporter.reportEvent(1051, e.toString());
                if (writer != null) {
                    writer.finish();
                    writer = null;
                }
                try {
                        Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if(DownloadManager.this.downloadThread != null)
                    notifyError();
            } catch (InterruptedException e) {
                // Reached when the speed-limit sleep is interrupted; no listener callback is made
                // on this path.
                e.printStackTrace();
                if(stopped) {
                    LogUtils.log(Log.DEBUG, "MCG-DOWNLOAD", "stop downloading");
                }
            } finally {
                // Runs on every exit after the second request, including early returns; writer is
                // already null after the notifyError and IOException paths, so finish is not
                // called twice there.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (response != null)
                        response.close();
                    if (writer != null) {
                        writer.finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public synchronized void start() {
            super.start();
        }
    }
}
