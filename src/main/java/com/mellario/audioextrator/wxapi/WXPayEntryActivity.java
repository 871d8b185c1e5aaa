/*
 * Receives the result of a WeChat Pay request from the SDK, forwards its error code to EventBus
 * subscribers as a WxPayEvent, then closes. The SDK handle is created on launch and reused for any
 * later intent.
 */
package com.mellario.audioextrator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.weChat.WxPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI wxApi;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are forwarded and close the activity; any other response type leaves
        // it open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxPayEvent(baseResp.errCode));
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, PayCommonConfig.openId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent current; unlike the login entry, an intent the SDK does not
        // recognise does not close the activity.
        wxApi.handleIntent(intent, this);

    }
}
