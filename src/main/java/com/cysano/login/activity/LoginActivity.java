/*
 * Drives the phone-number login screen. Each click reads the three fields, rejects an empty
 * number, and builds one parameter map from ViewUtils.userParams with the mobile, code and
 * password. The code button asks for an SMS code and the login button posts to user/login.
 * Register and reset first post to user/checkCode and, only on success, post to user/register or
 * user/findPassword with the same map. Every call goes through request, which shows the toast9
 * text on a failed request. A successful login or register goes through loggedIn, which saves the
 * session and closes the screen.
 */
package com.cysano.login.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.httputil.HttpManager;
import com.cysano.login.R;
import com.cysano.login.bean.FindPswBean;
import com.cysano.login.bean.GetCodeBean;
import com.cysano.login.bean.LoginBean;
import com.cysano.login.bean.RegisterBean;
import com.cysano.login.bean.SignCodeBean;
import com.cysano.login.utils.TimeCount;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.OtherLoginManager;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Phone login ("ZH"): log in with number and password; register or reset the password with the
 * SMS code, which the server checks first. A login is stored as OtherLoginManager stores one.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView getCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        codeEdit = (EditText) findViewById(R.id.et_login_code);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        getCodeView = (TextView) findViewById(R.id.tv_login_getcode);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_findpsw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read and trimmed on every click, so code and password are sent with
        // the code and login requests too, even when empty.
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // A fresh map is built per click, and the nested callbacks below reuse this same map for
        // the follow-up request.
        final Map<String, String> params = ViewUtils.userParams();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("password", password);
        final int id = v.getId();
        if (id == R.id.tv_login_getcode) {
            request("user/getCode", params, GetCodeBean.class, new Consumer<GetCodeBean>() {
                @Override
                public void accept(GetCodeBean bean) {
                    if (bean.isSucc()) {
                        // Starts TimeCount with 60000 on the code view only when the server
                        // reports success; the message toast shows either way.
                        new TimeCount(LoginActivity.this, 60000, getCodeView).start();
                    }
                    ToastUtils.showShort(bean.getMsg());
                }
            });
        } else if (id == R.id.btn_login) {
            // The phone number is also sent as openId, and the platform is "ZH".
            params.put("openId", phone);
            params.put("loginPlatform", "ZH");
            request("user/login", params, LoginBean.class, new Consumer<LoginBean>() {
                @Override
                public void accept(LoginBean bean) {
                    LoginBean.DataBean data = bean.getData();
                    // Both the success flag and a data block are needed. Without data there is
                    // nothing to store, and only the toast shows.
                    if (bean.isSucc() && data != null) {
                        loggedIn(phone, data.getUserId(), data.getAccessToken(), data.isIsR(), data.getTimeExpire(), data.isOverdue());
                    }
                    ToastUtils.showShort(bean.getMsg());
                }
            });
        } else if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入验证码和密码");
        } else {
            // Register and password reset both go ahead only after the server has checked the code
            request("user/checkCode", params, SignCodeBean.class, new Consumer<SignCodeBean>() {
                @Override
                public void accept(SignCodeBean checked) {
                    if (!checked.isSucc()) {
                        ToastUtils.showShort(checked.getMsg());
                    } else if (id == R.id.tv_login_register) {
                        request("user/register", params, RegisterBean.class, new Consumer<RegisterBean>() {
                            @Override
                            public void accept(RegisterBean bean) {
                                RegisterBean.DataBean data = bean.getData();
                                if (bean.isSucc() && data != null) {
                                    // A new registration is always stored with overdue false.
                                    loggedIn(phone, data.getUserId(), data.getAccessToken(), data.isIsR(), data.getTimeExpire(), false);
                                }
                                ToastUtils.showShort(bean.getMsg());
                            }
                        });
                    } else {
                        request("user/findPassword", params, FindPswBean.class, new Consumer<FindPswBean>() {
                            @Override
                            public void accept(FindPswBean bean) {
                                ToastUtils.showShort(bean.getMsg());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts through HttpManager and passes the parsed reply to onReply on the main thread. Any
     * failure, including a reply that cannot be parsed, shows the toast9 string instead.
     */
    private <T> void request(String path, Map<String, String> params, Class<T> type, Consumer<T> onReply) {
        HttpManager.getInstance().post(path, params, type).subscribe(onReply, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                ToastUtils.showShort(getString(R.string.toast9));
            }
        });
    }

    /**
     * Stores the login as OtherLoginManager stores one, with the phone number as the mobile.
     */
    private void loggedIn(String phone, String userId, String accessToken, boolean isR, String timeExpire, boolean overdue) {
        // Clears the previous login first, then records the mobile in user_info before saveLogin,
        // which gets the phone as both its second and third argument. finish then closes the
        // screen.
        OtherLoginManager.getInstance().clearLoginInfo();
        SPUtils.getInstance("user_info").put("mobile", phone);
        OtherLoginManager.getInstance().saveLogin(this, phone, phone, "ZH", userId, accessToken, isR, timeExpire, overdue);
        finish();
    }
}
