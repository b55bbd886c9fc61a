/*
 * Shows a sort popup for one playlist and writes the choice back to the database. setPlaylist must
 * be called before showMenu. showMenu inflates the menu, copies the checked sort option and the
 * ascending flag from the playlist into fields, and attaches listeners. Each option click checks
 * only its own radio button, stores its sort type on the playlist, saves it through updatePlayList
 * and closes the popup. The ascending checkbox toggles and saves the order the same way. The
 * playlist object is mutated in place, so holders of the same object see the new sort.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.sorts.SongSort;

import app.ui3.AppUtil;

import data.DataManager;

public class SortMenuPopup {

  private Context context;
  private PopupWindow popupWindow;
  private LinearLayout dragLayout;
  private LinearLayout songMenuLayout;
  private RadioButton titleRadio;
  private RadioButton dragRadio;
  private RadioButton artistRadio;
  private RadioButton albumRadio;
  private RadioButton durationRadio;
  private RadioButton dateModifiedRadio;
  /**
   * Mirrors the playlist's stored order, where 1 means ascending; it is reloaded on every showMenu
   * and flipped by the checkbox.
   */
  private boolean ascending = false;

  /**
   * Each flag is true when the playlist's sort type equals that SongSort type's value. When the
   * stored type matches none of them, no radio button starts checked.
   */
  private boolean sortByName = false;
  private boolean sortByArtist = false;
  private boolean sortByAlbum = false;
  private boolean sortByDuration = false;
  private boolean sortByDateModified = false;
  private boolean sortManual = false;

  private Playlist playlist;
  private SortEventSender sortPreferences;

  public SortMenuPopup(Context context) {
    this.context = context;
    sortPreferences = new SortEventSender(context);
  }

  /**
   * Any stored value other than 1 reads as descending.
   */
  private void loadIsAscending() {
    ascending = playlist.getIsSortAsc() == 1;
  }

  private void loadSortFlags() {
    int sortType = playlist.getSortType();
    sortByName = SongSort.NAME.getType() == sortType;
    sortByAlbum = SongSort.ALBUM.getType() == sortType;
    sortByArtist = SongSort.ARTIST.getType() == sortType;
    sortByDuration = SongSort.DURATION.getType() == sortType;
    sortByDateModified = SongSort.DATE_MODIFIED.getType() == sortType;
    sortManual = SongSort.MANUAL.getType() == sortType;
  }

  /**
   * Opens the popup below the anchor when the anchor's top is less than the threshold plus the
   * anchor height, and otherwise above it. Both arrows stay hidden in either branch.
   */
  private void showSortPopupAtLocation(View anchor, View menuView) {
    popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Being focusable, together with the non-null background, lets a touch outside the popup
    // dismiss it.
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    ImageView arrowUp = (ImageView) menuView.findViewById(R.id.pw_song_arrow_up);
    ImageView arrowDown = (ImageView) menuView.findViewById(R.id.pw_song_arrow_down);
    int[] anchorLocation = new int[2];
    anchor.getLocationOnScreen(anchorLocation);
    Rect anchorRect = new Rect(
        anchorLocation[0],
        anchorLocation[1],
        anchorLocation[0] + anchor.getWidth(),
        anchorLocation[1] + anchor.getHeight()
    );

    // The context must be an Activity; the screen height gives the bottom-relative offset used
    // when the popup opens above the anchor.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int halfPopupHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
    int arrowLeft = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
    int gravity = AppUtil.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

    if (anchorRect.top < (halfPopupHeight + anchor.getHeight())) {
      arrowDown.setVisibility(View.GONE);
      arrowUp.setVisibility(View.GONE);
      popupWindow.showAtLocation(
          anchor,
          Gravity.TOP | gravity,
          anchor.getWidth() / 2,
          anchorRect.bottom - arrowLeft
      );
    } else {
      arrowDown.setVisibility(View.GONE);
      arrowUp.setVisibility(View.GONE);
      popupWindow.showAtLocation(
          anchor,
          Gravity.BOTTOM | gravity,
          anchor.getWidth() / 2,
          displayMetrics.heightPixels - anchorRect.top - arrowLeft
      );
    }
  }

  /**
   * Pushes the flags into the radio buttons, so it must run after loadSortFlags and after showMenu
   * has looked up the views.
   */
  private void applySortChecks() {
    titleRadio.setChecked(sortByName);
    albumRadio.setChecked(sortByAlbum);
    artistRadio.setChecked(sortByArtist);
    durationRadio.setChecked(sortByDuration);
    dateModifiedRadio.setChecked(sortByDateModified);
    dragRadio.setChecked(sortManual);
  }

  /**
   * Must be called before showMenu; the click handlers later modify this same object.
   */
  public void setPlaylist(Playlist playlist) {
    this.playlist = playlist;
  }

  public void showMenu(View anchor) {
    // An open popup is dismissed even when no playlist is set, so a call without a playlist just
    // closes the menu.
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    if (playlist == null) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    View menuView = inflater.inflate(R.layout.menu_sort_user_playlist, null);
    showSortPopupAtLocation(anchor, menuView);
    dragLayout = (LinearLayout) menuView.findViewById(R.id.ll_sort_drag);
    songMenuLayout = (LinearLayout) menuView.findViewById(R.id.ll_layout_menu_song);
    dragRadio = (RadioButton) menuView.findViewById(R.id.rb_sort_drag);
    titleRadio = (RadioButton) menuView.findViewById(R.id.rb_sort_title);
    albumRadio = (RadioButton) menuView.findViewById(R.id.rb_sort_album);
    artistRadio = (RadioButton) menuView.findViewById(R.id.rb_sort_artists);
    durationRadio = (RadioButton) menuView.findViewById(R.id.rb_sort_duration);
    dateModifiedRadio = (RadioButton) menuView.findViewById(R.id.rb_sort_song_date_modified);
    CheckBox checkBox = (CheckBox) menuView.findViewById(R.id.chk_ascending);
    // built-in playlists (ids -1 to -3) cannot be sorted manually
    if (playlist.getId() == -3L || playlist.getId() == -2L || playlist.getId() == -1L) {
      // A stored manual sort on these playlists is switched to name sort on the in-memory object
      // only. It reaches the database only when a later click saves the playlist.
      if (playlist.getSortType() == SongSort.MANUAL.getType()) {
        playlist.setSortType(SongSort.NAME.getType());
      }
      // The manual drag option is hidden for these playlists, so the switch above keeps a visible
      // radio button checked.
      dragLayout.setVisibility(View.GONE);
    } else {
      dragLayout.setVisibility(View.VISIBLE);
    }
    // The flags are derived after the possible switch above, so the menu opens with name checked
    // instead of the hidden manual option.
    loadSortFlags();
    loadIsAscending();
    checkBox.setChecked(ascending);
    applySortChecks();
    // Each sort listener sets all six radio buttons explicitly, checking its own and clearing the
    // rest. It then stores the type, saves the playlist and closes the popup. Example: tapping
    // artist on a playlist sorted by name stores SongSort.ARTIST's type and unchecks title.
    titleRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        titleRadio.setChecked(true);
        albumRadio.setChecked(false);
        artistRadio.setChecked(false);
        durationRadio.setChecked(false);
        dateModifiedRadio.setChecked(false);
        dragRadio.setChecked(false);
        playlist.setSortType(SongSort.NAME.getType());
        DataManager.getInstance().getDbHelper().updatePlayList(playlist);
        popupWindow.dismiss();
      }
    });
    artistRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        titleRadio.setChecked(false);
        artistRadio.setChecked(true);
        albumRadio.setChecked(false);
        durationRadio.setChecked(false);
        dateModifiedRadio.setChecked(false);
        dragRadio.setChecked(false);
        playlist.setSortType(SongSort.ARTIST.getType());
        DataManager.getInstance().getDbHelper().updatePlayList(playlist);
        popupWindow.dismiss();
      }
    });
    albumRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        titleRadio.setChecked(false);
        albumRadio.setChecked(true);
        artistRadio.setChecked(false);
        durationRadio.setChecked(false);
        dateModifiedRadio.setChecked(false);
        dragRadio.setChecked(false);
        playlist.setSortType(SongSort.ALBUM.getType());
        DataManager.getInstance().getDbHelper().updatePlayList(playlist);
        popupWindow.dismiss();
      }
    });
    durationRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        titleRadio.setChecked(false);
        albumRadio.setChecked(false);
        artistRadio.setChecked(false);
        durationRadio.setChecked(true);
        dateModifiedRadio.setChecked(false);
        dragRadio.setChecked(false);
        playlist.setSortType(SongSort.DURATION.getType());
        DataManager.getInstance().getDbHelper().updatePlayList(playlist);
        popupWindow.dismiss();
      }
    });
    dateModifiedRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        titleRadio.setChecked(false);
        albumRadio.setChecked(false);
        artistRadio.setChecked(false);
        durationRadio.setChecked(false);
        dateModifiedRadio.setChecked(true);
        dragRadio.setChecked(false);
        playlist.setSortType(SongSort.DATE_MODIFIED.getType());
        DataManager.getInstance().getDbHelper().updatePlayList(playlist);
        popupWindow.dismiss();
      }
    });
    dragRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        titleRadio.setChecked(false);
        albumRadio.setChecked(false);
        artistRadio.setChecked(false);
        durationRadio.setChecked(false);
        dateModifiedRadio.setChecked(false);
        dragRadio.setChecked(true);
        playlist.setSortType(SongSort.MANUAL.getType());
        DataManager.getInstance().getDbHelper().updatePlayList(playlist);
        popupWindow.dismiss();
      }
    });
    checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Toggles the field instead of reading the checkbox; the box has already flipped itself on
        // click, so setChecked resyncs it to the field. Example: a stored 0 gives ascending false,
        // and a tap makes it true and saves 1.
        ascending = !ascending;
        checkBox.setChecked(ascending);
        int asc = 0;
        if(ascending){
          asc = 1;
        }
        playlist.setIsSortAsc(asc);
        // Saving the playlist also writes any sort type switch made when the menu opened for a
        // built-in playlist.
        DataManager.getInstance().getDbHelper().updatePlayList(playlist);
        popupWindow.dismiss();
      }
    });
  }
}
