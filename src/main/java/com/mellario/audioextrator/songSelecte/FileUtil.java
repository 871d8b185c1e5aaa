/*
 * Returns the text between a path's last "/" and last "."; for example, "/music/song.mp3" gives
 * "song".
 */
package com.mellario.audioextrator.songSelecte;

public class FileUtil {

    public static String getFileName(String path){
        String name = "";

        if (path == null) {
            return name;
        } else {
            if (path.lastIndexOf("/") != -1 && path.lastIndexOf(".") != -1) {
                name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            }

            return name;
        }
    }
}
