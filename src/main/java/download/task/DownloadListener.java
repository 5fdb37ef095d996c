/*
 * Callbacks through which a download reports its start, total length, progress, error and finish.
 */
package download.task;

public interface DownloadListener {
    void onStart();
    void onLength(long length);
    void onProgress(long speed, int progress);
    void onError();
    void onFinish();
}
