/*
 * Reads all songs on an io thread in the sort from SettingsPrefs and gives the owning SongsView
 * the ones whose title contains the current query. allSongs keeps the last loaded list, so search
 * refilters it without reloading. EventBus events for sort, list, deletion and short-song changes
 * trigger a reload. The presenter registers on attach and unregisters on detach.
 */
package mvp;

import android.content.Context;

import com.music.player.simple.data.models.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.AttachableItem;
import data.DataManager;
import events.AppEvent;
import events.EventType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import v3.SettingsPrefs;

/**
 * Loads all songs in the Songs-tab sort order off the main thread and filters them by title.
 */
public class SongsPresenter extends AttachableItem {

	private final Context context;
	private List<Song> allSongs = new ArrayList<>();
	private String query = "";
	// Only the newest request delivers; older results are dropped.
	private int requestId = 0;

	public SongsPresenter(Context context) {
		this.context = context;
	}

	public void attach(SongsView view) {
		super.attach(view);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void detach() {
		EventBus.getDefault().unregister(this);
		super.detach();
	}

	public void loadSongs() {
		// The id is captured before the background work starts so onLoaded can compare it once the
		// result is back.
		final int id = ++requestId;
		// A load error is delivered as an empty list under the same id, so it also replaces the
		// stored songs.
		Observable.fromCallable(() -> DataManager.getInstance().getDaoHelper().getSongList(
				SettingsPrefs.getSongSortBy(context), SettingsPrefs.isSongSortAscending(context)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(songs -> onLoaded(id, songs), error -> onLoaded(id, new ArrayList<>()));
	}

	public void reload() {
		loadSongs();
	}

	public void search(String query) {
		// A null query is treated as empty, which shows every song.
		this.query = query == null ? "" : query;
		deliver();
	}

	private void onLoaded(int id, List<Song> songs) {
		if (id != requestId) {
			return;
		}
		allSongs = songs;
		deliver();
	}

	private void deliver() {
		// Without an owner nothing is shown, but allSongs still keeps the result for a later
		// search.
		if (!isAttached()) {
			return;
		}
		((SongsView) getOwner()).onSongsLoaded(filter(allSongs, query));
	}

	private static List<Song> filter(List<Song> songs, String query) {
		// The query is trimmed and lowercased in the default locale. For example, " Love " becomes
		// "love" and matches the title "Lovely Day".
		String q = query.trim().toLowerCase(Locale.getDefault());
		if (q.isEmpty()) {
			// An empty query returns a copy of the full list, not the stored list itself.
			return new ArrayList<>(songs);
		}
		List<Song> result = new ArrayList<>();
		for (Song song : songs) {
			// A song with a null title never matches a non-empty query.
			if (song.getTitle() != null && song.getTitle().toLowerCase(Locale.getDefault()).contains(q)) {
				result.add(song);
			}
		}
		return result;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AppEvent event) {
		if (event.getType() == EventType.SONG_SORT) {
			loadSongs();
			if (isAttached()) {
				((SongsView) getOwner()).updateLetterIndex();
			}
		} else if (event.getType() == EventType.SONG_LIST_CHANGED
				|| event.getType() == EventType.SONG_DELETED
				|| event.getType() == EventType.HIDE_SHORT_SONG_CHANGED) {
			loadSongs();
		}
	}
}
