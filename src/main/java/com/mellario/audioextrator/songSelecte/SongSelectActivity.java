/*
 * Lets the user pick audio either from a media-library list filled by a background scan or from a
 * file browser over phone storage or a removable card, and it previews each pick through one
 * shared MediaPlayer. Startup runs checkPermission, then initPage, which calls initMusicList,
 * bindViews (this browses rootPath at once), showProgress and scanMusic. The scan thread waits for
 * ScannerAnsyTask, then posts SCAN_COMPLETE to the handler, and refreshMusicList fills both
 * adapters. Merge mode collects many picks in checkedPath and checkedMusic. Crop mode keeps one
 * pick in cropPath and selectedMusic, which the confirm button returns through setResult under
 * "MUSIC_ITEM_KEY". The second tab instead opens the system audio picker with request code 3.
 */
package com.mellario.audioextrator.songSelecte;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.cysano.adadapter.utils.NotificationCenter;
import com.cysano.common.BaseActivity;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.clippedAudio.Music;
import com.mellario.audioextrator.clippedAudio.StatusBarUtility;
import com.mellario.audioextrator.util.MediaDataUtil;
import com.mellario.audioextrator.util.ScannerAnsyTask;
import com.mellario.audioextrator.util.ViewSizeUtil;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;

/**
 * 音频提取-音乐选择界面
 */
public class SongSelectActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
    /**
     * The edit mode decides what a click does: merge toggles an item in or out of checkedPath and
     * checkedMusic, crop replaces the single cropPath and selectedMusic. Both adapters get
     * setSelectMode(false) for merge and setSelectMode(true) for crop.
     */
    private static final int EDIT_MODE_MERGE = 101;//合成模式
    private static final int EDIT_MODE_CROP = 102;//裁剪模式
    /**
     * Message code that the scan thread sends to handler once ScannerAnsyTask has returned;
     * handleMessage reacts only to this value.
     */
    private static final int SCAN_COMPLETE = 257;//扫描完成

    private RecyclerView mRecycleView;
    private RecyclerView.LayoutManager layoutManager;
    private SelectAdapter mAdapter;
    /**
     * Given to SelectAdapter in initMusicList and handed back to the adapter whenever the search
     * text is cleared. Both click handlers also scan it to find a library entry whose getArtist()
     * equals a file path.
     */
    private ArrayList<Music> musicList = new ArrayList<>();
    /**
     * While true, the confirm button's click does nothing.
     */
    private boolean completing = false;
    /**
     * Merge-mode selection. Each path in checkedPath is meant to pair with a Music in checkedMusic
     * whose getArtist() equals that path. For a file with no library entry, that Music is built
     * only once the player has prepared the file.
     */
    private ArrayList<Music> checkedMusic = new ArrayList<>();
    private ArrayList<String> checkedPath = new ArrayList<>();

    private AVLoadingIndicatorView mLoadView;

    private SearchView searchView;//搜索框

    private ProgressBar mProgressBar;

    private int editMode;
    /**
     * Starts as an empty string, so the equals calls against clicked paths never run on null. A
     * click on the path it already holds toggles pause and resume instead of loading the file
     * again.
     */
    private String cropPath = "";//裁剪模式下记录选的音乐文件路径

    /**
     * Top of the file browser. The first navigation entry returns here, and onOtherButtonClick
     * switches it between the public external storage path and the removable volume path.
     */
    private String rootPath;
    /**
     * Holds the navigation rows: none at rootPath and two everywhere else. The click handler
     * subtracts its size from the adapter position to index fileItems.
     */
    private List<MusicFile> folderItems;//文件夹列表
    /**
     * The rows currently shown after folderItems. Search may replace this with a filtered list.
     */
    private List<MusicFile> fileItems;//文件列表
    /**
     * Unfiltered copy of fileItems in sorted order, used to rebuild fileItems when the query is
     * cleared or the search view closes.
     */
    private List<MusicFile> allFileItems;//总的文件列表
    private FileListAdapter fileAdapter;//文件管理界面，使用的适配器
    private String currentPath;//当前路径
    private LinearLayout fileLayout;//文件管理界面布局
    private RecyclerView fileRecycler;//文件管理界面的列表视图
    private TextView curPathText;//路径标题
    private TextView selectCountText;
    private RelativeLayout selectLayout;
    /**
     * The one preview player shared by every click path. Each new file goes through reset,
     * setDataSource and prepareAsync. onDestroy releases it and sets it to null, which is why
     * later uses check for null.
     */
    private MediaPlayer player = new MediaPlayer();//音频
    /**
     * The last path started in merge mode. Deselecting an item pauses playback only when that
     * item's path equals this value.
     */
    private String playingPath = "";//正在播放的音频文件路径
    private Music resultMusic;
    private boolean isVip;
    /**
     * The result sent back on confirm in crop mode. It is set at once for a library item, but for
     * a file without a library entry it is set only after the player prepares that file.
     */
    private Music selectedMusic;//裁剪模式下选择的音乐

    private SegmentTabLayout tabLayout;

    private ScannerAnsyTask scannerTask;
    /**
     * Replaced wholesale by the scan thread with the result of ScannerAnsyTask.get().
     */
    private List<Music> scannedMusic = new ArrayList<>();

    /**
     * Chooses which list the search box filters: false filters the library list, true filters the
     * file browser rows.
     */
    private boolean inFileMode = false;//是否是文件模式

    /**
     * Built during field initialisation on the thread that creates the activity, so handleMessage
     * runs on that thread's looper rather than on the scan thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCAN_COMPLETE) {
                // Any other message code falls through untouched.
                Log.d("TAG", "handleMessage: 刷新数据" + scannedMusic.size());
                refreshMusicList();
            }
        }
    };

    private SortListView sortView;
    private ImageButton arrowButton;
    private LinearLayout titleContainer;
    private View maskView;
    private boolean sortPanelOpen = false;
    private MusicComparator.SortType sortType = MusicComparator.SortType.DATE;
    private boolean sortAscending;

    /**
     * Reacts only when the sort type or its direction actually changes. It stores both values,
     * re-sorts both lists through sortAndRefresh, then closes the panel. Choosing the setting
     * already in force leaves the panel open.
     */
    private SortListView.SortTypeChangeListener sortChangeListener = new SortListView.SortTypeChangeListener() {

        @Override
        public void onSortTypeChanged(MusicComparator.SortType sortType, boolean ascending) {
            if (SongSelectActivity.this.sortType != sortType
                    || SongSelectActivity.this.sortAscending != ascending) {
                SongSelectActivity.this.sortType = sortType;
                SongSelectActivity.this.sortAscending = ascending;
                sortAndRefresh();
                // The flag is cleared before hiding so that the next arrow tap flips it back to
                // true and opens the panel again.
                sortPanelOpen = false;
                hideSortPanel();
            }
        }

    };

    /**
     * Adds up sizes recursively: directories recurse and plain files go through getFileSize. For
     * example, a folder with a.mp3 of 3 bytes and sub/b.mp3 of 5 bytes gives 8. If listFiles
     * returns null for an unreadable directory, the loop throws, and getPathSize's catch then
     * yields 0.
     */
    private static long getFolderSize(File file) throws IOException {
        long size = 0;
        File flist[] = file.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderSize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 取得文件或文件夹大小
     *
     * @param filePath
     * @return
     */
    public static long getPathSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        try {
            size = file.isDirectory() ? getFolderSize(file) : getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取sd卡路径
     *
     * @param context
     * @return path
     */
    private String getSdCardPath(Context context) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            /* throws ClassNotFoundException */
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            /* throws NoSuchMethodException */
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            /* throws NoSuchMethodException */
            Method getPath = storageVolumeClazz.getMethod("getPath");
            /* throws NoSuchMethodException */
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");

            /* throws InvocationTargetException IllegalAccessException IllegalArgumentException */
            Object result = getVolumeList.invoke(mStorageManager);

            // The array type is known only at runtime, so length and elements are read through
            // java.lang.reflect.Array rather than by a cast.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object store = Array.get(result, i);
                String path = (String)getPath.invoke(store);
                // The reflected call returns an Object, so it is cast and unboxed to a boolean.
                boolean isRemovableResult = (Boolean) isRemovable.invoke(store);
                if (isRemovableResult) {
                    return path;
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called from onCreateOptionsMenu, so searchView stays null until the menu exists; other code
     * checks for that. The query listener filters the file rows or the library list depending on
     * inFileMode.
     */
    private void setupSearch(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.toolbar_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                // Widens the expanded search box to the full screen width reported by
                // ViewSizeUtil.
                searchView.setMaxWidth(ViewSizeUtil.getScreenWidth(this));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Submitting does nothing here, because filtering already runs on every
                        // text change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        if (inFileMode) {

                            // Matches case-insensitively by substring on each name in
                            // allFileItems. For example, the query "mp" matches "Song.MP3" because
                            // both sides are upper-cased before indexOf. The old list is emptied,
                            // fileItems then points to the new result list, and that list goes to
                            // the adapter.
                            if (s.length() > 0) {
                                List<MusicFile> searchList = new ArrayList<>();
                                MusicFile musicFile;
                                for (int i = 0; i < allFileItems.size(); i++) {
                                    musicFile = allFileItems.get(i);
                                    String musicTitle = musicFile.getName();
                                    if (musicTitle.toUpperCase().indexOf(s.toUpperCase()) != -1) {
                                        searchList.add(musicFile);
                                    }
                                }
                                fileItems.clear();
                                fileItems = searchList;
                                // The navigation rows count as content. At rootPath there are
                                // none, so a query with no match hides the list entirely.
                                // Elsewhere the two navigation rows keep it visible.
                                if (folderItems.size() == 0 && fileItems.size() == 0) {
                                    fileRecycler.setVisibility(View.GONE);
                                } else {
                                    fileRecycler.setVisibility(View.VISIBLE);
                                    fileAdapter.setMusicFiles(fileItems);
                                }
                            } else {
                                // An empty query refills fileItems in place from allFileItems, so
                                // the full sorted listing returns and the recycler is shown again.
                                MusicFile musicFile;
                                fileItems.clear();
                                for (int i = 0; i < allFileItems.size(); i++) {
                                    musicFile = allFileItems.get(i);
                                    fileItems.add(musicFile);
                                }
                                fileRecycler.setVisibility(View.VISIBLE);
                                fileAdapter.setMusicFiles(fileItems);
                            }
                        } else {
                            if (s.length() > 0) {
                                // Library filtering is delegated to SearchUtil. Its callback posts
                                // the adapter update through runOnUiThread, so the view changes on
                                // the main thread whichever thread SearchUtil calls back on.
                                SearchUtil.search(musicList, s, new SearchUtil.OnResult() {
                                    @Override
                                    public void onResult(final List<Music> results) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.setMusicList(results);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Clearing the query restores the unfiltered musicList in the
                                // adapter.
                                mAdapter.setMusicList(musicList);
                            }
                        }

                        return false;
                    }
                });

                // On close, an analytics event is recorded and the list for the current mode is
                // restored to its unfiltered form. Returning false keeps the SearchView's own
                // close handling.
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        ZhugeSDK.getInstance().track(SongSelectActivity.this, "音频提取-音乐选择界面-搜索按钮");
                        if (inFileMode) {
                            MusicFile musicFile;
                            fileItems.clear();
                            for (int i = 0; i < allFileItems.size(); i++) {
                                musicFile = allFileItems.get(i);
                                fileItems.add(musicFile);
                            }
                            fileRecycler.setVisibility(View.VISIBLE);
                            fileAdapter.setMusicFiles(fileItems);
                        } else {
                            mAdapter.setMusicList(musicList);
                        }
                        return false;
                    }
                });
            }
        }

    }

    /**
     * 获取文件大小
     *
     * @param f
     * @return
     */
    private static long getFileSize(File f) throws IOException {
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            return fis.available();
        } else {
            f.createNewFile();
        }
        return 0;
    }

    /**
     * 导航至指定目录
     *
     * @param path 目标路径
     */
    private void browseDirectory(String path) {
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }

        // Shows a readable label instead of the raw path: if the public storage root is R, then R
        // + "/Music" appears as "手机存储/Music". Any other path has the removable volume's prefix
        // replaced with the card label instead.
        if (path.contains(Environment.getExternalStoragePublicDirectory("").getPath())) {
            String label = path.replace(Environment.getExternalStoragePublicDirectory("").getPath(), "手机存储");
            curPathText.setText(label);
        } else {
            String label = path.replace(getSdCardPath(this), "SD卡存储");
            curPathText.setText(label);
        }
        // New list instances on every visit. The adapter created below is handed these very
        // instances, and search later works on them.
        folderItems = new ArrayList<>();
        fileItems = new ArrayList<>();
        allFileItems = new ArrayList<>();

        File dirPath = new File(path);//获取选中目录的子文件
        currentPath = path;//更新当前路径变量
        MusicFile musicFolder;
        MusicFile musicFile;
        if (dirPath.exists()) {
            File[] fileList = dirPath.listFiles();//获取路径下的文件讯息列表
            // Away from the root, two navigation rows are put first: position 0 goes to rootPath
            // and position 1 to the parent folder. The click handler depends on exactly this
            // layout.
            if (!path.equals(rootPath)) {
                musicFolder = new MusicFile(getResources().getString(R.string.return_to_the_previous_layer), rootPath, 0, 0);
                folderItems.add(musicFolder);
                musicFolder = new MusicFile(getResources().getString(R.string.back_alayer), dirPath.getParent(), 0, 0);
                folderItems.add(musicFolder);
            }
            // listFiles returns null for an unreadable folder, so only the navigation rows are
            // shown in that case.
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    File currentFile = fileList[i];
                    // Subfolders whose names start with a dot are skipped. Folders are listed with
                    // their lastModified time and a size of 0.
                    if (currentFile.isDirectory()) {//判断是否为文件夹，将其加入歌曲列表中
                        if (!currentFile.getName().startsWith(".")) {//不显示隐藏文件夹
                            musicFile = new MusicFile(currentFile.getName(), currentFile.getPath(), currentFile.lastModified(), 0);
                            fileItems.add(musicFile);
                        }
                    } else {
                        String fileName = currentFile.getName();
                        String extension = null;
                        //获取副档名
                        int dotIndex = fileName.indexOf('.');
                        if (dotIndex != -1) {
                            extension = fileName.substring(dotIndex);
                            String[] exts = getResources().getStringArray(R.array.music_extensions);
                            extension = extension.toLowerCase();
                            if (Arrays.asList(exts).contains(extension)) {//如果是音频文件类型则加入歌曲列表中
                                // Only files whose extension is in the list become rows, each
                                // carrying its name, path, lastModified time and size from
                                // getPathSize.
                                musicFile = new MusicFile(currentFile.getName(), currentFile.getPath(), currentFile.lastModified(), getPathSize(currentFile.getPath()));
                                fileItems.add(musicFile);
                            }
                        }

                    }
                }
            }
        }
        //按当前排序方式排序歌曲列表
        MusicFileComparator musicComparator = new MusicFileComparator();
        // Applies the current sort to the rows. If sortType is ever null, the rows are sorted by
        // name in ascending order.
        if (sortType != null) {
            musicComparator.sort(fileItems, sortType, sortAscending);
        } else {
            musicComparator.sort(fileItems, MusicComparator.SortType.NAME, true);
        }

        // The copy is taken after sorting, so clearing a search brings back the same sorted order.
        for (int i = 0; i < fileItems.size(); i++) {
            allFileItems.add(fileItems.get(i));
        }

        //设置recyclerview
        RecyclerView.LayoutManager fileLayoutManager = new LinearLayoutManager(this);
        // The adapter gets checkedPath, rootPath and the current cropPath string, so it can mark
        // rows that are already selected.
        fileAdapter = new FileListAdapter(this, folderItems, fileItems, rootPath, checkedPath, cropPath);
        if (editMode == EDIT_MODE_MERGE) {
            fileAdapter.setSelectMode(false);
        } else if (editMode == EDIT_MODE_CROP) {
            fileAdapter.setSelectMode(true);
        }
        fileRecycler.setAdapter(fileAdapter);
        fileRecycler.setLayoutManager(fileLayoutManager);
        //设置监听器
        fileAdapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // At rootPath there are no navigation rows, so the position indexes fileItems
                // directly. Folders open through a recursive browseDirectory, and audio files
                // follow the current edit mode.
                if (folderItems.size() == 0) {
                    if (fileItems != null && fileItems.size() > (position - folderItems.size())) {
                        File currentFile = new File(fileItems.get(position - folderItems.size()).getPath());
                        if (currentFile.isDirectory()) {//是文件夹则进入此文件夹
                            browseDirectory(currentFile.getPath());
                        } else {//音频文件
                            if (editMode == EDIT_MODE_MERGE) {//合并模式下
                                boolean existPath = false;//标记该路径是否已添加进待合成列表
                                // A click on a path that is already checked deselects it. The path
                                // is removed from checkedPath, each library item whose getArtist()
                                // equals the path is unmarked and dropped from checkedMusic, and
                                // existPath records that a removal happened.
                                for (int i = 0; i < checkedPath.size(); i++) {
                                    if (fileItems.get(position - folderItems.size()).getPath().equals(checkedPath.get(i))) {//如果存在
                                        checkedPath.remove(fileItems.get(position - folderItems.size()).getPath());
                                        boolean existInMusic = false;
                                        for (int j = 0; j < musicList.size(); j++) {
                                            Music musicItem = musicList.get(j);
                                            if (fileItems.get(position - folderItems.size()).getPath().equals(musicItem.getArtist())) {
                                                musicItem.setSelected(false);
                                                checkedMusic.remove(musicItem);
                                                existInMusic = true;
                                            }
                                        }
                                        // A file with no library match had its Music built at
                                        // prepare time, so that Music is found in checkedMusic by
                                        // its getArtist() path. The last match is the one removed.
                                        if (!existInMusic) {
                                            int removeIndex = -1;
                                            for (int k = 0; k < checkedMusic.size(); k++) {
                                                Music removeItem = checkedMusic.get(k);
                                                if (removeItem.getArtist().equals(fileItems.get(position - folderItems.size()).getPath())) {
                                                    removeIndex = k;
                                                }
                                            }
                                            if (removeIndex >= 0) {
                                                checkedMusic.remove(removeIndex);
                                            }
                                        }

                                        existPath = true;
                                    }
                                }
                                // Deselecting stops sound only when the deselected file is the one
                                // currently previewing.
                                if (existPath) {//如果已添加
                                    if (playingPath.equals(fileItems.get(position - folderItems.size()).getPath())) {
                                        if (player != null && player.isPlaying()) {
                                            player.pause();
                                        }
                                    }
                                } else {//如果没有添加
                                    // A new pick becomes playingPath. Matching library items are
                                    // marked and added to checkedMusic, and then the file is
                                    // previewed.
                                    playingPath = fileItems.get(position - folderItems.size()).getPath();
                                    boolean existInMusic = false;
                                    for (int i = 0; i < musicList.size(); i++) {
                                        Music musicItem = musicList.get(i);
                                        if (fileItems.get(position - folderItems.size()).getPath().equals(musicItem.getArtist())) {
                                            musicItem.setSelected(true);
                                            checkedMusic.add(musicItem);
                                            existInMusic = true;
                                        }
                                    }
                                    Uri myUri = Uri.parse(fileItems.get(position - folderItems.size()).getPath());
                                    try {
                                        // reset puts the shared player back to its idle state so
                                        // setDataSource is accepted whatever it was doing.
                                        // prepareAsync returns at once, and playback starts from
                                        // onPrepared.
                                        player.reset();
                                        player.setDataSource(SongSelectActivity.this, myUri);
                                        player.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The listener needs an effectively final copy of existInMusic
                                    // to decide whether to build a Music for a file outside the
                                    // library.
                                    final boolean finalExistInMusic = existInMusic;
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                            // For a file outside the library, the Music is built
                                            // only once the file has prepared, so its duration can
                                            // be read from the player. The path doubles as the
                                            // artist value and the file name as the title.
                                            if (!finalExistInMusic) {
                                                Music other = new Music();
                                                other.setArtist(fileItems.get(position - folderItems.size()).getPath());
                                                other.setDuration(mp.getDuration());
                                                other.setTitle(FileUtil.getFileName(fileItems.get(position - folderItems.size()).getPath()));
                                                checkedMusic.add(other);
                                            }
                                        }
                                    });
                                    // The path is added right away, before preparation finishes,
                                    // so the count label below already includes it.
                                    checkedPath.add(fileItems.get(position - folderItems.size()).getPath());
                                }

                                // Updates the selection count and redraws just the clicked row, so
                                // its checked mark follows checkedPath.
                                selectCountText.setText(checkedPath.size() + "");
                                fileAdapter.notifyItemChanged(position);
                            } else if (editMode == EDIT_MODE_CROP) {//裁剪模式下
                                // In crop mode, tapping the file already chosen toggles between
                                // pause and resume without loading it again.
                                if (cropPath.equals(fileItems.get(position - folderItems.size()).getPath())) {
                                    if (player != null) {
                                        if (player.isPlaying()) {
                                            player.pause();
                                        } else {
                                            player.start();
                                        }
                                    }

                                } else {
                                    // A new crop pick becomes selectedMusic straight away if the
                                    // library has a matching entry. Otherwise a Music is built
                                    // once the player has prepared the file. Either way mAdapter
                                    // is told about it, so the library list can show the same
                                    // choice.
                                    boolean existInMusic = false;
                                    cropPath = fileItems.get(position - folderItems.size()).getPath();
                                    for (int i = 0; i < musicList.size(); i++) {
                                        Music musicItem = musicList.get(i);
                                        if (cropPath.equals(musicItem.getArtist())) {
                                            selectedMusic = musicItem;
                                            existInMusic = true;
                                        }
                                    }
                                    Uri myUri = Uri.parse(cropPath);
                                    try {
                                        player.reset();
                                        player.setDataSource(SongSelectActivity.this, myUri);
                                        player.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    final boolean finalExistInMusic = existInMusic;
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                            if (!finalExistInMusic) {
                                                Music other = new Music();
                                                other.setArtist(cropPath);
                                                other.setDuration(mp.getDuration());
                                                other.setTitle(FileUtil.getFileName(cropPath));
                                                selectedMusic = other;
                                                mAdapter.setSelectedMusic(selectedMusic);
                                            }
                                        }
                                    });
                                    if (existInMusic) {
                                        mAdapter.setSelectedMusic(selectedMusic);
                                    }
                                }
                            }

                        }
                    }
                } else if (position == 0 || position == 1) {
                    if (folderItems != null && folderItems.size() > position) {
                        File currentFile = new File(folderItems.get(position).getPath());
                        browseDirectory(currentFile.getPath());
                    }
                } else {
                    if (fileItems.size() > (position - folderItems.size())) {
                        File currentFile = new File(fileItems.get(position - folderItems.size()).getPath());
                        if (currentFile.isDirectory()) {//是文件夹则进入此文件夹
                            browseDirectory(currentFile.getPath());
                        } else {//音频文件
                            if (editMode == EDIT_MODE_MERGE) {//合并模式下
                                boolean existPath = false;//标记该路径是否已添加进待合成列表
                                for (int i = 0; i < checkedPath.size(); i++) {
                                    if (fileItems.get(position - folderItems.size()).getPath().equals(checkedPath.get(i))) {//如果存在
                                        checkedPath.remove(fileItems.get(position - folderItems.size()).getPath());
                                        boolean existInMusic = false;
                                        for (int j = 0; j < musicList.size(); j++) {
                                            Music musicItem = musicList.get(j);
                                            if (fileItems.get(position - folderItems.size()).getPath().equals(musicItem.getArtist())) {
                                                musicItem.setSelected(false);
                                                checkedMusic.remove(musicItem);
                                                existInMusic = true;
                                            }
                                        }
                                        if (!existInMusic) {
                                            int removeIndex = -1;
                                            for (int k = 0; k < checkedMusic.size(); k++) {
                                                Music removeItem = checkedMusic.get(k);
                                                if (removeItem.getArtist().equals(fileItems.get(position - folderItems.size()).getPath())) {
                                                    removeIndex = k;
                                                }
                                            }
                                            if (removeIndex >= 0) {
                                                checkedMusic.remove(removeIndex);
                                            }
                                        }

                                        existPath = true;
                                    }
                                }
                                if (existPath) {//如果已添加
                                    if (playingPath.equals(fileItems.get(position - folderItems.size()).getPath())) {
                                        if (player != null && player.isPlaying()) {
                                            player.pause();
                                        }
                                    }
                                } else {//如果没有添加
                                    playingPath = fileItems.get(position - folderItems.size()).getPath();
                                    boolean existInMusic = false;
                                    for (int i = 0; i < musicList.size(); i++) {
                                        Music musicItem = musicList.get(i);
                                        if (fileItems.get(position - folderItems.size()).getPath().equals(musicItem.getArtist())) {
                                            musicItem.setSelected(true);
                                            checkedMusic.add(musicItem);
                                            existInMusic = true;
                                        }
                                    }
                                    // playingPath was just set to this file's path, so the URI is
                                    // the same as in the root branch.
                                    Uri myUri = Uri.parse(playingPath);
                                    try {
                                        player.reset();
                                        player.setDataSource(SongSelectActivity.this, myUri);
                                        player.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    final boolean finalExistInMusic = existInMusic;
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                            if (!finalExistInMusic) {
                                                Music other = new Music();
                                                other.setArtist(fileItems.get(position - folderItems.size()).getPath());
                                                other.setDuration(mp.getDuration());
                                                other.setTitle(FileUtil.getFileName(fileItems.get(position - folderItems.size()).getPath()));
                                                checkedMusic.add(other);
                                            }
                                        }
                                    });
                                    checkedPath.add(fileItems.get(position - folderItems.size()).getPath());
                                }

                                selectCountText.setText(checkedPath.size() + "");
                                fileAdapter.notifyItemChanged(position);
                            } else if (editMode == EDIT_MODE_CROP) {//裁剪模式下
                                if (cropPath.equals(fileItems.get(position - folderItems.size()).getPath())) {
                                    if (player != null) {
                                        if (player.isPlaying()) {
                                            player.pause();
                                        } else {
                                            player.start();
                                        }
                                    }

                                } else {
                                    boolean existInMusic = false;
                                    cropPath = fileItems.get(position - folderItems.size()).getPath();
                                    for (int i = 0; i < musicList.size(); i++) {
                                        Music musicItem = musicList.get(i);
                                        if (cropPath.equals(musicItem.getArtist())) {
                                            selectedMusic = musicItem;
                                            existInMusic = true;
                                        }
                                    }
                                    Uri myUri = Uri.parse(cropPath);
                                    try {
                                        player.reset();
                                        player.setDataSource(SongSelectActivity.this, myUri);
                                        player.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    final boolean finalExistInMusic = existInMusic;
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                            if (!finalExistInMusic) {
                                                Music other = new Music();
                                                other.setArtist(cropPath);
                                                other.setDuration(mp.getDuration());
                                                other.setTitle(FileUtil.getFileName(cropPath));
                                                selectedMusic = other;
                                                mAdapter.setSelectedMusic(selectedMusic);
                                            }
                                        }
                                    });
                                    if (existInMusic) {
                                        mAdapter.setSelectedMusic(selectedMusic);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the library adapter and its click handling. This must run before bindViews, which
     * attaches mAdapter and layoutManager to the RecyclerView.
     */
    private void initMusicList() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mAdapter = new SelectAdapter(musicList);
        if (editMode == EDIT_MODE_MERGE) {
            mAdapter.setSelectMode(false);
            Log.d("SongSelectActivity", "initData: EDIT_MODE_MERGE");
        } else if (editMode == EDIT_MODE_CROP) {
            mAdapter.setSelectMode(true);
            Log.d("SongSelectActivity", "initData: EDIT_MODE_CROP");
        }

        mAdapter.setItemClickListener(new SelectAdapter.ItemClickListener() {
            @Override
            public void onClick(int position, boolean checked, Music item) {
                // A library tap in crop mode makes the item selectedMusic at once. A tap on the
                // already-chosen path, including one chosen from the file browser, toggles pause
                // and resume.
                if (editMode == EDIT_MODE_CROP) {//裁剪模式
                    selectedMusic = item;
                    if (cropPath.equals(item.getArtist())) {//重复点击，暂停或继续播放
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.pause();
                            } else {
                                player.start();
                            }
                        }
                    } else {//选中
                        // In this handler the getArtist() value is used as the playable path. It
                        // is stored in cropPath, so the file browser's click path also sees it as
                        // the current choice.
                        cropPath = item.getArtist();
                        Uri myUri = Uri.parse(cropPath);
                        try {
                            player.reset();
                            player.setDataSource(SongSelectActivity.this, myUri);
                            player.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                    }

                } else {//合成模式
                    // Adds only when the item is newly checked and not yet held, and removes only
                    // when it is unchecked and currently held. Any other combination leaves
                    // checkedMusic unchanged, so repeated events never add duplicates.
                    if (!checkedMusic.contains(item) && checked) {
                        checkedPath.add(item.getArtist());
                        checkedMusic.add(item);
                        playingPath = item.getArtist();
                        Uri myUri = Uri.parse(playingPath);
                        try {
                            player.reset();
                            player.setDataSource(SongSelectActivity.this, myUri);
                            player.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                    } else if (checkedMusic.contains(item) && !checked) {
                        checkedPath.remove(item.getArtist());
                        checkedMusic.remove(item);
                        // As in the file browser, sound stops only if the deselected item is the
                        // one previewing.
                        if (playingPath.equals(item.getArtist())) {
                            if (player != null && player.isPlaying()) {
                                player.pause();
                            }
                        }
                    }
                    selectCountText.setText(checkedPath.size() + "");
                }

            }
        });
    }

    private void sortAndRefresh() {
        // Sorting runs on the UI thread, as the adapters read these lists. musicList and fileItems
        // are sorted in place, and the adapters are refreshed afterwards.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MusicComparator().sort(musicList, sortType, sortAscending);
                new MusicFileComparator().sort(fileItems, sortType, sortAscending);

                // After sorting, duplicates are dropped using MusicFile equality, and the first
                // occurrence in sorted order is kept. For example, the rows [A, B, A] become [A,
                // B]. The list is refilled in place so the existing reference stays valid.
                List<MusicFile> tempList = new ArrayList<MusicFile>();
                for (MusicFile musicFile : fileItems) {
                    if (!tempList.contains(musicFile)) {
                        tempList.add(musicFile);
                    }
                }
                fileItems.clear();
                for (MusicFile musicFile : tempList) {
                    fileItems.add(musicFile);
                }
                SongSelectActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        if (fileAdapter != null) {
                            fileAdapter.setMusicFiles(fileItems);
                        }
                    }
                });
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        fileLayout = (LinearLayout) findViewById(R.id.fileLayout);
        fileLayout.setVisibility(View.GONE);
        fileRecycler = (RecyclerView) findViewById(R.id.fileRecycler);
        curPathText = (TextView) findViewById(R.id.curPath);

        rootPath = Environment.getExternalStoragePublicDirectory("").getPath();
        if (rootPath != null) {
            browseDirectory(rootPath);
        }

        // Any drag on the file list collapses the search box. Returning false leaves the scroll
        // handling to the RecyclerView itself.
        fileRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (searchView != null) {
                            searchView.onActionViewCollapsed();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        curPathText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage chooser opens only when external storage is mounted and reported as
                // removable. Otherwise a tap on the path label does nothing. The chosen option is
                // handled in onOtherButtonClick.
                String state = Environment.getExternalStorageState();
                boolean externalStorageWritable = false;
                boolean externalStorageAvailable = false;
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (Environment.isExternalStorageRemovable()) {
                        externalStorageWritable = true;
                        externalStorageAvailable = true;
                    }
                }

                if (externalStorageAvailable && externalStorageWritable) {
                    ActionSheet.createBuilder(SongSelectActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle(getResources().getString(R.string.cancel))
                            .setOtherButtonTitles(getResources().getString(R.string.phone_storage), getResources().getString(R.string.card_storage))
                            .setCancelableOnTouchOutside(true).setListener(SongSelectActivity.this).show();

                    setTheme(R.style.ActionSheetStyleiOS7);
                }

            }
        });


        mRecycleView = (RecyclerView) findViewById(R.id.recycle_view);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setIndeterminate(true);

        // The mask covers the content while the sort panel is open, and tapping it closes the
        // panel. It starts hidden and fully transparent, matching a closed panel.
        maskView = findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sortPanelOpen) {
                    sortPanelOpen = false;
                    hideSortPanel();
                }
            }
        });
        maskView.setVisibility(View.GONE);
        maskView.setAlpha(0);

        sortView = (SortListView) findViewById(R.id.sort_view);
        sortView.setSortTypeChangeListener(sortChangeListener);
        arrowButton = (ImageButton) findViewById(R.id.arrow_iv);
        arrowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first because toggleSortPanel reads it to choose whether to
                // open or close.
                sortPanelOpen = !sortPanelOpen;
                toggleSortPanel();
            }
        });
        titleContainer = (LinearLayout) findViewById(R.id.toolbar_title_container);
        titleContainer.setClickable(false);
        titleContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Relies on the caller having already flipped sortPanelOpen. It animates to the new state and
     * records the matching analytics event.
     */
    private void toggleSortPanel() {
        if (sortPanelOpen) {
            showSortPanel();
            ZhugeSDK.getInstance().track(this, "音频提取-音乐选择界面-排序选择打开按钮");
        } else {
            hideSortPanel();
            ZhugeSDK.getInstance().track(this, "音频提取-音乐选择界面-排序选择关闭按钮");
        }
    }

    /**
     * Turns the arrow to 180 degrees, slides the sort list to translation 0 and fades the mask in.
     * The mask is made visible before the fade so the fade can be seen.
     */
    private void showSortPanel() {
        arrowButton.animate().rotation(180);
        sortView.animate().translationY(0);
        maskView.setVisibility(View.VISIBLE);
        maskView.animate().alpha(1).withEndAction(new Runnable() {

            @Override
            public void run() {
                maskView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Slides the sort list back by the sort_view_translationY dimension and turns the arrow to 0.
     * The mask becomes GONE only when its fade-out ends, so it keeps catching taps until then.
     */
    private void hideSortPanel() {
        float translationY = getResources().getDimension(
                R.dimen.sort_view_translationY);
        arrowButton.animate().rotation(0);
        sortView.animate().translationY(translationY);
        maskView.animate().alpha(0).withEndAction(new Runnable() {

            @Override
            public void run() {
                maskView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses the layout toolbar as the action bar when it exists, hides the title text and shows the
     * up arrow, which onOptionsItemSelected treats as back.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.select_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * With read permission already granted, the page is set up at once. Otherwise both permissions
     * are requested under code 1, and initPage waits for onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(SongSelectActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//permission denied
            ActivityCompat.requestPermissions(SongSelectActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1);
        } else {
            initPage();
        }
    }

    /**
     * The order matters: the adapter must exist before bindViews attaches it, and the progress bar
     * is looked up in bindViews before showProgress shows it.
     */
    private void initPage() {
        if (mLoadView != null) {
            mLoadView.show();
        }
        initMusicList();
        bindViews();
        showProgress();
        scanMusic();
    }

    /**
     * A plain thread starts ScannerAnsyTask and blocks on get() until the task has its result.
     * That keeps the wait off the main thread, and the outcome goes to the main thread through
     * handler.
     */
    private void scanMusic() {
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                scannerTask = new ScannerAnsyTask(SongSelectActivity.this, mProgressBar);
                scannerTask.execute();

                try {
                    scannedMusic = scannerTask.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // An empty or failed scan leaves the list empty; refreshMusicList still runs and
                // hides the progress indicators.
                if (scannedMusic != null) {
                    handler.sendEmptyMessage(SCAN_COMPLETE);
                }

            }
        });
        scanThread.start();
    }

    /**
     * Built by refreshMusicList from the scan result and handed to the file adapter.
     */
    private List<MusicFile> musicFiles;
    private MusicFile musicFileItem;

    /**
     * Runs on the main thread through handler. It sorts the scanned items with the current
     * settings and maps each one to a MusicFile using its title, getArtist(), date added and
     * modified time. The UI block then adds every item to mAdapter, swaps the file adapter's rows
     * and hides both loading indicators.
     */
    private void refreshMusicList() {
        new MusicComparator().sort(scannedMusic, sortType, sortAscending);
        musicFiles = new ArrayList<>();
        for (int i = 0; i < scannedMusic.size(); i++) {
            musicFileItem = new MusicFile(scannedMusic.get(i).getTitle(), scannedMusic.get(i).getArtist(), scannedMusic.get(i).getDateAdded(), scannedMusic.get(i).getModifiedTime());
            musicFiles.add(musicFileItem);
        }
        new MusicFileComparator().sort(musicFiles, sortType, sortAscending);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < scannedMusic.size(); i++) {
                    mAdapter.addMusic(scannedMusic.get(i));//将音频添加进音频列表显示
                }
                if (fileAdapter != null) {
                    fileAdapter.setMusicFiles(musicFiles);
                }
                if (mLoadView != null) {
                    mLoadView.hide();
                }
                hideProgress();
            }
        });
    }

    /**
     * Checks for null because mProgressBar is only found in bindViews, and that runs only after
     * permission is granted.
     */
    private void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setIndeterminate(true);
        }
    }

    /**
     * Also called from onDestroy, which can run when bindViews never ran, hence the null check.
     */
    private void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setIndeterminate(false);
        }
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Index 0 is phone storage and any other index is the removable card. getSdCardPath returns
     * null when there is no removable volume, and in that case the browser stays where it is.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            rootPath = Environment.getExternalStoragePublicDirectory("").getPath();
        } else {
            rootPath = getSdCardPath(this);
        }
        if (rootPath != null) {
            browseDirectory(rootPath);
        }

    }

    /**
     * Returns null because this screen provides no container for a banner.
     */
    @Override
    public ViewGroup getBannerViewContainer() {
        return null;
    }

    /**
     * Request code 3 comes from the second tab's system picker. On success the URI is turned into
     * a Music through MediaDataUtil and, if that works, returned under "MUSIC_ITEM_KEY". The
     * screen then finishes whether or not the conversion worked. A cancel records an event and
     * switches the tab back to the media library.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    Uri audioUri = data.getData();//获取系统返回的音频的Uri
                    if (audioUri != null) {
                        resultMusic = MediaDataUtil.getInstance().getAudioAsMusic(audioUri);
                    }
                    if (resultMusic != null) {
                        ZhugeSDK.getInstance().track(this, "音频提取-音乐选择界面-从相册选择音频成功");
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("MUSIC_ITEM_KEY", resultMusic);
                        setResult(RESULT_OK, resultIntent);

                    } else {
                        // Reached when the picker returned no URI or MediaDataUtil produced no
                        // Music. Only the toast and the event are shown, with no result set, and
                        // the screen still finishes below.
                        Toast.makeText(SongSelectActivity.this, "此视频没有音频资源", Toast.LENGTH_SHORT).show();
                        ZhugeSDK.getInstance().track(this, "音频提取-音乐选择界面-从相册选择音频失败");
                    }
                    finish();
                    Log.d("SongSelectActivity", "onActivityResult: 选成功了");
                } else {//没有选择音频就返回
                    ZhugeSDK.getInstance().track(this, "音频提取-音乐选择界面-从相册选择未选择音频-返回");
                    tabLayout.setCurrentTab(0);
                    Log.d("SongSelectActivity", "onActivityResult: 未选成功了");
                }
                break;
        }
    }

    /**
     * If the sort panel is open, back only closes it. A second back finishes the screen with the
     * close animation.
     */
    @Override
    public void onBackPressed() {
        if (sortPanelOpen) {
            sortPanelOpen = false;
            hideSortPanel();
        } else {
            finish();
            overridePendingTransition(R.anim.activity_standstill,
                    R.anim.activity_close);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtility.setStatusBarColor(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_song_select);
        ZhugeSDK.getInstance().track(this, "音频提取-音乐选择界面-onCreate");

        isVip = getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isVIP", false);
        Log.e("SBI-->", isVip + "");

        NotificationCenter.getInstance().addObserver("finishActivity", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                SongSelectActivity.this.finish();
            }
        });

        // Assigned before checkPermission, since initMusicList reads editMode to configure the
        // adapter.
        editMode = EDIT_MODE_CROP;

        mLoadView = (AVLoadingIndicatorView) findViewById(R.id.load_view);
        checkPermission();

        setupToolbar();
        selectLayout = (RelativeLayout) findViewById(R.id.selectLayout);
        selectCountText = (TextView) findViewById(R.id.selectText);

        // Tab 0 shows the library list. Tab 1 launches the system picker, and its result comes
        // back in onActivityResult with request code 3.
        tabLayout = (SegmentTabLayout) ViewFindUtils.findView(getWindow().getDecorView(), R.id.tabLayout);

        String[] mTabNames = new String[]{getString(R.string.media_library), getString(R.string.file)};
        tabLayout.setTabData(mTabNames);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    //媒体库
                    case 0:
                        ZhugeSDK.getInstance().track(SongSelectActivity.this, "音频提取-音乐选择界面-媒体库按钮");

                        // Returning to the library makes search filter musicList again, shows the
                        // library list and hides both the file browser and the selection bar.
                        inFileMode = false;

                        if (mRecycleView != null) {
                            mRecycleView.setVisibility(View.VISIBLE);
                        }
                        if (fileLayout != null) {
                            fileLayout.setVisibility(View.GONE);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (selectLayout != null) {
                            selectLayout.setVisibility(View.GONE);
                        }
                        break;
                    //文件，跳转到系统文件选择
                    case 1:
                        ZhugeSDK.getInstance().track(SongSelectActivity.this, "音频提取-音乐选择界面-文件按钮");

                        Log.d("SongSelectActivity", "startSelectActivity: 视频添加");
                        String title = getResources().getString(R.string.label_select_audio);
                        String mimeTypeAudio = "audio/*";
                        if (!TextUtils.isEmpty(mimeTypeAudio)) {
                            Intent intent = new Intent();
                            intent.setType(mimeTypeAudio);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            // The chooser title comes from label_select_audio, and the request is
                            // for openable audio of any subtype.
                            startActivityForResult(Intent.createChooser(intent, title), 3);
                        }

                        break;
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Confirm: in crop mode it returns selectedMusic under "MUSIC_ITEM_KEY" and finishes, or
        // shows a toast if nothing has been picked. In merge mode it only shows a toast when
        // checkedMusic is empty.
        findViewById(R.id.menu_select_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeSDK.getInstance().track(SongSelectActivity.this, "音频提取-音乐选择界面-选择确认按钮");

                if (!completing) {
                    Log.d("SongSelectActivity", "onOptionsItemSelected:走一次");
                    if (editMode == EDIT_MODE_MERGE) {//如果是合成模式
                        if (checkedMusic.size() <= 0) {
                            Toast.makeText(SongSelectActivity.this, getString(R.string.select_edit), Toast.LENGTH_SHORT).show();
                        }
                    } else if (editMode == EDIT_MODE_CROP) {//如果是裁剪模式
                        if (selectedMusic != null) {
                            Intent intent = new Intent();
                            intent.putExtra("MUSIC_ITEM_KEY", selectedMusic);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(SongSelectActivity.this, getString(R.string.select_edit), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
    }

    /**
     * The menu holds the search item, and setupSearch attaches the listeners once it has been
     * inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_menu_select, menu);
        setupSearch(menu);
        return true;
    }

    /**
     * Hides the indicators, empties the scan result, then stops, resets and releases the player
     * and sets it to null, so every null check elsewhere skips it from then on.
     */
    @Override
    protected void onDestroy() {
        if (mLoadView != null) {
            mLoadView.hide();
        }
        hideProgress();
        if (scannedMusic != null && scannedMusic.size() > 0) {
            scannedMusic.clear();
        }

        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            //返回
            case android.R.id.home:
                ZhugeSDK.getInstance().track(this, "音频提取-音乐选择界面-返回按钮");

                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Only the first result, for READ_EXTERNAL_STORAGE, decides the outcome. If it is granted the
     * page is set up; otherwise a toast explains that media cannot be read and the page stays
     * empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initPage();
                } else {
                    // Permission Denied
                    Toast.makeText(this,
                            getResources().getString(R.string.no_permission_to_read_media_data), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reads the VIP flag again from the "user_info" preferences each time the screen returns, so
     * changes made elsewhere are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isVip = (getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isVIP", false));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Playback stops whenever the screen leaves the foreground. Every preview path that loads a
     * new file calls reset before setDataSource.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (player != null) {
            player.stop();
        }

        MusicDataUtil.getInstance().setEnabled(true);
    }

    /**
     * Lists the merge-mode picks in a SelectFileDialog, or shows a toast when checkedPath is
     * empty. Both close buttons simply dismiss the dialog.
     */
    public void selectImageClick(View view) {
        ZhugeSDK.getInstance().track(SongSelectActivity.this, "音频提取-音乐选择界面-显示选中音乐按钮");

        if (checkedPath.size() != 0) {
            final SelectFileDialog dialog = new SelectFileDialog(this, R.style.dialog, checkedPath, new SelectFileDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.getWindow().setWindowAnimations(R.style.todayDialogAnim);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            dialog.setOnItemClickListener(new SelectFileDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The tapped position is used as an index into checkedPath. If that path is
                    // the one previewing, playback pauses before it is removed.
                    String removePath = checkedPath.get(position);
                    if (removePath.equals(playingPath)) {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                        }
                    }
                    checkedPath.remove(position);
                    // Library items with the same getArtist() path are unmarked and dropped from
                    // checkedMusic. The count and the file rows are then refreshed, and the dialog
                    // closes once the last pick is gone.
                    for (int i = 0; i < musicList.size(); i++) {
                        Music musicItem = musicList.get(i);
                        if (removePath.equals(musicItem.getArtist())) {
                            musicItem.setSelected(false);
                            checkedMusic.remove(musicItem);
                        }
                    }
                    selectCountText.setText(checkedPath.size() + "");
                    fileAdapter.setMusicFiles(fileItems);
                    if (checkedPath.size() == 0) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(SongSelectActivity.this, "无选中音频", Toast.LENGTH_LONG).show();
        }
    }
}
