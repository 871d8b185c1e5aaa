/*
 * Turns a media Uri into one MediaStore row and returns it as a Video, Audio or Music object. Each
 * of the four public methods first maps the Uri's scheme and authority to a query target, a
 * selection and its arguments. It then queries the ContentResolver of the context taken at
 * construction and builds the result from the first row whose columns can all be read. The result
 * stays null when the context or cursor is null, when no row matches, or when the row's columns
 * are missing. The class is a lazily built singleton; getVideoInfo keeps its cursor in an instance
 * field, while the other methods use local cursors.
 */
package com.mellario.audioextrator.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.mellario.audioextrator.MyApplication;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.bean.Video;
import com.mellario.audioextrator.clippedAudio.Music;

import java.io.IOException;

public class MediaDataUtil {
    /**
     * Built on the first getInstance call and, being static, shared by every caller after that;
     * null until then.
     */
    private static MediaDataUtil instance = null;
    /**
     * Nine column names: the audio id, title, album, artist, display name, MIME type, data path
     * and duration, plus the video size column.
     */
    public String[] mediaProjection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };

    /**
     * Holds the same nine names as mediaProjection, in the same order; the query methods here pass
     * a null projection and look columns up by name instead.
     */
    public String[] mediaColumns = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Video.Media.SIZE

    };

    /**
     * Set once from MyApplication.getRequiredContext() in the constructor; each query method skips
     * querying and returns null when it is null.
     */
    private Context context;
    /**
     * Written only by getVideoInfo, which closes it after reading; the other three methods declare
     * a local cursor that hides this field.
     */
    private Cursor cursor;

    /**
     * Private so that getInstance is the only way to build the object.
     */
    private MediaDataUtil() {
        context = MyApplication.getRequiredContext();

    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * makes sure that two threads racing on the first call still construct only one object.
     */
    public static MediaDataUtil getInstance() {
        if (instance == null) {
            synchronized (MediaDataUtil.class) {
                if (instance == null) {
                    instance = new MediaDataUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取视频文件信息
     */
    public Video getVideoInfo(Uri uri) {

        // Stays null unless a row is read; the branches below only choose the query target, the
        // selection and its args.
        Video video = null;
        // Default target is the external video table; only the downloads branch replaces it.
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // The empty selection and null args remain when no branch sets them, as for a content Uri
        // on API below 19 or a document Uri from an authority not listed below.
        String state = "";
        String uriString;
        String[] selectionArgs = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            uriString = uri.toString().substring("file://".length());
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
            LogUtil.logDebug("url", "uriString" + uriString);
            state = MediaStore.Video.Media.DATA + " = ?";
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            LogUtil.logDebug("video", "getVideoInformation: " + uri.getAuthority());
            String path = "";
            // DocumentsContract needs API 19, so on older devices this branch sets no selection at
            // all.
            if (Build.VERSION.SDK_INT >= 19) {
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        // Media document ids have the form type:id, so video:42 gives 42 for the
                        // _id match; an id without a colon makes split(":")[1] throw
                        // ArrayIndexOutOfBoundsException, which this method does not catch.
                        selectionArgs = new String[]{documentId.split(":")[1]};
                        state = "_id=?";
                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        if (Build.VERSION.SDK_INT < 26) {
                            externalContentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                        } else {
                            externalContentUri = uri;
                        }
                        // With a null selection and null args the query returns whatever rows the
                        // chosen Uri yields, and the first readable one is used.
                        state = null;
                    } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        // The id is "volume:path", as "primary:Movies/a.mp4"; another volume is
                        // mounted at /storage/<volume>.
                        String[] split = documentId.split(":", 2);
                        // primary:Movies/a.mp4 gives the external storage path plus /Movies/a.mp4,
                        // and 1A2B-3C4D:Movies/a.mp4 gives /storage/1A2B-3C4D/Movies/a.mp4; the
                        // split limit of 2 keeps any later colons inside the path, while an id
                        // with no colon makes split[1] throw.
                        selectionArgs = new String[]{("primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0]) + "/" + split[1]};
                        state = MediaStore.Video.Media.DATA + " = ?";
                    }

                } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    uriString = uri.toString().substring("content://".length());
                    uriString = Uri.decode(uriString);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Video.Media.DATA + " = ?";
                } else if ("media".equals(uri.getAuthority())) {

                    int id_index = uri.toString().lastIndexOf("/");
                    uriString = uri.toString().substring(id_index + 1);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Audio.Media._ID + " = ?";
                } else if ("com.android.fileexplorer.myprovider".equals(uri.getAuthority())) {
                    // The trailing slash lets rootDir be joined directly to the relative path
                    // taken below.
                    String rootDir = Environment.getExternalStorageDirectory().getPath();
                    if (!rootDir.endsWith("/")) {
                        rootDir = rootDir + "/";
                    }
                    int separatorIndex = uri.toString().indexOf("/external_files");
                    if (separatorIndex >= 0) {
                        // The marker is 15 characters long and the extra 1 skips the slash after
                        // it, so .../external_files/Movies/a.mp4 leaves Movies/a.mp4; without the
                        // marker, path stays empty and the selection names the storage root
                        // itself.
                        separatorIndex += "/external_files".length() + 1;
                        path = uri.toString().substring(separatorIndex);
                    }
                    Log.d("MediaDataUtil", "getAudioInformation: " + rootDir + path);
                    uriString = rootDir + path;
                    // Decoding turns escapes such as %20 back into the characters stored in the
                    // DATA column.
                    uriString = Uri.decode(uriString);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Video.Media.DATA + " = ?";
                }
            }
        } else {
            // Any other scheme, including a Uri with none, has its path decoded and matched
            // against DATA.
            state = MediaStore.Video.Media.DATA + "= ?";
            uriString = uri.getPath();
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
        }

        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            try {
                // Any exception thrown by the query, from the provider or the selection, ends the
                // method with null before a cursor is set.
                cursor = contentResolver.query(externalContentUri,
                        null,
                        state,
                        selectionArgs,
                        null);
            } catch (Exception e) {
                return video;
            }
            if (cursor != null) {
                // Only the first row whose columns all resolve is used. A missing column makes
                // getColumnIndexOrThrow throw IllegalArgumentException, which moves the loop to
                // the next row; every row of one cursor has the same columns, so a missing column
                // ends with null.
                while (cursor.moveToNext()) {

                    try {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // DURATION is read with getInt and then widened to long.
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        // Video takes size before duration, the reverse of the order they are read
                        // above.
                        video = new Video(id, title, album, artist, displayName, mimeType, path, size, duration);
                        LogUtil.logDebug("使用另外一个方法获取的视频文件的数据: ", video.toString());
                        break;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Closed after the loop, whether a row was taken, every row failed or none
                // matched.
                cursor.close();
            }
        }
        return video;
    }

    /**
     * 获取音频文件信息
     */
    public Audio getAudioInfo(Uri uri) {
        Audio audio = null;
        // Audio lookups default to the external audio table; only the downloads branch replaces
        // it.
        Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // An _id match is the default selection. The non-document content branch fills its arg
        // from the Uri's last segment; on API below 19 a content Uri keeps it with null args.
        String state = MediaStore.Audio.Media._ID + " = ?";
        LogUtil.logDebug("uri_info", "scheme: " + uri + " Authority: " + uri.getAuthority());
        String uriString = null;
        String[] selectionArgs = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            if (uri.toString().startsWith("file://")) {
                uriString = uri.toString().substring("file://".length());
            } else {
                uriString = uri.toString();
            }
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
            state = MediaStore.Audio.Media.DATA + " = ?";
            LogUtil.logDebug("url", "uriString" + uriString);
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String path = "";
            String documentId;
            if (Build.VERSION.SDK_INT >= 19) {
                // Unlike getVideoInfo, the authority checks below run for document and
                // non-document Uris alike.
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    documentId = DocumentsContract.getDocumentId(uri);
                } else {
                    int id_index = uri.getPath().lastIndexOf("/");
                    documentId = uri.getPath().substring(id_index + 1);
                    selectionArgs = new String[]{documentId};
                }
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // audio:42 gives 42 for the _id match; an id without a colon throws
                    // ArrayIndexOutOfBoundsException, which is not caught here.
                    selectionArgs = new String[]{documentId.split(":")[1]};
                    state = "_id = ?";
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    if (Build.VERSION.SDK_INT < 26) {
                        externalContentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    } else {
                        externalContentUri = uri;
                    }
                    state = null;
                    // Cleared because the non-document branch may already have set an arg for the
                    // default _id selection, and that arg must not go with the null selection.
                    selectionArgs = null;
                } else if ("com.android.fileexplorer.myprovider".equals(uri.getAuthority())) {
                    // Same path building as in getVideoInfo: root directory plus the part after
                    // /external_files/, decoded and matched against DATA.
                    String rootDir = Environment.getExternalStorageDirectory().getPath();
                    if (!rootDir.endsWith("/")) {
                        rootDir = rootDir + "/";
                    }
                    int separatorIndex = uri.toString().indexOf("/external_files");
                    if (separatorIndex >= 0) {
                        separatorIndex += "/external_files".length() + 1;
                        path = uri.toString().substring(separatorIndex);
                    }
                    Log.d("MediaDataUtil", "getAudioInformation: " + rootDir + path);
                    uriString = rootDir + path;
                    uriString = Uri.decode(uriString);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Audio.Media.DATA + " = ?";
                }
            }
        } else {
            // Any other scheme, including a Uri with none, has its decoded path matched against
            // DATA.
            state = MediaStore.Audio.Media.DATA + "= ?";
            uriString = uri.getPath();
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
        }

        if (context != null) {
            // Unlike getVideoInfo, this query is not wrapped in a try, so its exceptions reach the
            // caller.
            Cursor cursor = context.getContentResolver().query(
                    externalContentUri,
                    null,
                    state,
                    selectionArgs,
                    null);
            if (cursor != null) {
                // Same first-readable-row rule as getVideoInfo: a missing column skips to the next
                // row, and the loop stops after one Audio is built.
                while (cursor.moveToNext()) {

                    try {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        // The retriever's duration is only logged, and the Audio object gets the
                        // DURATION column. A null or unreadable path is only logged as well.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            // The RuntimeException catch also takes an IllegalArgumentException
                            // thrown by setDataSource, so a bad path never skips the row the way a
                            // missing column does.
                            mediaMetadataRetriever.setDataSource(path);
                            String durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            Log.d("MediaDataUtil", "getAudioInformation: " + durationString);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Released in finally so the retriever's resources are freed
                                // whether or not setDataSource succeeded.
                                mediaMetadataRetriever.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // SIZE is read after the retriever step, so a cursor without it still
                        // loses the row after the retriever has run.
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                        Log.d("MediaDataUtil", "getAudioInformation:name" + displayName);
                        // Audio takes size before duration, the reverse of the order they are
                        // read.
                        audio = new Audio(id, title, album, artist, displayName, mimeType, path, size, duration);
                        LogUtil.logDebug("使用另外一个方法获取的音频文件的数据: ", audio.toString());
                        break;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Closed after the loop whether or not a row was taken.
                cursor.close();
            }
        }
        return audio;
    }

    /**
     * 获取视频文件信息
     */
    public Music getVideoAsMusic(Uri uri) {

        // Same Uri handling and video-table query as getVideoInfo, but the result is a Music
        // object and a query exception is not caught.
        Music music = null;
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String state = "";
        String uriString;
        String[] selectionArgs = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            uriString = uri.toString().substring("file://".length());
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
            LogUtil.logDebug("url", "uriString" + uriString);
            state = MediaStore.Video.Media.DATA + " = ?";
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            LogUtil.logDebug("video", "getVideoInformation: " + uri.getAuthority());
            String path = "";
            if (Build.VERSION.SDK_INT >= 19) {
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        // video:42 gives 42; an id without a colon throws
                        // ArrayIndexOutOfBoundsException.
                        selectionArgs = new String[]{documentId.split(":")[1]};
                        state = "_id=?";
                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        if (Build.VERSION.SDK_INT < 26) {
                            // Below API 26 a numeric id is appended to the public downloads Uri,
                            // and a non-numeric one throws NumberFormatException; from 26 on, the
                            // document Uri is queried.
                            externalContentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                        } else {
                            externalContentUri = uri;
                        }
                        state = null;
                    } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        String[] split = documentId.split(":", 2);
                        // primary maps to the external storage path and any other volume to
                        // /storage/<volume>, followed by the part after the first colon.
                        selectionArgs = new String[]{("primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0]) + "/" + split[1]};
                        state = MediaStore.Video.Media.DATA + " = ?";
                    }

                } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    uriString = uri.toString().substring("content://".length());
                    uriString = Uri.decode(uriString);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Video.Media.DATA + " = ?";
                } else if ("media".equals(uri.getAuthority())) {

                    // The last segment becomes the _id arg, so .../video/media/42 gives 42.
                    int id_index = uri.toString().lastIndexOf("/");
                    uriString = uri.toString().substring(id_index + 1);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Audio.Media._ID + " = ?";
                } else if ("com.android.fileexplorer.myprovider".equals(uri.getAuthority())) {
                    String rootDir = Environment.getExternalStorageDirectory().getPath();
                    if (!rootDir.endsWith("/")) {
                        rootDir = rootDir + "/";
                    }
                    int separatorIndex = uri.toString().indexOf("/external_files");
                    if (separatorIndex >= 0) {
                        separatorIndex += "/external_files".length() + 1;
                        path = uri.toString().substring(separatorIndex);
                    }
                    Log.d("MediaDataUtil", "getAudioInformation: " + rootDir + path);
                    uriString = rootDir + path;
                    uriString = Uri.decode(uriString);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Video.Media.DATA + " = ?";
                }
            }
        } else {
            state = MediaStore.Video.Media.DATA + "= ?";
            uriString = uri.getPath();
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
        }

        if (context != null) {
            // Queried with a null projection, so every column of the matching rows is available;
            // this call is not wrapped in a try.
            Cursor cursor = context.getContentResolver().query(externalContentUri,
                    null,
                    state,
                    selectionArgs,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    try {
                        // Title, album, artist and MIME type are still looked up, so a cursor
                        // lacking any of them fails the row even though the Music object does not
                        // store them.
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        // The SIZE column value is what goes into modifiedTime.
                        long modifiedTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        music = new Music();
                        music.setId(id);
                        // The artist field receives the file path, and the title receives the
                        // display name.
                        music.setArtist(path);
                        music.setModifiedTime(modifiedTime);
                        music.setDuration(duration);
                        music.setTitle(displayName);
                        LogUtil.logDebug("使用另外一个方法获取的视频文件的数据: ", music.toString());
                        break;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Closed after the loop whether or not a row was taken.
                cursor.close();
            }
        }
        return music;
    }

    /**
     * 获取音频文件信息
     */
    public Music getAudioAsMusic(Uri uri) {
        // Same Uri handling and audio-table query as getAudioInfo, with the first readable row
        // mapped onto a Music object.
        Music music = null;
        Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String state = MediaStore.Audio.Media._ID + " = ?";
        LogUtil.logDebug("uri_info", "scheme: " + uri.getScheme() + " Authority: " + uri.getAuthority());
        String uriString = null;
        String[] selectionArgs = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            if (uri.toString().startsWith("file://")) {
                uriString = uri.toString().substring("file://".length());
            } else {
                uriString = uri.toString();
            }
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
            state = MediaStore.Audio.Media.DATA + " = ?";
            LogUtil.logDebug("url", "uriString" + uriString);
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String path = "";
            String documentId;
            if (Build.VERSION.SDK_INT >= 19) {
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    documentId = DocumentsContract.getDocumentId(uri);
                } else {
                    // A non-document Uri yields its last path segment as the arg for the default
                    // _id selection.
                    int id_index = uri.getPath().lastIndexOf("/");
                    documentId = uri.getPath().substring(id_index + 1);
                    selectionArgs = new String[]{documentId};
                }
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    selectionArgs = new String[]{documentId.split(":")[1]};
                    state = "_id = ?";
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    if (Build.VERSION.SDK_INT < 26) {
                        externalContentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    } else {
                        externalContentUri = uri;
                    }
                    state = null;
                    // Cleared so an arg set by the non-document branch does not go with the null
                    // selection.
                    selectionArgs = null;
                } else if ("com.android.fileexplorer.myprovider".equals(uri.getAuthority())) {
                    String rootDir = Environment.getExternalStorageDirectory().getPath();
                    if (!rootDir.endsWith("/")) {
                        rootDir = rootDir + "/";
                    }
                    int separatorIndex = uri.toString().indexOf("/external_files");
                    if (separatorIndex >= 0) {
                        separatorIndex += "/external_files".length() + 1;
                        path = uri.toString().substring(separatorIndex);
                    }
                    Log.d("MediaDataUtil", "getAudioInformation: " + rootDir + path);
                    uriString = rootDir + path;
                    uriString = Uri.decode(uriString);
                    selectionArgs = new String[]{uriString};
                    state = MediaStore.Audio.Media.DATA + " = ?";
                }
            }
        } else {
            // Any other scheme, or none, has its decoded path matched against DATA.
            state = MediaStore.Audio.Media.DATA + " = ?";
            uriString = uri.getPath();
            uriString = Uri.decode(uriString);
            selectionArgs = new String[]{uriString};
        }

        if (context != null) {
            // This query is not wrapped in a try, so its exceptions reach the caller.
            Cursor cursor = context.getContentResolver().query(
                    externalContentUri,
                    null,
                    state,
                    selectionArgs,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    try {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        // The retriever's duration is only logged, as is a path it cannot open.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(path);
                            String durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            Log.d("MediaDataUtil", "getAudioInformation: " + durationString);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Released in finally so the retriever's resources are freed
                                // whether or not reading succeeded.
                                mediaMetadataRetriever.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The SIZE column value is stored as modifiedTime.
                        long modifiedTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                        music = new Music();
                        music.setId(id);
                        // As in getVideoAsMusic, the artist field holds the file path and the
                        // title the display name.
                        music.setArtist(path);
                        music.setModifiedTime(modifiedTime);
                        music.setDuration(duration);
                        music.setTitle(displayName);
                        LogUtil.logDebug("使用另外一个方法获取的音频文件的数据: ", music.toString());
                        break;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        }
        return music;
    }
}
