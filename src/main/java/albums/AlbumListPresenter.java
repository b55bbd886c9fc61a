/*
 * Loads albums grouped from the song table, sorts them by the saved preference, and filters them
 * by debounced search text before handing them to an attached AlbumListView. fetchAlbums groups
 * songs on an io thread and feeds setAlbums. setAlbums sorts and stores the list, then either
 * shows it or reruns the current filter. search pushes text through a 300 ms debounce into
 * onQueryChanged and applyFilter. Filtering runs off the main thread, and its result is shown only
 * if neither the query nor the stored list changed in the meantime. EventBus events trigger
 * refetches and view updates until detach unregisters the presenter.
 */
package albums;

import android.content.Context;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.sorts.AlbumSort;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.AttachableItem;

import data.DataManager;

import app.menu.SongGrouper;

import events.AppEvent;
import events.EventType;

import v3.SettingsPrefs;

import io.reactivex.subjects.PublishSubject;

public class AlbumListPresenter extends AttachableItem {

    /**
     * Latest sorted list from setAlbums; its identity, not its contents, tells
     * deliverFilteredAlbums whether a filter result is stale.
     */
    private List albums;

    private final GreenDAOHelper daoHelper;

    private final Context context;

    private PublishSubject searchSubject;
    
    /**
     * Last debounced search text; it starts empty, so setAlbums shows the full list until a search
     * arrives.
     */
    private String query = "";
    /**
     * Set while a grouping job runs so fetchAlbums starts no second one; both callbacks of that
     * job clear it.
     */
    private volatile boolean loading = false;

    public AlbumListPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();
        
        setupSearch();
        
        EventBus.getDefault().register(this);
    }
    
    private void filterAlbumsAsync(List albums, List original, String query) {
    	// filterAlbums emits nothing for an empty list, so in that case neither callback below
    	// runs.
    	Observable.create((e) -> {
    			filterAlbums(albums, query, e);
    	})
    	.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    	.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    	.subscribe(result -> {
    		deliverFilteredAlbums(query, original, (List)result);
    	}, error -> {
    		onLoadError(query, original, (Throwable) error);
    	});
    }
    
    private void deliverFilteredAlbums(String query, List original, List filtered) {
    	// Drops stale results, such as a filter for "ab" that finishes after the query became
    	// "abc", or one that finishes after setAlbums replaced the list.
    	if (getOwner() != null && query.equals(this.query) && original == this.albums) {
   		 	((AlbumListView)getOwner()).showAlbums(filtered);
        }
    }
    
    private void onLoadError(String query, List original, Throwable error) {
        DebugLog.loge(error.getMessage());
        try {
	        // Shows an empty list only under the same freshness check; a failure inside the view
	        // is logged rather than rethrown.
	        if (getOwner() != null && query.equals(this.query) && original == this.albums) {
	        	((AlbumListView)getOwner()).showAlbums(new ArrayList());
	        }
        }catch (Exception e) {
        	DebugLog.loge(e);
        }
    }
    
    private void applyFilter(final String query) {
    	if(this.albums == null || this.albums.isEmpty()) return;
    	// The filter reads a snapshot copy, while the original reference is kept only for the
    	// identity check on delivery.
    	List albumsCopy = new ArrayList(this.albums);
    	List albumsRef = this.albums;
    	filterAlbumsAsync(albumsCopy, albumsRef, query);
    }
    
    private void setupSearch() {
    	searchSubject = PublishSubject.create();
        // Only the last text after 300 ms of quiet passes through: search("a") followed by
        // search("ab") 100 ms later yields a single onQueryChanged("ab"). Results are observed on
        // the main thread, where the fields are read.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
        		.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        		.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> onQueryChanged((String)query),
                   error -> logError((Throwable) error));
    }
    
    private void onQueryChanged(String query) {
    	this.query = query;
    	applyFilter(query);
    }
    
    private static void logError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }
    
    private void onAlbumsLoaded(List result) {
        loading = false;
        if (getOwner() != null) {
             setAlbums(result);
        }
    }

    private void onSearchError(Throwable e) {
        // Clearing the flag on failure lets the next fetchAlbums run again.
        loading = false;
        DebugLog.loge(e.getMessage());
        getOwner();
    }
    
    private static int compareByName(Album a1, Album a2) {
        // Collator.getInstance uses the default locale, so name order follows that locale's rules
        // rather than raw character codes.
        Collator collator = Collator.getInstance();
        return collator.compare(a1.getAlbumName(), a2.getAlbumName());
    }

    private static int compareByTrackCount(Album a1, Album a2) {
        // Ascending by track count: comparing 5 with 12 gives -7, so the 5-track album comes
        // first.
        return a1.getNoOfTracks() - a2.getNoOfTracks();
    }
    
    private static void filterAlbums(List albums, final String query, ObservableEmitter e) {
    	if (albums == null || albums.isEmpty()) {
            return;
        }
        List<Album> filteredAlbums = new ArrayList<>();
        if (query == null || query.isEmpty()){
            // An empty or null query passes the given list itself through unfiltered.
            filteredAlbums = albums;
        } else {
            String lowercaseQuery = query.toLowerCase();
            // An album passes if its lowercased name contains the lowercased query, either after
            // UtilsLib.removeAccents or as stored; the query itself keeps its accents.
            for (Album album : (List<Album>)albums) {
                // compare name without accents.
                if (UtilsLib.removeAccents(album.getAlbumName()).toLowerCase()
                            .contains(lowercaseQuery) ||
                    album.getAlbumName()
                            .toLowerCase()
                            .contains(lowercaseQuery)) {
                    filteredAlbums.add(album);
                }
            }
        }
        // Skips the emit once the subscriber is gone; no onComplete follows either way.
        if(!e.isDisposed()) {
        	e.onNext(filteredAlbums);
        }
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered too; a sort setting other
     * than NAME or NO_OF_TRACKS keeps the incoming order.
     */
    public synchronized void setAlbums(List albums) {
        if (albums == null) {
            return;
        }

        AlbumSort albumSortBy = SettingsPrefs.getAlbumSortBy(context);
        boolean albumSortAsc = SettingsPrefs.getAlbumSortAscending(context);

        if (albumSortBy == AlbumSort.NAME) {
            Collections.sort(albums, (s1, s2) -> compareByName((Album)s1, (Album)s2));
        } else if (albumSortBy == AlbumSort.NO_OF_TRACKS) {
            Collections.sort(albums, (s1, s2) -> compareByTrackCount((Album)s1, (Album)s2));
        }

        // Descending order comes from reversing the ascending sort: NAME with ascending off turns
        // A, B, C into C, B, A.
        if (!albumSortAsc) {
            Collections.reverse(albums);
        }

        this.albums = albums;

        if (getOwner() != null) {
        	// While a search is active, the new list is refiltered instead of shown whole, so the
        	// visible result keeps matching the query.
        	if(query.isEmpty()) {
        		((AlbumListView) getOwner()).showAlbums(albums);
        	}else {
        		 applyFilter(query);
        	}
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Unregistering stops event-driven refetches once no view is attached.
        EventBus.getDefault().unregister(this);
    }
    
    public void search(String query) {
    	searchSubject.onNext(query);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Any album or song change refetches. ALBUM_SORT also notifies the view right away, while
        // the new order itself is applied later in setAlbums when the fetch returns.
        if (event.getType() == EventType.ALBUM_LIST_CHANGED ||
        	event.getType() == EventType.ALBUM_CHANGED ||
        	event.getType() == EventType.ALBUM_SORT ||
        	event.getType() == EventType.SONG_LIST_CHANGED ||
        	event.getType() == EventType.SONG_DELETED
        	) {
            fetchAlbums();
            if (event.getType() == EventType.ALBUM_SORT) {
                ((AlbumListView) getOwner()).onSortChanged();
            }
        }else if (event.getType() == EventType.GRID_VIEWS) {
            boolean isGridAlbum = SettingsPrefs.isGridAlbum(context);
            ((AlbumListView) getOwner()).setGridView(isGridAlbum);
        }else if (event.getType() == EventType.COVER_ALBUM_CHANGED) {
        	((AlbumListView) getOwner()).updateCover(event.getAlbumName());
        }
    }

    public void fetchAlbums() {
        // Does nothing while detached or while a previous grouping is still running.
        if (getOwner() == null || loading) return;
        // The song list is read on the calling thread; only the grouping into albums moves to an
        // io thread.
        List songs = daoHelper.getSongList();
        
        loading = true;
        SongGrouper.createAlbums(songs)
        			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        			.subscribe(result -> {
        				onAlbumsLoaded((List)result);
        			}, error -> {
        				onSearchError((Throwable)error);
        			});
    }
}
