/*
 * Path-string helpers for naming and placing audio files. Most split a path at its last "/" and
 * last "." to get a name, parent folder, extension or stem. makeFinalFilePath and
 * makeUniqueCopyPath build a base name from a title by keeping only its letters and digits. They
 * then try to open candidate paths read-only and return the first that cannot be opened, testing
 * up to 100 numbered names before giving null. getCacheDirectory picks the external cache folder
 * when external storage is mounted or non-removable, and the internal cache folder otherwise.
 */
package com.mellario.audioextrator.util;

import android.os.Environment;
import android.text.TextUtils;

import com.mellario.audioextrator.MyApplication;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtil {


    public static String getCacheDirectory() {
        String cacheDirPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // Returns null when the chosen cache folder is unavailable.
            cacheDirPath = MyApplication.getRequiredContext().getExternalCacheDir() != null ? MyApplication.getRequiredContext().getExternalCacheDir().getAbsolutePath() : null;
        } else {
            cacheDirPath = MyApplication.getRequiredContext().getCacheDir() != null ? MyApplication.getRequiredContext().getCacheDir().getAbsolutePath() : null;
        }
        return cacheDirPath;
    }


    //取文件的扩展名（带点）
    public static String getDotExtension(String filename) {
        // Returns null for null, empty or dotless input; "song.mp3" gives ".mp3".
        if (!TextUtils.isEmpty(filename) && filename.contains(".")) {
            return filename.substring(filename.lastIndexOf("."));
        } else {
            return null;
        }
    }

    //不带扩展名的文件名
    public static String getFileNameWithoutExtension(String path) {
        String result = "";
        if (!TextUtils.isEmpty(path)) {
            int lastSlash = path.lastIndexOf("/");
            int lastDot = path.lastIndexOf(".");
            // "/a/song.mp3" gives "song"; with no slash or no dot in the file name the result is an
            // empty string.
            if (lastSlash == -1 || lastDot < lastSlash) {
            } else {
                result = path.substring(lastSlash + 1, lastDot);
            }
        }

        return result;
    }


    //不带扩展名的路径
    public static String getPathWithoutExtension(String path) {
        // "/a/song.mp3" gives "/a/song"; a path whose file name has no dot is returned whole.
        int lastDot = path.lastIndexOf(".");
        return lastDot > path.lastIndexOf("/") ? path.substring(0, lastDot) : path;
    }

    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else if (!path.contains(".")) {
            return null;
        } else {
            // Like getDotExtension but without the dot: "/a/song.mp3" gives "mp3".
            return path.substring(path.lastIndexOf(".") + 1);
        }
    }

    // 创建一个唯一副本路径
    public static String makeUniqueCopyPath(String path, String title) {
        final int MAX_INDEX = 100;
        String copyPath = null;
        int index = 0;
        String parentPath = getParentDirectory(path);
        // getParentDirectory cuts at the last slash, so the slash is added back before names are
        // appended.
        if (parentPath != null && !parentPath.endsWith("/")) {
            parentPath = parentPath + "/";
        }
        LogUtil.logDebug("makeCopyPath", "文件夹为: " + parentPath);

        // If the file name has no extension, the loop is skipped and null is returned.
        String suffix = getExtensionWithDot(path);
        if (!TextUtils.isEmpty(suffix)) {
            if (!suffix.startsWith(".")) suffix = "." + suffix;
            String baseName = "";
            // Only letters and digits are kept: the title "My Song!" becomes "MySong". A title
            // with neither yields an empty base name, leaving just the index and suffix.
            for (int i = 0; i < title.length(); i++) {
                if (Character.isLetterOrDigit(title.charAt(i))) {
                    baseName = baseName + title.charAt(i);
                }
            }


            while (index < MAX_INDEX) {
                if (index > 0) {
                    copyPath = parentPath + baseName + index + suffix;
                } else {
                    copyPath = parentPath + baseName + suffix;
                }

                try {
                    // Opening read-only succeeds only for an existing, readable file. Any
                    // exception, such as file-not-found, marks the name as free.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(new File(copyPath), "r");
                    randomAccessFile.close();
                } catch (Exception e) {
                    return copyPath;
                }
                index++;
            }
            // Indexes 0 through 99 all exist.
            copyPath = null;
        }
        return copyPath;
    }

    // 获取父路径
    private static String getParentDirectory(String path) {
        return TextUtils.isEmpty(path) ? null : path.substring(0, path.lastIndexOf("/"));
    }

    // 获取带点的扩展名
    private static String getExtensionWithDot(String path) {
        // Null when no dot follows the last slash, so a dot in a folder name is not taken for an
        // extension.
        return TextUtils.isEmpty(path) || path.lastIndexOf(".") <= path.lastIndexOf("/") ? null : path.substring(path.lastIndexOf("."));
    }

    /**
     * 生成默认的文件路径
     *
     * @param title  文件名
     * @param suffix MP3/AAC/M4A...
     */
    public static String makeDefaultFilePath(String title, String suffix) {
        return makeFinalFilePath(title, "", suffix);
    }


    /**
     * 生成最终路径
     *
     */
    public static String makeFinalFilePath(String title, String tag, String suffix) {
        String basePath = Environment.getExternalStorageDirectory().getPath();
        if (!basePath.endsWith("/")) basePath += "/";
        String dirPath = basePath + "media/AudioExtractor/";
        File file = new File(dirPath);
        // mkdirs also returns false when the folder already exists, so this logs on every call
        // after the first. isDirectory decides whether the folder or the storage root is used.
        if (!file.mkdirs()) {
            LogUtil.logDebug("makeFinalFilePath", "文件夹创建失败");
        }
        if (file.isDirectory()) {
            //文件夹存在了
            basePath = dirPath;
        }

        String baseName = "";
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                baseName = baseName + title.charAt(i);
            }
        }
        // The tag is appended after filtering, so its characters are kept as given.
        // makeDefaultFilePath passes an empty tag.
        baseName += tag;
        // The suffix must include its dot because it is appended directly. Title "My Song" with
        // suffix ".aac" gives .../media/AudioExtractor/MySong.aac, or MySong1.aac if that file
        // already exists.
        return buildOutputPath(basePath + baseName, suffix);
    }

    /**
     * 生成输出路径: the first free one of "name.mp3", "name1.mp3" ... "name99.mp3"; null when all are taken.
     *
     * @param pathWithoutExtension 不带扩展名的路径
     * @param suffix               .mp3/.aac/.m4a...
     */
    public static String buildOutputPath(String pathWithoutExtension, String suffix) {
        final int MAX_INDEX = 100;
        String path;
        int index = 0;
        while (index < MAX_INDEX) {
            if (index > 0) {
                path = pathWithoutExtension + index + suffix;
            } else {
                path = pathWithoutExtension + suffix;
            }

            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(new File(path), "r");
                randomAccessFile.close();
            } catch (Exception e) {
                return path;
            }
            index++;
        }
        return null;
    }

    public static String getFileName(String path, boolean hasSuffix) {
        String fileName;
        if (hasSuffix) {
            fileName = path.substring(path.lastIndexOf('/') + 1);
        } else {
            // Needs a dot after the last slash: "/a/song.mp3" gives "song" here and "song.mp3"
            // when hasSuffix is true.
            fileName = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        }
        return fileName;
    }
}
