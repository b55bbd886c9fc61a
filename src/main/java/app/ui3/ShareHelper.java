/*
 * Opens outside screens for rating, feedback and sharing through intents. rateApp tries the store
 * app link first and falls back to the web page. sendFeedback opens an email chooser. shareApp
 * builds one targeted send intent per listed app that is installed and offers them together in one
 * chooser. Each method handles a failure to start the activity itself, either by ignoring it or by
 * showing a toast.
 */
package app.ui3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.music.player.simple.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareHelper {
    public static String feedbackEmail = "feedback@music-player.example";
    public static String appName = "Music Player";
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.music.player.simple";

    public static void rateApp(Context context) {
        // This local shadows the appName field; here it holds the package id placed into both
        // store links.
        final String appName = "com.music.player.simple";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://details?id=" + appName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                context.startActivity(intent);
            } catch (Exception e) {
                // ignore error
            }
        }
    }

    public static void sendFeedback(Context context) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the choices to email apps; the address goes
        // in EXTRA_EMAIL instead.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});

        String subject = context.getString(R.string.feedback_title);
        // A fixed version tag is appended to the localized subject.
        subject += " (mp-4.8.36)";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.lbl_send_feedback)));
        } catch (ActivityNotFoundException ex) {
            AppUtil.showToastResId(context, R.string.msg_no_email_app);
        }
    }

    public static void shareApp(Context context) {
        if (context == null) return;

        List<Intent> targetedIntents = new ArrayList<Intent>();
        Intent intent;
        // Each entry picks a target app: packages or activities containing it get a share intent.
        String[] shareTargets = new String[]{"facebook", "twitter", "plus", "line", "zalo", "gmail"};

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        // The wildcard type finds every app that accepts sends, and the listed targets are then
        // matched against that list.
        share.setType("*/*");

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

        if (resInfo != null && !resInfo.isEmpty()) {
            for (int i = 0; i < shareTargets.length; i++) {
                intent = buildShareIntent(context, shareTargets[i], resInfo);
                if (intent != null) targetedIntents.add(intent);
            }
        }
        try {
            if (!targetedIntents.isEmpty()) {
                // The first targeted intent becomes the chooser's main intent and the rest are
                // passed as initial intents; for example, three matches give one main intent plus
                // two extras. With no matches nothing is shown.
                Intent chooser = Intent.createChooser(targetedIntents.remove(0), context.getString(R.string.lbl_share_app));
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Add the rest of the extra intents
                chooser.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        targetedIntents.toArray(new Parcelable[targetedIntents.size()])
                );

                context.startActivity(chooser);
            }
        }
        catch (Exception ex){
        }
    }

    /**
     * Matches the name as a substring of the lower-cased package or activity name and takes the
     * first match in the resolver's order. The intent carries the app name as subject and the
     * store link as text, and is pinned to that package. Returns null when nothing matches.
     */
    private static Intent buildShareIntent(Context context, String shareAppName, List<ResolveInfo> resInfo) {
        boolean found = false;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The last listed target gets a wildcard type; all the others get text/plain.
        if (shareAppName.equals("gmail"))
            intent.setType("*/*");
        else
            intent.setType("text/plain");

        for (ResolveInfo info : resInfo) {
            if (   info.activityInfo.packageName.toLowerCase().contains(shareAppName)
                || info.activityInfo.name.toLowerCase().contains(shareAppName)) {

                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                intent.putExtra(Intent.EXTRA_TEXT, storeUrl);
                intent.setPackage(info.activityInfo.packageName);
                found = true;
                break;
            }
        }
        if (!found) return null;

        return intent;
    }
}
