/*
 * Opens a chooser to send a feedback email whose subject combines the feedback label, the app
 * name, the app version and device details. One shared instance is created on the first
 * getInstance call and keeps that call's context for every later send. Contexts passed in later
 * calls are ignored.
 */
package com.mellario.audioextrator.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mellario.audioextrator.R;

public class SendMailUtility {

    private Context context;
    private String androidVersion;
    private String unusedText = "";
    private String appVersion = "";
    private String deviceModel = "";

    private SendMailUtility(Context context) {
        this.context = context;
    }



    private static SendMailUtility instance = null;
    public static SendMailUtility getInstance(Context context) {
        if (instance == null) {
            synchronized (SendMailUtility.class) {
                if (instance == null) {
                    instance = new SendMailUtility(context);
                }
            }
        }
        return instance;
    }



    // This is the method that sets up the email populate the UI fields such as
    // to, subject, message etc
    public void sendFeedbackEmail() {
        // Setup
        appVersion = getAppVersion(context);
        deviceModel = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        // Example: with version 1.2 on a device reporting model X, release 9 and SDK 28, the
        // subject reads "<issues_suggestions text> - <app_name text>(1.2)(X, 9, 28)".
        String subject = context.getResources().getString(R.string.issues_suggestions) + " - " + context.getResources().getString(R.string.app_name) + "(" + appVersion + ")";
        subject += "(" + deviceModel + ", " + androidVersion + ", " + Build.VERSION.SDK + ")";
        String[] recipients = new String[] {"feedback@mail.example"};
        String chooserTitle = context.getResources().getString(R.string.choose_email_client_to_use);
        String messageTextDefault = context.getResources().getString(R.string.message_issues_description);

        sendEmail( recipients, subject, messageTextDefault, chooserTitle);

    }

    /**
     * Any failure in the lookup is printed and gives an empty string, so the subject then shows
     * "()" where the version would be.
     */
    private String getAppVersion(Context context) {
        String result = "";

        try {
            String packageName = this.context.getPackageName();
            result = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    // This is how you use a chooser and an implicit intent to send emails.
    private void sendEmail( String[] recipients, String subject, String messageText, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, messageText);

        // The stored context must be able to start an activity directly; SettingFragment passes
        // its activity.
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

}
