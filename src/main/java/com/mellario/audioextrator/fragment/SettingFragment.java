/*
 * Builds the settings screen: it inflates the layout, gives its expandable list a
 * MyExpandableListAdapter over the rows from SettingDataUtility, and opens every group and keeps
 * it open. A tap on a child row is routed by its title text to the screen or action it names.
 * Because routing compares titles, each title here must exactly match the string
 * SettingDataUtility put in the list, whether that is a string resource or a literal.
 */
package com.mellario.audioextrator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.rate.AppRater;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.activity.AdWebActivity;
import com.mellario.audioextrator.activity.SubscribeActivity;
import com.mellario.audioextrator.adapter.MyExpandableListAdapter;
import com.mellario.audioextrator.util.SendMailUtility;
import com.mellario.audioextrator.util.SettingDataUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingFragment extends Fragment{

    private ExpandableListView expandableListView;

    private void setupExpandableList(View view) {

        expandableListView = (ExpandableListView) view.findViewById(R.id.my_expandableListView);

        // Rows are built once each time the view is created, so items that appear or not depending
        // on stored state (questionnaire, rating) only change when the view is recreated.
        final ArrayList<HashMap<String, Object>> groups = SettingDataUtility.getSettingData(getActivity());

        final MyExpandableListAdapter groupAdapter = new MyExpandableListAdapter(groups);

        expandableListView.setAdapter(groupAdapter);

        //去掉默认icon
        expandableListView.setGroupIndicator(null);

        //除掉分隔线
        expandableListView.setDivider(null);

        expandableListView.setChildIndicator(null);

        //这里是给 ExpandableList展开
        for (int i = 0; i < groups.size(); i++) {
            expandableListView.expandGroup(i);
        }

        // Returning true consumes the click, so tapping a header never collapses its group.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//消除点击事件
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Branches are checked in order and the first matching title wins; a title that matches
        // none of them does nothing.
        groupAdapter.setOnItemClickListener(new MyExpandableListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                if (title.equals(SettingFragment.this.getContext().getResources().getString(R.string.questionnaire))) {
                    WenJuanActivity.start(getContext(), "https://www.wenjuan.in/s/YOUR_SURVEY_ID/");
                } else if (title.equals(SettingFragment.this.getContext().getResources().getString(R.string.issues_suggestions))) {
                    SendMailUtility.getInstance(getActivity()).sendFeedbackEmail();
                } else if (title.equals(SettingFragment.this.getContext().getResources().getString(R.string.rate_us))) {
                    // getActivity() is null when the fragment is not attached, so the action is
                    // skipped then.
                    if(getActivity()!=null){
                        AppRater.Companion.rateApp(getActivity());
                    }
                } else if (title.equals("VIP专享服务（限时降价）")) {
                    Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                    // The request is started from the activity, so its result with request code 5
                    // goes to the activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, 5);
                } else if (title.equals("每日奖励")) {
                    if (getActivity() != null) {
                        AdWebActivity.start(getActivity(), false);
                    }
                } else if (title.equals(SettingFragment.this.getContext().getResources().getString(R.string.privacy_policy))) {
                    if (getActivity() != null) {
                        AdWebActivity.start(getActivity(), true);
                    }
                }

            }
        });
    }


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The adapter and listeners are wired before the view is returned, so the list is ready
        // when it is first shown.
        setupExpandableList(view);
        return view;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
