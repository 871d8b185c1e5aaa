// Stand-in for the LitePal ORM: a small working replacement over the framework's SQLite.
package org.litepal;

import android.content.Context;

public class LitePal {
    static Context context;

    public static void initialize(Context context) {
        LitePal.context = context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new org.litepal.exceptions.GlobalException("LitePal.initialize(Context) was not called.");
        }
        return context;
    }
}
