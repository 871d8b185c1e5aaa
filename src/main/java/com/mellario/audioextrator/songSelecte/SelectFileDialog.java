/*
 * A dialog that lists file names in a RecyclerView and passes the index of a tapped row to an
 * OnItemClickListener. The names are copied in the constructor, and the views are built in
 * onCreate after the dialog's layout is set. Tapping the back layout dismisses the dialog, and
 * touching outside it cancels it.
 */
package com.mellario.audioextrator.songSelecte;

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
    private RecyclerView fileList;
    /**
     * The dialog keeps its own list of the names, so later changes to the caller's list do not
     * affect the rows shown.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    private OnCloseListener closeListener;
    private Context context;
    private OnItemClickListener itemClickListener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public SelectFileDialog(Context context, int resource, ArrayList<String> names, OnCloseListener listener) {
        super(context, resource);
        this.context = context;
        closeListener = listener;
        // A null names throws here.
        for (int i = 0; i < names.size(); i++) {
            fileNames.add(names.get(i));
        }
    }
    private void initViews() {
        fileList = (RecyclerView) findViewById(R.id.recycleFileList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        FileSelectListAdapter adapter = new FileSelectListAdapter(context, fileNames);
        fileList.setAdapter(adapter);
        fileList.setLayoutManager(manager);
        // The adapter expects a FileListAdapter.OnItemClickListener, and each position is
        // forwarded unchanged to the dialog's own listener.
        adapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // setOnItemClickListener must be called before any row is tapped, because a null
                // listener throws here.
                itemClickListener.onItemClick(position);

            }
        });
        RelativeLayout back = (RelativeLayout) findViewById(R.id.backLayout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             SelectFileDialog.this.dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.select_file_dialog);
        setCanceledOnTouchOutside(true);
        // Must run after setContentView, because its findViewById calls need the inflated layout.
        initViews();
    }
}
