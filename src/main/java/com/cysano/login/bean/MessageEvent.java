/*
 * Carries one boolean, isR, set at construction and publicly writable afterwards.
 */
package com.cysano.login.bean;

public class MessageEvent {
    public boolean isR;

    public MessageEvent(boolean isR) {
        this.isR = isR;
    }
}
