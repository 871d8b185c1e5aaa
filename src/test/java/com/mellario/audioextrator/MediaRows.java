package com.mellario.audioextrator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.mellario.audioextrator.util.FileUtil;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore (authority "media"), which Robolectric lacks: a row per media file with its name, size,
 * duration and the MIME type of its extension; content://media/external/audio|video/media is that kind's rows,
 * found by _id or _data. The media scanner (MediaScanner) enters rows; tests may add rows of their own.
 */
public class MediaRows extends ContentProvider {
    static final String[] COLS = {"_id", "title", "album", "artist", "_display_name", "mime_type", "_data", "duration", "_size", "date_added"};
    final List<ContentValues> rows = new ArrayList<>();

    public static MediaRows install() {
        MediaRows p = new MediaRows();
        ShadowContentResolver.registerProviderInternal("media", p);
        return p;
    }

    public MediaRows add(String path, long duration, long size, long date) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("duration", duration);
        v.put("_size", size);
        v.put("date_added", date);
        insert(null, v);
        return this;
    }

    /** Enters the row of the file at _data, or refreshes the one it has; returns the row's URI. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        ContentValues row = find("_data", path);
        if (row == null) {
            row = new ContentValues();
            row.put("_id", rows.size() + 1);
            rows.add(row);
        }
        row.putAll(values);
        String name = new File(path).getName();
        row.put("_display_name", name);
        row.put("title", FileUtil.getFileNameWithoutExtension(path));
        row.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtil.getFileSuffix(name).toLowerCase()));
        return Uri.parse("content://media/external/" + kind(row) + "/media/" + row.get("_id"));
    }

    private static String kind(ContentValues row) {
        return row.getAsString("mime_type").split("/")[0];
    }

    public ContentValues find(String col, String value) {
        for (ContentValues r : rows) if (String.valueOf(r.get(col)).equals(value)) return r;
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
        String[] cols = proj == null ? COLS : proj;
        MatrixCursor c = new MatrixCursor(cols);
        for (ContentValues r : rows) {
            if (!uri.getPath().contains("/" + kind(r) + "/")) continue;
            if (args != null && !String.valueOf(r.get(sel.split("=")[0].trim())).equals(args[0])) continue;
            Object[] out = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) out[i] = r.get(cols[i]);
            c.addRow(out);
        }
        return c;
    }

    /** Updates the row of a .../media/<id> URI. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String s, String[] a) {
        find("_id", uri.getLastPathSegment()).putAll(values);
        return 1;
    }

    public boolean onCreate() { return true; }

    public String getType(Uri uri) { return null; }

    public int delete(Uri uri, String s, String[] a) { return 0; }
}
