/*
 * Starts the app the way the launcher does and gives tests ways to run the main looper and to read
 * the Songs tab or any view tree. launch() installs the playback service, routes RxJava io work
 * onto the trampoline scheduler, builds StartActivity from the package's launch intent and
 * settles. close() undoes these steps in reverse order. The io hook is a static RxJava setting, so
 * close() is what removes it after a launch.
 */
package com.music.player.simple.ui.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.R;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.testutil.PlaybackDevice;
import com.music.player.simple.ui.songs.SongsFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the main screen: launches it from the manifest's launcher intent and reads it.
 * Background (io) work runs in place, so each settle() sees its results.
 */
public final class MainScreen {
    /**
     * Kept for lifecycle calls from tests, such as saveInstanceState.
     */
    public final ActivityController<StartActivity> controller;
    public final StartActivity activity;
    /**
     * Set after construction in launch() and handed back to PlaybackDevice in close().
     */
    private ServiceController<PlayMusicService> service;

    private MainScreen(ActivityController<StartActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static MainScreen launch() {
        // Trampoline runs each io task on the thread that schedules it, so data loading finishes
        // while the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServiceController<PlayMusicService> service = PlaybackDevice.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry no longer points at StartActivity.
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        MainScreen screen = new MainScreen(Robolectric.buildActivity(StartActivity.class, intent).setup());
        screen.service = service;
        screen.settle();
        return screen;
    }

    public void close() {
        // Takes the activity down to destroy and settles so its queued callbacks run before the
        // service is removed.
        controller.pause().stop().destroy();
        settle();
        PlaybackDevice.uninstall(service);
        // Clears every RxJava hook, the io scheduler one included.
        RxJavaPlugins.reset();
    }

    /** Runs what the main thread has queued, frames included. */
    public void settle() {
        // Five idles of 200 ms advance the clock by 1 s in total, so tasks posted with delays of
        // up to a second also run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    public SongsFragment songsFragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SongsFragment) {
                return (SongsFragment) f;
            }
        }
        // Reached when the Songs tab is not among the activity's fragments.
        throw new AssertionError("no Songs tab");
    }

    public View songsView(int id) {
        return songsFragment().getView().findViewById(id);
    }

    /** "title | artist" of each song row shown. */
    public List<String> songRows() {
        RecyclerView rv = (RecyclerView) songsView(R.id.rv_songs);
        // Measures and lays out at 1080 by 4000 px so the RecyclerView binds rows. Without a
        // layout pass it has no children, and rows past 4000 px are not counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_item_song_title);
            TextView artist = row.findViewById(R.id.tv_item_song_artist);
            // Children with no title view are left out of the result.
            if (title != null) {
                rows.add(title.getText() + " | " + artist.getText());
            }
        }
        return rows;
    }

    public View songRow(int position) {
        // songRows() is called for its layout pass, so the child index matches the adapter
        // position while the list is unscrolled.
        songRows();
        return ((RecyclerView) songsView(R.id.rv_songs)).getChildAt(position);
    }

    /** Texts under a view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Walks depth first, each view before its children, and drops empty texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
