/*
 * Looks up a child view by id and casts it to the caller's type.
 */
package com.mellario.audioextrator.videoSelect;

import android.view.View;

public class ViewFindUtils {
    public static <T extends View> T findView(View view, int id) {
        // Unchecked cast: a wrong type fails with `ClassCastException` at the caller's assignment.
        return (T) view.findViewById(id);
    }
}
