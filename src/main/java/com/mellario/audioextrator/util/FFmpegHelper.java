/*
 * Wraps one shared FFmpeg object to probe a video's audio and extract it. getInstance builds a
 * single helper around the first FFmpeg passed in, and later calls return that same helper.
 * extractAudio runs ffmpeg with only an input and reads the codec name that follows the last
 * "Audio: " in the output. It reports that name through onSuccess, or reports onFailure with
 * errorMessage. extractAudioToFile and extractAudioWithArgs run a real extraction and forward
 * progress, success and failure to the caller's ExtractorAudioHandler. Each command uses four
 * threads, and a command issued while another is running kills the running processes instead.
 */
package com.mellario.audioextrator.util;

import android.text.TextUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.mellario.audioextrator.MyApplication;

public class FFmpegHelper {

    private FFmpeg ffmpeg;
    /**
     * parseAudioSuffix writes this when no audio stream is found, and extractAudio's failure path
     * reads it. It is never cleared, so it keeps its last value across calls.
     */
    private String errorMessage = "";
    private static FFmpegHelper instance = null;
    /**
     * These are lower-case suffixes with a dot. isUnsupportedSuffix ignores case, so ".AAC" counts
     * as supported, but "aac" without the dot does not.
     */
    private static String[] suffixes = new String[]{".aac", ".flac", ".wav", ".ogg"};

    /**
     * 音频提取回调
     */
    public interface ExtractorAudioHandler {
        void onProgress(String message);

        /**
         * The second argument depends on the caller: the codec name for extractAudio, and the
         * output path for the two extraction methods. onFailure's error is the no-audio message in
         * extractAudio and empty in the other two.
         */
        void onSuccess(String message, String suffix);

        void onFailure(String message, String error);
    }

    private FFmpegHelper() {
    }

    private FFmpegHelper(FFmpeg ffmpeg) {
        this.ffmpeg = ffmpeg;
    }



    /**
     * 获取单例
     *
     * @param ffmpeg FFmpeg对象
     */
    public static FFmpegHelper getInstance(FFmpeg ffmpeg) {

        // Double-checked locking. The ffmpeg argument is used only on the first call; arguments on
        // later calls are ignored.
        if (instance == null) {
            synchronized (FFmpegHelper.class) {
                if (instance == null) {
                    instance = new FFmpegHelper(ffmpeg);
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否不包含指定后缀
     *
     * @param suffix 需要检查的后缀
     */
    public static boolean isUnsupportedSuffix(String suffix) {
        // ".flac" returns false (supported) and ".mp3" returns true. A null suffix also returns
        // true, because equalsIgnoreCase(null) is false.
        for (String s : suffixes) {
            if (s.equalsIgnoreCase(suffix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param message FFmpeg执行命令给出的错误信息
     * @return MP3/AAC...
     */
    private String parseAudioSuffix(String message) {
        String startWith = "Audio: ";
        String suffix = "";
        // lastIndexOf picks the final "Audio: " in the log, so when there are several audio
        // streams the last one listed decides the suffix.
        int index = message.lastIndexOf(startWith);
        if (index >= 0) {
            // Trace: for "Stream #0:1: Audio: aac (LC), 44100 Hz" the remainder is "aac (LC),
            // 44100 Hz". findSuffixEnd returns 3 at the space, which leaves "aac".
            suffix = message.substring(index + startWith.length());
            if (!TextUtils.isEmpty(suffix)) {
                int edIndex = findSuffixEnd(suffix);
                // If the remainder is letters and digits all the way to its end, findSuffixEnd
                // returns -1 and the whole remainder is kept.
                if (edIndex >= 0) {
                    suffix = suffix.substring(0, edIndex);
                }
            }
            LogUtil.logDebug("FFmpegHelper", "getSuffix: " + suffix);
        } else {
            // The empty suffix returned here is what makes extractAudio report failure.
            // MyApplication.isGooglePlay chooses the language of the message.
            if (MyApplication.isGooglePlay) {
                this.errorMessage = "The resource has no audio data";
            } else {
                this.errorMessage = "该资源没有音频数据";
            }
        }

        return suffix;
    }

    /**
     * 找到文本结尾
     *
     * @param subjectString 后缀名字符串
     */
    private int findSuffixEnd(String subjectString) {
        // Returns the index of the first character that is neither a letter nor a digit, or -1 if
        // there is none. An empty string also gives -1.
        for (int i = 0; i < subjectString.length(); i++) {
            if (!Character.isLetterOrDigit(subjectString.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * amr_nb -> amr
     *
     * @param suffix MP3/AAC/M4A...
     */
    private String normalizeSuffix(String suffix) {
        if (suffix.equals("amr_nb")) {
            suffix = "amr";
        }
        return suffix;
    }

    /**
     * 根据视频文件 指定分析音频格式
     *
     * @param inputPath 视频文件地址
     * @param handler   音频提取回调
     */
    public void extractAudio(String inputPath, final ExtractorAudioHandler handler) {
        String[] cmd = new String[]{"-threads", "4", "-i", inputPath};
        try {
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onProgress(String s) {
                }

                // 没有输出文件时命令以失败结束，输出信息中带有音频流格式
                @Override
                public void onFailure(String message) {
                    LogUtil.logDebug("onFailure", message);
                    if (handler != null) {
                        // The handler null check comes first, so without a handler the log is not
                        // parsed and errorMessage is left unchanged.
                        String suffix = parseAudioSuffix(message);
                        if (!TextUtils.isEmpty(suffix)) {
                            suffix = normalizeSuffix(suffix);
                            handler.onSuccess(message, suffix);
                        } else {
                            handler.onFailure(message, errorMessage);
                        }
                    }
                }

                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // Runs when the probe command ends and stops any ffmpeg process still running.
                    ffmpeg.killRunningProcesses();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
            // The running process is killed and this request is dropped: the handler gets no
            // callback, so the caller has to issue the command again.
            ffmpeg.killRunningProcesses();
        }
    }


    /**
     * 视频文件提取音频到指定地址
     *
     * @param inputPath  视频地址
     * @param outputPath 音频地址
     * @param handler    音频提取回调
     */
    public void extractAudioToFile(String inputPath, final String outputPath, final ExtractorAudioHandler handler) {
        // -vn drops the video and -acodec copy copies the audio without re-encoding. outputPath's
        // extension therefore has to suit the source codec, such as the one extractAudio reports.
        // -write_xing 0 turns off the Xing header that ffmpeg writes for MP3 output.
        String[] cmd = new String[]{"-threads", "4", "-i", inputPath, "-vn", "-acodec", "copy", "-write_xing", "0", outputPath};

        try {
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onProgress(String message) {
                    if (handler != null) {
                        handler.onProgress(message);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (handler != null) {
                        handler.onFailure(message, "");
                    }
                }

                @Override
                public void onSuccess(String message) {
                    if (handler != null) {
                        // On success the output path is passed in the slot where extractAudio
                        // passes a suffix.
                        handler.onSuccess(message, outputPath);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
            ffmpeg.killRunningProcesses();
        }
    }

    /**
     * @param inputPath  视频文件地址
     * @param bitRateArg 未使用
     * @param extractArg 输出文件地址
     * @param handler    音频提取回调
     */
    public void extractAudioWithArgs(String inputPath, final String extractArg, final String bitRateArg, final ExtractorAudioHandler handler) {
        // Only one argument follows the input, so extractArg is ffmpeg's output file. ffmpeg then
        // picks the format and encoder from its extension.
        String[] cmd = new String[]{"-threads", "4", "-i", inputPath, extractArg};
        try {
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onProgress(String message) {
                    if (handler != null) {
                        handler.onProgress(message);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (handler != null) {
                        handler.onFailure(message, "");
                    }
                }

                @Override
                public void onSuccess(String message) {
                    if (handler != null) {
                        handler.onSuccess(message, extractArg);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
            ffmpeg.killRunningProcesses();
        }
    }


}
