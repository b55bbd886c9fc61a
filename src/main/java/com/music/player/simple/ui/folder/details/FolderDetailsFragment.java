/*
 * Shows the songs of one folder, given as a path argument, and offers play, shuffle, sort and
 * save-as-playlist actions. After the presenter is attached, setupList asks it to load the folder.
 * onFolderLoaded then reads the folder's songs from the database in the saved sort order and
 * refreshes the list; pull-to-refresh repeats the load. The songs list is the single source for
 * playback, shuffling, the song menu and the new playlist. When the folder yields no songs, the
 * screen closes itself after a short delay.
 */
package com.music.player.simple.ui.folder.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.songs.SongAdapter;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui2.SongFragment;
import app.menu.SongMenu;
import app.menu.SortMenu;
import app.ui3.AppUtil;

import folderdetails.FolderDetailsPresenter;
import folderdetails.FolderDetailsView;

import helpers.ListenerHelper;
import data.DataManager;
import v3.SettingsPrefs;

public class FolderDetailsFragment extends SongFragment implements FolderDetailsView {

    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;

    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;

    private Context context;
    private Unbinder unbinder;

    private FolderDetailsPresenter presenter;
    /**
     * Songs on screen; onFolderLoaded refills it in place, and it is passed as-is to playback, the
     * song menu and savePlaylist.
     */
    private ArrayList songs = new ArrayList();
    private String folderPath;
    private MaterialDialog dialog;
    private SortMenu sortMenu;
    private SongMenu contextMenu;
    private GreenDAOHelper dbHelper;

    /**
     * The more-menu popup last shown, if any.
     */
    private PopupWindow popupWindow;

    /**
     * Must run after the presenter is attached, since it starts the first load.
     */
    private void setupList() {
        adapter = new SongAdapter(context, songs, this);
        adapter.setShowFileName(true);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);

        presenter.loadSongs(folderPath);

        swipeRefreshFolderDetail.setOnRefreshListener(() -> FolderDetailsFragment.this.reloadSongs());

    }

    /**
     * Context must be an Activity. The popup sits half the anchor's width in from the right screen
     * edge, or from the left edge in right-to-left layouts. The threshold is four times the
     * one-item dimension. If that dimension is 50px, the threshold is 200. An anchor with top 100
     * and height 40 gives 100 < 240, so the popup's top goes at the anchor bottom 140 minus the
     * arrow size. Otherwise the bottom offset of screen height minus anchor top minus arrow puts
     * the popup's bottom just above the anchor.
     */
    private void showPopup(View anchorView, View view) {
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                + anchorView.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int anchorThreshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int dp_arrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int roottWidth = anchorView.getWidth();
        int dx = roottWidth / 2;

        int horizontalPosition;
        boolean isRtl = AppUtil.isRtl(context);
        if (isRtl) {
            horizontalPosition = Gravity.LEFT;
        } else {
            horizontalPosition = Gravity.RIGHT;
        }

        // Open below the anchor when there is too little room above it, otherwise above it
        if (anchorRect.top < anchorThreshold + anchorView.getHeight()) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | horizontalPosition, dx, anchorRect.bottom - dp_arrow);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | horizontalPosition, dx, displayMetrics.heightPixels - anchorRect.top - dp_arrow);
        }
    }

    private void reloadSongs() {
        presenter.loadSongs(folderPath);
    }

    /**
     * Both menu actions close the popup first; they can only be reached from it, so popupWindow is
     * already set.
     */
    private void shuffleAll(View button) {
        popupWindow.dismiss();
        MusicPlayer.playShuffled(songs, true);
    }

    private void saveAsPlaylist(View button) {
        popupWindow.dismiss();
        showSaveAsDialog();
    }

    /**
     * Input callback that the dialog builder requires; the text is read only on confirm.
     */
    private static void ignoreTextChange(MaterialDialog inputDialog, CharSequence input) {

    }

    /**
     * Hides the keyboard and dismisses by hand, since the dialog was built with autoDismiss off.
     */
    private void onSaveAsCancel(MaterialDialog inputDialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, inputDialog.getInputEditText());
        inputDialog.dismiss();
    }

    private void onSaveAsConfirm(MaterialDialog inputDialog, DialogAction action) {
        // The name is trimmed, so input of only whitespace counts as empty; an empty or already
        // used name shows a toast and leaves the dialog open.
        String name = inputDialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_empty);
            return;
        }
        if (presenter.isPlaylistNameExists(name)) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_exist);
            return;
        }

        presenter.savePlaylist(name, songs);
        inputDialog.dismiss();
    }


    /**
     * Delayed target of onFolderLoaded; it goes back only while a presenter exists and reports
     * itself attached.
     */
    private void backIfEmpty() {
        if (presenter != null && presenter.isAttached()) {
            onBack();
        }
    }

    /**
     * The path is stored under folderPath, which onCreate reads back; creating the fragment any
     * other way leaves no arguments to read.
     */
    public static FolderDetailsFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("folderPath", path);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();

        folderPath = getArguments().getString("folderPath");
        dbHelper = DataManager.getInstance().getDbHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folder_detail, container, false);
        unbinder = ButterKnife.bind(this, v);
        // The sort menu is created anew with each view.
        sortMenu = new SortMenu(context);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detach();
    }

    @Override
    public void onViewCreated(View v, Bundle saved) {
        super.onViewCreated(v, saved);
        // A presenter is created for each view and attached before setupList issues the first
        // load; onDestroyView detaches it.
        presenter = new FolderDetailsPresenter(context);
        presenter.attach(this);
        setupList();
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowAlbumContextMenu() {
        showMoreMenu();
    }

    private void showMoreMenu() {
        // Only one menu at a time: a still-open popup is dismissed before the new one is shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        ViewGroup viewGroup = null;
        // Inflated with no parent, since the popup window holds the view.
        View popupView = LayoutInflater.from(context).inflate(R.layout.menu_more_playlist_detail, viewGroup);
        showPopup(ivPlMore, popupView);

        // Listeners are set after the popup is shown; both lead to actions that dismiss this popup
        // first.
        popupView.findViewById(R.id.menu_shuffle_all).setOnClickListener(button -> FolderDetailsFragment.this.shuffleAll(button));
        popupView.findViewById(R.id.menu_save_as).setOnClickListener(button -> FolderDetailsFragment.this.saveAsPlaylist(button));
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    private void showSaveAsDialog() {
        // A second tap while the dialog is open does nothing.
        if (dialog != null && dialog.isShowing()) return;

        String hint = context.getString(R.string.add_new_playlist_hint);
        // Not cancelable and not auto-dismissing, so only the cancel button or a valid name closes
        // it.
        dialog = new MaterialDialog
                .Builder(context)
                .title(R.string.save_as)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input("" + hint, "", (inputDialog, charSequence) -> FolderDetailsFragment.ignoreTextChange(inputDialog, charSequence))
                .negativeText(R.string.msg_cancel)
                .onNegative((inputDialog, dialogAction) -> onSaveAsCancel(inputDialog, dialogAction))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((inputDialog, dialogAction) -> onSaveAsConfirm(inputDialog, dialogAction))
                .build();

        dialog.show();
    }

    @Override
    public void onOrderChanged() {
        ListenerHelper.attachListener(this);
    }

    @Override
    public void onSongClick(Song song, int idx) {
        // Plays the whole folder list, starting at the tapped index.
        MusicPlayer.playList(songs, idx, true);
    }

    @Override
    public void onFolderLoaded(Folder folder) {
        // Ends the pull-to-refresh spinner whatever the result.
        if (swipeRefreshFolderDetail != null) {
            if (swipeRefreshFolderDetail.isRefreshing()) {
                swipeRefreshFolderDetail.setRefreshing(false);
            }
        }

        // A null folder leaves songs empty and the title unchanged; a null query result is treated
        // as no songs.
        songs.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());
            // Songs are fetched by folder id, using the sort field and direction saved for this
            // screen.
            List<Song> data = dbHelper.getSongListInFolder(folder.getId(), SettingsPrefs.getSongSortFolderDetailsBy(context), SettingsPrefs.isSongSortFolderDetailsAscending(context));
            if (data == null) {
                data = new ArrayList();
            }
            songs.addAll(data);

            // The bottom ad is attached only when there are songs.
            if (songs.size() > 0) {
                attachNativeAds(llBannerBottom);
            }
        }

        adapter.notifyDataSetChanged();
        // With no songs, the screen leaves after 250 ms, but only if the fragment is added when
        // this check runs.
        if (songs.isEmpty() && this.isAdded()) {
            new Handler().postDelayed(() -> FolderDetailsFragment.this.backIfEmpty(), 250L);
        }
    }

    @Override
    public void onCopySuccess() {
        AppUtil.showToastResId(context, R.string.msg_playlist_copy_ok);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortMenu.show(view, "FOLDER_DETAILS");
    }

    @Override
    public void onSongMenuClick(View anchorView, Song song, int position) {
        // One song menu is created on first use and reused after that.
        if (contextMenu == null) {
            contextMenu = new SongMenu(context, getChildFragmentManager());
        }
        contextMenu.showSongMenu(anchorView, song, position, songs);
    }
}
