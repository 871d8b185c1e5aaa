/*
 * Displays a static subscription explanation screen whose only action is the ButterKnife-bound
 * finish button, which closes it.
 */
package com.mellario.audioextrator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellario.audioextrator.R;

public class SubscribeToIllustrate extends AppCompatActivity {

    @BindView(R.id.finishbtn)
    ImageView finishbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_to_illustrate);
        // Must follow setContentView so that the annotated view and its click handler can be
        // found.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.finishbtn)
    public void onViewClicked() {
        finish();
    }

}
