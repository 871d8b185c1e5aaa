/*
 * Carries one boolean flag, isWx, which starts true until setWx changes it.
 */
package com.mellario.audioextrator.bean;

public class StartEvent {
    private boolean isWx=true;

    public boolean isWx() {
        return isWx;
    }

    public void setWx(boolean wx) {
        isWx = wx;
    }
}
