/*
 * Runs the main screen of an app that extracts audio tracks from videos and transcodes audio
 * files. Two tab fragments list videos and audios; picker, crop and subscribe screens send their
 * results back through onActivityResult, and those results become saved records that are added to
 * the lists. Extraction and transcoding go through FFmpegHelper on worker threads. A modal
 * progress dialog parses FFmpeg's "time=" output to show progress, and onConvertFinished scans the
 * new file and refreshes the audio tab. Users who are not VIP get monthly free counts, kept in the
 * "count" SharedPreferences: onResume resets them each month and each successful conversion lowers
 * them. onCreate must build the views before the fragments, because the fragments need tabView and
 * resideMenu.
 */
package com.mellario.audioextrator.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.cysano.adadapter.BaseWebViewActivity;
import com.cysano.common.BaseActivity;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.rate.AppRater;
import com.cysano.common.update.PolicyUtil;
import com.cysano.common.util.PermissionUtil;
import com.cysano.common.util.Preferences;
import com.cysano.login.activity.LogoutActivity;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.OtherLoginManager;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.audioextrator.MyApplication;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.adapter.MediaAdapter;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.bean.MediaFile;
import com.mellario.audioextrator.bean.Video;
import com.mellario.audioextrator.clippedAudio.CropActivity;
import com.mellario.audioextrator.clippedAudio.Music;
import com.mellario.audioextrator.dialog.InstructionManualDialog;
import com.mellario.audioextrator.fragment.AudioFragment;
import com.mellario.audioextrator.fragment.VideoFragment;
import com.mellario.audioextrator.fragment.WebFragment;
import com.mellario.audioextrator.songSelecte.SongSelectActivity;
import com.mellario.audioextrator.util.AndroidQFileUtil;
import com.mellario.audioextrator.util.AndroidQUitls;
import com.mellario.audioextrator.util.AnimatorUtils;
import com.mellario.audioextrator.util.FFmpegHelper;
import com.mellario.audioextrator.util.FileUtil;
import com.mellario.audioextrator.util.GlodUtil;
import com.mellario.audioextrator.util.LogUtil;
import com.mellario.audioextrator.util.MediaDataUtil;
import com.mellario.audioextrator.util.Ring;
import com.mellario.audioextrator.util.SPUtil;
import com.mellario.audioextrator.videoSelect.VideoPreViewActivity;
import com.mellario.audioextrator.videoSelect.VideoSelectActivity;
import com.mellario.audioextrator.view.CustomDiaLog;
import com.mellario.audioextrator.view.CustomTabView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jiguang.chat.activity.WelcomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view, side-menu item and title-bar button registers this activity as its
 * listener, so onClick is the single place that sends taps on to the right screen or dialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{

    private ImageView rateButton;
    private ImageButton addButton;
    private ImageButton manualButton;

    private ResideMenuItem loginItem;
    private ResideMenuItem rewardItem;
    private ResideMenuItem vipItem;
    private ResideMenuItem feedbackItem;
    private ResideMenuItem rateItem;
    private ResideMenuItem supportItem;
    private ResideMenuItem logoutItem;
    private ResideMenuItem coinItem;
    private ResideMenuItem helpItem;
    private ResideMenuItem agreementItem;
    private ResideMenuItem privacyItem;
    private ResideMenuItem saveRouteItem;
    private ResideMenuItem permissionItem;
    private ResideMenuItem accountLogoutItem;

    private RelativeLayout goldLayout;
    private TextView goldText;
    private ImageView goldImage;
    private TextView titleText;
    RelativeLayout titleNav;


    /**
     * Holds the fragments in tab order: video at index 0, audio at 1, and a web fragment at 2.
     * onTabSelected indexes this array by tab position, and the array stays null until
     * initFragments runs after storage permission is granted.
     */
    private Fragment[] fragments;
    private VideoFragment videoFragment;

    private AudioFragment audioFragment;

    /**
     * The fragment last passed to switchFragment. onTabSelected compares against it so it does not
     * replace a fragment with itself.
     */
    private Fragment currentFragment;
    /**
     * These two lists hold what the fragments' getMediaFiles return. getFileAt indexes them by row
     * position, picking the list that matches currentTab.
     */
    ArrayList<MediaFile> videoList;
    ArrayList<MediaFile> audioList;
    /**
     * Loaded in setupFfmpeg and shared by every FFmpegHelper call; the cancel button of the
     * progress dialog kills its running process.
     */
    private FFmpeg ffmpeg;
    /**
     * Set by the tab listener after onTabSelected runs. It decides which list getFileAt reads and
     * which picker startSelectActivity opens.
     */
    private int currentTab = CustomTabView.MODE_FIRST;
    private boolean listDirty = false;

    /**
     * Holds the last format picked in showFormatDialog. It is passed along so that analytics
     * events and the cancel listeners can include it.
     */
    private String selectedFormat;
    private CustomTabView tabView;
    /**
     * Remembers which of the two tabs was last shown, so onResume can select the same tab again
     * when the activity comes back.
     */
    private boolean showingVideoTab = true;
    /**
     * Row of the audio that is playing, or -1 before any playback. deleteFile shifts it down when
     * an earlier row is removed, so it keeps pointing at the same item.
     */
    private int playingIndex = -1;
    /**
     * playAudio compares the tapped file with this field to tell a pause/resume tap apart from a
     * request to play a different file.
     */
    private MediaFile playingFile;
    private MediaPlayer mediaPlayer;
    /**
     * The timer and task that push playback position into the audio list. They are recreated in
     * startProgressTimer and cleared in cancelProgressTimer.
     */
    private Timer progressTimer;
    private TimerTask progressTask;


    private MaterialDialog formatDialog;
    /**
     * showRingtoneChooser keeps these three values. When it has to ask for write-settings
     * permission first, onActivityResult reads them back under request code 1 and retries the
     * ringtone.
     */
    private int ringType;
    private String ringTitle;
    private String ringPath;
    private int initialTabIndex = 1;

    /**
     * Kept in memory only. Either button of the VIP dialog sets it to false, so the first-launch
     * dialog does not return until the activity is created again.
     */
    private boolean vipNoticeAllowed = true;

    private FragmentManager fragmentManager;


    /**
     * Opened in onResume on the "count" preferences. showVipDialog writes through it, so that
     * dialog can only run after onResume has run at least once.
     */
    private SharedPreferences.Editor countEditor;

    /**
     * Read from "isFirstLungch" (default true). While it and vipNoticeAllowed are both true, the
     * add buttons show the VIP dialog instead of opening a picker.
     */
    private boolean firstLaunch;
    private SharedPreferences countPrefs;
    /**
     * The remaining free extractions (video) and transcodes (audio) for this month. onResume loads
     * them with a default of 10, and onConvertFinished lowers them after a successful conversion
     * by a non-VIP user.
     */
    private int videoFreeCount;
    private int audioFreeCount;
    private LinearLayout bannerContainer;

    /**
     * Static counters that this class only reads, in onCreate and onActivityResult, to choose
     * which analytics event to send.
     */
    public static  int  audioResourceCount = 0;
    public static  int  videoResourceCount = 0;

    /**
     * The side menu. It is created in initViews and receives every touch through
     * dispatchTouchEvent, so it must exist before the first touch event arrives.
     */
    private ResideMenu resideMenu;
    /**
     * Opening the side menu sends an analytics event; closing it does nothing.
     */
    private ResideMenu.OnMenuListener resideMenuListener = new ResideMenu.OnMenuListener()
    {
        @Override
        public void openMenu()
        {
            ZhugeSDK.getInstance().track(MainActivity.this,"音频剪辑-设置界面-onCreate");
        }

        @Override
        public void closeMenu()
        {
        }
    };




    /**
     * Runs only after WRITE_EXTERNAL_STORAGE is granted, either at once from
     * checkPermissionAndInit or later from onRequestPermissionsResult. Without that permission the
     * fragments are never created.
     */
    private void setupContent()
    {
        initFragments();
        checkStorageState();
    }

    /**
     * Hooks up the rate button and the custom title text, and hides the support action bar's own
     * title so only the custom one shows.
     */
    private void setupTitleBar()
    {
        rateButton = (ImageView) findViewById(R.id.rate_button);
        rateButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.navigation_title);
        ActionBar toolbar = this.getSupportActionBar();
        if (toolbar != null)
        {
            toolbar.setDisplayShowTitleEnabled(false);
        }
    }


    /**
     * Tells showBuyDialog which payment radio button is selected. It is passed to
     * SubscribeActivity as the "isAli" extra.
     */
    private boolean payWithAlipay = false;

    /**
     * Shows the banner for users who are not VIP and hides it for VIP users. It is called from the
     * EventBus handler after a login change.
     */
    private void updateBannerVisibility()
    {
        if (ViewUtils.isVip(this))
            bannerContainer.setVisibility(View.GONE);
        else
            bannerContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the buy dialog from a custom layout and carries the chosen payment option into
     * SubscribeActivity under request code 5.
     */
    private void showBuyDialog()
    {
        // Resets to the first option each time the dialog opens, since the field outlives earlier
        // dialogs.
        payWithAlipay = false;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_go_to_buy, null);

        // The custom view is set after show(), because the AlertDialog installs its default
        // content when it is first shown, and an earlier setContentView would be replaced.
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setContentView(view);

        TextView loginText = (TextView) view.findViewById(R.id.dialog_goto_buy_login);
        TextView payText = (TextView) view.findViewById(R.id.dialog_goto_buy_qita);
        //添加下划线
        loginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginText.setTextColor(Color.BLUE);
        payText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        payText.setTextColor(Color.BLUE);


        RadioGroup rgPayTypes = (RadioGroup) view.findViewById(R.id.rg_goto_pay_type);

        RadioButton rbWx = (RadioButton) view.findViewById(R.id.rb_goto_pay_type_wx);
        RadioButton rbAli = (RadioButton) view.findViewById(R.id.rb_goto_pay_type_ali);

        // tvQita finds the same view id as payText, so this listener and the underlined text
        // belong to one view.
        View tvQita = view.findViewById(R.id.dialog_goto_buy_qita);
        View btBuy = view.findViewById(R.id.bt_goto_buy);
        View ivcancel = view.findViewById(R.id.dialog_goto_iv_cancel);

        tvQita.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();

                openSubscribe();

            }
        });

        // If the user is already logged in, tapping login only shows a toast; otherwise the shared
        // login dialog opens.
        loginText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();

                if(ViewUtils.isLogin()){
                    ToastUtils.showShort("您已登录！");
                    return;
                }
                OtherLoginManager.getInstance().showLoginDialog(MainActivity.this);

            }
        });

        // When the configured channel matches this literal, the first payment button is hidden and
        // the second is preselected. The flag is set directly because setChecked here runs before
        // the change listener is attached.
        if ("huawei".equalsIgnoreCase(PayCommonConfig.INSTANCE.channel)){
            rbWx.setChecked(false);
            rbWx.setVisibility(View.GONE);
            rbAli.setChecked(true);
            payWithAlipay = true;

        }



        // Any checked id other than the first payment button counts as the second option.
        rgPayTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_goto_pay_type_wx) {
                    payWithAlipay = false;
                } else {
                    payWithAlipay = true;
                }
            }
        });

        // "zdbuy" and "isAli" go to SubscribeActivity. The result comes back under code 5, which
        // hides the banner on RESULT_OK.
        btBuy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, SubscribeActivity.class);
                intent.putExtra("zdbuy",true);
                intent.putExtra("isAli",payWithAlipay);
                startActivityForResult(intent, 5);

            }
        });

        ivcancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });



    }

    /**
     * Replaces whatever is in R.id.center. commitAllowingStateLoss lets the switch happen even
     * after the state has been saved, at the cost of losing it if the activity is restored.
     */
    private void switchFragment(Fragment fragment)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.center, fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Deletes the file on disk only if the path still names an existing regular file; a null
     * argument or a missing file is ignored.
     */
    private void deleteSourceFile(MediaFile mediaFile)
    {
        if (mediaFile != null)
        {
            File file = new File(mediaFile.getPath());
            if (file.isFile() && file.exists())
            {
                boolean isDelete = file.delete();
                LogUtil.logDebug("MainActivity", "onScanCompleted: 源文件删除" + (isDelete ? "成功" : "失败"));
            }
        }
    }

    /**
     * Works as a toggle when the same file is tapped again. A tap on a different file releases the
     * old player and prepares a new one asynchronously; playingFile and playingIndex are only
     * updated once preparation finishes.
     */
    private void playAudio(final MediaFile audio, final int position)
    {
        if (mediaPlayer != null)
        {
            // Same file as the current one: pause or resume without preparing again, and keep the
            // progress bar visible.
            if (audio.equals(playingFile))
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    updatePlayState(false, true);
                } else
                {
                    mediaPlayer.start();
                    updatePlayState(true, true);
                }
                return;
            }
            // A different file was tapped, so the old player is released before the new one is
            // created.
            stopPlayer();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Completion releases the player and cancels the timer. The row reset is posted to
                // the UI thread, which keeps list updates on the main thread.
                stopPlayer();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updatePlayState(false, false);
                    }
                });
            }
        });
        try
        {
            String source = audio.getPath();
            Uri uri = Uri.parse(source.startsWith("file://") ? source : "file://" + audio.getPath());
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getApplicationContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e)
        {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.cannot_play_music), Toast.LENGTH_SHORT)
                    .show();
        }
        // The listener is set after prepareAsync has been started. When it fires it starts the
        // progress timer and playback, then records the file and row that are now playing.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                startProgressTimer();
                mediaPlayer.start();
                playingFile = audio;
                playingIndex = position;
                updatePlayState(true, true);
            }
        });
        // Returning false makes MediaPlayer also call the completion listener, which releases the
        // player and resets the row after the toast.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                Toast.makeText(MainActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }


    /**
     * Shows a dialog that cannot be cancelled. Its only button finishes the activity, so it is
     * used for conditions the screen cannot run without.
     */
    private void showErrorDialog(CharSequence content)
    {
        new android.app.AlertDialog.Builder(this)
                .setTitle(getResources().getText(R.string.error))
                .setMessage(content)
                .setPositiveButton(R.string.msg_get_it, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        MainActivity.this.finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Called after FFmpeg writes a file. It asks the media scanner to index that file, turns the
     * scan result into an Audio record, saves it, and then on the UI thread updates counts,
     * toasts, switches tabs and refreshes the audio list.
     */
    private void onConvertFinished(final String filePath, final MaterialDialog dialog, final boolean isExtractor, final  String selectedFormat)
    {
        MediaScannerConnection.scanFile(this, new String[]{filePath},
                null, new MediaScannerConnection.OnScanCompletedListener()
                {
                    @Override
                    public void onScanCompleted(String path, Uri uri)
                    {
                        // If MediaDataUtil cannot read the scanned uri, the code goes to the
                        // failure branch: the dialog is dismissed and a failure toast is shown.
                        final Audio audio = MediaDataUtil.getInstance().getAudioInfo(uri);
                        if (audio != null)
                        {
                            audio.save();
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Opens its own editor on the same "count" file used by
                                    // onResume, so the lowered count survives a restart.
                                    SharedPreferences  sp = getSharedPreferences("count", MODE_PRIVATE);
                                    SharedPreferences.Editor  editor = sp.edit();

                                    dialog.dismiss();

                                    if (ViewUtils.isVip(MainActivity.this)){

                                        if (!MyApplication.isGooglePlay){
                                            Toast.makeText(MainActivity.this, isExtractor? "提取成功" : "转码成功", Toast.LENGTH_LONG).show();
                                        }
                                        if (isExtractor){
                                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表提取成功" + selectedFormat);
                                        }else {
                                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表转码成功" + selectedFormat);
                                        }

                                    }else{
                                        // Only users who are not VIP spend a free count. For
                                        // example, if videoFreeCount is 3, a successful extraction
                                        // stores 2 under "videoToAudioCurrentCount" and the toast
                                        // shows 2.
                                        if (isExtractor){
                                            videoFreeCount--;
                                            editor.putInt("videoToAudioCurrentCount",videoFreeCount);
                                            editor.apply();
                                        }else{
                                            audioFreeCount--;
                                            editor.putInt("audioToAudioCurrentCount",audioFreeCount);
                                            editor.apply();
                                        }

                                        if (isExtractor){
                                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-提取成功" + selectedFormat);
                                        }else {
                                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-转码成功" + selectedFormat);
                                        }

                                        if (!MyApplication.isGooglePlay){
                                            Toast.makeText(MainActivity.this, isExtractor? "提取成功" + " 本月剩余提取次数: " + videoFreeCount : "转码成功" + " 本月剩余转码次数: " + audioFreeCount, Toast.LENGTH_LONG).show();

                                        }
                                    }


                                    // Moves to the audio tab so the new file is visible. Only
                                    // transcoding adds the record to the fragment here; an
                                    // extraction only refreshes the list.
                                    tabView.setCurrentItem(CustomTabView.MODE_SECOND);

                                    if (!isExtractor){
                                        audioFragment.addItem(audio);
                                    }
                                    audioFragment.refreshList();

                                    if (audioList != null){
                                        LogUtil.logDebug("Audio", "" + audioList.size());
                                    }

                                    // The one-time price dialog appears once, 300 ms after the
                                    // first conversion by a non-VIP user.
                                    // SPUtil.setOncePrice(true) makes sure it is not shown again.
                                    if (!SPUtil.getOncePrice() && !ViewUtils.isVip(getApplicationContext()) && tabView != null){
                                        //显示单次购买弹窗
                                        tabView.postDelayed(new Runnable(){
                                            @Override
                                            public void run() {
                                                showOncePriceDialog();
                                                SPUtil.setOncePrice(true);
                                            }
                                        },300);

                                    }
                                }
                            });

                        } else
                        {
                            if (isExtractor){
                                ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-提取音频失败" + selectedFormat);
                            }else {
                                ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-转码失败" + selectedFormat);
                            }
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    dialog.dismiss();
                                    Toast.makeText(MainActivity.this, getString(R.string.extractor_audio_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * source is the current file extension (or the suffix found by the FFmpeg probe) and path is
     * the input file. type is "video" for extraction and "audio" for transcoding, and it picks the
     * title, the count hint and the analytics labels.
     */
    private void showFormatDialog(final String source, final String path, final String type)
    {
        formatDialog = new MaterialDialog.Builder(this)
                .backgroundColorRes(R.color.background_color)
                .titleColorRes(R.color.main_item_title)
                .contentColorRes(R.color.content_title)
                .content(buildCountHint(type))
                .title(type.equals("audio")?getResources().getString(R.string.audio_transcoding):getResources().getString(R.string.please_select_audio_format))
                .items(R.array.audioType)
                .itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice()
                {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
                    {
                        selectedFormat = "" + text;
                        Log.d("MainActivity", "======开始转码 path" + path + "\nwhich = " + which + "   text = " + text);
                        // Unless isGooglePlay is set, a user who is not VIP needs a free count
                        // above zero to extract. At zero the buy dialog opens; both gold branches
                        // open it, and only the second one also shows a toast.
                        if (type.equals("video")){


                            if (MyApplication.isGooglePlay){
                                extractAudio(path, source, text.toString(), type,selectedFormat);
                            }else{

                                //点击了确认
                                ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-提取音频-格式" + text);

                                if (!ViewUtils.isVip(MainActivity.this)){
                                    if (videoFreeCount > 0){
                                        extractAudio(path, source, text.toString(), type,selectedFormat);
                                    }else{

                                        if(GlodUtil.getUserGlodNumber(MainActivity.this)>200){
                                            showBuyDialog();

                                        }else{

                                            showBuyDialog();

                                            Toast.makeText(MainActivity.this, "本月免费提取次数已用完", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }else{
                                    extractAudio(path, source, text.toString(), type,selectedFormat);
                                }
                            }

                        }else if (type.equals("audio")){

                            if (MyApplication.isGooglePlay){
                                extractAudio(path, source, text.toString(),type,selectedFormat);
                            }else{

                                ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-音频转码-格式" + text);
                                if (!ViewUtils.isVip(MainActivity.this)){
                                    if (audioFreeCount > 0){
                                        extractAudio(path, source, text.toString(), type,selectedFormat);
                                    }else{
                                        if(GlodUtil.getUserGlodNumber(MainActivity.this)>200){
                                            showBuyDialog();

                                        }else{

                                            showBuyDialog();

                                            Toast.makeText(MainActivity.this, "本月免费转码次数已用完", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }else{
                                    extractAudio(path, source, text.toString(),type,selectedFormat);
                                }
                            }


                        }
                        // Returning true accepts the selection, so the dialog closes normally once
                        // a format is chosen.
                        return true;
                    }
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //执行取消按钮操作
                        if (type.equals("video")){
                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-提取音频-格式" + selectedFormat + "取消按钮");
                        }else if (type.equals("audio")){
                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-音频转码-格式" + selectedFormat + "取消按钮");
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .show();

        // Shrinks the title and makes it tappable, so the format dialog also gives a way to reach
        // the VIP count notice for this type.
        final TextView titleText = formatDialog.getTitleView();

        if (titleText != null){
            titleText.setPadding(titleText.getPaddingStart(),0,0,0);
            titleText.setTextSize(14);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("xiaomi".equalsIgnoreCase("huawei") || "xiaomi".equalsIgnoreCase("vivo")){
                        openSubscribe();
                    }else{

                        showVipNotice(type);
                    }
                }
            });
        }

    }

    /** 提取音频资源 */
    private void extractAudio(String path,String source, String format,String type, String selectedFormat)
    {
        Log.d("MainActivity", "transCodeAudio: 提取音频资源");
        long duration = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象

            try {
                // If the duration metadata is missing or not numeric, parseInt throws. The
                // exception is caught, duration stays 0 and the conversion still goes ahead.
                mmr.setDataSource(path);
                String temp = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mmr.release();
                duration = Integer.parseInt(temp); //时长(毫秒)
                // Stops only when a duration was parsed and is zero or negative.
                if (duration <= 0)
                    return;
            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Cannot be cancelled by back or by an outside touch, so the negative button is the only
        // way to stop the work while the dialog is open.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .backgroundColorRes(R.color.background_color)
                .titleColorRes(R.color.main_item_title)
                .contentColorRes(R.color.main_item_title)
                .title(type.equals("audio")?getResources().getString(R.string.zhenzhuan):getResources().getString(R.string.yinti))
                .content(type.equals("audio")?getResources().getString(R.string.zhenzhuantishi):getResources().getString(R.string.yintitishi))
                .progress(false, 0, true)
                .negativeText(android.R.string.cancel)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d("MainActivity", "onDismiss: ++++");
                        String suffix = type.equals("audio")? "音频界面-取消转码"+selectedFormat :  "主界面-取消提取"+selectedFormat;
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-" + suffix);
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .show();
        // Progress values are percentages, so the maximum is set to 100 after the builder created
        // the dialog with a maximum of 0.
        dialog.setMaxProgress(100);
        if (type.equals("audio")){
            Log.d("音频转码"," duration" + duration);
            final long finalDuration = duration;
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // The output goes next to the input, keeping its base name with the chosen
                    // format as extension, for example "/x/song.wav" becoming a path built from
                    // "/x/song" and ".mp3".
                    String outPutPath = FileUtil.buildOutputPath(FileUtil.getPathWithoutExtension(path), "." + format);
                    FFmpegHelper.getInstance(ffmpeg).extractAudioWithArgs(path,outPutPath, format,  new FFmpegHelper.ExtractorAudioHandler()
                    {

                        @Override
                        public void onProgress(String message)
                        {
                            Log.d("====转码进度", "" + message);
                            if (message.indexOf("time=") != -1 && message.indexOf(" bitrate") != -1){
                                Log.d("==== 转码进度 == ", "progress" + parseProgressTime(message));
                                // Elapsed seconds divided by the duration in whole seconds. With
                                // finalDuration 166000 ms and message time 00:01:23.45, the result
                                // is 83.045 / 166 * 100 = 50.0, so the progress shows 50.
                                int progress = (int)(parseProgressTime(message)/(finalDuration/1000)*100);
                                dialog.setProgress(progress);
                                dialog.setContent(getResources().getString(R.string.zhenzhuantishi));
                            }
                        }

                        @Override
                        public void onSuccess(String message, String filePath)
                        {
                            onConvertFinished(filePath, dialog,false, selectedFormat);

                        }

                        @Override
                        public void onFailure(String message, String errorMsg)
                        {
                            dialog.dismiss();
                            Log.d("MainActivity", "onFailure: " + message);
                            Toast.makeText(MainActivity.this, getString(R.string.extractor_audio_fail), Toast.LENGTH_SHORT)
                                    .show();
                        }


                    });
                }
            }).start();

        }else if (type.equals("video")){

            Log.d("视频转码"," duration" + duration);
            final long finalDuration = duration;


            new Thread(new Runnable(){
                @Override
                public void run() {
                    // The first video pass writes the audio stream with the probed suffix as
                    // extension, so it can copy the audio without choosing a codec.
                    String outPutPath = FileUtil.buildOutputPath(FileUtil.getPathWithoutExtension(path), "." + source);
                    FFmpegHelper.getInstance(ffmpeg).extractAudioToFile(path, outPutPath, new FFmpegHelper.ExtractorAudioHandler() {
                        @Override
                        public  void  onProgress(String message){
                            if (message.indexOf("time=") != -1 && message.indexOf(" bitrate") != -1){
                                int progress = (int)(parseProgressTime(message)/(finalDuration/1000)*100);

                                dialog.setProgress(progress);
                                dialog.setContent(getResources().getString(R.string.yintitishi));
                            }
                        }

                        @Override
                        public  void  onSuccess(String message, String filePath){

                            // If the probed suffix already matches the chosen format, the
                            // extracted file is the final result and no second pass runs.
                            if (source.equals(format)){

                                onConvertFinished(filePath,dialog,true,selectedFormat);

                                Log.d("MainActivity", "不需要转码");
                            }else{
                                // Otherwise the extracted file is transcoded again into the chosen
                                // format, and onConvertFinished gets the second file.
                                String outPutPath = FileUtil.buildOutputPath(FileUtil.getPathWithoutExtension(filePath), "." + format);
                                FFmpegHelper.getInstance(ffmpeg).extractAudioWithArgs(filePath, outPutPath, format,  new FFmpegHelper.ExtractorAudioHandler()
                                {

                                    @Override
                                    public void onProgress(String message)
                                    {
                                        Log.d("====转码进度", "" + message);
                                        if (message.indexOf("time=") != -1 && message.indexOf(" bitrate") != -1){
                                            Log.d("==== 转码进度 == ", "progress" + parseProgressTime(message));
                                            int progress = (int)(parseProgressTime(message)/(finalDuration/1000)*100);
                                            dialog.setProgress(progress);
                                            dialog.setContent(getResources().getString(R.string.tichengonbg));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String message, String filepath)
                                    {
                                        onConvertFinished(filepath, dialog,true, selectedFormat);

                                    }

                                    @Override
                                    public void onFailure(String message, String errorMsg)
                                    {
                                        dialog.dismiss();
                                        Log.d("MainActivity", "onFailure: " + message);
                                        Toast.makeText(MainActivity.this, getString(R.string.extractor_audio_fail), Toast.LENGTH_SHORT)
                                                .show();
                                    }


                                });
                            }

                        }

                        @Override
                        public  void  onFailure(String message, String errorMsg){
                            dialog.dismiss();
                            Log.d("MainActivity", "onFailure: " + message);
                            Toast.makeText(MainActivity.this, getString(R.string.extractor_audio_fail), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

                }
            }).start();

        }



        // The cancel button targets this path: the input's base name with the chosen format as
        // extension. That matches the final output of both branches; the intermediate file of the
        // video branch has the probed suffix instead.
        final String outPutPath = FileUtil.buildOutputPath(FileUtil.getPathWithoutExtension(path), "." + format);



        dialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                // Stops any FFmpeg process that is still running before deleting the partial
                // output, so the file is not written again after it is removed.
                if (ffmpeg.isFFmpegCommandRunning())
                    ffmpeg.killRunningProcesses();

                if (!TextUtils.isEmpty(outPutPath))
                {
                    File file = new File(outPutPath);
                    if (file.isFile() && file.exists())
                    {

                        if (file.delete())
                        {
                            LogUtil.logDebug("setOnCancelListener", "取消操作时,删除临时文件成功");
                        } else
                        {
                            LogUtil.logDebug("setOnCancelListener", "取消操作时,删除临时文件失败");
                        }
                    }
                }
                LogUtil.logDebug("MainActivity", "onCancel: 点击了取消按钮");
            }
        });
    }

    /**
     * Shown at most once across launches: the first-launch flag is cleared in preferences and in
     * memory before the dialog appears.
     */
    private void showVipDialog(boolean selectVideo)
    {


        countEditor.putBoolean("isFirstLungch",false);
        countEditor.apply();

        firstLaunch = false;

        new CustomDiaLog(this,selectVideo, new CustomDiaLog.OnClickCustomDialogListener()
        {
            @Override
            public void onVipClick()
            {
                // Marks the user as a possible VIP in "user_info" before the login dialog opens.
                SPUtils.getInstance("user_info").put("maybeVip", true);
                OtherLoginManager.getInstance().showLoginDialog(MainActivity.this);
            }

            @Override
            public void onOkClick()
            {
                // Choosing subscribe or cancel sets vipNoticeAllowed to false, so later add taps
                // skip this dialog for the life of the activity.
                vipNoticeAllowed = false;
                openSubscribe();
            }

            @Override
            public void onCancelClick()
            {

                vipNoticeAllowed = false;

                // Cancel from an add button goes on to the picker; the other branch opens the shop
                // screen after a stats event.
                if (selectVideo){
                    startSelectActivity();
                }else if (!"xiaomi".equalsIgnoreCase("huawei") && !"xiaomi".equalsIgnoreCase("vivo")){

                    StatService.onEvent(MainActivity.this, "main_watchvedio_button", "主界面-观看视频+1");
                    Intent intent = new Intent(MainActivity.this, ShopActivity.class);
                    startActivity(intent);
                }

            }
        }).show();
    }

    /**
     * Writes the play flag and the second argument (given to setProgressBarHide) onto the file at
     * playingIndex, then redraws just that row. The redraw only happens while the audio fragment
     * and its adapter exist and the fragment is visible.
     */
    private void updatePlayState(boolean isPlaying, boolean isProgressBarShow)
    {
        MediaFile mediaFile = getFileAt(playingIndex);
        if (mediaFile != null)
        {
            mediaFile.setPlay(isPlaying);
            mediaFile.setProgressBarHide(isProgressBarShow);
            MediaAdapter adapter = (MediaAdapter) audioFragment.getListAdapter();
            if (adapter != null && audioFragment != null && audioFragment.isVisible())
            {
                adapter.refreshItemView(audioFragment.getListView(), playingIndex);
            }
        }
    }

    /**
     * 在登录成功后更新登录条目的信息
     *
     * @param loginPlatform 第三方登录平台 WX 微信 QQ QQ WB 微博
     */
    private void updateLoginInfo(String loginPlatform)
    {

        String nickName = "";


        String openId = "";

        final SPUtils spUtils = SPUtils.getInstance("user_info");
        // Logged in: both logout entries become visible and the VIP state is checked again before
        // the title is built.
        boolean isLogin = spUtils.getBoolean("isLogin", false);
        if (isLogin) {
            logoutItem.setVisibility(View.VISIBLE);
            accountLogoutItem.setVisibility(View.VISIBLE);
            ViewUtils.checkVipState(this);

        }
        else {
            loginItem.setTitle(getResources().getString(R.string.login_info));
            logoutItem.setVisibility(View.GONE);
            accountLogoutItem.setVisibility(View.GONE);

            // Returns early so the platform lookup below only runs for a logged-in user.
            return;
        }



        // "WX", "WB" and "QQ" read a nickname and openId; "ALI" reads only openId; anything else
        // reads "mobile" as the ID.
        String platform;
        if (loginPlatform.equals("WX")){
            nickName = spUtils.getString("nickName", "");
            openId = spUtils.getString("openId", "");
            platform = "微信：";

        }else if(loginPlatform.equals("WB")){
            nickName = spUtils.getString("nickName", "");
            openId = spUtils.getString("openId","");
            platform = "微博：";

        }else if(loginPlatform.equals("QQ")){
            nickName = spUtils.getString("nickName", "");
            openId = spUtils.getString("openId","");
            platform = "QQ：";

        } else if (loginPlatform.equals("ALI")) {
            openId = spUtils.getString("openId", "");
            platform = "支付宝";

        }else{

            openId = spUtils.getString("mobile","");
            platform = "账户";

        }

        // For example platform "QQ", nickName "abc" and openId "123" produce "QQ：abc", a line
        // break, then the login_ok string followed by "[ID：123]".
        loginItem.setTitle(platform.concat(nickName).concat("\n" + getString(R.string.login_ok) + "[ID：" + openId + "]"));

    }

    /**
     * Shows the path in a simple dialog and does nothing for an empty or null path.
     */
    private void showSavePath(String source)
    {
        if (!TextUtils.isEmpty(source))
        {
            new MaterialDialog.Builder(this)
                    .title(R.string.save_path)
                    .content(source)
                    .backgroundColorRes(R.color.background_color)
                    .titleColorRes(R.color.main_item_title)
                    .contentColorRes(R.color.main_item_title)
                    .show();
        }
    }

    /**
     * Builds the remaining-count hint shown in the format dialog: empty when isGooglePlay is set,
     * an infinity count for VIP, and otherwise an HTML line with the type's count in grey followed
     * by a pink "get more" label. For example, audioFreeCount 7 gives a transcode count of 7.
     */
    private Spanned buildCountHint(String type) {

        Spanned text;

        if (MyApplication.isGooglePlay){

            String disshow = "";

            return    Html.fromHtml(disshow);

        }else{
            if(ViewUtils.isVip(this)){
                text = Html.fromHtml("(本月剩余次数：∞次)");
                return text;
            }else{

                if (type.equals("audio")){
                    text = Html.fromHtml("<font color=\"#a3b1ca\"> (本月剩余转码次数：" + audioFreeCount + "次)</font>" + "<font color=\"#FF4081\">&emsp;&ensp;获取更多次数</font>");
                }else {
                    text = Html.fromHtml("<font color=\"#a3b1ca\"> (本月剩余提取次数：" + videoFreeCount + "次)</font>" + "<font color=\"#FF4081\">&emsp;&ensp;获取更多次数</font>");
                }
                return  text;
            }
        }


    }

    /**
     * Expects FFmpeg's fixed "time=hh:mm:ss.xx" layout and reads each field by its offset. For
     * "time=00:01:23.45" it returns 0*3600 + 1*60 + 23 + 45/1000 = 83.045. Callers first check for
     * "time=" and " bitrate", because a shorter message would make substring throw.
     */
    private float parseProgressTime(String s)
    {
        String str = s.trim();

        int timeIndex = str.indexOf("time=");
        timeIndex = timeIndex+5;
        String hrs = str.substring(timeIndex,timeIndex+2);
        String mins = str.substring(timeIndex+3,timeIndex+5);
        String sec = str.substring(timeIndex+6,timeIndex+8);
        String millsec = str.substring(timeIndex+9,timeIndex+11);

        Log.i("here","hrs: "+hrs+"mins: "+mins+"sec: "+sec+" milisec: "+millsec);
        return  Float.parseFloat(hrs)*3600 + Float.parseFloat(mins)*60 + Float.parseFloat(sec) + Float.parseFloat(millsec)/1000;
    }

    /**
     * Shows the file's path with everything up to "/0/" replaced by the shouchu string. For
     * "/storage/emulated/0/Music/a.mp3", indexOf gives 17, i becomes 19 and the shown tail is
     * "/Music/a.mp3". Without "/0/", i is -1 + 2 = 1 and the full path is shown.
     */
    private void showFilePath(int position)
    {

        MediaFile file = getFileAt(position);

        if (file != null)
        {
            int i = file.getPath().indexOf("/0/");
            i =i+2;
            int length = file.getPath().length();
            String path = i == 1 ? file.getPath() : getResources()
                    .getString(R.string.shouchu) + file.getPath().substring(i, length);
            new MaterialDialog.Builder(this)
                    .title(R.string.save_path)
                    .content(path)
                    .backgroundColorRes(R.color.background_color)
                    .titleColorRes(R.color.main_item_title)
                    .contentColorRes(R.color.main_item_title)
                    .show();

        }
    }

    /**
     * Playback stops first so the crop screen gets the file to itself. Only Audio items open it,
     * and the clipped result comes back under request code 4.
     */
    private void openCropper(int position)
    {
        stopPlayer();
        MediaFile file = getFileAt(position);
        if (file != null && file instanceof Audio)
        {
            Audio audio = (Audio) file;
            Intent intent = new Intent(MainActivity.this, CropActivity.class);
            intent.putExtra("MUSIC_ITEM_KEY", audio);
            startActivityForResult(intent, 4);
        }
    }

    private void openVideoPreview(int position)
    {
        MediaFile file = getFileAt(position);
        if (file != null)
        {
            String path = file.getPath();
            final Intent intent = new Intent(MainActivity.this, VideoPreViewActivity.class);
            intent.putExtra("videoFilePath", path);
            startActivity(intent);
        }
    }

    /**
     * 重命名文件
     *
     * @param position 重命名文件的下标
     */
    private void renameFile(final int position)
    {
        final MediaFile mediaFile = getFileAt(position);
        if (mediaFile != null)
        {
            final String path = mediaFile.getPath();
            final String oldName = FileUtil.getFileName(path, false);
            if (!TextUtils.isEmpty(path))
            {
                // alwaysCallInputCallback runs onInput on every edit, so the content line updates
                // live while the user types.
                new MaterialDialog.Builder(this)
                        .backgroundColorRes(R.color.background_color)
                        .titleColorRes(R.color.main_item_title)
                        .contentColorRes(R.color.main_item_title)
                        .widgetColorRes(R.color.white)
                        .title(R.string.rename_string)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(getResources().getString(R.string.please_input_new_name), oldName, false,
                                new MaterialDialog.InputCallback()
                                {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input)
                                    {
                                        LogUtil.logDebug("onInput", input + "");
                                        dialog.getInputEditText().setHintTextColor(getResources().getColor(R.color.white));
                                        // An unchanged name disables the positive button and shows
                                        // the "already exists" message.
                                        if (input.toString().equals(oldName))
                                        {
                                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false); // disable
                                            // button
                                            dialog.setContent(R.string.filename_already_exist);

                                        } else
                                        {
                                            if (TextUtils.isEmpty(input))
                                            {
                                                dialog.setContent(R.string.filename_cannot_be_null);
                                            } else
                                            {
                                                dialog.setContent((CharSequence) null);
                                            }
                                        }
                                    }
                                })
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                DialogAction which)
                            {
                                final String newName = dialog.getInputEditText().getText().toString();

                                // The target comes from makeUniqueCopyPath. If that returns null,
                                // or the source is no longer a regular file, nothing happens.
                                final String newPath = FileUtil.makeUniqueCopyPath(path, newName);
                                File file = new File(path);

                                if (file.exists() && file.isFile() && newPath != null)
                                {
                                    File newFile = new File(newPath);

                                    if (file.renameTo(newFile))
                                    { // 执行修改文件名
                                        Toast.makeText(MainActivity.this, R.string.modify_success,
                                                Toast.LENGTH_SHORT).show();
                                        // The renamed file is scanned so its new uri and metadata
                                        // can be read back into the existing list object.
                                        MediaScannerConnection.scanFile(MainActivity.this,
                                                new String[]{newPath}, null,
                                                new MediaScannerConnection.OnScanCompletedListener()
                                                {
                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri)
                                                    {
                                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                                        if (mediaFile instanceof Video)
                                                        {
                                                            Video oldVideo = (Video) mediaFile;
                                                            Video newVideo = MediaDataUtil.getInstance()
                                                                    .getVideoInfo(uri);
                                                            if (newVideo != null)
                                                            {
                                                                // deleteSourceFile still sees the old path at this
                                                                // point. After a successful rename there is normally
                                                                // no file there, so its isFile check leaves the disk
                                                                // alone before the object takes the new info.
                                                                deleteSourceFile(mediaFile);
                                                                oldVideo.update(newVideo);
                                                                runOnUiThread(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        videoFragment.refreshList();
                                                                    }
                                                                });

                                                            }
                                                        } else if (mediaFile instanceof Audio)
                                                        {
                                                            Audio oldAudio = (Audio) mediaFile;
                                                            Audio newAudio = MediaDataUtil.getInstance()
                                                                    .getAudioInfo(uri);
                                                            if (newAudio != null)
                                                            {
                                                                deleteSourceFile(mediaFile);
                                                                oldAudio.update(newAudio);
                                                                runOnUiThread(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        audioFragment.refreshList();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                    } else
                                    {
                                        Toast.makeText(MainActivity.this, R.string.modify_fail,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }).alwaysCallInputCallback().show();
            }
        }
    }

    /**
     * Playback stops, then a chooser opens with the file's path and MIME type. Nothing happens if
     * either is empty or no app can handle the intent.
     */
    private void openWithOtherApp(int position)
    {
        MediaFile file = getFileAt(position);
        if (file != null)
        {

            stopPlayer();

            String path = file.getPath();
            String mediaTypes = file.getMimeType();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mediaTypes))
            {
                return;
            }


            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.parse(path);
            if (!path.startsWith("file://"))
            {
                uri = Uri.parse("file://" + path);
            }

            if (Build.VERSION.SDK_INT >= 24) {
                File newFile = new File(file.getPath());
                uri = FileProvider.getUriForFile(this,  getApplicationContext().getPackageName() + ".my.package.name.provider", newFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.setDataAndType(uri, mediaTypes);

            String title = getResources().getString(R.string.open_in_other_app);
            if (intent.resolveActivity(getPackageManager()) != null)
            {
                startActivity(Intent.createChooser(intent, title));
            }
        }
    }


    /**
     * A read-only volume, a volume shared as USB storage, or any state other than mounted shows
     * the error dialog, which closes the activity.
     */
    private void checkStorageState()
    {

        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        {
            // 获取没有写的权限
            showErrorDialog(getResources().getText(R.string.record_read_object_faild));
        } else if (status.equals(Environment.MEDIA_SHARED))
        {
            // 手机正用于U盘
            showErrorDialog(getResources().getText(R.string.sdcard__shared));
        } else if (!status.equals(Environment.MEDIA_MOUNTED))
        {
            // 没有SD卡
            showErrorDialog(getResources().getText(R.string.no_sdcard));
        }

    }

    /**
     * Uses the file's current extension as source and opens the format dialog in "audio" mode,
     * which transcodes instead of extracting.
     */
    private void convertToAudio(int position)
    {
        MediaFile file = getFileAt(position);
        if (file != null)
        {
            final String path = file.getPath();
            if (!TextUtils.isEmpty(path))
            {
                String suffix = FileUtil.getFileSuffix(path);

                showFormatDialog(suffix,path,"audio");


            }
        }

    }

    /**
     * Loads the FFmpeg binary once at creation. The handler callbacks only log; a device that is
     * not supported gets the error dialog that finishes the activity.
     */
    private void setupFfmpeg()
    {
        ffmpeg = FFmpeg.getInstance(MyApplication.getRequiredContext());
        try
        {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler()
            {

                @Override
                public void onStart()
                {
                    LogUtil.logDebug("FFmpeg", "onStart: ");
                }

                @Override
                public void onFinish()
                {
                    LogUtil.logDebug("FFmpeg", "onFinish: ");
                }

                @Override
                public void onFailure()
                {
                    LogUtil.logDebug("FFmpeg", "onFailure: ");
                }

                @Override
                public void onSuccess()
                {
                    LogUtil.logDebug("FFmpeg", "onSuccess: ");
                }
            });
        } catch (FFmpegNotSupportedException e)
        {
            LogUtil.logError("setupFfmpeg", "该设备不支持FFmpeg");
            showErrorDialog(getResources().getString(R.string.device_not_support_ffmpeg));
        }

    }

    /** 提取音频 */
    private void extractAudioFromVideo(final int videoIndex)
    {
        // Rejects a missing list and negative indexes before the list lookup.
        if (videoList == null || videoIndex < 0 || videoIndex > videoList.size())
            return;

        final MediaFile videoFile = videoList.get(videoIndex);
        if (videoFile != null)
        {
            FFmpegHelper.getInstance(ffmpeg).extractAudio(videoFile.getPath(), new FFmpegHelper.ExtractorAudioHandler()
            {
                @Override
                public void onProgress(String message)
                {

                }

                @Override
                public void onSuccess(String message, String filePath)
                {
                    showFormatDialog(filePath, videoFile.getPath(),"video");
                }

                @Override
                public void onFailure(String message, String errorMsg)
                {

                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-音频提取按钮-" + errorMsg);

                }
            });

        }
    }

    /**
     * Returns the item at the row in the list matching currentTab, or null for a row out of range,
     * a missing list or any other tab.
     */
    private MediaFile getFileAt(int clickPosition)
    {
        MediaFile mediaFile = null;
        if (currentTab == CustomTabView.MODE_FIRST)
        {
            if (clickPosition >= 0 && videoList != null && clickPosition < videoList.size())
            {
                mediaFile = videoList.get(clickPosition);
            }
        } else if (currentTab == CustomTabView.MODE_SECOND)
        {
            if (clickPosition >= 0 && audioList != null && clickPosition < audioList.size())
            {
                mediaFile = audioList.get(clickPosition);
            }
        }
        return mediaFile;
    }

    /**
     * 启动选择
     */
    private void startSelectActivity()
    {
        if (currentTab == CustomTabView.MODE_FIRST)
        {
            ZhugeSDK.getInstance().track(this,"音频提取-主界面-视频添加按钮");
            Log.d("MainActivity", "startSelectActivity: 视频添加");
            String title = getResources().getString(R.string.label_select_video);
            String mimeType = "video/*";

            if (!TextUtils.isEmpty(mimeType))
            {
                Intent intent = new Intent();
                intent.setClass(this, VideoSelectActivity.class);
                startActivityForResult(intent, 2);
                listDirty = true;
            }
        } else if (currentTab == CustomTabView.MODE_SECOND)
        {
            ZhugeSDK.getInstance().track(this,"音频提取-音频界面-音频添加按钮");

            Log.d("MainActivity", "startSelectActivity: 音频添加");

            Intent intent = new Intent();
            intent.setClass(this, SongSelectActivity.class);
            startActivityForResult(intent, 3);

        }
    }

    /**
     * Needs tabView from initViews, because it ends by asking the tab view to select currentTab
     * once the fragments exist.
     */
    private void initFragments()
    {
        fragmentManager = getSupportFragmentManager();
        videoFragment = createVideoFragment();
        audioFragment = createAudioFragment();
        fragments = (new Fragment[]{videoFragment, audioFragment, new WebFragment()});
        tabView.setCurrentItem(currentTab);
    }

    /**
     * Videos lose only their stored record and their list row. Audios also stop or shift playback,
     * and their file on disk is deleted only when it sits under the app's own record directory.
     */
    private void deleteFile(int clickPosition)
    {
        MediaFile mediaFile = getFileAt(clickPosition);
        if (mediaFile == null)
        {
            LogUtil.logDebug("file", "文件不存在");
            return;
        }
        String filePath = mediaFile.getPath();
        if (filePath == null)
        {
            LogUtil.logDebug("file", "路径不存在");
            return;
        }

        if (mediaFile instanceof Video)
        {
            Video video = (Video) mediaFile;
            video.delete();
            videoFragment.removeItem(mediaFile);
        } else if (mediaFile instanceof Audio)
        {
            // Deleting the row that is playing stops playback.
            if (playingIndex == clickPosition)
            {
                stopPlayer();
            } else if (clickPosition < playingIndex)
            {
                // Deleting an earlier row moves the remaining rows up, so playingIndex moves too.
                // For example, with row 4 playing, deleting row 2 makes it 3.
                playingIndex--;
                if (playingIndex < 0)
                    playingIndex = 0;
            }
            LogUtil.logDebug("mPlayingIndex", playingIndex + "");
            Audio audio = (Audio) mediaFile;
            audio.delete();
            audioFragment.removeItem(mediaFile);
            // 需要进行删除文件
            if (filePath.startsWith(getRecordDir()))
            {
                LogUtil.logDebug("deleteFile", filePath + "  " + getRecordDir() + "  文件是需要进行删除的");
                File file = new File(filePath);
                if (file.exists() && file.isFile())
                {
                    if (!file.delete())
                    {
                        Toast.makeText(MainActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }

    }

    /**
     * Maps the audio fragment's callbacks to actions. The more-menu ids are 0 rename, 1 share, 2
     * open with another app, 3 save path; the edit-menu ids are 0 transcode, 1 crop, 2 ringtone, 3
     * delete; view id 2 and thisId 5 are add buttons.
     */
    private AudioFragment createAudioFragment()
    {
        AudioFragment audioFragment = new AudioFragment();
        audioFragment.setItemClickListener(new VideoFragment.OnChildItemClick()
        {
            @Override
            public void onItemAction(int position, int menuId)
            {
                switch (menuId)
                {
                    case 0:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-更多-重命名");
                        renameFile(position);
                        break;
                    case 2:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-更多-用其他应用打开");
                        openWithOtherApp(position);
                        break;
                    case 1:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-更多-分享");
                        // Share reads the row again through getFileAt without a null check, so it
                        // relies on the row being valid for the current tab.
                        AndroidQFileUtil.shareFile(MainActivity.this,"audio/*",new File( getFileAt(position).getPath()));

                        break;
                    case 3:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-更多-保存路径");
                        showFilePath(position);
                        break;
                }
            }

            @Override
            public void onItemAction(int menuId, final int position, int viewId)
            {
                // View id 2 is the central add button. The gating below is the same as the add_id
                // case in onClick: every path except the first-launch VIP dialog opens the picker,
                // with a toast when the tab's free count is 0.
                if (viewId == 2)
                {
                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-中间圆形添加按钮");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (MyApplication.isGooglePlay){
                                startSelectActivity();
                            }else{
                                if (ViewUtils.isVip(MainActivity.this)){
                                    startSelectActivity();
                                }else{
                                    if (firstLaunch && vipNoticeAllowed){
                                        showVipDialog(true);
                                    }else{
                                        if (currentTab == CustomTabView.MODE_FIRST && videoFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频提取次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else if (currentTab == CustomTabView.MODE_SECOND && audioFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频转码次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else{

                                            startSelectActivity();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    return;
                }
                switch (menuId)
                {
                    case 3:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-删除");
                        deleteFile(position);
                        break;
                    case 2:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-设置铃声");
                        // The ringtone title is the file name taken from the path; an empty path
                        // skips the chooser.
                        MediaFile file = getFileAt(position);
                        if (file != null)
                        {
                            String path = file.getPath();
                            String title = FileUtil.getFileName(path, false);
                            if (!TextUtils.isEmpty(path))
                            {
                                showRingtoneChooser(title, path, MainActivity.this);
                            }
                        }
                        break;
                    case 1:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-跳转到剪辑界面");
                        openCropper(position);
                        break;
                    case 0:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-编辑列表-转码");
                        convertToAudio(position);
                        break;
                }
            }

            @Override
            public void onItemActionWithView(View anchorView, int position, int thisId)
            {
                if (thisId == 5)
                {
                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-列表底下添加按钮");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (MyApplication.isGooglePlay){
                                startSelectActivity();
                            }else{
                                if (ViewUtils.isVip(MainActivity.this)){
                                    startSelectActivity();
                                }else{
                                    if (firstLaunch && vipNoticeAllowed){
                                        showVipDialog(true);
                                    }else{
                                        if (currentTab == CustomTabView.MODE_FIRST && videoFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频提取次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else if (currentTab == CustomTabView.MODE_SECOND && audioFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频转码次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else{

                                            startSelectActivity();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else
                {
                    // Any other row tap toggles inline playback of that row's audio.
                    final MediaFile file = getFileAt(position);
                    if (file != null && !TextUtils.isEmpty(file.getPath()))
                    {
                         playAudio(file, position);
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-音频播放");

                        if (audioList != null){
                        }

                    }

                }

            }
        });
        // Taken after the listener is set, so getFileAt can resolve the positions that the
        // listener receives.
        audioList = (ArrayList<MediaFile>) audioFragment.getMediaFiles();

        return audioFragment;
    }

    /**
     * Sets the title and picks the fragment for positions 0 and 1. Position 2 only sets the title,
     * so no fragment is switched. The fragments null check covers the case where storage
     * permission was denied and initFragments never ran.
     */
    private void onTabSelected(int position)
    {
        Fragment currentFragment = null;
        if (fragments != null)
        {
            switch (position)
            {
                case 0:
                    titleText.setText(getResources().getString(R.string.video));
                    currentFragment = fragments[0];
                    Log.d("MainActivity", "onTabItemSelected: 1");
                    ZhugeSDK.getInstance().track(this,"音频提取-主界面-视频界面切换按钮");

                    titleNav.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);

                    showingVideoTab = true;
                    break;

                case 1:
                    titleText.setText(getResources().getString(R.string.audio));
                    currentFragment = fragments[1];
                    showingVideoTab = false;
                    Log.d("MainActivity", "onTabItemSelected: 2");
                    ZhugeSDK.getInstance().track(this,"音频提取-主界面-音频界面切换按钮");
                    titleNav.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    titleText.setText("铃声");
                    Log.d("MainActivity", "onTabItemSelected: 3");
                    ZhugeSDK.getInstance().track(this,"音频提取-主界面-设置界面切换按钮");
                    break;
                default:
                    break;
            }

            // Selecting the tab that is already shown returns before any replace, so the list and
            // the playback are left alone.
            if (this.currentFragment == currentFragment)
            {
                Log.d("MainActivity", "onTabItemSelected: 选择的是同一个fragment,不需要进行额外的切换操作");
                return;
            }
            if (currentFragment != null)
            {
                switchFragment(currentFragment);
                // Leaving the audio tab stops playback and puts the stored isProgressBarHide value
                // back to its default through updateAll on a blank Audio.
                if (position != 1) {
                    stopPlayer();
                    final Audio audio = new Audio();
                    audio.setToDefault("isProgressBarHide");
                    audio.updateAll();
                }
            }
        }

    }

    /**
     * Opens the system screen that grants write-settings permission to this package, under request
     * code 1. onActivityResult then retries the ringtone.
     */
    private void requestWriteSettings() {
        Uri    packageURI;
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        packageURI = Uri.parse("package:" + this.getPackageName());
        intent.setData(packageURI);

        startActivityForResult(intent, 1);
    }


    /**
     * Cancels the progress timer before releasing the player, so no tick reads a released player.
     * It resets the row flags but leaves playingIndex as it is.
     */
    private void stopPlayer()
    {
        cancelProgressTimer();
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        updatePlayState(false, false);
    }

    /**
     * cancelProgressTimer clears both fields first, so a new Timer is created each time, which
     * matters because a cancelled Timer cannot take new tasks.
     */
    private void startProgressTimer()
    {
        cancelProgressTimer();
        if (progressTimer == null)
            progressTimer = new Timer();
        MediaAdapter adapter = (MediaAdapter) audioFragment.getListAdapter();
        if (progressTimer != null)
        {
            if (progressTask != null)
            {
                progressTask.cancel();
                progressTask = null;
            }
            progressTask = new ProgressTimerTask(adapter);
            // Starts at once and repeats every 10 ms, giving about 100 progress updates per second
            // while audio plays.
            progressTimer.schedule(progressTask, 0, 10);
        }
    }

    /**
     * Maps the video fragment's callbacks to actions. The more-menu ids are 0 share and 1 open
     * with another app; the edit-menu ids are 0 extract, 2 rename, 3 delete; view id 1 and thisId
     * 5 are the add buttons, gated as in onClick.
     */
    private VideoFragment createVideoFragment()
    {
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setItemClickListener(new VideoFragment.OnChildItemClick()
        {

            @Override
            public void onItemAction(int position, int menuId)
            {
                switch (menuId)
                {
                    case 1:
                        openWithOtherApp(position);

                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-更多-用其他应用打开");
                        Log.d("MainActivity", "onMoreActionButtonClick: 打开+++");
                        break;
                    case 0:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-更多-分享");
                        Log.d("MainActivity", "onMoreActionButtonClick: 分享+++");
                        AndroidQFileUtil.shareFile(MainActivity.this, "video/*", new File(getFileAt(position).getPath()));
                        break;
                }
            }

            @Override
            public void onItemAction(int menuId, int position, int viewId)
            {
                if (viewId == 1)
                {
                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-中间圆形视频添加按钮");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (MyApplication.isGooglePlay){
                                startSelectActivity();
                            }else{
                                if (ViewUtils.isVip(MainActivity.this)){
                                    startSelectActivity();
                                }else{
                                    if (firstLaunch && vipNoticeAllowed){
                                        showVipDialog(true);
                                    }else{
                                        if (currentTab == CustomTabView.MODE_FIRST && videoFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频提取次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else if (currentTab == CustomTabView.MODE_SECOND && audioFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频转码次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else{

                                            startSelectActivity();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    return;
                }
                switch (menuId)
                {
                    case 0:
                        extractAudioFromVideo(position);
                        break;
                    case 2:
                        renameFile(position);
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-重命名");
                        break;
                    case 3:
                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-编辑列表-删除");
                        deleteFile(position);
                        break;
                }
            }

            @Override
            public void onItemActionWithView(View anchorView, int position, int thisId)
            {
                if (thisId == 5)
                {
                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-列表底部视频添加按钮");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (MyApplication.isGooglePlay){
                                startSelectActivity();
                            }else{
                                if (ViewUtils.isVip(MainActivity.this)){
                                    startSelectActivity();
                                }else{
                                    if (firstLaunch && vipNoticeAllowed){
                                        showVipDialog(true);
                                    }else{
                                        if (currentTab == CustomTabView.MODE_FIRST && videoFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频提取次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else if (currentTab == CustomTabView.MODE_SECOND && audioFreeCount == 0){
                                            Toast.makeText(MainActivity.this,"本月免费音频转码次数已用完",Toast.LENGTH_LONG).show();
                                            startSelectActivity();
                                        }else{

                                            startSelectActivity();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else
                {
                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-播放视频");
                    if (videoList != null){
                    }

                    // Tapping a video row opens the preview screen instead of playing the video
                    // inline.
                    openVideoPreview(position);
                }
            }
        });
        videoList = (ArrayList<MediaFile>) videoFragment.getMediaFiles();
        return videoFragment;
    }

    /**
     * The result comes back under request code 5, which hides the banner on RESULT_OK.
     */
    private void openSubscribe()
    {
        Intent intent = new Intent(MainActivity.this, SubscribeActivity.class);
        startActivityForResult(intent, 5);
    }

    /**
     * Timer.cancel drops every scheduled task and ends the timer thread. Both references are
     * cleared so later calls start from scratch and a second call does nothing.
     */
    private void cancelProgressTimer()
    {
        if (progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null)
        {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Runs on the Timer's thread. Each tick posts a UI-thread update that writes the player's
     * current position into the playing row of the list adapter.
     */
    public class ProgressTimerTask extends TimerTask
    {
        private MediaAdapter listAdapter;

        public ProgressTimerTask(MediaAdapter adapter)
        {
            listAdapter = adapter;
        }

        @Override
        public void run()
        {
            // Skips the post when the audio fragment is hidden, which avoids queuing UI work for a
            // list that is not on screen.
            if (listAdapter != null && audioFragment.isVisible())
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Checked again on the UI thread, because stopPlayer may have released and
                        // cleared the player between the tick and this run.
                        if (mediaPlayer != null  && audioFragment!=null&&audioFragment.isAdded())
                        {
                            // Any exception from the adapter or the player during this update is
                            // caught and ignored, so a failed tick does not crash the app.
                            try {
                                listAdapter.setItemProgress(audioFragment.getListView(), playingIndex, mediaPlayer.getCurrentPosition());
                            } catch (Exception e){

                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Builds the external-storage root with one trailing slash plus "media/AudioExtractor/". For
     * example "/storage/emulated/0" gives "/storage/emulated/0/media/AudioExtractor/". deleteFile
     * uses it as a prefix.
     */
    private String getRecordDir()
    {
        String dir = Environment.getExternalStorageDirectory().getPath();
        if (!dir.endsWith("/"))
            dir = dir + "/";
        dir = dir + "media/AudioExtractor/";
        return dir;
    }


    /**
     * 初始化View
     */
    private void initViews()
    {
        findViewById(R.id.iv_vip_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscribe();

            }
        });
        // VIP users never see the VIP entry button.
        if (ViewUtils.isVip(this)){
            findViewById(R.id.iv_vip_entry).setVisibility(View.GONE);
        }

        addButton = (ImageButton) findViewById(R.id.add_id);
        AnimatorUtils.startPulseAnimation(addButton);
        addButton.setOnClickListener(this);

        manualButton = (ImageButton)findViewById(R.id.shuominshu);
        // A stored "shuominshu" of 0 means the manual has not been finished yet, so the red icon
        // is used until the manual dialog reports back and stores 1.
        int  shuominshu = (int)Preferences.getInstance().getValue("shuominshu",0);

        if (shuominshu == 0){
            manualButton.setImageResource(R.drawable.ic_tiyang_hong);
        }else{
            manualButton.setImageResource(R.drawable.ic_tiyang);
        }
        manualButton.setOnClickListener(this);



        goldLayout = (RelativeLayout) findViewById(R.id.goldRelat);
        goldLayout.setOnClickListener(this);
        goldText = (TextView)findViewById(R.id.goldText);
        // Shows the current gold count; onResume sets it again after visits to the shop screen.
        goldText.setText(String.valueOf(GlodUtil.getUserGlodNumber(this)));
        goldImage = (ImageView) findViewById(R.id.image_gold);

        if ("xiaomi".equals("huawei") || "xiaomi".equalsIgnoreCase("vivo")){
            goldLayout.setVisibility(View.GONE);
            goldImage.setVisibility(View.GONE);
        }


        ((ImageButton) findViewById(R.id.shezhi_id)).setOnClickListener(this);

        // The menu is attached to this activity and its items are built in initMenuItems before
        // the tab bar exists.
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        resideMenu.setBackground(R.drawable.vip_bg);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(resideMenuListener);
        resideMenu.setScaleValue(0.6f);
        initMenuItems();

        tabView = (CustomTabView) findViewById(R.id.custom_tab_container);
        CustomTabView.Tab tab1 = new CustomTabView.Tab()
                .setText(getResources().getString(R.string.tiquyin))
                .setNormalTextColor(getResources().getColor(R.color.main_item_title))
                .setSelectedTextColor(getResources().getColor(R.color.main_item_title))
                .setNormalIcon(R.drawable.ic_video_gray)
                .setSelectedIcon(R.drawable.ic_video);
        tabView.addTab(tab1);
        CustomTabView.Tab tab2 = new CustomTabView.Tab()
                .setText(getResources().getString(R.string.yinjianji))
                .setNormalTextColor(getResources().getColor(R.color.main_item_title))
                .setSelectedTextColor(getResources().getColor(R.color.main_item_title))
                .setNormalIcon(R.drawable.ic_music_gray)
                .setSelectedIcon(R.drawable.ic_music);
        tabView.addTab(tab2);
        tabView.setOnTabCheckListener(new CustomTabView.OnTabCheckListener() {

            @Override
            public void onTabChecked(View v, int position) {
                // Logged at error level.
                LogUtil.logError("onTabSelected", "position:" + position);
                // Position 2 opens a web page in BaseWebViewActivity with a title and a sign
                // extra, and currentTab stays as it was.
                if (position == 2) {
                    Intent intent = new Intent(MainActivity.this, BaseWebViewActivity.class);
                    intent.putExtra("webUrl",
                            "https://m.ringbox.cn/m/pop/YOUR_RINGBOX_CHANNEL_ID.html");
                    intent.putExtra("title", "手机铃声");
                    intent.putExtra("sign", 2);
                    startActivity(intent);
                } else {
                    // onTabSelected runs while currentTab still holds the previous tab; the field
                    // is updated only afterwards.
                    onTabSelected(position);
                    currentTab = position;
                }
            }
        });

        titleNav = (RelativeLayout)findViewById(R.id.titleNav);


    }

    /**
     * Builds every side-menu item and registers this activity as its listener. Which items are
     * added depends on isGooglePlay and on whether the default language is "zh"; only the "zh"
     * branch adds login, coin, help, VIP, support and the two logout entries.
     */
    private  void  initMenuItems(){

        resideMenu.clearIgnoredViewList();

        loginItem = new ResideMenuItem(this, R.drawable.ic_denglu,  "登录/注册");
        rewardItem = new ResideMenuItem(this, R.drawable.ic_jiangli,  "每日奖励");
        vipItem = new ResideMenuItem(this, R.drawable.ic_shezhi_zuanshi,  "VIP专享服务");
        feedbackItem = new ResideMenuItem(this, R.drawable.ic_shezhi_youjian,  getResources().getString(R.string.issues_suggestions));
        rateItem = new ResideMenuItem(this, R.drawable.ic_shezhi_pinglun,  getResources().getString(R.string.rate_us));
        supportItem = new ResideMenuItem(this, R.drawable.ic_kefu,  "联系客服");
        logoutItem = new ResideMenuItem(this, R.drawable.ic_zhuxiao,  "退出登录");
        coinItem = new ResideMenuItem(this, R.drawable.ic_jinbi,  "我的金币");
        privacyItem = new ResideMenuItem(this, R.drawable.ic_yinsi,  getResources().getString(R.string.privacy_policy));
        agreementItem = new ResideMenuItem(this, R.drawable.ic_xieyi,  getResources().getString(R.string.user_agreement));
        saveRouteItem = new ResideMenuItem(this, R.drawable.ic_folder,  getResources().getString(R.string.save_route));
        permissionItem = new ResideMenuItem(this, R.drawable.ic_xitong,  getResources().getString(R.string.system_permission));
        accountLogoutItem = new ResideMenuItem(this, R.drawable.icon_quit,  "注销账号");



        // Uses the same "shuominshu" flag as the header button, so the help entry also shows the
        // red icon until the manual has been read.
        int  shuominshu = (int)Preferences.getInstance().getValue("shuominshu",0);

        if (shuominshu == 0){
            helpItem = new ResideMenuItem(this, R.drawable.ic_tiyang_hong,  "使用帮助");
        }else{
            helpItem = new ResideMenuItem(this, R.drawable.ic_tiyang,  "使用帮助");
        }

        loginItem.setOnClickListener(this);
        rewardItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        supportItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        coinItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        saveRouteItem.setOnClickListener(this);
        permissionItem.setOnClickListener(this);
        accountLogoutItem.setOnClickListener(this);

        // With isGooglePlay set, the menu has only feedback and rating.
        if (MyApplication.isGooglePlay){
            resideMenu.addMenuItem(feedbackItem, 0);
            resideMenu.addMenuItem(rateItem, 0);
        }else{
            String lang = Locale.getDefault().getLanguage();
            if (!"zh".equals(lang)){
                resideMenu.addMenuItem(rateItem, 0);
                resideMenu.addMenuItem(agreementItem, 0);
                resideMenu.addMenuItem(privacyItem, 0);
                resideMenu.addMenuItem(saveRouteItem, 0);
                resideMenu.addMenuItem(permissionItem, 0);

            }else{
                //普通版  手机+辅助功能
                resideMenu.addMenuItem(loginItem, 0);

                if (!"xiaomi".equals("huawei") && !"xiaomi".equals("vivo"))
                    resideMenu.addMenuItem(coinItem, 0);

                resideMenu.addMenuItem(helpItem, 0);
                resideMenu.addMenuItem(vipItem, 0);
                resideMenu.addMenuItem(feedbackItem, 0);
                resideMenu.addMenuItem(rateItem, 0);
                resideMenu.addMenuItem(supportItem, 0);
                resideMenu.addMenuItem(agreementItem, 0);
                resideMenu.addMenuItem(privacyItem, 0);
                resideMenu.addMenuItem(saveRouteItem, 0);
                resideMenu.addMenuItem(permissionItem, 0);
                resideMenu.addMenuItem(accountLogoutItem, 0);
                resideMenu.addMenuItem(logoutItem, 0);
                // Both logout entries start hidden, and updateLoginInfo shows them for a logged-in
                // user.
                accountLogoutItem.setVisibility(View.GONE);
                logoutItem.setVisibility(View.GONE);
            }
        }

        resideMenu.setSwipeDirectionDisable(1);
    }

    /**
     * Request code 1 brings the answer to onRequestPermissionsResult; with the permission already
     * granted, the content is set up at once.
     */
    private  void checkPermissionAndInit()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else
        {
            setupContent();
        }
    }

    /**
     * Runs on the main thread for any String posted to the default EventBus. The string is used as
     * the login platform code, and the banner is updated for the new VIP state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String data){

        updateLoginInfo(data);

        updateBannerVisibility();

    }


    /**
     * Shows a fixed-width (260 dp) dialog that cannot be cancelled, with the remaining count for
     * the given type. Its buttons close it, open SubscribeActivity under code 5, or open the shop.
     */
    public void showVipNotice(String type){

        final AlertDialog dialog;
        View vipLayout;
        ImageView icClose;
        TextView watchVedio;
        TextView buyVip;
        TextView tVCount;

        vipLayout = LayoutInflater.from(this).inflate(R.layout.vipnotice,null);
        icClose = (ImageView) vipLayout.findViewById(R.id.iv_close);
        watchVedio = (TextView) vipLayout.findViewById(R.id.tv_watchvedio);
        buyVip = (TextView) vipLayout.findViewById(R.id.tv_bugvip);
        tVCount = (TextView) vipLayout.findViewById(R.id.tv_count);

        dialog = new AlertDialog.Builder(this,R.style.actionDialog).create();
        dialog.setCancelable(false);
        // The window's size and content are set after show(), since the AlertDialog installs its
        // default content when first shown.
        dialog.show();

        if (type.equals("video")){

            tVCount.setText(getString(R.string.count).concat(videoFreeCount+"次") + "\n" +"200金币可兑换一次提取功能" +"\n" + "购买VIP后，可不限次数使用");

        }else if (type.equals("audio")){

            tVCount.setText(getString(R.string.count).concat(audioFreeCount+"次")+ "\n" +"200金币可兑换一次转码功能" +"\n" + "购买VIP后，可不限次数使用");

        }

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, SubscribeActivity.class);
                startActivityForResult(intent, 5);
            }
        });

        watchVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatService.onEvent(MainActivity.this, "main_watchvedio_button", "主界面-观看视频+1");
                dialog.dismiss();

                Intent intent = new Intent(MainActivity.this, ShopActivity.class);
                startActivity(intent);

            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = SizeUtils.dp2px(260f);
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(vipLayout);
    }

    /**
     * Offers a multi-choice list of ringtone kinds with the first preselected. On confirm it sets
     * the file as the chosen default, asking for write-settings permission first on API 23 and
     * later when it is not yet granted.
     */
    public void showRingtoneChooser(final String title, final String path, final Activity activity)
    {
        new MaterialDialog.Builder(activity)
                .title(title)
                .items(R.array.ringtones)
                .itemsCallbackMultiChoice(new Integer[]{0}, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Each checked index overwrites ringType, so the last checked one wins;
                        // checking indexes 0 and 2 sets TYPE_ALARM. With nothing checked, ringType
                        // keeps its previous value.
                        for (int i = 0; i < which.length; i++) {
                            Log.d("TAG", "text: " + text[i] + " which: " + which[i]);
                            switch (which[i]) {
                                case 0:
                                    ringType = RingtoneManager.TYPE_RINGTONE;
                                    break;
                                case 1:
                                    ringType = RingtoneManager.TYPE_NOTIFICATION;
                                    break;
                                case 2:
                                    ringType = RingtoneManager.TYPE_ALARM;
                                    break;
                            }
                        }

                        if (Build.VERSION.SDK_INT >= 23) {
                            if (Settings.System.canWrite(activity)) {
                                Ring.setAsDefaultRingtone(activity,ringType, path, title);

                            }else{
                                // Saves the title and path so onActivityResult can finish the job
                                // under request code 1 once permission is granted.
                                ringTitle = title;
                                ringPath = path;

                                requestWriteSettings();
                            }
                        }else{
                            Ring.setAsDefaultRingtone(activity,ringType, path, title);
                        }
                        return true;
                    }
                })
                .positiveText(R.string.menu_setting_title)
                .negativeText(R.string.cancel).show();
    }

    /**
     * Finds the banner container on first use and hides it for VIP users; the visible state for
     * other users is set in onResume and updateBannerVisibility.
     */
    @Override
    public ViewGroup getBannerViewContainer() {
        if (bannerContainer == null)
            bannerContainer = (LinearLayout) findViewById(R.id.banner_view_container);

        if (ViewUtils.isVip(this))
            bannerContainer.setVisibility(View.GONE);
        return bannerContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the side menu, which forwards it to the activity, so swipes can open
        // the menu from anywhere on the screen.
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Returns the month as 1 to 12, because Calendar.MONTH counts from 0; onResume compares it to
     * the stored month to reset the free counts.
     */
    public int currentMonth() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        return month;
    }

    /**
     * Shown once after the first conversion by a non-VIP user. Buying opens SubscribeActivity with
     * "zdbuy" set, under request code 5.
     */
    public void showOncePriceDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.once_price, null);

        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setContentView(view);

        View btBuy = view.findViewById(R.id.dialog_once_price_iv_buy);
        View ivcancel = view.findViewById(R.id.dialog_once_price_iv_cancel);

        btBuy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, SubscribeActivity.class);
                intent.putExtra("zdbuy",true);
                startActivityForResult(intent, 5);

            }
        });

        ivcancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes login results to the login SDKs first, then handles this screen's own request codes:
     * 1 write settings, 2 video picker, 3 song picker, 4 crop, 5 subscribe. Any exception thrown
     * while handling them is caught and ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        //QQ授权
        if (requestCode == 11101 || requestCode == 10102) {
            IUiListener loginListener = OtherLoginManager.getInstance().getQqLoginListener();
            if(loginListener!=null){
                // Only these two request codes go to the Tencent SDK's onActivityResultData, and
                // only when a login listener exists.
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }

        }
        // The SSO handler gets every result, whatever the request code, whenever one exists.
        SsoHandler ssoHandler = OtherLoginManager.getInstance().getSsoHandler();
        if(ssoHandler!=null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        try
        {
            // Code 1 is only the write-settings screen here; the storage permission answer, also
            // code 1, goes to onRequestPermissionsResult instead.
            if (requestCode == 1 && Settings.System.canWrite(this))
            {
                Ring.setAsDefaultRingtone(this, ringType, ringPath, ringTitle);
                Log.i("LOGTAG", "onActivityResult write settings granted");
            }

            switch (requestCode)
            {
                case 2:
                    if (resultCode == RESULT_OK)
                    {
                        Music video = data.getParcelableExtra("MUSIC_ITEM_KEY");
                        if (video == null)
                        {
                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-视频添加成功-获取地址失败");
                            return;
                        }
                        listDirty = true;
                        // Builds the Video record from the picker's Music item. The record is
                        // saved only after the FFmpeg probe succeeds, so videos without readable
                        // audio never enter the list.
                        final Video v = new Video((int) video.getId(), null, video.getFileName(), video.getAlbum(), video.getTitle(), "video/*", video.getArtist(), video.getModifiedTime(), video.getDuration());
                        FFmpegHelper.getInstance(ffmpeg).extractAudio(v.getPath(), new FFmpegHelper.ExtractorAudioHandler()
                        {
                            @Override
                            public void onProgress(String message)
                            {

                            }

                            @Override
                            public void onSuccess(String message, String suffix)
                            {
                                // The probe's second success value is stored as the video's
                                // suffix, which later serves as the extension for extraction.
                                v.setSuffix(suffix);
                                v.save();
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (videoResourceCount == 0){

                                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-没有音频资源第一次添加视频成功");
                                        }
                                        ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-视频添加成功");
                                        if (videoFragment != null){
                                            videoFragment.addItem(v);
                                            videoFragment.refreshList();
                                        }
                                    }
                                });
                                LogUtil.logDebug("suffix", "获取了后缀名称为" + message +  " data: " + suffix);
                            }

                            @Override
                            public void onFailure(String message, String errorMsg)
                            {
                                // An empty error message is replaced by the "cannot retrieve audio
                                // info" string before the toast.
                                if (TextUtils.isEmpty(errorMsg))
                                {
                                    errorMsg = getResources().getString(R.string.cannot_retrieve_audio_info);
                                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-视频添加失败-无法提取该视频文件中的音频信息");
                                }
                                Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug("suffix", " 获取后缀名称失败" + message);
                            }
                        });

                    }
                    break;
                case 3:
                    if (resultCode == RESULT_OK)
                    {
                        Music music = data.getParcelableExtra("MUSIC_ITEM_KEY");
                        if (music == null)
                        {
                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-音频添加失败-获取地址失败");
                            return;
                        }
                        listDirty = true;
                        // Picked songs need no probe, so the Audio record is saved at once and
                        // added to the audio fragment.
                        final Audio a = new Audio((int) music.getId(), null, music.getFileName(), music.getAlbum(), music.getTitle(), "audio/*", music.getArtist(), music.getModifiedTime(), music.getDuration());
                        a.save();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (audioResourceCount == 0){
                                    ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-没有音频资源第一次添加音频成功");
                                }
                                ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-音频添加成功");
                                Log.d("MainActivity", "run: 音频提取-音频界面-从剪辑界面跳转至音频界面");
                                audioFragment.addItem(a);
                                audioFragment.refreshList();
                            }
                        });

                        listDirty = true;

                    }
                    break;
                case 4:
                    if (resultCode == RESULT_OK)
                    {
                        // The crop screen returns its Music item under "CLIP_AUDIO_PATH"; a
                        // missing extra ends the handling after an analytics event.
                        final Music clipedAudio = data.getParcelableExtra("CLIP_AUDIO_PATH");
                        if (clipedAudio == null)
                        {
                            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-音频剪辑失败-获取地址失败");
                            return;
                        }
                        listDirty = true;
                        final Audio a = new Audio((int) clipedAudio.getId(), null, clipedAudio.getFileName(), clipedAudio.getAlbum(), clipedAudio.getTitle(), "audio/*", clipedAudio.getArtist(), clipedAudio.getModifiedTime(), clipedAudio.getDuration());
                        a.save();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-音频界面-音频剪辑成功");
                                Log.d("MainActivity", "run: 音频提取-音频界面-从剪辑界面跳转至音频界面");
                                audioFragment.addItem(a);
                                audioFragment.refreshList();
                            }
                        });
                    }
                    break;

                case 5:

                    // A successful subscribe hides the banner straight away, without waiting for
                    // the next VIP check.
                    if (resultCode == RESULT_OK && bannerContainer != null) {
                        bannerContainer.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handled in two stages. The if-chain matches the side-menu items and the manual button by
     * reference, then the switch matches header views by id; the switch runs for every view,
     * including the menu items.
     */
    @Override
    public void onClick(View v)
    {
        if(v == vipItem){
            resideMenu.closeMenu();
            openSubscribe();

        }
        else if (v == feedbackItem){
            resideMenu.closeMenu();
            startActivity(new Intent(MainActivity.this, FeedbackInputActivity.class));

        }else if (v == rateItem){
            resideMenu.closeMenu();
            AppRater.INSTANCE.showRateDialog(MainActivity.this);

        }else if (v == supportItem){

            resideMenu.closeMenu();
            startActivity(new Intent(MainActivity.this, WelcomeActivity.class));

        }else if(v == coinItem){

            Intent intent = new Intent(MainActivity.this, ShopActivity.class);
            startActivity(intent);

        }else if (v == helpItem || v == manualButton){
            //使用帮助
            ZhugeSDK.getInstance().track(MainActivity.this,"音频提取-主界面-说明书按钮");
            InstructionManualDialog dialog = new InstructionManualDialog(MainActivity.this);

            dialog.setListener(new InstructionManualDialog.permissionOpenSetLister() {
                @Override
                public void onResult(int data) {

                    MainActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            manualButton.setImageResource(R.drawable.ic_tiyang);

                            ZhugeSDK.getInstance().track(MainActivity.this,"音频剪辑-说明书界面-看完说明书");

                            Preferences.getInstance().putValue("shuominshu", 1);

                        }
                    });

                }
            });

            dialog.show();

        }else if(v == loginItem) {

            if(ViewUtils.isLogin()){
                ToastUtils.showShort("您已登录！");
            } else {
                OtherLoginManager.getInstance().showLoginDialog(this);
            }

        } else if (v == logoutItem) {
            // Logging out resets the login title and hides both logout entries without calling
            // updateLoginInfo.
            if(ViewUtils.isLogin()){
                ViewUtils.logout();
                loginItem.setTitle(getResources().getString(R.string.login_info));
                logoutItem.setVisibility(View.GONE);
                accountLogoutItem.setVisibility(View.GONE);
                ToastUtils.showShort("您已退出登录！");
            }
            else{
                ToastUtils.showShort("您还未登录！");
            }
        } else if(v == agreementItem) {
            // Picks the agreement page by comparing the localized protocol string with the Chinese
            // title, so the Chinese page opens only under that locale.
            String protocolUrl;
            String title = getString(R.string.protocol);
            if (title.equals("用户协议")) {
                protocolUrl = "https://www.appmaker.example/protocol/audioextractor/protocol_cn.html";
            } else {
                protocolUrl = "https://www.appmaker.example/protocol/audioextractor/protocol_en.html";
            }

            PrivacyPolicyWebActivity.start(this, protocolUrl);

        }else if (v == privacyItem) {

            String policyUrl;
            String title = getString(R.string.prolicy);
            if (title.equals("隐私政策")) {
                policyUrl = "https://www.appmaker.example/moreapps/privacy_policy/audioextractor/policy_cn.html";
            } else {
                policyUrl = "https://www.appmaker.example/moreapps/privacy_policy/audioextractor/policy_en.html";
            }

            PrivacyPolicyWebActivity.start(MainActivity.this, policyUrl);

        } else if (v == permissionItem) {

            PermissionUtil.openAppSettings(this);

        } else if (v == saveRouteItem) {
            // Shows the audio directory with the primary-storage prefix replaced by a readable
            // label.
            showSavePath(AndroidQUitls.getAudioDirectory().replace("/storage/emulated/0","手机存储"));


        }else if (v == accountLogoutItem) {
            startActivity(new Intent(MainActivity.this, LogoutActivity.class));
        }

        switch (v.getId())
        {
            case R.id.rate_button:

                AppRater.INSTANCE.showRateDialog(MainActivity.this);
                break;
            case R.id.shezhi_id:
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                } else {
                    resideMenu.openMenu(0);
                }
                break;
            // Unless isGooglePlay is set or the user is VIP, the first launch shows the VIP dialog
            // once. After that, a tab with a free count of 0 shows a toast and still opens the
            // picker, so the count is only enforced when a format is chosen.
            case R.id.add_id:
                if (MyApplication.isGooglePlay){
                    startSelectActivity();
                }else{
                    if (ViewUtils.isVip(this)){
                        startSelectActivity();
                    }else{
                        if (firstLaunch && vipNoticeAllowed){
                            showVipDialog(true);
                        }else{
                            if (currentTab == CustomTabView.MODE_FIRST && videoFreeCount == 0){
                                Toast.makeText(this,"本月免费音频提取次数已用完",Toast.LENGTH_LONG).show();
                                startSelectActivity();
                            }else if (currentTab == CustomTabView.MODE_SECOND && audioFreeCount == 0){
                                Toast.makeText(this,"本月免费音频转码次数已用完",Toast.LENGTH_LONG).show();
                                startSelectActivity();
                            }else{

                                startSelectActivity();
                            }

                        }
                    }
                }


                break;

            case R.id.goldRelat:

                Intent intent = new Intent(MainActivity.this, ShopActivity.class);
                startActivity(intent);

                break;



            default:
                break;
        }
    }


    /**
     * Order matters: FFmpeg is loaded, then the title bar and views (tabView, resideMenu) are
     * built, and only then are the fragments created through the permission check.
     */
    @SuppressLint ( "NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered here and unregistered in onDestroy, so the String event handler only fires
        // while the activity exists.
        EventBus.getDefault().register(this);

        //会员状态检查
        ViewUtils.checkVipState(this);

        ZhugeSDK.getInstance().track(this, "音频提取-主界面-onCreate");

        setupFfmpeg();
        setupTitleBar();
        initViews();
        checkPermissionAndInit();

        Log.d("MainActivity", "onCreate: ");

        loadBannerAd();
        // Sends an analytics event when both static resource counters are zero.
        if (audioResourceCount+videoResourceCount==0){

            ZhugeSDK.getInstance().track(this,"音频提取-主界面-进入时既没有音频也没有视频");
        }

        // Sets the version and policy addresses on PolicyUtil's builder before check() runs.
        PolicyUtil.Builder builder = new PolicyUtil.Builder(this);
        builder.setVersionUrl("http://announcement.appmaker.example/audioextractor_version.json");
        builder.setPolicyCnUrl("https://www.appmaker.example/moreapps/privacy_policy/audioextractor/policy_cn.html");
        builder.setPolicyEnUrl("https://www.appmaker.example/moreapps/privacy_policy/audioextractor/policy_en.html");
        builder.setProtocolCnUrl("https://www.appmaker.example/protocol/audioextractor/protocol_cn.html");
        builder.setProtocolEnUrl("https://www.appmaker.example/protocol/audioextractor/protocol_en.html");
        PolicyUtil policyUtil = new PolicyUtil(builder);
        policyUtil.check();
    }

    /**
     * Releases the player and timer before unregistering from EventBus, so no playback or event
     * callbacks reach the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        stopPlayer();
        ZhugeSDK.getInstance().flush(getApplicationContext());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Only request code 1, the storage permission, is handled. A grant builds the fragments; a
     * denial shows a toast and leaves the screen without lists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setupContent();

                } else
                {
                    Toast.makeText(MainActivity.this, R.string.deny_to_write_information, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs on every return to the screen. It refreshes the login entry and banner, reloads the
     * free counts with the monthly reset, updates the gold count, and selects the last shown tab
     * again.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        listDirty = true;
        final SPUtils spUtils = SPUtils.getInstance("user_info");
        String loginPlatform = spUtils.getString("loginPlatform", "");
        updateLoginInfo(loginPlatform);

        if (bannerContainer != null) {
            if (ViewUtils.isVip(this))
                bannerContainer.setVisibility(View.GONE);
            else
                bannerContainer.setVisibility(View.VISIBLE);
        }

        // The editor is reopened here, so showVipDialog and the reset below write to the current
        // "count" preferences.
        countPrefs  = getSharedPreferences("count", MODE_PRIVATE);
        countEditor = countPrefs.edit();

        videoFreeCount = countPrefs.getInt("videoToAudioCurrentCount",10);
        audioFreeCount = countPrefs.getInt("audioToAudioCurrentCount",10);

        // On a first launch only the current month is stored; the counts keep their stored values
        // or default to 10.
        firstLaunch = countPrefs.getBoolean("isFirstLungch",true);
        int currentMonth  = currentMonth();
        if(firstLaunch){
            countEditor.putInt("FirstLungchMoth",currentMonth);
            countEditor.apply();
        }else{
            int  FirstLungchMoth = countPrefs.getInt("FirstLungchMoth",currentMonth);
            // A month that differs from the stored one resets both counts to 10 and stores the new
            // month. For example, a stored month of 3 and a current month of 4 restores 10
            // extractions and 10 transcodes.
            if(currentMonth != FirstLungchMoth){
                videoFreeCount = 10;
                audioFreeCount = 10;
                countEditor.putInt("videoToAudioCurrentCount",10);
                countEditor.putInt("audioToAudioCurrentCount",10);
                countEditor.putInt("FirstLungchMoth",currentMonth);
                countEditor.apply();
            }

        }
        goldText.setText(String.valueOf(GlodUtil.getUserGlodNumber(this)));

        // Sets the tab again because onResume may follow a recreation or a return from another
        // screen, and the tab bar must match showingVideoTab.
        if (showingVideoTab){
            tabView.setCurrentItem(CustomTabView.MODE_FIRST);
        }else{
            tabView.setCurrentItem(CustomTabView.MODE_SECOND);
        }

    }

}
