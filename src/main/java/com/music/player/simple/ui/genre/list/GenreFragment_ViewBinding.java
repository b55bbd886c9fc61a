/*
 * Binds the genre fragment's layout views into its fields and connects clicks and text changes to
 * its handler methods. The constructor looks up each view by id from the root view, casts it and
 * assigns it to the fragment. Views that carry listeners are also kept in this object, so unbind
 * can detach them. unbind nulls every field, removes each listener and then calls the base class;
 * a second call throws.
 */
package com.music.player.simple.ui.genre.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;
import com.music.player.simple.ui.custom.Alphabetik;

public class GenreFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Set by the constructor and nulled at the start of unbind; null here means the bindings were
     * already cleared.
     */
    private GenreFragment target;

    /**
     * The views that get listeners are kept so unbind can detach them after the fragment's fields
     * are cleared.
     */
    private View viewSearchButton;

    private View viewSearchTitle;

    private View viewSearchText;

    /**
     * Held so the same watcher instance can be removed from the search field in unbind.
     */
    private TextWatcher searchTextWatcher;

    private View viewSortList;

    private View viewClearSearch;

    public GenreFragment_ViewBinding(final GenreFragment target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups fail if the id is missing from the layout or the view has a different
        // type.
        target.rvGenres = Utils.findRequiredViewAsType(source, R.id.rv_genres, "field 'rvGenres'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.ivNoGenre = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoGenre'", ImageView.class);
        target.tvNoGenre = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoGenre'", TextView.class);
        target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSearch' and method 'onSearch'");
        target.ibSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSearch'", ImageView.class);
        viewSearchButton = view;
        // Debounced listeners ignore rapid repeat taps; the search icon and the search title both
        // open or close the bar through onSearch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvSearchTitle' and method 'onSearch'");
        target.tvSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvSearchTitle'", TextView.class);
        viewSearchTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSearch' and method 'onSearchTextChanged'");
        target.actvSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSearch'", AutoCompleteTextView.class);
        viewSearchText = view;
        // Only onTextChanged is forwarded, passing the text and change offsets to
        // onSearchTextChanged; the before and after callbacks do nothing.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onSearchTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSearch'", RelativeLayout.class);
        target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortList'");
        // Assigned without a cast, because the field is declared as a plain View.
        target.btnSortList = view;
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortList();
            }
        });
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.tvLeterShow = Utils.findRequiredViewAsType(source, R.id.tv_show_leter, "field 'tvLeterShow'", TextView.class);
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'listContainer'", ViewGroup.class);
        target.detailContainer = Utils.findRequiredViewAsType(source, R.id.fr_genre_details, "field 'detailContainer'", ViewGroup.class);
        // This id is bound only to the clear handler; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearSearch'");
        viewClearSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearSearch();
            }
        });
    }

    @Override
    public void unbind() {
        GenreFragment target = this.target;
        // Nulling target first makes any later call to unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fragment fields are cleared before listeners are detached, so the fragment keeps no
        // references to the views.
        target.rvGenres = null;
        target.swipeRefresh = null;
        target.ivNoGenre = null;
        target.tvNoGenre = null;
        target.llAdsContainerEmpty = null;
        target.ibSearch = null;
        target.tvSearchTitle = null;
        target.actvSearch = null;
        target.rlSearch = null;
        target.boxSearch = null;
        target.llBannerBottom = null;
        target.btnSortList = null;
        target.alphabetik = null;
        target.tvLeterShow = null;
        target.listContainer = null;
        target.detailContainer = null;

        viewSearchButton.setOnClickListener(null);
        viewSearchButton = null;
        viewSearchTitle.setOnClickListener(null);
        viewSearchTitle = null;
        ((TextView) viewSearchText).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        viewSearchText = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewClearSearch.setOnClickListener(null);
        viewClearSearch = null;

        // Base-class bindings are released last.
        super.unbind();
    }
}
