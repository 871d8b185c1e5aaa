// Stand-in for the LitePal ORM: opens the one SQLite database of the app.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class Connector {
    private static SQLiteDatabase db;

    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null) {
            db = LitePal.getContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return db;
    }
}
