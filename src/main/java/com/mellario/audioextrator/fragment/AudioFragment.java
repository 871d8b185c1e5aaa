/*
 * Lists the stored Audio records whose files still exist on disk. They are loaded into mediaFiles
 * once in onCreate, and that list backs a MediaAdapter. List taps and adapter actions are
 * forwarded to a listener set by the host; type 4 first opens a MaterialDialog of choices and
 * forwards the chosen index. The fragment subscribes to EventBus from onCreate until onDestroy,
 * and any String event triggers a VIP status check while MainActivity is on top. The host keeps
 * the list in sync through addItem, removeItem, refreshList and scrollToBottom.
 */
package com.mellario.audioextrator.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.paycommon.OtherLoginManager;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.activity.MainActivity;
import com.mellario.audioextrator.adapter.MediaAdapter;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.bean.MediaFile;
import com.mellario.audioextrator.util.FileUtil;
import com.mellario.audioextrator.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class AudioFragment extends ListFragment implements MediaAdapter.OnChildItemClick {
    /**
     * The listener uses VideoFragment's interface, so a single host can serve both fragments and
     * tell them apart by the optType argument.
     */
    private VideoFragment.OnChildItemClick itemClickListener;
    /**
     * When this is true, the next onResume scrolls to the last item and clears the flag.
     */
    private boolean scrollPending = false;
    private MediaAdapter adapter;
    /**
     * The same instance is handed to MediaAdapter in loadMediaFiles and returned uncopied by
     * getMediaFiles.
     */
    List<MediaFile> mediaFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Loading happens here, before any view exists. ListFragment keeps the adapter and
        // attaches it once its list view is created.
        loadMediaFiles();
        LogUtil.logDebug("AudioFragment", "onCreate");
        EventBus.getDefault().register(this);
    }

    /**
     * This reads the single most recent task from ActivityManager and compares its top activity's
     * class name with the given class. A null context yields false, which happens when the
     * fragment is detached.
     */
    private boolean isTopActivity(Class lanchActivity, Context context) {
        boolean isTop = false;
        if (context == null) return isTop;
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        if (cinfo.topActivity.getClassName().equals(lanchActivity.getName())) {
            isTop = true;
        }
        return isTop;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add(getContext().getResources().getString(R.string.menu_audio_add));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setIcon(R.drawable.ic_add);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug("AudioFragment", "onCreateView");
        // The layout is shared with VideoFragment. The android.R.id.empty view is what
        // ListFragment shows while the adapter has no rows.
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);

        TextView textView = (TextView) view.findViewById(R.id.textx);

        String tishiyu = getResources().getString(R.string.tishiyu);
        // The hint joins titiyuu, the literal text ` " + " `, and dianyou. For example, "A" and
        // "B" become `A " + " B`.
        String textcont = getResources().getString(R.string.titiyuu) + " \" + " + "\" " + getResources().getString(R.string.dianyou);

        textView.setText(textcont);
        emptyView.setText(tishiyu);
        ImageView icon_image = (ImageView) view.findViewById(R.id.icon_image);
        icon_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon tap sends optType 2, where VideoFragment sends 1.
                if (itemClickListener != null) {
                    itemClickListener.onItemAction(0, 0, 2);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Row taps are forwarded as type 1 together with the row view, before the default
        // ListFragment handling runs.
        if (itemClickListener != null) {
            itemClickListener.onItemActionWithView(v, position, 1);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("AudioFragment", "onResume");
        if (scrollPending) {
            scrollToBottom();
            scrollPending = false;
        }
    }

    @Override
    public void onItemAction(final int position, int type) {
        // Type 4 needs a choice from the user, so the chosen index is forwarded through the
        // two-argument onItemAction. Every other type goes straight to the three-argument form
        // with the type first: type 2 at position 5 becomes onItemAction(2, 5, 0).
        if (type == 4) {
            // The position must be a valid index into mediaFiles; otherwise get throws
            // IndexOutOfBoundsException.
            final MediaFile listBean = getMediaFiles().get(position);
            new MaterialDialog.Builder(getActivity())
                    .backgroundColorRes(R.color.background_color)
                    .titleColorRes(R.color.main_item_title)
                    .contentColorRes(R.color.main_item_title)
                    .title(FileUtil.getFileName(listBean.getPath(), true))
                    .items(R.array.audioSelections)

                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemAction(position,which);
                                Log.d("AudioFragment", "onSelection: itemsCallback++++");
                            }
                        }
                    })
                    .show();
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemAction(type, position, 0);
            }
        }
    }

    @Override
    public void onItemActionWithView(View v, int pos, int type) {
        if (itemClickListener != null)
            itemClickListener.onItemActionWithView(v, pos, type);
    }

    /**
     * Every call rebuilds mediaFiles from all Audio rows, keeping a row only when its path is an
     * existing regular file. Missing files are logged and skipped, but their rows stay in the
     * database. A new adapter is created each time, using mode 1 where VideoFragment uses 0.
     */
    private void loadMediaFiles() {
        mediaFiles.clear();
        List<Audio> all = DataSupport.findAll(Audio.class);
        for (Audio audio : all) {
            File file = new File(audio.getPath());
            boolean isExists = file.isFile() && file.exists();
            if (isExists) {
                mediaFiles.add(audio);
                LogUtil.logDebug("数据库", audio.toString());
            } else {
                LogUtil.logDebug("数据库 ", file.getName() + "文件不存在");
            }
        }
        // If nothing survives the filter, MainActivity.audioResourceCount is set to 1.
        if (mediaFiles != null && mediaFiles.size() == 0) {
            MainActivity.audioResourceCount = 1;
        }
        adapter = new MediaAdapter(getActivity(), R.layout.fragment_audio_item, mediaFiles, 1);
        adapter.setOnChildItemClick(this);
        setListAdapter(adapter);
    }

    /**
     * This runs on the main thread for every String posted to the default bus, and msg itself is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String msg) {
        if (isTopActivity(MainActivity.class, getActivity())) {
            OtherLoginManager.getInstance().checkVipStatus(getActivity());
        }
    }

    /**
     * The adapter stays null until loadMediaFiles has run in onCreate, so calls made before then
     * do nothing.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void addItem(MediaFile mediaFile) {
        if (mediaFile != null && adapter != null) {
            adapter.addItem(mediaFile);
        }
    }

    public void setItemClickListener(VideoFragment.OnChildItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<MediaFile> getMediaFiles() {
        return this.mediaFiles;
    }

    /**
     * An item is removed only if mediaFiles contains it by equals; any other item is ignored.
     */
    public void removeItem(MediaFile removed) {
        if (removed != null && this.mediaFiles.contains(removed)) {
            adapter.removeItem(removed);
        }
    }

    /**
     * The method returns early while the fragment is hidden. Otherwise it scrolls to the last
     * index, for example position 2 when there are three files.
     */
    public void scrollToBottom() {
        if (!isVisible()) {
            return;
        }
        if (getMediaFiles() != null && getMediaFiles().size() > 0) {
            getListView().smoothScrollToPosition(getMediaFiles().size() - 1);
        }
    }

}
