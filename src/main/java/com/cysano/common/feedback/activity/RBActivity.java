/*
 * Base activity that gives every subclass the shared StatusBarUtil status-bar setup when it is
 * created.
 */
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cysano.common.util.StatusBarUtil;

public class RBActivity extends AppCompatActivity {


    private void applyStatusBar(Activity act){
        // Any exception from the status-bar setup is printed and swallowed, so activity creation
        // still continues.
        try {
            StatusBarUtil.setStatusBar(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        applyStatusBar(this);

        super.onCreate(savedInstanceState);
    }
}
