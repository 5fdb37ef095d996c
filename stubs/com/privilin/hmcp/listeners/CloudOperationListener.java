// Stand-in for the cloud-game SDK (com.privilin.hmcp): the outcome of HmcpVideoView.upload/download.
package com.privilin.hmcp.listeners;

import com.privilin.hmcp.beans.CloudFile;
import com.privilin.hmcp.enums.CloudOperation;

public interface CloudOperationListener {
    void onFinish(CloudOperation operation);

    void onSuccess(CloudOperation operation, CloudFile cloudFile);

    void onStop(CloudOperation operation, String msg);

    void onError(CloudOperation operation, String msg);

    void onCancel(CloudOperation operation);
}
