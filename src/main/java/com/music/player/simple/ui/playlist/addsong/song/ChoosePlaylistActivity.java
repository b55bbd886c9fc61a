/*
 * Lets the user pick one or more playlists to add songs to, with a button to create a new
 * playlist. onCreate binds views, attaches a PlaylistPresenter, builds the adapter from the intent
 * extras and asks the presenter to load data. The presenter answers through the PlaylistView
 * callbacks showPlaylists, updateTitle and onAddSongsSuccess. The playlists field is one list
 * shared with SongToPlaylistAdapter, so it is refilled in place. The action button sends the
 * adapter's selected playlist ids to the presenter, and success shows a toast and leaves the
 * screen.
 */
package com.music.player.simple.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.ui.base.BaseActivity;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.NativeAdCache;

import presenter.PlaylistPresenter;
import presenter.PlaylistView;

public class ChoosePlaylistActivity extends BaseActivity implements PlaylistView {
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    private SongToPlaylistAdapter adapter;
    @BindView(R.id.container)
    View container;
    private Context context;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    private Bundle arguments;
    private PlaylistPresenter presenter;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    /**
     * This is the same instance the adapter reads. Replacing it instead of refilling it would
     * leave the adapter showing the old list.
     */
    private List<Playlist> playlists = new ArrayList<>();
    @BindView(R.id.tv_heading)
    TextView tvTitle;
    @BindView(R.id.box_search)
    ViewGroup searchBoxContain;
    private MaterialDialog playlistDialog;

    /**
     * With no playlists, the no-data text and the ad container are shown and an ad is attached.
     * Otherwise all three views are hidden. The no-data image stays hidden in both cases.
     */
    private void updateEmptyView() {
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.GONE);
            showAd();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeToView(container);

        // PLAYLIST_ID defaults to -1 when absent, which the adapter treats as no playlist to
        // exclude. arguments must already be set, so this runs after onCreate reads the extras.
        adapter = new SongToPlaylistAdapter(context, playlists, arguments.getLong("PLAYLIST_ID", -1));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    protected void afterCreate() {

    }

    @Override
    public void updateTitle(String titleActionBar) {
        if (tvTitle != null) {
            tvTitle.setText(titleActionBar);
            tvTitle.requestFocus();
        }
    }

    @Override
    public void onAddSongsSuccess() {
        AppUtil.showToastResId(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_song_playlist);
        ButterKnife.bind(this);
        context = this;
        // The presenter is attached before loadData so its results can reach this view.
        presenter = new PlaylistPresenter(this);
        presenter.attachView(this);
        this.tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);
        searchBoxContain.setVisibility(View.GONE);

        // The extras carry the PLAYLIST_ID used by the adapter and are also passed whole to
        // loadData.
        arguments = getIntent().getExtras();
        setupRecyclerView();
        presenter.loadData(arguments);
        afterCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view that was attached to the presenter in onCreate.
        presenter.detachView();
    }

    /**
     * A null list is treated as empty. Copying into this.playlists keeps the adapter's reference
     * valid, and updateEmptyView then sets the empty state from the new contents.
     */
    @Override
    public void showPlaylists(List<Playlist> playlists) {
        if (playlists == null) {
            playlists = new ArrayList<>();
        }
        this.playlists.clear();
        this.playlists.addAll(playlists);
        this.adapter.notifyDataSetChanged();

        updateEmptyView();
    }

    /**
     * Attaches the cached bottom banner to the empty-state container, but only when a banner is
     * cached, the list is empty and AdsManager allows ads. Any exception is printed and swallowed,
     * so an ad failure does not break the screen.
     */
    public void showAd() {
        try {
            if (NativeAdCache.bottomBanner == null) {
                return;
            }
            if (playlists.isEmpty()) {
                if (!AdsManager.canShowAds(this)) return;
                AdsManager.attachView(this, llAdsContainerEmptySong, NativeAdCache.bottomBanner);

                if (NativeAdCache.bottomBanner != null) {
                    if (NativeAdCache.bottomBanner.getVisibility() == View.VISIBLE) {
                        ivSongToPlNoPl.setVisibility(View.GONE);
                    } else {
                        ivSongToPlNoPl.setVisibility(View.GONE);
                    }
                } else {
                    ivSongToPlNoPl.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the keyboard before dismissing. The dialog is built with autoDismiss off, so the
     * buttons must dismiss it themselves.
     */
    private void onNegativeClick(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Validates the trimmed name. Blank input or an existing name shows a toast and keeps the
     * dialog open; otherwise the presenter creates the playlist and the dialog closes. For
     * example, "  Rock " is checked as "Rock".
     */
    private void onPositiveClick(MaterialDialog dialog, DialogAction which) {
        String name = dialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_empty);
        } else if (presenter.isPlaylistNameExist(name)) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_exist);
        } else {
            presenter.createPlaylist(name);
            dialog.dismiss();
        }
    }

    private static void onDialogInput(MaterialDialog dialog, CharSequence input) {

    }

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        // Prevents a second dialog from opening over one that is already showing.
        if (playlistDialog != null && playlistDialog.isShowing()) {
            return;
        }

        // The dialog is not cancelable and does not auto-dismiss, so it closes only through the
        // two button handlers. The input starts empty and capitalises sentences.
        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "",
                        ChoosePlaylistActivity::onDialogInput).negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> onNegativeClick(dialog, which))
                .positiveText(R.string.msg_add).autoDismiss(false)
                .onPositive((dialog, which) -> onPositiveClick(dialog, which)).build();
        EditText edtName = playlistDialog.getInputEditText();
        // Keeps the keyboard from switching to full-screen extract editing, which matters mainly
        // in landscape.
        edtName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        playlistDialog.show();
    }

    @OnClick(R.id.iv_action)
    public void btActionClick() {
        // Passes the adapter's live id list; an empty selection is forwarded as is.
        presenter.addSongsToPlaylists(adapter.getSelectedIds());
    }
}
