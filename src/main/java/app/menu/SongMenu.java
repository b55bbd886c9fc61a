/*
 * Shows a popup menu of actions for one song, anchored to the tapped row, plus a file-properties
 * dialog, a delete confirmation and a tag editor. showSongMenu closes any earlier popup, inflates
 * the menu layout, places it above or below the anchor through showPopup, and then wires each row.
 * Each row's listener first dismisses the shared popupWindow field and then calls MusicPlayer,
 * AppUtil or starts an activity. The anchor view's tag, read as a Long, decides whether the
 * playlist row adds or removes and whether delete is shown. The context must be an Activity,
 * because showPopup casts it to one.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseActivity;
import com.music.player.simple.ui.editor.AudioEditor;
import com.music.player.simple.ui.editor.CutSongActivity;
import com.music.player.simple.ui.main.StartActivity;
import com.music.player.simple.ui.player.EditCoverActivity;
import com.music.player.simple.ui.playlist.addsong.song.ChoosePlaylistActivity;
import com.music.player.simple.ui.tageditor.DialogEditTagSong;
import com.utility.SharedPreference;

import java.io.File;
import java.util.ArrayList;

import data.DataManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fileutils.FileCheckUtils;

import app.theme.ThemeManager;

import app.ui3.AppUtil;

public class SongMenu {
    /**
     * Used to inflate layouts, read resources and show dialogs and activities, and cast to
     * Activity, StartActivity or BaseActivity where a step needs that type.
     */
    private final Context context;

    /**
     * Only editTag uses it, to show the tag editor dialog fragment.
     */
    private FragmentManager fragmentManager;
    /**
     * The popup now on screen; kept as a field so the next showSongMenu call can dismiss it and so
     * every item listener can close it before acting.
     */
    private PopupWindow popupWindow;
    private String label = "";

    public SongMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Wraps the inflated menu in a focusable popup sized to its content and positions it next to
     * the anchor view, choosing which of the two arrow images to show.
     */
    private void showPopup(final View view, final View contentView) {
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A transparent drawable means only the layout's own background is drawn around the menu.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // dark theme: tint the menu background
        if (ThemeManager.getInstance().getCurrentTheme().variant == 1) {
            // Uses the stored custom color when one was saved, and otherwise falls back to the
            // menu background color resource.
            int colorBg = SharedPreference.getInt(context, "com.music.player.simpleCUSTOM_THEME_IMG_DARK_VIBRANT_COLOR",
                    ContextCompat.getColor(context, R.color.custom_menu_bg_color));
            View bg = contentView.findViewById(R.id.container); //PopupWindow change background rectangle!
            if (bg != null) bg.setBackgroundColor(colorBg);
        }

        ImageView ivArrowUp = contentView.findViewById(R.id.pw_song_arrow_up);
        ImageView ivArrowDown = contentView.findViewById(R.id.pw_song_arrow_down);

        // Builds the anchor's bounds in screen coordinates, so they can be compared with the
        // display height read below.
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final Rect anchorRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is not measured before it is shown, so its height is estimated as six item
        // heights.
        final int popupHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 6;
        final int popupArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The horizontal offset is counted from the right screen edge in left-to-right layouts and
        // from the left edge in right-to-left layouts, half the anchor's width in from that edge.
        int dir = AppUtil.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;
        // If the space above the anchor cannot hold the estimated popup plus one anchor height,
        // the menu opens below with the up arrow. For example, with a 48 px item, popupHeight is
        // 288, so with a 60 px anchor at top 200 the check 200 < 348 holds and the menu opens
        // below.
        if (anchorRect.top < (popupHeight + view.getHeight())) {
            ivArrowDown.setVisibility(View.GONE);
            ivArrowUp.setVisibility(View.VISIBLE);
            // The y offset puts the popup's top one arrow height above the anchor's bottom, so the
            // arrow overlaps the anchor's edge.
            popupWindow.showAtLocation(view, Gravity.TOP | dir, view.getWidth() / 2, anchorRect.bottom - popupArrow);
        } else {
            ivArrowDown.setVisibility(View.VISIBLE);
            ivArrowUp.setVisibility(View.GONE);
            // With BOTTOM gravity, y is measured up from the screen's bottom. With a height of
            // 1920, a top of 1000 and a 20 px arrow, y is 900, so the popup's bottom sits at 1020,
            // one arrow height below the anchor's top.
            popupWindow.showAtLocation(view, Gravity.BOTTOM | dir, view.getWidth() / 2, dm.heightPixels - anchorRect.top - popupArrow);
        }
    }

    /**
     * Fills the properties layout from the song's fields and shows it in a dialog whose only
     * button is OK; the size, type and modified date are all read from the file path in song.data.
     */
    public static void showSongInfo(Context context, Song song) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_song_info, null);

        TextView tvSongName = view.findViewById(R.id.tv_song_name);
        TextView tvAlbumName = view.findViewById(R.id.tv_album_name);
        TextView tvArtistName = view.findViewById(R.id.tv_artist_name);
        TextView tvLocation = view.findViewById(R.id.tv_location);
        TextView tvFileSize = view.findViewById(R.id.tv_file_size);
        TextView tvFileType = view.findViewById(R.id.tv_file_type);
        TextView tvFileModified = view.findViewById(R.id.tv_file_modified);

        tvSongName.setText(song.title);
        tvAlbumName.setText(song.albumName);
        tvArtistName.setText(song.artistName);
        tvLocation.setText(song.data);
        // File.length returns 0 when the path does not exist, so a missing file is shown with a
        // zero size.
        tvFileSize.setText(FileCheckUtils.formatFileSize(new File(song.data).length()));
        tvFileType.setText(FileCheckUtils.getFileType(song.data));
        tvFileModified.setText(FileCheckUtils.getModifiedDate(song.data, FileCheckUtils.getDateFormat(context)));

        new MaterialDialog.Builder(context)
                .title(R.string.tt_file_properties)
                .customView(view, true)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * The anchor view's tag must hold a Long, because it is cast and unboxed several times below.
     * Position is the index in songs where Play Now starts.
     */
    public void showSongMenu(final View view, final Song song, final int position, final ArrayList<Song> songs) {
        // Closes the menu shown before, so at most one popup from this instance is on screen.
        if (popupWindow != null)
            popupWindow.dismiss();
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_more_song, null);
        showPopup(view, contentView);

        ThemeManager.getInstance().getCurrentTheme();

        // Edit tag hint: title, artist, lyrics
        TextView tvEditTag = contentView.findViewById(R.id.tv_edit_tag_hint);
        tvEditTag.setText(context.getString(R.string.lbl_title) + " " + context.getString(R.string.artist) + " " + context.getString(R.string.lyrics) + "...");

        // Play Now
        contentView.findViewById(R.id.pw_song_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Replaces playback with the whole list, starting at the tapped position.
                MusicPlayer.playList(songs, position, true);
            }
        });

        // Play next
        LinearLayout linearLayoutPlayNext = contentView.findViewById(R.id.pw_song_play_next);
        linearLayoutPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // the song that is playing now can't be queued as next
                Song s = MusicPlayer.getCurrentSong();
                if (s.cursorId != song.cursorId)
                    MusicPlayer.playNext(song);
                else
                    AppUtil.showToastResId(context, R.string.msg_cannot_playnext_playing_song);
            }
        });

        // Add song to queue
        LinearLayout linearLayoutQueue = contentView.findViewById(R.id.pw_add_song_to_queue);
        linearLayoutQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.enqueueSong(song);
            }
        });

        // Make ringtone
        LinearLayout linearLayoutRingTone = contentView.findViewById(R.id.pw_make_ringtone);
        linearLayoutRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Only formats the audio editor accepts go to the cutter; any other file gets a
                // toast instead.
                if (AudioEditor.isSupportedFormat(song.data)) {
                    // The file path is passed as the intent data, and the explicit class name
                    // makes the intent open the cutter screen in this app.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));
                    intent.setClassName(context.getPackageName(), CutSongActivity.class.getName());
                    // StartActivity starts it for a result with request code 1234 so it can handle
                    // the outcome; any other context just starts it.
                    if (context instanceof StartActivity)
                        ((StartActivity) context).startActivityForResult(intent, 1234);
                    else
                        context.startActivity(intent);
                } else {
                    AppUtil.showToastResId(context, R.string.msg_not_support_edit_audio_file);
                }
            }
        });

        // Set as ringtone
        LinearLayout linearLayoutSetRingTone = contentView.findViewById(R.id.pw_set_as_ringtone);
        linearLayoutSetRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Setting a ringtone needs the write-settings permission. Without it, a guide
                // dialog asks the user first, OK sends them to the permission request, and Cancel
                // does nothing.
                if (!AppUtil.canWriteSettings(context)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.guide_set_ringtone)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    AppUtil.requestWriteSettings(context);
                                }
                            }).setNegativeButton(R.string.msg_cancel, null);

                    Dialog dialog = builder.create();
                    // Outside touches don't close the guide, so the user must pick one of its two
                    // buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else
                    AppUtil.setAsRingtone(context, song);
            }
        });

        // Send song to other device
        LinearLayout linearLayoutShare = contentView.findViewById(R.id.pw_share_song);
        linearLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The sharing itself is done by AppUtil.shareSong.
                AppUtil.shareSong(context, song);
            }
        });

        // Smart share item is looked up but not wired
        LinearLayout linearLayoutSmartShare = contentView.findViewById(R.id.pw_smart_share_song);

        // Add to a playlist
        LinearLayout linearLayoutAddToPlaylist = contentView.findViewById(R.id.pw_song_add_playlist);
        // A positive tag turns this row into Remove from playlist, and the tag is passed as the
        // playlist to remove from.
        if ((Long) view.getTag() > 0) {
            TextView tvSongAddPlaylist = contentView.findViewById(R.id.tv_song_add_playlist);
            ImageView ibAddSongToPlaylist = contentView.findViewById(R.id.ib_add_song_to_playlist);
            tvSongAddPlaylist.setText(R.string.mi_remove_from_playlist);
            ibAddSongToPlaylist.setImageResource(R.drawable.ic_remove_from_playlist);
            linearLayoutAddToPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    MusicPlayer.removeFromPlaylist(song, (Long) view.getTag());
                }
            });
        } else {
            // The tag -789 also shows the remove row, passing -789 itself to removeFromPlaylist.
            if (((Long) view.getTag() == -789)) {
                TextView tvSongAddPlaylist = contentView.findViewById(R.id.tv_song_add_playlist);
                ImageView ibAddSongToPlaylist = contentView.findViewById(R.id.ib_add_song_to_playlist);
                tvSongAddPlaylist.setText(R.string.mi_remove_from_playlist);
                ibAddSongToPlaylist.setImageResource(R.drawable.ic_remove_from_playlist);
                linearLayoutAddToPlaylist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        MusicPlayer.removeFromPlaylist(song, (Long) view.getTag());

                    }
                });
            } else {
                // Any other tag (zero or another negative value) opens the playlist chooser with
                // the song id.
                linearLayoutAddToPlaylist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent(context, ChoosePlaylistActivity.class);
                        intent.putExtra("SONG_ID", song.getId());
                        // The chooser opens only if the data helper still finds the song by its
                        // id; otherwise the tap just closes the menu.
                        if (DataManager.getInstance().getDataHelper().getSong(song.getId()) != null)
                            context.startActivity(intent);
                    }
                });
            }
        }

        // Add song to Favorites List
        LinearLayout linearLayoutAddToFavorite = contentView.findViewById(R.id.pw_song_add_favorite);
        linearLayoutAddToFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.addToFavorites(song);
            }
        });


        // Rename this song
        LinearLayout linearLayoutRename = contentView.findViewById(R.id.pw_song_rename);
        linearLayoutRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // isPlaying is checked first, so the current song is read only while the player is
                // playing. Renaming is refused only for the song that is playing.
                if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                    AppUtil.showToastResId(context, R.string.msg_song_playing_song_rename);
                } else {
                    MusicPlayer.showRenameDialog(context, song);
                }
            }
        });

        // Delete this song
        LinearLayout linearLayoutDelete = contentView.findViewById(R.id.pw_song_delete);
        // The separator line is hidden or shown together with the delete row, so no stray divider
        // is left.
        View spDeleteSong = contentView.findViewById(R.id.spDeleteSong);

        //Hide delete for negative tags
        if ((Long) view.getTag() < 0) {
            linearLayoutDelete.setVisibility(View.GONE);
            spDeleteSong.setVisibility(View.GONE);
        } else {
            linearLayoutDelete.setVisibility(View.VISIBLE);
            spDeleteSong.setVisibility(View.VISIBLE);
            linearLayoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    confirmDelete(song);
                }
            });
        }


        // Edit tag
        LinearLayout linearLayoutEditTag = contentView.findViewById(R.id.pw_edit_tag);
        View spEditTag = contentView.findViewById(R.id.spEditTag);
        //hide if not support tag editing
        if (FileCheckUtils.isTagEditingDisabled(context, song.getData())) {
            linearLayoutEditTag.setVisibility(View.GONE);
            spEditTag.setVisibility(View.GONE);
        } else {
            linearLayoutEditTag.setVisibility(View.VISIBLE);
            spEditTag.setVisibility(View.VISIBLE);
            linearLayoutEditTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    editTag(song);
                }
            });
        }

        //Song info
        LinearLayout linearLayoutSongInfo = contentView.findViewById(R.id.pw_song_properties);
        linearLayoutSongInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showSongInfo(context, song);
            }
        });

        //Change cover
        LinearLayout linearLayoutEditCover = contentView.findViewById(R.id.pw_song_change_cover);
        linearLayoutEditCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The cover editor is launched for this song through
                // EditCoverActivity.launchSongEditor.
                EditCoverActivity.launchSongEditor(context, song);
            }
        });
    }


    /**
     * Asks for confirmation, showing the title and path, before deleting; a null song returns
     * without a dialog.
     */
    public void confirmDelete(final Song song) {
        if (song == null)
            return;
        String message = song.title + "\n" + song.getData();
        new MaterialDialog.Builder(context)
                .title(R.string.confirm_delete_song)
                .content(message)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // On Android 11 (API level R) and later, or when no extra permission is
                        // needed, the song is deleted at once. Otherwise a BaseActivity stores a
                        // pending DELETE task and shows the system delete request, so the deletion
                        // can resume once that request is answered. Any other context does
                        // nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !FileCheckUtils.isPermissionNeeded(context, song))
                            MusicPlayer.deleteSong(context, song);
                        else if (context instanceof BaseActivity) {
                            ((BaseActivity) context).setPendingAction(new SongTask(SongTask.SongAction.DELETE, song));
                            FileCheckUtils.showDeleteRequest(context);
                        }
                    }
                })
                .build().show();
    }


    /**
     * Opens the tag editor fragment through the FragmentManager given to the constructor. It needs
     * a song with a non-empty file path; otherwise it shows a failure toast.
     */
    public void editTag(Song song) {
        if (song != null && song.data != null && !song.data.isEmpty()) {
            DialogEditTagSong dialog = DialogEditTagSong.newInstance(song);
            dialog.show(fragmentManager, "EditSongTag");
        } else {
            AppUtil.showToastResId(context, R.string.iap_system_fail);
        }
    }
}
