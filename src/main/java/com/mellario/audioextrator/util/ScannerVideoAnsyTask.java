package com.mellario.audioextrator.util;

import android.content.Context;
import android.provider.MediaStore;
import android.widget.ProgressBar;

/**
 * Scans the MediaStore videos the same way, artist holding the path.
 */
public class ScannerVideoAnsyTask extends ScannerAnsyTask {

    public ScannerVideoAnsyTask(Context context, ProgressBar progressBar) {
        super(context, progressBar, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }
}
