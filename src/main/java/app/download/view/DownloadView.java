package app.download.view;

/**
 * Where DownloadModel goes once the download URL answers and the disk has room: MCGDownloadService
 * starts the download.
 */
public interface DownloadView {
    void startDownload();
}
