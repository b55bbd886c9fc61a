/*
 * Shows the songs of one artist in a list, with shuffle, sort, a per-song menu and a native ad
 * under the list. The artist travels in the fragment arguments from newInstance and is read in
 * onCreateView. onViewCreated then creates and attaches an ArtistSongsPresenter and calls
 * initViews, which asks the presenter to load the artist. The presenter answers through showSongs,
 * which refills the single songs list shared by the adapter, the player calls and the song menu.
 * onDestroyView unbinds the views and detaches the presenter.
 */
package com.music.player.simple.ui.artist.details;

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

import com.music.player.simple.R;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.songs.SongAdapter;

import app.ui3.NativeAdCache;
import app.artist.songs.ArtistSongsPresenter;
import app.artist.songs.ArtistSongsView;
import app.ui2.SongFragment;
import app.menu.SongMenu;
import app.menu.SortMenu;

import java.util.ArrayList;
import java.util.List;

import helpers.ListenerHelper;

public class ArtistDetailsFragment extends SongFragment implements ArtistSongsView {

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;

    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;

    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    /**
     * The same list instance is handed to the adapter, so it is refilled in place with clear and
     * addAll. Assigning a new list would leave the adapter showing the old contents.
     */
    private ArrayList songs = new ArrayList();
    private SongMenu songOptionsMenu;

    private ArtistSongsPresenter songPresenter;
    private Artist artist;
    private SortMenu sortMenu;
    private Context context;
    private Unbinder unbinder;

    /**
     * Runs from the delayed post in showSongs. It skips going back when the presenter was never
     * created or no longer reports being attached.
     */
    private void closeIfEmpty() {
        if (songPresenter != null && songPresenter.isAttached()) {
            onBack();
        }
    }

    /**
     * This needs the presenter (created in onViewCreated) and artist (read in onCreateView). It
     * is called from onViewCreated, so both are set by then.
     */
    public void initViews() {
        adapter = new SongAdapter(context, songs, this);
        adapter.setShowAlbum(true);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(adapter);
        songPresenter.loadArtist(artist);
        tvArtistDetailTitle.setText(artist.getArtistName());
        // Pull-to-refresh reloads the same artist, and the next showSongs call stops the spinner.
        swipeRefreshArtistDetail.setOnRefreshListener(() -> ArtistDetailsFragment.this.loadSongs());
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the artist under the key "data", the same key onCreateView reads back.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", artist);
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachNativeAds(ViewGroup adContainer) {
        // Shows the cached primary native ad in the given container, using the song-list ad
        // layout.
        showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_song_list, adContainer, false);
    }

    private void loadSongs() {
        songPresenter.loadArtist(artist);
    }

    @OnClick({R.id.ib_artist_detail_back})
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onOrderChanged() {
        ListenerHelper.handle(this);
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Hands the whole list and the tapped index to the player, so playback starts at that song
        // within the artist's list.
        MusicPlayer.playList(songs, position, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortMenu = new SortMenu(context);
        // Needs the arguments set by newInstance. Without them getArguments returns null and this
        // call throws a NullPointerException.
        artist = getArguments().getParcelable("data");
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Detached here and created anew in onViewCreated, so each view instance gets its own
        // presenter.
        songPresenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songPresenter = new ArtistSongsPresenter(context);
        songPresenter.attach(this);
        initViews();
    }

    @Override
    public void showSongs(List songs) {

        // Stops the spinner when this result answers a pull-to-refresh.
        if (swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        // The ad is attached only when at least one song arrived. With zero songs nothing is added
        // to the banner container.
        if (this.songs.size() > 0) {
            attachNativeAds(llBannerBottom);
        }
        adapter.notifyDataSetChanged();
        // Leave the screen shortly after the artist turns out to have no songs.
        if (this.songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> closeIfEmpty(), 250);
        }
    }

    @OnClick({R.id.btn_shuft_list})
    void shuffAllSong() {
        MusicPlayer.playShuffled(songs, true);
    }

    @OnClick({R.id.btn_sort_list})
    void sortListSong(View view) {
        // Uses the tapped sort button as the menu anchor and passes a fixed key string with it.
        sortMenu.show(view, "ARTIST_DETAILS");
    }

    @Override
    public void onSongMenuClick(final View anchor, final Song song, final int position) {
        if (songOptionsMenu == null) {
            // Created once on first use and reused for every later tap.
            songOptionsMenu = new SongMenu(context, getChildFragmentManager());
        }
        songOptionsMenu.showSongMenu(anchor, song, position, songs);
    }
}
