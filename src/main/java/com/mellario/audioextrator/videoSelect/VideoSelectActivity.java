/*
 * Lets the user choose a media item and return it to the calling screen as a Music result. There
 * are three sources: a background media scan, an in-app browser over phone or removable storage,
 * and the system video picker. onCreate fixes the mode to single selection and asks for storage
 * permission. initAndLoad then builds the library adapter, wires the views, browses the storage
 * root and starts a scan whose results come back through refreshHandler. Taps in either list
 * update shared selection state and preview the file on one shared MediaPlayer. The done button or
 * a picked content Uri ends the activity with the chosen Music under MUSIC_ITEM_KEY.
 */
package com.mellario.audioextrator.videoSelect;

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
import com.mellario.audioextrator.util.ScannerVideoAnsyTask;
import com.mellario.audioextrator.util.ViewSizeUtil;
import com.wang.avi.AVLoadingIndicatorView;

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
 * Implements ActionSheet's listener so that the storage chooser opened from the path label reports
 * its choice back through onOtherButtonClick.
 */
@SuppressLint("Registered")
public class VideoSelectActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

    /**
     * Sums sizes depth first: sub-directories recurse and plain files add getFileSize. A folder
     * holding a 3-byte file and a sub-folder with a 5-byte file yields 8. Any exception raised
     * during the walk propagates to the caller.
     */
    private static long getFolderSize(File file) throws IOException {
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            //如果下面还有文件
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + getFileSize(fileList[i]);
            }
        }
        return size;
    }

    /**
     * Chooses folder or file measuring by isDirectory and prints and swallows every exception.
     * size is only assigned when the helper returns, so a failure anywhere in the walk gives 0,
     * not a partial sum. browseDirectory uses this as the fourth MusicFile argument for each music
     * file it lists.
     */
    public static long getPathSize(String path) {
        long size = 0;

        File file = new File(path);

        try {
            if (file.isDirectory()) {
                size = getFolderSize(file);
            } else {
                size = getFileSize(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Looked up in onCreate before checkStoragePermission so that initAndLoad can show it. It is
     * hidden again once scan results reach the UI, and in onDestroy.
     */
    private AVLoadingIndicatorView loadingView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Scratch slot reused by updateMediaList while converting each scanned Music; afterwards it
     * holds only the last converted entry.
     */
    private MusicFile tempMusicFile;
    /**
     * MusicFile view of the scan result, built and sorted in updateMediaList and then handed to
     * fileAdapter.
     */
    private List<MusicFile> musicFiles;
    private ScannerVideoAnsyTask scanTask;
    private int editMode;// 101: 合并模式（多选），102: 裁剪模式（单选）
    /**
     * selectedMusic is the single-selection choice returned by the done button. resultMusic holds
     * the Music built from a Uri returned by the system picker.
     */
    private Music selectedMusic, resultMusic;
    private SelectAdapter musicAdapter;
    private ArrayList<Music> musicList = new ArrayList<>();// 每一首音频文件的信息Music列表

    private LinearLayout fileLayout;
    private TextView curPathText;
    private RecyclerView fileRecycler;
    private FileListAdapter fileAdapter;
    /**
     * Top of the browsed storage tree. onOtherButtonClick switches it between phone and removable
     * storage, and browseDirectory compares against it to decide whether the navigation rows
     * appear.
     */
    private String rootPath;
    private String currentPath;
    /**
     * Navigation rows shown above the files. The list is empty at rootPath and otherwise holds
     * exactly two entries: the jump-to-root row, then the up-one-level row. Adapter positions for
     * files are offset by this list's size.
     */
    private List<MusicFile> parentEntries;
    /**
     * Rows fileAdapter currently shows for the folder; search can narrow them.
     */
    private List<MusicFile> fileEntries;
    /**
     * Unfiltered copy of the folder's rows. Search filters from it and restores from it.
     */
    private List<MusicFile> allFileEntries;

    /**
     * While true, taps on the done button are ignored.
     */
    private boolean clickLocked = false;

    private ArrayList<Music> selectedMusics = new ArrayList<>();// 被选中编辑的音频文件信息Music列表
    private ArrayList<String> selectedPaths = new ArrayList<>();// 被选中编辑的音频文件地址列表
    /**
     * Path chosen in single-selection mode. The empty string means nothing is chosen, so the first
     * tap on any file is never treated as a repeat tap.
     */
    private String cropPath = "";
    private RelativeLayout selectLayout;
    private TextView selectCountText;

    /**
     * Read from the user_info preferences in onCreate and read again in onResume, so a change made
     * on another screen is seen on return.
     */
    private boolean isVip;

    /**
     * Tells the search listeners which list to act on: the folder rows when true, the media
     * library otherwise.
     */
    private boolean isFileTab = false;
    private SegmentTabLayout tabLayout;

    /**
     * One preview player shared by every list. Each new preview resets it before loading, onStop
     * stops it, and onDestroy releases it and sets it to null, which is why callers test it for
     * null.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Path of the last file started in multiple selection. Deselecting that same path pauses
     * playback; deselecting any other path leaves playback running.
     */
    private String lastPlayedPath = "";

    /**
     * 搜索相关函数
     */
    private SearchView searchView;

    /**
     * 通过字符串找方法解决方法，引用目的是反射调用方法获取所有的U盘路径
     *
     * @return 返回U盘地址，没有返回null
     */
    private String getSdCardPath(Context context) {
        // StorageManager.getVolumeList and StorageVolume.getPath and isRemovable are reached by
        // reflection. The volumes are scanned in order and the path of the first removable one is
        // returned. With one internal and one removable volume, the second volume's path comes
        // back.
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A reflection failure and the absence of a removable volume both give null.
        // onOtherButtonClick checks for null before browsing.
        return null;
    }


    /**
     * Wires the toolbar search item, whose action view must be a SearchView. If that item or view
     * is missing, searchView stays null, and the other methods test it before collapsing it.
     */
    private void setupSearchView(final Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.toolbar_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                // The width cap is the screen width, so the expanded field can use the full
                // toolbar.
                searchView.setMaxWidth(ViewSizeUtil.getScreenWidth(this));

                SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false on submit keeps the default SearchView handling;
                        // filtering happens on each text change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Folder tab: a row matches when its name contains the query, compared in
                        // upper case, so "ab" matches "Crab.mp3". Matches are drawn from
                        // allFileEntries, so each keystroke filters the whole folder rather than
                        // the previous result.
                        if (isFileTab) {
                            if (newText.length() > 0) {
                                List<MusicFile> searchList = new ArrayList<>();
                                for (int i = 0; i < allFileEntries.size(); i++) {
                                    MusicFile musicFile = allFileEntries.get(i);
                                    if (musicFile.getName().toUpperCase().indexOf(newText.toUpperCase()) != -1) {
                                        searchList.add(musicFile);
                                    }
                                }
                                fileEntries.clear();
                                fileEntries = searchList;
                                // The list is hidden only when nothing at all would show; away
                                // from the root, the two navigation rows keep it visible.
                                if (parentEntries.size() == 0 && fileEntries.size() == 0) {
                                    fileRecycler.setVisibility(View.GONE);
                                } else {
                                    fileRecycler.setVisibility(View.VISIBLE);
                                    fileAdapter.setFiles(fileEntries);
                                }
                            } else {
                                for (int i = 0; i < allFileEntries.size(); i++) {
                                    MusicFile musicFile = allFileEntries.get(i);
                                    fileEntries.add(musicFile);
                                }
                                fileRecycler.setVisibility(View.VISIBLE);
                                fileAdapter.setFiles(fileEntries);
                            }
                        } else {
                            // Media tab: the SearchUtil result is posted to the UI thread before
                            // the adapter is touched. An empty query puts the full musicList back.
                            if (newText.length() > 0) {
                                SearchUtil.search(musicList, newText, new SearchUtil.OnResult() {
                                    @Override
                                    public void onResult(final List<Music> musics) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                musicAdapter.setMusicList(musics);
                                            }
                                        });
                                    }
                                });
                            } else {
                                musicAdapter.setMusicList(musicList);
                            }
                        }
                        // Returning false leaves the SearchView's own handling of the change in
                        // place.
                        return false;
                    }
                };
                searchView.setOnQueryTextListener(listener);

                SearchView.OnCloseListener onCloseListener = new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Closing the search restores the unfiltered rows of whichever tab is
                        // active.
                        if (isFileTab) {
                            for (int i = 0; i < allFileEntries.size(); i++) {
                                MusicFile musicFile = allFileEntries.get(i);
                                fileEntries.add(musicFile);
                            }
                            fileRecycler.setVisibility(View.VISIBLE);
                            fileAdapter.setFiles(fileEntries);
                        } else {
                            musicAdapter.setMusicList(musicList);
                        }
                        return false;
                    }
                };

                searchView.setOnCloseListener(onCloseListener);
            }
        }
    }
    /**
     * 搜索结束
     */


    private static long getFileSize(File file) throws IOException {
        // For an existing file, the byte count comes from FileInputStream.available(). The stream
        // is closed in finally even if that call throws.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
        }
        return size;
    }

    /**
     * Rebuilds the folder view for path: collapses search, writes a readable label, fills new row
     * lists, sorts them, and installs a new adapter with its click listener. Every navigation,
     * including taps on folder and navigation rows inside that listener, re-enters here, so the
     * old folder's rows are replaced, not merged.
     */
    private void browseDirectory(String path) {
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }
        // The label swaps the public external storage prefix for the phone-storage text, or
        // otherwise the removable volume prefix for the card-storage text. rootPath + "/Music"
        // therefore shows as the phone label followed by "/Music".
        if (path.contains(Environment.getExternalStoragePublicDirectory("").getPath())) {
            String s = path.replace(Environment.getExternalStoragePublicDirectory("").getPath(), "手机存储");
            curPathText.setText(s);
        } else {
            String s = path.replace(getSdCardPath(this), "SD卡存储");
            curPathText.setText(s);
        }
        // Fresh list objects on every call, so adapters built for earlier folders keep their own
        // lists.
        parentEntries = new ArrayList<>();
        fileEntries = new ArrayList<>();
        allFileEntries = new ArrayList<>();
        File dir = new File(path);
        currentPath = path;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // Navigation rows are added only away from rootPath: first a row whose path is
            // rootPath, then one whose path is dir's parent. Both use 0 for date and size.
            if (!path.equals(rootPath)) {
                MusicFile rootFile = new MusicFile(getResources().getString(R.string.return_to_the_previous_layer), rootPath, 0L, 0L);
                MusicFile parentFile = new MusicFile(getResources().getString(R.string.back_alayer), dir.getParent(), 0L, 0L);
                parentEntries.add(rootFile);
                parentEntries.add(parentFile);
            }

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        // Folders whose names start with a dot are left out; files are filtered
                        // only by extension below.
                        if (!file.getName().startsWith(".")) {
                            MusicFile musicFile = new MusicFile(file.getName(), file.getPath(), file.lastModified(), 0L);
                            fileEntries.add(musicFile);
                        }
                    } else {
                        String fileFullName = file.getName();
                        // The suffix starts at the first dot and includes it, so "a.b.mp3" gives
                        // ".b.mp3". After lowercasing it must equal an entry of music_extensions
                        // exactly. Names without a dot are skipped.
                        int idx = fileFullName.indexOf('.');
                        if (idx != -1) {
                            String fileExtName = fileFullName.substring(idx);
                            String[] exts = getResources().getStringArray(R.array.music_extensions);
                            List<String> extArrays = Arrays.asList(exts);
                            if (extArrays.contains(fileExtName.toLowerCase())) {
                                MusicFile musicFile = new MusicFile(file.getName(), file.getPath(), file.lastModified(), getPathSize(file.getPath()));
                                fileEntries.add(musicFile);
                            }
                        }
                    }
                }
            }
        }
        // Name order, ascending, is the fallback for a null sortType. Otherwise the panel's
        // current key and direction apply, so a folder opens in the same order as the library.
        MusicFileComparator fileComparator = new MusicFileComparator();
        if (sortType != null) {
            fileComparator.sort(fileEntries, sortType, sortAscending);
        } else {
            fileComparator.sort(fileEntries, MusicComparator.SortType.NAME, true);
        }
        // allFileEntries takes the sorted rows before any search narrows fileEntries.
        for (int i = 0; i < fileEntries.size(); i++) {
            allFileEntries.add(fileEntries.get(i));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        fileAdapter = new FileListAdapter(this, parentEntries, fileEntries, rootPath, selectedPaths, cropPath);
        // Mode 101 lets the adapter mark many rows and 102 only one; any other value leaves the
        // adapter's default.
        if (editMode == 101) {
            fileAdapter.setSingleSelect(false);
        } else if (editMode == 102) {
            fileAdapter.setSingleSelect(true);
        }
        fileRecycler.setAdapter(fileAdapter);
        fileRecycler.setLayoutManager(linearLayoutManager);
        //点击事件
        fileAdapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Positions run over parentEntries first and then fileEntries, so the file index
                // is position minus parentEntries.size(). At the root that offset is 0, and this
                // branch handles every row.
                if (parentEntries.size() == 0) {
                    // Positions past the current rows, such as after a search shrank fileEntries,
                    // are ignored.
                    if (fileEntries == null || fileEntries.size() <= position - parentEntries.size()) {
                        return;
                    }
                    File file = new File(fileEntries.get(position - parentEntries.size()).getPath());
                    // Folders navigate; any other row is a selectable file.
                    if (file.isDirectory()) {
                        browseDirectory(file.getPath());
                    } else {
                        // Multiple selection: a tap toggles the path in selectedPaths. Library
                        // Music entries whose artist field equals the path are toggled with it,
                        // since that field carries the file path throughout this class.
                        if (editMode == 101) {
                            boolean match = false;
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                if (fileEntries.get(position - parentEntries.size()).getPath().equals(selectedPaths.get(i))) {
                                    selectedPaths.remove(fileEntries.get(position - parentEntries.size()).getPath());
                                    boolean contain = false;
                                    for (int j = 0; j < musicList.size(); j++) {
                                        Music music = musicList.get(j);
                                        if (fileEntries.get(position - parentEntries.size()).getPath().equals(music.getArtist())) {
                                            music.setSelected(false);
                                            selectedMusics.remove(music);
                                            contain = true;
                                        }
                                    }
                                    // A path with no library entry was added earlier as a Music
                                    // built in onPrepared, so it is found in selectedMusics by
                                    // path instead. When several match, the last index wins.
                                    if (!contain) {
                                        int removeIndex = -1;
                                        for (int j = 0; j < selectedMusics.size(); j++) {
                                            if (selectedMusics.get(j).getArtist().equals(fileEntries.get(position - parentEntries.size()).getPath())) {
                                                removeIndex = j;
                                            }
                                        }
                                        if (removeIndex >= 0) {
                                            selectedMusics.remove(removeIndex);
                                        }
                                    }
                                    match = true;
                                }
                            }
                            // Deselecting pauses only when the tapped file is the one last
                            // started.
                            if (match) {
                                if (lastPlayedPath.equals(fileEntries.get(position - parentEntries.size()).getPath())) {
                                    if (player != null && player.isPlaying()) {
                                        player.pause();
                                    }
                                }
                            } else {
                                // New selection: marks matching library entries, records the path
                                // as the one previewing, then starts a preview.
                                lastPlayedPath = fileEntries.get(position - parentEntries.size()).getPath();
                                boolean contain = false;
                                for (int j = 0; j < musicList.size(); j++) {
                                    Music music = musicList.get(j);
                                    if (fileEntries.get(position - parentEntries.size()).getPath().equals(music.getArtist())) {
                                        music.setSelected(true);
                                        selectedMusics.add(music);
                                        contain = true;
                                    }
                                }
                                final boolean finalContain = contain;
                                // A plain path parses to a Uri without a scheme, which MediaPlayer
                                // reads as a file path. reset comes first because setDataSource
                                // needs an idle player, and this one may hold an earlier file.
                                Uri contentUri = Uri.parse(fileEntries.get(position - parentEntries.size()).getPath());
                                try {
                                    player.reset();
                                    player.setDataSource(VideoSelectActivity.this, contentUri);
                                    player.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // prepareAsync returns at once and reports completion later, so
                                // attaching the listener right after still catches it. A file
                                // outside the library gets a Music built here because its duration
                                // is only known once prepared, so selectedMusics grows for it only
                                // after preparation succeeds.
                                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                        if (!finalContain) {
                                            Music music = new Music();
                                            music.setArtist(fileEntries.get(position - parentEntries.size()).getPath());
                                            music.setDuration(mp.getDuration());
                                            music.setTitle(FileUtil.getFileNameWithoutExtension(fileEntries.get(position - parentEntries.size()).getPath()));
                                            selectedMusics.add(music);
                                        }
                                    }
                                });
                                // The path is recorded immediately, even while its Music may still
                                // be waiting for preparation.
                                selectedPaths.add(fileEntries.get(position - parentEntries.size()).getPath());
                            }
                            // The count label and the tapped row are refreshed so the row's
                            // selected state redraws.
                            selectCountText.setText("" + selectedPaths.size());
                            fileAdapter.notifyItemChanged(position);
                        } else if (editMode == 102) {
                            // Single selection: tapping the current choice again toggles play and
                            // pause instead of reselecting.
                            if (cropPath.equals(fileEntries.get(position - parentEntries.size()).getPath())) {
                                if (player != null) {
                                    if (player.isPlaying()) {
                                        player.pause();
                                    } else {
                                        player.start();
                                    }
                                }
                            } else {
                                // A new choice sets cropPath at once. selectedMusic becomes the
                                // library entry with that path, or, for a file outside the
                                // library, a Music built once the player is prepared and knows the
                                // duration.
                                cropPath = fileEntries.get(position - parentEntries.size()).getPath();
                                boolean contain = false;
                                for (int j = 0; j < musicList.size(); j++) {
                                    Music music = musicList.get(j);
                                    if (cropPath.equals(music.getArtist())) {
                                        selectedMusic = music;
                                        contain = true;
                                    }
                                }
                                final boolean finalContain = contain;
                                Uri contentUri = Uri.parse(cropPath);
                                try {
                                    player.reset();
                                    player.setDataSource(VideoSelectActivity.this, contentUri);
                                    player.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                        if (!finalContain) {
                                            Music music = new Music();
                                            music.setArtist(cropPath);
                                            music.setDuration(mp.getDuration());
                                            music.setTitle(FileUtil.getFileNameWithoutExtension(cropPath));
                                            selectedMusic = music;
                                            musicAdapter.selectMusic(selectedMusic);
                                        }
                                    }
                                });
                                // A library match is marked selected immediately; a built Music is
                                // marked from onPrepared instead.
                                if (contain) {
                                    musicAdapter.selectMusic(selectedMusic);
                                }
                            }
                        }
                    }
                } else {
                    // Away from the root, positions 0 and 1 are the jump-to-root and up-one-level
                    // rows, and both navigate.
                    if (position == 0 || position == 1) {
                        if (parentEntries == null || parentEntries.size() <= position) {
                            return;
                        }
                        File file = new File(parentEntries.get(position).getPath());
                        browseDirectory(file.getPath());
                    } else {
                        // From position 2 on, file handling matches the root branch with an offset
                        // of two, so position 5 maps to fileEntries index 3.
                        if (fileEntries.size() <= position - parentEntries.size()) {
                            return;
                        }
                        File file = new File(fileEntries.get(position - parentEntries.size()).getPath());
                        if (file.isDirectory()) {
                            browseDirectory(file.getPath());
                        } else {
                            // Same multiple-selection toggle as in the root branch, using the
                            // offset index.
                            if (editMode == 101) {
                                boolean match = false;
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    if (fileEntries.get(position - parentEntries.size()).getPath().equals(selectedPaths.get(i))) {
                                        selectedPaths.remove(fileEntries.get(position - parentEntries.size()).getPath());
                                        boolean contain = false;
                                        for (int j = 0; j < musicList.size(); j++) {
                                            Music music = musicList.get(j);
                                            if (fileEntries.get(position - parentEntries.size()).getPath().equals(music.getArtist())) {
                                                music.setSelected(false);
                                                selectedMusics.remove(music);
                                                contain = true;
                                            }
                                        }
                                        if (!contain) {
                                            int removeIndex = -1;
                                            for (int j = 0; j < selectedMusics.size(); j++) {
                                                if (selectedMusics.get(j).getArtist().equals(fileEntries.get(position - parentEntries.size()).getPath())) {
                                                    removeIndex = j;
                                                }
                                            }
                                            if (removeIndex >= 0) {
                                                selectedMusics.remove(removeIndex);
                                            }
                                        }
                                        match = true;
                                    }
                                }
                                if (match) {
                                    if (lastPlayedPath.equals(fileEntries.get(position - parentEntries.size()).getPath())) {
                                        if (player != null && player.isPlaying()) {
                                            player.pause();
                                        }
                                    }
                                } else {
                                    lastPlayedPath = fileEntries.get(position - parentEntries.size()).getPath();
                                    boolean contain = false;
                                    for (int j = 0; j < musicList.size(); j++) {
                                        Music music = musicList.get(j);
                                        if (fileEntries.get(position - parentEntries.size()).getPath().equals(music.getArtist())) {
                                            music.setSelected(true);
                                            selectedMusics.add(music);
                                            contain = true;
                                        }
                                    }
                                    final boolean finalContain = contain;
                                    // The Uri comes from lastPlayedPath, which was just set to the
                                    // tapped path, so it is the same file.
                                    Uri contentUri = Uri.parse(lastPlayedPath);
                                    try {
                                        player.reset();
                                        player.setDataSource(VideoSelectActivity.this, contentUri);
                                        player.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                            if (!finalContain) {
                                                Music music = new Music();
                                                music.setArtist(fileEntries.get(position - parentEntries.size()).getPath());
                                                music.setDuration(mp.getDuration());
                                                music.setTitle(FileUtil.getFileNameWithoutExtension(fileEntries.get(position - parentEntries.size()).getPath()));
                                                selectedMusics.add(music);
                                            }
                                        }
                                    });
                                    selectedPaths.add(fileEntries.get(position - parentEntries.size()).getPath());
                                }
                                selectCountText.setText("" + selectedPaths.size());
                                fileAdapter.notifyItemChanged(position);
                            } else if (editMode == 102) {
                                if (cropPath.equals(fileEntries.get(position - parentEntries.size()).getPath())) {
                                    if (player != null) {
                                        if (player.isPlaying()) {
                                            player.pause();
                                        } else {
                                            player.start();
                                        }
                                    }
                                } else {
                                    cropPath = fileEntries.get(position - parentEntries.size()).getPath();
                                    boolean contain = false;
                                    for (int j = 0; j < musicList.size(); j++) {
                                        Music music = musicList.get(j);
                                        if (cropPath.equals(music.getArtist())) {
                                            selectedMusic = music;
                                            contain = true;
                                        }
                                    }
                                    final boolean finalContain = contain;
                                    Uri contentUri = Uri.parse(cropPath);
                                    try {
                                        player.reset();
                                        player.setDataSource(VideoSelectActivity.this, contentUri);
                                        player.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                            if (!finalContain) {
                                                Music music = new Music();
                                                music.setArtist(cropPath);
                                                music.setDuration(mp.getDuration());
                                                music.setTitle(FileUtil.getFileNameWithoutExtension(cropPath));
                                                selectedMusic = music;
                                                musicAdapter.selectMusic(selectedMusic);
                                            }
                                        }
                                    });
                                    if (contain) {
                                        musicAdapter.selectMusic(selectedMusic);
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
     * Builds the library adapter over musicList and its click handling. It must run before
     * initViews, which attaches musicAdapter and layoutManager to the library RecyclerView.
     */
    private void initSelectList() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        musicAdapter = new SelectAdapter(musicList);
        // Mode 101 turns on multiple checking in the adapter and 102 single selection, mirroring
        // the folder adapter set up in browseDirectory.
        if (editMode == 101) {
            musicAdapter.setSelectMode(false);
            Log.d("SongSelectActivity", "initData: EDIT_MODE_MERGE");
        } else if (editMode == 102) {
            musicAdapter.setSelectMode(true);
            Log.d("SongSelectActivity", "initData: EDIT_MODE_CROP");
        }
        musicAdapter.setItemClickListener(new SelectAdapter.ItemClickListener() {
            @Override
            public void onClick(int position, boolean isChecked, Music music, int type) {
                // Single selection keeps the tapped Music as the result the done button returns.
                if (editMode == 102) {
                    selectedMusic = music;
                    // Only a type of 0 from the adapter opens the preview; the item is selected in
                    // every case.
                    if (type == 0) {
                        Intent intent = new Intent(VideoSelectActivity.this, VideoPreViewActivity.class);
                        intent.putExtra("videoFilePath", music.getArtist());
                        startActivity(intent);
                    }
                } else {
                    // Multiple selection follows the adapter's checked flag. A newly checked Music
                    // is recorded by path and previewed from the start. An unchecked one is
                    // dropped and pauses playback if it was the one previewing. An event that
                    // repeats the current state changes nothing.
                    if (!selectedMusics.contains(music) && isChecked) {
                        selectedPaths.add(music.getArtist());
                        selectedMusics.add(music);
                        lastPlayedPath = music.getArtist();
                        Uri contentUri = Uri.parse(lastPlayedPath);
                        try {
                            player.reset();
                            player.setDataSource(VideoSelectActivity.this, contentUri);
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
                    } else if (selectedMusics.contains(music) && !isChecked) {
                        selectedPaths.remove(music.getArtist());
                        selectedMusics.remove(music);
                        if (lastPlayedPath.equals(music.getArtist())) {
                            if (player != null && player.isPlaying()) {
                                player.pause();
                            }
                        }
                    }
                    // The count label reflects selectedPaths, the same list the selection dialog
                    // shows.
                    selectCountText.setText("" + selectedPaths.size());
                }
            }
        });
    }

    /**
     * Current sort key and direction, shared by the library list, the folder rows and the scan
     * result; sortAscending starts false.
     */
    private MusicComparator.SortType sortType = MusicComparator.SortType.DATE;
    private boolean sortAscending;
    private ProgressBar progressBar;
    private LinearLayout titleContainer;
    private View maskView;
    /**
     * Wanted panel state. It is flipped before toggleSortPanel runs, and cleared by back, a mask
     * tap or a sort change.
     */
    private boolean sortPanelShown = false;
    private SortListView sortView;
    private ImageButton arrowButton;

    /**
     * Sorting runs on the UI thread, as the adapters read these lists. Duplicates, judged by
     * MusicFile equality, are dropped while order is kept. fileEntries is refilled in place rather
     * than replaced, so existing references to that list stay valid.
     */
    private void sortMusicList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both lists are reordered with the same key and direction so the two tabs agree.
                new MusicComparator().sort(musicList, sortType, sortAscending);
                MusicFileComparator fileComparator = new MusicFileComparator();
                fileComparator.sort(fileEntries, sortType, sortAscending);
                List<MusicFile> list = new ArrayList<>();
                for (MusicFile file : fileEntries) {
                    if (!list.contains(file)) {
                        list.add(file);
                    }
                }
                fileEntries.clear();
                for (MusicFile file : list) {
                    fileEntries.add(file);
                }
                // The adapters are told only after both lists are final; fileAdapter is checked
                // because it may not exist yet.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicAdapter.notifyDataSetChanged();
                        if (fileAdapter != null) {
                            fileAdapter.setFiles(fileEntries);
                        }
                    }
                });
            }
        });
    }

    /**
     * Acts only when the key or direction really changes: it stores them, resorts, and closes the
     * panel. Picking the setting already in use leaves the panel open.
     */
    private SortListView.SortTypeChangeListener sortChangeListener = new SortListView.SortTypeChangeListener() {
        @Override
        public void onSortTypeChanged(MusicComparator.SortType type, boolean ascending) {
            if (sortType != type || sortAscending != ascending) {
                sortType = type;
                sortAscending = ascending;
                sortMusicList();
                sortPanelShown = false;
                hideSortPanel();
            }
        }
    };

    /**
     * Finds and wires the folder browser, library list, sort panel, mask and title area. The
     * storage root is browsed here, so folder rows exist before any scan result arrives.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        fileLayout = (LinearLayout) findViewById(R.id.fileLayout);
        fileLayout.setVisibility(View.GONE);
        fileRecycler = (RecyclerView) findViewById(R.id.fileRecycler);
        curPathText = (TextView) findViewById(R.id.curPath);
        // The public external storage directory with an empty type is the storage root.
        // browseDirectory later replaces this prefix with the phone label.
        rootPath = Environment.getExternalStoragePublicDirectory("").getPath();
        if (rootPath != null) {
            browseDirectory(rootPath);
        }

        // Dragging the folder list collapses the search field. Returning false lets the
        // RecyclerView still scroll.
        fileRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (searchView != null) {
                            searchView.onActionViewCollapsed();
                        }
                        break;
                }
                return false;
            }
        });

        curPathText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage chooser appears only when primary external storage is mounted and
                // removable; otherwise tapping the path label does nothing.
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
                boolean isRemovable = Environment.isExternalStorageRemovable();
                if (sdCardExist && isRemovable) {
                    ActionSheet.createBuilder(VideoSelectActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle(getResources().getString(R.string.cancel))
                            .setOtherButtonTitles(getResources().getString(R.string.phone_storage), getResources().getString(R.string.card_storage))
                            .setCancelableOnTouchOutside(true)
                            .setListener(VideoSelectActivity.this)
                            .show();
                    setTheme(R.style.ActionSheetStyleiOS7);
                }

            }
        });


        // layoutManager and musicAdapter are the ones built in initSelectList.
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(musicAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        // The mask sits behind the sort panel, and tapping it closes the panel. It starts gone and
        // fully transparent.
        maskView = findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPanelShown) {
                    sortPanelShown = false;
                    hideSortPanel();
                }
            }
        });
        maskView.setVisibility(View.GONE);
        maskView.setAlpha(0f);

        sortView = (SortListView) findViewById(R.id.sort_view);
        sortView.setSortTypeChangeListener(sortChangeListener);

        // The arrow flips the wanted state first, then animates to it.
        arrowButton = (ImageButton) findViewById(R.id.arrow_iv);
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPanelShown = !sortPanelShown;
                toggleSortPanel();
            }
        });
        titleContainer = (LinearLayout) findViewById(R.id.toolbar_title_container);
        // setOnClickListener makes the view clickable again, so this empty listener consumes taps
        // on the title area.
        titleContainer.setClickable(false);
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Shows or hides the panel to match sortPanelShown, which the caller sets beforehand.
     */
    private void toggleSortPanel() {
        if (sortPanelShown) {
            showSortPanel();
        } else {
            hideSortPanel();
        }
    }

    /**
     * Rotates the arrow, slides the panel to its resting offset of 0 and fades the mask in. The
     * mask is made visible before the fade so the fade can be seen.
     */
    private void showSortPanel() {
        arrowButton.animate().rotation(180f);
        sortView.animate().translationY(0);
        maskView.setVisibility(View.VISIBLE);

        maskView.animate().alpha(1f).withEndAction(new Runnable() {
            @Override
            public void run() {
                maskView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Offsets the panel by sort_view_translationY, resets the arrow and fades the mask out. The
     * mask becomes GONE only when the fade ends, after which it stops catching taps.
     */
    private void hideSortPanel() {
        float dis = getResources().getDimension(R.dimen.sort_view_translationY);
        arrowButton.animate().rotation(0f);
        sortView.animate().translationY(dis);

        maskView.animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                maskView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the title and shows the up arrow; taps on the arrow arrive in onOptionsItemSelected as
     * android.R.id.home.
     */
    private void initToolbar() {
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
     * Loading waits for READ_EXTERNAL_STORAGE. When it is missing, request code 1 also asks for
     * MODIFY_AUDIO_SETTINGS, and onRequestPermissionsResult calls initAndLoad if the grant
     * arrives.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1
            );
        } else {
            initAndLoad();
        }
    }

    /**
     * Order matters: the adapter is built, then the views attach it and browse the root, then the
     * scan starts with the progress bar showing.
     */
    private void initAndLoad() {
        if (loadingView != null) {
            loadingView.show();
        }
        // 音频列表初始化
        initSelectList();
        initViews();
        showLoading();
        scanMedia();
    }

    /**
     * Written by the scan thread and read on the UI thread in updateMediaList. It starts as an
     * empty list rather than null.
     */
    private List<Music> scannedMusics = new ArrayList<>();

    /**
     * A plain thread starts the scan task and blocks on get() until it finishes, which keeps that
     * wait off the UI thread. The result returns to the UI thread as message 257 on
     * refreshHandler.
     */
    private void scanMedia() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanTask = new ScannerVideoAnsyTask(VideoSelectActivity.this, progressBar);
                scanTask.execute();

                try {
                    scannedMusics = scanTask.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // A scan that fails or finds nothing leaves the list empty; updateMediaList still
                // runs and hides the loading views.
                if (scannedMusics != null) {
                    refreshHandler.sendEmptyMessage(257);
                }
            }
        }).start();
    }

    /**
     * Runs on the UI thread through refreshHandler. It sorts the scan result and mirrors it as
     * MusicFile rows from the title, the path held in the artist field, the date added and the
     * modified time. It then appends to the library adapter and replaces the folder rows with
     * these scanned rows.
     */
    private void updateMediaList() {
        new MusicComparator().sort(scannedMusics, sortType, sortAscending);
        musicFiles = new ArrayList<>();

        for (int i = 0; i < scannedMusics.size(); i++) {
            tempMusicFile = new MusicFile(scannedMusics.get(i).getTitle(),
                    scannedMusics.get(i).getArtist(),
                    scannedMusics.get(i).getDateAdded(),
                    scannedMusics.get(i).getModifiedTime());
            musicFiles.add(tempMusicFile);
        }

        new MusicFileComparator().sort(musicFiles, sortType, sortAscending);

        // update ui
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each scanned Music is appended, so anything already in the library adapter is
                // kept.
                for (int i = 0; i < scannedMusics.size(); i++) {
                    musicAdapter.addMusic(scannedMusics.get(i));
                }

                if (fileAdapter != null) {
                    fileAdapter.setFiles(musicFiles);
                }

                if (loadingView != null) {
                    loadingView.hide();
                }

                hideLoading();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 257:
                    Log.d("TAG", "handleMessage: 刷新数据" + scannedMusics.size());
                    updateMediaList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the indeterminate progress bar if initViews has found it.
     */
    private void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }
    }

    /**
     * Hides the progress bar and stops its indeterminate animation; safe to call before the view
     * is found, thanks to the null check.
     */
    private void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
        }
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Index 0 is the phone-storage button and 1 the card button, matching the order passed to
     * setOtherButtonTitles. A missing removable volume yields null and leaves the current folder
     * as it is.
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
     * Offers the base activity no banner container.
     */
    @Override
    public ViewGroup getBannerViewContainer() {
        return null;
    }

    /**
     * Handles code 2 from the system video picker opened by tab 1. On success, MediaDataUtil turns
     * the picked Uri into a Music. If one is produced it is returned under MUSIC_ITEM_KEY;
     * otherwise a toast says the video has no audio. The activity finishes either way.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == RESULT_OK) {
                            Uri uri = data.getData();
                            Log.d("SongSelectActivity", "onActivityResult: " + uri);
                            if (uri != null) {
                                resultMusic = MediaDataUtil.getInstance().getVideoAsMusic(uri);
                            }
                            if (resultMusic != null) {
                                Intent intent = new Intent();
                                intent.putExtra("MUSIC_ITEM_KEY", resultMusic);
                                setResult(RESULT_OK, intent);
                            } else {
                                Toast.makeText(VideoSelectActivity.this, "此视频没有音频资源", Toast.LENGTH_SHORT).show();
                            }
                            finish();
                            Log.d("SongSelectActivity", "onActivityResult: 选成功了");
                        } else {
                            // On cancel, tab 0 is reselected so the segmented control matches the
                            // library list still showing.
                            tabLayout.setCurrentTab(0);
                            Log.d("SongSelectActivity", "onActivityResult: 未选成功了");
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Back first closes an open sort panel. Only a later press finishes the screen, with the close
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (sortPanelShown) {
            sortPanelShown = false;
            hideSortPanel();
        } else {
            finish();
            overridePendingTransition(R.anim.activity_standstill, R.anim.activity_close);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtility.setStatusBarColor(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_video_select);
        // The VIP flag defaults to false when user_info holds no value.
        isVip = getSharedPreferences("user_info", MODE_PRIVATE).getBoolean("isVIP", false);
        Log.e("SBI-->", isVip + "");

        // Any post of "finishActivity" through NotificationCenter closes this screen.
        NotificationCenter.getInstance().addObserver("finishActivity", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                finish();
            }
        });

        // 固定为裁剪模式
        editMode = 102;

        // Found before checkStoragePermission, because that call may run initAndLoad at once, and
        // initAndLoad shows this view.
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.load_view);

        // editMode is set before this call because initAndLoad, which may run right here,
        // configures both adapters from it.
        checkStoragePermission();
        initToolbar();

        selectLayout = (RelativeLayout) findViewById(R.id.selectLayout);


        selectCountText = (TextView) findViewById(R.id.selectText);

        // The segmented control carries two tabs, library and file, in that order; the positions
        // in onTabSelect follow it.
        tabLayout = (SegmentTabLayout) ViewFindUtils.findView(getWindow().getDecorView(), R.id.tabLayout);

        String[] titles = new String[]{
                getString(R.string.media_library),
                getString(R.string.file)
        };
        tabLayout.setTabData(titles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    // Tab 0 shows the library list and hides the folder browser and the
                    // multiple-selection bar.
                    case 0: {
                        isFileTab = false;
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if (fileLayout != null) {
                            fileLayout.setVisibility(View.GONE);
                        }
                        if (musicAdapter != null) {
                            musicAdapter.notifyDataSetChanged();
                        }
                        if (selectLayout != null) {
                            selectLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                    case 1: {
                        Log.d("SongSelectActivity", "startSelectActivity: 视频添加");
                        String title = getResources().getString(R.string.label_select_video);
                        if (!TextUtils.isEmpty("video/*")) {
                            Intent chooseFileIntent = new Intent();
                            chooseFileIntent.setType("video/*");
                            chooseFileIntent.setAction(Intent.ACTION_GET_CONTENT);
                            chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(chooseFileIntent, title), 2);
                        }
                    }
                    break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        // In single selection, the chosen Music is returned under MUSIC_ITEM_KEY and the screen
        // finishes; with nothing chosen, a toast asks for a selection. In multiple selection, only
        // the empty case is handled, with the same toast.
        findViewById(R.id.menu_select_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickLocked) {
                    Log.d("SongSelectActivity", "onOptionsItemSelected:走一次");
                    if (editMode == 101) {
                        if (selectedMusics.size() <= 0) {
                            Toast.makeText(VideoSelectActivity.this, getString(R.string.select_edit), Toast.LENGTH_SHORT).show();
                        }
                    } else if (editMode == 102) {
                        if (selectedMusic != null) {
                            Log.d("SongSelectActivity", "onClick:----" + selectedMusic.getTitle());
                            Intent intent = new Intent();
                            intent.putExtra("MUSIC_ITEM_KEY", selectedMusic);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(VideoSelectActivity.this, getString(R.string.select_edit), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu and then wires its search item; returning true shows the menu.
        getMenuInflater().inflate(R.menu.toobar_menu_select, menu);
        setupSearchView(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Loading indicators are hidden so none is left running after the activity goes away.
        if (loadingView != null) {
            loadingView.hide();
        }
        hideLoading();

        if (scannedMusics != null && scannedMusics.size() > 0) {
            scannedMusics.clear();
        }

        // The player is stopped, reset and released, then nulled so that later code checking for
        // null skips it.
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
        // Up is routed through onBackPressed, so it closes the sort panel first, like the back
        // key.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // grantResults[0] belongs to READ_EXTERNAL_STORAGE, the first permission
                // requested; MODIFY_AUDIO_SETTINGS is not checked. A denial only shows a toast,
                // and nothing is loaded.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAndLoad();
                } else {
                    Toast.makeText(VideoSelectActivity.this,
                            getResources().getString(R.string.no_permission_to_read_media_data),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The VIP flag is read again on every resume.
        isVip = getSharedPreferences("user_info", MODE_PRIVATE).getBoolean("isVIP", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any preview when the screen is no longer visible.
        if (player != null) {
            player.stop();
        }
        MusicDataUtil.getInstance().setSingleSelect(true);
    }


    /**
     * 显示悬窗
     */
    public void selectImageClick(View view) {
        // Shows the current multiple selection in a dialog when there is any; otherwise a toast
        // says nothing is selected.
        if (selectedPaths.size() != 0) {
            final SelectFileDialog selectDialog = new SelectFileDialog(VideoSelectActivity.this, R.style.dialog, selectedPaths, new SelectFileDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Both confirm and cancel simply dismiss; removals already took effect as
                    // items were tapped.
                    if (confirm) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            selectDialog.getWindow().setWindowAnimations(R.style.todayDialogAnim);
            selectDialog.getWindow().setDimAmount(0.7f);
            selectDialog.show();
            selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            selectDialog.setOnItemClickListener(new SelectFileDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Removing an item pauses playback if it is the file last started, drops the
                    // path, unselects matching library entries and refreshes the count. The dialog
                    // closes once the last path is removed.
                    String itemPath = selectedPaths.get(position);
                    if (itemPath.equals(lastPlayedPath)) {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                        }
                    }
                    selectedPaths.remove(position);
                    for (int i = 0; i < musicList.size(); i++) {
                        Music music = musicList.get(i);
                        if (itemPath.equals(music.getArtist())) {
                            music.setSelected(false);
                            selectedMusics.remove(music);
                        }
                    }
                    selectCountText.setText("" + selectedPaths.size());
                    // The folder rows are reset from fileEntries so a removed file's row redraws
                    // unselected.
                    fileAdapter.setFiles(fileEntries);
                    if (selectedPaths.size() == 0) {
                        selectDialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(this, "无选中音频", Toast.LENGTH_LONG).show();
        }
    }
}
