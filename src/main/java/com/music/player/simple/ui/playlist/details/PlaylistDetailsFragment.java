/*
 * Shows one playlist's songs in a reorderable list, with a more menu, a sort menu, an add button,
 * a drag tip and ad slots. onCreate reads the playlist id from the arguments and onCreateView
 * binds the views. onViewCreated creates the presenter, attaches this fragment and calls
 * setupList, which starts a load whose result comes back through showPlaylist. showPlaylist
 * refills the shared songs list, which the adapter, the player calls, the song menu and order
 * saving all read. Ids -1, -2 and -3 are fixed lists that hide editing, sorting and the drag tip.
 */
package com.music.player.simple.ui.playlist.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.main.StartActivity;
import com.music.player.simple.ui.playlist.addsong.playlist.ChooseSongActivity;
import com.music.player.simple.ui.songs.SongAdapter;
import com.music.player.simple.ui.songs.SongTouchCallback;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import app.menu.SongMenu;
import app.menu.SortMenuPopup;

import app.ui2.SongFragment;

import v3.SettingsPrefs;

import playlists.HistoryRepository;
import playlists.MostPlayedSongs;

import data.DataManager;

import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.NativeAdCache;

import playlists.PlaylistDetailView;
import playlists.PlaylistPresenter;

@SuppressWarnings("all")
public class PlaylistDetailsFragment extends SongFragment implements
        PlaylistDetailView {
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;
    @BindView(R.id.btn_sort_list)
    FrameLayout flBtSort;
    @BindView(R.id.fab_tip_drag)
    FloatingActionButton fabTipDrag;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    private Unbinder unbinder;
    private Context context;
    private GreenDAOHelper songDao;

    private long playlistId;
    private String playlistName;
    private PlaylistPresenter presenter;

    private SongMenu songMenuHelper;
    private SortMenuPopup sortHelper;
    /**
     * Holds the popup from the latest showMoreMenu call. onShuffleAll and onSaveAs dismiss it, so
     * their clicks depend on it having been set there.
     */
    private PopupWindow moreMenuPopup;
    /**
     * One list instance shared with the adapter. showPlaylist clears and refills it in place
     * instead of replacing it, so the adapter keeps seeing the current data.
     */
    private ArrayList songs = new ArrayList();
    /**
     * Kept so showCreatePlaylistDialog can refuse to open a second copy while one is showing.
     */
    private MaterialDialog createDialog;

    /**
     * Opens a focusable wrap-content popup next to the anchor, either hanging below it or placed
     * above it, depending on how much room there is at the top of the screen. The anchor's screen
     * rectangle comes from getLocationOnScreen and its current size.
     */
    private void showPopupAt(View anchor, View popupView) {
        moreMenuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        // The context must be an Activity or this cast fails. The screen height is needed for the
        // bottom-anchored offset.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context)
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        int heightTotal = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int heightTouch = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int grivaty;
        // The side follows layout direction: LEFT in right-to-left locales and RIGHT otherwise.
        // The x offset from that side is half the anchor width.
        if (AppUtil.isRtl(context)) {
            grivaty = Gravity.LEFT;
        } else {
            grivaty = Gravity.RIGHT;
        }
        // Example: item threshold 50 gives heightTotal 200. An anchor 40 high with top 150 is
        // under 240, so the popup hangs from the anchor bottom minus the arrow height. With top
        // 1500 on a 2000-pixel screen and a 20-pixel arrow, it is placed by its bottom edge 480 up
        // from the screen bottom.
        if (anchorRect.top < heightTotal + anchor.getHeight()) {
            moreMenuPopup.showAtLocation(anchor,
                    Gravity.TOP | grivaty, anchor.getWidth() / 2, anchorRect.bottom - heightTouch);
        } else {
            moreMenuPopup.showAtLocation(anchor,
                    Gravity.BOTTOM | grivaty, anchor.getWidth() / 2, (displayMetrics.heightPixels - anchorRect.top) - heightTouch);
        }
    }

    @Override
    public void onOrderChanged() {
        // Hands the shared songs list, in whatever order it now holds, to the presenter to save.
        presenter.saveSongOrder(songs);
    }

    private void reloadPlaylist() {
        // Used as the swipe-refresh action. showPlaylist stops the spinner when the result
        // arrives.
        presenter.loadPlaylist(playlistId);
    }

    /**
     * The id travels in the arguments bundle under "playlistId", which onCreate reads back.
     * Arguments are kept when the fragment is recreated.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the presenter and the bound views, so it runs from onViewCreated, after the presenter
     * is created there. Results of the load arrive in showPlaylist.
     */
    public void setupList() {
        // The adapter holds the shared songs list, so in-place changes to it appear after
        // notifyDataSetChanged.
        adapter = new SongAdapter(context, songs, this);
        adapter.setTagId(playlistId);
        // The touch helper is both handed to the adapter and attached to the RecyclerView, so drag
        // gestures on rows go through SongTouchCallback.
        SongTouchCallback callback = new SongTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        adapter.setItemTouchHelper(itemTouchHelper);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(rvPlDetail);

        presenter.loadPlaylist(playlistId);
        // update recycler
        swipeRefreshPlDetail.setOnRefreshListener(this::reloadPlaylist);

        // built-in playlists cannot be edited or sorted
        if (playlistId == -1 || playlistId == -2 || playlistId == -3) {
            ivPlDetailAdd.setVisibility(View.GONE);
            flBtSort.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Plays the whole shown list from the tapped position, so the queue follows the current
        // sort.
        MusicPlayer.playList(songs, position, true);
    }


    @Override
    public void showPlaylist(Playlist playlist){
        // The spinner stops first, so a pull-to-refresh ends even when the playlist comes back
        // null.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        // Stays false unless a user playlist is sorted manually. It decides both whether the
        // adapter allows dragging and whether the drag tip can show.
        boolean isCanDrag = false;
        if (playlist != null) {
            sortHelper.setPlaylist(playlist);
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
            songs.clear();
            SongSort songSort = SongSort.getSongSort(playlist.getSortType());
            // Ascending only when the stored flag equals exactly 1.
            boolean isAsc = playlist.getIsSortAsc() == 1;

            List currentPlaylistSongs;
            // Id -1 reads the DAO history query and falls back to name order when the stored sort
            // type is 0. Ids -2 and -3 come from HistoryRepository and MostPlayedSongs and ignore
            // the sort. Any other id reads the playlist's songs with its own sort.
            if (playlist.getId() == -1) {
                currentPlaylistSongs = DataManager.getInstance().getDaoHelper().getSongListInHistory(
                        songSort.getType() == 0 ? SongSort.NAME : songSort, isAsc);
            } else if (playlist.getId() == -2) {
                currentPlaylistSongs = HistoryRepository.getSongs(context);
            } else if (playlist.getId() == -3) {
                currentPlaylistSongs = MostPlayedSongs.getSongs(context);
            } else {
                isCanDrag = songSort.getType() == SongSort.MANUAL.getType();
                currentPlaylistSongs = songDao.getSongListOfPlaylist(playlist.getId(), songSort, isAsc);
            }

            // A null result counts as empty, so the banner, empty state and adapter still update.
            if (currentPlaylistSongs == null) {
                currentPlaylistSongs = new ArrayList();
            }
            songs.addAll(currentPlaylistSongs);

            // The bottom banner shows with native ads only when there are songs. The empty case
            // uses the separate container set in updateEmptyState.
            if (songs.size() > 0) {
                attachNativeAds(llBannerBottom);

                llBannerBottom.setVisibility(View.VISIBLE);
            } else {
                llBannerBottom.setVisibility(View.GONE);
            }

            // Applied on every load, so changing the sort away from manual turns dragging off.
            adapter.setDragEnabled(isCanDrag);
            adapter.notifyDataSetChanged();
        }

        // drag tip only for user playlists sorted manually
        if (playlist == null || playlist.getId() == -1 || playlist.getId() == -2 || playlist.getId() == -3) {
            fabTipDrag.setVisibility(View.GONE);
        } else {
            if (!isCanDrag) {
                fabTipDrag.setVisibility(View.GONE);
            } else {
                // Example: a manual playlist with 3 songs always shows the tip. With 10 songs, it
                // shows only while the stored tap count is below 2. An empty list also falls
                // through to that count check.
                if (songs != null && songs.size() >= 1 && songs.size() <= 5) {
                    fabTipDrag.setVisibility(View.VISIBLE);
                } else if (SettingsPrefs.getCountTouchDragGuide(context) < 2) {
                    fabTipDrag.setVisibility(View.VISIBLE);
                } else {
                    fabTipDrag.setVisibility(View.GONE);
                }
            }
        }

        // This also runs when playlist is null, and then songs still holds its earlier contents.
        if (songs.isEmpty()) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }

    @Override
    public void onSongsAdded() {
        // Confirms the copy with a toast and leaves the screen through onBack.
        AppUtil.showToastResId(context, R.string.msg_playlist_copy_ok);
        onBack();
    }

    @Override
    public void showSongMenu(View anchor, Song song, int position) {
        // Created once and reused. Each call passes the full list along with the tapped position.
        if (songMenuHelper == null) {
            songMenuHelper = new SongMenu(context, getChildFragmentManager());

        }
        songMenuHelper.showSongMenu(anchor, song, position, songs);
    }

    private static void onPlaylistNameTyped(MaterialDialog dialog, CharSequence seq) {
    }

    private void onShuffleAll(View unused) {
        // The popup closes before the whole songs list is played shuffled.
        moreMenuPopup.dismiss();
        MusicPlayer.playShuffled(songs, true);
    }

    private void onSaveAs(View unused) {
        moreMenuPopup.dismiss();
        showCreatePlaylistDialog();
    }

    private void onCreateCancelled(MaterialDialog dialog, DialogAction action) {
        // The dialog is neither cancelable nor auto-dismissing, so this handler is how it closes
        // without creating anything. The keyboard is hidden first.
        EditText editText = dialog.getInputEditText();
        UtilsLib.hideKeyboard(context, editText);
        dialog.dismiss();
    }

    /**
     * The dialog stays open on a blank or duplicate name because autoDismiss is off. Only the path
     * through createPlaylist closes it. Input is trimmed, so "  Rock " is checked and created as
     * "Rock".
     */
    private void onCreatePlaylistConfirmed(MaterialDialog dialog, DialogAction action) {
        EditText editText = dialog.getInputEditText();
        String inputName = editText.getText().toString().trim();
        if (inputName.isEmpty()) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_empty);
            return;
        }
        if (presenter.playlistNameExists(inputName)) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_exist);
            return;
        }
        presenter.createPlaylist(inputName);
        dialog.dismiss();
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // The host must be a StartActivity for this cast. After going back, its create-playlist
        // button is shown again.
        getBaseActivity().onBackPressed();
        ((StartActivity) getBaseActivity()).fabCreatePlaylist.show();
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowAlbumContextMenu() {
        showMoreMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Requires arguments, as set by newInstance; without them this throws.
        playlistId = getArguments().getLong("playlistId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragRootView = inflater.inflate(R.layout.fragment_playlist_detail, container, false);
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, fragRootView);

        // Made here, before onViewCreated starts the load, because showPlaylist uses both.
        sortHelper = new SortMenuPopup(context);
        songDao = DataManager.getInstance().getDaoHelper();

        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_songs);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);

        // Each tap raises the stored count before showing the guide. showPlaylist reads that
        // count, so for lists over 5 songs the tip disappears from the next load on once it
        // reaches 2.
        fabTipDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = SettingsPrefs.getCountTouchDragGuide(context);
                count += 1;
                SettingsPrefs.setCountTouchDragGuide(context, count);
                new DragGuideDialog(getContext()).show();
            }
        });
        return fragRootView;
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached here because onViewCreated creates a new one each time the
        // view is rebuilt.
        unbinder.unbind();
        presenter.detach();
        super.onDestroyView();
    }

    private void showMoreMenu() {
        // Closes any earlier popup first; showPopupAt then replaces moreMenuPopup with the new
        // one.
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
        }
        View popupView = LayoutInflater
                .from(context)
                .inflate(R.layout.menu_more_playlist_detail, null);
        // The popup is shown before the listeners are set, and these find their targets inside its
        // inflated layout.
        showPopupAt(ivPlMore, popupView);
        popupView
                .findViewById(R.id.menu_shuffle_all)
                .setOnClickListener(this::onShuffleAll);
        popupView
                .findViewById(R.id.menu_save_as)
                .setOnClickListener(this::onSaveAs);
    }

    private void showCreatePlaylistDialog() {
        // A second tap while the dialog is open does nothing.
        if (createDialog != null && createDialog.isShowing()) {
            return;
        }
        String copy = context.getString(R.string.lbl_copy_of);
        // The default text joins the lbl_copy_of string, a space and the current name.
        // playlistName is set in showPlaylist and stays null until the first non-null load.
        String defaultName = copy + " " + playlistName;
        createDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint),
                        defaultName,
                        PlaylistDetailsFragment::onPlaylistNameTyped)
                .negativeText(R.string.msg_cancel)
                .onNegative(this::onCreateCancelled)
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(this::onCreatePlaylistConfirmed)
                .build();
        createDialog.show();
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, ChooseSongActivity.class);
        // The target playlist is passed as the "PLAYLIST_ID" extra.
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    /**
     * The empty case shows the message and the ad container, then asks onVisibleRefresh to place
     * an ad. The no-data icon is hidden in both branches.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            onVisibleRefresh();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here and detached in onDestroyView, so each view gets its own presenter. It must
        // exist before setupList, which calls loadPlaylist.
        presenter = new PlaylistPresenter(context);
        presenter.attach(this);
        setupList();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortHelper.showMenu(view);
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        // The cached banner is placed in the empty container only when a banner exists, ads are
        // allowed, the list is empty and the fragment is visible to the user. Any exception is
        // printed and swallowed, so an ad failure does not interrupt the refresh.
        try {
            if (NativeAdCache.bottomBanner != null
                    && AdsManager.canShowAds(getContext())
                    && songs.isEmpty()
                    && getUserVisibleHint()) {
                AdsManager.attachView(
                        getContext(),
                        llAdsContainerEmptyPlDetail,
                        NativeAdCache.bottomBanner);

                if (NativeAdCache.bottomBanner != null
                        && NativeAdCache.bottomBanner.getVisibility() == View.VISIBLE) {
                    ivPlDetailNoSong.setVisibility(View.GONE);
                } else {
                    ivPlDetailNoSong.setVisibility(View.GONE);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
