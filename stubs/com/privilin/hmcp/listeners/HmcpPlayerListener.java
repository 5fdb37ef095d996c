// Stand-in for the cloud-game SDK (com.privilin.hmcp): what the video view reports to the app about the
// session (status JSON, scene changes, messages from the game, permissions, errors).
package com.privilin.hmcp.listeners;

import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.enums.CloudPlayerKeyboardStatus;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.NetWorkState;

public interface HmcpPlayerListener {
    void onSuccess();

    void HmcpPlayerStatusCallback(String status);

    void onInputMessage(String message);

    void onInputDevice(int device, int operation);

    void onPlayStatus(int status, long time, String streamInfo);

    void onInterceptIntent(String intentData);

    void onError(ErrorType errorType, String message);

    void onExitQueue();

    void onSceneChanged(String sceneMessage);

    void onCloudDeviceStatus(String status);

    void onNetworkChanged(NetWorkState netWorkState);

    void onCloudPlayerKeyboardStatusChanged(CloudPlayerKeyboardStatus status);

    void onMessage(Message message);

    void onPermissionNotGranted(String permission);

    void onPlayerError(String errorCode, String message);
}
