/*
 * Shows a full-screen dialog with a panel of entries. Tapping one of four pairs of views hides the
 * panel, sets a title and shows a matching image, both in the image view and as the window
 * background. The x_black button only brings the panel back, and the id_black button dismisses the
 * dialog and reports 0 to the listener. onCreate inflates the layout, then looks up the views,
 * then registers this dialog as their click listener. onClick relies on the view fields filled by
 * that sequence, so every field stays null until onCreate has run.
 */
package com.mellario.audioextrator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.audioextrator.R;

public class InstructionManualDialog extends Dialog implements View.OnClickListener {

    /**
     * The context is kept because onCreate inflates the layout with it and onClick reads colours
     * from its resources.
     */
    public InstructionManualDialog(Context context) {
        super(context);
        this.context = context;

    }

    private View contentView;
    private LinearLayout panelLayout;

    /**
     * This can be set directly or through setListener, and null is allowed because the close
     * branch checks it before calling onResult.
     */
    public permissionOpenSetLister listener;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvHint;
    private TextView tvRecord;
    private Context context;
    private TextView titleText;
    private ImageButton closeButton;
    private ImageView bgImage;
    private RelativeLayout layoutExtract;
    private RelativeLayout layoutConvert;
    private RelativeLayout layoutCut;
    private RelativeLayout layoutRecord;
    private RelativeLayout rootLayout;
    private ImageButton closeXButton;

    /**
     * This must run after setContentView, since the ids are looked up in the inflated layout.
     * bindClickListeners dereferences every field, so each id must exist in
     * instruction_dialog_layout.
     */
    private void findViews() {
        tvConfirm = (TextView) findViewById(R.id.fbt_confirm);
        tvCancel = (TextView) findViewById(R.id.fbt_cancel);
        tvHint = (TextView) findViewById(R.id.tv_common_dialog_hint);
        tvRecord = (TextView) findViewById(R.id.fa_confirm);
        closeButton = (ImageButton) findViewById(R.id.id_black);
        rootLayout = (RelativeLayout) findViewById(R.id.zong_bg);
        panelLayout = (LinearLayout) findViewById(R.id.z_bg);
        closeXButton = (ImageButton) findViewById(R.id.x_black);
        bgImage = (ImageView) findViewById(R.id.bg_bg);
        titleText = (TextView) findViewById(R.id.zihi);
        layoutExtract = (RelativeLayout) findViewById(R.id.tv_layout);
        layoutConvert = (RelativeLayout) findViewById(R.id.tv_layout2);
        layoutCut = (RelativeLayout) findViewById(R.id.tv_layout3);
        layoutRecord = (RelativeLayout) findViewById(R.id.tv_layout4);
    }


    /**
     * The dialog is registered for twelve views. rootLayout and panelLayout have no case in
     * onClick, so taps on them do nothing.
     */
    private void bindClickListeners() {
        this.tvCancel.setOnClickListener(this);
        this.tvConfirm.setOnClickListener(this);
        this.tvHint.setOnClickListener(this);
        this.tvRecord.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.rootLayout.setOnClickListener(this);
        this.panelLayout.setOnClickListener(this);
        this.closeXButton.setOnClickListener(this);
        this.layoutExtract.setOnClickListener(this);
        this.layoutConvert.setOnClickListener(this);
        this.layoutCut.setOnClickListener(this);
        this.layoutRecord.setOnClickListener(this);
    }


    public void setListener(permissionOpenSetLister lister) {
        listener = lister;
    }

    @Override
    public void onClick(View view) {
        // Each topic is reachable from two ids; for example, both tv_layout and
        // tv_common_dialog_hint open the same flow.
        switch (view.getId()) {
            case R.id.tv_layout:
            case R.id.tv_common_dialog_hint:
                // Every topic branch runs the same steps with a different title and drawable: it
                // hides the panel, shows bgImage, applies the drawable to the window and the
                // image, and turns the root white.
                titleText.setText("音频提取操作流程");
                panelLayout.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                getWindow().setBackgroundDrawableResource(R.drawable.ic_yinpintiqu_caozuo);
                bgImage.setImageResource(R.drawable.ic_yinpintiqu_caozuo);
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.tv_layout2:
            case R.id.fbt_cancel:
                titleText.setText("音频转码操作流程");
                panelLayout.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                getWindow().setBackgroundDrawableResource(R.drawable.ic_yinpinzhuanma_caozuo);
                bgImage.setImageResource(R.drawable.ic_yinpinzhuanma_caozuo);
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.tv_layout3:
            case R.id.fbt_confirm:
                titleText.setText("音频裁剪操作流程");
                panelLayout.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                getWindow().setBackgroundDrawableResource(R.drawable.ic_yinpincaijian_caozuo);
                bgImage.setImageResource(R.drawable.ic_yinpincaijian_caozuo);
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.tv_layout4:
            case R.id.fa_confirm:
                titleText.setText("音频手机铃声操作流程");
                panelLayout.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                getWindow().setBackgroundDrawableResource(R.drawable.ic_shoujilingsheng);
                bgImage.setImageResource(R.drawable.ic_shoujilingsheng);
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            // Only the panel comes back. The title, image and white root from the last topic are
            // left as they were.
            case R.id.x_black:
                panelLayout.setVisibility(View.VISIBLE);
                break;
            // The dialog is dismissed before the callback runs, and this path always reports 0.
            case R.id.id_black:
                dismiss();
                if (listener != null)
                    listener.onResult(0);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This is the starting background, and each topic branch in onClick replaces it.
        getWindow().setBackgroundDrawableResource(R.drawable.ic_ditu);
        // 填充对话框的布局
        contentView = View.inflate(context, R.layout.instruction_dialog_layout, null);
        setContentView(contentView);
        // Sizing the window after setContentView makes the dialog fill the screen in both
        // directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViews();

        // 设置监听
        bindClickListeners();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * This callback is invoked only from the id_black close path, which passes 0.
     */
    public interface permissionOpenSetLister {
        void onResult(int pos);
    }
}
