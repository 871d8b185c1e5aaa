/*
 * A mutable holder for a reply whose payload is a nested DataBean, kept alongside message, status
 * code, success flag and time. Its DataBean has the same fields as the login one except overdue.
 * Unset fields stay null, 0 or false.
 */
package com.cysano.login.bean;

//注册
public class RegisterBean {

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
     * Static nested, so it can be created without an outer RegisterBean. It holds user id, access
     * token, the isR flag and both expiry forms, a String timeExpire and an int expirationTime,
     * with no conversion or check between them.
     */
    public static class DataBean {

        private String userId;
        private String accessToken;
        private boolean isR;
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
         * The pair is named isIsR/setIsR, so property-name lookups see "isR" as the property.
         */
        public boolean isIsR() {
            return isR;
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

        public void setTimeExpire(String timeExpire) {
            this.timeExpire = timeExpire;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
