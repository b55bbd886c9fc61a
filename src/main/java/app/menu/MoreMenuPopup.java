/*
 * Shows a "more" popup for a library item, such as an album, artist, genre, playlist or folder,
 * and sends the chosen action to an ItemMenuHandler built from the same context. Each public show
 * method first dismisses any popup still open and inflates a fresh menu layout. It then places the
 * menu either beside the anchor with a pointing arrow or as a plain drop-down, and binds the
 * buttons, hiding rows that do not apply to the item's type and state. The current PopupWindow is
 * shared state: every button listener dismisses it before acting. Hiding or showing a folder
 * writes both the preference-backed excluded-folder list and the database flag.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.ui.player.EditCoverActivity;
import com.utility.SharedPreference;

import config.AdsConfig;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import app.ui3.AppUtil;

import data.DataManager;

public class MoreMenuPopup {

  /**
   * Receives every action chosen from the menu; it is created once per helper and reused across
   * shows.
   */
  private final ItemMenuHandler menuActions;
  private final Context context;
  /**
   * Holds the popup shown most recently; it is replaced on each show and dismissed by the next
   * show or by any button click.
   */
  private PopupWindow popupWindow;

  public MoreMenuPopup(Context context) {
    this.context = context;
    this.menuActions = new ItemMenuHandler(context);
  }

  /**
   * Places the popup below the anchor with the up arrow when the anchor is too close to the top of
   * the screen, and otherwise above it with the down arrow.
   */
  private void showMenuAtLocation(View anchor, View menuView) {
    popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // For theme variant 1 the menu container takes a color saved in preferences. When no color is
    // stored, it falls back to the menu background color resource.
    if (ThemeManager.getInstance().getCurrentTheme().variant == 1) {
      int backgroundColor = SharedPreference.getInt(
          context,
          "com.music.player.simpleCUSTOM_THEME_IMG_DARK_VIBRANT_COLOR",
          ContextCompat.getColor(context, R.color.custom_menu_bg_color)
      );
      View containerBackground = menuView.findViewById(R.id.container);
      if (containerBackground != null) {
        containerBackground.setBackgroundColor(backgroundColor);
      }
    }
    ImageView arrowUp = (ImageView) menuView.findViewById(R.id.pw_arrow_up);
    ImageView arrowDown = (ImageView) menuView.findViewById(R.id.pw_arrow_down);
    int[] anchorLocation = new int[2];
    anchor.getLocationOnScreen(anchorLocation);
    Rect anchorRect = new Rect(
        anchorLocation[0],
        anchorLocation[1],
        anchorLocation[0] + anchor.getWidth(),
        anchorLocation[1] + anchor.getHeight()
    );

    // The context must be an Activity here; the cast gives the screen height used to measure the
    // offset from the bottom edge when the popup opens above the anchor.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int halfPopupHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 9;
    int arrowLeft = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
    // Offsets are measured from the left screen edge in right-to-left layouts and from the right
    // edge otherwise, with an x offset of half the anchor width.
    int gravity = AppUtil.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

    // Example: with a threshold of 450 px and a 48 px anchor, an anchor top of 300 gives 300 <
    // 498, so the menu opens below at y = anchor bottom minus the arrow dimension. An anchor top
    // of 900 opens it above, with its bottom edge at screen height minus 900 minus the arrow
    // dimension, measured from the screen bottom.
    if (anchorRect.top < (halfPopupHeight + anchor.getHeight())) {
      arrowDown.setVisibility(View.GONE);
      arrowUp.setVisibility(View.VISIBLE);
      popupWindow.showAtLocation(
          anchor,
          Gravity.TOP | gravity,
          anchor.getWidth() / 2,
          anchorRect.bottom - arrowLeft
      );
    } else {
      arrowDown.setVisibility(View.VISIBLE);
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
   * Shows the popup directly under the anchor using the platform's drop-down placement, so both
   * arrows are hidden.
   */
  private void showMenuAsDropDown(View anchor, View menuView) {
    popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (ThemeManager.getInstance().getCurrentTheme().variant == 1) {
      int backgroundColor = SharedPreference.getInt(
          context,
          "com.music.player.simpleCUSTOM_THEME_IMG_DARK_VIBRANT_COLOR",
          ContextCompat.getColor(context, R.color.custom_menu_bg_color)
      );
      View containerBackground = menuView.findViewById(R.id.container);
      if (containerBackground != null) {
        containerBackground.setBackgroundColor(backgroundColor);
      }
    }
    ImageView arrowUp = menuView.findViewById(R.id.pw_arrow_up);
    ImageView arrowDown = menuView.findViewById(R.id.pw_arrow_down);
    arrowUp.setVisibility(View.GONE);
    arrowDown.setVisibility(View.GONE);
    popupWindow.showAsDropDown(anchor);
  }

  private void bindMenuActions(View view,
                               ThemeConfig theme,
                               Object item) {
    // Every listener below follows the same order: dismiss the current popup, then pass the item
    // and its action to the handler.
    LinearLayout btnPlay = view.findViewById(R.id.pw_play);
    btnPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
        menuActions.handleItemAction(item, MenuAction.PLAY);
      }
    });
    LinearLayout btnShuffleAll = view.findViewById(R.id.pw_shuffle_all);
    btnShuffleAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
        menuActions.handleItemAction(item, MenuAction.SHUFFLE_ALL);
      }
    });

    LinearLayout btnPlayNext = view.findViewById(R.id.pw_play_next);
    btnPlayNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
        menuActions.handleItemAction(item, MenuAction.PLAY_NEXT);
      }
    });

    LinearLayout btnAddToQueue = view.findViewById(R.id.pw_add_to_queue);
    btnAddToQueue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
        menuActions.handleItemAction(item, MenuAction.ADD_TO_QUEUE);
      }
    });

    LinearLayout btnShare = view.findViewById(R.id.pw_share);
    btnShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
        menuActions.handleItemAction(item, MenuAction.SHARE);
      }
    });

    LinearLayout addPlaylist = (LinearLayout) view.findViewById(R.id.pw_add_playlist);
    addPlaylist.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
        menuActions.handleItemAction(item, MenuAction.ADD_TO_PLAY_LIST);
      }
    });

    LinearLayout favorite = view.findViewById(R.id.pw_add_favorite);
    View favoriteSplit = view.findViewById(R.id.spAddPlaylist);
    // The favorites playlist itself gets no add-to-favorites row.
    if (item instanceof Playlist && ((Playlist) item).getFavorite()) {
      favorite.setVisibility(View.GONE);
      favoriteSplit.setVisibility(View.GONE);
    } else {
      favorite.setVisibility(View.VISIBLE);
      favoriteSplit.setVisibility(View.VISIBLE);
      favorite.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          popupWindow.dismiss();
          menuActions.handleItemAction(item, MenuAction.ADD_TO_FAVORITES);
        }
      });
    }

    LinearLayout excludeFolder = view.findViewById(R.id.pw_add_blacklist);
    View spExclude = view.findViewById(R.id.sp_blacklist);
    TextView tvExclude = view.findViewById(R.id.tv_blacklist);
    ImageView imgExclude = view.findViewById(R.id.ib_blacklist);
    // The hide/show row exists only for folders. Its label, icon and action depend on whether the
    // database already marks the folder's id as excluded.
    if (item instanceof Folder) {
      excludeFolder.setVisibility(View.VISIBLE);
      spExclude.setVisibility(View.VISIBLE);
      boolean isExcluded = DataManager.getInstance().getDbHelper().isExcludeFolder(((Folder) item).getId());
      if (isExcluded) {
        imgExclude.setImageResource(com.music.player.simple.R.drawable.ic_my_library_folder);
        tvExclude.setText(com.music.player.simple.R.string.folder_action_show);
        excludeFolder.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            popupWindow.dismiss();
            Folder folder = (Folder) item;
            // Showing the folder again removes its path from the preference list and clears the
            // database flag, so both stores change together.
            ExcludedFolders.removeExcludedFolder(context, folder.getPath());
            DataManager.getInstance().getDbHelper().excludeFolder(folder, false);
            AppUtil.showToast(context, "'" + folder.getName() + "' " + AdsConfig.getContext(context).getString(com.music.player.simple.R.string.msg_show_folder_success));
          }
        });
      } else {
        imgExclude.setImageResource(com.music.player.simple.R.drawable.ic_menu_folder_hide);
        tvExclude.setText(com.music.player.simple.R.string.folder_action_hide);
        excludeFolder.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            popupWindow.dismiss();
            Folder folder = (Folder) item;
            // Hiding adds the path to the preference list and sets the database flag. The toast
            // puts the quoted folder name before the localized success message.
            ExcludedFolders.addExcludedFolder(context, folder.getPath());
            DataManager.getInstance().getDbHelper().excludeFolder(folder, true);
            AppUtil.showToast(context, "'" + folder.getName() + "' " + AdsConfig.getContext(context).getString(com.music.player.simple.R.string.msg_hide_folder_success));
          }
        });
      }
    } else {
      excludeFolder.setVisibility(View.GONE);
      spExclude.setVisibility(View.GONE);
    }

    LinearLayout btnChangeCover = view.findViewById(R.id.pw_change_cover);
    View spChangeCover = view.findViewById(R.id.sp_change_cover);

    // Playlists with negative ids and all folders get no cover row.
    if ((item instanceof Playlist && ((Playlist) item).getId() < 0) || item instanceof Folder) {
      btnChangeCover.setVisibility(View.GONE);
      spChangeCover.setVisibility(View.GONE);
    } else {
      btnChangeCover.setVisibility(View.VISIBLE);
      spChangeCover.setVisibility(View.VISIBLE);
      // For items that are not an album, artist, genre or playlist, tapping this row only
      // dismisses the popup.
      btnChangeCover.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          popupWindow.dismiss();
          if (item instanceof Album) {
            EditCoverActivity.launchAlbumEditor(context, (Album) item);
          } else if (item instanceof Artist) {
            EditCoverActivity.launchArtistEditor(context, (Artist) item);
          } else if (item instanceof Genre) {
            EditCoverActivity.launchGenreEditor(context, (Genre) item);
          } else if (item instanceof Playlist) {
            EditCoverActivity.launchPlaylistEditor(context, (Playlist) item);
          }
        }
      });
    }

    View btnRename = view.findViewById(R.id.pw_rename);
    View spRename = view.findViewById(R.id.sp_rename);
    // Rename is hidden for the favorites playlist and for negative-id playlists, and for folders
    // on API 30 (Build.VERSION_CODES.R) and later.
    if (item instanceof Playlist && (((Playlist) item).getFavorite() || ((Playlist) item).getId() < 0)) {
      btnRename.setVisibility(View.GONE);
      spRename.setVisibility(View.GONE);
    } else {
      if (item instanceof Folder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        btnRename.setVisibility(View.GONE);
        spRename.setVisibility(View.GONE);
      } else {
        btnRename.setVisibility(View.VISIBLE);
        spRename.setVisibility(View.VISIBLE);
        btnRename.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            popupWindow.dismiss();
            menuActions.handleItemAction(item, MenuAction.RENAME);
          }
        });
      }
    }

    LinearLayout btnDel = view.findViewById(R.id.pw_delete);
    View spDel = view.findViewById(R.id.line_del);
    // Delete is hidden for negative-id or favorites playlists and shown for every other item.
    if(item instanceof Playlist){
      if(((Playlist) item).getId() < 0 || ((Playlist) item).getFavorite()){
        btnDel.setVisibility(View.GONE);
        spDel.setVisibility(View.GONE);
      }
      else {
        btnDel.setVisibility(View.VISIBLE);
      }
    }
    else{
      btnDel.setVisibility(View.VISIBLE);
    }

    // The delete listener is attached whatever the row's visibility.
    btnDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
        menuActions.handleItemAction(item, MenuAction.DELETE);
      }
    });
  }

  /**
   * Shows the menu before binding the buttons. The listeners read popupWindow only when clicked,
   * so they dismiss whichever window is current at that moment.
   */
  public void showMoreMenu(View anchor, Object item) {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    // The layout is inflated without a parent, so each show works on a fresh view tree.
    View menuView = LayoutInflater.from(context).inflate(R.layout.menu_more_album_artis_playlist, null);

    showMenuAtLocation(anchor, menuView);

    ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
    bindMenuActions(menuView, theme, item);
  }

  /**
   * Follows the same flow as showMoreMenu but uses drop-down placement.
   */
  public void showDropDownMenu(View anchor, Object item) {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    View menuView = LayoutInflater.from(context).inflate(R.layout.menu_more_album_artis_playlist, null);
    showMenuAsDropDown(anchor, menuView);

    ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
    bindMenuActions(menuView, theme, item);
  }

}
