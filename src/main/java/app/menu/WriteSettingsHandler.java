/*
 * Sets a song as ringtone and asks for the write-settings permission first when it is missing. In
 * that case the song is kept in pendingSong and retried from onActivityResult once the permission
 * is granted; otherwise a denial toast is shown.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;

import app.ui3.AppUtil;

public class WriteSettingsHandler {

    private Song pendingSong;
    private final Context context;

    public WriteSettingsHandler(Context context) {
        this.context = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The host must pass its activity results here; only request code 10 is handled, and a
        // song is retried only if one was kept.
        if (requestCode == 10) {

            if (AppUtil.canWriteSettings(context)) {

                if (pendingSong != null) {
                    setAsRingtone(pendingSong);
                }

            } else {
                AppUtil.showToastResId(context, R.string.lbl_alert_write_settings_has_been_denied);
            }
        }
    }

    public void setAsRingtone(Song song) {

        if (!AppUtil.canWriteSettings(context)) {

            pendingSong = song;

            AppUtil.requestWriteSettings(context);

            return;
        }

        AppUtil.setAsRingtone(context, song);
    }
}
