/*
 * Shows the list of genres in a fragment, lets the user search, sort and jump by letter, and opens
 * a genre's details in a child pane. The GenrePresenter is created in onViewCreated and pushes
 * results back through the GenreView callbacks, mainly showGenres. showGenres refills the shared
 * genres list, which the alphabet index, letter lookup and empty-state logic all read. Views are
 * bound in onCreateView and must exist before onViewCreated builds the presenter and listeners.
 * The detailsFragment field doubles as the flag for whether the detail pane is showing. The
 * EventBus registration and the presenter are created with the view and released in onDestroyView.
 */
package com.music.player.simple.ui.genre.list;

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
import com.google.android.gms.ads.nativead.NativeAd;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.sorts.GenreSort;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.custom.Alphabetik;
import com.music.player.simple.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.music.player.simple.ui.genre.details.GenreDetailsFragment;
import com.utility.UtilsLib;

import genres.GenrePresenter;
import genres.GenreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.EventTracker;
import app.ui3.FragmentUtils;
import app.ui3.NativeAdCache;

import app.menu.MoreMenuPopup;
import app.menu.SortMenu;

import events.AppEvent;
import events.EventType;

import v3.SettingsPrefs;

import config.AdsConfig;

public class GenreFragment extends BaseFragment implements GenreView {

    @BindView(R.id.rv_genres)
    RecyclerView rvGenres;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.iv_no_data)
    ImageView ivNoGenre;

    @BindView(R.id.tv_no_data)
    TextView tvNoGenre;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;

    @BindView(R.id.ib_song_search)
    ImageView ibSearch;

    @BindView(R.id.txt_search_title)
    TextView tvSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSearch;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlSearch;

    @BindView(R.id.box_search)
    View boxSearch;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;

    @BindView(R.id.tv_show_leter)
    TextView tvLeterShow;

    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;

    @BindView(R.id.fr_genre_details)
    ViewGroup detailContainer;

    /**
     * Captured once in onCreate and reused by the menus, presenter and preference lookups for the
     * fragment's whole life.
     */
    private Context context;
    private GenrePresenter presenter;
    private GenreAdapter adapter;
    /**
     * Non-null while a genre detail pane is shown; hasVisibleContent clears it and
     * onVisibleRefresh forwards to it.
     */
    private GenreDetailsFragment detailsFragment;
    private MoreMenuPopup genreMenu;
    private SortMenu sortMenu;

    AdView adView;

    /**
     * Refilled in place by showGenres; the adapter, letter lookup and alphabet-index check all
     * read this same list.
     */
    private List genres = new ArrayList<>();
    /**
     * Last search text seen by the text watcher; while empty, the title and hint show the genre
     * count.
     */
    private String searchText = "";

    private Unbinder unbinder;

    /**
     * Delayed job that hides the big letter; the cancel flag stops an older pending job from
     * hiding a letter chosen later.
     */
    private class LetterHideTask implements Runnable {
        private boolean cancelled = false;

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // Example: letter A chosen at 0 ms and B at 300 ms; A's job fires at 400 ms but is
            // cancelled, so B stays visible until its own job fires at 700 ms.
            if (cancelled)
                return;

            if (tvLeterShow != null) {
                tvLeterShow.setVisibility(View.GONE);
            }
        }
    }

    private LetterHideTask hideLetterTask;

    /**
     * The index appears only when AdsConfig is enabled, genres are sorted by name and there are at
     * least 20 of them; with 19 genres it stays hidden.
     */
    private boolean shouldShowAlphabetIndex() {
        AdsConfig.init(context);
        return AdsConfig.isEnabled() && SettingsPrefs.getGenreSortBy(context).equals(GenreSort.NAME)
                && (genres != null && genres.size() >= 20);
    }

    private void performSearch(String query) {
        presenter.search(query);
    }

    /**
     * Returns the adapter position to scroll to for a tapped letter, or -1 when no genre matches.
     */
    private int findLetterPosition(String letter) {
        // "&" maps to the top and "#" to the last item; on an empty list "#" yields -1, which the
        // caller treats as no match.
        if (letter.equalsIgnoreCase("&")) {
            return 0;
        }
        if (letter.equalsIgnoreCase("#")) {
            return genres.size() - 1;
        }

        // Linear scan for the first name whose first character matches, ignoring case; for [Blues,
        // Country, Jazz] the letter "c" gives 1.
        int index = 0;
        for (Genre genre : (List<Genre>) genres) {
            String title = genre.getGenreName();
            if (title != null && title.length() >= 1
                    && title.substring(0, 1).equalsIgnoreCase(letter + "")) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void setupViews() {
        tvSearchTitle.setText(R.string.title_search_genre);
        actvSearch.setHint(R.string.title_search_genre);

        adapter = new GenreAdapter(context, genres, this);
        rvGenres.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvGenres.setAdapter(adapter);

        alphabetik.setOnLetterSelectedListener(new Alphabetik.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(View view, int position, String text) {
                // Scroll to first item starting with letter
                int scrollPos = findLetterPosition(text);
                if (scrollPos >= 0) {
                    // A smooth-scrolling layout manager replaces the current one before each jump.
                    rvGenres.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                    rvGenres.scrollToPosition(scrollPos);
                }

                // Show the selected letter briefly
                tvLeterShow.setText(text);
                tvLeterShow.setVisibility(View.VISIBLE);

                // The previous hide job is cancelled before a new one is posted, so only the
                // newest selection controls when the letter disappears.
                if (hideLetterTask != null)
                    hideLetterTask.setCancelled(true);
                hideLetterTask = new LetterHideTask();
                new Handler().postDelayed(hideLetterTask, 400);
            }
        });

        swipeRefresh.setOnRefreshListener(() -> refreshGenres());

        setupSearchBar();
    }

    /**
     * Starts with the keyboard hidden, tints the field background white and routes IME actions to
     * onSearchAction.
     */
    private void setupSearchBar() {
        AppUtil.toggleKeyboard(getActivity(), false);
        actvSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
                PorterDuff.Mode.SRC_IN);
        actvSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    private void refreshGenres() {
        presenter.refresh();
    }

    private void focusSearchField() {
        if (actvSearch != null) {
            actvSearch.requestFocus();
        }
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five IME actions runs a search with the current text, hides the keyboard,
        // then refocuses the field after 200 ms.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND) {
            performSearch(actvSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            new Handler().postDelayed(() -> focusSearchField(), 200);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    private String[] getAlphabetLetters() {
        // The letter set follows the ascending/descending preference, so the index order matches
        // the list order.
        if (SettingsPrefs.getGenreSortAscending(context)) {
            return AdsConfig.LETTERS_ASC;
        } else {
            return AdsConfig.LETTERS_DESC;
        }
    }

    public static GenreFragment newInstance() {
        Bundle args = new Bundle();
        GenreFragment fragment = new GenreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The sort menu is built once per fragment instance, not once per view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        sortMenu = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_list, container, false);

        unbinder = ButterKnife.bind(this, view);
        // The empty message starts visible and the bottom banner hidden until the first showGenres
        // call sets the real state.
        tvNoGenre.setText(R.string.tab_genre_no_genre);
        tvNoGenre.setVisibility(View.VISIBLE);
        llBannerBottom.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onViewCreated; views are unbound before the presenter,
        // which was created for this view, is destroyed.
        EventBus.getDefault().unregister(this);

        if (adView != null) {
            adView.destroy();
        }
        unbinder.unbind();
        presenter.destroy();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            return;
        }
        if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_CLICKED) {
            removeAdIfListed(null);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Toggles the search bar; while it is open the search icon is made unclickable and the
        // title is hidden.
        if (rlSearch.getVisibility() == View.GONE) {
            rlSearch.setVisibility(View.VISIBLE);
            actvSearch.requestFocus();
            AppUtil.toggleKeyboard(getActivity(), true);
            tvSearchTitle.setVisibility(View.GONE);
            ibSearch.setClickable(false);
        } else {
            rlSearch.setVisibility(View.GONE);
            tvSearchTitle.setVisibility(View.VISIBLE);
            AppUtil.toggleKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onSearchTextChanged(CharSequence text, int start, int before, int count) {
        // Skips the case where both the stored and the new text are empty. Clearing non-empty text
        // still gets through, so setText(null) in onClearSearch stores "" and runs a search for
        // "".
        if ((searchText == null || searchText.isEmpty()) &&
                (text == null || text.length() == 0)) {
            return;
        }
        searchText = text.toString();
        performSearch(text.toString());
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearSearch() {
        // First tap clears the text and the watcher reruns the search; a tap on an already empty
        // field closes the bar and restores the title and icon.
        if (actvSearch.getText() != null && !actvSearch.getText().toString().isEmpty()) {
            actvSearch.setText(null);
        } else {
            tvSearchTitle.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
            ibSearch.setClickable(true);
            AppUtil.toggleKeyboard(getActivity(), false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before setupViews, because the refresh and search listeners it
        // installs call into it.
        presenter = new GenrePresenter(context);
        presenter.attach(this);
        setupViews();

        EventBus.getDefault().register(this);

        // Posted to the main handler so the cached native ad is shown after the current view setup
        // has finished.
        new Handler().post(() -> {
            NativeAd nativeAd = NativeAdCache.primaryNativeAd;
            if (nativeAd != null) {
                showAd(nativeAd, R.layout.layout_ads_item_artis_list, llBannerBottom, false);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // After a restore, finds the child detail fragment again and reapplies which container is
        // visible, since the field itself is not kept.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof GenreDetailsFragment) {
                    detailsFragment = (GenreDetailsFragment) fragment;
                    break;
                }
            }

            if (detailsFragment != null) {
                listContainer.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
            }

            // A restored non-empty search keeps the search bar open.
            if (actvSearch.getText() != null && !actvSearch.getText().toString().isEmpty()) {
                rlSearch.setVisibility(View.VISIBLE);
                tvSearchTitle.setVisibility(View.GONE);
                ibSearch.setClickable(false);
            }
        }
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();

        try {
            if (getUserVisibleHint()) {
                // With a detail pane attached, the refresh is forwarded to it; otherwise an empty
                // list with a cached banner and ads allowed gets that banner placed in the empty
                // container.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onVisibleRefresh();
                } else {
                    // Show ads on empty
                    if (genres.isEmpty() && NativeAdCache.bottomBanner != null
                            && AdsManager.canShowAds(getContext())) {
                        AdsManager.attachView(getContext(), llAdsContainerEmpty, NativeAdCache.bottomBanner);
                        View bottomBanner = NativeAdCache.bottomBanner;
                        ivNoGenre.setVisibility(bottomBanner != null && bottomBanner.getVisibility() == View.VISIBLE
                                ? View.GONE : View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.logEvent(getContext(), "genre");
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortList() {
        sortMenu.show(btnSortList, "GENRE");
    }

    @Override
    public synchronized boolean hasVisibleContent() {
        // If a detail pane is showing, drops the reference and shows the list container again
        // before deferring to the base class.
        if (detailsFragment != null) {
            detailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
        }
        return super.hasVisibleContent();
    }

    @Override
    public void showGenres(List data) {
        // Stops the pull-to-refresh spinner once results arrive.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // Cleared and refilled in place rather than reassigned; null data leaves the list empty.
        genres.clear();
        if (data != null) {
            genres.addAll(data);
        }

        // The alphabet index is re-evaluated first because its visibility depends on the new size.
        updateAlphabetIndex();
        adapter.notifyDataSetChanged();
        if (genres.isEmpty()) {
            if (TextUtils.isEmpty(searchText)) {
                tvSearchTitle.setText(R.string.title_search_genre);
                actvSearch.setHint(R.string.title_search_genre);
            }
            updateEmptyState(true);
        } else {
            // The count is shown only when not searching; 12 genres give the title text followed
            // by " (12)".
            if (TextUtils.isEmpty(searchText)) {
                tvSearchTitle.setText(context.getString(R.string.title_search_genre) + " (" + genres.size() + ")");
                actvSearch.setHint(context.getString(R.string.title_search_genre) + " (" + genres.size() + ")");
            }
            updateEmptyState(false);
        }
    }

    @Override
    public void onGenreClick(Genre genre) {
        // Opens the genre in the child container via the child fragment manager and hides the
        // list.
        detailsFragment = GenreDetailsFragment.newInstance(genre);
        FragmentUtils.showFragment(detailsFragment, true, "GENRE_DETAILS",
                getChildFragmentManager(), R.id.fr_genre_details);
        listContainer.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMoreClick(View view, Genre genre, int position) {
        // The popup is created lazily on the first tap and reused after that.
        if (genreMenu == null) {
            genreMenu = new MoreMenuPopup(context);
        }
        genreMenu.showMoreMenu(view, genre);
    }

    @Override
    public void updateAlphabetIndex() {
        if (shouldShowAlphabetIndex()) {
            alphabetik.setAlphabet(getAlphabetLetters());
            alphabetik.setVisibility(View.VISIBLE);
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    private void updateEmptyState(boolean isEmpty) {
        // Empty state hides the sort button and bottom banner, shows the message and the ad
        // container, then calls onVisibleRefresh to fill that container.
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvNoGenre.setVisibility(View.VISIBLE);
            ivNoGenre.setVisibility(View.GONE);
            llAdsContainerEmpty.setVisibility(View.VISIBLE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.GONE);
            }
            onVisibleRefresh();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvNoGenre.setVisibility(View.GONE);
            ivNoGenre.setVisibility(View.GONE);
            llAdsContainerEmpty.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyGenreChanged(String id) {
        // Passes the changed id to the adapter so it can update that genre.
        adapter.notifyGenreChanged(id);
    }
}
