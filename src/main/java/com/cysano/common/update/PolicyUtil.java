/*
 * Holds a Builder with the activity and five URLs. check fetches the version on OkHttp's thread
 * and passes the number to onVersion on the activity's UI thread. onVersion compares it with the
 * stored version, and then either saves it, ignores it or shows the dialog.
 */
package com.cysano.common.update;

import android.app.Activity;
import android.view.View;

import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.permission.dialog.PolicyDialog;
import com.cysano.common.util.SharedPreferencesUtils;
import com.cysano.httputil.BaseUtil;
import com.cysano.httputil.HttpManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the policy version JSON ({"version": n}) and, when n is newer than the version the user
 * accepted, shows PolicyDialog. The first version seen counts as accepted with the splash consent.
 */
public class PolicyUtil {
    private static final String KEY_VERSION = "policy_version";
    private final Builder builder;

    public PolicyUtil(Builder builder) {
        this.builder = builder;
    }

    public void check() {
        Request request = new Request.Builder().url(BaseUtil.serverUrl(builder.versionUrl)).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            // A network failure is dropped silently, and no dialog is shown for that check.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Malformed JSON, a body that is not an object, or a missing or non-numeric
                    // "version" throws a RuntimeException, which is printed and dropped; the
                    // finally block closes the response in each of these cases.
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    final int version = json.get("version").getAsInt();
                    // OkHttp calls back off the UI thread, and the dialog has to be built on it.
                    builder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onVersion(version);
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    private void onVersion(final int version) {
        final Activity activity = builder.activity;
        // -1 marks that nothing is stored yet. For example, with nothing stored and a server
        // version of 5, 5 is saved and no dialog shows. With 5 stored and a server version of 5 or
        // 4, nothing happens. With 5 stored and 6 from the server, the dialog shows, and agreeing
        // saves 6.
        int accepted = (int) SharedPreferencesUtils.get(activity, KEY_VERSION, -1);
        if (accepted == -1) {
            SharedPreferencesUtils.put(activity, KEY_VERSION, version);
        }
        // A finishing activity gets no dialog and the new version stays unaccepted, so the next
        // check asks again.
        if (accepted == -1 || version <= accepted || activity.isFinishing()) {
            return;
        }
        // Only the language code is checked, so any Chinese locale gets the Cn pages and every
        // other locale gets the En pages.
        final boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        PolicyDialog dialog = new PolicyDialog(activity);
        dialog.setPermissions(CommonConfig.permissionBeans);
        // The String-taking listeners open the agreement and policy pages for the chosen language;
        // the View-taking ones below record the answer.
        dialog.setAgreeListener(new PolicyDialog.OnClickListener() {
            @Override
            public void onClick(String text) {
                PrivacyPolicyWebActivity.start(activity, chinese ? builder.protocolCnUrl : builder.protocolEnUrl);
            }
        });
        dialog.setDisagreeListener(new PolicyDialog.OnClickListener() {
            @Override
            public void onClick(String text) {
                PrivacyPolicyWebActivity.start(activity, chinese ? builder.policyCnUrl : builder.policyEnUrl);
            }
        });
        dialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.put(activity, KEY_VERSION, version);
            }
        });
        dialog.setDisagreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing closes the activity without storing the version, so the dialog comes
                // back on the next check.
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Each URL setter returns the builder for chaining, and any URL left unset stays null.
     */
    public static class Builder {
        private final Activity activity;
        private String versionUrl, policyCnUrl, policyEnUrl, protocolCnUrl, protocolEnUrl;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setVersionUrl(String versionUrl) {
            this.versionUrl = versionUrl;
            return this;
        }

        public Builder setPolicyCnUrl(String policyCnUrl) {
            this.policyCnUrl = policyCnUrl;
            return this;
        }

        public Builder setPolicyEnUrl(String policyEnUrl) {
            this.policyEnUrl = policyEnUrl;
            return this;
        }

        public Builder setProtocolCnUrl(String protocolCnUrl) {
            this.protocolCnUrl = protocolCnUrl;
            return this;
        }

        public Builder setProtocolEnUrl(String protocolEnUrl) {
            this.protocolEnUrl = protocolEnUrl;
            return this;
        }
    }
}
