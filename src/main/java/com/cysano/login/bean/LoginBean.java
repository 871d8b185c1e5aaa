/*
 * A mutable holder for a reply whose payload is a nested DataBean, kept alongside message, status
 * code, success flag and time. The outer object holds the DataBean by reference, so reading
 * getData() and changing the result changes what this bean holds. Fields not set stay null, 0 or
 * false.
 */
package com.cysano.login.bean;

//登陆
public class LoginBean {

    private DataBean data;
    private String msg;
    private int statusCode;
    private boolean succ;
    private long time;

    public DataBean getData() {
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

    public void setData(DataBean data) {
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

    /**
     * Static nested, so it can be created without an outer LoginBean. It keeps user id, access
     * token and two expiry forms side by side, a String timeExpire and an int expirationTime,
     * which nothing here converts or checks against each other.
     */
    public static class DataBean {

        private String userId;
        private String accessToken;
        private boolean isR;
        private boolean overdue;
        private String timeExpire;
        private int expirationTime;

        public String getAccessToken() {
            return accessToken;
        }

        public int getExpirationTime() {
            return expirationTime;
        }

        public String getTimeExpire() {
            return timeExpire;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * The accessor pair is isIsR/setIsR rather than isR/setR, so property-name lookups see
         * "isR".
         */
        public boolean isIsR() {
            return isR;
        }

        public boolean isOverdue() {
            return overdue;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExpirationTime(int expirationTime) {
            this.expirationTime = expirationTime;
        }

        public void setIsR(boolean isR) {
            this.isR = isR;
        }

        public void setOverdue(boolean overdue) {
            this.overdue = overdue;
        }

        public void setTimeExpire(String timeExpire) {
            this.timeExpire = timeExpire;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
