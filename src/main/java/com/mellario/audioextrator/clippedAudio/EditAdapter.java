/*
 * A RecyclerView adapter that shows one editable row per Music. Each row has a waveform with a
 * clip window between two draggable sliders, hour, minute, second and millisecond fields with
 * nudge buttons and a time dialog, volume and speed seek bars, fade toggles, and buttons to
 * audition the clip or play the whole track through one shared LibVLC MediaPlayer. Every time edit
 * ends in layoutClip, updateTimeViews or updateClipDisplay, which convert between times and pixel
 * positions across sliderFrame and write the results into the row's Position, so onBindViewHolder
 * can restore them later. On the Playing event, startPlayback seeks, fades in, draws an indicator
 * line and starts a 50 ms Timer; that timer thread moves the line, starts the fade-out and stops
 * clip playback at playEndTime, sharing the adapter lock with stopPlayback. Playback state lives
 * in adapter fields, so one player serves all rows, and releasePlayer frees the player and LibVLC
 * when the adapter is done.
 */
package com.mellario.audioextrator.clippedAudio;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellario.audioextrator.R;
import com.mellario.audioextrator.util.ViewSizeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Row indexes are indexes into musicList, which is the caller's list held by reference, so the
 * caller and addMusic both change the same list. The holder fields below point at rows picked
 * during binding or playback; they are not per-row.
 */
public class EditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity; // 父Activity
    /**
     * Stays null until the first onCreateViewHolder copies it from the parent. The ViewHolder
     * constructor and every getString call need it, so no row may be built before that assignment.
     */
    private Context context; // 上下文
    private EditAdapter.EditItemListener itemListener; // 监听器
    private List<Music> musicList = new ArrayList<>();

    /**
     * Overwritten on every bind, so it points at the holder bound most recently, which is not
     * always the row a listener belongs to. The touch-up handlers write the audition text through
     * this field.
     */
    private ViewHolder currentHolder; // 当前的ViewHolder
    /**
     * Assigned by bindItemViews to the holder it configured last.
     */
    private ViewHolder configuredHolder; // 配置的ViewHolder
    /**
     * Set first in startPlayback and set to null by stopTimer. Rows compare its getArtist string
     * with their own to decide whether they are the row now playing.
     */
    private Music playingMusic = null; // 被选中并正在播放的Music class， 不断更新
    private Timer progressTimer; // 进度计时器
    private TimerTask progressTask; // 进度TimerTask
    /**
     * Created lazily in startPlayback from libVlc. stopPlayback releases it and sets it to null
     * after a stop, and the next startPlayback creates a new one.
     */
    private MediaPlayer mediaPlayer; // 播放器
    /**
     * These constants are only tested for equality, never ordered. STATE_IN_IDE is the value the
     * timer task, auditionClip and the fade listeners check before they touch the player.
     */
    private static final int STATE_INIT = 0; //初始化状态
    private static final int STATE_IN_PLAY = 3; //正在播放状态
    private static final int STATE_IN_IDE = 5; //正在试听状态
    private static final int STATE_IN_FIN = 7; //正在释放播放器
    private static final int STATE_IN_CANCEL = 8; //播放完成状态
    private static final int STATE_IN_CANCEL1 = 9; //播放器正常退出


    /**
     * Created once, on the first startPlayback, and kept across stops. Only releasePlayer releases
     * it.
     */
    private LibVLC libVlc;
    private Media media;
    /**
     * The row whose indicator line is showing. showIndicator resets that row to its idle look
     * before it moves the line to another row.
     */
    private ViewHolder indicatorHolder = null; // 指示线ViewHolder

    /**
     * 是否按编辑后的音量和语速播放
     */
    private boolean editedPlayback = false;
    /**
     * When true, the delete button is hidden, tapping the waveform or clip does not open the
     * editor, every Position is forced to disabled on bind, and bound rows are recorded in
     * singleHolder.
     */
    private boolean readOnly = false;
    /**
     * Absolute end of the clip in ms, written only by auditionClip. For example, a clip starting
     * at 12000 ms and lasting 6000 ms gives 18000; the timer task stops locked playback once the
     * player time reaches it.
     */
    private long playEndTime; // 播放结束时间
    /**
     * Set only in readOnly mode, to the last bound row; stopAuditionFor resets this row's
     * controls.
     */
    private ViewHolder singleHolder = null; // 单元素ViewHolde
    /**
     * Moves from STATE_INIT to STATE_IN_PLAY and then to STATE_IN_IDE on the Playing event. It
     * becomes STATE_IN_CANCEL on EndReached, STATE_IN_FIN between stop and release in
     * stopPlayback, STATE_IN_CANCEL1 after release, and STATE_INIT again on an error event.
     */
    private int playState = STATE_INIT; // 播放器状态
    /**
     * Read once from ViewSizeUtil on the first bind and cached. Binding divides the stored pixel
     * positions by it to turn them into start and end times.
     */
    private int screenWidth = 0; // 屏幕宽度
    private int screenHeight = 0; // 屏幕高度

    /**
     * Only stores the arguments. context stays null until onCreateViewHolder runs, so the LibVLC
     * instance and the views are all made later.
     */
    public EditAdapter(Activity activity, List<Music> musicList, boolean readOnly) {
        super();
        this.activity = activity;
        this.musicList = musicList;
        this.readOnly = readOnly;
    }

    /**
     * VLC 试听
     *
     * @param startTime 开始时间,单位毫秒
     * @param leftX     左游标x坐标，用于定位进度指示线
     * @param music     音频
     * @param holder    viewHolder
     * @param isClip    是否按编辑后的音量和语速播放
     */
    private void startPlayback(final long startTime, final float leftX, final Music music, final ViewHolder holder, final boolean isClip) {
        // playingMusic is assigned before anything else, so rows bound during playback and the
        // seek-bar listeners already treat this music as the playing one. setReversed(true) on its
        // Position is the flag that the audition, play and stop buttons read as "playing now", and
        // the EndReached handler clears it.
        playingMusic = music;
        editedPlayback = isClip;  //标记是否编辑后播放 true为编辑，false为原始音频

        playingMusic.getPosition().setReversed(true);
        // The getArtist string is what VLC opens as the media location. When it is empty, nothing
        // plays, but playingMusic and the reversed flag stay set.
        if (music != null && !TextUtils.isEmpty(music.getArtist())) {
            // VLC start
            if (libVlc == null) {
                libVlc = new LibVLC(context);
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer(libVlc);
            }
            // A new Media is built on every call and setMedia replaces the previous one on the
            // shared player. The listener is also replaced each time, so the startTime, holder and
            // isClip it captures always belong to the latest call.
            media = new Media(libVlc, music.getArtist());
            mediaPlayer.setMedia(media);
            mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
                @Override
                public void onEvent(MediaPlayer.Event event) {
                    switch (event.type) {
                        case MediaPlayer.Event.Playing:
                            // While the seek runs the state is STATE_IN_PLAY; only after it does
                            // the state become STATE_IN_IDE, the value the fade listeners and the
                            // timer task wait for.
                            playState = STATE_IN_PLAY;
                            if (mediaPlayer != null && startTime >= 0) {
                                try {
                                    mediaPlayer.setTime(startTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Fade-in runs only when the Position is locked (set by the audition
                            // button) and its FadeConfigure enables it. Clip playback ramps from
                            // 50 to the saved volume, so a 2000 ms fade to volume 80 passes 65 at
                            // 1000 ms.
                            playState = STATE_IN_IDE;
                            // Fade in
                            if (isClip) { // 编辑后的音频
                                // 音频锁定且开启淡入配置
                                if (music.getPosition().isLocked() && music.getPosition().getFadeConfigure() != null) {
                                    if (music.getPosition().getFadeConfigure().isFadeInEnabled()) {
                                        // 根据淡入时间实施淡入操作
                                        fadeVolume(50, playingMusic.getPosition().getVolume(), music.getPosition().getFadeConfigure().getFadeInDuration());
                                    }
                                }
                            } else {  // 原始音频
                                // 音频锁定且开启淡入配置
                                if (music.getPosition().isLocked() && music.getPosition().getFadeConfigure() != null) {
                                    // Raw playback ramps from 50 to 100, the fixed volume set
                                    // before play() for unedited audio.
                                    if (music.getPosition().getFadeConfigure().isFadeInEnabled()) {
                                        // 根据淡入时间实施淡入操作
                                        fadeVolume(50, 100, music.getPosition().getFadeConfigure().getFadeInDuration());
                                    }
                                }
                            }

                            // The line starts at leftX, the pixel where playback began, and the
                            // timer started next moves it every 50 ms.
                            showIndicator(holder.sliderFrame, leftX, holder);
                            // 开启进度计时器
                            startProgressTimer(music, holder);
                            break;
                        // At the natural end of the media, the timer and player are stopped first.
                        // The holder's views are then reset to the idle audition look on the UI
                        // thread through runOnUiThread, the reversed flag is cleared and the
                        // indicator line is removed.
                        case MediaPlayer.Event.EndReached:
                            playState = STATE_IN_CANCEL;
                            stopTimer();
                            stopPlayback();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.auditionImage.setImageResource(R.drawable.icons_music_play); // 更改图标
                                    holder.auditionText.setText(context.getString(R.string.audition)); // 更改文本
                                    holder.playImage.setImageResource(R.drawable.icons_tune);

                                    holder.auditionImage.setVisibility(View.VISIBLE);
                                    holder.playImage.setVisibility(View.VISIBLE);
                                    holder.primaryControlLayout.setVisibility(View.VISIBLE);
                                    holder.secondaryControlLayout.setVisibility(View.VISIBLE);
                                    holder.stopMusicImage.setVisibility(View.GONE);
                                    holder.setStartTimeButton.setVisibility(View.GONE);
                                    holder.setEndTimeButton.setVisibility(View.GONE);

                                    music.getPosition().setReversed(false);
                                    removeIndicator(holder);
                                }
                            });

                            break;
                        // On an error only the state goes back to STATE_INIT; no timer was
                        // started, and the row's buttons keep whatever look they had.
                        case MediaPlayer.Event.EncounteredError:
                            playState = STATE_INIT;
                            Log.d("MusicAdapter", "onError: ");
                            break;
                    }
                }
            });
            // The seek, volume (0 to 100) and rate (a speed multiplier) are set before play().
            // Clip playback uses the Position's saved volume and speed; raw playback uses 100 and
            // 1.0.
            mediaPlayer.setTime(startTime);
            if (isClip) { //编辑后
                mediaPlayer.setVolume(playingMusic.getPosition().getVolume());
                mediaPlayer.setRate(playingMusic.getPosition().getSpeed());
            } else { //编辑前
                mediaPlayer.setVolume(100);
                mediaPlayer.setRate(1f);
            }

            mediaPlayer.play();
        }
    }

    /**
     * 渐变的设置音量
     *
     * @param from     音量渐变起始值 0-100
     * @param to       音量渐变结束值 0-100
     * @param duration 渐变持续时间,单位是毫秒
     */
    private void fadeVolume(int from, final int to, long duration) {
        // Volume moves linearly from `from` to `to` over `duration` ms. The animator must be
        // started on a thread with a Looper, which is why the timer task posts the fade-out to the
        // UI thread.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast truncates, so an animated value of 64.9 sets volume 64.
                float value = (float) animation.getAnimatedValue();
                try {
                    mediaPlayer.setVolume((int) value);
                } catch (Exception e) {
                    // If setVolume throws, for example after the player was released and set to
                    // null, the animation is cancelled, which runs onAnimationCancel below.
                    animation.cancel();
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target once the animation finishes, but only while playback is
                // still in STATE_IN_IDE, so a fade that outlives a stop does not set the volume.
                if (playState == STATE_IN_IDE) {
                    mediaPlayer.setVolume(to);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                try {
                    if (playState == STATE_IN_IDE) {
                        mediaPlayer.setVolume(to);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 开启定时任务展示播放进度并在播放完成后停止播放，同时对淡出过程实施处理
     *
     * @param music
     * @param holder
     */
    private void startProgressTimer(final Music music, final ViewHolder holder) {
        // The Timer and task are made only when null. stopTimer cancels both and sets them to
        // null, because a cancelled Timer or TimerTask cannot be scheduled again.
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTask == null) {
            progressTask = new TimerTask() {

                // Kept per task, so each playback, which gets a fresh task after stopTimer, starts
                // the fade-out at most once.
                private boolean reachedThreshold = false;

                @Override
                public void run() {
                    // Runs on the Timer's own thread every 50 ms; anything touching views is
                    // posted to the main thread. It holds the adapter's lock, as stopPlayback
                    // does, so the main thread can't stop or release the player meanwhile.
                    if (playState == STATE_IN_IDE) synchronized (EditAdapter.this) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            if (music.getPosition().isLocked()) {
                                if (music.getPosition().getFadeConfigure() != null) {
                                    if (music.getPosition().getFadeConfigure().isFadeOutEnabled()) {
                                        // 如果开启了淡出配置则
                                        float endTime = playEndTime - music.getPosition().getFadeConfigure().getFadeOutDuration();
                                        if (!reachedThreshold) {
                                            // The fade is posted to the UI thread because this
                                            // timer thread has no Looper for the ValueAnimator.
                                            if (mediaPlayer.getTime() >= endTime) {
                                                reachedThreshold = true;
                                                // 处于执行组件标识位时需要实施淡出处理
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 对播放器实施淡出处理
                                                        fadeVolume(100, 50, music.getPosition().getFadeConfigure().getFadeOutDuration());
                                                    }
                                                });

                                            }
                                        }
                                    }
                                }

                                // 判断实际播放的时间是否达到播放结束时间，如果达到，则关闭播放器
                                if (mediaPlayer.getTime() >= playEndTime) {
                                    // Only locked playback, which is clip audition, is cut off at
                                    // playEndTime; raw playback runs until EndReached. The return
                                    // skips the indicator update for this tick.
                                    stopPlayback(); // 停止播放
                                    return;
                                }
                            }
                            // 计算进度指示线指示进度
                            final float indicatorX = (float) mediaPlayer.getTime() / (float) music.getDuration() * holder.sliderFrame.getWidth();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 时刻更新进度指示线的x位置
                                    if (null != holder.indicatorLine) {
                                        // The null check covers removeIndicator running on the UI
                                        // thread before this posted runnable does.
                                        holder.indicatorLine.setX(indicatorX);
                                    }
                                }
                            });

                        }
                        // Holds the timer thread while stopPlayback is between stop and release,
                        // checking again every 1000 ms; with the lock held here, stopPlayback is
                        // never there.
                        while (playState == STATE_IN_FIN) {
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

        if (progressTimer != null) {
            try {
                // Runs at once, then every 50 ms. If the reused task is already scheduled, or was
                // cancelled, schedule throws IllegalStateException, which is only printed here.
                progressTimer.schedule(progressTask, 0, 50); //间隔为50毫秒
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示进度指示线
     *
     * @param viewGroup 移动添加指示线的框架
     * @param leftX     左游标x位置
     * @param holder    显示指示线的Holder
     */
    private void showIndicator(final ViewGroup viewGroup, final float leftX, final ViewHolder holder) {
        // Only one row shows the indicator at a time. A different previous row loses its line and
        // gets the idle audition look back.
        if (indicatorHolder != null && indicatorHolder != holder) {
            removeIndicator(indicatorHolder);
            indicatorHolder.auditionImage.setImageResource(R.drawable.icons_music_play); // 更改图标
            indicatorHolder.auditionText.setText(context.getString(R.string.audition)); // 更改文本
            indicatorHolder.playImage.setImageResource(R.drawable.icons_tune);

            indicatorHolder.auditionImage.setVisibility(View.VISIBLE);
            indicatorHolder.playImage.setVisibility(View.VISIBLE);
            indicatorHolder.primaryControlLayout.setVisibility(View.VISIBLE);
            indicatorHolder.secondaryControlLayout.setVisibility(View.VISIBLE);
            indicatorHolder.stopMusicImage.setVisibility(View.GONE);
            indicatorHolder.setStartTimeButton.setVisibility(View.GONE);
            indicatorHolder.setEndTimeButton.setVisibility(View.GONE);
        }
        // indicatorHolder is updated even when viewGroup is null, in which case no line is drawn.
        indicatorHolder = holder; // 保存指示信息
        if (viewGroup != null) {
            if (holder.indicatorLine != null) {
                removeIndicator(holder); // 如果已经存在指示线，先移除
            }
            // Draws the line as a 5 px wide View as tall as sliderFrame, placed with leftMargin
            // leftX. Later setX calls from the timer set its absolute x, whatever the margin.
            holder.indicatorLine = new View(activity);
            holder.indicatorLine.setBackgroundColor(activity.getResources().getColor(R.color.indicator_color));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(5, holder.sliderFrame.getHeight());
            params.leftMargin = (int) leftX;
            viewGroup.addView(holder.indicatorLine, params);
        }
    }

    /**
     * 移除指示线
     *
     * @param holder 移除指示线
     */
    private void removeIndicator(ViewHolder holder) {
        // Assumes the line's parent is a FrameLayout. Setting the field to null makes repeat calls
        // do nothing.
        if (holder.indicatorLine != null) {
            ((FrameLayout) holder.indicatorLine.getParent()).removeView(holder.indicatorLine);
            holder.indicatorLine = null;
        }
    }

    /**
     * 设置时间对话框
     *
     * @param timeEnum
     * @param music
     * @param holder
     */
    private void showTimePicker(final TimeEnum timeEnum, final Music music, final ViewHolder holder) {
        // Opens the TimeDialog for the start or end point. The OK callback keeps start at or
        // before end by moving the other bound when needed, then lays out the clip again.
        TimeDialog dialog = new TimeDialog(context, R.style.TimeDialog, timeEnum, music, new TimeDialog.OnOkListener() {
            @Override
            public void onClick(Dialog dialog, TimeEnum timeenum, float time) {
                // Start branch. When the new start passes the current end, the end is moved to it,
                // capped at the duration. For example, start 40000 with end 30000 and duration
                // 35000 sets both to 35000.
                if (timeenum == TimeEnum.START) {
                    Position position = music.getPosition();
                    float rightOffset = position.getRightOffset();
                    if (time > rightOffset) {
                        if (time > music.getDuration()) {
                            time = music.getDuration();
                        }
                        rightOffset = time;
                        // 更新end views
                        int ms = (int) time % 1000;
                        // The cast applies before the modulo, so 12345.7 ms gives 345 in the
                        // millisecond field.
                        holder.endMsText.setText(ms + "");
                        String timeString = StringUtil.formatTime(time);
                        // The substring indexes expect two-digit fields split by one character.
                        // Output longer than 6 characters is read as hours, minutes and seconds;
                        // otherwise hours are shown as "00" and the string is read as minutes and
                        // seconds.
                        if (timeString.length() > 6) {
                            holder.endHourText.setText(timeString.substring(0, 2));
                            holder.endMinText.setText(timeString.substring(3, 5));
                            holder.endSecText.setText(timeString.substring(6, timeString.length()));
                        } else {
                            holder.endHourText.setText("00");
                            holder.endMinText.setText(timeString.substring(0, 2));
                            holder.endSecText.setText(timeString.substring(3, timeString.length()));
                        }
                    }
                    // Only this branch stores the time directly; layoutClip, called after the
                    // views are updated, writes both offsets again with the same values.
                    position.setLeftOffset(time);
                    position.setRightOffset(rightOffset);

                    // 更新start views, start text及其位置, 以及剪切区域
                    int ms = (int) time % 1000;
                    holder.startMsText.setText(ms + "");
                    String timeString = StringUtil.formatTime(time);
                    if (timeString.length() > 6) {
                        holder.startHourText.setText(timeString.substring(0, 2));
                        holder.startMinText.setText(timeString.substring(3, 5));
                        holder.startSecText.setText(timeString.substring(6, timeString.length()));
                    } else {
                        holder.startHourText.setText("00");
                        holder.startMinText.setText(timeString.substring(0, 2));
                        holder.startSecText.setText(timeString.substring(3, timeString.length()));
                    }
                    layoutClip(music, time, rightOffset, holder);
                } else {
                    // End branch. When the new end is before the current start, the start is moved
                    // to it. The end is then capped at the duration before it is stored and shown.
                    Position position = music.getPosition();
                    float leftOffset = position.getLeftOffset();
                    if (time < leftOffset) {
                        leftOffset = time;
                        // 更新start views
                        int ms = (int) time % 1000;
                        holder.startMsText.setText(ms + "");
                        String timeString = StringUtil.formatTime(time);
                        if (timeString.length() > 6) {
                            holder.startHourText.setText(timeString.substring(0, 2));
                            holder.startMinText.setText(timeString.substring(3, 5));
                            holder.startSecText.setText(timeString.substring(6, timeString.length()));
                        } else {
                            holder.startHourText.setText("00");
                            holder.startMinText.setText(timeString.substring(0, 2));
                            holder.startSecText.setText(timeString.substring(3, timeString.length()));
                        }
                    }
                    if (time > music.getDuration()) {
                        time = music.getDuration();
                    }
                    position.setLeftOffset(leftOffset);
                    position.setRightOffset(time);

                    int ms = (int) time % 1000;
                    holder.endMsText.setText(ms + "");
                    String timeString = StringUtil.formatTime(time);
                    if (timeString.length() > 6) {
                        holder.endHourText.setText(timeString.substring(0, 2));
                        holder.endMinText.setText(timeString.substring(3, 5));
                        holder.endSecText.setText(timeString.substring(6, timeString.length()));
                    } else {
                        holder.endHourText.setText("00");
                        holder.endMinText.setText(timeString.substring(0, 2));
                        holder.endSecText.setText(timeString.substring(3, timeString.length()));
                    }
                    layoutClip(music, leftOffset, time, holder);
                }
            }
        });

        // The dialog slides in at the bottom at full width; the attributes are set before show().
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Animation_Bottom);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        dialog.show();
    }

    /**
     * 停止Music 试听
     */
    public synchronized void stopPlayback() {
        // stopTimer runs first, which also clears playingMusic, and this method holds the lock the
        // timer task takes. The player is stopped and released only when it exists and is playing;
        // a paused or finished player is kept until releasePlayer.
        stopTimer();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (java.lang.IllegalStateException e) {
                // If stop throws IllegalStateException, the player is released and a fresh player
                // replaces it and is released straight after, leaving mediaPlayer null either way.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer(libVlc);
            }
            /*关闭播放器*/
            playState = STATE_IN_FIN;
            // After release the field is set to null, so the next startPlayback builds a new
            // player from the kept libVlc.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                playState = STATE_IN_CANCEL1;
                mediaPlayer = null;
            }
        }
    }

    /**
     * 释放播放器: the player and LibVLC, which stopPlayback keeps for the next play, when the screen
     * is destroyed.
     */
    public synchronized void releasePlayer() {
        // stopPlayback releases only a playing player, so any remaining player is released here
        // too, and then the LibVLC instance.
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (libVlc != null) {
            libVlc.release();
            libVlc = null;
        }
    }

    /**
     * Also clears playingMusic, so rows bound afterwards no longer show as playing.
     */
    private void stopTimer() {
        playingMusic = null;
        Log.d("MusicAdapter", "stopTimer: 计时器停止");
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * A null listener is allowed; every callback site checks for it first.
     */
    public void setItemListener(EditAdapter.EditItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The player is stopped only when the Position shows the reversed flag. The view reset touches
     * singleHolder, which is only set in readOnly mode.
     */
    public void stopAuditionFor(final Music music) {
        Position position = music.getPosition();
        if (position.isReversed()) { // 重置锁定状态
            position.setReversed(false);
            stopPlayback();
        }
        if (singleHolder != null) {
            // 更新播放按钮界面
            singleHolder.auditionImage.setVisibility(View.VISIBLE);
            singleHolder.auditionImage.setImageResource(R.drawable.icons_music_play); // 更改图标
            singleHolder.auditionText.setText(context.getString(R.string.audition)); // 更改文本
            singleHolder.playImage.setVisibility(View.VISIBLE);
            singleHolder.playImage.setImageResource(R.drawable.icons_tune);

            singleHolder.primaryControlLayout.setVisibility(View.VISIBLE);
            singleHolder.secondaryControlLayout.setVisibility(View.VISIBLE);
            singleHolder.stopMusicImage.setVisibility(View.GONE);
            singleHolder.setStartTimeButton.setVisibility(View.GONE);
            singleHolder.setEndTimeButton.setVisibility(View.GONE);
            // 移除指示线
            removeIndicator(singleHolder);
        }
    }

    /**
     * Method for invoking, 试听,选中的clip
     *
     * @param music
     * @param holder
     */
    public void auditionClip(final Music music, final ViewHolder holder) {
        // Any playback in STATE_IN_IDE is stopped first. The start time comes from the clip view's
        // x as a share of the frame. For example, x 200 in a 1000 px frame of a 60000 ms track
        // gives 12000 ms.
        if (playState == STATE_IN_IDE) {
            stopPlayback();
        }
        if (holder.clipView != null) {
            float left = holder.clipView.getX(); // 获取左边的位置, x
            // With clipWidth 100 in the same frame, clipDuration is 6000 ms and playEndTime
            // becomes 18000 ms.
            long startTime = (long) (left / (float) holder.sliderFrame.getWidth() * (float) music.getDuration());
            long clipDuration = (long) (holder.clipWidth * 1.0 / holder.sliderFrame.getWidth() * music.getDuration());
            playEndTime = startTime + clipDuration; // 时间计算保存到类中

            // Get fade configure
            if (music.getPosition().getFadeConfigure().isFadeInEnabled() || music.getPosition().getFadeConfigure().isFadeOutEnabled()) {
                // The FadeConfigure is given the clip's length in ms whenever either fade is on.
                music.getPosition().getFadeConfigure().applyTrackLength(clipDuration);
            }

            // The clip's left x is passed so the indicator line starts at the clip edge.
            startPlayback(startTime, left, music, holder, true);
        }
    }

    /**
     * 批量添加音乐，调用时传入列表，避免多次刷新
     *
     * @param lists
     */
    public void addMusic(ArrayList<Music> lists) {
        // Each item is cloned before it is appended, and all of them are announced in one notify
        // call. For example, 3 existing rows plus 2 new ones gives notifyItemRangeInserted(3, 2);
        // an empty list changes nothing.
        int count = lists.size();
        if (count > 0) {
            int positionStart = musicList.size();
            for (Music music : lists) {
                Music clone = (Music) music.clone();
                musicList.add(clone);
            }
            notifyItemRangeInserted(positionStart, count);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is returned only for an index equal to the list size.
        return position == musicList.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must run before `new ViewHolder`, whose constructor reads context for the fade
        // drawables.
        if (context == null) {
            context = parent.getContext();
        }
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {

            // Only type 0 inflates a row; any other type returns null.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_song_item, parent, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rholder, int index) {
        // Skips binding for an index equal to the list size.
        if (index != musicList.size()) {
            final Music music = musicList.get(index);
            currentHolder = (ViewHolder) rholder;
            // 只读模式下记录当前ViewHolder
            if (readOnly) {
                singleHolder = currentHolder;
            }
            // 资源名称
            String formattedTitle = music.getTitle();
            currentHolder.leftNameText.setText(formattedTitle);
            // 显示时间格式化
            long duration = music.getDuration();
            // For example, 185000 ms becomes 185 s, which is shown as "03:05".
            duration /= 1000; // 将毫秒转换为秒
            long minute = duration / 60;
            long second = duration % 60;
            String showTime = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
            currentHolder.durationText.setText(showTime);

            currentHolder.clipView.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            // An alpha of 168 out of 255 leaves the clip overlay partly see-through.
            currentHolder.clipView.getBackground().setAlpha(168);

            // Show wave form
            currentHolder.waveformView.setMusic(music);

            // 获取当前屏幕的宽和高
            if (screenWidth == 0) {
                // Screen size is measured once and reused for every later bind.
                screenWidth = ViewSizeUtil.getScreenWidth(context);
            }
            if (screenHeight == 0) {
                screenHeight = ViewSizeUtil.getScreenHeight(context);
            }

            // 获取当前音乐的位置容器对象，调用该类函数
            Position position = music.getPosition();
            // Set before the seek bars are restored below, so their listeners write into this row's music.
            currentHolder.currentPosition = position;

            // isVisible marks a Position that has not been laid out yet. With density 2,
            // pixelsPerSecond is 200, minSelectWidth 40, maxSelectWidth 240 and startOffset 200.
            if (music.isVisible()) { // 首次显示时初始化位置
                DisplayMetrics dm = new DisplayMetrics();
                Activity activity = (Activity) context;
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // 将dp换算为像素
                position.setPixelsPerSecond((int) (100 * density));
                position.setMinSelectWidth(20 * density);
                position.setMaxSelectWidth(120 * density);
                position.setStartOffset(100 * density);

                // 按位置占屏幕宽度的比例计算开始、结束时间
                String clipNameText = StringUtil.formatTime(((float) music.getDuration() * position.getMinSelectWidth()) / screenWidth)
                        + "." + String.format("%03d", (int) ((float) music.getDuration() * position.getMinSelectWidth() / screenWidth % 1000));
                String clipPathText = StringUtil.formatTime(((float) music.getDuration() * position.getMaxSelectWidth()) / screenWidth)
                        + "." + String.format("%03d", (int) ((float) music.getDuration() * position.getMaxSelectWidth() / screenWidth % 1000));

                // Pixel positions become times as a share of the screen width. For example, a
                // 60000 ms track with minSelectWidth 40 on a 1080 px screen gives a start of about
                // 2222 ms, whose millisecond part in clipNameText is 222.
                position.setLeftOffset(((float) music.getDuration() * position.getMinSelectWidth()) / screenWidth);
                position.setRightOffset(((float) music.getDuration() * position.getMaxSelectWidth()) / screenWidth);
                position.setClipName(clipNameText);
                position.setClipPath(clipPathText);

                currentHolder.startTimeText.setText(position.getClipName());
                currentHolder.endTimeText.setText(position.getClipPath());

                // The start label is centred on the left edge. With a 60 px wide label and
                // minSelectWidth 40, endOffset becomes 40 - 30 = 10.
                int offset = ViewSizeUtil.measureWidth(currentHolder.startTimeText);
                // 将距离四舍五入变为整数，并将距离向左平移一半
                position.setEndOffset(position.getMinSelectWidth() - Math.round(offset * 0.5));

                // 设置end_time
                offset = ViewSizeUtil.measureWidth(currentHolder.endTimeText);
                position.setCursorPosition(position.getMaxSelectWidth() - Math.round(offset * 0.5));

                // 设置中间剪切框的宽度
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) currentHolder.clipView.getLayoutParams();
                // The clip width is taken from pixelsPerSecond and its margin from minSelectWidth,
                // so at density 2 the clip spans 40 to 240 px, the same range as min and max
                // select width.
                params.width = position.getPixelsPerSecond();
                params.leftMargin = (int) position.getMinSelectWidth();
                currentHolder.clipView.setLayoutParams(params);//重新设置布局的左边偏移量

                // 设置左滑块的位置
                currentHolder.leftSliderParams.leftMargin = (int) position.getMinSelectWidth();
                // 设置右滑块的位置
                currentHolder.rightSliderParams.leftMargin = (int) position.getStartOffset();


                // 设置开始时间文本的位置
                currentHolder.startTimeParams.leftMargin = Math.round(position.getEndOffset());

                // 设置结束时间文本的位置
                currentHolder.endTimeParams.leftMargin = Math.round(position.getCursorPosition());

                // 位置只在首次绑定时初始化
                music.setVisible(false);

                // reset fade状态
                currentHolder.fadeInImage.setImageDrawable(activity.getResources().getDrawable(position.isFadeInEnabled()
                        ? R.drawable.sev_yuankuan_sel : R.drawable.sev_yuankuan));
                currentHolder.fadeOutImage.setImageDrawable(activity.getResources().getDrawable(position.isFadeOutEnabled()
                        ? R.drawable.sev_yuankuan_sel : R.drawable.sev_yuankuan));
            } else {
                // Later binds restore the saved positions with setX, which sets the absolute x
                // however the margins were set up on the first bind.
                currentHolder.startTimeText.setText(position.getClipName());
                currentHolder.endTimeText.setText(position.getClipPath());

                currentHolder.clipView.setX(position.getMinSelectWidth());
                currentHolder.leftSlider.setX(position.getMinSelectWidth());
                currentHolder.rightSlider.setX(position.getStartOffset());
                currentHolder.startTimeText.setX(position.getEndOffset());
                currentHolder.endTimeText.setX(position.getCursorPosition());

                // reset fade状态
                currentHolder.fadeInImage.setImageDrawable(activity.getResources().getDrawable(position.isFadeInEnabled()
                        ? R.drawable.sev_yuankuan_sel : R.drawable.sev_yuankuan));
                currentHolder.fadeOutImage.setImageDrawable(activity.getResources().getDrawable(position.isFadeOutEnabled()
                        ? R.drawable.sev_yuankuan_sel : R.drawable.sev_yuankuan));

                // 设置中间剪切框的宽度
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) currentHolder.clipView.getLayoutParams();
                // After any edit, getPixelsPerSecond holds the clip's pixel width, because the
                // edit methods store clipWidth there.
                params.width = position.getPixelsPerSecond();
                currentHolder.clipView.setLayoutParams(params);
            }

            // 加载保存的参数,音量
            currentHolder.voiceSeekBar.setProgress(position.getVolume());
            // 语速
            currentHolder.speedSeekBar.setProgress((int) ((position.getSpeed() - 0.5) * 10));

            // Rows are matched with the playing one by their getArtist strings. A matching row
            // that is really playing shows the stop look when locked; when unlocked and muted,
            // which is the play-whole-track mode, it shows the playhead controls instead.
            if (playingMusic != null) {
                // 修改播放状态
                if (music.getArtist().equals(playingMusic.getArtist())) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if (currentHolder.indicatorLine != null) {
                            currentHolder.indicatorLine.setVisibility(View.VISIBLE);
                        }
                        if (position.isLocked()) {
                            currentHolder.auditionImage.setImageResource(R.drawable.icons_time_out); // 更改图标
                            currentHolder.auditionText.setText(this.context.getString(R.string.stop)); // 更改文本
                            currentHolder.playImage.setImageResource(R.drawable.icons_tune);
                        } else {
                            if (position.isMuted()) {
                                currentHolder.auditionImage.setVisibility(View.GONE);
                                currentHolder.playImage.setVisibility(View.GONE);
                                currentHolder.primaryControlLayout.setVisibility(View.GONE);
                                currentHolder.secondaryControlLayout.setVisibility(View.GONE);
                                currentHolder.stopMusicImage.setVisibility(View.VISIBLE);
                                currentHolder.setStartTimeButton.setVisibility(View.VISIBLE);
                                currentHolder.setEndTimeButton.setVisibility(View.VISIBLE);
                            } else {
                                currentHolder.auditionImage.setImageResource(R.drawable.icons_time_out); // 更改图标
                                currentHolder.auditionText.setText(this.context.getString(R.string.stop)); // 更改文本
                                currentHolder.playImage.setImageResource(R.drawable.icons_tune);
                            }
                        }
                    }
                } else {
                    // Every other row is forced back to the idle audition look and its indicator
                    // is hidden. This happens only while some music is marked as playing.
                    if (currentHolder.indicatorLine != null) {
                        currentHolder.indicatorLine.setVisibility(View.GONE); // 隐藏指示线
                    }
                    currentHolder.auditionImage.setImageResource(R.drawable.icons_music_play); // 更改图标
                    currentHolder.auditionText.setText(this.context.getString(R.string.audition)); // 更改文本（试听）
                    currentHolder.playImage.setImageResource(R.drawable.icons_tune);

                    currentHolder.auditionImage.setVisibility(View.VISIBLE);
                    currentHolder.playImage.setVisibility(View.VISIBLE);
                    currentHolder.primaryControlLayout.setVisibility(View.VISIBLE);
                    currentHolder.secondaryControlLayout.setVisibility(View.VISIBLE);
                    currentHolder.stopMusicImage.setVisibility(View.GONE);
                    currentHolder.setStartTimeButton.setVisibility(View.GONE);
                    currentHolder.setEndTimeButton.setVisibility(View.GONE);
                }
            }


            // readOnly overrides the stored flag. The bottom editor is then collapsed or expanded
            // with a 0 ms animation to match isEnabled, and the click handlers later toggle it
            // with 250 ms.
            if (readOnly) {
                position.setEnabled(false);
            }
            if (position.isEnabled()) {
                AnimatorUtil.toggleViewHeight(activity, currentHolder.bottomLayout, false, 0);

            } else {
                AnimatorUtil.toggleViewHeight(activity, currentHolder.bottomLayout, true, 0);
            }

            // 绑定拖动事件
            bindDragListeners(music, index, currentHolder);
            // Start and end are recomputed from the stored pixel edges. For example, a 60000 ms
            // track with edges 40 and 240 on a 1080 px screen gives about 2222 ms and 13333 ms.
            bindItemViews(music, ((float) music.getDuration() * position.getMinSelectWidth()) / screenWidth, ((float) music.getDuration() * position.getMaxSelectWidth()) / screenWidth, currentHolder);

        }
    }


    /**
     * 绑定拖动监听事件
     *
     * @param music
     * @param position
     * @param holder
     */
    private void bindDragListeners(final Music music, final int position, final ViewHolder holder) {
        // Each view's tag holds the adapter index from this bind, and the listeners read it back
        // at event time, so a rebound holder reports its new index.
        holder.waveformView.setTag(position);
        holder.waveformView.setWaveformListener(new FakeWaveformView.WaveformListener() {
            @Override
            public void onWaveformTap(float x) {
                if (itemListener != null) {
                    int tag = (int) holder.waveformView.getTag();
                    // The tap x is passed to the listener unchanged, together with the row view
                    // and its index.
                    itemListener.onWaveformChanged(holder.itemView, tag, x);
                }
            }
        });

        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    int position = (int) holder.deleteButton.getTag();
                    // The listener is told first; if the deleted row's media is the one playing,
                    // playback stops and its line is removed.
                    itemListener.onDeleteClick(position);

                    if (playingMusic != null && playingMusic.getArtist().equals(music.getArtist()) && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        stopPlayback(); // 停止播放
                        removeIndicator(holder); // 移除指示线

                    }
                }
            }
        });

        holder.clipView.setTranslationListener(new TranslationView.TranslationListener() {

            @Override
            public void onTouchDown(TranslationView translationView) {
                // Both drag flags are set so updateClipDisplay moves both sliders and the clip as
                // one block.
                holder.leftDragging = true;
                if (itemListener != null) {
                    itemListener.onDragStarted();
                }
                holder.rightDragging = true;
                if (itemListener != null) {
                    itemListener.onDragStarted();
                }
            }

            @Override
            public void onTouchMove(TranslationView translationView, float moveX, float moveY) {
                // Only a long-pressed clip forwards its movement to onTranslated.
                if (holder.longPressing) {
                    if (itemListener != null) {
                        itemListener.onTranslated(translationView, moveX, moveY);
                        Log.d("EditAdapter", "posX" + moveX);
                    }
                }

                // The width is kept while the block moves. With left at 100, moveX 30, clipWidth
                // 200 and a 20 px right slider, the left edge goes to 130 and the right slider to
                // 310.
                holder.leftSliderX = holder.leftSlider.getX() + moveX;
                holder.rightSliderX = holder.leftSliderX + holder.clipWidth - holder.rightSlider.getWidth();

                // The right slider's tag is used as the list index of the music to update.
                int postion = (int) holder.rightSlider.getTag();
                updateClipDisplay(holder, postion);
            }

            @Override
            public void onTouchUp(TranslationView translationView) {
                // Runs the end-of-drag sequence of both sliders' onSliderUp, one after the other:
                // first it clears leftDragging and starts raw playback from the clip's left x,
                // then it clears rightDragging and starts raw playback from the clip's right edge.
                if (itemListener != null) {
                    itemListener.onDragEnded();
                }
                holder.leftDragging = false;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback(); // 停止播放
                }
                if (music.getPosition().isLocked()) {
                    // 修改播放状态
                    music.getPosition().setLocked(false);
                    holder.auditionImage.setImageResource(R.drawable.icons_music_play);
                    currentHolder.auditionText.setText(context.getString(R.string.audition));

                }
                holder.playImage.setImageResource(R.drawable.icons_tune);

                // 再重新播放
                float startX = holder.clipView.getX();
                // For example, a clip x of 250 in a 1000 px frame of a 60000 ms track starts
                // playback at 15000 ms.
                long startSectionTime = (long) ((startX / (float) holder.sliderFrame.getWidth()) * music.getDuration());
                startPlayback(startSectionTime, startX, music, holder, false);

                if (itemListener != null) {
                    itemListener.onDragEnded();
                }
                holder.rightDragging = false;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback(); // 停止播放
                }
                if (music.getPosition().isLocked()) {
                    // 修改播放状态
                    music.getPosition().setLocked(false);
                    holder.auditionImage.setImageResource(R.drawable.icons_music_play);
                    currentHolder.auditionText.setText(context.getString(R.string.audition));

                }
                holder.playImage.setImageResource(R.drawable.icons_tune);

                // 再重新播放
                float endX = holder.clipView.getX() + holder.clipView.getWidth();
                long endSectionTime = (long) ((endX / (float) holder.sliderFrame.getWidth()) * music.getDuration());
                startPlayback(endSectionTime, endX, music, holder, false);
            }
        });

        holder.clipView.setTag(position);
        holder.clipView.setLongPressListener(new TranslationView.LongPressListener() {
            @Override
            public void onSingleTap(View view, float x) {
                // The tap x, relative to the clip, is shifted by the clip's own x so the listener
                // gets frame coordinates.
                float startX = view.getX() + x;

                if (itemListener != null) {
                    int tag = (int) holder.clipView.getTag();
                    itemListener.onWaveformChanged(holder.itemView, tag, startX);
                }

                if (readOnly) {
                    return;
                }
                // 如果开启了组件编辑器，则弹出编辑框，否则隐藏编辑框
                if (music.getPosition().isEnabled()) {
                    // The tap toggles the Position's enabled flag and animates the bottom editor
                    // over 250 ms; readOnly rows returned above.
                    music.getPosition().setEnabled(false);
                    AnimatorUtil.toggleViewHeight(activity, holder.bottomLayout, true, 250);

                } else {
                    music.getPosition().setEnabled(true);
                    AnimatorUtil.toggleViewHeight(activity, holder.bottomLayout, false, 250);

                }
            }

            @Override
            public void onLongPress(View view) {
                // While this flag is true, onTouchMove forwards each movement to onTranslated.
                holder.longPressing = true;
                if (itemListener != null) {
                    int tag = (int) holder.clipView.getTag();
                    itemListener.onLongPressStart(holder.clipView, tag);
                }
            }

            @Override
            public void onLongPressRelease(View view) {
                holder.longPressing = false;
                if (itemListener != null) {
                    int tag = (int) holder.clipView.getTag();
                    itemListener.onLongPressEnd(holder, holder.clipView, tag);
                }
            }
        });

        holder.leftSlider.setTag(position);
        holder.leftSlider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onSliderDown(SliderView drawView, float x) {
                holder.leftDragging = true;
                if (itemListener != null) {
                    itemListener.onDragStarted();
                }
            }

            @Override
            public void onSliderMove(SliderView drawView, float moveX) {
                // Moves are ignored once the left slider sits at or past x 0 and the finger keeps
                // pushing left.
                if (holder.leftSlider.getX() < 0 || (holder.leftSlider.getX() == 0 && moveX < 0)) { // 到达左边最边界时
                    return;
                }
                // 获取移动的距离，last position + 当前移动距离
                holder.leftSliderX = holder.leftSlider.getX() + moveX;
                // The left edge may not pass the right slider's right edge, and it may not go
                // below 0.
                if (holder.leftSliderX >= (holder.rightSlider.getX() + holder.rightSlider.getWidth())) {
                    holder.leftSliderX = holder.rightSlider.getX() + holder.rightSlider.getWidth();
                } else if (holder.leftSliderX <= 0) { // 到达顶点，最左端
                    holder.leftSliderX = 0;
                }

                // 更新滑块的位置和时间戳, 同时移动剪切的位置
                holder.clipWidth = (int) (holder.rightSlider.getX() - holder.leftSliderX + holder.rightSlider.getWidth());
                // The new clipWidth is the distance from the left edge to the right slider's right
                // edge. For example, right slider x 480, width 20 and left 300 give 200 px.
                int postion = (int) holder.leftSlider.getTag();
                updateClipDisplay(holder, postion);
            }

            @Override
            public void onSliderUp(SliderView drawView, float x) {
                if (itemListener != null) {
                    itemListener.onDragEnded();
                }
                holder.leftDragging = false;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback(); // 停止播放
                }
                if (music.getPosition().isLocked()) {
                    // 修改播放状态
                    music.getPosition().setLocked(false);
                    holder.auditionImage.setImageResource(R.drawable.icons_music_play);
                    currentHolder.auditionText.setText(context.getString(R.string.audition));

                }
                holder.playImage.setImageResource(R.drawable.icons_tune);
                // 再重新播放
                float startX = holder.clipView.getX();
                long startSectionTime = (long) ((startX / (float) holder.sliderFrame.getWidth()) * music.getDuration());
                startPlayback(startSectionTime, startX, music, holder, false);
            }
        });

        holder.rightSlider.setTag(position);
        holder.rightSlider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onSliderDown(SliderView drawView, float x) {
                holder.rightDragging = true;
                if (itemListener != null) {
                    itemListener.onDragStarted();
                }
            }

            @Override
            public void onSliderMove(SliderView drawView, float moveX) {
                // Moves are ignored once the right slider is past the frame's right limit, or sits
                // exactly on it and the finger keeps pushing right.
                if (holder.rightSliderX > (holder.sliderFrame.getWidth() - holder.rightSlider.getWidth())
                        || (holder.rightSliderX == holder.sliderFrame.getWidth() - holder.rightSlider.getWidth() && moveX > 0)) { //到达右边最边界时
                    return;
                }
                // 获取移动的距离，last position + 当前移动距离
                holder.clipWidth = (int) (holder.clipView.getWidth() + moveX);
                // The width follows the finger and is kept at zero or more. The right slider then
                // sits at clip x plus width minus its own width, and it never goes further left
                // than one slider width before the clip's x.
                if (holder.clipWidth <= 0) { // 调整为最小宽度
                    holder.clipWidth = 0;
                }
                holder.rightSliderX = holder.clipView.getX() + holder.clipWidth - holder.rightSlider.getWidth();
                if (holder.rightSliderX <= (holder.clipView.getX() - holder.rightSlider.getWidth())) { // 左拖动到左游标最左端
                    holder.rightSliderX = holder.clipView.getX() - holder.rightSlider.getWidth();
                }

                // 更新滑块的位置和时间戳, 同时移动剪切的位置
                int location = (int) holder.rightSlider.getTag();
                updateClipDisplay(holder, location);
            }

            @Override
            public void onSliderUp(SliderView drawView, float x) {
                if (itemListener != null) {
                    itemListener.onDragEnded();
                }

                holder.rightDragging = false;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback(); // 停止播放
                }
                if (music.getPosition().isLocked()) {
                    // 修改播放状态
                    music.getPosition().setLocked(false);
                    holder.auditionImage.setImageResource(R.drawable.icons_music_play);
                    currentHolder.auditionText.setText(context.getString(R.string.audition));

                }
                holder.playImage.setImageResource(R.drawable.icons_tune);
                // 再重新播放
                float endX = holder.clipView.getX() + holder.clipView.getWidth();
                long endSectionTime = (long) ((endX / (float) holder.sliderFrame.getWidth()) * music.getDuration());
                startPlayback(endSectionTime, endX, music, holder, false);
            }
        });
    }

    /**
     * 更新游标的位置和时间信息, 同时更新clip view的位置方便进行时间框播放
     *
     * @param holder
     * @param location 音乐在列表中的位置
     */
    private void updateClipDisplay(ViewHolder holder, int location) {
        // The clip's layout params are applied only when the width changed, and negative widths
        // are clamped to 0.
        if (holder.clipWidth != holder.clipParams.width) {
            if (holder.clipWidth <= 0) {
                holder.clipWidth = 0;
            }
            holder.clipParams.width = holder.clipWidth;
            holder.clipView.setLayoutParams(holder.clipParams);
        }

        // The left edge is kept so the whole clip stays inside the frame. For example, a 1000 px
        // frame with a 200 px clip caps the left edge at 800.
        if (holder.leftDragging && holder.leftSliderX != holder.leftSlider.getX()) {
            // 将滑块限制在容器之内
            if (holder.leftSliderX > (holder.sliderFrame.getWidth() - holder.clipWidth)) {
                holder.leftSliderX = holder.sliderFrame.getWidth() - holder.clipWidth;
            } else if (holder.leftSliderX < 0) {
                holder.leftSliderX = 0;
            }
            holder.clipView.setX(holder.leftSliderX);
            holder.leftSlider.setX(holder.leftSliderX);
        }


        // The right slider is kept between 0 and the frame width minus its own width, and it is
        // moved only when its x really changes.
        if (holder.rightDragging) {
            if (holder.rightSliderX > (holder.sliderFrame.getWidth() - holder.rightSlider.getWidth())) {
                holder.rightSliderX = holder.sliderFrame.getWidth() - holder.rightSlider.getWidth();
            } else if (holder.rightSliderX < 0) {
                holder.rightSliderX = 0;
            }
            if (holder.rightSliderX != holder.rightSlider.getX()) {
                holder.rightSlider.setX(holder.rightSliderX);
            }
        }

        // The index comes from the dragged view's tag, which was set at the last bind.
        Music music = musicList.get(location);
        Position position = music.getPosition();
        // 更新TextView信息
        if (holder.leftDragging) { // 左游标偏移量转时间
            // The time is the share of the row's width. For example, leftSliderX 250 in a 1000 px
            // row of a 60000 ms track gives 15000 ms.
            float percent = holder.leftSliderX / (float) holder.itemView.getWidth();
            float time = music.getDuration() * percent;
            holder.startTimeText.setText(StringUtil.formatTime(time) + "." + String.format("%03d", (int) (time % 1000))); // 显示开始时间

            // The label is centred on the slider and never starts left of 0.
            float textOfX = holder.leftSliderX - (float) (holder.startTimeText.getWidth() * 0.5);
            if (textOfX <= 0) {
                textOfX = 0;
            }
            holder.startTimeText.setX(textOfX); // 设置开始时间x偏移量

            if (position != null) {
                position.setLeftOffset(time);
            }

            // 更新进度条上面的时间
            int ms = (int) time % 1000;
            holder.startMsText.setText(ms + "");
            String timeString = StringUtil.formatTime(time);
            if (timeString.length() > 6) {
                holder.startHourText.setText(timeString.substring(0, 2));
                holder.startMinText.setText(timeString.substring(3, 5));
                holder.startSecText.setText(timeString.substring(6, timeString.length()));
            } else {
                holder.startMinText.setText(timeString.substring(0, 2));
                holder.startSecText.setText(timeString.substring(3, timeString.length()));
            }
        }

        if (holder.rightDragging) {
            // The right slider's own width is added so the end time marks its right edge.
            float percent = (holder.rightSliderX + holder.rightSlider.getWidth()) / (float) holder.itemView.getWidth();
            float time = music.getDuration() * percent;
            holder.endTimeText.setText(StringUtil.formatTime(time) + "." + String.format("%03d", (int) (time % 1000)));

            float textOfX = holder.rightSliderX + holder.rightSlider.getWidth() - (float) (holder.endTimeText.getWidth() * 0.5);
            if (textOfX <= 0) {
                textOfX = 0;
            } else if ((textOfX + holder.endTimeText.getWidth()) >= holder.itemView.getWidth()) {
                textOfX = holder.itemView.getWidth() - holder.endTimeText.getWidth();
            }
            holder.endTimeText.setX(textOfX);

            if (position != null) {
                position.setRightOffset(time);
            }

            int ms = (int) time % 1000;
            holder.endMsText.setText(ms + "");
            String timeString = StringUtil.formatTime(time);
            if (timeString.length() > 6) {
                holder.endHourText.setText(timeString.substring(0, 2));
                holder.endMinText.setText(timeString.substring(3, 5));
                holder.endSecText.setText(timeString.substring(6, timeString.length()));
            } else {
                holder.endMinText.setText(timeString.substring(0, 2));
                holder.endSecText.setText(timeString.substring(3, timeString.length()));
            }
        }
        // The Position stores layout values under these names: the clip's left and right x, its
        // width in pixelsPerSecond, the label texts as clip name and path, the label x values as
        // end offset and cursor position, and the right slider's x as start offset.
        // onBindViewHolder reads them back.
        if (position != null) {
            position.setMinSelectWidth(holder.clipView.getX());
            position.setMaxSelectWidth(holder.clipView.getX() + holder.clipView.getWidth());
            position.setPixelsPerSecond((holder.clipView.getWidth()));

            position.setClipName(holder.startTimeText.getText().toString());
            position.setClipPath(holder.endTimeText.getText().toString());

            position.setEndOffset(holder.startTimeText.getX());
            position.setCursorPosition(holder.endTimeText.getX());

            position.setStartOffset(holder.clipView.getX() + holder.clipView.getWidth() - holder.rightSlider.getWidth());
            Log.d("EditAdapter", "updateDisplay: " + music.getTitle() + " startTime: " + position.getClipName() + " endTime: " + position.getClipPath());
            Log.d("EditAdapter", "updateDisplay: " + " 控件名称为: " + music.getTitle()
                    + "左边滑块的位置: " + position.getMinSelectWidth()
                    + " 右边滑块的位置: " + position.getStartOffset()
                    + " 左边滑块的时间: " + position.getClipName() + " " + position.getEndOffset()
                    + "  右边滑块的时间: " + position.getClipPath() + " " + position.getCursorPosition());

            music.setPosition(position);
        }
        // The frame is redrawn after its children moved.
        holder.sliderFrame.invalidate();
    }

    /**
     * 绑定子按钮事件
     *
     * @param music
     * @param startTime
     * @param endTime
     * @param holder
     */
    private void bindItemViews(final Music music, float startTime, float endTime, final ViewHolder holder) {
        // Listeners are set on every bind and capture this bind's music. The Position they change
        // comes from holder.currentPosition at event time.
        configuredHolder = holder;
        // The seek bar, fade, waveform and button handlers below act on holder.currentPosition,
        // the Position of the music this holder is bound to now. 同一时刻只修改当前ViewHolder.Position
        final DecimalFormat format = new DecimalFormat("0.0"); // 创建格式化小数对象
        // 绑定语音、语速监听器
        holder.voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The progress, 0 to the bar's maximum, is stored as the Position's volume.
                holder.voiceText.setText(i + "%");
                holder.currentPosition.setVolume(i);
                // A volume change reaches the live player only when this row's media is playing as
                // an edited clip; raw playback keeps volume 100.
                if (playingMusic != null && playingMusic.getArtist().equals(music.getArtist())) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && editedPlayback) {
                        mediaPlayer.setVolume(i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        holder.speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // For example, progress 5 gives 1.0 and is shown as "x1.0". onBindViewHolder
                // inverts the mapping, so a saved 1.5 sets progress 10.
                float speed = (float) (0.5 + (0.1 * i)); // 进度转换为从0.5起、步长0.1的语速
                holder.speedText.setText("x" + format.format(speed)); // 格式化为一位小数
                holder.currentPosition.setSpeed(speed);
                if (playingMusic != null && playingMusic.getArtist().equals(music.getArtist())) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && editedPlayback) {
                        mediaPlayer.setRate(speed);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 初始化进度条时分秒
        if (music.getDuration() >= 3600 * 1000) {
            // Hour fields are shown only for tracks of at least 3600000 ms, which is one hour.
            holder.startHourLayout.setVisibility(View.VISIBLE);
            holder.startHourRightText.setVisibility(View.VISIBLE);
            holder.endHourLayout.setVisibility(View.VISIBLE);
            holder.endHourRightText.setVisibility(View.VISIBLE);
        } else {
            holder.startHourLayout.setVisibility(View.GONE);
            holder.startHourRightText.setVisibility(View.GONE);
            holder.endHourLayout.setVisibility(View.GONE);
            holder.endHourRightText.setVisibility(View.GONE);
        }

        // The cast applies before the modulo, so a start of 2222.2 ms shows 222.
        int ms = (int) startTime % 1000;
        holder.startMsText.setText(ms + "");

        ms = (int) endTime % 1000;
        holder.endMsText.setText(ms + "");

        // Unlike the dialog and nudge paths, the shorter format leaves the hour fields unchanged
        // here.
        String timeString = StringUtil.formatTime(startTime);
        if (timeString.length() > 6) {
            holder.startHourText.setText(timeString.substring(0, 2));
            holder.startMinText.setText(timeString.substring(3, 5));
            holder.startSecText.setText(timeString.substring(6, timeString.length()));
        } else {
            holder.startMinText.setText(timeString.substring(0, 2));
            holder.startSecText.setText(timeString.substring(3, timeString.length()));
        }

        timeString = StringUtil.formatTime(endTime);
        if (timeString.length() > 6) {
            holder.endHourText.setText(timeString.substring(0, 2));
            holder.endMinText.setText(timeString.substring(3, 5));
            holder.endSecText.setText(timeString.substring(6, timeString.length()));
        } else {
            holder.endMinText.setText(timeString.substring(0, 2));
            holder.endSecText.setText(timeString.substring(3, timeString.length()));
        }

        // 绑定开始、结束时间的增加减少事件
        bindStartAdjustButtons(music, holder);
        // The nudge buttons are set up after the fields are filled, and each one reads the
        // Position again when clicked.
        bindEndAdjustButtons(music, holder);

        // Show duration
        holder.durationText.setText(StringUtil.formatTime(music.getDuration())); // 格式化时间

        // Show wave form
        holder.waveformView.setMusic(music);
        // A waveform tap toggles the same enabled flag and bottom editor as a single tap on the
        // clip.
        holder.waveformView.setViewOnClickListener(new FakeWaveformView.ViewOnClickListener() {
            @Override
            public void onClick() {
                if (readOnly) {
                    return;
                }
                if (holder.currentPosition.isEnabled()) {
                    holder.currentPosition.setEnabled(false);
                    AnimatorUtil.toggleViewHeight(activity, holder.bottomLayout, true, 250);
                } else {
                    holder.currentPosition.setEnabled(true);
                    AnimatorUtil.toggleViewHeight(activity, holder.bottomLayout, false, 250);
                }
            }
        });

        // Fade in,绑定淡入,淡出事件
        holder.fadeInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the Position and copied into its FadeConfigure, which is
                // what startPlayback and the timer task read.
                if (holder.fadeInImage != null) {
                    holder.currentPosition.setFadeInEnabled(!holder.currentPosition.isFadeInEnabled());
                    holder.currentPosition.getFadeConfigure().setFadeInEnabled(holder.currentPosition.isFadeInEnabled());
                    holder.fadeInImage.setImageDrawable(activity.getResources().getDrawable(holder.currentPosition.isFadeInEnabled()
                            ? R.drawable.sev_yuankuan_sel : R.drawable.sev_yuankuan));
                }
            }
        });

        // Fade out
        holder.fadeOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.fadeOutImage != null) {
                    holder.currentPosition.setFadeOutEnabled(!holder.currentPosition.isFadeOutEnabled());
                    holder.currentPosition.getFadeConfigure().setFadeOutEnabled(holder.currentPosition.isFadeOutEnabled());
                    holder.fadeOutImage.setImageDrawable(activity.getResources().getDrawable(holder.currentPosition.isFadeOutEnabled()
                            ? R.drawable.sev_yuankuan_sel : R.drawable.sev_yuankuan));
                }
            }
        });


        // 绑定试听按钮
        holder.auditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 修改试听样式
                // A locked and reversed Position means an audition is running, so a tap stops it
                // and resets the row. Any other case locks the Position and starts an audition of
                // the clip.
                if (music.getPosition().isLocked()) {
                    if (holder.currentPosition.isReversed()) { // 重置锁定状态
                        music.getPosition().setLocked(false);
                        holder.currentPosition.setReversed(false);
                        holder.auditionImage.setImageResource(R.drawable.icons_music_play); // 更改图标
                        holder.auditionText.setText(context.getString(R.string.audition)); // 更改文本
                        stopPlayback();
                        removeIndicator(holder); // 移除指示线

                    } else {
                        music.getPosition().setLocked(true); // 锁定播放按钮

                        holder.auditionImage.setImageResource(R.drawable.icons_time_out); // 更改图标

                        holder.auditionText.setText(context.getString(R.string.stop)); // 更改文本
                        holder.playImage.setImageResource(R.drawable.icons_tune);

                        auditionClip(music, holder); // 开始试听
                    }
                } else {
                    music.getPosition().setLocked(true); // 锁定播放按钮

                    holder.auditionImage.setImageResource(R.drawable.icons_time_out); // 更改图标

                    holder.auditionText.setText(context.getString(R.string.stop)); // 更改文本
                    holder.playImage.setImageResource(R.drawable.icons_tune);
                    auditionClip(music, holder); // 开始试听
                }
            }
        });
        // 绑定播放按钮
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            // The play button plays the whole track raw from 0 ms. If this row's unlocked playback
            // is already running, a tap stops it and returns; if locked playback is running, it is
            // stopped and raw playback starts. Outside readOnly, playback of any other music is
            // stopped first.
            @Override
            public void onClick(View view) {
                // 读模式
                if (readOnly) {
                    if (music.getPosition().isLocked()) {
                        if (holder.currentPosition.isReversed()) {
                            stopPlayback();
                        }
                    } else {
                        if (holder.currentPosition.isReversed()) {
                            holder.currentPosition.setReversed(false);
                            stopPlayback();
                            // 更新播放按钮界面
                            holder.playImage.setImageResource(R.drawable.icons_tune);
                            removeIndicator(holder); // 移除指示线
                            return;
                        }
                    }

                    // muted=true marks the play-whole-track mode, which onBindViewHolder uses to
                    // show the stop and playhead buttons. locked=false means the timer never cuts
                    // this playback off at playEndTime.
                    music.getPosition().setMuted(true);
                    music.getPosition().setLocked(false);
                    startPlayback(0, 0f, music, holder, false); // 从头播放原始音频
                    // 更新播放按钮界面

                    holder.auditionImage.setVisibility(View.GONE);
                    holder.playImage.setVisibility(View.GONE);
                    holder.primaryControlLayout.setVisibility(View.GONE);
                    holder.secondaryControlLayout.setVisibility(View.GONE);
                    holder.stopMusicImage.setVisibility(View.VISIBLE);
                    holder.setStartTimeButton.setVisibility(View.VISIBLE);
                    holder.setEndTimeButton.setVisibility(View.VISIBLE);
                } else {
                    // 记录当前试听的资源，如果更换试听资源，则停止播放已处于播放中的资源
                    if (!music.equals(playingMusic)) {
                        // Music.equals against playingMusic decides whether other playback is
                        // stopped; playingMusic is null after any stop, so this branch also stops
                        // when nothing is playing.
                        stopPlayback();
                    }
                    if (music.getPosition().isLocked()) {
                        if (holder.currentPosition.isReversed()) { // 已锁定且正在播放时先停止
                            stopPlayback();
                        }
                    } else {
                        if (holder.currentPosition.isReversed()) {
                            holder.currentPosition.setReversed(false);
                            stopPlayback();
                            // 更新播放按钮界面
                            holder.playImage.setImageResource(R.drawable.icons_tune);
                            removeIndicator(holder); // 移除指示线
                            return;
                        }
                    }

                    music.getPosition().setMuted(true);
                    music.getPosition().setLocked(false);
                    startPlayback(0, 0f, music, holder, false); // 从头播放原始音频
                    // 更新播放按钮界面

                    holder.auditionImage.setVisibility(View.GONE);
                    holder.playImage.setVisibility(View.GONE);
                    holder.primaryControlLayout.setVisibility(View.GONE);
                    holder.secondaryControlLayout.setVisibility(View.GONE);
                    holder.stopMusicImage.setVisibility(View.VISIBLE);
                    holder.setStartTimeButton.setVisibility(View.VISIBLE);
                    holder.setEndTimeButton.setVisibility(View.VISIBLE);
                }


            }
        });
        // 绑定左游标设置起始按钮
        holder.setStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only works while a player exists, because the new start is read from the
                // player's current time.
                setStartToPlayhead(music, holder); // 以当前播放位置为开始时间
            }
        });
        // 绑定右游标设置结束按钮
        holder.setEndTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEndToPlayhead(music, holder); // 以当前播放位置为结束时间
            }

        });
        // 绑定停止播放按钮
        holder.stopMusicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the play-whole-track mode, stops playback if it is running, and restores
                // the idle audition look.
                music.getPosition().setMuted(false);
                if (holder.currentPosition.isReversed()) {
                    holder.currentPosition.setReversed(false);
                    stopPlayback();
                }
                holder.auditionImage.setVisibility(View.VISIBLE);
                holder.auditionImage.setImageResource(R.drawable.icons_music_play);
                holder.auditionText.setText(context.getString(R.string.audition));

                holder.playImage.setVisibility(View.VISIBLE);
                holder.primaryControlLayout.setVisibility(View.VISIBLE);
                holder.secondaryControlLayout.setVisibility(View.VISIBLE);
                holder.playImage.setImageResource(R.drawable.icons_tune);
                holder.stopMusicImage.setVisibility(View.GONE);
                holder.setStartTimeButton.setVisibility(View.GONE);
                holder.setEndTimeButton.setVisibility(View.GONE);
                removeIndicator(holder);
            }

        });


        // 绑定开始、结束时间的设置事件
        holder.startHourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the four start fields, and the four end fields below, opens the same
                // picker for its bound.
                showTimePicker(TimeEnum.START, music, holder);
            }
        });

        holder.startMinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(TimeEnum.START, music, holder);
            }
        });

        holder.startSecText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(TimeEnum.START, music, holder);
            }
        });

        holder.startMsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(TimeEnum.START, music, holder);
            }
        });

        holder.endHourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(TimeEnum.END, music, holder);
            }
        });

        holder.endMinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(TimeEnum.END, music, holder);
            }
        });

        holder.endSecText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(TimeEnum.END, music, holder);
            }
        });

        holder.endMsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(TimeEnum.END, music, holder);
            }
        });
    }

    /**
     * 微调开始时间点的事件设置
     *
     * @param music
     * @param isAdd     是否加
     * @param value     增加的值
     * @param decrement 减少的值
     * @param holder
     */
    private void nudgeStartTime(Music music, boolean isAdd, int value, int decrement, ViewHolder holder) {
        // The start moves by value or decrement ms and stays between 0 and the current end. For
        // example, start 10000 with end 12000 plus 5000 gives 12000; 500 minus 1000 gives 0.
        Position p = music.getPosition();
        float startTime = p.getLeftOffset();
        float endTime = p.getRightOffset();
        if (isAdd) {
            startTime += value;
            if (startTime >= endTime) {
                startTime = endTime;
            }
        } else {
            startTime -= decrement;
            if (startTime <= 0) {
                startTime = 0;
            }
        }

        // 更新进度条上面的时间
        int ms = (int) startTime % 1000;
        // The cast applies before the modulo, so 15250.9 ms shows 250.
        holder.startMsText.setText(ms + "");
        String timeString = StringUtil.formatTime(startTime);
        if (timeString.length() > 6) {
            holder.startHourText.setText(timeString.substring(0, 2));
            holder.startMinText.setText(timeString.substring(3, 5));
            holder.startSecText.setText(timeString.substring(6, timeString.length()));
        } else {
            holder.startHourText.setText("00");
            holder.startMinText.setText(timeString.substring(0, 2));
            holder.startSecText.setText(timeString.substring(3, timeString.length()));
        }
        // layoutClip moves the sliders and labels and stores both offsets in the Position.
        layoutClip(music, startTime, endTime, holder);
    }

    /**
     * The add buttons step by 1 h, 1 min, 5 s and 50 ms; the cut buttons step by 1 h, 1 min, 1 s
     * and 10 ms.
     */
    private void bindStartAdjustButtons(final Music music, final ViewHolder holder) {
        holder.startHourAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, true, 3600000, 0, holder); // 加1小时
            }
        });

        holder.startMinAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, true, 60000, 0, holder); // 加1分钟

            }
        });

        holder.startSecAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, true, 5000, 0, holder); // 加5秒
            }
        });

        holder.startMsAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, true, 50, 0, holder); // 加50毫秒
            }
        });

        holder.startHourCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, false, 0, 3600000, holder); // 减1小时
            }
        });

        holder.startMinCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, false, 0, 60000, holder); // 减1分钟
            }
        });

        holder.startSecCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, false, 0, 1000, holder); // 减1秒
            }
        });

        holder.startMsCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeStartTime(music, false, 0, 10, holder); // 减10毫秒
            }
        });
    }

    /**
     * 微调结束时间点的事件设置
     *
     * @param music
     * @param isAdd     是否加
     * @param value     增加的值
     * @param decrement 减少的值
     * @param holder
     */
    private void nudgeEndTime(Music music, boolean isAdd, int value, int decrement, ViewHolder holder) {
        // The end moves by value or decrement ms and stays between the current start and the
        // duration. For example, end 58000 on a 60000 ms track plus 5000 gives 60000.
        Position p = music.getPosition();
        float startTime = p.getLeftOffset();
        float endTime = p.getRightOffset();
        if (isAdd) {
            endTime += value;
            if (endTime >= music.getDuration()) {
                endTime = music.getDuration();
            }
        } else {
            endTime -= decrement;
            if (endTime <= startTime) {
                endTime = startTime;
            }
        }

        int ms = (int) endTime % 1000;
        holder.endMsText.setText(ms + "");
        String timeString = StringUtil.formatTime(endTime);
        if (timeString.length() > 6) {
            holder.endHourText.setText(timeString.substring(0, 2));
            holder.endMinText.setText(timeString.substring(3, 5));
            holder.endSecText.setText(timeString.substring(6, timeString.length()));
        } else {
            holder.endHourText.setText("00");
            holder.endMinText.setText(timeString.substring(0, 2));
            holder.endSecText.setText(timeString.substring(3, timeString.length()));
        }

        // updateTimeViews applies the same layout and Position update as layoutClip and also logs
        // the result.
        updateTimeViews(music, startTime, endTime, holder);
    }


    /**
     * 更新剪切框，剪切线位置等并保存播放区域
     *
     * @param music
     * @param startTime
     * @param endTime
     * @param holder
     */
    private void layoutClip(Music music, float startTime, float endTime, ViewHolder holder) {
        // 更新开始时间的相应信息
        holder.startTimeText.setText(StringUtil.formatTime(startTime) + "." + String.format("%03d", (int) (startTime % 1000)));

        // Times are mapped onto sliderFrame. For example, start 15000 of 60000 ms in a 1000 px
        // frame puts the left slider and clip at 250 px.
        holder.leftSliderX = startTime / music.getDuration() * holder.sliderFrame.getWidth();
        // 更新开始时间的x偏移。
        float textOfX = holder.leftSliderX - (float) (holder.startTimeText.getWidth() * 0.5);
        if (textOfX <= 0) {
            textOfX = 0;
        }
        holder.startTimeText.setX(textOfX);
        // 平移左滑块
        holder.clipView.setX(holder.leftSliderX);
        holder.leftSlider.setX(holder.leftSliderX);

        // 更新结束时间相应信息
        holder.endTimeText.setText(StringUtil.formatTime(endTime) + "." + String.format("%03d", (int) (endTime % 1000)));
        // The right slider's x is the end position minus its own width. For example, end 30000
        // gives 500 - 20 = 480 for a 20 px slider.
        holder.rightSliderX = endTime / music.getDuration() * holder.sliderFrame.getWidth() - holder.rightSlider.getWidth();

        // 更新结束时间的相应信息
        textOfX = holder.rightSliderX + holder.rightSlider.getWidth() - (float) (holder.endTimeText.getWidth() * 0.5);
        if (textOfX <= 0) {
            textOfX = 0;
        } else if ((textOfX + holder.endTimeText.getWidth()) >= holder.sliderFrame.getWidth()) {
            textOfX = holder.sliderFrame.getWidth() - holder.endTimeText.getWidth();
        }
        holder.endTimeText.setX(textOfX);
        // The right slider is kept within the frame before it is moved.
        if (holder.rightSliderX > (holder.sliderFrame.getWidth() - holder.rightSlider.getWidth())) {
            holder.rightSliderX = holder.sliderFrame.getWidth() - holder.rightSlider.getWidth();
        } else if (holder.rightSliderX < 0) {
            holder.rightSliderX = 0;
        }
        if (holder.rightSliderX != holder.rightSlider.getX()) {
            holder.rightSlider.setX(holder.rightSliderX);
        }

        // 移动剪切剪切框
        holder.clipWidth = (int) (holder.rightSlider.getX() - holder.leftSliderX + holder.rightSlider.getWidth());
        // The width uses the slider's x after setX. In the example above, 480 - 250 + 20 gives a
        // 250 px clip; negative widths are clamped to 0.
        if (holder.clipWidth != holder.clipParams.width) {
            if (holder.clipWidth <= 0) {
                holder.clipWidth = 0;
            }
            holder.clipParams.width = holder.clipWidth;
            holder.clipView.setLayoutParams(holder.clipParams);
        }

        // 更新音频进度信息
        Position position = music.getPosition();
        if (position != null) {
            position.setMinSelectWidth(holder.clipView.getX());
            position.setMaxSelectWidth(holder.clipView.getX() + holder.clipView.getWidth());
            // pixelsPerSecond holds the clip's pixel width, which onBindViewHolder uses as its
            // layout width.
            position.setPixelsPerSecond((holder.clipWidth));

            position.setClipName(holder.startTimeText.getText().toString());
            position.setClipPath(holder.endTimeText.getText().toString());

            position.setEndOffset(holder.startTimeText.getX());
            position.setCursorPosition(holder.endTimeText.getX());

            position.setLeftOffset(startTime);
            position.setRightOffset(endTime);
            // startOffset holds the right slider's x, which onBindViewHolder restores with setX.
            position.setStartOffset(holder.rightSliderX);
            music.setPosition(position);
        }
    }

    /**
     * Same math as layoutClip: times to slider x, label centring clamped to the frame, clip width
     * from the slider positions. The results are written into the Position, followed by two debug
     * logs.
     */
    private void updateTimeViews(Music music, float startTime, float endTime, ViewHolder holder) {
        // 更新开始时间的相应信息
        holder.startTimeText.setText(StringUtil.formatTime(startTime) + "." + String.format("%03d", (int) (startTime % 1000)));

        holder.leftSliderX = startTime / music.getDuration() * holder.sliderFrame.getWidth();
        // 更新开始时间的x偏移。
        float textOfX = holder.leftSliderX - (float) (holder.startTimeText.getWidth() * 0.5);
        if (textOfX <= 0) {
            textOfX = 0;
        }
        holder.startTimeText.setX(textOfX);
        // 平移左滑块
        holder.clipView.setX(holder.leftSliderX);
        holder.leftSlider.setX(holder.leftSliderX);

        // 更新结束时间相应信息
        holder.endTimeText.setText(StringUtil.formatTime(endTime) + "." + String.format("%03d", (int) (endTime % 1000)));
        holder.rightSliderX = endTime / music.getDuration() * holder.sliderFrame.getWidth() - holder.rightSlider.getWidth();

        // 更新结束时间的相应信息
        textOfX = holder.rightSliderX + holder.rightSlider.getWidth() - (float) (holder.endTimeText.getWidth() * 0.5);
        if (textOfX <= 0) {
            textOfX = 0;
        } else if ((textOfX + holder.endTimeText.getWidth()) >= holder.sliderFrame.getWidth()) {
            textOfX = holder.sliderFrame.getWidth() - holder.endTimeText.getWidth();
        }
        holder.endTimeText.setX(textOfX);
        if (holder.rightSliderX > (holder.sliderFrame.getWidth() - holder.rightSlider.getWidth())) {
            holder.rightSliderX = holder.sliderFrame.getWidth() - holder.rightSlider.getWidth();
        } else if (holder.rightSliderX < 0) {
            holder.rightSliderX = 0;
        }
        if (holder.rightSliderX != holder.rightSlider.getX()) {
            holder.rightSlider.setX(holder.rightSliderX);
        }

        // 移动剪切剪切框
        holder.clipWidth = (int) (holder.rightSlider.getX() - holder.leftSliderX + holder.rightSlider.getWidth());
        if (holder.clipWidth != holder.clipParams.width) {
            if (holder.clipWidth <= 0) {
                holder.clipWidth = 0;
            }
            holder.clipParams.width = holder.clipWidth;
            holder.clipView.setLayoutParams(holder.clipParams);
        }

        // 更新音频进度信息
        Position position = music.getPosition();
        if (position != null) {
            position.setMinSelectWidth(holder.clipView.getX());
            position.setMaxSelectWidth(holder.clipView.getX() + holder.clipView.getWidth());
            position.setPixelsPerSecond(holder.clipWidth);

            position.setClipName(holder.startTimeText.getText().toString());
            position.setClipPath(holder.endTimeText.getText().toString());

            position.setEndOffset(holder.startTimeText.getX());
            position.setCursorPosition(holder.endTimeText.getX());

            position.setLeftOffset(startTime);
            position.setRightOffset(endTime);
            position.setStartOffset(holder.rightSliderX);
            Log.d("EditAdapter", "updateDisplay: " + music.getTitle() + " startTime: " +
                    position.getClipName() + " endTime: " + position.getClipPath());
            Log.d("EditAdapter", "updateDisplay: " + " 控件名称为: " + music.getTitle()
                    + "左边滑块的位置: " + position.getMinSelectWidth()
                    + " 右边滑块的位置: " + position.getStartOffset()
                    + " 左边滑块的时间: " + position.getClipName() + " " + position.getEndOffset()
                    + "  右边滑块的时间: " + position.getClipPath() + " " + position.getCursorPosition());
            music.setPosition(position);
        }
    }

    /**
     * Same steps as the start buttons: 1 h, 1 min, 5 s and 50 ms up; 1 h, 1 min, 1 s and 10 ms
     * down.
     */
    private void bindEndAdjustButtons(final Music music, final ViewHolder holder) {
        holder.endHourAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, true, 3600000, 0, holder); // 加1小时
            }
        });

        holder.endMinAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, true, 60000, 0, holder); // 加1分钟
            }
        });

        holder.endSecAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, true, 5000, 0, holder); // 加5秒
            }
        });

        holder.endMsAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, true, 50, 0, holder); // 加50毫秒
            }
        });

        holder.endHourCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, false, 0, 3600000, holder); // 减1小时
            }
        });

        holder.endMinCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, false, 0, 60000, holder); // 减1分钟
            }
        });

        holder.endSecCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, false, 0, 1000, holder); // 减1秒
            }
        });

        holder.endMsCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeEndTime(music, false, 0, 10, holder); // 减10毫秒
            }
        });
    }

    // 以当前播放位置为开始时间，结束时间早于它时设为其后5秒
    private void setStartToPlayhead(Music music, ViewHolder holder) {
        // If the playhead is past the current end, the end becomes 5 s after it, capped at the
        // duration. For example, playhead 50000 with end 40000 on a 52000 ms track gives an end of
        // 52000.
        Position position = music.getPosition();
        if (mediaPlayer != null) {
            float startTime = mediaPlayer.getTime();
            float endTime = position.getRightOffset();
            if (startTime > endTime) {
                endTime = Math.min(startTime + 5000f, music.getDuration());
                int ms = (int) endTime % 1000;
                holder.endMsText.setText(ms + "");
                String timeString = StringUtil.formatTime(endTime);
                if (timeString.length() > 6) {
                    holder.endHourText.setText(timeString.substring(0, 2));
                    holder.endMinText.setText(timeString.substring(3, 5));
                    holder.endSecText.setText(timeString.substring(6, timeString.length()));
                } else {
                    holder.endHourText.setText("00");
                    holder.endMinText.setText(timeString.substring(0, 2));
                    holder.endSecText.setText(timeString.substring(3, timeString.length()));
                }
            }

            // 更新进度条上面的时间
            int ms = (int) startTime % 1000;
            holder.startMsText.setText(ms + "");
            String timeString = StringUtil.formatTime(startTime);
            if (timeString.length() > 6) {
                holder.startHourText.setText(timeString.substring(0, 2));
                holder.startMinText.setText(timeString.substring(3, 5));
                holder.startSecText.setText(timeString.substring(6, timeString.length()));
            } else {
                holder.startHourText.setText("00");
                holder.startMinText.setText(timeString.substring(0, 2));
                holder.startSecText.setText(timeString.substring(3, timeString.length()));
            }
            layoutClip(music, startTime, endTime, holder);

        }
    }

    // 以当前播放位置为结束时间，开始时间晚于它时设为其前5秒
    private void setEndToPlayhead(Music music, ViewHolder holder) {
        // If the playhead is before the current start, the start becomes 5 s before it, but not
        // below 0. For example, playhead 3000 with start 8000 gives a start of 0.
        Position position = music.getPosition();
        if (mediaPlayer != null) {
            float endTime =  mediaPlayer.getTime();
            float startTime = position.getLeftOffset();
            if (endTime < startTime) {
                startTime = Math.max(endTime - 5000f, 0);
                int ms = (int) startTime % 1000;
                holder.startMsText.setText(ms + "");
                String timeString = StringUtil.formatTime(startTime);
                if (timeString.length() > 6) {
                    holder.startHourText.setText(timeString.substring(0, 2));
                    holder.startMinText.setText(timeString.substring(3, 5));
                    holder.startSecText.setText(timeString.substring(6, timeString.length()));
                } else {
                    holder.startHourText.setText("00");
                    holder.startMinText.setText(timeString.substring(0, 2));
                    holder.startSecText.setText(timeString.substring(3, timeString.length()));
                }
            }

            // 更新进度条上面的时间
            int ms = (int) endTime % 1000;
            holder.endMsText.setText(ms + "");
            String timeString = StringUtil.formatTime(endTime);
            if (timeString.length() > 6) {
                holder.endHourText.setText(timeString.substring(0, 2));
                holder.endMinText.setText(timeString.substring(3, 5));
                holder.endSecText.setText(timeString.substring(6, timeString.length()));
            } else {
                holder.endHourText.setText("00");
                holder.endMinText.setText(timeString.substring(0, 2));
                holder.endSecText.setText(timeString.substring(3, timeString.length()));
            }

            layoutClip(music, startTime, endTime, holder);
        }
    }


    /**
     * Tells showTimePicker and the dialog which bound is being edited.
     */
    public enum TimeEnum {
        START, END
    }

    /**
     * An inner, non-static class, so the constructor reads the adapter's readOnly and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        // 波形图View
        FakeWaveformView waveformView;

        TextView auditionText;   //试听按钮文字
        TextView durationText;
        ImageButton deleteButton; //删除按钮
        TextView leftNameText;
        TextView startTimeText;
        RelativeLayout.LayoutParams startTimeParams;
        TextView endTimeText;
        RelativeLayout.LayoutParams endTimeParams;
        ClipView clipView; // 剪切试听区域
        SliderView leftSlider;
        FrameLayout.LayoutParams leftSliderParams;
        SliderView rightSlider;
        FrameLayout sliderFrame;
        FrameLayout.LayoutParams rightSliderParams;
        FrameLayout.LayoutParams clipParams; // 声明布局参数
        /**
         * clipWidth, leftSliderX and rightSliderX are working values. The drag, nudge and dialog
         * code writes them, and updateClipDisplay and layoutClip read them to place the views.
         */
        int clipWidth; // 剪切的长度
        float leftSliderX; // 左滑块的位置
        float rightSliderX; //右边滑块的位置
        View indicatorLine;
        /**
         * Assigned on every bind to the bound music's Position. The seek bar, fade, waveform and
         * button listeners change this object.
         */
        Position currentPosition; // 当前绑定的音频参数
        /**
         * longPressing gates onTranslated; the two drag flags choose which sliders
         * updateClipDisplay moves and which times it updates.
         */
        private boolean longPressing = false;
        private boolean leftDragging = false;
        private boolean rightDragging = false;
        //bottomLayout内控件

        ImageView startHourAddButton;
        TextView startHourText;
        ImageView startHourCutButton;
        ImageView startMinAddButton;
        TextView startMinText;
        ImageView startMinCutButton;
        ImageView startSecAddButton;
        TextView startSecText;
        ImageView startSecCutButton;
        ImageView startMsAddButton;
        TextView startMsText;
        ImageView startMsCutButton;
        ImageView endHourAddButton;
        TextView endHourText;
        ImageView endHourCutButton;
        ImageView endMinAddButton;
        TextView endMinText;
        ImageView endMinCutButton;
        ImageView endSecAddButton;
        TextView endSecText;
        ImageView endSecCutButton;
        ImageView endMsAddButton;
        TextView endMsText;
        ImageView endMsCutButton;
        LinearLayout fadeInLayout;
        LinearLayout fadeOutLayout;
        LinearLayout startHourLayout;
        TextView startHourRightText;
        LinearLayout endHourLayout;
        TextView endHourRightText;
        //SeekBar引用
        SeekBar voiceSeekBar;
        TextView voiceText;
        SeekBar speedSeekBar;
        TextView speedText;

        ImageView fadeInImage; // 淡入图标
        ImageView fadeOutImage; // 淡出图标
        TextView danCuText; // 淡出文本
        TextView danRuText; // 淡入文本
        ImageView auditionImage; // 试听图标
        ImageView auditionButton; // 试听按钮
        ImageView playButton; // 微调播放按钮
        ImageView playImage; // 播放图标
        Button setStartTimeButton; // 设置开始时间
        Button setEndTimeButton; // 设置结束时间
        ImageView stopMusicImage; // 停止播放图标
        LinearLayout bottomLayout; // 底部编辑控制界面
        private RelativeLayout primaryControlLayout;
        private RelativeLayout secondaryControlLayout;

        /**
         * Looks up every child view once. The clip's starting width and the left slider's margin,
         * both from the layout XML, seed clipWidth and leftSliderX.
         */
        ViewHolder(View v) {
            super(v);
            rootView = v;
            waveformView = (FakeWaveformView) v.findViewById(R.id.wave_form);
            auditionText = (TextView) v.findViewById(R.id.shitin);
            durationText = (TextView) v.findViewById(R.id.edit_item_duration_tv);
            deleteButton = (ImageButton) v.findViewById(R.id.edit_item_delete_btn);
            // In readOnly mode the delete button is hidden as soon as the holder is built.
            if (readOnly) {
                deleteButton.setVisibility(View.GONE);
            }
            leftNameText = (TextView) v.findViewById(R.id.leftNameText);
            // 进度条设置
            startTimeText = (TextView) v.findViewById(R.id.start_time);
            startTimeParams = (RelativeLayout.LayoutParams) startTimeText.getLayoutParams();
            endTimeText = (TextView) v.findViewById(R.id.end_time);
            endTimeParams = (RelativeLayout.LayoutParams) endTimeText.getLayoutParams();

            clipView = (ClipView) v.findViewById(R.id.clip_view);
            leftSlider = (SliderView) v.findViewById(R.id.left_slide_view);
            leftSliderParams = (FrameLayout.LayoutParams) leftSlider.getLayoutParams();
            rightSlider = (SliderView) v.findViewById(R.id.right_slide_view);
            sliderFrame = (FrameLayout) v.findViewById(R.id.frame_layout);
            rightSliderParams = (FrameLayout.LayoutParams) rightSlider.getLayoutParams();

            // clipParams is the clip view's own LayoutParams object, so changing its width and
            // calling setLayoutParams resizes the clip.
            clipParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();
            clipWidth = clipParams.width;
            leftSliderX = ((FrameLayout.LayoutParams) leftSlider.getLayoutParams()).leftMargin;
            // 开始时间
            startHourAddButton = (ImageView) v.findViewById(R.id.startHourImageAdd);
            startHourText = (TextView) v.findViewById(R.id.startHourText);
            // setFlags replaces the paint's whole flag set with just the underline flag, marking
            // the time fields as tappable.
            startHourText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            startHourCutButton = (ImageView) v.findViewById(R.id.startHourImageCut);
            startMinAddButton = (ImageView) v.findViewById(R.id.startMinImageAdd);
            startMinText = (TextView) v.findViewById(R.id.startMinText);
            startMinText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            startMinCutButton = (ImageView) v.findViewById(R.id.startMinImageCut);
            startSecAddButton = (ImageView) v.findViewById(R.id.startSecondImageAdd);
            startSecText = (TextView) v.findViewById(R.id.startSecondText);
            startSecText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            startSecCutButton = (ImageView) v.findViewById(R.id.startSecondImageCut);
            startMsAddButton = (ImageView) v.findViewById(R.id.startMsImageAdd);
            startMsText = (TextView) v.findViewById(R.id.startMsText);
            startMsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            startMsCutButton = (ImageView) v.findViewById(R.id.startMsImageCut);
            // 结束时间
            endHourAddButton = (ImageView) v.findViewById(R.id.endHourImageAdd);
            endHourText = (TextView) v.findViewById(R.id.endHourText);
            endHourText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            endHourCutButton = (ImageView) v.findViewById(R.id.endHourImageCut);
            endMinAddButton = (ImageView) v.findViewById(R.id.endMinImageAdd);
            endMinText = (TextView) v.findViewById(R.id.endMinText);
            endMinText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            endMinCutButton = (ImageView) v.findViewById(R.id.endMinImageCut);
            endSecAddButton = (ImageView) v.findViewById(R.id.endSecondImageAdd);
            endSecText = (TextView) v.findViewById(R.id.endSecondText);
            endSecText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            endSecCutButton = (ImageView) v.findViewById(R.id.endSecondImageCut);
            endMsAddButton = (ImageView) v.findViewById(R.id.endMsImageAdd);
            endMsText = (TextView) v.findViewById(R.id.endMsText);
            endMsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
            endMsCutButton = (ImageView) v.findViewById(R.id.endMsImageCut);
            // 淡入淡出
            fadeInLayout = (LinearLayout) v.findViewById(R.id.fade_in_ll);
            fadeOutLayout = (LinearLayout) v.findViewById(R.id.fade_out_ll);

            startHourLayout = (LinearLayout) v.findViewById(R.id.startHourLayout);
            startHourRightText = (TextView) v.findViewById(R.id.startHourRightText);
            endHourLayout = (LinearLayout) v.findViewById(R.id.endHourLayout);
            endHourRightText = (TextView) v.findViewById(R.id.endHourRightText);

            // 自定义绑定控件
            voiceSeekBar = (SeekBar) v.findViewById(R.id.voiceSeekBar);
            voiceText = (TextView) v.findViewById(R.id.voiceText);
            speedSeekBar = (SeekBar) v.findViewById(R.id.speedSeekBar);
            speedText = (TextView) v.findViewById(R.id.speedText);
            fadeInImage = (ImageView) v.findViewById(R.id.fade_in_iv);
            fadeOutImage = (ImageView) v.findViewById(R.id.fade_out_iv);


            // Both fade images share one white-tinted drawable until onBindViewHolder gives each
            // its own selected or unselected drawable.
            Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(EditAdapter.this.context, R.drawable.sev_yuankuan));
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(EditAdapter.this.context, R.color.white));
            fadeInImage.setImageDrawable(wrappedDrawable);
            fadeOutImage.setImageDrawable(wrappedDrawable);
            danCuText = (TextView) v.findViewById(R.id.dan_cu);
            danRuText = (TextView) v.findViewById(R.id.dan_ru);

            auditionImage = (ImageView) v.findViewById(R.id.auditionImage);
            auditionButton = (ImageView) v.findViewById(R.id.auditionbutton);
            playButton = (ImageView) v.findViewById(R.id.playbutton);
            playImage = (ImageView) v.findViewById(R.id.playImage);
            setStartTimeButton = (Button) v.findViewById(R.id.setStartTimeBtn);
            setEndTimeButton = (Button) v.findViewById(R.id.setEndTimeBtn);
            stopMusicImage = (ImageView) v.findViewById(R.id.stopMusic);
            bottomLayout = (LinearLayout) v.findViewById(R.id.buttomLayout);
            // These two layouts, with the audition and play images, are hidden in play-whole-track
            // mode, while the stop and set-start or set-end buttons are shown.
            primaryControlLayout = (RelativeLayout) v.findViewById(R.id.sheshe);
            secondaryControlLayout = (RelativeLayout) v.findViewById(R.id.shishi);

        }
    }

    /**
     * Callbacks the host gets from row gestures. Indexes come from the view tags set at the last
     * bind, and every call site skips the call when no listener is set.
     */
    public interface EditItemListener {
        /**
         * 长按后拖动剪切区域时回调
         *
         * @param fromView
         * @param x
         * @param y
         */
        void onTranslated(View fromView, float x, float y);

        /**
         * 当拖动开始后回调
         */
        void onDragStarted();

        /**
         * 当拖动结束后回调
         */
        void onDragEnded();

        /**
         * 当波形图或剪切区域被点击后回调
         *
         * @param view 条目View
         */
        void onWaveformChanged(View view, int index, float startX);

        /**
         * 当删除按钮被点击时回调
         *
         * @param position
         */
        void onDeleteClick(int position);

        /**
         * 当长按开始时被回调
         *
         * @param translationView
         * @param position
         */
        void onLongPressStart(ClipView translationView, int position);

        /**
         * 当长按结束时被回调
         *
         * @param translationView
         * @param position
         */
        void onLongPressEnd(ViewHolder selectedHolder, ClipView translationView, int position);
    }
}
