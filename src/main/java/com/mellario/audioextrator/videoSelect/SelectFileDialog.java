/*
 * Dialog that lists its own copy of the given file names in a RecyclerView through
 * `FileSelectListAdapter` and passes tapped positions on to an `OnItemClickListener`. The views
 * are built in `onCreate`, after `setContentView`. Tapping the back layout or touching outside the
 * dialog dismisses it.
 */
package com.mellario.audioextrator.videoSelect;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.mellario.audioextrator.R;

import java.util.ArrayList;

public class SelectFileDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private RecyclerView recyclerView;

    private OnCloseListener closeListener;
    private OnItemClickListener itemClickListener;

    /**
     * Filled with a copy of the constructor list, so later changes to the caller's list do not
     * reach the dialog.
     */
    private ArrayList<String> fileNames=new ArrayList<>();

    public SelectFileDialog(Context context, int themeResId, ArrayList<String> fileNames,OnCloseListener listener) {
        super(context, themeResId);
        this.context = context;
        this.closeListener = listener;

        // Copies element by element, so the constructor needs a non-null list; an empty one shows
        // an empty list.
        for (int i=0;i<fileNames.size();i++){
            this.fileNames.add(fileNames.get(i));
        }

    }

    public interface OnCloseListener {
        public void onClick(Dialog dialog, boolean confirm);
    }

    public interface OnItemClickListener{

        public void onItemClick(int position);
    }

    /**
     * 初始化界面控件的显示数据
     */
    private void initViews() {

        recyclerView= (RecyclerView) findViewById(R.id.recycleFileList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        FileSelectListAdapter adapter = new FileSelectListAdapter(context, fileNames);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Tap positions are forwarded unchanged. `itemClickListener` is read at tap time, so a
        // listener set after `show` still works, but one must be set before any row is tapped.
        adapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                itemClickListener.onItemClick(pos);

            }
        });

        // Tapping this layout dismisses the dialog directly.
        RelativeLayout backlayout= (RelativeLayout) findViewById(R.id.backLayout);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void  setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before `initViews`, because its `findViewById` calls search this content.
        setContentView(R.layout.video_select_file_dialog);
        // A touch outside the window cancels, and so dismisses, the dialog.
        setCanceledOnTouchOutside(true);
        initViews();
    }


}
