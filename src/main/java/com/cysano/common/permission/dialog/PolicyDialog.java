/*
 * Non-cancelable consent dialog with a fixed tips message holding tappable protocol and policy
 * links, a list of permission descriptions, and agree and disagree buttons. Callers set the list
 * and listeners before showing it. onCreate then inflates the layout, binds the list to a
 * PermissionAdapter, attaches the link spans and sizes the window. Button taps go through the
 * dialog's own onClick, which dismisses first and then forwards the view to the matching View
 * listener. Link taps pass the link text to the string listeners.
 */
package com.cysano.common.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.cysano.adadapter.utils.ScreenUtils;
import com.cysano.adadapter.utils.SizeUtils;
import com.cysano.common.R;
import com.cysano.common.permission.bean.PermissionBean;

import java.util.List;

/***
 * 权限政策弹窗
 */
public class PolicyDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void onClick(String text);
    }

    private static final String TAG = ApplyPermissionDialog.class.getCanonicalName();

    private TextView
            messageView,
            messageBottomView,
            disagreeButton,
            agreeButton;
    /**
     * The two View listeners handle the buttons; the two string listeners handle link taps and
     * receive the tapped link's text.
     */
    private View.OnClickListener disagreeListener;
    private PolicyDialog.OnClickListener policyListener;
    private View.OnClickListener agreeListener;
    private PolicyDialog.OnClickListener protocolListener;
    private RecyclerView permissionList;
    private List<PermissionBean> permissions;

    public PolicyDialog(Context context) {
        super(context, R.style.RateDialogTheme);
    }

    /**
     * The adapter receives the same list reference, so setPermissions must come before the dialog
     * is shown; a null list gives an empty RecyclerView because getItemCount returns 0.
     */
    private void setupPermissionList() {
        permissionList = (RecyclerView) findViewById(R.id.permissionRv);
        PermissionAdapter adapter = new PermissionAdapter();
        adapter.permissions = this.permissions;

        permissionList.setLayoutManager(new LinearLayoutManager(getContext()));
        permissionList.setAdapter(adapter);
    }

    /**
     * LinkBuilder turns each occurrence of the protocol and policy strings inside the message text
     * into a styled clickable span. The text must therefore be set first, and a link appears only
     * if the text contains its string.
     */
    private void setupLinks() {

        String tips_message = getContext().getString(R.string.tips_message3);
        messageView.setText("" + tips_message);


        final Link protocolLink = new Link(getContext().getString(R.string.protocol))
                .setTextColor(Color.parseColor("#43A5FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(0.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String s) {
                        // The null check lets the link be tapped harmlessly before any listener is
                        // set.
                        if (protocolListener != null) {
                            protocolListener.onClick(s);
                        }

                    }
                });

        final Link policyLink = new Link(getContext().getString(R.string.prolicy))
                .setTextColor(Color.parseColor("#43A5FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(0.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String s) {
                        if (policyListener != null) {
                            policyListener.onClick(s);
                        }
                    }
                });

        LinkBuilder.on(messageView).addLink(protocolLink).addLink(policyLink).build();
    }

    /**
     * Centers a window whose width is the screen width minus SizeUtils.dp2px of 80; for example, a
     * 1080-pixel screen where that returns 240 gives 840. Height wraps the content.
     */
    public void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes() ;
            lp.width = ScreenUtils.getScreenWidth(getContext())-SizeUtils.dp2px(80.0F,getContext()) ;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER) ;
            window.setWindowAnimations(R.style.Animation_Bottom);
        }
    }

    public void setDisagreeListener(View.OnClickListener listener){

        disagreeListener = listener;
    }

    /**
     * This string-callback overload stores the handler for taps on the policy link; the disagree
     * button uses the View overload.
     */
    public void setDisagreeListener(OnClickListener listener){

        policyListener = listener;
    }

    public void setPermissions(List<PermissionBean> permissions) {
        this.permissions = permissions;
    }

    public void setAgreeListener(View.OnClickListener listener){

        agreeListener = listener;
    }

    /**
     * This string-callback overload stores the handler for the protocol link; the agree button
     * uses the View overload.
     */
    public void setAgreeListener(OnClickListener listener){

        protocolListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the listener runs; when the matching listener is null the tap
        // is ignored, and because cancelling is disabled the dialog stays on screen.
        if(v.getId()==R.id.disagree && disagreeListener !=null){

            dismiss();
            disagreeListener.onClick(v);
        }
        if(v.getId()==R.id.agree && agreeListener !=null){

            dismiss();
            agreeListener.onClick(v);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.policy_layout);

        // Back presses and outside taps are both disabled, so only the buttons can close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        messageView = (TextView) findViewById(R.id.message);
        messageBottomView = (TextView) findViewById(R.id.messageBottom);
        disagreeButton = (TextView) findViewById(R.id.disagree);
        agreeButton = (TextView) findViewById(R.id.agree);

        // Runs after setContentView because it looks up the RecyclerView; setupLinks likewise
        // needs messageView assigned above.
        setupPermissionList();

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);


        setupLinks();
        setupWindow();
    }

    /**
     * Inner class so it can use the dialog's getContext for inflation and toasts;
     * setupPermissionList fills its list.
     */
    class PermissionAdapter extends RecyclerView.Adapter {

        class ViewHolder extends RecyclerView.ViewHolder{

            private TextView messageView;
            private TextView nameView;

            public ViewHolder(View itemView) {
                super(itemView);

                messageView = (TextView) itemView.findViewById(R.id.permissionMessage);
                nameView = (TextView) itemView.findViewById(R.id.permissionName);

            }
        }

        private List<PermissionBean> permissions;

        public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.permission_item_layout,parent,false);
            return new ViewHolder(view);
        }

        public void bindViewHolder(ViewHolder holder, int position) {
            if(permissions == null){
                Toast.makeText(getContext(),"权限设置为空",Toast.LENGTH_SHORT).show();
            }else {
                PermissionBean bean = permissions.get(position);
                holder.messageView.setText(bean.message);
                holder.nameView.setText(bean.name);
            }

        }

        @Override
        public int getItemCount() {
            return permissions==null?0:permissions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder comes from newViewHolder.
            bindViewHolder((ViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent,viewType);
        }
    }
}
