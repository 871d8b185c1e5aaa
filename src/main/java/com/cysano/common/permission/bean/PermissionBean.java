/*
 * Name and message of one permission; the policy dialogs' lists render each one as a row.
 */
package com.cysano.common.permission.bean;

/***
 * 权限描述信息类
 */

public class PermissionBean {
    public String name;
    public String message;

    public PermissionBean(String name, String message) {
        this.message = message;
        this.name = name;
    }
}
