/*
 * Permission-request dialog built through its nested Builder. The Builder only records the
 * message, button texts, listeners and flags, and build copies them onto a new dialog through the
 * private constructor. Nothing reaches the views until onCreate runs when the dialog is first
 * shown. It inflates the layout, wires both buttons, shows or hides the not-tip row and can dock
 * the window to the bottom. A button tap reports that button's text to its listener and then
 * dismisses, and each dismiss notifies the dismiss listener.
 */
package com.cysano.common.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysano.common.R;

/***
 * 权限申请的对话框
 */
public class ApplyPermissionDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    public interface OnButtonClickListener {
        void onButtonClick(ApplyPermissionDialog dialog, String button);
    }

    public interface OnDismissListener {
        void onDismissed(ApplyPermissionDialog dialog);
    }

    private static final String TAG = ApplyPermissionDialog.class.getCanonicalName();
    private OnDismissListener dismissListener;
    private OnButtonClickListener okListener;
    private OnButtonClickListener cancelListener;
    private String okText;
    private String cancelText;
    private TextView messageView;
    private String message;
    private TextView
            okButton,
            cancelButton;
    /**
     * Copied from the Builder before onCreate, which is the only place these flags are read.
     */
    private boolean bottomStyle;
    /**
     * Passed to setCanceledOnTouchOutside, so it governs only taps outside the dialog.
     */
    private boolean cancelable;
    private boolean showNotTip;
    private CheckBox tipCheckBox;
    LinearLayout notTipLayout;

    /**
     * Private, so instances come only from Builder.build.
     */
    private ApplyPermissionDialog(Context context) {
        super(context, R.style.RateDialogTheme);
    }

    /**
     * An empty or null label hides the button with GONE, so it takes no layout space; otherwise
     * the label is also the value passed to the listener.
     */
    private void setupButton(TextView button, final String value, final OnButtonClickListener listener) {

        if(!TextUtils.isEmpty(value)){
            button.setText(value);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the tap does nothing and the dialog stays open; with one,
                    // the listener runs before dismiss, so the dismiss listener fires after it.
                    if (listener!=null) {
                        listener.onButtonClick(ApplyPermissionDialog.this, value);
                        ApplyPermissionDialog.this.dismiss();
                    }
                }
            });
        }else {

            button.setVisibility(View.GONE);
        }
    }

    /**
     * Only true has an effect: the window becomes full width with wrapped height, bottom gravity
     * and the bottom animation. False leaves the theme's layout untouched. onCreate calls this
     * once the window exists.
     */
    public void setBottomStyle(boolean bottomStyle) {

        if (bottomStyle) {

            Window window = this.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes() ;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT ;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM) ;
                window.setWindowAnimations(R.style.Animation_Bottom);
            }

        }
    }

    /**
     * Valid only after onCreate has looked up the checkbox; before the dialog is shown the field
     * is still null.
     */
    public boolean isTipChecked() {
        return tipCheckBox.isChecked();
    }

    @Override
    public void dismiss() {
        // The listener runs after the base dismissal, on every dismiss call, including the ones
        // from button taps.
        super.dismiss();
        if (dismissListener!=null) {
            dismissListener.onDismissed(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_permission_layout);

        setCanceledOnTouchOutside(cancelable);

        cancelButton = (TextView) findViewById(R.id.cancel_button);
        okButton = (TextView) findViewById(R.id.ok_button);
        messageView = (TextView) findViewById(R.id.messageTextView) ;
        notTipLayout = (LinearLayout) findViewById(R.id.ll_notTip);
        tipCheckBox = (CheckBox) findViewById(R.id.checkBox);
        tipCheckBox.setOnCheckedChangeListener(this);

        if (showNotTip) {
            notTipLayout.setVisibility(View.VISIBLE);
        }else {

            notTipLayout.setVisibility(View.GONE);
        }

        // Both buttons go through setupButton, so either one can be hidden by leaving its text
        // empty.
        setupButton(okButton, okText, okListener);
        setupButton(cancelButton, cancelText, cancelListener);
        messageView.setText(message);

        setBottomStyle(bottomStyle);

        Log.d(TAG, "onCreate");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    /**
     * Collects settings through chainable setters; each build creates a fresh dialog, so one
     * Builder can produce several independent dialogs.
     */
    public static final class Builder {

        private OnDismissListener dismissListener;
        private OnButtonClickListener okListener;
        private OnButtonClickListener cancelListener;
        private Context context;
        private String okText;
        private String cancelText;
        private String message;
        private boolean bottomStyle;
        private boolean cancelable;
        private boolean showNotTip;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOkButton(String okText, OnButtonClickListener listener) {
            this.okText = okText;
            this.okListener = listener;
            return this;
        }

        public Builder setBottomStyle(boolean bottomStyle) {
            this.bottomStyle = bottomStyle;
            return this;
        }

        public ApplyPermissionDialog build() {

            ApplyPermissionDialog dialog = new ApplyPermissionDialog(context);
            dialog.okListener = this.okListener;
            dialog.cancelListener = this.cancelListener;
            dialog.dismissListener  = this.dismissListener;
            dialog.message = this.message ;
            dialog.okText = this.okText;
            dialog.cancelText = this.cancelText;
            dialog.bottomStyle = this.bottomStyle;
            dialog.cancelable = this.cancelable;
            dialog.showNotTip = this.showNotTip ;
            return dialog;
        }

        public Builder setCancelButton(String cancelText, OnButtonClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        public Builder setShowNotTip(boolean showNotTip) {
            this.showNotTip = showNotTip;
            return this;
        }

        /**
         * Builds and shows at once, which triggers onCreate and applies every recorded setting;
         * read isTipChecked from the returned dialog.
         */
        public ApplyPermissionDialog show() {
            ApplyPermissionDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
