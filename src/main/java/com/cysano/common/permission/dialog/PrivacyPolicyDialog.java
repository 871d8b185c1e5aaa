/*
 * Privacy consent dialog, named after the app, that lists permission descriptions and offers agree
 * and disagree buttons plus tappable protocol and policy links in its top message. Callers set the
 * permissions and listeners before showing it. onCreate inflates the layout, binds the list, fills
 * both messages with the name from getAppName, attaches the links and centers the window. Agree
 * dismisses and forwards to its listener at once. Disagree is a two-step flow kept in
 * disagreeTapped: unless the configured channel is tencent, the first tap swaps in a follow-up
 * message and hides the list, and only a second tap dismisses and forwards.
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
import com.cysano.common.CommonConfig;
import com.cysano.common.R;
import com.cysano.common.permission.bean.PermissionBean;

import java.util.List;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void onClick(String text);
    }

    private static final String TAG = ApplyPermissionDialog.class.getCanonicalName();

    private TextView
            messageView,
            messageBottomView,
            disagreeButton,
            agreeButton;
    private View.OnClickListener disagreeListener;
    private PrivacyPolicyDialog.OnClickListener policyListener;
    private View.OnClickListener agreeListener;
    private PrivacyPolicyDialog.OnClickListener protocolListener;
    private RecyclerView permissionList;
    private List<PermissionBean> permissions;

    /**
     * Set on the first disagree tap and never cleared, so every later disagree tap on this dialog
     * instance exits.
     */
    private boolean disagreeTapped;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.RateDialogTheme);
    }

    /**
     * Resolves the application label through its resource id in the package info. If anything
     * throws, including a missing label resource, the trace is printed and null is returned.
     */
    public static synchronized String getAppName(Context context) {
        int labelRes=0;
        String appName=null;
        try {
            labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(),0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return appName;
    }

    /**
     * The adapter gets the same list reference, so setPermissions must come before show; a null
     * list renders no rows.
     */
    private void setupPermissionList() {
        permissionList = (RecyclerView) findViewById(R.id.permissionRv);
        PermissionAdapter adapter = new PermissionAdapter();
        adapter.permissions = this.permissions;

        permissionList.setLayoutManager(new LinearLayoutManager(getContext()));
        permissionList.setAdapter(adapter);
    }

    /**
     * Both messages are formatted with the app name. Links go only on the top message, and
     * LinkBuilder marks only text that actually contains the protocol or policy string.
     */
    private void setupLinks() {

        String appName = getAppName(getContext());
        String tips_message = getContext().getString(R.string.tips_message,appName);
        messageView.setText("" + tips_message);

        String tips_message2 = getContext().getString(R.string.tips_message2,appName);
        messageBottomView.setText(""+tips_message2);

        final Link protocolLink = new Link(getContext().getString(R.string.protocol))
                .setTextColor(Color.parseColor("#43A5FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(0.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String s) {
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
     * Width is the screen width minus SizeUtils.dp2px of 80; for example, 1080 minus a returned
     * 240 gives 840. The window is centered and its height wraps the content.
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
     * String-callback overload: stores the handler for the policy link, while the View overload
     * handles the disagree button.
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
     * String-callback overload: stores the handler for the protocol link; the agree button uses
     * the View overload.
     */
    public void setAgreeListener(OnClickListener listener){

        protocolListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null disagree listener makes the button inert and skips even the two-step flow.
        if(v.getId()==R.id.disagree && disagreeListener !=null){

            // On the tencent channel, compared case-insensitively, disagreeing only shows a toast
            // naming the app and leaves the dialog open, so agree is the only way out.
            if("tencent".equalsIgnoreCase(CommonConfig.INSTANCE.channel)){

                String appName = getAppName(getContext());
                String toastInfo = getContext().getString(R.string.disagree_info,appName);
                Toast.makeText(getContext(), toastInfo,Toast.LENGTH_SHORT).show();
            }else if(disagreeTapped){
                dismiss();
                disagreeListener.onClick(v);
            }else{

                // First refusal: show the follow-up message; the next tap exits
                disagreeTapped = true ;

                // The new message is plain text set after setupLinks, so it carries no protocol or
                // policy links.
                messageView.setText(getContext().getString(R.string.tips_message1));
                disagreeButton.setText(getContext().getString(R.string.disagree_exit));
                // Hiding the list and the bottom text leaves only the follow-up message and the
                // relabeled exit button.
                permissionList.setVisibility(View.GONE);
                messageBottomView.setVisibility(View.GONE);
            }

        }
        if(v.getId()==R.id.agree && agreeListener !=null){

            // Agree needs one tap and works on every channel; dismissal comes before the listener.
            dismiss();
            agreeListener.onClick(v);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_policy_layout);

        // Back presses and outside taps are disabled, so the buttons are the only way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        messageView = (TextView) findViewById(R.id.message);
        messageBottomView = (TextView) findViewById(R.id.messageBottom);
        disagreeButton = (TextView) findViewById(R.id.disagree);
        agreeButton = (TextView) findViewById(R.id.agree);

        // Runs after setContentView, which provides the RecyclerView; setupLinks below needs
        // messageView and messageBottomView assigned first.
        setupPermissionList();

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);


        setupLinks();
        setupWindow();
    }

    /**
     * Inner class so it can inflate and show toasts with the dialog's context; setupPermissionList
     * supplies the list.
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
            // attachToRoot is false because RecyclerView adds item views itself.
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
            // A null list counts as empty instead of failing.
            return permissions==null?0:permissions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
            bindViewHolder((ViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent,viewType);
        }
    }
}
