/*
 * Shows artists as a searchable, sortable list with a letter index and opens an artist's details
 * inside the same fragment. ArtistPresenter is created in onCreate and attached in onViewCreated,
 * and it is driven by refresh, search and swipe. It answers through setArtists, which refills the
 * artists list that ArtistAdapter reads directly and then updates the letter index, the title
 * count and the empty state. Row taps come back through the ArtistView callbacks to open a menu or
 * the details child fragment, and hasVisibleContent hides the details again. Ad containers are
 * filled on resume, when the fragment becomes visible and on EventBus events, and the fragment
 * registers for those events in onViewCreated and unregisters in onDestroyView.
 */
package com.music.player.simple.ui.artist.list;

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

import com.google.android.gms.ads.AdView;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.sorts.ArtistSort;
import com.music.player.simple.ui.artist.details.ArtistDetailsFragment;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.custom.Alphabetik;
import com.music.player.simple.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import artist.ArtistPresenter;
import artist.ArtistView;

import org.greenrobot.eventbus.ThreadMode;

import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.EventTracker;
import app.ui3.FragmentUtils;
import app.ui3.NativeAdCache;

import app.menu.MoreMenuPopup;
import app.menu.SortMenu;

import config.AdsConfig;

import v3.SettingsPrefs;

import events.AppEvent;
import events.EventType;

public class ArtistFragment extends BaseFragment implements ArtistView {
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    
    @BindView(R.id.coordinator_layout_main)
    ViewGroup artistListContainer;
    @BindView(R.id.box_search)
    View boxArtistSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    private Context context;
    @BindView(R.id.fr_artist_details)
    ViewGroup detailContainer;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    /**
     * The pending hide of the letter overlay, kept so that the next letter selection can cancel
     * it.
     */
    private HideLetterTask hideLetterTask;
    private ArtistPresenter presenter;

    private Unbinder unbinder;
    private ArtistAdapter adapter;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    private ArtistDetailsFragment detailsFragment;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    private MoreMenuPopup popupMenu;
    private SortMenu sortHelper;
    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.tv_show_leter)
    TextView tvLeterShow;
    /**
     * The same instance is handed to the adapter; setArtists clears and refills it rather than
     * replacing it, so the adapter keeps seeing current data.
     */
    private List artists = new ArrayList();
    /**
     * The last text taken by onArtistsTextChanged. While it is empty, setArtists writes the total
     * count into the title and hint.
     */
    private String searchQuery = "";

    // The letter index is only offered for name-sorted lists of at least 20 artists
    private boolean shouldShowAlphabet() {
        // The index also needs AdsConfig to be enabled, and it is initialised here first on every
        // call.
        AdsConfig.init(context);
        if (!AdsConfig.isEnabled()) {
            return false;
        }
        if (SettingsPrefs.getArtistSortBy(context).equals(ArtistSort.NAME)) {
            return artists != null && artists.size() >= 20;
        }
        return false;
    }

    private void searchArtists(String query) {
        presenter.search(query);
    }

    /**
     * "&" maps to the first row and "#" to the last row. For an empty list "#" gives -1, which the
     * caller skips. Any other letter gives the first artist whose name starts with it, ignoring
     * case, or -1 if none does. For example, "b" over Abba, beck, Blur returns 1.
     */
    private int findPositionForLetter(String letter) {
        if (letter.equalsIgnoreCase("&")) {
            return 0;
        }
        if (letter.equalsIgnoreCase("#")) {
            return artists.size() - 1;
        }
        int index = 0;
        for (Artist artist : (List<Artist>) artists) {
            // Null or empty names are skipped so that charAt(0) cannot throw.
            if (artist.getArtistName() != null && artist.getArtistName().length() >= 1 && (""+artist.getArtistName().charAt(0)).equalsIgnoreCase(""+letter)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void initViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvArtists.setAdapter(adapter);
        alphabetik.setOnLetterSelectedListener(new Alphabetik.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(View v, int pos, String val) {
                int position = findPositionForLetter(val);
                if (position >= 0) {
                    // Each selection installs a new LinearLayoutManagerWithSmoothScroller before
                    // jumping.
                    rvArtists.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                    rvArtists.scrollToPosition(position);
                }
                // The letter is shown even when no artist matches it.
                tvLeterShow.setText(val);
                tvLeterShow.setVisibility(View.VISIBLE);
                // Cancelling the earlier task stops it from hiding the overlay for a newer letter.
                // With letters picked at 0 ms and 300 ms, the overlay hides at 700 ms instead of
                // 400 ms.
                if (hideLetterTask != null) {
                    hideLetterTask.setCancelled(true);
                }
                hideLetterTask = new HideLetterTask();
                new Handler().postDelayed(hideLetterTask, 400);
            }
        });
        // Pull to refresh only asks the presenter; the spinner is stopped in setArtists when the
        // new list arrives.
        swipeRefreshArtists.setOnRefreshListener(() -> refreshArtists());
        setupSearch();
    }
    private void setupSearch() {
        AppUtil.toggleKeyboard(getActivity(), false);
        // Tints the search field's background white.
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener((tv, actionId, event) -> onSearchAction(tv, actionId, event));
    }

    private void refreshArtists() {
        presenter.refresh();
    }

    /**
     * Guarded because it runs from a delayed post.
     */
    private void focusSearchField() {
        if (actvArtistSearch != null) {
            actvArtistSearch.requestFocus();
        }
    }

    /**
     * Any of the five listed IME actions searches with the field's full text, hides the keyboard
     * and requests focus again after 200 ms. Returning false leaves the action unconsumed for the
     * default handling.
     */
    private boolean onSearchAction(TextView tv, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
            String searchString = actvArtistSearch.getText().toString();
            searchArtists(searchString);
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            new Handler().postDelayed(() -> focusSearchField(), 200);
        }
        return false;
    }

    private String[] getAlphabetLetters() {
        // The stored ascending setting decides which of the two AdsConfig letter arrays the index
        // shows.
        if (SettingsPrefs.getArtistSortAscending(context)) {
            return AdsConfig.ALPHABET_ASCENDING;
        }
        return AdsConfig.ALPHABET_DESCENDING;
    }

    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In both states the no-data image stays hidden. The empty state also calls onVisibleRefresh
     * so that a banner can be placed in the empty ad container.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            
            // The bottom banner container is null-checked here, unlike the other views.
            if (llBannerBottom != null) llBannerBottom.setVisibility(View.GONE);
            
            onVisibleRefresh();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
            
            if (llBannerBottom != null) llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showArtistMenu(View v, Artist artist, int position) {
        // The popup is created on first use and reused for later rows.
        if (popupMenu == null) {
            popupMenu = new MoreMenuPopup(context);
        }
        popupMenu.showMoreMenu(v, artist);
    }

    @Override
    public void showArtistDetails(Artist artist) {
        // A non-null detailsFragment marks the details as open, and onVisibleRefresh and
        // hasVisibleContent read it. The child fragment is shown in fr_artist_details under the
        // tag "ARTIST_DETAILS" while the list container is hidden.
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        FragmentUtils.showFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
        artistListContainer.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAlphabetVisibility() {
        if (shouldShowAlphabet()) {
            alphabetik.setAlphabet(getAlphabetLetters());
            alphabetik.setVisibility(View.VISIBLE);
            return;
        }
        alphabetik.setVisibility(View.GONE);
    }

    @Override
    public void notifyArtistChanged(String artistName) {
        // Needs initViews to have created the adapter.
        adapter.notifyArtistChanged(artistName);
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        // A hidden search bar is opened, focused and given the keyboard, and the search icon stops
        // taking clicks. A call while the bar is open closes it and shows the title again.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            AppUtil.toggleKeyboard(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
            return;
        }
        rlArtistSearch.setVisibility(View.GONE);
        tvArtistSearchTitle.setVisibility(View.VISIBLE);
        AppUtil.toggleKeyboard(getActivity(), false);
    }

    @OnTextChanged({R.id.actv_song_search_track})
    void onArtistsTextChanged(CharSequence text, int start, int before, int count) {
        // While no search is active, empty text is ignored, so empty change events do not start a
        // search. Once the query is non-empty, every change is searched: going from "a" to ""
        // searches "" and resets the query, so the next empty event is ignored again.
        if (!(this.searchQuery != null && !this.searchQuery.isEmpty())) {
            if (text == null || text.length() == 0) {
                return;
            }
        }
        this.searchQuery = text.toString();
        searchArtists(text.toString());
    }

    @OnClick({R.id.btn_clear_search_text})
    void onClearArtistSearch() {
        // With text present, a tap only clears it, which in turn searches "". A tap on an already
        // empty field closes the bar and makes the search icon clickable again.
        if (actvArtistSearch.getText() == null || actvArtistSearch.getText().toString().isEmpty()) {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            AppUtil.toggleKeyboard(getActivity(), false);
            return;
        }
        actvArtistSearch.setText(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context, presenter and sort menu are set up before any view exists, and later
        // methods rely on all three.
        this.context = getContext();
        presenter = new ArtistPresenter(context);
        sortHelper = new SortMenu(context);
    }

    AdView adView2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_list, container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        // The no-data text stays visible and the banner stays hidden until setArtists decides
        // which state applies.
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);
        tvArtistNoArtist.setVisibility(View.VISIBLE);
        llBannerBottom.setVisibility(View.GONE);
        
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops EventBus handlers from touching views after they are unbound.
        // The presenter is detached last.
        EventBus.getDefault().unregister(this);
        if (adView2 != null) {
            adView2.destroy();
        }
        unbinder.unbind();
        presenter.detachView();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            // Loaded and clicked events refresh or remove the bottom native ad, and SDK
            // initialisation triggers loadIfNeeded. These events arrive on the main thread.
            replaceAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_artis_list, llBannerBottom);
        } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_CLICKED) {
            removeAdIfListed(null);
        } else if(event.getType() == EventType.MAX_SDK_INITED) {
            loadIfNeeded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached primary native ad in the bottom banner again on each resume.
        showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_artis_list, llBannerBottom, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first, so the adapter and listeners exist before the presenter is
        // attached and can call back into this view.
        initViews();
        presenter.attachView(this);
        EventBus.getDefault().register(this);

        // Posted to run after the current message, and skipped if the presenter has been detached
        // in the meantime or no native ad is cached.
        new Handler().post(()->{
            if(presenter!=null&&presenter.isAttached()) {
                if(NativeAdCache.primaryNativeAd != null) {
                    showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_artis_list, llBannerBottom, false);
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After recreation, the details fragment reference is recovered from the child manager and
        // its visibility is restored. The search bar is reopened if text survived in the field.
        if (savedInstanceState != null) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof ArtistDetailsFragment) {
                    detailsFragment = (ArtistDetailsFragment) fragment;
                    break;
                }
            }
            if (detailsFragment != null) {
                artistListContainer.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
            }
            if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
                rlArtistSearch.setVisibility(View.VISIBLE);
                tvArtistSearchTitle.setVisibility(View.GONE);
                ibArtistSearch.setClickable(false);
            }
        }
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        try {
            // Runs only while the fragment is visible. Open details get the refresh forwarded to
            // them. Otherwise an empty list gets the cached bottom banner, if one exists and ads
            // are allowed. Any exception is printed and swallowed.
            if (getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onVisibleRefresh();
                } else if (artists.isEmpty() && NativeAdCache.bottomBanner != null && AdsManager.canShowAds(getContext())) {
                    AdsManager.attachView(getContext(), llAdsContainerEmptyArtist, NativeAdCache.bottomBanner);
                    if (NativeAdCache.bottomBanner == null || NativeAdCache.bottomBanner.getVisibility() != View.VISIBLE) {
                        ivArtistNoArtist.setVisibility(View.GONE);
                    } else {
                        ivArtistNoArtist.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void setArtists(List artists) {
        // Stops the pull-to-refresh spinner, because this is where a refresh ends.
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }
        this.artists.clear();
        if (artists != null) {
            this.artists.addAll(artists);
        }
        updateAlphabetVisibility();
        
        adapter.notifyDataSetChanged();
        
        // With no query, an empty list resets the title and hint without a count. With 12 artists,
        // they become the title text followed by " (12)". During a search, both are left
        // unchanged.
        if (this.artists.isEmpty()) {
            if (TextUtils.isEmpty(this.searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            updateEmptyState(true);
            return;
        }
        if (TextUtils.isEmpty(searchQuery)) {
            tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
            actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
        }
        updateEmptyState(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the "artist" event is logged and the bottom ad
        // is shown.
        if (isVisibleToUser) { EventTracker.logEvent(getContext(), "artist");
            showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_artis_list, llBannerBottom, false);
        }
    }

    @OnClick({R.id.btn_sort_list})
    void sortListArtist() {
        // Opens the shared sort menu for the artist list, anchored to the sort button.
        sortHelper.show(btnSortList, "ARTIST");
    }

    @Override
    public synchronized boolean hasVisibleContent() {
        // Open details are closed here by dropping the reference and showing the list again before
        // the base class is asked.
        if (detailsFragment != null) {
            detailsFragment = null;
            artistListContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
        }
        return super.hasVisibleContent();
    }

    // Hides the selected-letter overlay unless a newer selection has cancelled it
    private class HideLetterTask implements Runnable {
        /**
         * Only a task whose flag is still false hides the overlay when it runs.
         */
        private boolean cancelled;

        private HideLetterTask() {
            this.cancelled = false;
        }

        public void setCancelled(boolean isCancelled) {
            this.cancelled = isCancelled;
        }

        @Override
        public void run() {
            // Checked because the 400 ms post can run after the view has been released.
            if (!this.cancelled && tvLeterShow != null) {
                tvLeterShow.setVisibility(View.GONE);
            }
        }
    }
}
