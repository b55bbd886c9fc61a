/*
 * Builds the artist list from all songs through SongGrouper on an io thread, sorts it on the main
 * thread per the settings, then filters a snapshot on an io thread and delivers it on the main
 * thread. Search queries pass through a PublishSubject and only reach the filter after a 300 ms
 * pause. Each filter run captures the list and query it used and drops its result if either has
 * changed by the time it returns. EventBus registration happens when the presenter is built and
 * again on attach if a detach removed it.
 */
package artist;

import android.content.Context;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.sorts.ArtistSort;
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
 * Groups the songs into artists, sorts them per the settings and filters them by the search
 * query (debounced 300 ms).
 */
public class ArtistPresenter extends AttachableItem {

    private final Context context;
    private final GreenDAOHelper daoHelper;
    /**
     * debounce emits a query only after 300 ms with no newer one, on RxJava's computation
     * scheduler, so the subscriber moves it back to the main thread.
     */
    private final PublishSubject<String> searchSubject = PublishSubject.create();
    /**
     * Null until the first grouping finishes; applyFilter waits for it.
     */
    private List<Artist> artists;
    /**
     * Starts empty, so the first list is shown unfiltered.
     */
    private String query = "";

    public ArtistPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueryChanged, e -> DebugLog.loge(e.getMessage()));
        EventBus.getDefault().register(this);
    }

    public void attachView(ArtistView view) {
        attach(view);
        // detachView unregisters, so this lets a detached presenter attach again; EventBus throws
        // if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
    }

    public void detachView() {
        detach();
        EventBus.getDefault().unregister(this);
    }

    public void search(String query) {
        searchSubject.onNext(query);
    }

    public void refresh() {
        if (getOwner() == null) return;
        // The song list is read on the calling thread; only the grouping runs on the io scheduler.
        List songs = daoHelper.getSongList();
        SongGrouper.createArtists(songs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> setArtists((List<Artist>) result),
                        e -> DebugLog.loge(((Throwable) e).getMessage()));
    }

    private void setArtists(List<Artist> result) {
        ArtistSort sortBy = SettingsPrefs.getArtistSortBy(context);
        Collator collator = Collator.getInstance();
        // NAME uses a locale-aware Collator, the two counts compare by subtraction, and any other
        // setting keeps the grouper's order.
        if (sortBy == ArtistSort.NAME) {
            Collections.sort(result, (a1, a2) -> collator.compare(a1.getArtistName(), a2.getArtistName()));
        } else if (sortBy == ArtistSort.NO_OF_ALBUMS) {
            Collections.sort(result, (a1, a2) -> a1.getNoOfAlbums() - a2.getNoOfAlbums());
        } else if (sortBy == ArtistSort.NO_OF_TRACKS) {
            Collections.sort(result, (a1, a2) -> a1.getNoOfTracks() - a2.getNoOfTracks());
        }
        // Descending is the ascending sort reversed; track counts 3, 7, 5 become 3, 5, 7 and then
        // 7, 5, 3.
        if (!SettingsPrefs.getArtistSortAscending(context)) {
            Collections.reverse(result);
        }
        artists = result;
        applyFilter();
    }

    private void onQueryChanged(String query) {
        // A null query becomes empty, which shows every artist.
        this.query = query == null ? "" : query;
        applyFilter();
    }

    private void applyFilter() {
        if (artists == null) return;
        // Snapshots of the list and query that the result handler compares against the fields.
        List<Artist> source = artists;
        String q = query;
        Observable.fromCallable(() -> filter(source, q))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A result for an older query or list is dropped.
                    if (getOwner() != null && q.equals(query) && source == artists) {
                        ((ArtistView) getOwner()).setArtists(result);
                    }
                }, e -> DebugLog.loge(e.getMessage()));
    }

    private static List<Artist> filter(List<Artist> artists, String query) {
        // Even with no query a copy is returned, so the view never holds the presenter's own list.
        if (query.isEmpty()) return new ArrayList<>(artists);
        String q = query.toLowerCase();
        List<Artist> result = new ArrayList<>();
        for (Artist artist : artists) {
            String name = artist.getArtistName() == null ? "" : artist.getArtistName();
            // The query is lowercased but not stripped of accents, so a plain query also matches
            // accented names while an accented query matches only the raw name.
            if (UtilsLib.removeAccents(name).toLowerCase().contains(q) || name.toLowerCase().contains(q)) {
                result.add(artist);
            }
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Events are ignored while detached; attach refreshes, so a sort changed meanwhile shows
        // up then.
        if (getOwner() == null) return;
        if (event.getType() == EventType.ARTIST_SORT) {
            // The refresh finishes later, while the alphabet visibility updates at once.
            refresh();
            ((ArtistView) getOwner()).updateAlphabetVisibility();
        } else if (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.ARTIST_CHANGED) {
            refresh();
        } else if (event.getType() == EventType.COVER_ARTIST_CHANGED) {
            ((ArtistView) getOwner()).notifyArtistChanged(event.getName());
        }
    }
}
