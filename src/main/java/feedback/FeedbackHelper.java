/*
 * Decides from two saved preference values whether to ask the user to rate the app or send
 * feedback, and shows that dialog. showDialog checks shouldShowDialog, raises the shown count,
 * then offers three buttons; choosing rate or send marks the prompt as answered for good. Closing
 * the dialog in any way sets a static finish flag, which the leaving screen reads through
 * isFinishPending and can clear with setFinishPending.
 */
package feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.music.player.simple.R;

import app.ui3.ShareHelper;

/**
 * Asks on leaving whether the user likes the app (rate it or mail feedback), until answered or
 * asked the given number of times. Once the dialog closes, the caller may finish.
 */
public class FeedbackHelper {
    private static final String PREFS = "feedback_helper";
    private static final String KEY_ANSWERED = "answered";
    private static final String KEY_SHOWN = "shown_count";

    /**
     * Static and volatile so that the value set by the dismiss callback is seen by whichever
     * screen polls it; it stays true until something resets it.
     */
    private static volatile boolean finishPending = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldShowDialog(Context context, int maxTimes) {
        SharedPreferences prefs = prefs(context);
        // With maxTimes 3 and no answer, the dialog can show at counts 0, 1 and 2; after the third
        // showing the count is 3 and it never shows again.
        return !prefs.getBoolean(KEY_ANSWERED, false) && prefs.getInt(KEY_SHOWN, 0) < maxTimes;
    }

    /**
     * Returns false when nothing was shown.
     */
    public static boolean showDialog(final Activity activity, int maxTimes, final String email, final String appName) {
        if (activity == null || activity.isFinishing() || !shouldShowDialog(activity, maxTimes)) {
            return false;
        }
        SharedPreferences prefs = prefs(activity);
        // The count rises before the dialog appears, so a showing that the user just closes still
        // counts toward maxTimes.
        prefs.edit().putInt(KEY_SHOWN, prefs.getInt(KEY_SHOWN, 0) + 1).apply();
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(R.string.feedback_ask_message)
                .setPositiveButton(R.string.feedback_rate, (dialog, which) -> {
                    // The prompt is marked answered before the app is left, so it stops even if
                    // the store page then fails to open.
                    setAnswered(activity);
                    ShareHelper.rateApp(activity);
                })
                .setNegativeButton(R.string.feedback_send, (dialog, which) -> {
                    setAnswered(activity);
                    sendFeedback(activity, email, appName);
                })
                .setNeutralButton(R.string.feedback_later, null)
                .setOnDismissListener(dialog -> setFinishPending(true))
                .show();
        return true;
    }

    private static void setAnswered(Context context) {
        prefs(context).edit().putBoolean(KEY_ANSWERED, true).apply();
    }

    private static void sendFeedback(Context context, String email, String appName) {
        // ACTION_SENDTO with a mailto uri limits the choice to mail apps; when none is installed,
        // the exception is swallowed and nothing happens.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    public static boolean isFinishPending() {
        return finishPending;
    }

    public static void setFinishPending(boolean pending) {
        finishPending = pending;
    }
}
