package com.valtetor.cloud.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.userinfo.UserInfoHolder;
import com.blankj.utilcode.util.AppUtils;

/**
 * The tap on the "download complete, tap to install" notification (DownloadDoneNotifyTask) before
 * Android 12: installs the downloaded full game.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
    }
}
