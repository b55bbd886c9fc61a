/*
 * Offers the sleep-timer lengths in MINUTES as a list dialog whose title shows the time left when
 * a timer is running. A tap converts the choice to milliseconds, saves it in settings, hands it to
 * MusicPlayer and confirms it with a toast.
 */
package timer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.music.player.simple.R;
import com.music.player.simple.pservices.MusicPlayer;

import app.ui3.AppUtil;
import v3.SettingsPrefs;

/**
 * Sleep timer: the chosen length is stored and handed to the player service, which pauses playback
 * when it runs out. The first entry turns the timer off.
 */
public class SleepTimerDialog extends DialogFragment {
    /**
     * The first entry must stay 0: it is labelled "off" by its position, not its value, and the
     * remaining entries are labelled from their minute counts.
     */
    static final int[] MINUTES = {0, 5, 10, 15, 30, 45, 60, 90, 120};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        String[] items = new String[MINUTES.length];
        items[0] = context.getString(R.string.sleep_timer_off);
        for (int i = 1; i < MINUTES.length; i++) {
            items[i] = context.getString(R.string.sleep_timer_minutes, MINUTES[i]);
        }
        // A positive remaining time switches the title to show it; zero or less gives the plain
        // title.
        long remaining = MusicPlayer.getSleepTimerRemaining();
        String title = remaining > 0
                ? context.getString(R.string.sleep_timer_remaining, AppUtil.formatDuration(remaining))
                : context.getString(R.string.sleep_timer_title);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> onTimeChosen(context, MINUTES[which]))
                .setNegativeButton(R.string.msg_cancel, null)
                .create();
    }

    private void onTimeChosen(Context context, int minutes) {
        // The long literal keeps the product in long arithmetic: 45 minutes gives 2,700,000 ms,
        // and the off entry gives 0, which is stored and passed on like any other length.
        long length = minutes * 60000L;
        SettingsPrefs.setTimerSong(context, length);
        MusicPlayer.setSleepTimer(context, length);
        if (minutes == 0) {
            AppUtil.showToastResId(context, R.string.sleep_timer_cancelled);
        } else {
            AppUtil.showToast(context, context.getString(R.string.sleep_timer_set, minutes));
        }
    }
}
