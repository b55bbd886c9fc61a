/*
 * Loads the songs of one artist off the main thread and hands them to the attached ArtistSongsView
 * on the main thread. loadArtist stores the artist, and only queries when an owner is attached;
 * querySongs reads the sort settings and filters the DAO result. The constructor registers with
 * the default EventBus and detach unregisters it, so every presenter must be detached to stop
 * receiving events. Query failures are logged and shown as an empty list.
 */
package app.artist.songs;

import android.content.Context;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.AttachableItem;

import data.DataManager;

import v3.SettingsPrefs;

import events.AppEvent;
import events.EventType;

public class ArtistSongsPresenter extends AttachableItem{

    private Context context;
    private GreenDAOHelper daoHelper;
    private Artist artist;

    public ArtistSongsPresenter(Context context) {
        this.context = context;
        daoHelper= DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    /**
     * Sort field and direction come from the settings on each call, so a reload picks up changed
     * preferences. A null DAO result becomes empty, and songs flagged as excluded are dropped
     * while keeping the sorted order.
     */
    private List<Song> querySongs(Artist artist){
        List<Song>songs=daoHelper.getSongListOfArtist(
                artist.getArtistName(),
                SettingsPrefs.getSongSortArtistDetailsBy(context),
                SettingsPrefs.isSongSortArtistDetailsAscending(context));
        if (songs==null)
            songs=new ArrayList<>();

        List<Song>finalS=new ArrayList<>();

        for (Song song:songs){
            if (!song.getExclude())
                finalS.add(song);
        }

        return finalS;
    }

    /**
     * Exceptions from the query are routed to onError, so the subscriber's error handler runs
     * instead of the stream throwing.
     */
    private void emitSongs(Artist artist, ObservableEmitter emitter){
        try {
            emitter.onNext(querySongs(artist));
        }catch (Exception e){
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void showSongs(List<Song> songs) {
        if (getOwner()!=null){
            ((ArtistSongsView)getOwner()).showSongs(songs);
        }
    }

    /**
     * An empty list replaces any stale songs in the view; a failure inside the view call is logged
     * and swallowed.
     */
    private void showError(Throwable error){
        DebugLog.loge(error.getMessage());
        try {
            if (getOwner()!=null){
                ((ArtistSongsView)getOwner()).showSongs(new ArrayList<>());
            }
        }catch (Exception e){
            DebugLog.loge(e);
        }

    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The artist is saved even when no owner is attached, so later events can reload it; with no
     * owner nothing is queried.
     */
    public void loadArtist(Artist artist){
        this.artist = artist;
        if (getOwner()!=null)
            Observable.create(emitter -> emitSongs(artist,emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(songs -> showSongs((List<Song>) songs), throwable -> showError(throwable));
    }

    // Reloads on sort or library changes; clears the list when this artist is deleted.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent appEvent){
        // Each of these events re-runs the full query for the stored artist.
        if (appEvent.getEventType() == EventType.ARTIST_CHANGED
                || appEvent.getEventType()==EventType.ARTIST_DETAILS_SORT
                || appEvent.getEventType()==EventType.ALBUM_DELETED
                || appEvent.getEventType()==EventType.SONG_SORT){
            loadArtist(artist);
        }else if (appEvent.getEventType()==EventType.ARTIST_DELETED){
            if (appEvent.getData().equals(artist) && getOwner()!=null){
                ((ArtistSongsView)getOwner()).showSongs(new ArrayList<>());
            }
        }
        else if (appEvent.getEventType()==EventType.SONG_DELETED || appEvent.getEventType()==EventType.SONG_LIST_CHANGED){
            // Song removals or list changes reload, since the filtered list may differ.
            loadArtist(artist);
        }
    }
}
