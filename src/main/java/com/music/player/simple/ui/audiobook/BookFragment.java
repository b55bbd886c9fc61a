/*
 * Shows the audiobook list as a sortable RecyclerView whose items can be dragged into a new order,
 * with an empty-state image, text and ad container. onCreateView binds the views and creates the
 * sort menu and DAO helper. onViewCreated then builds the adapter and drag helper, creates a
 * BookPresenter and attaches this view to it. The BookView callback showSongs refills the songs
 * and secondarySongs lists that the adapter was built over, so those lists are cleared and
 * refilled in place and never replaced. Pull-to-refresh and manual reordering go back through the
 * presenter, and the sort button goes through the shared sort menu.
 */
package com.music.player.simple.ui.audiobook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.main.StartActivity;
import com.music.player.simple.ui.playlist.addsong.playlist.ChooseSongActivity;
import com.music.player.simple.ui.songs.SongTouchCallback;

import java.util.ArrayList;
import java.util.List;

import audiobooks.BookPresenter;
import audiobooks.BookView;

import app.ui2.AudioBookFragment;

import app.ui3.EventTracker;

import v3.SettingsPrefs;

import data.DataManager;

import app.menu.SongMenu;
import app.menu.SortMenu;

public class BookFragment extends AudioBookFragment implements BookView {

    /**
     * Handed to the adapter as its selected id when the list is set up.
     */
    private long bookId;

    private BookPresenter presenter;
    private Unbinder unbinder;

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
    @BindView(R.id.iv_guide)
    ImageView tvGuide;

    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    private Context context;
    private GreenDAOHelper daoHelper;

    /**
     * The adapter, playback and the popup menu all use this one list instance for the fragment's
     * whole life, so that every change made by showSongs reaches each of them.
     */
    private ArrayList songs = new ArrayList<>();

    /**
     * Second list handed to the adapter. It is refilled from the filterSong argument of showSongs
     * and follows the same in-place rule as songs.
     */
    private List secondarySongs = new ArrayList<>();


    private SongMenu songPopupMenu;
    private SortMenu songSortHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored once here and then used for the sort menu, the adapter, the presenter, the guide
        // intent and the song menu.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_books, viewGroup, false);
        // Binding must happen before any of the view accesses below. The Unbinder it returns is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        songSortHelper = new SortMenu(context);
        daoHelper = DataManager.getInstance().getDaoHelper();
        // The empty-state image and guide text are visible from the start, before any data
        // arrives. showSongs hides them once the list is not empty.
        ivPlDetailNoSong.setImageResource(R.drawable.doc_sach);
        ivPlDetailNoSong.setVisibility(View.VISIBLE);
        tvPlDetailNoSong.setText(getString(R.string.book_guide_l1));
        tvPlDetailNoSong.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, so nothing may touch them after this line. The
        // presenter attached in onViewCreated is detached here to pair with that attach.
        unbinder.unbind();

        presenter.detachView();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onOrderChanged() {
        // Hands the shared songs list, the one the adapter was built over, to the presenter to be
        // saved as the new order.
        presenter.saveSongOrder(songs);
    }

    @Override
    public void showSongs(List songs, List filterSong) {
        // Stops the pull-to-refresh spinner started through refreshSongs, if it is still running.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        // Cleared and refilled in place because the adapter holds this same list instance.
        // Assigning a new list would leave the adapter showing the old data.
        this.songs.clear();
        this.songs.addAll(songs);
        SongSort songSortConfig = SettingsPrefs.getAudioBookSort(context);
        // Dragging is enabled only when the saved audiobook sort has the MANUAL type. Any other
        // sort type gives false, and drag is switched off on the adapter.
        boolean dragEnable = songSortConfig.getType() == SongSort.MANUAL.getType();

        this.secondarySongs.clear();
        this.secondarySongs.addAll(filterSong);

        adapter.setDragEnabled(dragEnable);
        // A full data refresh is used because both lists may have changed completely.
        adapter.notifyDataSetChanged();

        // The empty state depends only on songs, so items in secondarySongs alone do not hide it.
        if (this.songs.isEmpty()) {
            setEmptyStateVisible(true);
        } else {
            setEmptyStateVisible(false);
        }
    }

    @Override
    public void onSongMoreClick(View anchorView, Song song, int songIndex) {
        // The popup menu is created on first use and reused after that.
        if (songPopupMenu == null) {
            songPopupMenu = new SongMenu(context, getChildFragmentManager());
        }
        // The menu gets the tapped song, its index and the full current songs list.
        songPopupMenu.showSongMenu(anchorView, song, songIndex, this.songs);
    }

    /**
     * position is used as an index into songs, so it relies on the adapter showing that same list
     * in the same order.
     */
    @Override
    public void onSongClick(Song song, int position) {
        // Play specific song at clicked position
        MusicPlayer.playList(this.songs, position, true);
    }

    /**
     * Toggles the text, the image and the ad container together. GONE is used rather than
     * INVISIBLE so the hidden views take no layout space.
     */
    private void setEmptyStateVisible(boolean visible) {
        if (visible) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);

        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after binding, because it uses rvPlDetail and swipeRefreshPlDetail, and before the
     * presenter is attached in onViewCreated. The adapter is given the shared songs and
     * secondarySongs lists and this fragment as its callback.
     */
    public void setupRecyclerView() {
        adapter = new AudioBookAdapter(context, songs, secondarySongs, this);
        adapter.setSelectedId(bookId);

        // The adapter keeps a reference to the ItemTouchHelper. The helper is attached to the
        // RecyclerView only after the adapter has been set.
        SongTouchCallback dragDropCallback = new SongTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragDropCallback);
        adapter.setItemTouchHelper(itemTouchHelper);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);

        itemTouchHelper.attachToRecyclerView(rvPlDetail);

        // A pull gesture reloads through the presenter, and showSongs then stops the spinner.
        swipeRefreshPlDetail.setOnRefreshListener(this::refreshSongs);

    }

    private void refreshSongs() {
        presenter.loadSongs();
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // After the back press, the host is cast to StartActivity to show its create-playlist
        // button. This requires the fragment to be hosted by a StartActivity, or the cast throws
        // ClassCastException.
        getBaseActivity().onBackPressed();
        ((StartActivity)getBaseActivity()).fabCreatePlaylist.show();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View anchor) {
        // Shows the shared sort menu anchored to the tapped button, with the "AUDIO_BOOK" key.
        // showSongs reads the audiobook sort from SettingsPrefs to decide whether dragging is
        // enabled.
        songSortHelper.show(anchor, "AUDIO_BOOK");
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, ChooseSongActivity.class);
        // The extra carries the constant 1 under AUDIOBOOKS_ID, not bookId.
        intent.putExtra("AUDIOBOOKS_ID", 1);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_guide)
    void onShowGuideDialog() {
        AudioBookGuideDialog audioBookGuideDialog = new AudioBookGuideDialog(getContext());
        audioBookGuideDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        super.setUserVisibleHint(menuVisible);
        // Logs a "book" event every time the visibility hint turns true, not only the first time.
        if(menuVisible){
            EventTracker.logEvent(getContext(), "book");
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle, so no state is passed in.
     */
    public static BookFragment newInstance(){
        Bundle args = new Bundle();
        BookFragment fragment = new BookFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        // The presenter is created and attached once per view, after the adapter its load fills
        // exists. It is detached in onDestroyView.
        presenter = new BookPresenter(context);
        presenter.attachView(this);
    }
}
