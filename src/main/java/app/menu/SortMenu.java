/*
 * Shows one popup menu for choosing how a list is sorted, and a hide-short-songs setting. The menu
 * is inflated from a single layout that holds every sort section, and only the sections that match
 * the caller's fragment tag are shown. show() builds the popup, binds all views, loads the stored
 * choices from SettingsPrefs into boolean flags and copies them onto the radio buttons before
 * wiring the click handlers, so that order must be kept. Each handler saves the new choice to
 * SettingsPrefs, posts an AppEvent on EventBus or calls SortEventSender so the matching list can
 * re-sort, and then dismisses the popup. The hide-short-songs flow runs through
 * ChooseTimeToHideSongDialog, which needs setFragment() to have been called.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.music.player.simple.R;
import com.music.player.simple.data.models.sorts.AlbumSort;
import com.music.player.simple.data.models.sorts.ArtistSort;
import com.music.player.simple.data.models.sorts.GenreSort;
import com.music.player.simple.data.models.sorts.PlaylistSort;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.settings.ChooseTimeToHideSongDialog;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;

import events.AppEvent;
import events.EventType;

import v3.SettingsPrefs;

import app.theme.ThemeManager;

import app.ui3.AppUtil;

public class SortMenu {


    /**
     * The popup currently on screen. show() replaces it on every call, and every click handler
     * dismisses it, so showPopup() must have set it before any handler can run.
     */
    private PopupWindow popupWindow;


    /**
     * Song-list options. The click handlers check and uncheck these by hand so that only the
     * clicked option shows as selected.
     */
    private RadioButton radioDrag, radioOrderOfAlbum, radioTitle, radioAlbum, radioArtists, radioDuration;

    private RadioButton radioAlbumAlbums, radioAlbumTracks;

    private RadioButton radioArtistArtists, radioArtistAlbums, radioArtistTracks;

    private RadioButton radioPlaylist, radioPlaylistDateAdded, radioPlaylistDateModified;

    private RadioButton radioGenreName, radioGenreTracks;

    /**
     * Section containers. updateVisibleSections() switches them between VISIBLE and GONE according
     * to the fragment tag; a section it does not touch keeps the visibility it has in the inflated
     * layout.
     */
    private LinearLayout layoutDrag;
    private LinearLayout layoutSong;
    private LinearLayout layoutOrderOfAlbum;
    private LinearLayout layoutSortAlbum;
    private LinearLayout layoutSortArtist;
    private LinearLayout layoutAlbum;
    private LinearLayout layoutArtists;
    private LinearLayout layoutPlaylist;
    private LinearLayout layoutGenre;
    private LinearLayout layoutHideSong;
    private View hideSongDivider;
    private RadioButton radioSongDateModified;
    /**
     * Package-private rather than private. They are bound in show() and read by the
     * hide-short-songs methods further down.
     */
    SwitchCompat hideSongSwitch;
    TextView hideSongTime;

    /**
     * Holds the ascending flag for the current tag. readAscending() loads it and the checkbox
     * handler flips it. A tag that no branch of readAscending() matches leaves whatever value it
     * had, initially false.
     */
    private boolean sortAscending = false;

    /**
     * Set only on the AUDIO_BOOK path of readSortOrder(). For any other tag it keeps its earlier
     * value, which is false on a new instance.
     */
    private boolean sortManual = false;


    /**
     * Song-sort flags for the current tag. Each one is the result of comparing the stored sort
     * with a single SongSort constant, so at most one of them is true after one readSortOrder()
     * branch runs.
     */
    private boolean sortOrderInAlbum = false, sortByName = false, sortByArtist = false, sortByAlbum = false, sortByDuration = false, sortByDateModified = false;

    /**
     * Album, genre, artist and playlist flags. They are read on every show(), whatever the tag,
     * because updateRadioButtons() sets every radio button.
     */
    private boolean sortAlbumByName = false, sortAlbumByTracks = false;

    private boolean sortGenreByName = false, sortGenreByTracks = false;


    private boolean sortArtistByName = false, sortArtistByAlbums = false, sortArtistByTracks = false;
    private boolean sortPlaylistByName = false, sortPlaylistByDateAdded = false, sortPlaylistByDateModified = false;


    /**
     * Needed only to show the hide-song dialog through its child FragmentManager. While it is
     * null, loadHideSongDialog() does nothing.
     */
    private BaseFragment fragment = null;

    private Context context;

    /**
     * Used to notify the top-level lists (songs, albums, artists, playlists, genres). The detail
     * screens get an AppEvent posted directly on EventBus instead.
     */
    private SortEventSender sortEventSender;


    /**
     * The context must be an Activity, because showPopup() casts it to read the display metrics;
     * any other Context throws ClassCastException when the menu is shown.
     */
    public SortMenu(Context context) {
        this.context = context;
        sortEventSender = new SortEventSender(context);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Entry point for each opening. fragmentTag chooses the visible sections, the SettingsPrefs
     * keys that are read and written, and the event that is sent. Any popup that is still open is
     * dismissed first, so only one menu exists at a time.
     */
    public void show(View view, final String fragmentTag) {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's own size parameters are ignored; showPopup()
        // gives the window WRAP_CONTENT in both directions instead.
        View layout = inflater.inflate(R.layout.menu_sort_all, null);
        // The popup is shown before the views are looked up. This still works because findViewById
        // returns the same view objects that are already attached to the window.
        showPopup(view, layout);

        layoutDrag = layout.findViewById(R.id.ll_sort_drag);
        layoutSong = layout.findViewById(R.id.ll_layout_menu_song);
        layoutOrderOfAlbum = layout.findViewById(R.id.ll_sort_order_of_album);
        layoutSortAlbum = layout.findViewById(R.id.ll_sort_album);
        layoutSortArtist = layout.findViewById(R.id.ll_sort_artist);
        layoutAlbum = layout.findViewById(R.id.ll_layout_menu_album);
        layoutGenre = layout.findViewById(R.id.ll_layout_menu_genre);
        layoutArtists = layout.findViewById(R.id.ll_layout_menu_artists);
        layoutPlaylist = layout.findViewById(R.id.ll_layout_menu_playlist);
        layoutHideSong = layout.findViewById(R.id.ll_settings_hide_song);
        hideSongDivider = layout.findViewById(R.id.view_line_hide_song);
        hideSongSwitch = layout.findViewById(R.id.sw_hide_song);
        hideSongTime = layout.findViewById(R.id.tv_hide_short_time);

        radioDrag = layout.findViewById(R.id.rb_sort_drag);
        radioOrderOfAlbum = layout.findViewById(R.id.rb_sort_order_of_album);
        radioTitle = layout.findViewById(R.id.rb_sort_title);
        radioAlbum = layout.findViewById(R.id.rb_sort_album);
        radioArtists = layout.findViewById(R.id.rb_sort_artists);
        radioDuration = layout.findViewById(R.id.rb_sort_duration);
        radioAlbumAlbums = layout.findViewById(R.id.rb_sort_album_albums);
        radioAlbumTracks = layout.findViewById(R.id.rb_sort_no_tracks_albums);
        radioGenreName = layout.findViewById(R.id.rb_sort_genre_name);
        radioGenreTracks = layout.findViewById(R.id.rb_sort_no_tracks_genre);

        radioArtistArtists = layout.findViewById(R.id.rb_sort_artist_artists);
        radioArtistAlbums = layout.findViewById(R.id.rb_no_of_album_artist);
        radioArtistTracks = layout.findViewById(R.id.rb_no_of_tracks_artist);

        radioPlaylist = layout.findViewById(R.id.rb_sort_playlist);
        radioPlaylistDateAdded = layout.findViewById(R.id.rb_sort_date_added);
        radioPlaylistDateModified = layout.findViewById(R.id.rb_sort_date_modified);

        radioSongDateModified = layout.findViewById(R.id.rb_sort_song_date_modified);
        final CheckBox chkAscending = layout.findViewById(R.id.chk_ascending);

        // The manual drag-order option appears only for the audio book list.
        if (fragmentTag.equals("AUDIO_BOOK")) {
            layoutDrag.setVisibility(View.VISIBLE);
        }
        else {
            layoutDrag.setVisibility(View.GONE);
        }

        // Sections are laid out first. Then both read methods fill the fields, and only after that
        // are the checkbox and radio buttons set from those fields.
        updateVisibleSections(fragmentTag);

        readSortOrder(fragmentTag);
        readAscending(fragmentTag);

        chkAscending.setChecked(sortAscending);

        updateRadioButtons();

        // Manual order: only the AUDIO_BOOK tag stores and announces MANUAL. For every other tag
        // the click just updates the radio buttons and closes the menu, since the section is
        // hidden for them anyway.
        radioDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTitle.setChecked(false);
                radioAlbum.setChecked(false);
                radioArtists.setChecked(false);
                radioDuration.setChecked(false);
                radioOrderOfAlbum.setChecked(false);
                radioSongDateModified.setChecked(false);
                radioDrag.setChecked(true);

                if (fragmentTag.equals("AUDIO_BOOK")) {
                    SettingsPrefs.setAudioBookSort(context, SongSort.MANUAL);
                    EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
                }

                popupWindow.dismiss();
            }
        });

        // Order-in-album option. The tag is tested in a fixed chain and the first match decides
        // which preference key and which event are used. Any tag that is not listed, such as
        // "SONG", falls through to the main song sort and the sender.
        radioOrderOfAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTitle.setChecked(false);
                radioAlbum.setChecked(false);
                radioArtists.setChecked(false);
                radioDuration.setChecked(false);
                radioSongDateModified.setChecked(false);
                radioDrag.setChecked(false);
                radioOrderOfAlbum.setChecked(true);

                if (fragmentTag.equals("AUDIO_BOOK")) {
                    SettingsPrefs.setAudioBookSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    SettingsPrefs.setAlbumDetailsSort(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    SettingsPrefs.setFolderDetailsSort(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    SettingsPrefs.setArtistDetailsSort(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsPrefs.setAddSongToPlaylistSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    SettingsPrefs.setSongSort(context, SongSort.NAME);
                    sortEventSender.sendSongSort();
                }

                popupWindow.dismiss();
            }
        });

        // Sort by title. The chain is the same as for the other song options, with GENRE_DETAILS
        // added. For example, tag "FOLDER_DETAILS" stores NAME with setFolderDetailsSort and posts
        // FOLDER_DETAILS_SORT.
        radioTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTitle.setChecked(true);
                radioAlbum.setChecked(false);
                radioArtists.setChecked(false);
                radioDuration.setChecked(false);
                radioSongDateModified.setChecked(false);
                radioDrag.setChecked(false);
                radioOrderOfAlbum.setChecked(false);

                if (fragmentTag.equals("AUDIO_BOOK")) {
                    SettingsPrefs.setAudioBookSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    SettingsPrefs.setAlbumDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    SettingsPrefs.setFolderDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    SettingsPrefs.setArtistDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsPrefs.setAddSongToPlaylistSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    SettingsPrefs.setGenreDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new AppEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    // The final branch covers the main song list and any tag that no earlier test
                    // matched.
                    SettingsPrefs.setSongSort(context, SongSort.NAME);
                    sortEventSender.sendSongSort();
                }

                popupWindow.dismiss();

            }
        });

        // Sort by artist. It uses the same tag chain, but the song-list branch calls a different
        // sender method from the title handler.
        radioArtists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTitle.setChecked(false);
                radioArtists.setChecked(true);
                radioAlbum.setChecked(false);
                radioDuration.setChecked(false);
                radioSongDateModified.setChecked(false);
                radioDrag.setChecked(false);
                radioOrderOfAlbum.setChecked(false);

                if (fragmentTag.equals("AUDIO_BOOK")) {
                    SettingsPrefs.setAudioBookSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    SettingsPrefs.setAlbumDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new AppEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    SettingsPrefs.setFolderDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new AppEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    SettingsPrefs.setArtistDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new AppEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsPrefs.setAddSongToPlaylistSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    SettingsPrefs.setGenreDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new AppEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsPrefs.setSongSort(context, SongSort.ARTIST);
                    sortEventSender.sendSongSortAlt();
                }

                popupWindow.dismiss();
            }
        });

        // Sort by album, using the same tag chain.
        radioAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTitle.setChecked(false);
                radioAlbum.setChecked(true);
                radioArtists.setChecked(false);
                radioDuration.setChecked(false);
                radioSongDateModified.setChecked(false);
                radioDrag.setChecked(false);
                radioOrderOfAlbum.setChecked(false);

                if (fragmentTag.equals("AUDIO_BOOK")) {
                    SettingsPrefs.setAudioBookSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    SettingsPrefs.setAlbumDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    SettingsPrefs.setFolderDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    SettingsPrefs.setArtistDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsPrefs.setAddSongToPlaylistSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    SettingsPrefs.setGenreDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new AppEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsPrefs.setSongSort(context, SongSort.ALBUM);
                    sortEventSender.sendSongSortThird();
                }

                popupWindow.dismiss();

            }
        });

        // Sort by duration, using the same tag chain.
        radioDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTitle.setChecked(false);
                radioAlbum.setChecked(false);
                radioArtists.setChecked(false);
                radioDuration.setChecked(true);
                radioSongDateModified.setChecked(false);
                radioDrag.setChecked(false);
                radioOrderOfAlbum.setChecked(false);

                if (fragmentTag.equals("AUDIO_BOOK")) {
                    SettingsPrefs.setAudioBookSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    SettingsPrefs.setAlbumDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new AppEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    SettingsPrefs.setFolderDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new AppEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    SettingsPrefs.setArtistDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new AppEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsPrefs.setAddSongToPlaylistSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    SettingsPrefs.setGenreDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new AppEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsPrefs.setSongSort(context, SongSort.DURATION);
                    sortEventSender.sendSongSortFourth();
                }

                popupWindow.dismiss();
            }
        });

        // Sort by date modified, using the same tag chain.
        radioSongDateModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTitle.setChecked(false);
                radioAlbum.setChecked(false);
                radioArtists.setChecked(false);
                radioDuration.setChecked(false);
                radioSongDateModified.setChecked(true);
                radioDrag.setChecked(false);
                radioOrderOfAlbum.setChecked(false);

                if (fragmentTag.equals("AUDIO_BOOK")) {
                    SettingsPrefs.setAudioBookSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
                } else if (fragmentTag.equals("ALBUM_DETAILS")) {
                    SettingsPrefs.setAlbumDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new AppEvent(EventType.ALBUM_DETAIL_SORT));
                } else if (fragmentTag.equals("FOLDER_DETAILS")) {
                    SettingsPrefs.setFolderDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new AppEvent(EventType.FOLDER_DETAILS_SORT));
                } else if (fragmentTag.equals("ARTIST_DETAILS")) {
                    SettingsPrefs.setArtistDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new AppEvent(EventType.ARTIST_DETAILS_SORT));
                } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
                    SettingsPrefs.setAddSongToPlaylistSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (fragmentTag.equals("GENRE_DETAILS")) {
                    SettingsPrefs.setGenreDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new AppEvent(EventType.GENRE_DETAILS_SORT));
                } else {
                    SettingsPrefs.setSongSort(context, SongSort.DATE_MODIFIED);
                    sortEventSender.sendSongSortFourth();
                }

                popupWindow.dismiss();

            }
        });

        // The album list has two options. Each stores an AlbumSort value and notifies through its
        // own sender method.
        radioAlbumAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioAlbumAlbums.setChecked(true);
                radioAlbumTracks.setChecked(false);
                SettingsPrefs.setAlbumSort(context, AlbumSort.NAME);
                sortEventSender.sendAlbumSort();
                popupWindow.dismiss();
            }
        });


        radioAlbumTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioAlbumAlbums.setChecked(false);
                radioAlbumTracks.setChecked(true);
                SettingsPrefs.setAlbumSort(context, AlbumSort.NO_OF_TRACKS);
                sortEventSender.sendAlbumSortAlt();
                popupWindow.dismiss();
            }
        });

        // Artist list options. The three radios are kept mutually exclusive by hand, then the
        // chosen ArtistSort is stored and sent.
        radioArtistArtists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioArtistArtists.setChecked(true);
                radioArtistAlbums.setChecked(false);
                radioArtistTracks.setChecked(false);
                SettingsPrefs.setArtistSort(context, ArtistSort.NAME);
                sortEventSender.sendArtistSort();
                popupWindow.dismiss();
            }
        });

        radioArtistAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioArtistArtists.setChecked(false);
                radioArtistAlbums.setChecked(true);
                radioArtistTracks.setChecked(false);
                SettingsPrefs.setArtistSort(context, ArtistSort.NO_OF_ALBUMS);
                sortEventSender.sendArtistSortAlt();
                popupWindow.dismiss();
            }
        });

        radioArtistTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioArtistArtists.setChecked(false);
                radioArtistAlbums.setChecked(false);
                radioArtistTracks.setChecked(true);
                SettingsPrefs.setArtistSort(context, ArtistSort.NO_OF_TRACKS);
                sortEventSender.sendArtistSortThird();
                popupWindow.dismiss();
            }
        });

        // Playlist list options, by name, date added or date modified. Each has its own sender
        // method.
        radioPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPlaylist.setChecked(true);
                radioPlaylistDateAdded.setChecked(false);
                radioPlaylistDateModified.setChecked(false);
                SettingsPrefs.setPlaylistSort(context, PlaylistSort.NAME);
                sortEventSender.sendPlaylistSort();
                popupWindow.dismiss();
            }
        });

        radioPlaylistDateAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPlaylist.setChecked(false);
                radioPlaylistDateAdded.setChecked(true);
                radioPlaylistDateModified.setChecked(false);
                SettingsPrefs.setPlaylistSort(context, PlaylistSort.DATE_ADDED);
                sortEventSender.sendPlaylistSortAlt();
                popupWindow.dismiss();
            }
        });

        radioPlaylistDateModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPlaylist.setChecked(false);
                radioPlaylistDateAdded.setChecked(false);
                radioPlaylistDateModified.setChecked(true);
                SettingsPrefs.setPlaylistSort(context, PlaylistSort.DATE_MODIFIED);
                sortEventSender.sendPlaylistSortThird();
                popupWindow.dismiss();
            }
        });

        // Genre list options. Each stores a GenreSort value and then calls sendGenreSort().
        radioGenreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGenreName.setChecked(true);
                radioGenreTracks.setChecked(false);
                SettingsPrefs.setGenreSort(context, GenreSort.NAME);
                sortEventSender.sendGenreSort();
                popupWindow.dismiss();
            }
        });

        radioGenreTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGenreName.setChecked(false);
                radioGenreTracks.setChecked(true);
                SettingsPrefs.setGenreSort(context, GenreSort.NO_OF_TRACKS);
                sortEventSender.sendGenreSort();
                popupWindow.dismiss();
            }
        });

        // The field is flipped, not read from the checkbox, and the checkbox is then set to match
        // it. Example: stored false, one tap gives true, which saveAscending() writes under the
        // key for this tag before sendSortForTag() notifies the list.
        chkAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortAscending = !sortAscending;
                chkAscending.setChecked(sortAscending);

                saveAscending(fragmentTag, sortAscending);
                sortEventSender.sendSortForTag(fragmentTag);

                popupWindow.dismiss();
            }
        });

        // Tapping anywhere on the hide-short-songs row opens the duration dialog, whatever the
        // switch currently shows.
        layoutHideSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHideSongDialog();
            }
        });

        // Returning true consumes every touch event, so the switch never toggles itself. Its
        // checked state changes only through onHideSongSwitchTouch() and the delayed calls made
        // from the dialog result.
        hideSongSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v instanceof SwitchCompat) {
                    onHideSongSwitchTouch((SwitchCompat) v, event);
                }
                return true;
            }
        });

    }

    /**
     * Acts only on ACTION_DOWN, so one tap changes the setting once even though it delivers
     * several events. When the switch is on, the setting is turned off at once and
     * SONG_LIST_CHANGED is posted. When it is off, the switch stays unchecked here: it becomes
     * checked only if the dialog returns OK, while the time label is shown straight away. The
     * return value is not used by the touch listener.
     */
    public boolean onHideSongSwitchTouch(SwitchCompat v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (hideSongSwitch.isChecked()) {
                hideSongSwitch.setChecked(false);
                SettingsPrefs.setHideShortSongEnabled(context, false);
                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));

                hideSongTime.setVisibility(View.GONE);
            } else {
                loadHideSongDialog();
                hideSongTime.setVisibility(View.VISIBLE);
            }

        }

        return true;
    }

    /**
     * A new dialog is made on each call. Its button callback sends the result to
     * onHideDurationSelected().
     */
    public void loadHideSongDialog() {

        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setOnButtonClickListener(view -> onHideDurationSelected(view));

        if (fragment != null) {
            dialog.show(fragment.getChildFragmentManager(), "choose_duration");
        }
    }

    /**
     * Handles the dialog's buttons by view id. btn_close changes nothing. btn_ok turns the setting
     * on, and btn_cancel turns it off. The two notification events are posted only when the stored
     * setting actually changed.
     */
    private void onHideDurationSelected(View view) {

        boolean updateHidePrefsAndNotify = false;

        switch (view.getId()) {
            case R.id.btn_close: {

                break;
            }

            case R.id.btn_ok: {

                // A Handler built with no arguments posts to the calling thread's Looper, so the
                // switch is checked about 50 ms later on that thread instead of inside this
                // callback.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    enableHideSong();
                }, 50);

                // The chosen duration in milliseconds travels in the button's tag, which must be a
                // Long; a different type or a null tag throws when it is unboxed. Here the value
                // is used only to build the label text.
                long durationInMS = (long) view.getTag();

                // The preference is set to true before showHideSongTime() runs, because that
                // method decides visibility from the stored setting and not from its argument.
                SettingsPrefs.setHideShortSongEnabled(context, true);
                showHideSongTime(durationInMS);


                updateHidePrefsAndNotify = true;

                break;
            }

            case R.id.btn_cancel: {

                // The switch is unchecked after the same 50 ms delay, and disableHideSong() also
                // hides the label.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    disableHideSong();
                }, 50);

                // When the setting was already off, cancelling writes nothing and posts no events.
                if (SettingsPrefs.isHideSongOn(context)) {
                    SettingsPrefs.setHideShortSongEnabled(context, false);
                    updateHidePrefsAndNotify = true;
                }

                hideSongTime.setVisibility(View.GONE);


                break;
            }
        }

        // SONG_LIST_CHANGED is posted before HIDE_SHORT_SONG_CHANGED.
        if (updateHidePrefsAndNotify) {
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));

            EventBus.getDefault().post(new AppEvent(EventType.HIDE_SHORT_SONG_CHANGED));
        }
    }

    /**
     * Guarded so that a switch that is already checked is not set again.
     */
    private void enableHideSong() {
        if (!hideSongSwitch.isChecked()) {
            hideSongSwitch.setChecked(true);
        }
    }

    private void disableHideSong() {
        hideSongSwitch.setChecked(false);
        hideSongTime.setVisibility(View.GONE);
    }


    /**
     * Visibility comes from the stored setting. The text uses whole seconds through integer
     * division, so 30500 ms shows as 30, and 999 ms shows as 0.
     */
    private void showHideSongTime(long durationInMs) {

        if (SettingsPrefs.isHideSongOn(context)) {
            hideSongTime.setVisibility(View.VISIBLE);
        } else {
            hideSongTime.setVisibility(View.GONE);
        }

        String content = context.getResources().getString(R.string.lbl_hide_song_small) + " " + durationInMs / 1000 + " " + context.getResources().getString(R.string.lbl_seconds);
        hideSongTime.setText(content);
    }

    /**
     * The if statements are independent, but the tags are different strings, so at most one of
     * them assigns. For an unknown tag, sortAscending keeps its previous value.
     */
    private void readAscending(String fragmentTag) {
        Log.d("SortMenu", "checkSortAscendingByTab :: " + fragmentTag);

        if (fragmentTag.equals("AUDIO_BOOK")) {
            sortAscending = SettingsPrefs.isAudioBookSortAscending(context);
        }
        if (fragmentTag.equals("SONG")) {
            sortAscending = SettingsPrefs.isSongSortAscending(context);
        }
        if (fragmentTag.equals("ALBUM_DETAILS")) {
            sortAscending = SettingsPrefs.isSongSortInAlbumAscending(context);
        }
        if (fragmentTag.equals("ARTIST_DETAILS")) {
            sortAscending = SettingsPrefs.isSongSortArtistDetailsAscending(context);
        }
        if (fragmentTag.equals("FOLDER_DETAILS")) {
            sortAscending = SettingsPrefs.isSongSortFolderDetailsAscending(context);
        }
        if (fragmentTag.equals("GENRE_DETAILS")) {
            sortAscending = SettingsPrefs.isSongSortGenreDetailsAscending(context);
        }
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            sortAscending = SettingsPrefs.isAddSongToPlaylistSortAscending(context);
        }
        if (fragmentTag.equals("ALBUM")) {
            sortAscending = SettingsPrefs.getAlbumSortAscending(context);
        }
        if (fragmentTag.equals("ARTIST")) {
            sortAscending = SettingsPrefs.getArtistSortAscending(context);
        }
        if (fragmentTag.equals("PLAYLIST")) {
            sortAscending = SettingsPrefs.isPlaylistSortAscending(context);
        }
        if (fragmentTag.equals("GENRE")) {
            sortAscending = SettingsPrefs.getGenreSortAscending(context);
        }
    }

    /**
     * Mirrors readAscending(). For an unknown tag nothing is saved, yet the caller still calls
     * sendSortForTag().
     */
    private void saveAscending(String fragmentTag, boolean ascending) {
        if (fragmentTag.equals("AUDIO_BOOK")) {
            SettingsPrefs.setAudioBookSortAscending(context, ascending);
        }
        if (fragmentTag.equals("SONG")) {
            SettingsPrefs.setSongSortAscending(context, ascending);
        }
        if (fragmentTag.equals("ALBUM_DETAILS")) {
            SettingsPrefs.setAlbumDetailsSortAscending(context, ascending);
        }
        if (fragmentTag.equals("ARTIST_DETAILS")) {
            SettingsPrefs.setArtistDetailsSortAscending(context, ascending);
        }
        if (fragmentTag.equals("FOLDER_DETAILS")) {
            SettingsPrefs.setFolderDetailsSortAscending(context, ascending);
        }
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            SettingsPrefs.setAddSongToPlaylistSortAscending(context, ascending);
        }
        if (fragmentTag.equals("GENRE_DETAILS")) {
            SettingsPrefs.setGenreDetailsSortAscending(context, ascending);
        }
        Log.d("SortMenu", "fragmentTAg :: " + fragmentTag);
        if (fragmentTag.equals("ALBUM")) {
            SettingsPrefs.setAlbumSortAscending(context, ascending);
        }
        if (fragmentTag.equals("ARTIST")) {
            SettingsPrefs.setArtistSortAscending(context, ascending);
        }
        if (fragmentTag.equals("PLAYLIST")) {
            SettingsPrefs.setPlaylistSortAscending(context, ascending);
        }
        if (fragmentTag.equals("GENRE")) {
            SettingsPrefs.setGenreSortAscending(context, ascending);
        }
    }

    /**
     * Each line reads the stored sort again and compares it with one constant, giving a one-hot
     * set of flags. ORDER_IN_ALBUM is checked only for the album-details and folder-details tags,
     * which are the only ones that show the order-of-album row. The final else covers "SONG" and
     * every top-level list tag.
     */
    private void readSortOrder(String fragmentTag) {
        if (fragmentTag.equals("AUDIO_BOOK")) {
            sortManual = SettingsPrefs.getAudioBookSort(context).equals(SongSort.MANUAL);
            sortByName = SettingsPrefs.getAudioBookSort(context).equals(SongSort.NAME);
            sortByAlbum = SettingsPrefs.getAudioBookSort(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsPrefs.getAudioBookSort(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsPrefs.getAudioBookSort(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsPrefs.getAudioBookSort(context).equals(SongSort.DATE_MODIFIED);
        } else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            sortByName = SettingsPrefs.getAddSongToPlaylistSort(context).equals(SongSort.NAME);
            sortByAlbum = SettingsPrefs.getAddSongToPlaylistSort(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsPrefs.getAddSongToPlaylistSort(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsPrefs.getAddSongToPlaylistSort(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsPrefs.getAddSongToPlaylistSort(context).equals(SongSort.DATE_MODIFIED);
        } else if (fragmentTag.equals("ALBUM_DETAILS")) {
            sortOrderInAlbum = SettingsPrefs.getSongSortInAlbumBy(context).equals(SongSort.ORDER_IN_ALBUM);
            sortByName = SettingsPrefs.getSongSortInAlbumBy(context).equals(SongSort.NAME);
            sortByArtist = SettingsPrefs.getSongSortInAlbumBy(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsPrefs.getSongSortInAlbumBy(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsPrefs.getSongSortInAlbumBy(context).equals(SongSort.DATE_MODIFIED);
        } else if (fragmentTag.equals("ARTIST_DETAILS")) {
            sortByName = SettingsPrefs.getSongSortArtistDetailsBy(context).equals(SongSort.NAME);
            sortByAlbum = SettingsPrefs.getSongSortArtistDetailsBy(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsPrefs.getSongSortArtistDetailsBy(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsPrefs.getSongSortArtistDetailsBy(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsPrefs.getSongSortArtistDetailsBy(context).equals(SongSort.DATE_MODIFIED);
        } else if (fragmentTag.equals("FOLDER_DETAILS")) {
            sortOrderInAlbum = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(SongSort.ORDER_IN_ALBUM);
            sortByName = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(SongSort.NAME);
            sortByAlbum = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsPrefs.getSongSortFolderDetailsBy(context).equals(SongSort.DATE_MODIFIED);
        } else if (fragmentTag.equals("GENRE_DETAILS")) {
            sortByName = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(SongSort.NAME);
            sortByAlbum = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsPrefs.getSongSortGenreDetailsBy(context).equals(SongSort.DATE_MODIFIED);
        } else {
            sortByName = SettingsPrefs.getSongSortBy(context).equals(SongSort.NAME);
            sortByAlbum = SettingsPrefs.getSongSortBy(context).equals(SongSort.ALBUM);
            sortByArtist = SettingsPrefs.getSongSortBy(context).equals(SongSort.ARTIST);
            sortByDuration = SettingsPrefs.getSongSortBy(context).equals(SongSort.DURATION);
            sortByDateModified = SettingsPrefs.getSongSortBy(context).equals(SongSort.DATE_MODIFIED);
        }

        // Read for every tag, because updateRadioButtons() sets these radios even when their
        // sections are hidden.
        sortAlbumByName = SettingsPrefs.getAlbumSortBy(context).equals(AlbumSort.NAME);
        sortAlbumByTracks = SettingsPrefs.getAlbumSortBy(context).equals(AlbumSort.NO_OF_TRACKS);
        sortArtistByName = SettingsPrefs.getArtistSortBy(context).equals(ArtistSort.NAME);
        sortArtistByAlbums = SettingsPrefs.getArtistSortBy(context).equals(ArtistSort.NO_OF_ALBUMS);
        sortArtistByTracks = SettingsPrefs.getArtistSortBy(context).equals(ArtistSort.NO_OF_TRACKS);
        sortPlaylistByName = SettingsPrefs.getPlaylistSortBy(context).equals(PlaylistSort.NAME);
        sortPlaylistByDateAdded = SettingsPrefs.getPlaylistSortBy(context).equals(PlaylistSort.DATE_ADDED);
        sortPlaylistByDateModified = SettingsPrefs.getPlaylistSortBy(context).equals(PlaylistSort.DATE_MODIFIED);

        sortGenreByName = SettingsPrefs.getGenreSortBy(context).equals(GenreSort.NAME);
        sortGenreByTracks = SettingsPrefs.getGenreSortBy(context).equals(GenreSort.NO_OF_TRACKS);
    }

    /**
     * Independent checks, not an else chain. "SONG" matches both the first block and the hide-song
     * block further down. Tags with no block, such as an unknown one, leave every section at its
     * layout default.
     */
    private void updateVisibleSections(String fragmentTag) {
        if (fragmentTag.equals("SONG") || fragmentTag.equals("AUDIO_BOOK")) {
            layoutSong.setVisibility(View.VISIBLE);
            layoutOrderOfAlbum.setVisibility(View.GONE);
            layoutSortAlbum.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("FOLDER_DETAILS")) {
            layoutSong.setVisibility(View.VISIBLE);
            layoutOrderOfAlbum.setVisibility(View.VISIBLE);
            layoutSortAlbum.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ARTIST_DETAILS")) {
            layoutSong.setVisibility(View.VISIBLE);
            layoutOrderOfAlbum.setVisibility(View.GONE);
            layoutSortArtist.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("GENRE_DETAILS")) {
            layoutSong.setVisibility(View.VISIBLE);
            layoutOrderOfAlbum.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        // Only the song list shows the hide-short-songs row. Its switch and label start from the
        // stored setting and duration.
        if (fragmentTag.equals("SONG")) {
            layoutHideSong.setVisibility(View.VISIBLE);
            hideSongDivider.setVisibility(View.VISIBLE);
            hideSongSwitch.setChecked(SettingsPrefs.isHideSongOn(context));

            showHideSongTime(SettingsPrefs.getDurationHideSong(context));
        }
        if (fragmentTag.equals("ALBUM_DETAILS")) {
            layoutSong.setVisibility(View.VISIBLE);
            layoutOrderOfAlbum.setVisibility(View.VISIBLE);
            layoutSortAlbum.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            layoutSong.setVisibility(View.VISIBLE);
            layoutOrderOfAlbum.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ALBUM")) {
            layoutSong.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.VISIBLE);
            layoutArtists.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("ARTIST")) {
            layoutSong.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.VISIBLE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("PLAYLIST")) {
            layoutSong.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.VISIBLE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.GONE);
        }
        if (fragmentTag.equals("GENRE")) {
            layoutSong.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
            layoutGenre.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A direct copy from the flags to the buttons. It must run after readSortOrder(), or the
     * buttons show whatever the flags held before.
     */
    private void updateRadioButtons() {
        radioDrag.setChecked(sortManual);
        radioOrderOfAlbum.setChecked(sortOrderInAlbum);
        radioTitle.setChecked(sortByName);
        radioAlbum.setChecked(sortByAlbum);
        radioArtists.setChecked(sortByArtist);
        radioDuration.setChecked(sortByDuration);
        radioSongDateModified.setChecked(sortByDateModified);
        radioAlbumAlbums.setChecked(sortAlbumByName);
        radioAlbumTracks.setChecked(sortAlbumByTracks);
        radioArtistArtists.setChecked(sortArtistByName);
        radioArtistAlbums.setChecked(sortArtistByAlbums);
        radioArtistTracks.setChecked(sortArtistByTracks);
        radioPlaylist.setChecked(sortPlaylistByName);
        radioPlaylistDateAdded.setChecked(sortPlaylistByDateAdded);
        radioPlaylistDateModified.setChecked(sortPlaylistByDateModified);
        radioGenreName.setChecked(sortGenreByName);
        radioGenreTracks.setChecked(sortGenreByTracks);
    }


    /**
     * Creates the popup and places it above or below the anchor, depending on how much room there
     * is above it. It must run before any click handler, because they all dismiss popupWindow.
     */
    private void showPopup(View anchorView, View layout) {
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a non-null background lets a touch outside the popup, or the
        // back key, dismiss it.
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // theme type 1 uses colours taken from the custom theme image
        if (ThemeManager.getInstance().getCurrentTheme().variant == 1) {
            // The stored colour is used when one exists; otherwise the fallback is the custom menu
            // background colour resource.
            layout.setBackgroundColor(SharedPreference.getInt(context, "com.music.player.simpleCUSTOM_THEME_IMG_DARK_VIBRANT_COLOR",
                    ContextCompat.getColor(context, R.color.custom_menu_bg_color)));
        }

        final ImageView imgArrowTop = layout.findViewById(R.id.pw_song_arrow_up);
        final ImageView imgArrowDown = layout.findViewById(R.id.pw_song_arrow_down);

        // The anchor's position on the screen, used to build its bounding rectangle in screen
        // pixels.
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        Rect anchorRect = new Rect(anchorLocation[0], anchorLocation[1], anchorLocation[0] + anchorView.getWidth(), anchorLocation[1] + anchorView.getHeight());

        // The screen height is needed to convert the anchor's top edge into an offset measured
        // from the bottom of the screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // The room needed above the anchor is four times the height of one menu item. Example: a
        // 48 px item gives a threshold of 192 px.
        int heightMenuToShow = 4;
        int thresholdSecondRow = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * heightMenuToShow;

        int dpArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The horizontal offset is measured from the right edge, or from the left edge in a
        // right-to-left layout, so the popup sits on the trailing side of the screen.
        int screenWidthIsArabic = AppUtil.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        // show below the anchor when there is not enough room above it
        if (anchorRect.top < thresholdSecondRow + anchorView.getHeight()) {
            // Below the anchor. Example: top 150, anchor height 40, threshold 192; since 150 <
            // 232, the popup's top is placed at the anchor's bottom (190) minus the arrow size, so
            // the two overlap slightly.
            imgArrowDown.setVisibility(View.GONE);
            imgArrowTop.setVisibility(View.GONE);
            popupWindow.showAtLocation(anchorView, Gravity.TOP | screenWidthIsArabic, anchorView.getWidth() / 2, anchorRect.bottom - dpArrow);
        } else {
            // Above the anchor. With BOTTOM gravity the y offset counts up from the bottom of the
            // screen. Example: screen height 1920 and anchor top 1000 give 920 minus the arrow
            // size, which puts the popup's bottom near the anchor's top edge. Both branches hide
            // both arrow images.
            imgArrowDown.setVisibility(View.GONE);
            imgArrowTop.setVisibility(View.GONE);
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | screenWidthIsArabic, anchorView.getWidth() / 2, (displayMetrics.heightPixels - anchorRect.top) - dpArrow);
        }
    }
}
