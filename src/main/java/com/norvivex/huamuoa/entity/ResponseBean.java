/*
 * Generic envelope: code, msg and data are readable through getters only, and data has the type T.
 */
package com.norvivex.huamuoa.entity;

/**
 * 服务端返回的统一结构：code、msg、data
 */
public class ResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
