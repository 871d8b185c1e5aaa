/*
 * Lets the user choose a time range of an audio file, preview it by tapping, and cut that range
 * with FFmpeg, returning the new file's path to the caller. Two sliders and a clip block share one
 * FrameLayout, and pixel positions are turned into milliseconds as a fraction of the frame width
 * times the audio duration. Slider listeners write clipWidth, leftPosition and rightPosition, and
 * refreshSliderLayout applies them to the views and time labels. Playback builds a fresh
 * MediaPlayer per tap, and playState plus a 50 ms timer drive a moving indicator. The done menu
 * item stops playback and runs an FFmpeg command behind a progress dialog.
 */
package com.mellario.audioextrator.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.BaseActivity;
import com.mellario.audioextrator.MyApplication;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.util.FFmpegHelper;
import com.mellario.audioextrator.util.FileUtil;
import com.mellario.audioextrator.util.LogUtil;
import com.mellario.audioextrator.util.ViewSizeUtil;
import com.mellario.audioextrator.view.ClipView;
import com.mellario.audioextrator.view.FakeWaveformView;
import com.mellario.audioextrator.view.SliderView;
import com.mellario.audioextrator.view.TranslationView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ClipActivity extends BaseActivity {

    /**
     * Parent of the clip block, sliders and indicator; its width is the pixel span that stands for
     * the whole audio duration.
     */
    private FrameLayout frameLayout;
    /**
     * Highlighted block between the sliders; its x and width give the clip start and length used
     * when cutting.
     */
    private ClipView clipView;
    private SliderView leftSlider;
    private SliderView rightSlider;
    /**
     * True between a right slider's start and end events, so refreshSliderLayout moves only the
     * right side.
     */
    private boolean isRightSliding;
    /**
     * Target x of the right slider, written by its move handler and clamped in
     * refreshSliderLayout; stays 0 until the right slider first moves.
     */
    private float rightPosition;
    /**
     * Same layout params object the clip view holds; refreshSliderLayout mutates its width and
     * sets it back.
     */
    private FrameLayout.LayoutParams clipLayoutParams;
    /**
     * Clip block width in pixels, seeded from the layout and recomputed by both slider handlers.
     */
    private int clipWidth;
    /**
     * True while the left slider is dragged; tells refreshSliderLayout to move the clip block and
     * left slider together.
     */
    private boolean isLeftSliding;
    /**
     * Target x of the left slider and clip block, seeded from the slider's left margin.
     */
    private float leftPosition;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Audio passed in by the launching intent; its path, title and duration are read without null
     * checks in several methods.
     */
    private Audio audio;
    /**
     * Thin bar showing the playback position, added in showIndicator and moved by the progress
     * timer.
     */
    private View indicatorView;
    private MediaPlayer mediaPlayer;
    /**
     * Single repeating task that moves the indicator; recreated on every start because
     * stopProgressTimer drops it.
     */
    private TimerTask playTask;
    private Timer timer;
    private LinearLayout bannerContainer;
    /**
     * 记录音乐的播放状态
     * 0:空闲 1:已复位 2:已设置数据源 3:已准备 4:准备中
     * 5:播放中 7:已停止 8:播放完成 9:已释放
     */
    private int playState = 0;
    //进度等待框
    private MaterialDialog progressDialog;

    /**
     * Reads the audio to clip before initViews, because initViews reads the title and duration of
     * audio; the launching intent must carry the AUDIO_FILE_TO_CLIP extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        initToolbar();
        //自定义事件统计音频剪切界面
        ZhugeSDK.getInstance().track(this, "音频提取-音频剪切界面-onCreate");

        if (getIntent() != null) {
            //获取需要剪切的音频
            audio = getIntent().getParcelableExtra("AUDIO_FILE_TO_CLIP");
        }
        initViews();
        loadBannerAd();
    }

    private void initViews() {
        FakeWaveformView waveFormView = (FakeWaveformView) findViewById(R.id.wave_form);
        //点击波形图播发音乐
        waveFormView.setWaveformListener(new FakeWaveformView.WaveformListener() {
            @Override
            public void onWaveformTap(float tapAt) {
                ClipActivity.this.onWaveformTap(tapAt);
            }
        });
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);

        clipView = (ClipView) findViewById(R.id.clip_view);
        // Taps on the clip block arrive in the block's own coordinates; adding the block's x turns
        // them into frame coordinates, so a tap at 50 px inside a block at x 200 plays from 250
        // px.
        clipView.setLongPressListener(new TranslationView.LongPressListener() {
            @Override
            public void onLongPress(View view) {

            }

            @Override
            public void onLongPressEnd(View view) {

            }

            @Override
            public void onTapAt(View view, float tapAt) {
                onWaveformTap(view.getX() + tapAt);
            }
        });
        ((TextView) findViewById(R.id.edit_item_artist_tv)).setText(audio.getTitle());
        ((TextView) findViewById(R.id.edit_item_duration_tv)).setText(formatTime(audio.getDuration()));

        leftSlider = (SliderView) findViewById(R.id.left_slide_view);
        leftSlider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onSliderStart(SliderView view, float distanceX) {
                isLeftSliding = true;

                //自定义事件统计左边滑块(剪切开始时间)
                ZhugeSDK.getInstance().track(ClipActivity.this, "音频提取-音频剪切界面-左边滑块");
            }

            @Override
            public void onSliderMove(SliderView view, float distanceX) {
                // Ignores the move while the slider sits left of 0, or sits at 0 and is pulled
                // further left.
                if (leftSlider.getX() < 0 || (leftSlider.getX() == 0 && distanceX < 0)) {
                    return;
                }

                //滑动的位置等于原来的位置加上滑动的距离
                leftPosition = leftSlider.getX() + distanceX;

                //滑动到了右边，就不能再滑了
                if (leftPosition >= rightSlider.getX() + rightSlider.getWidth()) {
                    // Clamps the left edge to the right slider's right edge. Example: right slider
                    // x 800 and width 40, leftPosition 200, so clipWidth becomes 800 - 200 + 40 =
                    // 640.
                    leftPosition = rightSlider.getX() + rightSlider.getWidth();

                } else if (leftPosition <= 0) { // 滑动到了左边，就不能再滑了

                    // Clamping to 0 keeps the block from starting before the audio.
                    leftPosition = 0;
                }
                /**
                 * 剪切的宽度 = 剪切位置距离右边框的长度 + 右滑块的宽度
                 */
                clipWidth = (int) (rightSlider.getX() - leftPosition + rightSlider.getWidth());
                //根据现在值，更新滑块和剪切块
                refreshSliderLayout();
            }


            @Override
            public void onSliderEnd(SliderView view, float distanceX) {

                // Clearing the flag stops refreshSliderLayout from repositioning the left side on
                // later calls.
                isLeftSliding = false;
            }
        });

        rightSlider = (SliderView) findViewById(R.id.right_slide_view);

        rightSlider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onSliderStart(SliderView view, float distanceX) {
                isRightSliding = true;
            }

            @Override
            public void onSliderMove(SliderView view, float distanceX) {

                // Ignores the move once the right slider is past the frame's right limit, or is
                // exactly at it and pulled further right.
                if (rightPosition > frameLayout.getWidth() - rightSlider.getWidth() || (rightPosition == frameLayout.getWidth() - rightSlider.getWidth() && distanceX > 0)) {
                    return;
                }

                //剪切的宽度是原来的宽度加上滑动的距离
                clipWidth = (int) (clipView.getWidth() + distanceX);

                // A negative drag larger than the current width would give a negative width, so
                // the width is floored at 0.
                if (clipWidth <= 0) {
                    clipWidth = 0;
                }


                // The right slider's x follows from the clip's right edge minus the slider width.
                // Example: block at x 200, width 600, drag +20, slider width 40 gives width 620
                // and rightPosition 780.
                rightPosition = clipView.getX() + clipWidth - rightSlider.getWidth();


                // The lowest allowed position puts the slider's right edge on the clip's left
                // edge, which matches a zero-width clip.
                if (rightPosition <= (clipView.getX() - rightSlider.getWidth())) {
                    //小于0，就不会动了
                    rightPosition = (clipView.getX() - rightSlider.getWidth());

                    //自定义事件统计右边滑块(剪切结束时间)
                    ZhugeSDK.getInstance().track(ClipActivity.this, "音频提取-音频剪切界面-右边滑块");
                }

                refreshSliderLayout();
            }

            @Override
            public void onSliderEnd(SliderView view, float distanceX) {
                isRightSliding = false;


            }
        });
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        // Keeps the clip view's own layout params so later width changes are made on that object
        // and pushed back with setLayoutParams.
        clipLayoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();

        // Seeding these from the layout lets the first drag start from the initial clip size and
        // left edge instead of 0.
        clipWidth = clipLayoutParams.width;

        FrameLayout.LayoutParams leftSliderParams = (FrameLayout.LayoutParams) leftSlider.getLayoutParams();
        leftPosition = leftSliderParams.leftMargin;

        // Places the start and end labels for the initial clip before any slider moves.
        updateTimeLabels();
    }

    /**
     * 点击波形图播放音乐
     *
     * @param tapAt 点击时的坐标位置
     */
    private void onWaveformTap(float tapAt) {
        // percent maps the tap to a fraction of the frame; tapping 540 px of a 1080 px frame on
        // 200,000 ms of audio starts at 100,000 ms. A tap while playing (state 5) only stops.
        LogUtil.logDebug("ClipActivity", "tapToPlayMusic: " + tapAt);

        // 得到点击时波形图在音乐中的位置
        float percent = tapAt / frameLayout.getWidth();
        if (playState == 5) { //音乐正在播放
            //停止播放
            stopPlayer();
        } else { //音乐没有播放
            //开始播放
            playMusicFrom(percent * audio.getDuration(), tapAt);
        }
    }

    /**
     * 开始播放音乐
     *
     * @param start 开始播放时的毫秒数
     */
    private void playMusicFrom(final float start, final float indicatorPosition) {
        // Nothing is played when there is no audio or its path is empty.
        if (audio == null || TextUtils.isEmpty(audio.getPath())) {
            return;
        }
        // A new player is created on every tap, once the previous one is released. It is reset,
        // given its source and prepared asynchronously, and playState follows each step.
        stopPlayer();
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // On completion the timer and player are torn down first, then the indicator is
                // removed on the UI thread.
                playState = 8;
                stopProgressTimer();
                stopPlayer();

                //刷新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeIndicator();
                    }
                });
            }
        });

        try {
            Uri audioFile = Uri.parse(audio.getPath());
            // Each playState assignment marks the step that just succeeded, so an IOException
            // leaves the state at the last step reached before it is reset to 0.
            mediaPlayer.reset();
            playState = 1;
            mediaPlayer.setDataSource(getApplicationContext(), audioFile);
            playState = 2;
            mediaPlayer.prepareAsync();
            playState = 4;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.cannot_play_music), Toast.LENGTH_SHORT).show();
            playState = 0;
        }

        // Once prepared, the player seeks to the tapped time before starting, and the indicator is
        // placed at the tapped pixel so it matches the start point.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                //音乐在prepared的时候可以播放
                playState = 3;
                //播放时将音乐定位到指定位置，然后再播放

                player.seekTo((int) start);
                player.start();
                playState = 5;
                showIndicator(frameLayout, indicatorPosition);
                startProgressTimer();
            }
        });

        // Returning false lets MediaPlayer report the error through its default handling, which
        // calls the completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playState = 0;
                Log.d("ClipActivity", "onError: ");
                return false;
            }
        });
    }

    /**
     * This stops the player if it is playing, releases it in any state and drops the reference,
     * so the next tap creates a new one.
     */
    private void stopPlayer() {
        // The timer is stopped before releasing so its task no longer reads a released player.
        stopProgressTimer();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playState = 7;
            }
            mediaPlayer.release();
            playState = 9;
            mediaPlayer = null;

        }
    }

    /**
     * Any earlier indicator is removed first so only one bar exists. The new bar is 5 px wide,
     * spans the frame's height, and starts at the given x through its left margin.
     */
    private void showIndicator(ViewGroup viewGroup, float position) {
        if (viewGroup == null) {
            return;
        }

        if (indicatorView != null) {
            removeIndicator();
        }
        indicatorView = new View(this);
        indicatorView.setBackgroundColor(getResources().getColor(R.color.indicator_color));
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(5, frameLayout.getHeight());
        indicatorParams.leftMargin = (int) position;
        viewGroup.addView(indicatorView, indicatorParams);
    }

    private void removeIndicator() {
        // The parent is cast to FrameLayout, which holds as long as the indicator was added to
        // frameLayout by showIndicator.
        if (indicatorView != null) {
            ((FrameLayout) indicatorView.getParent()).removeView(indicatorView);
            indicatorView = null;
        }
    }

    //进度的定时任务
    private void startProgressTimer() {
        // Creates the timer and task only when absent; stopProgressTimer nulls both, so each start
        // after a stop gets new ones.
        if (timer == null) {
            timer = new Timer();
        }
        if (playTask == null) {
            playTask = new TimerTask() {
                @Override
                public void run() {
                    if (playState == 5) {
                        // The timer thread only posts the update: the player is read, like it is
                        // released, on the UI thread. For example, 30,000 of 120,000 ms on a
                        // 1080 px frame puts the indicator at 270 px.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    Log.d("ClipActivity", "run: 正在调用");
                                    final float progress = (float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration() * (float) frameLayout.getWidth();
                                    if (indicatorView != null) {
                                        indicatorView.setX(progress);
                                    }
                                }
                            }
                        });
                        while (playState == 7) {

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            };
        }
        if (timer != null) {
            // Runs immediately and then every 50 ms on the timer's own thread.
            timer.schedule(playTask, 0, 50);
        }
    }

    /**
     * Cancels both the task and the timer and nulls them, so a later startProgressTimer builds
     * fresh ones; calling it when nothing runs does nothing beyond logging.
     */
    private void stopProgressTimer() {

        Log.d("ClipActivity", "stopTimer: 计时器停止");
        if (playTask != null) {
            playTask.cancel();
            playTask = null;
        }

        if (timer != null) {

            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 更新界面中时间的显示
     */
    private void updateTimeLabels() {//填充时间标签
        // Computes the labels from the clip view's layout params and the display width. Example:
        // left margin 100, width 600, display 1080 px, duration 108,000 ms gives 00:10 and 01:10.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clipView.getLayoutParams();
        float startPos = params.leftMargin;
        float clipWidth = params.width;
        //显示时间为剪切块占整个音频的时间
        float start = startPos / dm.widthPixels;
        float end = (startPos + clipWidth) / dm.widthPixels;
        int startTimeMs = (int) (start * audio.getDuration());
        int endTimeMs = (int) (end * audio.getDuration());
        //更新时间显示
        startTimeView.setText(formatTime(startTimeMs));
        endTimeView.setText(formatTime(endTimeMs));

        int startTimeViewWidth = ViewSizeUtil.measureWidth(startTimeView);
        int endTimeViewWidth = ViewSizeUtil.measureWidth(endTimeView);
        //时间的显示应该正好在滑块的下方
        RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startTimeView.getLayoutParams();
        // Subtracting half the measured label width centers each label under its clip edge.
        startParams.leftMargin = (int) (startPos - startTimeViewWidth * 0.5);
        startTimeView.setLayoutParams(startParams);
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endTimeView.getLayoutParams();
        endParams.leftMargin = (int) (startPos + clipWidth - endTimeViewWidth * 0.5);
        endTimeView.setLayoutParams(endParams);
        Log.d("ClipActivity", "initView: 左边的间距为: " + params.leftMargin + " 控件的宽度为: " + params.width);
    }

    /**
     * Applies the values set by the slider handlers: clip width, then the moving side's position,
     * then that side's time label. Only the side whose sliding flag is set is updated.
     */
    private void refreshSliderLayout() {
        //剪切宽度变化
        if (clipWidth != clipLayoutParams.width) {

            // Repeats the zero floor so a negative width never reaches the layout params.
            if (clipWidth <= 0) {
                clipWidth = 0; //最小为0
            }

            clipLayoutParams.width = clipWidth;
            clipView.setLayoutParams(clipLayoutParams);
        }

        // The left edge is clamped so the clip block stays inside the frame; the block and the
        // left slider share the same x.
        if (isLeftSliding && leftPosition != leftSlider.getX()) {

            if (leftPosition > frameLayout.getWidth() - clipWidth) {
                //不能超过右边的边界

                leftPosition = frameLayout.getWidth() - clipWidth;
            }else if (leftPosition < 0) {
                //不能小于0

                leftPosition = 0;
            }
            //控制活动的控件的位置,包括剪切块和滑动块
            clipView.setX(leftPosition);
            leftSlider.setX(leftPosition);
        }

        if (isRightSliding) {

            // The right slider is kept between 0 and the frame width minus its own width.
            if (rightPosition > frameLayout.getWidth() - rightSlider.getWidth()) {
                //大于最大值，位置则为控件宽度,即保证其不能往右边移动
                rightPosition = frameLayout.getWidth() - rightSlider.getWidth();
            } else if (rightPosition < 0) {

                rightPosition = 0;
            }

            // setX is skipped when the position is unchanged.
            if (rightPosition != rightSlider.getX()) {
                rightSlider.setX(rightPosition);
            }
        }

        if (isLeftSliding) {

            float leftX = leftPosition;
            // Start time is the left edge's share of the frame width. Example: x 270 on a 1080 px
            // frame with 120,000 ms gives 30,000 ms, shown as 00:30.
            float curStartTime = (leftX / frameLayout.getWidth()) * audio.getDuration();
            startTimeView.setText(formatTime(curStartTime));

            // The label is centered on the edge but not allowed to go past the frame's left side.
            float startTimeViewX = leftX - (float) (startTimeView.getWidth() * 0.5);
            if (startTimeViewX <= 0) {
                startTimeViewX = 0;
            }
            startTimeView.setX(startTimeViewX);
        }

        if (isRightSliding) {
            // The end time is taken at the right slider's right edge, which is also the clip's
            // right edge.
            float rightX = rightPosition + rightSlider.getWidth();
            float curEndTime = (rightX / frameLayout.getWidth()) * audio.getDuration();

            endTimeView.setText(formatTime(curEndTime));

            //结束时间居中于右滑块的右边缘
            float endTimeViewX = rightX - (float) (endTimeView.getWidth() * 0.5);
            //结束时间的x值不能大于右边界的最大值
            if (endTimeViewX <= 0) {
                endTimeViewX = 0;
            } else if (endTimeViewX + endTimeView.getWidth() >= frameLayout.getWidth()) {
                endTimeViewX = frameLayout.getWidth() - endTimeView.getWidth();
            }

            endTimeView.setX(endTimeViewX);
        }

        // Redraws the frame after the child positions and sizes change.
        frameLayout.invalidate();
    }

    /**
     * Splits milliseconds into whole minutes and seconds, dropping fractions. Example: 75,500 ms
     * is 75.5 s, giving 1 minute and 15 seconds, "01:15".
     */
    private String formatTime(float timeMs) {
        float timeS = timeMs / 1000;
        int minute = ((int) timeS) / 60;
        if (minute > 60) {
            minute %= 60;
        }
        int second = ((int) timeS) % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * Adds the menu that holds the done item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clip, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Playback is stopped before clipping starts. Every item, handled or not, is reported as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.men_clip_done:
                LogUtil.logDebug("onOptionsItemSelected", "点击了完成按钮");
                //自定义事件统计完成按钮
                ZhugeSDK.getInstance().track(this, "音频提取-音频剪切界面-完成按钮");
                stopPlayer();
                clipMusic();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clip start and length come from the clip block's x and width as fractions of the frame.
     * Example: x 270, width 540, frame 1080 px, 120,000 ms gives a start of 30,000 ms and a length
     * of 60,000 ms.
     */
    private void clipMusic() {
        //得到的音频的开始裁剪的时间,单位为毫秒
        float startTimeMs = clipView.getX() / frameLayout.getWidth() * audio.getDuration();

        //得到的音频的长度为毫秒
        float clipSongTimeMs = clipView.getWidth() / ((float)frameLayout.getWidth()) * audio.getDuration();
        // The dialog's maximum is the clip length in whole seconds, the same unit
        // parseTimeToSeconds returns, so FFmpeg's time= value fills the bar. The dialog cannot be
        // dismissed by back or outside taps.
        progressDialog = new MaterialDialog.Builder(this)
                .backgroundColorRes(R.color.background_color)
                .titleColorRes(R.color.main_item_title)
                .contentColorRes(R.color.main_item_title)
                .content(R.string.please__wait)
                .progress(false, (int) (clipSongTimeMs / 1000))
                .negativeText(android.R.string.cancel)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        //得到秒数,并取一位小数
        float start = (float) (Math.round(startTimeMs / 1000 * 10) / 10.0);
        // start is the start in seconds rounded to one decimal, for example 30,000 ms becomes
        // 30.0; the length stays in milliseconds until clipAudio divides it.
        LogUtil.logDebug("ClipActivity", "clipMusic: start: " + start + " duration:" + clipSongTimeMs);
        clipAudio(audio, start, clipSongTimeMs);
    }

    /**
     * Builds an FFmpeg argument array for the file type and runs it; extendTime is in milliseconds
     * and is passed to -t in seconds.
     */
    private void clipAudio(Audio audio, float start, float extendTime) {
        if (audio == null || TextUtils.isEmpty(audio.getPath())) {
            return;
        }

        final String suffix = FileUtil.getDotExtension(audio.getPath());//原始文件的后缀
        LogUtil.logDebug("ClipActivity", "suffix: " + suffix);
        //输出文件
        final String outputPath = FileUtil.makeFinalFilePath(audio.getTitle(), buildTimestampName(), suffix);
        // The output keeps the source extension and gets a name built from the title and the
        // current time.
        String[] cmd;

        // When isUnsupportedSuffix returns true, the audio stream is copied without re-encoding
        // and video is dropped with -vn; -ss before -i seeks in the input.
        if (FFmpegHelper.isUnsupportedSuffix(suffix)) {
            //可以直接拷贝音频流
            cmd = new String[]{"-ss", "" + start, "-t", "" + extendTime / 1000, "-i", audio.getPath(), "-vn", "-acodec", "copy", "-write_xing", "0", outputPath};
            Log.d("ClipActivity", "clipMusic: 可以拷贝");
        } else {
            // Ogg files get the same input seek and duration but no codec option, so FFmpeg picks
            // the codec from the output extension.
            if (suffix.equals(".ogg")) {
                cmd = new String[]{"-ss", "" + start, "-t", "" + extendTime / 1000, "-i", audio.getPath(), "-write_xing", "0", outputPath};
            } else {
                // For other types, -t comes after -i, so it limits the output length.
                cmd = new String[]{"-ss", "" + start, "-i", audio.getPath(), "-t", "" + extendTime / 1000, outputPath};
            }
            Log.d("ClipActivity", "clipMusic: 不能拷贝");
        }
        // Starts the command first, then attaches the cancel action to the dialog's builder.
        runFFmpeg(cmd, outputPath);
        // The cancel action kills any running FFmpeg command, then deletes the partial output file
        // if it exists.
        progressDialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (FFmpeg.getInstance(MyApplication.getAppContext()).isFFmpegCommandRunning()) {
                    FFmpeg.getInstance(MyApplication.getAppContext()).killRunningProcesses();
                }
                //如果文件不为空,而且文件存在
                if (!TextUtils.isEmpty(outputPath)) {
                    File file = new File(outputPath);
                    if (file.isFile() && file.exists()) {
                        if (file.delete()) {
                            LogUtil.logDebug("setOnCancelListener", "取消操作时,删除临时文件成功");
                        } else {
                            LogUtil.logDebug("setOnCancelListener", "取消操作时,删除临时文件失败");
                        }
                    }

                }
                LogUtil.logDebug("ClipActivity", "onCancel: 点击了取消按钮");
            }
        });
    }

    /**
     * Reads an hh:mm:ss.xx string as whole seconds. The compound += on an int truncates the
     * fractional seconds, so "00:01:23.45" gives 0 + 60 + 23 = 83. A NumberFormatException leaves
     * the sum built up to that point.
     */
    private int parseTimeToSeconds(String timeStr) {
        String params[] = timeStr.split(":");

        int rtn = 0;
        try {
            if (timeStr.length() > 0) {
                int index = 0;
                index++;
                rtn = Integer.parseInt(params[index - 1]) * 60 * 60;// hour
                if (timeStr.length() > 1) {
                    index++;
                    rtn += (Integer.parseInt(params[index - 1]) * 60);// minute
                    if (timeStr.length() > 2) {
                        index++;
                        rtn += Float.parseFloat(params[index - 1]);// second
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * Output and exit results come back through the handler. When another command is already
     * running, the exception is only printed.
     */
    private void runFFmpeg(String[] cmd, final String outputPath) {
        final FFmpeg ffmpeg = FFmpeg.getInstance(MyApplication.getAppContext());
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.d("ClipActivity", "onStart: ");
                }


                // Progress lines that contain time= carry the encoded position; other lines are
                // skipped.
                @Override
                public void onProgress(final String message) {
                    super.onProgress(message);
                    Log.d("ClipActivity", "onProgress: " + message);

                    Log.d("ClipActivity", "onProgress: " + message);
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    // The 11 characters after time= are taken as the timestamp, matching the width
                    // of hh:mm:ss.xx.
                    int timeStart = message.indexOf("time=");
                    if (timeStart == -1) {
                        return;
                    }

                    timeStart += "time=".length();
                    int timeEnd = timeStart + 11;
                    String time = message.substring(timeStart, timeEnd);

                    final int currentProgress = parseTimeToSeconds(time);
                    Log.d("ClipActivity", "currentProgress: " + currentProgress);
                    // Progress may arrive off the UI thread, so the dialog update is posted with
                    // runOnUiThread.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(currentProgress);

                            }
                        });
                    }

                }

                // A successful exit still counts as failure if the output is missing or empty;
                // then the file is removed, RESULT_CANCELED is set and the activity closes.
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    File file = new File(outputPath);
                    //输出文件不存在或长度为0时视为失败，删掉文件
                    if (!file.exists() || file.length() == 0) {
                        file.delete();
                        Toast.makeText(ClipActivity.this, getResources().getString(R.string.clip_failure), Toast.LENGTH_SHORT).show();
                        //自定义事件统计剪切失败
                        ZhugeSDK.getInstance().track(ClipActivity.this, "音频提取-音频剪切界面-剪切失败");
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }

                    Toast.makeText(ClipActivity.this, getResources().getString(R.string.clip_success), Toast.LENGTH_SHORT).show();
                    //自定义事件统计剪切成功
                    ZhugeSDK.getInstance().track(ClipActivity.this, "音频提取-音频剪切界面-剪切成功");
                    LogUtil.logDebug("ClipActivity", "onSuccess: " + message + outputPath);
                    // On real success the caller gets the output path under CLIP_AUDIO_PATH with
                    // RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("CLIP_AUDIO_PATH", outputPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                // On failure the dialog closes and a toast is shown, but the activity stays open
                // so the user can adjust and retry.
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Log.d("ClipActivity", "onFailure: " + message);
                    Toast.makeText(ClipActivity.this, getResources().getString(R.string.clip_failure), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d("ClipActivity", "onFinish: ");

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a name part from calendar fields joined by underscores. Calendar.MONTH is zero-based
     * and Calendar.HOUR is the 12-hour field, so the values differ from a wall-clock reading.
     */
    private String buildTimestampName() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.YEAR)).append("_");
        builder.append(calendar.get(Calendar.MONTH)).append("_");
        builder.append(calendar.get(Calendar.DAY_OF_MONTH)).append("_");
        builder.append(calendar.get(Calendar.HOUR)).append("_");
        builder.append(calendar.get(Calendar.MINUTE)).append("_");
        builder.append(calendar.get(Calendar.SECOND)).append("");
        return builder.toString();
    }

    /**
     * The navigation icon routes through onBackPressed so leaving this way also stops playback.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipActivity.this.onBackPressed();
                }
            });
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 隐藏默认的ActionBar标题
            actionBar.setDisplayShowTitleEnabled(false);
            // 显示返回Home Button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        }

    }

    /**
     * finish() from super takes effect later, so stopPlayer still runs here; stopPlayer checks for
     * null, so the call in onDestroy is harmless.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopPlayer();
    }

    /**
     * Releases the player and timer before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    /**
     * Looks up the banner container once and caches it, and hides it when the shared config's
     * product-validity check returns true.
     */
    @Override
    public ViewGroup getBannerViewContainer() {
        if (bannerContainer == null) {
            bannerContainer = (LinearLayout) findViewById(R.id.clip_banner_view_container);
        }
        if (AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
            bannerContainer.setVisibility(View.GONE);
        }
        return bannerContainer;
    }

    /**
     * Returns null, so there is no secondary container here.
     */
    public ViewGroup getSecondaryViewContainer() {
        return null;
    }
}
