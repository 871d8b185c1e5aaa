/*
 * Builds a popup on the Flyco BaseDialog base. onCreateView inflates the layout, sizes the dialog
 * and picks its title, body and cancel-button text from firstUse. setUiBeforShow then wires the
 * cancel button, OK button and VIP layout to the listener. Each click first calls the matching
 * listener method, if a listener is set, and then dismisses the dialog.
 */
package com.mellario.audioextrator.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.mellario.audioextrator.R;

public class CustomDiaLog extends BaseDialog<CustomDiaLog> {

    private TextView cancelButton, okButton;
    private TextView freeTrialText, titleText;
    RelativeLayout hasVipLayout;

    /**
     * Stays null when the one-argument constructor is used; clicks then only dismiss the dialog.
     */
    public OnClickCustomDialogListener listener;
    private Context context;
    /**
     * Chooses which notice variant onCreateView builds; it defaults to false with the one-argument
     * constructor.
     */
    private boolean firstUse;

    public CustomDiaLog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDiaLog(Context context, boolean firstUse, OnClickCustomDialogListener listener) {
        this(context);
        this.listener = listener;
        this.firstUse = firstUse;
    }

    @Override
    public View onCreateView() {
        // The dialog takes 0.85 of the screen width in every variant; only the height scale
        // differs below.
        widthScale(0.85f);
        View view = View.inflate(context, R.layout.custom_dialog_layout, null);
        cancelButton = view.findViewById(R.id.cancel_btn);
        okButton = view.findViewById(R.id.ok_btn);
        freeTrialText = view.findViewById(R.id.tv_freetrial);
        titleText = view.findViewById(R.id.toptitle);
        hasVipLayout = view.findViewById(R.id.rl_hasvip);
        // Hides the VIP entry when the "isLogin" flag in the "user_info" preferences is true, a
        // flag the WeChat login flow in WXEntryActivity writes.
        if (SPUtils.getInstance("user_info").getBoolean("isLogin", false)){
            hasVipLayout.setVisibility(View.GONE);
        }
        // The first-use variant is shorter (0.5 of the height) and shows the monthly free quota
        // with the firstknow label on the cancel button.
        if (firstUse) {
            heightScale(0.5f);
            cancelButton.setText(context.getString(R.string.firstknow));
            titleText.setText("温馨提示");
            freeTrialText.setText("您每月可免费体验产品功能:\n音频提取 10次\n格式转换 10次\n\n订阅VIP增值服务,即可享受订阅周期内,\n不限次数使用产品功能");
        } else {
            if ("xiaomi".equalsIgnoreCase("huawei") || "xiaomi".equalsIgnoreCase("vivo")) {
                heightScale(0.5f);
                cancelButton.setText(context.getString(R.string.firstknow));
                titleText.setText("温馨提示");
                freeTrialText.setText("您每月可免费体验产品功能:\n音频提取 10次\n格式转换 10次\n\n订阅VIP增值服务,即可享受订阅周期内,\n不限次数使用产品功能");
            }else {
                // The quota-used-up variant needs 0.7 of the height for its longer text, and its
                // cancel button shows the watchvideo label instead.
                heightScale(0.7f);
                cancelButton.setText(context.getString(R.string.watchvideo));
                titleText.setText("免费次数已用完");
                freeTrialText.setText("您每月可免费体验产品功能：\n音频提取10次 \n格式转换10次 \n\n您的金币不足200，消耗200金币可使用一次音频提取或转码功能\n\n 订阅VIP增值服务，即可享受订阅周期内，不限次数使用产品功能");
            }
        }

        return view;
    }

    /**
     * Uses the views looked up in onCreateView, so it must run after that method has filled the
     * fields.
     */
    @Override
    public void setUiBeforShow() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CustomDiaLog.this.listener!=null){
                    CustomDiaLog.this.listener.onCancelClick();
                }
                CustomDiaLog.this.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CustomDiaLog.this.listener!=null){
                    CustomDiaLog.this.listener.onOkClick();
                }
                CustomDiaLog.this.dismiss();
            }
        });
        hasVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CustomDiaLog.this.listener!=null){
                    CustomDiaLog.this.listener.onVipClick();
                }
                CustomDiaLog.this.dismiss();
            }
        });
    }

    public  interface OnClickCustomDialogListener{
        void onCancelClick();
        void onOkClick();
        void onVipClick();
    }
}
