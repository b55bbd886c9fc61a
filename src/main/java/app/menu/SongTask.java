/*
 * Holds a song or item action with its arguments and runs it when execute is called. Songs go to
 * the player's delete and rename helpers or to a tag-save task, and other objects go to
 * ItemMenuHandler. Nothing runs until execute, so a task can be built first and run later with a
 * context.
 */
package app.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.tageditor.BaseTagEditorDialog;
import com.music.player.simple.ui.tageditor.TagSaveTask;

import java.util.Collections;
import java.util.Map;

import app.ui3.AppUtil;

/**
 * Deferred song or item action. The layout of args depends on action and is cast without checks,
 * so a wrong type or too few elements throws when execute runs.
 */
public class SongTask {

    public enum SongAction {
        DELETE,
        RENAME,
        EDITAG
    }

    public SongAction action;

    public Object[] args;

    /**
     * args keeps the array as passed; when the caller hands over an explicit array, later changes
     * to it show up in execute.
     */
    public SongTask(SongAction action, Object... args) {
        this.action = action;
        this.args = args;
    }

    public void execute(Context context) {

        switch (action) {

            // args[0] is either a Song or an item for ItemMenuHandler; no other element is read.
            case DELETE: {

                if (args[0] instanceof Song) {
                    MusicPlayer.deleteSong(context, (Song) args[0]);
                } else {
                    new ItemMenuHandler(context).deleteItems(args[0]);
                }

                break;
            }
            // A song needs string values in args[1] and args[2]; any other item uses only args[1].
            case RENAME: {

                Object[] args = this.args;

                if (args[0] instanceof Song) {

                    MusicPlayer.renameSong(
                        context,
                        (Song) args[0],
                        (String) args[1],
                        (String) args[2]
                    );

                } else {

                    new ItemMenuHandler(context)
                        .renameItem(this.args[0], (String) this.args[1]);
                }

                break;
            }
            // Only songs are handled here: args[1] must be a Map and args[2] a Boolean, which is
            // unboxed, so a null flag throws; a non-song first element does nothing.
            case EDITAG: {

                Object[] args = this.args;

                if (args[0] instanceof Song) {

                    Song song = (Song) args[0];

                    Map editParsedTags =
                            (Map) args[1];

                    boolean tagFlag =
                            (Boolean) args[2];

                    // The tag task gets the song, a one-element list with its file path, the
                    // edited tags, null and the flag.
                    TagSaveTask.TagData tagData =
                            new TagSaveTask.TagData(
                                    song,
                                    Collections.singletonList(song.getData()),
                                    editParsedTags,
                                    null,
                                    tagFlag
                            );

                    BaseTagEditorDialog.TagSaveCallback callback =
                            new BaseTagEditorDialog.TagSaveCallback() {

                                @Override
                                public void onTagSaved() {
                                    AppUtil.showToastResId(context, R.string.edit_tag_success);
                                }

                                // The failure toast is posted to the main looper, while the
                                // success toast is shown directly on whatever thread calls
                                // onTagSaved.
                                @Override
                                public void onTagSaveFailed() {
                                    new Handler(Looper.getMainLooper()).post(
                                            () -> AppUtil.showToastResId(context, R.string.edit_tag_fail)
                                    );
                                }
                            };

                    new TagSaveTask(context, callback)
                            .execute(tagData);
                }

                break;

            }
        }
    }
}
