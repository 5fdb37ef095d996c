/*
 * Handles the push SDK's registration result. Success logs the device token, reports it as event
 * 2300 and applies the saved push switch; failure reports the code and description as event 2301.
 */
package app.zennorio.ui;

import com.umeng.message.api.UPushRegisterCallback;

import app.net.api.EventReporter;

public final class PushRegisterListener implements UPushRegisterCallback {
    @Override
    public void onSuccess(String deviceToken) {
        com.blankj.utilcode.util.LogUtils.e("--UMPushHelper", "友盟推送 注册成功：deviceToken：--> " + deviceToken);
        EventReporter.reportEvent(2300, deviceToken);
        // The switch is read from SPUtils key sp_push_switch and counts as enabled when never
        // saved.
        com.umeng.message.PushAgent.getInstance(com.blankj.utilcode.util.Utils.getApp()).setPushEnable(com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("sp_push_switch", true));
    }

    @Override
    public void onFailure(String code, String desc) {
        String error = "code: " + code + " , desc: " + desc;
        com.blankj.utilcode.util.LogUtils.e("--UMPushHelper", "友盟推送 注册失败：--> " + error);
        EventReporter.reportEvent(2301, error);
    }
}
