/*
 * Gives the shared splash base class what it asks for: two legal-page links, the image chosen in
 * MyApplication.onCreate, and MainActivity as the next screen.
 */
package com.mellario.audioextrator;

import com.cysano.common.BaseSplashAdActivity;
import com.mellario.audioextrator.activity.MainActivity;

public class SplashAdActivity extends BaseSplashAdActivity {


    @Override
    protected String getProtocolUrl() {
        // Returns the first link when the protocol string resource is empty and the second
        // otherwise. The privacy method below follows the same rule with the prolicy resource.
        return getString(R.string.protocol).equals("")
                ? "https://www.publisher.example/protocol/audioextractor/protocol_cn.html"
                : "https://www.publisher.example/protocol/audioextractor/protocol_en.html";
    }

    @Override
    protected String getPrivacyPolicyUrl() {
        return getString(R.string.prolicy).equals("")
                ? "https://www.publisher.example/moreapps/privacy_policy/audioextractor/policy_cn.html"
                : "https://www.publisher.example/moreapps/privacy_policy/audioextractor/policy_en.html";
    }

    @Override
    public int getSplashImageRes() {
        return MyApplication.splashImageRes;
    }

    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }
}
