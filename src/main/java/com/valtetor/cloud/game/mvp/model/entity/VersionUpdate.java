/*
 * A plain data holder: each getter returns its public field as set, with no checks or defaults, so
 * a missing value stays null.
 */
package com.valtetor.cloud.game.mvp.model.entity;

/**
 * 版本更新信息：新版安装包地址、其 MD5 与版本名
 */
public class VersionUpdate {

    public String url;
    public String md5;
    public String versionName;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersionName() {
        return versionName;
    }
}
