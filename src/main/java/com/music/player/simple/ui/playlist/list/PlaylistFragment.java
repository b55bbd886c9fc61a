/*
 * Playlist screen that shows presenter-supplied playlists in two lists. Playlists with a negative
 * id or the favorite flag go to a horizontal system list, and the rest go to a vertical user list.
 * Lifecycle order matters. onCreate stores the context and the sort menu. onCreateView binds the
 * views and borrows the create FAB from StartActivity. onViewCreated creates and attaches the
 * presenter, registers with EventBus and runs setupViews, which builds both adapters over the
 * shared lists and starts loading. The presenter answers through showPlaylists, and onDestroyView
 * later unregisters, unbinds and detaches. The screen also handles the search box, the
 * create-playlist dialog and a details child fragment that replaces the list.
 */
package com.music.player.simple.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.main.StartActivity;
import com.music.player.simple.ui.playlist.details.PlaylistDetailsFragment;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import events.AppEvent;
import events.EventType;
import app.menu.MoreMenuPopup;
import app.menu.SortMenu;
import app.playlist.PlaylistPresenter;
import app.playlist.PlaylistView;
import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.EventTracker;
import app.ui3.FragmentUtils;
import app.ui3.NativeAdCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistFragment extends BaseFragment implements PlaylistView {
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.fr_playlist_details)
    ViewGroup detailContainer;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    /**
     * Belongs to StartActivity and is assigned only when that activity hosts this fragment;
     * otherwise it stays null.
     */
    private FloatingActionButton fabCreatePlaylist;
    private Unbinder unbinder;
    private View rootView;
    @BindView(R.id.coordinator_layout_main)
    ViewGroup playlistListContainer;
    private Context context;
    private PlaylistPresenter presenter;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.rv_system_playlists)
    RecyclerView rvSystemPlaylists;
    private PlaylistAdapter playlistAdapter;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    private SystemPlaylistAdapter systemPlaylistAdapter;
    @BindView(R.id.tv_header_user_playlist_group)
    TextView tvHeaderUser;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.vg_ads_container)
    ViewGroup vgAdsContainer;
    private MaterialDialog playlistDialog;
    private PlaylistDetailsFragment detailsFragment;
    private MoreMenuPopup playlistMenu;
    private SortMenu sortMenu;

    /**
     * Both adapters hold these exact list objects. showPlaylists clears and refills them in place,
     * so the adapters see new data after a notify call.
     */
    private List<Playlist> systemPlaylists = new ArrayList<>();
    private List<Playlist> userPlaylists = new ArrayList<>();
    /**
     * Last text typed in the search box. While it is non-empty, showPlaylists leaves the title and
     * hint without a count.
     */
    private String searchQuery = "";

    private void searchPlaylists(String q) {
        presenter.submitSearchQuery(q);
    }

    private int totalPlaylistCount() {
        return userPlaylists.size() + systemPlaylists.size();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        // The fragment itself is passed as the listener, so row taps arrive at showPlaylist and
        // onPlaylistItemClick.
        playlistAdapter = new PlaylistAdapter(context, userPlaylists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvPlaylist.setAdapter(playlistAdapter);

        systemPlaylistAdapter = new SystemPlaylistAdapter(context, systemPlaylists, this);
        rvSystemPlaylists.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvSystemPlaylists.setAdapter(systemPlaylistAdapter);

        swipeRefreshPlaylist.setOnRefreshListener(this::reloadPlaylists);
        setupSearch();
        // Loading starts last, so showPlaylists, which notifies both adapters, finds them already
        // created.
        presenter.loadPlaylists();
    }

    private void setupSearch() {
        AppUtil.toggleKeyboard(getActivity(), false);
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener(this::onSearchEditorAction);
    }

    private void reloadPlaylists() {
        presenter.reloadPlaylists();
    }

    private void focusSearchInput() {
        if (actvPlayListSearch != null) {
            actvPlayListSearch.requestFocus();
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these editor action ids submits the current text. The delayed post puts focus
        // back on the field about 200 ms after the keyboard is hidden. Returning false leaves the
        // editor's own handling of the action in place.
        if (actionId == 3 || actionId == 6 || actionId == 2 || actionId == 5 || actionId == 4) {
            searchPlaylists(actvPlayListSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            new Handler().postDelayed(this::focusSearchInput, 200);
        }
        return false;
    }

    /**
     * Intentionally empty; the typed name is read only when the positive button is pressed.
     */
    private static void onNewPlaylistTextChanged(MaterialDialog dialog, CharSequence input) {
    }

    private void onAddPlaylistCancel(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The name is trimmed first, so "  Road  " is checked as "Road". An empty or already used name
     * shows a toast and returns without dismissing, and autoDismiss(false) keeps the dialog open
     * for another try.
     */
    private void onAddPlaylistConfirm(MaterialDialog dialog, DialogAction which) {
        String name = dialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_empty);
            return;
        }

        if (presenter.isPlaylistNameTaken(name)) {
            AppUtil.showToastResId(context, R.string.msg_playlist_name_exist);
            return;
        }
        presenter.createPlaylist(name);
        dialog.dismiss();
    }

    private void onCreateFabClick(View v) {
        showAddPlaylistDialog();
    }

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both branches hide the user header. The empty branch also calls onVisibleRefresh, which can
     * attach the bottom banner into the empty-state ad container.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvHeaderUser.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            onVisibleRefresh();
            return;
        }
        btnSortList.setVisibility(View.VISIBLE);
        tvHeaderUser.setVisibility(View.GONE);
        tvPlaylistNoPlaylist.setVisibility(View.GONE);
        ivPlaylistNoPlaylist.setVisibility(View.GONE);
        llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
    }

    @Override
    public void showPlaylist(Playlist p) {
        // The details fragment goes into fr_playlist_details under the tag "PLAYLIST_DETAILS". The
        // list container is hidden, and hasVisibleContent reverses these view changes.
        detailsFragment = PlaylistDetailsFragment.newInstance(p.getId());
        fabCreatePlaylist.hide();
        FragmentUtils.showFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);
        playlistListContainer.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
    }

    void showAddPlaylistDialog() {
        // A new dialog is built only when none is on screen, so repeated FAB taps don't stack
        // dialogs. cancelable(false) means only the two buttons can close it.
        if (playlistDialog == null || !playlistDialog.isShowing()) {
            playlistDialog = new MaterialDialog.Builder(context).title(R.string.add_new_playlist_title).cancelable(false).inputType(16385).input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> onNewPlaylistTextChanged(dialog, input)).negativeText(R.string.msg_cancel).onNegative((dialog, which) -> onAddPlaylistCancel(dialog, which)).positiveText(R.string.msg_add).autoDismiss(false).onPositive((dialog, which) -> onAddPlaylistConfirm(dialog, which)).build();
            // Keeps the keyboard from switching to the full-screen extract editor, so the dialog's
            // own field stays in view.
            playlistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            playlistDialog.show();
        }
    }

    @Override
    public void showPlaylists(List<Playlist> list) {
        // Stops the pull-to-refresh spinner started by reloadPlaylists once results arrive.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        userPlaylists.clear();
        systemPlaylists.clear();
        if (list != null) {
            Iterator<Playlist> it = list.iterator();
            while (it.hasNext()) {
                Playlist p = it.next();
                // Example: id -1 goes to the system list, id 7 marked favorite goes to the system
                // list, and id 7 not marked favorite goes to the user list.
                if (p.getId() < 0 || p.getFavorite()) {
                    systemPlaylists.add(p);
                } else {
                    userPlaylists.add(p);
                }
            }
        }
        playlistAdapter.notifyDataSetChanged();
        systemPlaylistAdapter.notifyDataSetChanged();
        // With 2 system and 3 user playlists, the count is 5: the title and hint end in " (5)" and
        // the header ends in " (3) ".
        int count = totalPlaylistCount();
        if (count <= 0) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
            return;
        }
        showEmptyState(false);
        if (TextUtils.isEmpty(searchQuery)) {
            tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + count + ")");
            actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + count + ")");
        }
        tvHeaderUser.setText(getString(R.string.s_user_playlists) + " (" + userPlaylists.size() + ") ");
    }

    @Override
    public void onPlaylistItemClick(View anchor, Playlist playlist, int position) {
        if (playlistMenu == null) {
            playlistMenu = new MoreMenuPopup(context);
        }
        // Same partition rule as showPlaylists. System playlists get the drop-down menu and user
        // playlists get the full more menu.
        if (playlist.getId() < 0 || playlist.getFavorite()) {
            playlistMenu.showDropDownMenu(anchor, playlist);
        } else {
            playlistMenu.showMoreMenu(anchor, playlist);
        }
    }

    /**
     * The first press with text present only clears the text. A press on an already empty field
     * closes the search row, shows the title again and re-enables the search icon.
     */
    @OnClick({2131296402})
    void onCleaPlayListSearch() {
        if (actvPlayListSearch.getText() == null || actvPlayListSearch.getText().toString().isEmpty()) {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            AppUtil.toggleKeyboard(getActivity(), false);
            return;
        }
        actvPlayListSearch.setText(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        this.sortMenu = new SortMenu(this.context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_playlist_list, container, false);
        this.unbinder = ButterKnife.bind(this, this.rootView);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);
        tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);

        // The FAB click is wired only when this fragment is attached to StartActivity, which owns
        // the button.
        if (this.isAdded() && this.getBaseActivity() instanceof StartActivity) {
            fabCreatePlaylist = ((StartActivity) this.getBaseActivity()).fabCreatePlaylist;
            fabCreatePlaylist.setOnClickListener(this::onCreateFabClick);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown runs in reverse of setup: EventBus, then the view bindings, then the presenter,
        // before the superclass destroys the view.
        EventBus.getDefault().unregister(this);
        this.unbinder.unbind();
        this.presenter.detach();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // MAX_SDK_INITED triggers loadIfNeeded. A loaded playlist native banner is placed into
        // vgAdsContainer using layout_ads_item_artis_list.
        if (event.getType() == EventType.MAX_SDK_INITED) {
            this.loadIfNeeded();
        } else if (event.getType() == EventType.PLAYLIST_NATIVE_BANNER_ADS_LOADED) {
            this.showOrReplaceAd(NativeAdCache.secondaryNativeAd, R.layout.layout_ads_item_artis_list, vgAdsContainer);
        }
    }

    @OnClick({R.id.box_search, R.id.ib_song_search})
    void onPlayListSearch() {
        // Toggles the search row. Opening it focuses the field, shows the keyboard and disables
        // the search icon; closing it restores the title and hides the keyboard.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            AppUtil.toggleKeyboard(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
            return;
        }
        rlPlayListSearch.setVisibility(View.GONE);
        tvPlayListSearchTitle.setVisibility(View.VISIBLE);
        AppUtil.toggleKeyboard(getActivity(), false);
    }

    @OnTextChanged({2131296345})
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        // Skips changes only when both the stored query and the new text are empty. Example: with
        // searchQuery "ab", clearing the box stores "" and submits one empty search to restore the
        // full list; further empty changes are then skipped.
        if (searchQuery != null && !searchQuery.isEmpty() || s != null && s.length() != 0) {
            searchQuery = s.toString();
            searchPlaylists(s.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created for each view and detached again in onDestroyView.
        this.presenter = new PlaylistPresenter(this.context);
        this.presenter.attach(this);
        EventBus.getDefault().register(this);
        this.setupViews();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After recreation, the child fragment manager may already hold a restored details
        // fragment. Finding it restores the details-over-list visibility, and restored search text
        // reopens the search row.
        if (savedInstanceState != null) {
            Iterator it = getChildFragmentManager().getFragments().iterator();
            while (it.hasNext()) {
                Fragment f = (Fragment) it.next();
                if (f instanceof PlaylistDetailsFragment) {
                    detailsFragment = (PlaylistDetailsFragment) f;
                    break;
                }
            }
            if (detailsFragment != null) {
                playlistListContainer.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
                fabCreatePlaylist.hide();
            }
            if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
                rlPlayListSearch.setVisibility(View.VISIBLE);
                tvPlayListSearchTitle.setVisibility(View.GONE);
                ibPlayListSearch.setClickable(false);
            }
        }
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        try {
            // Does nothing while the tab is hidden. When details are open, the refresh is passed
            // to them; otherwise, with no playlists and ads allowed, the bottom banner is attached
            // to the empty-state container. Any exception is swallowed.
            if (!this.getUserVisibleHint()) {
                return;
            }

            if (detailsFragment != null && detailsFragment.isAdded()) {
                detailsFragment.onVisibleRefresh();
            } else if (totalPlaylistCount() == 0 && llAdsContainerEmptyPlaylist != null && NativeAdCache.bottomBanner != null && AdsManager.canShowAds(getContext())) {
                AdsManager.attachView(getContext(), llAdsContainerEmptyPlaylist, NativeAdCache.bottomBanner);
                if (NativeAdCache.bottomBanner != null && NativeAdCache.bottomBanner.getVisibility() == View.VISIBLE) {
                    ivPlaylistNoPlaylist.setVisibility(View.GONE);
                } else {
                    ivPlaylistNoPlaylist.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.fabCreatePlaylist != null) {
            if (!isVisibleToUser) {
                this.fabCreatePlaylist.hide();
            } else if (this.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                this.fabCreatePlaylist.show();
            }
        }
        if (isVisibleToUser) {
            EventTracker.logEvent(this.getContext(), "playlist");
        }
    }

    @OnClick({R.id.btn_sort_list})
    void sortListPlayList() {
        sortMenu.show(btnSortList, "PLAYLIST");
    }

    @Override
    public synchronized boolean hasVisibleContent() {
        if (detailsFragment != null) {
            detailsFragment = null;
            if (fabCreatePlaylist != null) {
                fabCreatePlaylist.show();
            }
            playlistListContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
        }
        return super.hasVisibleContent();
    }

    @Override
    public void showPlaylistCover(long playlistId) {
        systemPlaylistAdapter.notifyPlaylistChanged(playlistId);
        playlistAdapter.refreshPlaylistItem(playlistId);
    }
}
