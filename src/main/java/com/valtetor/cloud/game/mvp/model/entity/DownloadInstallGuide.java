/*
 * Holds the server's download and install guide settings as public fields with matching getters
 * and no logic of its own.
 */
package com.valtetor.cloud.game.mvp.model.entity;

/**
 * APP包下载安装引导。String switches use "1" for on; speeds are in KB, intervalTime in minutes.
 */
public class DownloadInstallGuide {

    /**
     * The switches are strings, not booleans, so callers test them by string equality.
     */
    public String automaticDownload;
    public String pauseDownloadSwitch;
    public String isRemind;
    public String remindModel;
    public String isModel2Remind;
    /**
     * In minutes, per the class note; a timer in milliseconds needs it multiplied by 60000, so 5
     * becomes 300000.
     */
    public long intervalTime;
    public String downloadMsg;
    public String downloadMsg2;
    public String downloadGuideSwitch;
    public String downloadGuideMsg;
    public String installGuideSwitch;
    public String installGuideMsg;
    public String speedUpSwitch;
    /**
     * All five speed fields share the KB unit from the class note; as longs they stay 0 when the
     * answer leaves them out.
     */
    public long downloadInitSpeed;
    public long downloadMinSpeed;
    public long downloadMaxSpeed;
    public long downloadAddSpeed;
    public long downloadSubSpeed;
    /**
     * An int, unlike the long speeds and interval; if unset, it stays 0.
     */
    public int downloadDelay;

    /**
     * The getters return the fields as stored; an absent switch is null, so "1".equals(value)
     * avoids a null dereference.
     */
    public String getAutomaticDownload() {
        return automaticDownload;
    }

    public String getPauseDownloadSwitch() {
        return pauseDownloadSwitch;
    }

    public String getIsRemind() {
        return isRemind;
    }

    public String getRemindModel() {
        return remindModel;
    }

    public String getIsModel2Remind() {
        return isModel2Remind;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public String getDownloadMsg() {
        return downloadMsg;
    }

    public String getDownloadMsg2() {
        return downloadMsg2;
    }

    public String getDownloadGuideSwitch() {
        return downloadGuideSwitch;
    }

    public String getDownloadGuideMsg() {
        return downloadGuideMsg;
    }

    public String getInstallGuideSwitch() {
        return installGuideSwitch;
    }

    public String getInstallGuideMsg() {
        return installGuideMsg;
    }

    public String getSpeedUpSwitch() {
        return speedUpSwitch;
    }

    public long getDownloadInitSpeed() {
        return downloadInitSpeed;
    }

    public long getDownloadMinSpeed() {
        return downloadMinSpeed;
    }

    public long getDownloadMaxSpeed() {
        return downloadMaxSpeed;
    }

    public long getDownloadAddSpeed() {
        return downloadAddSpeed;
    }

    public long getDownloadSubSpeed() {
        return downloadSubSpeed;
    }

    public int getDownloadDelay() {
        return downloadDelay;
    }
}
