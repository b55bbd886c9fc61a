/*
 * Runs the songs tab: a list of all songs with search, sorting, shuffle, an alphabet jump index
 * and a banner ad. onCreate creates the SongsPresenter; onCreateView binds the views;
 * onViewCreated attaches the presenter, builds the SongAdapter over the songs list and starts a
 * load. The presenter answers through onSongsLoaded, which refills that same list, updates the
 * index and the empty state, and notifies the adapter. The fragment is passed as the adapter's
 * listener, so row clicks either play the list or open the player, and more-button clicks open
 * SongMenu. Search text goes to presenter.search, and onDestroyView detaches the presenter and
 * unbinds the views.
 */
package com.music.player.simple.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.custom.Alphabetik;
import com.music.player.simple.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.music.player.simple.ui.player.PlayingActivity;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import config.AdsConfig;
import helpers.ListenerHelper;
import mvp.SongsPresenter;
import mvp.SongsView;

import v3.SettingsPrefs;

import app.menu.SongMenu;
import app.menu.SortMenu;
import app.ui2.SongFragment;
import app.ui3.AppUtil;
import app.ui3.NativeAdCache;

public class SongsFragment extends SongFragment implements SongsView {
	@BindView(R.id.ll_banner_bottom)
	RelativeLayout llBannerBottom;

	@BindView(R.id.tv_no_data)
	TextView tvSongNoSong;

	@BindView(R.id.iv_no_data)
	ImageView ivSongNoSong;
	@BindView(R.id.swipe_refresh_songs)
	SwipeRefreshLayout swipeRefreshSongs;
	@BindView(R.id.rv_songs)
	RecyclerView rvSongs;
	@BindView(R.id.ll_ads_container_empty)
	LinearLayout llAdsContainerEmptySong;
	@BindView(R.id.btn_sort_list)
	View btnSortList;
	@BindView(R.id.btn_shuft_list)
	View btnShuffleList;
	@BindView(R.id.tv_show_leter)
	TextView tvLeterShow;
	@BindView(R.id.alphSectionIndex)
	Alphabetik alphabetik;

	@BindView(R.id.ib_song_search)
	ImageView ibSongSearch;
	@BindView(R.id.box_search)
	View boxSearch;
	@BindView(R.id.txt_search_title)
	TextView txtSearchTitle;
	@BindView(R.id.rl_song_search)
	RelativeLayout rlSongSearch;
	@BindView(R.id.actv_song_search_track)
	AutoCompleteTextView actvSongSearchTrack;

	private Context context;
	private SongsPresenter presenter;
	private SongMenu songMenu;
	private SortMenu sortHelper;
	/**
	 * One instance for the whole lifetime: onSongsLoaded refills it in place, and this list is the
	 * one handed to the adapter, the player and the song menu.
	 */
	private ArrayList songs = new ArrayList<>();
	/**
	 * Empty means no search is active. While a search is active, the song count in the title and
	 * hint is left unchanged.
	 */
	private String searchQuery = "";
	private Unbinder unbinder;
	/**
	 * The most recently scheduled hide of the letter bubble. Selecting another letter cancels it,
	 * so only the newest hide takes effect.
	 */
	private SongsFragment.HideLetterTask hideLetterTask;

	AdView adView5;

	private boolean shouldShowLetterIndex() {
		AdsConfig.init(context);
		// The index appears only when AdsConfig is ready, the songs are sorted by name and there
		// are at least 20 songs; 19 songs keeps it hidden.
		return AdsConfig.isReady() && SettingsPrefs.getSongSortBy(context).equals(SongSort.NAME) && songs != null && songs.size() >= 20;
	}

	/**
	 * "&" jumps to the top and "#" jumps to the last song. Any other letter returns the first song
	 * whose title starts with it, ignoring case, or -1 if none does. For example, with titles
	 * [apple, Banana, bee], "b" gives 1.
	 */
	private int findLetterPosition(String s) {
		if (s.equalsIgnoreCase("&")) {
			return 0;
		} else if (s.equalsIgnoreCase("#")) {
			return songs.size() - 1;
		}

		int count = 0;
		for (Song song : (List<Song>) songs) {
			if (song.getTitle() != null && song.getTitle().length() >= 1) {
				String letter = String.valueOf(song.getTitle().charAt(0));
				if (letter.equalsIgnoreCase(String.valueOf(s))) {
					return count;
				}
			}

			count++;
		}

		return -1;
	}

	private void setupSearchField() {
		AppUtil.toggleKeyboard(getActivity(), false);

		actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
				PorterDuff.Mode.SRC_IN);
		actvSongSearchTrack.setOnEditorActionListener(this::onSearchAction);
	}

	private void setupList() {
		adapter = new SongAdapter(context, songs, this);

		rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

		rvSongs.setAdapter(adapter);
		swipeRefreshSongs.setOnRefreshListener(this::onRefresh);
		setupSearchField();

		btnShuffleList.setVisibility(View.VISIBLE);

		alphabetik.setOnLetterSelectedListener(new Alphabetik.OnLetterSelectedListener() {
			@Override
			public void onLetterSelected(View view, int position, String s) {
				int letterPosition = findLetterPosition(s);
				if (letterPosition >= 0) {
					// A new smooth-scrolling layout manager is installed on every successful
					// selection before scrolling. Unmatched letters leave the list where it is.
					rvSongs.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
					rvSongs.scrollToPosition(letterPosition);
				}

				tvLeterShow.setText(s);
				tvLeterShow.setVisibility(View.VISIBLE);

				if (hideLetterTask != null) {
					hideLetterTask.setCancelled(true);
				}

				hideLetterTask = new HideLetterTask();

				// Hides the letter 400 ms after the newest selection. An older task is not removed
				// from the Handler; it still runs but returns early because it was flagged as
				// cancelled.
				new Handler().postDelayed(hideLetterTask, 400);
			}
		});
	}

	private void focusSearchField() {
		if (actvSongSearchTrack != null) {
			actvSongSearchTrack.requestFocus();
		}
	}

	private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
		// Any of these five editor actions runs the search, hides the keyboard and gives focus
		// back to the field 200 ms later. Returning false in every case leaves the editor's own
		// handling of the action in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_SEND) {

			searchSongs(actvSongSearchTrack.getText().toString());
			UtilsLib.showOrHideKeyboard(this.getBaseActivity(), false);
			new Handler().postDelayed(() -> focusSearchField(), 200);

			return false;
		}
		return false;
	}

	private void onRefresh() {
		presenter.reload();
	}

	private String[] getIndexLetters() {
		// The order of the index letters follows the ascending or descending song sort setting.
		return SettingsPrefs.isSongSortAscending(context) ? AdsConfig.LETTERS_ASC : AdsConfig.LETTERS_DESC;
	}

	public static SongsFragment newInstance() {
		Bundle args = new Bundle();

		SongsFragment fragment = new SongsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void updateEmptyState(boolean isEmpty) {
		// An empty list hides sort, shuffle and the bottom banner, and shows the no-song text with
		// the empty-state ad container. The no-data image stays hidden in both cases.
		if (isEmpty) {
			btnSortList.setVisibility(View.GONE);
			btnShuffleList.setVisibility(View.GONE);
			tvSongNoSong.setVisibility(View.VISIBLE);
			ivSongNoSong.setVisibility(View.GONE);
			llAdsContainerEmptySong.setVisibility(View.VISIBLE);
			if (llBannerBottom != null) {
				llBannerBottom.setVisibility(View.GONE);
			}
		} else {
			btnSortList.setVisibility(View.VISIBLE);
			btnShuffleList.setVisibility(View.VISIBLE);
			tvSongNoSong.setVisibility(View.GONE);
			ivSongNoSong.setVisibility(View.GONE);
			llAdsContainerEmptySong.setVisibility(View.GONE);
			if (llBannerBottom != null) {
				llBannerBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onOrderChanged() {
		ListenerHelper.onOrderChanged(this);
	}

	public void searchSongs(String q) {
		presenter.search(q);
	}

	@Override
	public void onSongClick(Song song, int position) {
		// Tapping the song that is already playing opens the player with request code 12. Tapping
		// any other song plays the whole list from that position and refreshes the bottom ad.
		if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
			Intent intent = new Intent(context, PlayingActivity.class);
			((Activity) context).startActivityForResult(intent, 12);
		} else {
			MusicPlayer.playList(songs, position, true);
			showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_song_list, llBannerBottom, false);
		}
	}

	public void refreshSongs() {
		// The refresh spinner is shown here and stopped in onSongsLoaded once the presenter
		// answers.
		swipeRefreshSongs.setRefreshing(true);
		presenter.loadSongs();
	}

	@Override
	public void onSongsLoaded(List songs) {
		if (swipeRefreshSongs.isRefreshing()) {
			swipeRefreshSongs.setRefreshing(false);
		}

		// The list is cleared before adding, so a null result leaves an empty list and the empty
		// state is shown.
		this.songs.clear();
		if (songs != null) {
			this.songs.addAll(songs);
		}
		updateLetterIndex();
		adapter.notifyDataSetChanged();

		if (this.songs.isEmpty()) {
			updateEmptyState(true);
			if(TextUtils.isEmpty(searchQuery)) {
				txtSearchTitle.setText(R.string.tab_song_search_hint);
				actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
			}
		} else {
			updateEmptyState(false);
			if(TextUtils.isEmpty(searchQuery)) {
				// Without an active search the title and hint show the count, for example 42 songs
				// gives the hint text followed by " (42)".
				txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " ("+this.songs.size()+")");
				actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " ("+this.songs.size()+")");
			}
		}
	}

	@Override
	public void updateLetterIndex() {
		if (shouldShowLetterIndex()) {
			alphabetik.setAlphabet(getIndexLetters());
			alphabetik.setVisibility(View.VISIBLE);
		} else {
			alphabetik.setVisibility(View.GONE);
		}
	}

	@Override
	public void showSongMenu(View view, Song song, int position) {
		// Created on first use and reused for later menus.
		if (songMenu == null) {
			songMenu = new SongMenu(this.context, getChildFragmentManager());
		}
		songMenu.showSongMenu(view, song, position, this.songs);
	}

	@OnClick({R.id.btn_clear_search_text})
	void onClearBoxSearch() {
		// With text present, the first press only clears it. A press on an already empty field
		// closes the search box and hides the keyboard.
		if (actvSongSearchTrack.getText() != null && !actvSongSearchTrack.getText().toString().isEmpty()) {
			actvSongSearchTrack.setText(null);
		} else {
			txtSearchTitle.setVisibility(View.VISIBLE);
			rlSongSearch.setVisibility(View.GONE);
			ibSongSearch.setClickable(true);
			AppUtil.toggleKeyboard(getActivity(), false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getContext();
		this.presenter = new SongsPresenter(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_songs, container, false);
		unbinder = ButterKnife.bind(this, v);

		ivSongNoSong.setImageResource(2131231107);
		tvSongNoSong.setText(getString(R.string.tab_song_no_song) + "\n" + getString(R.string.search_tip_txt));

		// The banner stays hidden until updateEmptyState shows it for a non-empty list.
		llBannerBottom.setVisibility(View.GONE);
		sortHelper = new SortMenu(context);
		sortHelper.setFragment(this);

		return v;
	}

	@Override
	public void onDestroyView() {
		if (adView5 != null) {
			adView5.destroy();
		}

		// The presenter is detached and the view bindings are released. After unbind the bound
		// view fields are null, so nothing may touch them past this point.
		presenter.detach();
		unbinder.unbind();

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_song_list, llBannerBottom, false);
	}

	@OnClick({R.id.ib_song_search, R.id.txt_search_title})
	void onSearch() {
		// Toggles the search box: opening it focuses the field, shows the keyboard and makes the
		// search icon unclickable, and closing it restores the title.
		if (rlSongSearch.getVisibility() == View.GONE) {
			rlSongSearch.setVisibility(View.VISIBLE);
			actvSongSearchTrack.requestFocus();
			AppUtil.toggleKeyboard(getActivity(), true);
			txtSearchTitle.setVisibility(View.GONE);
			ibSongSearch.setClickable(false);
		} else {
			rlSongSearch.setVisibility(View.GONE);
			txtSearchTitle.setVisibility(View.VISIBLE);
			AppUtil.toggleKeyboard(getActivity(), false);
		}
	}

	@OnTextChanged(R.id.actv_song_search_track)
	void onTextChanged(CharSequence s, int start, int before, int count) {
		// Searches when either the previous query or the new text is non-empty. Clearing "ab" to
		// "" therefore searches once with "", and a later empty-to-empty change is skipped.
		if (this.searchQuery != null && !this.searchQuery.isEmpty() ||
				s != null && s.length() != 0) {
			this.searchQuery = s.toString();
			this.searchSongs(this.searchQuery);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter must be attached and the adapter created before refreshSongs, because the
		// load result arrives in onSongsLoaded, which uses the adapter.
		this.presenter.attach(this);
		setupList();
		refreshSongs();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Reopens the search box when restored state brings back search text, so the text is
			// not hidden behind the title.
			if (actvSongSearchTrack.getText() != null && !actvSongSearchTrack.getText().toString().isEmpty()) {
				rlSongSearch.setVisibility(View.VISIBLE);
				txtSearchTitle.setVisibility(View.GONE);
				ibSongSearch.setClickable(false);
			}
		}
	}

	@Override
	public void onVisibleRefresh() {
		super.onVisibleRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Shows the banner ad each time this tab becomes visible to the user.
		if (isVisibleToUser) {
			showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_song_list, llBannerBottom, false);
		}
	}

	@OnClick(R.id.btn_shuft_list)
	void shuffAllSong() {
		MusicPlayer.playShuffled(songs, true);
	}

	@OnClick(R.id.btn_sort_list)
	void sortListSong() {
		sortHelper.show(btnSortList, "SONG");
	}

	/**
	 * Hides the letter bubble when posted through a Handler. The cancelled flag lets a newer
	 * selection turn off an older pending hide.
	 */
	private class HideLetterTask implements Runnable {
		private boolean cancelled = false;

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		@Override
		public void run() {
			if (cancelled) return;
			// The null check covers the bubble field having been cleared by unbind before the
			// delayed task ran.
			if (tvLeterShow != null) {
				tvLeterShow.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onNativeAdsLoaded() {
		// Once native ads finish loading, the bottom banner's ad is replaced with the cached
		// primary ad.
		replaceAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
	}
}
