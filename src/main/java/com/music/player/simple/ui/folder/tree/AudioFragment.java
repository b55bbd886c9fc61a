/*
 * Shows one storage folder at a time as a list, lets the user walk into subfolders and back out,
 * and plays the audio files it finds. Navigation is driven by pathStack. setupRecyclerView seeds
 * it with a root entry, onFileClick pushes a folder and onBackPressed pops one, and each change
 * asks FileBrowserPresenter to load the folder on top. When onPathChanged is called,
 * refreshSongList rebuilds the playable song list and the adapter rows from presenter.getFiles().
 * A stack that is two or more entries deep is saved in onSaveInstanceState and restored in
 * onActivityCreated.
 */
package com.music.player.simple.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import browser.BaseFragment2;
import browser.FileBrowserPresenter;
import browser.FileItemListener;
import browser.PathChangeListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import app.menu.SongMenu;

import com.music.player.simple.R;
import com.music.player.simple.data.models.FileInfo;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.folder.list.FolderFragment;
import com.music.player.simple.ui.player.PlayingActivity;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import helpers.ListenerHelper;
import listener.PlaylistBase;

import scroll.ScrollListener;

import fileutils.FileCheckUtils;

import data.DataManager;

/**
 * Serves as the presenter's attached view and as the listener for both kinds of FileMemoryAdapter
 * row: FileItemListener for folders and files, PlaylistBase for songs.
 */
public class AudioFragment extends BaseFragment2
        implements PathChangeListener, FileItemListener, PlaylistBase  {
    private Context context;
    /**
     * Holds only the playable songs of the current folder, in the presenter's order. Its indexes
     * are what playList and the song menu receive, so they differ from adapter positions whenever
     * non-song entries are listed.
     */
    private ArrayList songs = new ArrayList();
    /**
     * Created on the first more-button tap and reused after that.
     */
    private SongMenu songMenuDialog;
    private FileBrowserPresenter presenter;
    // Opened folders; the last one is the folder on screen
    private Stack pathStack = new Stack();
    /**
     * Released in onDestroyView.
     */
    private Unbinder unbinder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.box_search)
    View rootOnAccess;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static AudioFragment newInstance() {
        Bundle bundle = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Syncs the song list and adapter rows with the presenter's current files and switches between
     * the list and the empty state. It reads the top of pathStack, so the stack must hold at least
     * one entry; setupRecyclerView ensures this before any load.
     */
    private void refreshSongList() {
        // A pull-to-refresh reload ends here, so the spinner is stopped.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        // Cleared first so songs from the previous folder never stay in the playback indexes.
        songs.clear();
        Iterator iterator = presenter.getFiles().iterator();

        while(iterator.hasNext()) {
            FileInfo info = (FileInfo)iterator.next();
            // Entries without a song, such as folders and other files, stay in the adapter but are
            // left out of the playable list.
            if (info.song != null) {
                songs.add(info.song);
            }
        }

        // The adapter gets the full list, folders included, so an empty state means nothing at all
        // is in the folder.
        adapter.setItems(presenter.getFiles());
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            // The no-data image stays hidden in both branches; only the text and the ad container
            // change.
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            showEmptyAds();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // Restore the scroll position remembered when this folder was left
        if (((FileInfo)pathStack.lastElement()).currentPosition != 0) {
            ((LinearLayoutManager)rvFolder.getLayoutManager()).scrollToPositionWithOffset(((FileInfo)pathStack.lastElement()).currentPosition, ((FileInfo)pathStack.lastElement()).offsetPosition);
            ((FileInfo)pathStack.lastElement()).currentPosition = 0;
            ((FileInfo)pathStack.lastElement()).offsetPosition = 0;
        }

    }

    /**
     * Always false here, so a LinearLayoutManager is used. The scroll-restore cast in
     * refreshSongList would also hold for GridLayoutManager, which extends LinearLayoutManager.
     */
    public boolean useGridLayout() {
        return false;
    }

    @Override
    public void onOrderChanged() {
        ListenerHelper.onItemsCleared(this);
    }

    /**
     * If the tapped song is already playing (same data path, or else same cursorId),
     * PlayingActivity opens with request code 12. Otherwise the whole folder plays, starting at
     * the tapped song. The start index comes from songs.indexOf, not from position: in a folder
     * [sub, a.mp3, b.mp3], tapping b.mp3 gives position 2 but starts at index 1.
     */
    @Override
    public void onSongClick(Song song, int position) {
        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(this.context, PlayingActivity.class);
            ((Activity)this.context).startActivityForResult(intent, 12);
        } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(this.context, PlayingActivity.class);
            ((Activity)this.context).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.playList(this.songs, this.songs.indexOf(song), true);
        }

    }

    /**
     * Both arguments are ignored; refreshSongList reads the files from the presenter.
     */
    @Override
    public void onPathChanged(String path, List files) {
        this.refreshSongList();
    }

    /**
     * The menu receives the song's index within songs and the whole songs list, not the adapter
     * position.
     */
    @Override
    public void onSongMoreClick(View view, Song song, int position) {
        if (this.songMenuDialog == null) {
            this.songMenuDialog = new SongMenu(this.context, this.getChildFragmentManager());
        }

        this.songMenuDialog.showSongMenu(view, song, this.songs.indexOf(song), this.songs);
    }

    /**
     * Must run after onCreateView, because it uses the presenter and the bound views. A saved
     * stack replaces the default only when it holds two or more entries, which matches what
     * onSaveInstanceState writes. Otherwise setupRecyclerView seeds the root entry.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The key is shared with onSaveInstanceState.
            List savedPaths =  (List) savedInstanceState.getSerializable("SAVED_PARAM_STACK_PATHS");
            if (savedPaths != null && savedPaths.size() >= 2) {
                this.pathStack = new Stack();
                this.pathStack.addAll(savedPaths);
                this.tvCurrentPath.setText(((FileInfo)this.pathStack.lastElement()).getPath());
            }
        }

        this.setupRecyclerView();
    }

    /**
     * Binds the views, keeps the context and attaches this fragment to a new presenter. Every
     * later callback relies on these three.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_items_in_folder, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        this.context = this.getContext();
        this.ivSongNoSong.setImageResource(2131231107);
        this.tvSongNoSong.setText(R.string.tab_song_no_song);
        this.presenter = new FileBrowserPresenter(this.context);
        this.presenter.attachView(this);
        return view;
    }

    /**
     * Views are unbound before the presenter is detached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
        this.presenter.detachView();
    }

    /**
     * Before leaving the current folder, it stores the tapped adapter position and the row's top
     * offset in that folder's stack entry, so refreshSongList can scroll back there after a back
     * press. A directory is pushed and loaded. A file is looked up in the song database by its
     * path and then played or shown in the player.
     */
    @Override
    public void onFileClick(View view, FileInfo info, int position) {
        String path = info.getPath();
        // Entries with a null or empty path are ignored, and for them the scroll position is not
        // recorded either.
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            ((FileInfo)this.pathStack.lastElement()).currentPosition = position;
            ((FileInfo)this.pathStack.lastElement()).offsetPosition = view.getTop();
            // Whether the entry is a directory is decided by the file system, not by the FileInfo
            // flag the adapter also checks.
            if (file.isDirectory()) {
                this.pathStack.push(info);
                this.tvCurrentPath.setText(info.getPath());
                this.presenter.loadFolder(((FileInfo)this.pathStack.lastElement()).getPath());
                // A newly opened folder starts at its first row.
                this.rvFolder.scrollToPosition(0);
            } else {
                Song song = DataManager.getInstance().getDatabase().getSongByPath(info.getPath());
                if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                    Intent intent = new Intent(this.context, PlayingActivity.class);
                    ((Activity)this.context).startActivityForResult(intent, 12);
                } else {
                    // The start index comes from songs, the current folder's playable list, as in
                    // onSongClick.
                    MusicPlayer.playList(this.songs, this.songs.indexOf(song), true);
                }
            }
        }

    }

    /**
     * Folder and file rows have no more-button action here.
     */
    @Override
    public void onFileMoreClick(View view, FileInfo info, int position) {
    }

    /**
     * A stack holding only the root is not saved, because setupRecyclerView rebuilds it anyway. A
     * Stack is a Vector, so it can be stored as Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.pathStack.size() >= 2) {
            outState.putSerializable("SAVED_PARAM_STACK_PATHS", pathStack);
        }

    }

    /**
     * Each time the fragment becomes visible to the user, the switch is forced back to checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            this.swShowRoot.setChecked(true);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @OnClick(R.id.ib_back)
    void onBtBackClick() {
        this.onBackPressed();
    }

    // Releasing the switch keeps it checked and returns to the folder list
    @OnTouch({R.id.btn_show_root})
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent event) {
        // Returning true consumes every touch, so the switch never toggles itself and only this
        // code sets its state.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment)getParentFragment()).showFolderList();
            }
        }

        return true;
    }

    /**
     * An empty stack is seeded with a root. When getSdCardPath returns non-null, the root is "/".
     * Otherwise it is the storage root path, and the label adds a slash: "/storage/emulated/0"
     * shows as "/storage/emulated/0/". Then it loads the top folder, wires pull-to-refresh, and
     * sets up the adapter, layout manager and scroll listener.
     */
    private void setupRecyclerView() {
        String rootPath;
        if (pathStack.size() == 0) {
            if (FileCheckUtils.getSdCardPath(this.context) != null) {
                this.pathStack.add(new FileInfo("/", "/"));
                this.tvCurrentPath.setText("/");
            } else {
                this.pathStack.add(new FileInfo(FileCheckUtils.getStorageRootPath(), "/"));
                rootPath = FileCheckUtils.getStorageRootPath();
                TextView pathView = this.tvCurrentPath;
                StringBuilder builder = new StringBuilder();
                builder.append(rootPath);
                builder.append("/");
                pathView.setText(builder.toString());
            }
        }

        // This runs for a restored stack as well, so after recreation the deepest saved folder is
        // reloaded.
        this.presenter.loadFolder(((FileInfo)this.pathStack.lastElement()).getPath());
        this.swipeRefreshFolders.setOnRefreshListener(() -> {
            AudioFragment.this.reloadFolder();
        });
        // The adapter starts on the presenter's list, and this fragment is passed as both the file
        // listener and the song listener.
        this.adapter = new FileMemoryAdapter(this.getContext(), this.presenter.getFiles(), this, this);
        RecyclerView.LayoutManager layoutManager;
        if (!this.useGridLayout()) {
            layoutManager = new LinearLayoutManager(this.getContext());
        } else {
            layoutManager = new GridLayoutManager(this.getContext(), 2);
        }

        this.rvFolder.setLayoutManager(layoutManager);
        this.rvFolder.setItemAnimator(new DefaultItemAnimator());
        this.rvFolder.setAdapter(this.adapter);
        // Scrolling down collapses rootOnAccess to height 0 over 200 ms; scrolling up grows it
        // back to toolbar_height.
        this.rvFolder.addOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollDown() {
                UtilsLib.startResizeHeightViewAnimation(AudioFragment.this.rootOnAccess, 200L, 0);
            }

            @Override
            public void onScrollUp() {
                AudioFragment fragment = AudioFragment.this;
                UtilsLib.startResizeHeightViewAnimation(fragment.rootOnAccess, 200L, fragment.getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }

    /**
     * The checks run in order, and true means the press was handled. If the parent's folder list
     * is already showing, it returns false. If the stack is deeper than the root, it pops one
     * folder and loads the parent. At the root inside a FolderFragment, it shows the folder list.
     * Anything else goes to the base class.
     */
    @Override
    protected boolean onBackPressed() {
        if (this.getParentFragment() != null && this.getParentFragment() instanceof FolderFragment && ((FolderFragment)this.getParentFragment()).folderListVisible) {
            return false;
        } else if (this.pathStack.size() > 1) {
            // The entry now on top still holds the position saved in onFileClick, so the parent
            // list scrolls back to where it was left.
            this.pathStack.pop();
            this.presenter.loadFolder(((FileInfo)this.pathStack.lastElement()).getPath());
            this.tvCurrentPath.setText(((FileInfo)this.pathStack.lastElement()).getPath());
            return true;
        } else if (this.getParentFragment() != null && this.getParentFragment() instanceof FolderFragment) {
            FolderFragment parentFragment = (FolderFragment)this.getParentFragment();
            if (!parentFragment.folderListVisible) {
                parentFragment.showFolderList();
                return true;
            } else {
                return super.onBackPressed();
            }
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Called by pull-to-refresh. It reloads the folder on top and expands rootOnAccess again in
     * case scrolling had collapsed it.
     */
    private void reloadFolder() {
        this.presenter.loadFolder(((FileInfo)this.pathStack.lastElement()).getPath());
        UtilsLib.startResizeHeightViewAnimation(this.rootOnAccess, 200L, this.getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
    }
}
