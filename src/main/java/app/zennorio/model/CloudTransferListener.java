/*
 * Receives callbacks for cloud file transfers and turns them into analytics events, toasts and,
 * after a download, an optional share. Downloads report event 2110 and every other operation
 * reports 2111, with "0" on success and "1" plus a message on stop, error or cancel. A successful
 * download is shared only when the session's sceneInfo holds a share target. That target is
 * cleared afterwards, so one stored target leads to at most one share.
 */
package app.zennorio.model;

import android.app.Activity;
import android.media.MediaScannerConnection;

import com.privilin.hmcp.beans.CloudFile;
import com.privilin.hmcp.enums.CloudOperation;
import com.privilin.hmcp.listeners.CloudOperationListener;
import com.netease.wdsky.gmc.R;

import app.zennorio.ui.DialogManager;
import app.net.api.EventReporter;
import app.share.ShareScanListener;
import app.share.ShareTarget;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

public class CloudTransferListener implements CloudOperationListener {
    /**
     * Session whose sceneInfo field is read and then cleared on a successful download.
     */
    public final ZennoRioSession session;

    public CloudTransferListener(ZennoRioSession session) {
        this.session = session;
    }

    @Override
    public void onFinish(CloudOperation operation) {
        LogUtils.log(LogUtils.D, "--ZennoRioModel", "CloudOperation:onFinish type:" + operation.name());
        // Only uploads close the loading dialog here; a finished download leaves it untouched.
        if (operation == CloudOperation.UPLOAD) {
            DialogManager.dismissLoadingDialog();
        }
    }

    @Override
    public void onSuccess(CloudOperation operation, CloudFile cloudFile) {
        String successMsg = "";
        LogUtils.log(LogUtils.D, "--ZennoRioModel", "CloudOperation:onSuccess type:" + operation.name() + ",name:" + cloudFile.getName() + ",path:" + cloudFile.getPath());
        // Any operation other than DOWNLOAD takes the upload branch, its toast and event 2111.
        if (operation == CloudOperation.DOWNLOAD) {
            successMsg = StringUtils.getString(R.string.toast_download_pic_success);
            EventReporter.reportEvent(2110, "0");
            // The cast requires sceneInfo, when set, to be a ShareTarget.
            ShareTarget shareTarget = (ShareTarget) session.sceneInfo;
            if (shareTarget != null) {
                Activity activity = ActivityUtils.getTopActivity();
                String path = cloudFile.getPath();
                String name = cloudFile.getName();
                // Sharing the downloaded picture needs WeChat installed
                if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                    ToastUtils.showShort(StringUtils.getString(R.string.toast_share_no_install_wx));
                    EventReporter.reportEvent(2117);
                } else if (activity != null) {
                    // The scanned path is the download path with "CP_" put before the file name:
                    // path "/sdcard/Pictures/" and name "a.png" give "/sdcard/Pictures/CP_a.png".
                    // The scan listener receives the share target and the activity.
                    MediaScannerConnection.scanFile(activity, new String[]{path + "CP_" + name}, null,
                            new ShareScanListener(shareTarget, activity));
                }
                // Cleared even when WeChat is missing or no activity is on top, so the share is
                // dropped rather than kept for the next download.
                session.sceneInfo = null;
            }
        } else {
            successMsg = StringUtils.getString(R.string.toast_upload_pic_success);
            EventReporter.reportEvent(2111, "0");
        }
        ToastUtils.showShort(successMsg);
    }

    @Override
    public void onStop(CloudOperation operation, String msg) {
        // A stop reports the failure code but shows no toast, unlike onError.
        if (operation == CloudOperation.DOWNLOAD) {
            EventReporter.reportEvent(2110, "1", msg);
        } else {
            EventReporter.reportEvent(2111, "1", msg);
        }
        LogUtils.log(LogUtils.D, "--ZennoRioModel", "CloudOperation:onStop type:" + operation.name() + ",msg:" + msg);
    }

    @Override
    public void onError(CloudOperation operation, String msg) {
        if (operation == CloudOperation.DOWNLOAD) {
            EventReporter.reportEvent(2110, "1", msg);
        } else {
            EventReporter.reportEvent(2111, "1", msg);
        }
        LogUtils.log(LogUtils.D, "--ZennoRioModel", "CloudOperation:onError type:" + operation.name() + ",msg: " + msg);
        // The message from the transfer callback is shown to the user as is.
        ToastUtils.showShort(msg);
    }

    @Override
    public void onCancel(CloudOperation operation) {
        if (operation == CloudOperation.DOWNLOAD) {
            // Cancellation is reported as a failure with the fixed message "cancel".
            EventReporter.reportEvent(2110, "1", "cancel");
        } else {
            EventReporter.reportEvent(2111, "1", "cancel");
        }
        LogUtils.log(LogUtils.D, "--ZennoRioModel", "CloudOperation:onCancel type:" + operation.name());
    }

}
