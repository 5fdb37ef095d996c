package app.zennorio.ui;

import com.umeng.message.api.UPushRegisterCallback;

import app.net.api.EventReporter;

/**
 * Reports registration as event 2300 with the device token, or 2301 with code and description.
 */
public final class PushRegisterListener implements UPushRegisterCallback {
    @Override
    public void onSuccess(String s) {
        com.blankj.utilcode.util.LogUtils.e(new Object[]{"--UMPushHelper", "友盟推送 注册成功：deviceToken：--> " + s});
        EventReporter.reportEvent(2300, s);
        com.umeng.message.PushAgent.getInstance(com.blankj.utilcode.util.Utils.getApp()).setPushEnable(com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("sp_push_switch", true));
    }

    @Override
    public void onFailure(String s, String s1) {
        String error = "code: " + s + " , desc: " + s1;
        com.blankj.utilcode.util.LogUtils.e(new Object[]{"--UMPushHelper", "友盟推送 注册失败：--> " + error});
        EventReporter.reportEvent(2301, error);
    }
}
