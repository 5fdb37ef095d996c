/*
 * Writes downloaded chunks to a file on its own looper thread. The constructor opens the file and
 * picks a resume offset, and start blocks until the Handler exists. Chunks arrive as messages that
 * carry a byte array and a length. finish sets a flag and posts a wake-up message, the looper
 * quits after handling it, and the file is closed once the loop ends.
 */
package app.download.promote;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileWriteThread extends Thread {
    public RandomAccessFile file;
    /**
     * Checked on the looper thread after each handled message; finish or the downloader's
     * interrupt path sets it.
     */
    public boolean stopped = false;
    public Handler handler;
    /**
     * The offset the file pointer was moved to, which the downloader sends as the Range start.
     */
    public long position;

    public FileWriteThread(String path) {
        File targetFile = new File(path);
        try {
            // "rw" creates the file if it is absent; on failure file stays null, and callers check
            // for that.
            file = new RandomAccessFile(targetFile, "rw");
            long length = file.length();
            long start = 0;
            // 从文件末尾回退 32 字节处续写
            if (length > 32) {
                start = length - 32;
                file.seek(start);
            } else
                file.seek(0);
            this.position = start;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(Log.DEBUG, "PromoteDownloadManager.IOThread",
                    "RandomAccessFile create fail:" + Log.getStackTraceString(e));
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
        super.run();
        Looper.prepare();
        // Created after Looper.prepare, so it binds to this thread's looper and handleMessage runs
        // here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x1111) {
                    try {
                        // Writes at the current pointer in sequence, so chunks must be handled in
                        // the order sent, which the single Handler queue provides.
                        file.write((byte[]) msg.obj, 0, msg.arg1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.log(Log.DEBUG, "PromoteDownloadManager.IOThread",
                                "promote write file error:" + Log.getStackTraceString(e));
                    }
                }
                if (stopped)
                    Looper.myLooper().quitSafely();
            }
        };
        // Wakes start, which waits on this same monitor until handler is set.
        synchronized (this) {
            notifyAll();
        }
        Looper.loop();
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the chunks already sent, then ends the thread and closes the file: the message wakes
     * the looper, which quits once it sees the flag.
     */
    public void finish() {
        stopped = true;
        handler.sendEmptyMessage(0);
    }

    @Override
    public synchronized void start() {
        super.start();
        // Wait for the handler, or the first chunks sent to it would be dropped or throw
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
