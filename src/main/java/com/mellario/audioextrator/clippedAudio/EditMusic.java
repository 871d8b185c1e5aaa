/*
 * Cuts a time range from an audio file with FFmpeg, optionally with fades, then chains further
 * commands that change volume and speed. The Builder supplies all settings, and clip loads the
 * FFmpeg binary and starts the cut. runCommand's success handler picks the next step from the step
 * kind and the volume and speed settings, and passes its own output file to that step as input.
 * Intermediate results live in the cache directory, and every step's callbacks reach the
 * registered ExecuteListeners with a flag marking the final step. cancel stops a running command
 * and removes the intermediate and output files.
 */
package com.mellario.audioextrator.clippedAudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.util.FFmpegHelper;
import com.mellario.audioextrator.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 声音剪切功能类
 */
public class EditMusic {
    private Activity activity;//用于显示对话框的活动
    private String audioPath = null;//要剪切的音频路径
    private float startTime = 0;//起始点，左
    private float endTime = 0;//终点，右
    private String outputPath;//保存路径
    private int volumePercent = 100;//音量大小%
    private float speed = 1;//播放速度
    /**
     * Assigned only in initFFmpeg, so it stays null until clip has run; cancel dereferences it
     * without a check.
     */
    private FFmpeg ffmpeg;
    /**
     * Must be set before clip, which reads its flags without a null check and overwrites its fade
     * durations through applyTrackLength.
     */
    private FadeConfigure fadeConfigure;

    private boolean ready = true;
    /**
     * Notified in insertion order; addExecuteListener keeps duplicates out.
     */
    private List<ExecuteListener> listeners = new ArrayList<>();

    /**
     * Copies each Builder field once, so later calls on the Builder don't change this instance.
     */
    public EditMusic(Builder builder){
        this.activity = builder.activity;
        this.audioPath = builder.audioPath;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.outputPath = builder.outputPath;
        this.fadeConfigure = builder.fadeConfigure;
        this.volumePercent = builder.volumePercent;
        this.speed = builder.speed;
    }

    /**
     * The dialog can't be dismissed by back or an outside touch, and its button finishes the
     * activity, so an FFmpeg load error ends the screen.
     */
    private void showErrorDialog(CharSequence message) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
    /** 执行FFMpeg指令**/
    private void runCommand(String[] cmd, final EditMusicValue editMusicValue, final boolean lastCommand, final String outputPath) {
        // The outputPath parameter shadows the field: it is this step's output file, which becomes
        // the next step's input, while EditMusic.this.outputPath is the final destination. If a
        // command is already running, the exception is only printed and no listener is called.
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Listeners are copied first so that a callback adding a listener doesn't
                    // change the list being iterated, which would throw
                    // ConcurrentModificationException.
                    List<ExecuteListener> tempListeners = new ArrayList<>();
                    for (int i = 0; i < listeners.size(); i++) {
                        tempListeners.add(listeners.get(i));
                    }
                    for (ExecuteListener tempListener : tempListeners) {
                        tempListener.onStart();
                    }

                }

                @Override
                public void onProgress(String message) {
                    super.onProgress(message);
                    List<ExecuteListener> tempListeners = new ArrayList<>();
                    for (int i = 0; i < listeners.size(); i++) {
                        tempListeners.add(listeners.get(i));
                    }
                    for (ExecuteListener tempListener : tempListeners) {
                        tempListener.onProgress(message, editMusicValue, lastCommand);
                    }

                }

                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    List<ExecuteListener> tempListeners = new ArrayList<>();
                    for (int i = 0; i < listeners.size(); i++) {
                        tempListeners.add(listeners.get(i));
                    }
                    for (ExecuteListener tempListener : tempListeners) {
                        tempListener.onSuccess(message, lastCommand);
                    }
                    // Only non-final steps chain on; the final step's success ends the pipeline.
                    // If both volume and speed changed, CLIP writes the clip temp file, VOICE
                    // writes /outVoice and SPEED writes the final file; if only one changed, that
                    // single step writes the final file.
                    if (!lastCommand) {
                        if (editMusicValue == EditMusicValue.CLIP) {
                            if (volumePercent != 100 || speed != 1) {
                                String extension = FileUtil.getDotExtension(audioPath);
                                // The volume factor is formatted with two decimals, e.g.
                                // volumePercent 150 gives 1.5 and then "1.50".
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                if (volumePercent != 100 && speed != 1) {
                                    String newTmpPath = FileUtil.getCacheDirectory() + "/outVoice" + extension;
                                    Log.v("==EditMusic==","开始调节音量大小"+outputPath);
                                    File newTmpFile = new File(newTmpPath);
                                    // A stale /outVoice from an earlier run is deleted before
                                    // FFmpeg writes it.
                                    if (newTmpFile.exists()) {
                                        newTmpFile.delete();
                                    }
                                    float voicePercent = volumePercent / (float) 100;
                                    // Input is the clip temp file held in the outputPath
                                    // parameter; the output goes to the cache, so lastCommand is
                                    // false and the VOICE branch below runs the speed step next.
                                    String[] cmd = new String[]{"", outputPath, "", "" + decimalFormat.format(voicePercent), newTmpPath};
                                    runCommand(cmd, EditMusicValue.VOICE, false, newTmpPath);
                                } else if (volumePercent != 100 && speed == 1) {
                                    float voicePercent = volumePercent / (float) 100;
                                    String[] cmd = new String[]{"", outputPath, "", "" + decimalFormat.format(voicePercent), EditMusic.this.outputPath};
                                    runCommand(cmd, EditMusicValue.VOICE, true, EditMusic.this.outputPath);
                                } else {
                                    Log.v("==EditMusic==",""+EditMusic.this.outputPath);
                                    // Speed is appended with float-to-string conversion, e.g. 1.5
                                    // gives "1.5", unlike the two-decimal volume.
                                    String[] cmd = new String[]{"", outputPath, "", "" + speed, "", EditMusic.this.outputPath};
                                    runCommand(cmd, EditMusicValue.SPEED,true, EditMusic.this.outputPath);
                                }

                            }
                        } else if (editMusicValue == EditMusicValue.VOICE) {
                            // This step reads the /outVoice file the previous VOICE step wrote,
                            // rebuilding its path the same way from the source extension.
                            if (volumePercent != 100 && speed != 1 && !lastCommand) {
                                String extension = FileUtil.getDotExtension(audioPath);
                                String newTmpPath = FileUtil.getCacheDirectory() + "/outVoice" + extension;
                                Log.v("==EditMusic==",""+EditMusic.this.outputPath);
                                String[] cmd = new String[]{"", newTmpPath, "", "" + speed, "", EditMusic.this.outputPath};
                                runCommand(cmd, EditMusicValue.SPEED,true, EditMusic.this.outputPath);
                            }
                        }


                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    List<ExecuteListener> tempListeners = new ArrayList<>();
                    for (int i = 0; i < listeners.size(); i++) {
                        tempListeners.add(listeners.get(i));
                    }
                    for (ExecuteListener tempListener : tempListeners) {
                        tempListener.onFinish(lastCommand);
                    }
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    List<ExecuteListener> tempListeners = new ArrayList<>();
                    for (int i = 0; i < listeners.size(); i++) {
                        tempListeners.add(listeners.get(i));
                    }
                    for (ExecuteListener tempListener : tempListeners) {
                        tempListener.onFailure(message, lastCommand);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**加载fm–mpeg**/
    private void initFFmpeg(Context _context) {
        // clip doesn't wait for or check the load result, because the load callbacks only log.
        // Only FFmpegNotSupportedException reaches the user, through the error dialog.
        ffmpeg = FFmpeg.getInstance(_context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("FFmpeg", "onStart: ");
                }

                @Override
                public void onFinish() {
                    Log.d("FFmpeg", "onFinish: ");
                }

                @Override
                public void onFailure() {
                    Log.d("FFmpeg", "onFailure: ");
                }

                @Override
                public void onSuccess() {
                    Log.d("FFmpeg", "onSuccess: ");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showErrorDialog(_context.getString(R.string.device_not_support_ffmpeg));
        }

    }

    /**剪切声音**/
    public void clip(Context _context) {
        // initFFmpeg runs before the null checks, so ffmpeg is assigned even when clip returns
        // early; activity, audioPath and outputPath must all be non-null for any command to run.
        initFFmpeg(_context);
        if (activity == null || audioPath == null || outputPath == null) {
            return;
        }
        //没有调节音量大小，也没有速度，直接输出
        boolean lastCommand = false;
        String clipOutput = outputPath;
        // With volume 100 and speed 1 the cut goes straight to outputPath as the only step.
        // Otherwise it goes to /clipTmpe plus the source extension in the cache, and the chain in
        // runCommand continues from there.
        if (volumePercent == 100 && speed == 1) {
            lastCommand=true;
        } else {
            String extension = FileUtil.getDotExtension(audioPath);
            String newTmpPath = FileUtil.getCacheDirectory() + "/clipTmpe" + extension;
            File newTmpFile = new File(newTmpPath);
            if (newTmpFile.exists()) {
                newTmpFile.delete();
            }
            clipOutput =newTmpPath;
            lastCommand=false;
        }

        String[] cmd = null;
        // The two fade flags select one of four branches: in only, out only, both, or neither.
        if (fadeConfigure.isFadeInEnabled() && !fadeConfigure.isFadeOutEnabled()) {//渐入
            // applyTrackLength treats endTime as a length in milliseconds and sets the durations
            // used below, e.g. endTime 12000 gives 1000 ms fades, written as 1.0; endTime itself
            // is written divided by 1000.0, so 12000 becomes "12.0".
            fadeConfigure.applyTrackLength((long)endTime);
            cmd=new String[]{
                    "", audioPath,
                    "", startTime+""+fadeConfigure.getFadeInDuration()/1000.0,
                    "", startTime+"",
                    "", endTime/1000.0+"",
                    "", "0", clipOutput
            };
        } else if (fadeConfigure.isFadeOutEnabled() && !fadeConfigure.isFadeInEnabled()) {//渐出
            fadeConfigure.applyTrackLength((long)endTime);
            cmd=new String[]{
                    "", audioPath,
                    "", (startTime+(endTime-fadeConfigure.getFadeOutDuration())/1000.0)+""+fadeConfigure.getFadeOutDuration()/1000.0,
                    "", startTime+"",
                    "", endTime/1000.0+"",
                    "", "0", clipOutput
            };
        } else if (fadeConfigure.isFadeInEnabled() && fadeConfigure.isFadeOutEnabled()) {//渐入，渐出
            fadeConfigure.applyTrackLength((long)endTime);
            cmd=new String[]{
                    "", audioPath,
                    "", startTime+""+fadeConfigure.getFadeInDuration()/1000.0+""+(startTime+(endTime-fadeConfigure.getFadeOutDuration())/1000.0)+""+fadeConfigure.getFadeOutDuration()/1000.0,
                    "", startTime+"",
                    "", endTime/1000.0+"",
                    "", "0", clipOutput
            };
        } else {//都没有渐入，渐出
            // Without fades, the argument layout depends on whether FFmpegHelper flags the source
            // extension; the flagged layout puts the times before the input path.
            boolean unsupportedSuffix = FFmpegHelper.isUnsupportedSuffix(FileUtil.getDotExtension(audioPath));
            if (unsupportedSuffix) {
                cmd = new String[]{
                        "", startTime + "", "", endTime / 1000.0 + "", "", audioPath, "", "", clipOutput
                };
            } else {
                cmd = new String[]{
                        "", audioPath, "", startTime + "", "", startTime + "", "", endTime / 1000.0 + "", "", "0", clipOutput
                };
            }
        }
        // The first step is always tagged CLIP so that its success handler can chain the volume
        // and speed steps.
        runCommand(cmd, EditMusicValue.CLIP,lastCommand, clipOutput);

    }

    /**
     * Duplicates are detected with equals and ignored, so each listener gets each callback once.
     */
    public void addExecuteListener(ExecuteListener executeListener) {
        if (!listeners.contains(executeListener)) {
            listeners.add(executeListener);
        }
    }

    /**取消剪切声音**/
    public void cancel(String outputPath) {
        // Needs clip to have run first, since ffmpeg is only assigned there. Temp names are
        // rebuilt from the extension of the given outputPath, so they match clip's temp files only
        // when that extension matches the source's.
        if (ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
        Log.v("====ffmpeg===","");
        String extension = FileUtil.getDotExtension(outputPath);
        File newTmpFile = new File(FileUtil.getCacheDirectory() + "/clipTmpe" + extension);
        if (newTmpFile.exists()) {
            newTmpFile.delete();
        }

        File voiceTmpFile = new File(FileUtil.getCacheDirectory() + "/outVoice" + extension);
        if (voiceTmpFile.exists()) {
            voiceTmpFile.delete();
        }

        // 删除生成的文件
        File file = new File(outputPath);
        // The given file is deleted whatever stage the command reached, so a finished output
        // passed here is removed too.
        if (file.isFile() && file.exists()) {
            if (file.delete()) {
                Log.d("setOnCancelListener","取消操作时,删除临时文件成功");
            } else {
                Log.d("setOnCancelListener","取消操作时,删除临时文件失败");
            }
        }
    }

    /**
     * isLast is true only for the step that writes the final output, so a listener can tell a
     * complete pipeline from an intermediate step; onProgress also names the step kind.
     */
    public interface ExecuteListener {

        void onStart();

        void onProgress(String message, EditMusicValue value, boolean isLast);

        void onSuccess(String message, boolean isLast);

        void onFinish(boolean isLast);

        void onFailure(String message, boolean isLast);
    }

    /**
     * Tags a pipeline step; runCommand's success handler branches on CLIP and VOICE.
     */
    public enum EditMusicValue {
        CLIP,
        VOICE,
        SPEED,
        MENU,
    }


    /**该类是用来创建EditMusic**/
    public static final class Builder{
        /**
         * The defaults of volume 100 and speed 1 give a single cut step; fadeConfigure defaults to
         * null and must be set before clip.
         */
        private Activity activity = null;
        private String audioPath = null;
        private float startTime = 0;
        private float endTime = 0;
        private String outputPath = null;
        private FadeConfigure fadeConfigure;
        private int volumePercent = 100;
        private float speed = 1;
        public Builder(){
        }
        public Builder setActivity(Activity activity){
            this.activity = activity;
            return this;
        }
        public Builder setAudioPath(String audioPath){
            this.audioPath = audioPath;
            return this;
        }
        public Builder setStartTime(float startTime){
            this.startTime = startTime;
            return this;
        }
        public Builder setEndTime(float endTime){
            this.endTime = endTime;
            return this;
        }
        public Builder setOutputPath(String outputPath){
            this.outputPath = outputPath;
            return this;
        }
        public Builder setFadeConfigure(FadeConfigure fadeConfigure){
            this.fadeConfigure = fadeConfigure;
            return this;
        }
        public Builder setVolumePercent(int volumePercent){
            this.volumePercent = volumePercent;
            return this;
        }
        public Builder setSpeed(float speed){
            this.speed = speed;
            return this;
        }
        public EditMusic build(){
            return new EditMusic(this);
        }
    }


}
