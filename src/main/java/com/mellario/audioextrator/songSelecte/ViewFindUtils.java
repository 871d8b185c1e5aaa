/*
 * Returns root.findViewById(id), typed as the view class the caller expects.
 */
package com.mellario.audioextrator.songSelecte;

import android.view.View;

public class ViewFindUtils {
    public static <T extends View> T findView(View root , int id){
       return root.findViewById(id);
    }
}
