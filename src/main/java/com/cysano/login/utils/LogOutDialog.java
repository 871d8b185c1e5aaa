package com.cysano.login.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.login.R;

/**
 * Builds a two-step account-deletion dialog. showLogOutDialog inflates the layout, highlights the
 * required phrase in the prompt, and adds a TextWatcher that greys or colours the confirm button
 * by whether the input exactly matches that phrase. The first accepted click sets the shared
 * logOutInProgress flag, hides the input and swaps the prompt for a final warning. A click while
 * the flag is set calls ViewUtils.requestLogOut and passes its outcome to the caller's
 * OnLogOutLisener. flashSoftInput closes the keyboard before the view changes or the dialog goes
 * away.
 */
public class LogOutDialog {
    /**
     * Static, so the value is shared by every dialog instance. Each new dialog and a successful
     * logout set it back to false.
     */
    public static boolean logOutInProgress = false;

    /**
     * Asks for the keyboard on view and then hides it from view's window, so the net request is to
     * close it. A null context or an absent input manager makes this a no-op.
     */
    public static void flashSoftInput(Context context, View view){
        if(context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    /**
     * 注销账号的弹窗
     */
    public static void showLogOutDialog(final Context context, final OnLogOutLisener onLogOutLisener) {

        // Resetting here means a dialog left halfway through confirmation cannot let this new one
        // skip straight to the request.
        logOutInProgress = false;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.logout_dialog, null);
        final EditText editText = (EditText) v.findViewById(R.id.et_message);
        final TextView tv_message= (TextView) v.findViewById(R.id.tv_message);

        SpannableString spannableStringAll = new SpannableString("请输入“我确认要注销此账号”后点击下方【确认注销】按钮");
        ForegroundColorSpan textSpan = new ForegroundColorSpan(0xFF009788);
        // Offsets 4 to 13 (end exclusive) cover the nine characters between the quote marks. This
        // colours exactly the phrase the user must type, in the same colour the confirm button
        // takes when enabled.
        spannableStringAll.setSpan(textSpan,4,13,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_message.setText(spannableStringAll);

        final TextView okButton = (TextView) v.findViewById(R.id.ok_button);
        final TextView cancelButton = (TextView) v.findViewById(R.id.cancel_button);
        okButton.setClickable(false);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.RateDialogTheme).create();
        // Touching outside the dialog does not dismiss it, so it closes only through cancel or a
        // successful request.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setContentView(v);
            // The content view is set after show(), once the dialog has built its window. Clearing
            // FLAG_ALT_FOCUSABLE_IM lets the EditText bring up the keyboard, and ALWAYS_VISIBLE
            // asks for the keyboard when the window gains focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the whole field against the phrase on every change. Any extra space or
                // character turns the button grey again.
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content) && "我确认要注销此账号".equals(content)) {
                    okButton.setTextColor(Color.parseColor("#009788"));
                    okButton.setClickable(true);
                } else {
                    okButton.setTextColor(Color.parseColor("#CCCCCC"));
                    okButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClick checks the text again itself, so a click arriving while the text is
                // wrong only shows a toast and changes nothing.
                if (!logOutInProgress) {
                    String content = editText.getText().toString();
                    if (TextUtils.isEmpty(content) || !"我确认要注销此账号".equals(content)) {
                        Toast.makeText(context, "请按提示输入正确的文字", Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag is set before the view changes, so the next click on the same
                        // button takes the request branch instead of revalidating the now-hidden
                        // input.
                        logOutInProgress = true;
                        flashSoftInput(context,okButton);
                        editText.setVisibility(View.GONE);
                        tv_message.setText("注销账号不可恢复，确定要注销此账号吗？");
                    }
                } else {
                    // Each click in this state starts a separate request. Nothing here blocks a
                    // second click while one is pending.
                    ViewUtils.requestLogOut(new ViewUtils.GetTakenImplLisener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String msg) {
                            // After a failure or error the flag stays true, so the next click in
                            // this dialog resends at once.
                            logOutInProgress = false;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (onLogOutLisener != null) {
                                onLogOutLisener.onLogOutSuccess();
                            }
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            // Failure and error leave the dialog open and only notify the
                            // listener. Error substitutes a fixed message because it receives
                            // none.
                            if (onLogOutLisener != null) {
                                onLogOutLisener.onLogOutError(errMsg);
                            }
                        }

                        @Override
                        public void onError() {
                            if (onLogOutLisener != null) {
                                onLogOutLisener.onLogOutError("注销异常，请联系客服");
                            }
                        }
                    });
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard first so it does not stay up after the dialog window is
                // gone.
                flashSoftInput(context,cancelButton);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Runs after show() and the listener setup. It makes the window wrap its content, centred,
        // then sets v as content again with those attributes.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity=Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(v);
    }

    /**
     * The caller receives success only after the dialog is dismissed. Errors arrive while it is
     * still showing.
     */
    public interface OnLogOutLisener {
        void onLogOutSuccess();

        void onLogOutError(String errMsg);
    }
}
