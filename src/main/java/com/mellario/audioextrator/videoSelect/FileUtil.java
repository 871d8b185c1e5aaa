package com.mellario.audioextrator.videoSelect;

public class FileUtil {
    /**
     * Null, or a file name with no ".", gives "". Only the last "." counts, so "/v/a.b.mp4" gives
     * "a.b".
     */
    public static String getFileNameWithoutExtension(String path){
        if (path == null){
            return "";
        }
        String result = "";
        int startIndex = path.lastIndexOf("/");
        int endIndex = path.lastIndexOf(".");
        if (startIndex != -1 && endIndex > startIndex){
            result = path.substring(startIndex+1,endIndex);
        }
        return result;
    }
}
