/*
 * Builds genres from all songs off the main thread, orders them by the genre sort settings and
 * shows those matching the current search query. Data goes from refresh to setGenres to
 * applyFilter and then to the view; a query from search is debounced and joins the same path at
 * applyFilter. The genre list and the query are shared fields read on the main thread, and each
 * filter run checks on return that both are still current. Sort and song events rebuild the list,
 * and genre cover changes are passed to the view.
 */
package genres;

import android.content.Context;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.sorts.GenreSort;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.menu.SongGrouper;
import app.ui2.AttachableItem;

import data.DataManager;

import events.AppEvent;
import events.EventType;

import v3.SettingsPrefs;

/**
 * Groups the songs into genres, sorts them per the settings and filters them by the search
 * query (debounced 300 ms).
 */
public class GenrePresenter extends AttachableItem {

    private final Context context;
    private final GreenDAOHelper daoHelper;
    /**
     * Every query is pushed here; only one followed by 300 ms of quiet reaches onQueryChanged, so
     * typing "rock" quickly filters once.
     */
    private final PublishSubject<String> searchSubject = PublishSubject.create();
    /**
     * The last sorted list; null until the first refresh completes, and applyFilter does nothing
     * until then.
     */
    private List<Genre> genres;
    private String query = "";

    public GenrePresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueryChanged, e -> DebugLog.loge(e.getMessage()));
        // Registered for the presenter's whole life, from construction until destroy.
        EventBus.getDefault().register(this);
    }

    public void attach(GenreView view) {
        super.attach(view);
        // Loads right after attaching, since refresh does nothing without an owner.
        refresh();
    }

    public void destroy() {
        detach();
        EventBus.getDefault().unregister(this);
    }

    public void search(String query) {
        searchSubject.onNext(query);
    }

    public void refresh() {
        if (getOwner() == null) return;
        // The songs are read on the calling thread; only the grouping runs on the io scheduler.
        List songs = daoHelper.getSongList();
        SongGrouper.createGenres(songs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> setGenres((List<Genre>) result),
                        e -> DebugLog.loge(((Throwable) e).getMessage()));
    }

    private void setGenres(List<Genre> result) {
        GenreSort sortBy = SettingsPrefs.getGenreSortBy(context);
        Collator collator = Collator.getInstance();
        // Any other sort value keeps the grouper's order, which is still reversed when descending.
        if (sortBy == GenreSort.NAME) {
            Collections.sort(result, (a1, a2) -> collator.compare(a1.getGenreName(), a2.getGenreName()));
        } else if (sortBy == GenreSort.NO_OF_TRACKS) {
            // Fewest tracks first; descending order comes from the reverse below.
            Collections.sort(result, (a1, a2) -> a1.getNoOfTracks() - a2.getNoOfTracks());
        }
        if (!SettingsPrefs.getGenreSortAscending(context)) {
            Collections.reverse(result);
        }
        genres = result;
        applyFilter();
    }

    private void onQueryChanged(String query) {
        // A null query counts as empty and shows every genre.
        this.query = query == null ? "" : query;
        applyFilter();
    }

    private void applyFilter() {
        if (genres == null) return;
        List<Genre> source = genres;
        String q = query;
        // The list and query are captured now so that the check on return can tell whether either
        // has changed.
        Observable.fromCallable(() -> filter(source, q))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A result for an older query or list is dropped.
                    if (getOwner() != null && q.equals(query) && source == genres) {
                        ((GenreView) getOwner()).showGenres(result);
                    }
                }, e -> DebugLog.loge(e.getMessage()));
    }

    private static List<Genre> filter(List<Genre> genres, String query) {
        // Returns a copy even for an empty query, so the list shown is never the genres field
        // itself.
        if (query.isEmpty()) return new ArrayList<>(genres);
        String q = query.toLowerCase();
        List<Genre> result = new ArrayList<>();
        for (Genre genre : genres) {
            String name = genre.getGenreName() == null ? "" : genre.getGenreName();
            // Only the query is lower-cased: a query typed without accents matches accented names
            // through the stripped name, and an accented query still matches the raw name.
            if (UtilsLib.removeAccents(name).toLowerCase().contains(q) || name.toLowerCase().contains(q)) {
                result.add(genre);
            }
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Events are ignored while no view is attached.
        if (getOwner() == null) return;
        if (event.getType() == EventType.GENRE_SORT) {
            refresh();
            ((GenreView) getOwner()).updateAlphabetIndex();
        } else if (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED) {
            refresh();
        } else if (event.getType() == EventType.COVER_GENRE_CHANGED) {
            ((GenreView) getOwner()).notifyGenreChanged(event.getName());
        }
    }
}
