/*
 * Sends a file to the system share chooser by the content Uri that AndroidQUitls.getFileUri
 * returns, and grants the receiving app read access to it.
 */
package com.mellario.audioextrator.util;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Sharing a file through the app's FileProvider.
 */
public class AndroidQFileUtil {

    public static void shareFile(Activity activity, String mimeType, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, AndroidQUitls.getFileUri(activity, file));
        // Without this grant the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
