/*
 * Shows the account-deletion screen, whose button opens LogOutDialog with a listener. On success,
 * the listener toasts that the account is deleted and closes the activity. On error, it toasts the
 * message it gets and leaves the screen open, so the button can be pressed again.
 */
package com.cysano.login.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.cysano.login.R;
import com.cysano.login.utils.LogOutDialog;

/**
 * Account deletion: what it does, then LogOutDialog to confirm and send it.
 */
public class LogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous listener holds this activity, so finish acts on it once the dialog
                // reports back.
                LogOutDialog.showLogOutDialog(LogoutActivity.this, new LogOutDialog.OnLogOutLisener() {
                    @Override
                    public void onLogOutSuccess() {
                        ToastUtils.showShort("账号已注销");
                        finish();
                    }

                    @Override
                    public void onLogOutError(String errMsg) {
                        ToastUtils.showShort(errMsg);
                    }
                });
            }
        });
    }
}
