package com.valtetor.cloud.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;

/**
 * Network change broadcasts (NetworkReceiverHolder holds one): logs whether the device is online.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log(LogUtils.D, "--NetworkChangeReceiver", "--network connected=" + NetworkUtils.isConnected());
    }
}
