/*
 * Lets the user trim the single audio track passed in the intent, then returns the trimmed file as
 * the activity result. onCreate wraps the incoming Audio as one Music, and initViews shows it in
 * an EditAdapter list, where dragging sets the selected span. Tapping crop runs prepareClip, which
 * turns the span's pixel width and left edge into times. It opens a progress dialog and starts an
 * EditMusic job through clipMusic. The job's callbacks drive onClipProgress, onClipSuccess and
 * onClipFailure, which update the dialog and delete temporary cache files. On success the activity
 * returns a Music result and finishes. A "finishActivity" notification also closes the screen.
 */
package com.mellario.audioextrator.clippedAudio;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.adadapter.utils.NotificationCenter;
import com.cysano.common.BaseActivity;
import com.cysano.common.util.Preferences;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.util.FileUtil;
import com.mellario.audioextrator.util.ViewSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 音频裁剪页面
 */
@SuppressLint("Registered")
public class CropActivity extends BaseActivity {
    private static final String TAG = "CropActivity";
    private MyRecyclerView cropRecycler;
    /**
     * Index 0 is the track being cut: prepareClip, clipMusic and onClipSuccess all read that
     * entry.
     */
    private List<Music> musicList = new ArrayList<>();
    private EditAdapter editAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Set by prepareClip each time crop is tapped and passed to EditMusic as the start time.
     */
    private float clipStartSeconds;
    /**
     * Set on the first failure callback and never cleared for the rest of this instance.
     */
    private boolean hasFailed = false;
    /**
     * Kept in a field so cancelClip can reach the running job from the dialog callbacks.
     */
    private EditMusic editMusic = null;
    private MaterialDialog progressDialog;
    /**
     * Counts progress log lines for the dialog. It is reset in onStop and again after a successful
     * clip.
     */
    private int progressCounter;
    private int totalSeconds = 0;
    /**
     * Held in a field so the same instance can be removed in onDestroy.
     */
    private Observer finishObserver;
    boolean isVip;
    /**
     * These flags are static, so they are shared by every instance and survive recreating the
     * activity within the process. They only ever change from 0 to 1.
     */
    private static int slideStarted = 0;//标记是否滑动过界面
    private static int itemTouched = 0;//标记是否滑动过Item
    private static int pendingCount = 0;
    private static int sessionCount = 0;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtility.setStatusBarColor(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_crop);
        // Any post of "finishActivity" through NotificationCenter closes this screen.
        finishObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                finish();
            }
        };
        NotificationCenter.getInstance().addObserver("finishActivity", finishObserver);
        SharedPreferences userinfo = this.getSharedPreferences("user_info", this.MODE_PRIVATE);
        // VIP status defaults to false. It is read again in onResume and just before each crop, so
        // a change made elsewhere is picked up.
        isVip = userinfo.getBoolean("isVIP", false);
        Audio clipAudio = getIntent().getParcelableExtra("MUSIC_ITEM_KEY");
        // Without the extra, initViews never runs and editAdapter stays null. This is why onStop
        // and onDestroy check it for null.
        if (clipAudio != null) {

            Music music = new Music();
            // The file path is stored in the artist field. clipMusic reads it back through
            // getArtist as the input path.
            music.setArtist(clipAudio.getPath());
            music.setDuration(clipAudio.getDuration());
            music.setTitle(clipAudio.getDisplayName());
            musicList.add(music);
            initViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads VIP status whenever the screen returns to the foreground.
        SharedPreferences userinfo = this.getSharedPreferences("user_info", this.MODE_PRIVATE);
        isVip = userinfo.getBoolean("isVIP", false);
        boolean isFloatingAd = (boolean) Preferences.getInstance().getValue("isFloatingAd", false);
        if (isFloatingAd) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Zeroing the counter makes a later clip start its dialog progress from 0.
        progressCounter = 0;
        if (editAdapter != null) {
            editAdapter.stopPlayback();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same observer instance added in onCreate, so a later notification does not
        // call finish on a destroyed activity.
        NotificationCenter.getInstance().removeObserver("finishActivity", finishObserver);
        if (editAdapter != null) {
            editAdapter.releasePlayer();
        }
    }

    private void initViews() {
        //返回按钮
        findViewById(R.id.back_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // firstColor does not advance ColorUtil's shared index, so tracks added later still take
        // colours starting from the cycle's current position.
        int nextColor = ColorUtil.firstColor(this);
        musicList.get(0).setTrackIndex(nextColor);

        //裁剪按钮
        findViewById(R.id.crop_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIP status is refreshed right before cutting, in case it changed while this
                // screen was open.
                SharedPreferences userinfo = CropActivity.this.getSharedPreferences("user_info", CropActivity.this.MODE_PRIVATE);
                isVip = userinfo.getBoolean("isVIP", false);
                // Preview playback is stopped before the cut starts.
                if (editAdapter != null) {
                    editAdapter.stopPlayback();
                }

                prepareClip();

            }
        });

        cropRecycler = (MyRecyclerView) findViewById(R.id.cropRecycler);
        layoutManager = new LinearLayoutManager(CropActivity.this, LinearLayoutManager.VERTICAL, false);
        editAdapter = new EditAdapter(this, musicList, true);
        editAdapter.setItemListener(new EditAdapter.EditItemListener() {
            @Override
            public void onTranslated(View fromView, float x, float y) {
                // Records, through a static flag, that an item has been moved at least once.
                if (itemTouched == 0) {
                    itemTouched = 1;
                }
            }

            @Override
            public void onDeleteClick(int index) {
            }

            @Override
            public void onWaveformChanged(View view, int index, float startX) {
            }

            @Override
            public void onDragStarted() {
                // A drag both records that sliding happened and puts the list into slide-move
                // mode. onDragEnded clears that mode, so the two must arrive in pairs.
                if (slideStarted == 0) {
                    slideStarted = 1;
                }
                cropRecycler.setSlideMove(true);
            }

            @Override
            public void onDragEnded() {
                cropRecycler.setSlideMove(false);
            }

            @Override
            public void onLongPressStart(ClipView fromView, int position) {
            }

            @Override
            public void onLongPressEnd(EditAdapter.ViewHolder holder, ClipView fromView, int position) {
            }
        });
        cropRecycler.setLayoutManager(layoutManager);
        cropRecycler.setAdapter(editAdapter);
        cropRecycler.setItemAnimator(new DefaultItemAnimator());

    }

    private void prepareClip() {
        //剪切开始点和结束点赋值
        int windowsWide = ViewSizeUtil.getScreenWidth(this);
        // Maps the clip width to time. With a 60000 ms track, a 1080 px screen and a 540 px clip,
        // this gives 30000 ms.
        float totalMillis = musicList.get(0).getPosition().getPixelsPerSecond() * musicList.get(0).getDuration() / windowsWide;
        float clipStartTimePx = musicList.get(0).getPosition().getMinSelectWidth();
        // Clip start in seconds (minSelectWidth is the clip's left x). With minSelectWidth 270, the
        // same track and screen give 60000*270/1080/1000 = 15 s.
        clipStartSeconds = (float) ((musicList.get(0).getDuration() * clipStartTimePx) / windowsWide / 1000.0);
        // The clip's length in whole seconds becomes the progress dialog's maximum.
        totalSeconds = (int) (totalMillis / 1000.0f);
        //定义一个progressDialog，用来显示进度
        progressDialog = new MaterialDialog.Builder(CropActivity.this)
                .content(getResources().getString(R.string.is_cut_music))
                .progress(false, totalSeconds)
                .negativeText(android.R.string.cancel)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        // clipStartSeconds is passed as the start time and totalMillis as the end time.
        clipMusic(musicList.get(0), clipStartSeconds, totalMillis);
    }

    /**
     * Returns without clipping when there is no track or its path is empty.
     */
    private void clipMusic(Music musicFile, float clipStartTime, final float clipEndTime) {
        if (musicFile == null || TextUtils.isEmpty(musicFile.getArtist())) {
            return;
        }
        String suffix = FileUtil.getDotExtension(musicFile.getArtist());
        Log.d(TAG, "suffix: " + suffix);
        //把剪切的音频写入新的文件
        final String finalPath;
        // Input with no extension or an ".ogg" extension is written out with ".mp3". Any other
        // extension, such as ".wav", is kept.
        if (suffix == null || suffix.equals(".ogg")) {
            finalPath = FileUtil.makeFinalFilePath(
                    musicFile.getTitle(), timestampSuffix(), ".mp3");
        } else {
            finalPath = FileUtil.makeFinalFilePath(
                    musicFile.getTitle(), timestampSuffix(), suffix);
        }
        Log.v("===clipMusic===", "finalPath" + finalPath);
        //裁剪音乐前,先把当前的音乐暂停
        editAdapter.stopAuditionFor(musicFile);

        //执行裁剪
        Position position = musicFile.getPosition();
        // The fade, volume and speed come from the track's Position, so the output keeps the edits
        // made in the list. Start and end times are the values computed in prepareClip.
        editMusic = new EditMusic.Builder().setActivity(CropActivity.this)
                .setAudioPath(musicFile.getArtist())
                .setOutputPath(finalPath)
                .setStartTime(clipStartTime)
                .setEndTime(clipEndTime)
                .setFadeConfigure(position.getFadeConfigure())
                .setVolumePercent(position.getVolume())
                .setSpeed(position.getSpeed())
                .build();

        // Each callback passes isLast, which the handlers use to tell the final step of the job
        // apart from earlier ones.
        editMusic.addExecuteListener(new EditMusic.ExecuteListener() {
            @Override
            public void onStart() {
                Log.v("===ffmpeg====", "onStart");
            }

            @Override
            public void onProgress(String log, EditMusic.EditMusicValue cmd, boolean isLast) {
                //这里是进度
                if (cmd == EditMusic.EditMusicValue.CLIP) {
                } else if (cmd == EditMusic.EditMusicValue.VOICE) {
                } else {
                }
                // Every progress callback, whatever the step, feeds the same dialog counter.
                onClipProgress(log, isLast);
            }

            @Override
            public void onSuccess(String log, boolean isLast) {
                // finalPath and clipEndTime are captured from this call, so a success reports the
                // file this job was writing.
                onClipSuccess(log, finalPath, clipEndTime, isLast);
            }

            @Override
            public void onFinish(boolean isLast) {
            }

            @Override
            public void onFailure(String msg, boolean isLast) {
                onClipFailure(msg, finalPath, isLast);
            }
        });

        // editMusic is assigned before the cancel handlers below are attached, so cancelClip
        // always finds the job.
        editMusic.clip(this);

        if (progressDialog != null) {
            // The negative button and any dialog cancel both end up in cancelClip with the same
            // output path.
            progressDialog.getBuilder().onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    cancelClip(finalPath);
                }
            });
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelClip(finalPath);
                }
            });
        }

    }

    /**
     * Passes the output path to EditMusic.cancel. It does nothing if no job has been built yet.
     */
    private void cancelClip(String finalPath) {
        if (editMusic != null) {
            editMusic.cancel(finalPath);
        }
        Log.d(TAG, "onCancel: 点击了取消按钮");
    }

    /**
     * Only the final step's success finishes the flow. Earlier steps' successes are only logged.
     */
    private void onClipSuccess(String log, final String finalPath, final float clipEndTime, boolean isLast) {
        Log.d(TAG, "onSuccess: " + log + finalPath);
        if (isLast) {
            if (progressDialog != null && progressDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is updated through runOnUiThread, so the change happens on
                        // the main thread whatever thread sent the callback.
                        progressDialog.setProgress(100);
                    }
                });
            }

            // The 800 ms delay leaves the full bar on screen briefly before the activity closes.
            // new Handler() binds to the Looper of the thread running this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressCounter = 0;
                    String suffix = FileUtil.getDotExtension(finalPath);
                    // The temporary files are named clipTmpe and outVoice and take the output's
                    // extension, for example clipTmpe.mp3 in the cache directory.
                    File file = new File(FileUtil.getCacheDirectory() + "/" + "clipTmpe" + suffix);
                    if (file.exists()) {
                        file.delete();
                    }
                    File voiceTmpFile = new File(FileUtil.getCacheDirectory() + "/" + "outVoice" + suffix);
                    if (voiceTmpFile.exists()) {
                        voiceTmpFile.delete();
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (editAdapter != null) {
                        editAdapter.stopPlayback();
                    }
                    Intent intent = new Intent();
                    Music clippedMusic = new Music();
                    clippedMusic.setArtist(finalPath);
                    // The end time is truncated to an int, for example 30000.7 becomes 30000.
                    clippedMusic.setDuration((int) clipEndTime);
                    if (musicList != null && musicList.size() > 0) {
                        clippedMusic.setTitle(musicList.get(0).getTitle());
                        if (finalPath != null) {
                            File outputFile = new File(finalPath);
                            // setModifiedTime receives the output file's size in bytes.
                            // File.length gives 0 if the file is missing.
                            clippedMusic.setModifiedTime(outputFile.length());
                        }
                    }


                    // The caller gets the new path in the artist field under the key
                    // "CLIP_AUDIO_PATH", along with RESULT_OK.
                    intent.putExtra("CLIP_AUDIO_PATH", clippedMusic);
                    setResult(RESULT_OK, intent);
                    CropActivity.this.finish();

                }
            }, 800);
        }
    }

    /**
     * Runs for every failure callback, whatever isLast is. It closes the dialog and removes the
     * partial output and both temporary files.
     */
    private void onClipFailure(String msg, final String finalPath, boolean isLast) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        File file = new File(finalPath);
        if (file.exists()) {
            file.delete();
        }
        String suffix = FileUtil.getDotExtension(finalPath);
        File clipTmpFile = new File(FileUtil.getCacheDirectory() + "/" + "clipTmpe" + suffix);
        if (clipTmpFile.exists()) {
            clipTmpFile.delete();
        }
        File voiceTmpFile = new File(FileUtil.getCacheDirectory() + "/" + "outVoice" + suffix);
        if (voiceTmpFile.exists()) {
            voiceTmpFile.delete();
        }
        Log.d(TAG, "onFailure: " + msg);
        if (!hasFailed) {
            hasFailed = true;
        }
    }

    /**
     * 剪切 进度监听
     */
    private void onClipProgress(String log, boolean isLast) {
        Log.d(TAG, "onProgress: " + log);
        if (TextUtils.isEmpty(log)) {
            return;
        }
        // Takes the 11 characters after "time=" as an hours:minutes:seconds stamp, for example
        // "00:00:10.24" from "... time=00:00:10.24 bitrate=...". The parsed value is only logged.
        int startIndex = log.indexOf("time=");
        if (startIndex != -1) {
            int PROGRESS_LEN = 11;
            int startLen = startIndex + "time=".length();
            String progressStr = log.substring(startLen, startLen + PROGRESS_LEN);
            int currentLength = parseTime(progressStr);
            Log.d(TAG, "currentProgress: " + currentLength);
            if (progressDialog != null && progressDialog.isShowing()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar advances one step per nine progress lines, for example 27 lines
                        // show 3. The counter only moves while the dialog is showing.
                        progressCounter++;
                        Log.d(TAG, "run:iti" + progressCounter);
                        progressDialog.setProgress(progressCounter / 9);
                    }
                });
            }
        }
    }

    /**
     * 把“00:00:10.0” 转换成 int类型
     */
    private int parseTime(String duration) {
        int ret = 0;
        String[] pieces = duration.split(":");
        try {
            if (pieces.length > 0) {
                ret += Integer.parseInt(pieces[0]) * 3600;
                if (pieces.length > 1) {
                    ret += Integer.parseInt(pieces[1]) * 60;
                    if (pieces.length > 2) {
                        ret += Float.parseFloat(pieces[2]);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 生成文件名用的时间串
     */
    private String timestampSuffix() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.YEAR))
                .append("_").append(calendar.get(Calendar.MONTH))
                .append("_").append(calendar.get(Calendar.DAY_OF_MONTH))
                .append("_").append(calendar.get(Calendar.HOUR))
                .append("_").append(calendar.get(Calendar.MINUTE))
                .append("_").append(calendar.get(Calendar.SECOND));
        return builder.toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK brings back a "DATA_RETURN" list. Each entry is cloned,
        // marked visible and given the next colour in the cycle before it is added to the adapter.
        // The local musicList here hides the field, so the field itself is not changed.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<Music> musics = data.getParcelableArrayListExtra("DATA_RETURN");
                    ArrayList<Music> musicList = new ArrayList<>();
                    for (Music musicTmp : musics) {
                        Music music = (Music) musicTmp.clone();
                        music.setVisible(true);
                        int nextColor = ColorUtil.nextColor(CropActivity.this);
                        music.setTrackIndex(nextColor);
                        musicList.add(music);
                    }
                    //此处添加音频编辑
                    editAdapter.addMusic(musicList);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which finishes the activity without setting a result.
        super.onBackPressed();
    }

    @Override
    public ViewGroup getBannerViewContainer() {
        // Returns no banner container for this screen.
        return null;
    }

}
