/*
 * Tells the android-job library which Job class to build for a tag.
 */
package com.cysano.login.jobcreator;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class TokenJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag){
        // Only the exact, case-sensitive tag "TokenSyncJob" is handled; any other tag returns
        // null.
        switch (tag){
            case "TokenSyncJob":
                return new TokenSyncJob();
            default:
                return null;
        }
    }
}
