/*
 * Callback that reports whether a permission was granted, together with its request code.
 */
package com.cysano.common.interfaces;

/***
 * 权限查看的回调接口
 */

public interface PermissonCheckResultListener {
    void onPermissionResult(boolean granted, int requestCode);
}
