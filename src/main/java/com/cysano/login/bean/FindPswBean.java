/*
 * A mutable holder for a status reply, with message text, numeric status code, success flag and a
 * long time value. Each field has a paired getter and setter, and unset fields keep Java defaults
 * (null, 0, false).
 */
package com.cysano.login.bean;

public class FindPswBean {

    private String msg;
    private int statusCode;
    private boolean succ;
    private long time;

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
