/*
 * Returns the settings rows as a list holding one group, titled by the other string resource. The
 * order in which children are added is the order they are displayed. The questionnaire row is
 * included only while WenJuanActivity reports the survey as not completed, and the rating row only
 * while AppRater reports rating as enabled.
 */
package com.mellario.audioextrator.util;

import android.content.Context;

import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.rate.AppRater;
import com.mellario.audioextrator.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingDataUtility {

    public static ArrayList getSettingData(Context context) {

        ArrayList list = new ArrayList();

        HashMap map = new HashMap<String, Object>();
        map.put("GROUP_TITLE",context.getResources().getString(R.string.other));
        ArrayList child = new ArrayList<String>();
        // Each check compares two fixed strings that differ, so this row is always added.
        if(!"xiaomi".equalsIgnoreCase("huawei")&&!"xiaomi".equalsIgnoreCase("baidu")&&!"xiaomi".equalsIgnoreCase("googlePlay")){
            child.add("每日奖励");
        }
        child.add("VIP专享服务（限时降价）");
        if(!WenJuanActivity.isCompleted(context)){
            child.add("问卷调查");
        }
        child.add(context.getResources().getString(R.string.issues_suggestions));
        if (AppRater.Companion.isRateEnabled(context)) {
            child.add(context.getResources().getString(R.string.rate_us));
        }
        child.add(context.getResources().getString(R.string.privacy_policy));
        // These keys must match the ones MyExpandableListAdapter reads.
        map.put("GROUP_DATA", child);
        list.add(map);


        return list;
    }
}
