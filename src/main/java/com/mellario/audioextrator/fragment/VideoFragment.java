/*
 * Lists the stored Video records whose files still exist on disk. They are loaded into mediaFiles
 * once in onCreate, and that list backs a MediaAdapter in mode 0. Row taps, adapter actions and
 * icon taps are forwarded to the OnChildItemClick host; type 4 first opens a MaterialDialog built
 * from videoSelections. The fragment is registered with EventBus from onCreate until onDestroy,
 * and each String event checks VIP status while MainActivity is on top. The host mirrors list
 * changes through addItem, removeItem, refreshList and scrollToBottom, which all work on the
 * adapter created in onCreate.
 */
package com.mellario.audioextrator.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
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
import com.mellario.audioextrator.bean.MediaFile;
import com.mellario.audioextrator.bean.Video;
import com.mellario.audioextrator.util.FileUtil;
import com.mellario.audioextrator.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class VideoFragment extends ListFragment implements MediaAdapter.OnChildItemClick {

    private ImageView iconImage;
    private MediaAdapter adapter;
    private OnChildItemClick itemClickListener;
    /**
     * The same list instance is given to the adapter and returned by getMediaFiles without
     * copying.
     */
    List<MediaFile> mediaFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Loading runs before the view exists, and ListFragment attaches the stored adapter once
        // its list view is created.
        loadMediaFiles();
        LogUtil.logDebug("VideoFragment", "onCreate");
        EventBus.getDefault().register(this);
    }

    /**
     * This compares the class name of the top activity in the most recent task with the given
     * class. It returns false while the context is null.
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
        MenuItem item = menu.add(getContext().getResources().getString(R.string.menu_video_add));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setIcon(R.drawable.ic_add);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
        iconImage = (ImageView) view.findViewById(R.id.icon_image);

        TextView textView = (TextView) view.findViewById(R.id.textx);

        String tshipti = getResources().getString(R.string.tshipti);
        // The hint becomes titiyuu, then ` " + " `, then dianyou, the same format AudioFragment
        // uses.
        String textcont = getResources().getString(R.string.titiyuu) + " \" + " + "\" " + getResources().getString(R.string.dianyou);

        textView.setText(textcont);
        emptyView.setText(tshipti);
        ImageView icon_image = (ImageView) view.findViewById(R.id.icon_image);
        icon_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // optType 1 marks the request as coming from the video list; AudioFragment
                    // sends 2.
                    itemClickListener.onItemAction(0, 0, 1);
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
        // Row taps reach the host as type 1 with the tapped row view.
        if (itemClickListener != null) {
            itemClickListener.onItemActionWithView(v, position, 1);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Unlike AudioFragment, this fragment has no pending scroll to replay here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemAction(final int position, int type) {
        // Type 4 opens a chooser, and the chosen index reaches the host through the two-argument
        // onItemAction. Other types use the three-argument form with the type first, so type 3 at
        // position 0 becomes onItemAction(3, 0, 0).
        if (type == 4) {
            final MediaFile listBean = getMediaFiles().get(position);
            new MaterialDialog.Builder(getActivity())
                    .backgroundColorRes(R.color.background_color)
                    .titleColorRes(R.color.main_item_title)
                    .contentColorRes(R.color.main_item_title)
                    .title(FileUtil.getFileName(listBean.getPath(), true))
                    .items(R.array.videoSelections)

                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemAction(position, which);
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

    //从数据库中加载
    private void loadMediaFiles() {
        mediaFiles.clear();
        List<Video> all = DataSupport.findAll(Video.class);
        for (Video video : all) {
            File file = new File(video.getPath());
            boolean isExists = file.isFile() && file.exists();
            if (isExists) {
                mediaFiles.add(video);
                LogUtil.logDebug("数据库", video.toString());
            } else {
                LogUtil.logDebug("数据库 ", file.getName() + "文件不存在");
            }
        }
        if (mediaFiles != null && mediaFiles.size() == 0) {
            MainActivity.videoResourceCount = 1;
        }
        // Mode 0 and the video item layout distinguish this adapter from AudioFragment's, which
        // uses mode 1.
        adapter = new MediaAdapter(getActivity(), R.layout.fragment_video_item, mediaFiles, 0);
        adapter.setOnChildItemClick(this);

        setListAdapter(adapter);
    }

    /**
     * This runs on the main thread for any String posted to the default bus, and the message text
     * is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String msg) {
        if (isTopActivity(MainActivity.class, getActivity())) {
            OtherLoginManager.getInstance().checkVipStatus(getActivity());
        }
    }

    /**
     * The adapter is dereferenced without a check, so this must only be called after onCreate has
     * run loadMediaFiles.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Null items are ignored. The adapter must already exist, because it is not checked here.
     */
    public void addItem(MediaFile mediaFile) {
        if (mediaFile != null) {
            adapter.addItem(mediaFile);
        }
    }

    public void setItemClickListener(OnChildItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<MediaFile> getMediaFiles() {
        return this.mediaFiles;
    }

    /**
     * Only items that mediaFiles contains, by equals, are passed on to the adapter.
     */
    public void removeItem(MediaFile removed) {     //移除列表中的项
        if (removed != null && this.mediaFiles.contains(removed)) {
            adapter.removeItem(removed);
        }
    }

    /**
     * Nothing happens while the fragment is hidden. Otherwise it scrolls to index size - 1; a
     * single file scrolls to position 0.
     */
    public void scrollToBottom() {
        if (!isVisible()) {
            return;
        }
        if (getMediaFiles() != null && getMediaFiles().size() > 0) {
            getListView().smoothScrollToPosition(getMediaFiles().size() - 1);
        }
    }

    /**
     * This adds a three-argument onItemAction to the adapter's callbacks. The fragments pass
     * optType 0 for forwarded item actions, and 1 or 2 for icon taps from the video or audio list.
     */
    public interface OnChildItemClick extends MediaAdapter.OnChildItemClick {

        void onItemAction(int type, int pos, int optType);
    }
}
