/*
 * A plain holder of one server answer, filled through its setters; callers read code, msg and the
 * typed result through the getters, and there is no logic of its own.
 */
package com.valtetor.cloud.game.mvp.model.entity;

/**
 * The server's answer: code (10000 = success), msg and result.
 */
public class BaseResp<T> {

    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
