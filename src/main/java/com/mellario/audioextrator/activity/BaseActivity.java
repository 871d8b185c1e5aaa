package com.mellario.audioextrator.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Abstract base that logs lifecycle transitions under one shared tag, each entry prefixed with the
 * concrete subclass name.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String LOG_TAG = BaseActivity.class.getName();
   /**
    * getCanonicalName() returns null for anonymous or local subclasses, so their log lines would
    * read "null onStart" and so on.
    */
   protected String className = this.getClass().getCanonicalName();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(LOG_TAG, "" + this.className + " onAttachedToWindow");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Logs before super.onDestroy(), unlike the other callbacks, which log after super.
        Log.d(LOG_TAG, "" + this.className + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(LOG_TAG, "" + this.className + " onDetachedFromWindow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "" + this.className + " onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "" + this.className + " onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "" + this.className + " onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "" + this.className + " onStop");
    }
}
