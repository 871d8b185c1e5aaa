/*
 * Robolectric tests of ShopActivity: the daily sign-in, make-up sign-ins, the reward video,
 * exchanging gold for free counts and the gold help page. Each step builds a fresh activity with
 * shop() and checks the result through the gold balance from GlodUtil, the toasts counted by
 * SideMenuTest.toasted, the shown gold text and the "count" shared preferences.
 */
package com.mellario.audioextrator.activity;

import com.mellario.audioextrator.TestEnv;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.cysano.common.util.SharedPreferencesUtils;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.bean.SignBean;
import com.mellario.audioextrator.util.GlodUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import static com.mellario.audioextrator.activity.SideMenuTest.idle;
import static com.mellario.audioextrator.activity.SideMenuTest.open;
import static com.mellario.audioextrator.activity.SideMenuTest.text;
import static com.mellario.audioextrator.activity.SideMenuTest.toast;
import static com.mellario.audioextrator.activity.SideMenuTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    private static ShopActivity shop() {
        // Each call starts a new activity, so the next start's checks run against whatever gold
        // and dates the last one stored.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Work posted during startup, such as the sign-in and its toast, runs here before the test
        // asserts.
        idle();
        return shop;
    }

    // The daily sign-in adds the day's gold once a calendar day: one just before midnight counts for yesterday
    @Test
    public void dailySignInOncePerDay() {
        ShopActivity shop = shop();
        // The first start of the day signs in, so the balance is already 100.
        assertEquals("100", text(shop.findViewById(R.id.goldNumber)));
        assertEquals(1, toasted("签到成功！金币+100"));
        shop = shop();
        // A second start on the same day adds nothing.
        assertEquals(100, GlodUtil.getUserGlodNumber(shop));
        // Setting the last sign-in 25 h back makes it a previous day, so the next start signs in
        // again: 200 and a second toast.
        SharedPreferencesUtils.put(shop, "currentDate", System.currentTimeMillis() - 25 * 3600 * 1000L);
        shop = shop();
        assertEquals(2, toasted("签到成功！金币+100"));
        assertEquals("200", text(shop.findViewById(R.id.goldNumber)));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // Seconds are not cleared, so this lands between 23:59:00 and 23:59:59.999 of yesterday;
        // that sign-in counts for yesterday, so the start adds 100 more, 300 in all.
        SharedPreferencesUtils.put(shop, "currentDate", today.getTimeInMillis() - 60 * 1000L);
        shop = shop();
        assertEquals(300, GlodUtil.getUserGlodNumber(shop));
    }

    // A make-up sign-in, once its reward video is seen, adds the missed day's gold that its toast names
    @Test
    public void makeUpAddsTheDaysGold() {
        ShopActivity shop = shop();
        // The private list behind the sign-in grid is read by reflection.
        List<SignBean> signs = ReflectionHelpers.getField(shop, "signBeans");
        signs.get(3).setGlod("");
        shop.onItemClick(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingtext).performClick();
        // Called directly in place of a finished reward video; the balance then rises from 100 by
        // the 140 its toast names, to 240.
        shop.completeMakeUp();
        assertEquals(1, toasted("补签成功！金币+140"));
        assertEquals(240, GlodUtil.getUserGlodNumber(shop));
    }

    // The reward video finds no ad: its button asks to check the network, nothing is earned
    @Test
    public void rewardVideoFindsNoAd() {
        ShopActivity shop = shop();
        shop.findViewById(R.id.zhuanjinbi).performClick();
        assertEquals("请检查网络状态！", toast());
        // Nothing is earned, and the remaining count in the next line stays at 10.
        assertEquals(100, GlodUtil.getUserGlodNumber(shop));
        assertEquals("今日赚金币剩余10", text(shop.findViewById(R.id.videobottomtext)));
    }

    // 200 gold buy one more free extraction and one more transcode; under 200 no exchange is offered
    @Test
    public void goldBuysFreeCounts() {
        ShopActivity shop = shop();
        Dialog before = ShadowDialog.getLatestDialog();
        shop.findViewById(R.id.vip_yinpintiqu).performClick();
        // With only the 100 from sign-in, the tap shows no new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
        GlodUtil.setUserGlodNumber(shop, 450);
        shop.findViewById(R.id.vip_yinpintiqu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingtext).performClick();
        shop.findViewById(R.id.vip_yinpinzhuanma).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingtext).performClick();
        // 450 less two exchanges of 200 leaves 50.
        assertEquals("50", text(shop.findViewById(R.id.goldNumber)));
        SharedPreferences count = shop.getSharedPreferences("count", 0);
        // Both counts end at 11, one higher each.
        assertEquals(11, count.getInt("videoToAudioCurrentCount", 0));
        assertEquals(11, count.getInt("audioToAudioCurrentCount", 0));
        shop.findViewById(R.id.vip_yinpintiqu).performClick();
        // With 50 left a further tap changes neither gold nor count.
        assertEquals(50, GlodUtil.getUserGlodNumber(shop));
        assertEquals(11, count.getInt("videoToAudioCurrentCount", 0));
    }

    // The gold explanation opens the gold help page
    @Test
    public void goldHelpPage() {
        ShopActivity shop = shop();
        shop.findViewById(R.id.jinbishuoming).performClick();
        GlodSubActivity help = open(shop, GlodSubActivity.class);
        // Help text is checked by searching all text in the help page's window.
        assertTrue(text(help.getWindow().getDecorView()).contains(help.getString(R.string.glod_help_text)));
    }
}
