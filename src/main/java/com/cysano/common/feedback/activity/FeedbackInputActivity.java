/*
 * Builds one radio button per feedback option. On submit it checks that the content is not blank,
 * then posts appName, deviceId, the chosen option, the content and the contact as a form. The
 * request runs on OkHttp's thread, and its outcome goes to done, which shows a toast on the UI
 * thread and closes the screen only on success.
 */
package com.cysano.common.feedback.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cysano.common.CommonConfig;
import com.cysano.common.R;
import com.cysano.httputil.BaseUtil;
import com.cysano.httputil.HttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Feedback: one of CommonConfig.feedbackOptions, a text and a contact, posted to feedbackUrl with
 * the app name and device id.
 */
public class FeedbackInputActivity extends RBActivity {
    /**
     * These three are static and are read at submit time rather than at creation, so they have to
     * be set before the user submits; BaseUtil.serverUrl may swap the host of feedbackUrl.
     */
    public static String feedbackUrl;
    public static String appName;
    public static String deviceId;

    private RadioGroup optionGroup;
    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_input);
        optionGroup = (RadioGroup) findViewById(R.id.rg_feedback_option);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
        for (String option : CommonConfig.feedbackOptions) {
            RadioButton button = new RadioButton(this);
            button.setText(option);
            optionGroup.addView(button);
        }
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // Because the content was trimmed above, whitespace-only content also shows the toast and
        // sends nothing.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no option checked the id is -1, findViewById returns null, and option falls back to
        // "".
        View checked = optionGroup.findViewById(optionGroup.getCheckedRadioButtonId());
        String option = checked instanceof RadioButton ? ((RadioButton) checked).getText().toString() : "";
        // String.valueOf turns an unset appName or deviceId into the text "null" in the form.
        FormBody body = new FormBody.Builder()
                .add("appName", String.valueOf(appName))
                .add("deviceId", String.valueOf(deviceId))
                .add("type", option)
                .add("content", content)
                .add("contact", contactEdit.getText().toString().trim())
                .build();
        Request request = new Request.Builder().url(BaseUtil.serverUrl(feedbackUrl)).post(body).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx reply counts as a failure just like a network error; the response is
                // closed after done has queued the toast.
                done(response.isSuccessful());
                response.close();
            }
        });
    }

    private void done(final boolean sent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FeedbackInputActivity.this, sent ? "反馈已提交，谢谢！" : "提交失败，请检查网络后重试",
                        Toast.LENGTH_SHORT).show();
                // On failure the screen stays open with the typed text, so the user can send
                // again.
                if (sent) {
                    finish();
                }
            }
        });
    }
}
