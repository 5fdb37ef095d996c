/*
 * A plain data holder: public name and url fields, each returned unchanged by its getter.
 */
package com.valtetor.cloud.game.mvp.model.entity;

/**
 * 协议弹窗中的一条协议链接
 */
public class ProtocolBean {

    public String name;
    public String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
