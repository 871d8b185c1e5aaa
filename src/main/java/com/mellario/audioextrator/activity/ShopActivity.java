/*
 * Runs the coin shop screen: a seven-slot weekly sign-in strip, exchanges of coins for quota and
 * rewarded video ads. onCreate builds the views, and initRecyclerView calls initSignState. On a
 * new calendar day, initSignState pays the daily reward, then rebuilds the SignBean list from the
 * saved history and writes it back to HistoryGlodData.txt. Coin totals are stored through GlodUtil
 * as absolute values, so every payout first reads the current total and adds to it. One
 * reward-video flow serves two purposes, and the makeUpPending flag set before the ad is shown
 * decides whether onRewardVerify completes a make-up or pays coins for watching.
 */
package com.mellario.audioextrator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.common.util.SharedPreferencesUtils;
import com.cysano.login.utils.ViewUtils;
import com.cysano.ttad.TtAdListener;
import com.cysano.ttad.TtAdManager;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.adapter.ShopAdapter;
import com.mellario.audioextrator.bean.SignBean;
import com.mellario.audioextrator.util.GlodUtil;
import com.mellario.audioextrator.util.ObjectSaveTool;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ShopActivity extends AppCompatActivity implements ShopAdapter.ItemClickListener {

    private SharedPreferences countPrefs;
    private SharedPreferences.Editor countEditor;
    private RelativeLayout extractVipLayout;
    private RelativeLayout convertVipLayout;

    /**
     * Parallel to signRewards and signRewardAmounts: index i is the same day in all three arrays,
     * and findTodayIndex matches GlodUtil.getWeekdayName() against these entries.
     */
    private String[] signDates = {"", "", "", "", "",
            "", ""};
    /**
     * Display text for each day's reward; a SignBean whose glod text has been cleared is treated
     * by onItemClick as a missed day that can be made up.
     */
    private String[] signRewards = {"+100", "+120", "+130", "+140", "+150", "+160", "+170"};

    /**
     * Coins paid for each day; for example, slot 2 adds 130 to the current total.
     */
    private int[] signRewardAmounts = {100,120,130,140,150,160,170};

    private RecyclerView shopRecyclerView;
    private ShopAdapter adapter;
    private int todayIndex;
    private List<SignBean> signBeans;
    private TextView goldNumberText;
    private TextView convertGoldText;        //赚金币
    private TextView goldDescText;         //金币说明
    private TextView bottomText1;
    private TextView bottomText2;
    private TextView video_bottom_text;
    /**
     * Retry delay for a failed ad load: it grows by 2000 ms per consecutive failure (2000, 4000,
     * 6000 …) and resets to 0 on a successful load.
     */
    private int adRetryDelay;
    /**
     * Set just before a make-up ad is shown, so that the next verified reward completes the
     * make-up at makeUpPosition instead of paying the per-video coins.
     */
    private boolean makeUpPending;
    private int makeUpPosition;

    /**
     * Fills signBeans and saves it, so it must run before the adapter is given the list.
     */
    private void initSignState() {
        // Falls back to slot 0 when no entry matches today's name.
        todayIndex = findTodayIndex();
        int lastIndex = (int) SharedPreferencesUtils.get(this, "", 0);
        long lastday = (long) SharedPreferencesUtils.get(this, "currentDate", new Long(0));
        long now = System.currentTimeMillis();
        // diff counts local calendar days since the last sign-in; a never-stored date (0) is
        // forced to 1 so that the first visit counts as a new day.
        int diff = dayDiff(lastday, now);
        if (lastday == 0) {
            diff = 1;
        }
        long firsttiem = (long) SharedPreferencesUtils.get(this, "firsttime", new Long(0));
        // Days since the first recorded visit, used to decide when the first week is over.
        long todaylong = dayDiff(firsttiem, now);
        int firstweek = (int) SharedPreferencesUtils.get(this, "firstweek", findTodayIndex());
        // Runs only on the first open of a new day: it stores the date, updates the first-week
        // flag and the stored remaining-slot value, and pays today's reward. With todayIndex 3 and
        // 500 coins, the new total is 140 + 500 = 640.
        if (diff > 0) {
            SharedPreferencesUtils.put(this, "currentDate", System.currentTimeMillis());
            if (getWeekdayName().equals("")) {
                SharedPreferencesUtils.put(this, "isfirstWeek", false);
                SharedPreferencesUtils.put(this, "", 7);
            } else {
                // The first week ends once the days since the first visit exceed the slots left in
                // that week; starting at slot 2, this means todaylong > 4.
                if (todaylong > (7 - firstweek - 1)) {
                    SharedPreferencesUtils.put(this, "isfirstWeek", false);
                }
                SharedPreferencesUtils.put(this, "", 7 - todayIndex);
            }
            addGold( signRewardAmounts[todayIndex]+GlodUtil.getUserGlodNumber(this));
            // Each new day restores the video allowance to 10, which is later read through
            // getWatchVideoNumber.
            SharedPreferencesUtils.put(this, "watchvideoNumber", 10);
            Toast toast = Toasty.normal(this, "签到成功！金币+" + signRewardAmounts[todayIndex], R.drawable.shop_ic_gold);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
        signBeans = new ArrayList<>();
        // A null read means there is no saved history, so a fresh week is built with only today's
        // slot signed; otherwise the saved beans are reused and their state is adjusted.
        List<SignBean> oldData = (List<SignBean>) ObjectSaveTool.readObject(this, "HistoryGlodData.txt");
        if (oldData == null) {
            if (!getWeekdayName().equals("")) {
                SharedPreferencesUtils.put(this, "isfirstWeek", true);
            }
            SharedPreferencesUtils.put(this, "firstweek", findTodayIndex());
            SharedPreferencesUtils.put(this, "firsttime", System.currentTimeMillis());
            for (int i = 0; i < signDates.length; i++) {
                SignBean signBean = new SignBean();
                signBean.setDate(signDates[i]);
                signBean.setGlod(signRewards[i]);
                if (getWeekdayName().equals(signDates[i])) {
                    signBean.setIsSign(true);
                    signBean.setDate("");
                } else {
                    signBean.setIsSign(false);
                }
                signBeans.add(signBean);
            }
        } else {
            for (int i = 0; i < oldData.size(); i++) {
                SignBean signBean = oldData.get(i);
                signBean.setDate(signDates[i]);
                signBean.setGlod(signRewards[i]);
                if (getWeekdayName().equals("")) {
                    if (i == 0) {
                        SharedPreferencesUtils.put(this, "", 0);
                        signBean.setIsSign(true);
                        signBean.setDate("");
                    } else {
                        signBean.setIsSign(false);
                    }
                } else {
                    boolean isfirstWeek = (boolean) SharedPreferencesUtils.get(this, "isfirstWeek", true);
                    // After the first week, every slot from today onward is unsigned, and earlier
                    // unsigned slots lose their reward text so they show as missed. When the gap
                    // since the last sign-in exceeds the stored lastIndex, all sign flags are
                    // cleared first.
                    if (!isfirstWeek) {
                        if (diff > lastIndex) {
                            signBean.setIsSign(false);
                        }
                        if (i < todayIndex) {
                            if (!signBean.getIsSign()) {
                                signBean.setGlod("");
                            }
                        } else {
                            signBean.setIsSign(false);
                        }
                    } else {
                        // During the first week, only days strictly between the first-visit slot
                        // and today can be missed; slots before the first visit keep their reward
                        // text.
                        if (i > firstweek && i < todayIndex && !signBean.getIsSign()) {
                            signBean.setGlod("");
                        }
                    }
                    // Today's slot is signed no matter what the branches above did.
                    if (getWeekdayName().equals(signDates[i])) {
                        signBean.setDate("");
                        signBean.setIsSign(true);
                    }
                }
                signBeans.add(signBean);
            }
        }
        // Saving here lets the next launch start from the adjusted state.
        ObjectSaveTool.writeObject(this, "HistoryGlodData.txt", signBeans);
    }

    private void refreshGoldNumber() {
        goldNumberText.setText(String.valueOf(GlodUtil.getUserGlodNumber(this)));
    }

    @SuppressLint("")
    private void initViews() {

        bottomText2 = (TextView) findViewById(R.id.bottomtext2);
        bottomText2.setText("");
        bottomText1 = (TextView) findViewById(R.id.bottomtext1);
        bottomText1.setText("");
        extractVipLayout = (RelativeLayout)findViewById(R.id.vip_yinpintiqu);
        convertVipLayout = (RelativeLayout)findViewById(R.id.vip_yinpinzhuanma);

        //金币相关
        goldNumberText = (TextView) findViewById(R.id.goldNumber);
       refreshGoldNumber();
        convertGoldText = (TextView) findViewById(R.id.zhuanjinbi);
        video_bottom_text = (TextView) findViewById(R.id.videobottomtext);
        video_bottom_text.setText("今日赚金币剩余"+ String.valueOf(GlodUtil.getWatchVideoNumber(this))+"");
        countPrefs = getSharedPreferences("count", MODE_PRIVATE);
        countEditor = countPrefs.edit();
        extractVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExchangeDialog(true);

            }
        });
        convertVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExchangeDialog(false);
            }
        });
        convertGoldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                TtAdManager.INSTANCE.showRewardVideo(ShopActivity.this);
            }
        });

        goldDescText = (TextView) findViewById(R.id.jinbishuoming);
        goldDescText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopActivity.this, GlodSubActivity.class));
            }
        });

        initRecyclerView();
    }

    public int findTodayIndex() {

        for (int i = 0; i < signDates.length; i++) {
            if (getWeekdayName().equals(signDates[i])) {
                return i;
            }
        }

        return 0;
    }

    private String getWeekdayName() {
        return GlodUtil.getWeekdayName();
    }

    /**
     * Shifts both instants by the default zone's offset before integer division by milliseconds
     * per day, so the result counts local midnights crossed rather than 24-hour spans: 23:00 to
     * 01:00 the next day gives 1.
     */
    public int dayDiff(long last, long now) {
        long differenceTime = (now + TimeZone.getDefault().getOffset(now)) / 1000 / 60 / 60 / 24 - (last + TimeZone.getDefault().getOffset(last)) / 1000 / 60 / 60 / 24;
        return (int) differenceTime;
    }

    /**
     * Takes the new total, not an increment; callers add the reward to the current total
     * themselves.
     */
    public void addGold(int number) {
        GlodUtil.setUserGlodNumber(this,number);
        refreshGoldNumber();
    }

    private AlertDialog exchangeDialog;

    /**
     * type true spends coins on videoToAudioCurrentCount, and false spends them on
     * audioToAudioCurrentCount. The dialog is built on every call but shown only when the balance
     * is at least 200.
     */
    public void showExchangeDialog(final boolean type) {
        View dialogLayout = View.inflate(this, R.layout.dialog_duihuan,null);
        dialogLayout.findViewById(R.id.quxiaotext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeDialog.dismiss();
            }
        });
        dialogLayout.findViewById(R.id.quedingtext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog.dismiss();
                if (type){
                    // The balance is read again at confirm time instead of reusing the check made
                    // before the dialog opened.
                    int mygold = GlodUtil.getUserGlodNumber(ShopActivity.this);
                    if (mygold < 200){
                        showRewardToast(true);
                    }else {
                        // Costs 200 coins: a balance of 350 leaves 150, and the count rises by one
                        // from its stored value (10 if unset).
                        mygold = mygold - 200;
                        addGold(mygold);
                        int currentCount = countPrefs.getInt("videoToAudioCurrentCount", 10);
                        countEditor.putInt("videoToAudioCurrentCount", ++currentCount);
                        countEditor.apply();

                        Toast toast = Toasty.normal(ShopActivity.this, "");
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                }else {
                    int mygold = GlodUtil.getUserGlodNumber(ShopActivity.this);
                    if (mygold < 200){
                        showRewardToast(true);
                    }else {
                        mygold = mygold - 200;
                        addGold(mygold);
                        int currentCount = countPrefs.getInt("audioToAudioCurrentCount", 10);
                        countEditor.putInt("audioToAudioCurrentCount", ++currentCount);
                        countEditor.apply();
                        Toast toast = Toasty.normal(ShopActivity.this, "");
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                }

            }
        });
        // Not cancelable, so only the two buttons close it.
        exchangeDialog = new AlertDialog.Builder(this,R.style.dialog).setView(dialogLayout).setCancelable(false).create();

        if (GlodUtil.getUserGlodNumber(this) < 200) {
            showRewardToast(true);
        } else {
            exchangeDialog.show();
        }
    }

    /**
     * 初始化Reccycleview 数据源
     */
    public void initRecyclerView() {
        shopRecyclerView = (RecyclerView) findViewById(R.id.shop_recycle_view);
        adapter = new ShopAdapter(this);
        adapter.setItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the seven days are laid out in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shopRecyclerView.setLayoutManager(linearLayoutManager);
        // Must come before setSigns, because initSignState creates signBeans.
        initSignState();
        adapter.setSigns(signBeans);
        shopRecyclerView.setAdapter(adapter);
    }

    AlertDialog makeUpDialog;

    @Override
    public void onItemClick(final int position) {
        // Any tap opens the make-up dialog, but confirming starts the ad only when the tapped
        // day's reward text was cleared as missed.
        View dialogLayout = View.inflate(this, R.layout.dialog_buqian,null);
        dialogLayout.findViewById(R.id.quxiaotext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeUpDialog.dismiss();
            }
        });

        dialogLayout.findViewById(R.id.quedingtext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeUpDialog.dismiss();
                if ("".equals(signBeans.get(position).getGlod())) {
                    // Recorded before the ad is shown, because the reward arrives later through
                    // onRewardVerify.
                    makeUpPending = true;
                    makeUpPosition = position;
                    TtAdManager.INSTANCE.showRewardVideo(ShopActivity.this);
                }
            }
        });
        makeUpDialog = new AlertDialog.Builder(ShopActivity.this,R.style.dialog).setView(dialogLayout).setCancelable(false).create();
        makeUpDialog.show();
    }

    /**
     * 提示Toast
     */
    public void showRewardToast(boolean needShowAd) {
        // The false branch reads makeUpPosition, so it is meaningful only after a make-up has been
        // recorded.
        if (needShowAd) {
            Toast toast = Toasty.normal(this, "");
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            Toast toast = Toasty.normal(this, "补签成功！金币+" + signRewardAmounts[makeUpPosition], R.drawable.shop_ic_gold);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    public void backHome(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initViews();
    }

    public void loadVideoAd() {
        // Loads a reward video and registers the listener that pays rewards; loading again after
        // each completion keeps an ad ready for the next tap.
        StatService.onEvent(this, "main_loadVedioAd","");

        if (!"oppo".equalsIgnoreCase("")) {
            TtAdManager.INSTANCE.loadRewardVideo(this, "", 1, new TtAdListener() {
                @Override
                public void onLoaded() {
                    StatService.onEvent(ShopActivity.this, "main_loadVedioAdSuccess","金币界面-激励视频加载成功");
                    adRetryDelay = 0;
                }

                @Override
                public void onFailed(String s) {
                    StatService.onEvent(ShopActivity.this, "main_loadVedioAdError","");
                    ToastUtils.showShort(s);
                    // Retries with a growing delay; after three failures in a row the next attempt
                    // waits 6000 ms.
                    adRetryDelay += 2000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadVideoAd();
                        }
                    }, adRetryDelay);
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s) {
                    // A verified reward either completes the pending make-up or, while the daily
                    // allowance is above zero, uses one unit of allowance and pays 100 coins.
                    if (b) {
                        if (makeUpPending) {
                            makeUpPending = false;
                            completeMakeUp();
                        } else {
                            if (GlodUtil.getWatchVideoNumber(ShopActivity.this) <= 0) {
                                ToastUtils.showShort("今日视频次数已经用完");
                            } else {
                                ToastUtils.showShort("恭喜您观看视频获得金币奖励");
                                StatService.onEvent(ShopActivity.this, "main_loadVedioAdVerify1","金币界面-激励视频奖励有效");
                                GlodUtil.setWatchVideoNumber(ShopActivity.this, (GlodUtil.getWatchVideoNumber(ShopActivity.this) - 1));
                                addGoldReward();
                            }
                        }
                    } else {
                        StatService.onEvent(ShopActivity.this, "main_loadVedioAdVerify2","金币界面-激励视频奖励无效");
                    }
                }

                @Override
                public void onComplete() {
                    StatService.onEvent(ShopActivity.this, "main_loadVedioAdComplete","金币界面-激励视频播放完成");
                    // Starts loading the next ad as soon as one finishes playing.
                    loadVideoAd();
                }

                @Override
                public void onVideoError() {
                    ToastUtils.showShort("");
                    StatService.onEvent(ShopActivity.this, "main_loadVedioAdPlayError","");
                }
            });
        }
    }

    /**
     * Adds 100 coins directly through GlodUtil rather than through addGold, then refreshes both
     * the balance and the remaining-views label.
     */
    public void addGoldReward() {
        GlodUtil.setUserGlodNumber(ShopActivity.this, GlodUtil.getUserGlodNumber(ShopActivity.this)+ 100);
        refreshGoldNumber();
        video_bottom_text.setText("今日赚金币剩余"+ String.valueOf(GlodUtil.getWatchVideoNumber(ShopActivity.this))+"");
    }

    /**
     * Marks the slot signed, restores its reward text, redraws only that item, saves the list and
     * pays that day's amount; making up slot 1 adds 120.
     */
    public void completeMakeUp() {
        SignBean signBean = signBeans.get(makeUpPosition);
        signBean.setIsSign(true);
        signBean.setGlod(signRewards[makeUpPosition]);
        adapter.setSigns(signBeans);
        adapter.notifyItemChanged(makeUpPosition);
        ObjectSaveTool.writeObject(this, "HistoryGlodData.txt", signBeans);
        addGold(signRewardAmounts[makeUpPosition] + GlodUtil.getUserGlodNumber(this));
        showRewardToast(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume calls loadVideoAd unless this condition holds, and the condition requires
        // ViewUtils.isLogin to be true.
        if (ViewUtils.isLogin((Context) this) && "".equalsIgnoreCase("")) {
        } else {
            loadVideoAd();
        }
    }
}
