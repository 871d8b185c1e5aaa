/*
 * Robolectric tests for the feedback screen, the rating dialog, the side menu's pages and the two
 * web activities. Each test drives them by real clicks and checks toasts, started intents and the
 * last URL a WebView loaded. TestEnv.setUp runs before each test, and helpers such as main, click,
 * open and waitForToast come from SideMenuTest. The feedback tests talk to MakerServer and read
 * back what it stored. failedFeedbackSaysSo points the app at a closed port through the
 * cysano.server property and calls MakerServer.start at its end.
 */
package com.cysano.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.rate.AppRater;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.activity.AdWebActivity;
import com.mellario.audioextrator.activity.GlodSubActivity;
import com.mellario.audioextrator.activity.MainActivity;
import com.mellario.audioextrator.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import jiguang.chat.activity.WelcomeActivity;
import standin.MakerServer;

import static com.mellario.audioextrator.activity.SideMenuTest.click;
import static com.mellario.audioextrator.activity.SideMenuTest.idle;
import static com.mellario.audioextrator.activity.SideMenuTest.main;
import static com.mellario.audioextrator.activity.SideMenuTest.open;
import static com.mellario.audioextrator.activity.SideMenuTest.text;
import static com.mellario.audioextrator.activity.SideMenuTest.toast;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndPagesTest {
    @Before
    public void setUp() throws Exception {
        com.mellario.audioextrator.TestEnv.setUp();
    }

    /**
     * Opens the feedback screen, checks that it offers six options, picks the sixth (index 5) and
     * fills the content and contact fields; the caller then taps submit.
     */
    private static FeedbackInputActivity feedback(String content) {
        FeedbackInputActivity activity = Robolectric.buildActivity(FeedbackInputActivity.class).setup().get();
        RadioGroup options = activity.findViewById(R.id.rg_feedback_option);
        assertEquals(6, options.getChildCount());
        options.getChildAt(5).performClick();
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.et_feedback_contact)).setText("user@example.com");
        return activity;
    }

    /**
     * Returns the URL that Robolectric's WebView shadow recorded as last loaded, so a page can be
     * checked without network access.
     */
    private static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    // Feedback: the choice, text and contact reach the maker's server, which stores them; the screen thanks and closes
    @Test
    public void feedbackIsStored() throws Exception {
        // Starting with empty content checks validation first: the submit is refused with a toast
        // before anything is sent.
        FeedbackInputActivity activity = feedback("");
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", toast());
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("The saved file is not found");
        // Counts the stored feedback before submitting, so get(sent) below reads the entry this
        // submit added, whatever earlier tests left behind.
        int sent = MakerServer.feedback().size();
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        waitForToast("反馈已提交，谢谢！");
        assertTrue(activity.isFinishing());
        Map<String, String> stored = MakerServer.feedback().get(sent);
        // The sixth option's label reaches the server as type, and the typed text goes as content.
        assertEquals("找不到保存的文件", stored.get("type"));
        assertEquals("The saved file is not found", stored.get("content"));
        assertEquals("user@example.com", stored.get("contact"));
        assertEquals("Audio Extractor", stored.get("appName"));
    }

    // A send that cannot reach the server says so and keeps the screen open
    @Test
    public void failedFeedbackSaysSo() throws Exception {
        // Points the app at a port that was opened and closed again, so the request cannot
        // connect.
        System.setProperty("cysano.server", com.cysano.login.LoginTest.closedServer());
        FeedbackInputActivity activity = feedback("The saved file is not found");
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        waitForToast("提交失败，请检查网络后重试");
        assertFalse(activity.isFinishing());
        MakerServer.start();
    }

    // Rate: the dialog sends the user to the app's store page and is not offered again
    @Test
    public void rateOpensStorePage() {
        MainActivity main = main();
        main.findViewById(R.id.rate_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.mellario.audioextrator"), store.getData());
        // After one positive answer the rater reports rating as off, so the prompt is not offered
        // again.
        assertFalse(AppRater.isRateEnabled(main));
    }

    // The menu's pages: customer chat, the Chinese agreement and privacy pages, the save path, the app settings
    @Test
    @Config(qualifiers = "zh")
    public void menuPages() {
        MainActivity main = main();
        click(main, "联系客服");
        open(main, WelcomeActivity.class);
        click(main, "User agreement");
        assertEquals("https://www.appmaker.example/protocol/audioextractor/protocol_cn.html",
                loaded(open(main, PrivacyPolicyWebActivity.class), R.id.web_view));
        click(main, "Privacy policy");
        assertEquals("https://www.appmaker.example/moreapps/privacy_policy/audioextractor/policy_cn.html",
                loaded(open(main, PrivacyPolicyWebActivity.class), R.id.web_view));
        click(main, "Save location");
        MaterialDialog path = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save path", text(path.getTitleView()));
        String dir = text(path.getContentView());
        // The save folder must end with the app's folder under Movies and must already exist on
        // disk; dir is the failure message.
        assertTrue(dir, dir.endsWith("/Movies/media/AudioExtractor/") && new File(dir).isDirectory());
        path.dismiss();
        click(main, "App permissions");
        // App permissions starts the system details-settings page for this package, addressed by a
        // package: Uri.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.mellario.audioextrator"), settings.getData());
    }

    // WebActivity and AdWebActivity open by their start methods and show their page
    @Test
    public void webActivitiesShowTheirPage() {
        // Any started activity can serve as the launcher here; GlodSubActivity needs nothing but
        // its string resources.
        Activity from = Robolectric.buildActivity(GlodSubActivity.class).setup().get();
        WebActivity.start(from, "https://www.appmaker.example/help.html", "Help", "help.html");
        WebActivity web = open(from, WebActivity.class);
        assertEquals("Help", text(web.findViewById(R.id.id_title_tv)));
        assertEquals("https://www.appmaker.example/help.html", loaded(web, R.id.id_web_view));
        // With true, AdWebActivity opens the English privacy policy page, as the title and URL
        // checks below show.
        AdWebActivity.start(from, true);
        AdWebActivity ad = open(from, AdWebActivity.class);
        assertEquals("Privacy policy", text(ad.findViewById(R.id.titleText)));
        assertEquals("http://apps.example/moreapps/privacy_policy/policy_en.html", loaded(ad, R.id.ad_web));
    }
}
