/*
 * Shows the songs of one genre, passed in the arguments under the key "data", and lets the user
 * play, shuffle, sort or open a menu for them. onCreate keeps the context, onCreateView binds the
 * views, reads the genre and attaches a new presenter, and onViewCreated then builds the adapter
 * and asks the presenter to load songs. Songs arrive through showSongs, which refills one shared
 * list in place, so the adapter, the playback calls and the song menu all read the same data. An
 * empty result closes the screen shortly after, and onDestroyView unbinds the views and detaches
 * the presenter.
 */
package com.music.player.simple.ui.genre.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import presenter.GenreDetailsPresenter;
import presenter.SongListView;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

import helpers.ListenerHelper;

import app.ui2.SongFragment;

import app.menu.SongMenu;
import app.menu.SortMenu;

public class GenreDetailsFragment extends SongFragment implements SongListView {
    /**
     * Build instances here, because onCreateView reads the genre back from the arguments under the
     * same "data" key.
     */
    public static GenreDetailsFragment newInstance(Genre genre) {
        Bundle args = new Bundle();
        args.putParcelable("data", genre);
        GenreDetailsFragment fragment = new GenreDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.rv_detail)
    RecyclerView rvDetail;
    @BindView(R.id.swipe_refresh_detail)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tv_detail_title)
    TextView tvTitle;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    private Unbinder unbinder;

    private Context context;
    private Genre genre;

    private GenreDetailsPresenter presenter;
    /**
     * This one list object is handed to the adapter, MusicPlayer and the song menu, so showSongs
     * mutates it rather than replacing it.
     */
    private ArrayList songs = new ArrayList();
    private SortMenu sortHelper;
    private SongMenu popupMenu;

    private void reloadSongs() {
        presenter.loadSongs(genre);
    }

    // Leaves the screen when the genre turned out to have no songs.
    private void closeIfEmpty() {
        if (presenter != null && presenter.isAttached()) {
            onBack();
        }
    }

    @OnClick(R.id.ib_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is stored before onCreateView, which uses it for the sort menu, the
        // presenter and later the adapter.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_detail, container, false);
        // Binding must happen here, before setupViews in onViewCreated touches rvDetail, tvTitle
        // and the other bound fields; the unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        sortHelper = new SortMenu(context);
        genre = getArguments().getParcelable("data");
        presenter = new GenreDetailsPresenter(context);
        // The presenter is attached here, before setupViews asks it for the first load.
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // closeIfEmpty checks presenter.isAttached() before navigating, so a delayed close that
        // runs after this detach does not call onBack.
        presenter.detachView();
    }

    public void setupViews() {
        // The adapter field comes from SongFragment; it wraps the shared songs list with the album
        // line hidden.
        adapter = new SongAdapter(context, songs, this);
        adapter.setShowAlbum(false);
        rvDetail.setLayoutManager(new LinearLayoutManager(context));
        rvDetail.setAdapter(adapter);
        presenter.loadSongs(genre);
        tvTitle.setText(genre.getGenreName());
        // Pull-to-refresh reloads through the presenter; the spinner is stopped in showSongs when
        // results arrive.
        swipeRefresh.setOnRefreshListener(() -> {
            reloadSongs();
        });
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onOrderChanged() {
        ListenerHelper.register(this);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.playShuffled(songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortHelper.show(view, "GENRE_DETAILS");
    }

    @Override
    public void onSongClick(Song s, int position) {
        // Playback gets the whole list plus the tapped position, so the position must index the
        // same songs list the adapter shows.
        MusicPlayer.playList(songs, position, true);
    }

    @Override
    public void showSongs(List list) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // A null result is treated as empty: the list is cleared and nothing is added.
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        // The bottom banner is attached only when at least one song is present.
        if (songs.size() > 0) {
            attachNativeAds(llBannerBottom);
        }
        adapter.notifyDataSetChanged();
        // For example, if the genre has no songs left, the list stays empty and 250 ms later
        // closeIfEmpty leaves the screen; isAdded skips the post when the fragment is no longer
        // attached.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> closeIfEmpty(), 250);
        }
    }

    @Override
    public void onSongMoreClick(View v, Song s, int position) {
        // The menu is created on first use and then reused; it is built with the child fragment
        // manager.
        if (popupMenu == null) {
            popupMenu = new SongMenu(context, getChildFragmentManager());
        }
        popupMenu.showSongMenu(v, s, position, songs);
    }
}
