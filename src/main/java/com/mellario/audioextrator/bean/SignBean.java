/*
 * Serializable value holder for a date string, a glod string and an isSign flag. Each field has a
 * plain getter and setter with no checks, so nulls and any text pass straight through.
 */
package com.mellario.audioextrator.bean;

import java.io.Serializable;

public class SignBean implements Serializable {

    private String date;
    private String glod;

    public String getDate() {
        return date;
    }
    public String getGlod() {
        return glod;
    }

    private boolean isSign;

    public boolean getIsSign() {
        return isSign;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public void setGlod(String glod) {
        this.glod = glod;
    }
}
