/*
 * Drives the countdown on a get-code button. While running, each one-second tick disables the
 * TextView, switches its colour and background, and shows the remaining whole seconds. On finish
 * it restores the normal colour, background and label and makes the view clickable again. As with
 * any CountDownTimer, nothing happens until start() is called.
 */
package com.cysano.login.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.cysano.login.R;

/**
 * 获取验证码按钮的倒计时
 */
public class TimeCount extends CountDownTimer {
    private TextView textView;
    private Context context;

    public TimeCount(Context context, long millisInFuture, TextView textView) {
        // millisInFuture is the total length. Ticks come every 1000 ms.
        super(millisInFuture, 1000);// 参数依次为总时长,和计时的时间间隔
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        textView.setTextColor(context.getResources().getColor(R.color.register_code));
        textView.setBackgroundResource(R.drawable.register_getcode0);
        textView.setText(context.getString(R.string.register_getcode));
        textView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        textView.setTextColor(context.getResources().getColor(R.color.login_text));
        textView.setClickable(false);
        textView.setBackgroundResource(R.drawable.register_getcode1);
        // Integer division drops the remainder, so 59,980 ms left shows 59 in parentheses after
        // the label.
        textView.setText(context.getString(R.string.getcode_again) + "(" + millisUntilFinished / 1000 + ")");
    }
}
