/*
 * Requests one runtime permission through RxPermissions and reports the outcome to a listener
 * along with the caller's request code. After a denial it shows a dialog explaining why the
 * permission is needed, unless the user earlier ticked the dialog's don't-show-again box. That
 * choice is stored with SharedPreferencesUtils, keyed by the permission string. The dialog's OK
 * button opens the system's app-details settings page, except on the "xiaomi" channel.
 */
package com.cysano.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.cysano.common.CommonConfig;
import com.cysano.common.R;
import com.cysano.common.interfaces.PermissonCheckResultListener;
import com.cysano.common.permission.dialog.ApplyPermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionUtil {
    /**
     * 得到app名称。
     */
    public static synchronized String getAppName(Context context) {
        // Stays null if anything fails. For example, when the label is a plain string, labelRes is
        // 0 and getString throws, which is caught here.
        String appName = null;
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }


    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own details screen in system settings.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void requestPermission(final FragmentActivity activity, final String permission
            , final int requestCode, final PermissonCheckResultListener listener, final boolean showNotTip) {
        // If the permission is already granted, the listener gets true at once, with no request
        // and no dialog.
        final boolean isGranted = ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        if (!isGranted) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            // A single permission is requested, so the consumer receives one Boolean for it.
            rxPermissions.request(new String[]{permission})
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if (!granted) {
                                // The key is the permission name itself, and the default false
                                // means no choice has been stored yet. If the user ticked the box
                                // earlier, the value is true and the listener gets false with no
                                // dialog.
                                boolean isTip = (boolean) SharedPreferencesUtils.get(activity, permission, false);
                                if (isTip) {
                                    // A null listener is allowed, and the result is then dropped.
                                    if (listener != null)
                                        listener.onPermissionResult(false, requestCode);
                                } else {
                                    PermissionUtil.showRationaleDialog(activity, permission, requestCode, listener, showNotTip);
                                }
                            } else {
                                if (listener != null)
                                    listener.onPermissionResult(true, requestCode);
                            }
                        }
                    });
        } else {
            if (listener != null)
                listener.onPermissionResult(true, requestCode);
        }
    }

    private static void showRationaleDialog(final Activity activity, final String permission
            , final int requestCode, final PermissonCheckResultListener listener, final boolean showNotTip) {
        // Fallback text used for any permission not matched in the switch below.
        String message = "使用该功能需要开启该权限，请前往系统设置开启权限以正常使用该功能";
        String appName = PermissionUtil.getAppName(activity);
        switch (permission) {
            case Manifest.permission.CAMERA:
                message = "使用该功能需要拍照权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.RECORD_AUDIO:
                message = "使用该功能需要麦克风权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                message = "使用该功能需要定位权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.READ_CONTACTS:
                message = "使用该功能需要访问联系人权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.READ_CALENDAR:
                message = "使用该功能需要访问日历权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.BODY_SENSORS:
                message = "使用该功能需要访问运动传感器权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.READ_SMS:
                message = "使用该功能需要读取短信/彩信权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            // Both storage permissions share one string resource formatted with the app name. That
            // name can be null if getAppName failed.
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                message = activity.getResources().getString(R.string.permission_storage, appName);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                message = "\t\t" + appName + activity.getResources().getString(R.string.text_70);
                break;
        }
        // The tick box is only shown when showNotTip is true, and the stored choice is only
        // written in that case.
        new ApplyPermissionDialog.Builder(activity)
                .setCancelable(false)
                .setBottomStyle(true)
                .setShowNotTip(showNotTip)
                .setMessage(message)
                .setCancelButton(activity.getResources().getString(R.string.cancel), new ApplyPermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(ApplyPermissionDialog dialog, String text) {
                        // The tick-box choice is saved only when a listener exists, and the
                        // listener then gets false.
                        if (listener != null) {
                            if (showNotTip)
                                SharedPreferencesUtils.put(activity, permission, dialog.isTipChecked());
                            listener.onPermissionResult(false, requestCode);
                        }
                    }
                }).setOkButton(activity.getResources().getString(R.string.go_set), new ApplyPermissionDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(ApplyPermissionDialog dialog, String text) {
                // Unlike cancel, this button saves the choice whatever the listener is, and it
                // never calls the listener.
                if (showNotTip)
                    SharedPreferencesUtils.put(activity, permission, dialog.isTipChecked());
                // The match ignores case, so "Xiaomi" and "XIAOMI" also skip opening settings.
                if (!CommonConfig.INSTANCE.channel.equalsIgnoreCase("xiaomi"))
                    openAppSettings(activity);
            }
        }).show();
    }
}
