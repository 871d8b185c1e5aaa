/*
 * A mutable holder for a reply that carries a single string in data, plus message, status code,
 * success flag and time. Each field has a paired getter and setter, and any field not set stays
 * null, 0 or false.
 */
package com.cysano.login.bean;

public class GetCodeBean {

    private String data;
    private String msg;
    private int statusCode;
    private boolean succ;
    private long time;

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTime() {
        return time;
    }

    public boolean isSucc() {
        return succ;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
