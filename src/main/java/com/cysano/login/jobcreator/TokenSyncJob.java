/*
 * A scheduled job whose run performs no work and reports success.
 */
package com.cysano.login.jobcreator;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

public class TokenSyncJob extends Job {

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        return Result.SUCCESS;
    }
}
