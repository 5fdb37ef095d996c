/*
 * Downloads a URL into a file and resumes from what is already there. A HEAD request gets the
 * total length. If the file already holds that many bytes, the download is reported complete;
 * otherwise a GET with a Range from the current file size streams the rest into the file. Length,
 * finish and failure are sent to the task's main-thread handler as messages 1001, 1002 and 1003,
 * while progress calls the listener directly from this thread.
 */
package download.task;

import com.blankj.utilcode.util.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadRunnable implements Runnable {
    private final DownloadTask task;

    public DownloadRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        File f = new File(task.request.filePath);
        Request.Builder builder = new Request.Builder()
                .url(task.request.url)
                .head();
        Request request = builder.build();
        long contentLength;
        try (Response headResponse = task.httpClient.newCall(request).execute()) {
            // A missing Content-Length header makes parseLong throw, which is reported as failure
            // 1003.
            contentLength = Long.parseLong(headResponse.header("Content-Length"));
        } catch (Exception e) {
            e.printStackTrace();
            task.handler.sendEmptyMessage(1003);
            return;
        }
        // An equal size counts as complete, but finish is signalled only when a listener is set.
        if (f.length() == contentLength) {
            if (ObjectUtils.isNotEmpty(task.request.listener)) {
                ///  On progress update
                task.request.listener.onProgress(0, 100);
                task.handler.sendEmptyMessage(1002);
            }
            return;
        }

        // Example: a 1000-byte partial file sends "bytes=1000-", and an absent or empty file sends
        // "bytes=0-".
        String range = String.format(Locale.CHINESE, "bytes=%d-", f.length());

        ///  Build and make the request
        builder = new Request.Builder().url(task.request.url).addHeader("range", range);
        request = builder.build();
        try (Response response = task.httpClient.newCall(request).execute();
             ///  Handle the received data and its operation
             InputStream is = Objects.requireNonNull(response.body()).byteStream();
             RandomAccessFile randomAccessFile = new RandomAccessFile(f, "rw")) {

            if (!response.isSuccessful()) {
                // A non-2xx status lands in the catch below and is reported as 1003.
                throw new IOException("download failure code=" + response.code());
            }
            if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                // the server ignored the range and sends the whole file
                randomAccessFile.setLength(0);
            }
            if (ObjectUtils.isNotEmpty(task.request.listener)) {
                task.handler.sendMessage(task.handler.obtainMessage(1001, contentLength));
            }
            // Seeking to the current end appends the bytes after the requested offset, or writes the
            // whole file from the start of the emptied file.
            randomAccessFile.seek(f.length());
            byte[] buffer = new byte[1024];
            long downloadedSize = f.length();
            int len;
            long lastProgressTime = System.currentTimeMillis();
            while ((len = is.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                downloadedSize += len;
                // Progress is reported at most once per second. Example: 3000 of 12000 bytes gives
                // (int) 25.0 = 25.
                if (System.currentTimeMillis() - lastProgressTime >= 1000 && ObjectUtils.isNotEmpty(task.request.listener)) {
                    lastProgressTime = System.currentTimeMillis();
                    int progress = (int) (downloadedSize * 1.0 / contentLength * 100.0);
                    ///  On progress update
                    task.request.listener.onProgress(0, progress);
                }
            }
            ///  On progress update
            task.request.listener.onProgress(0, 100);
            task.handler.sendEmptyMessage(1002);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            task.handler.sendEmptyMessage(1003);
        }
    }
}
