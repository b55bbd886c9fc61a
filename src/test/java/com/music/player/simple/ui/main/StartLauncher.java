/*
 * Launches the app's launcher activity under Robolectric, using audio files copied from a folder
 * named by the `music.dir` property, and reports what the first screen shows. `start` sets up the
 * fake device and playback, resolves the launcher activity through the package manager and builds
 * it. It then passes the window's root view to `waitUntilLoaded`, which pumps the main looper
 * until the visible texts stop changing and no `SwipeRefreshLayout` is refreshing. `texts` and
 * `collect` walk the view tree depth first and gather visible `TextView` text; that list serves
 * both the stability check and the printout. The same root is then drawn into a PNG file.
 */
package com.music.player.simple.ui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.music.player.simple.testutil.Device;
import com.music.player.simple.testutil.PlaybackDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program on the audio files of a folder (README's start command):
 * mvn -B -q test -Dtest=StartLauncher -Dmusic.dir=/path/to/folder
 * Its name keeps it out of the normal test run. It puts the files into the device's music
 * storage, launches the manifest's launcher entry, waits until the lists are loaded, prints the
 * texts on screen and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("music.dir");
        // Fails before anything is installed when the property is missing or does not name a
        // directory; the message doubles as usage help.
        assertTrue("give the folder: -Dmusic.dir=/path/to/folder", dir != null && new File(dir).isDirectory());

        Device.install();
        // The returned list is only used for the count printed below.
        List<File> copied = Device.putFolder(new File(dir));
        System.out.println("Music storage: " + copied.size() + " audio file(s) from " + dir);

        PlaybackDevice.install();

        Application app = RuntimeEnvironment.getApplication();
        // `getLaunchIntentForPackage` returns null when the manifest declares no MAIN/LAUNCHER
        // activity, which the next assertion reports.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER entry in the manifest", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // `setup()` takes the activity through create, start, resume and visible, so the decor
        // view is laid out and has a size before it is drawn.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();

        View root = activity.getWindow().getDecorView();
        waitUntilLoaded(root);

        System.out.println("---- screen texts ----");
        for (String text : texts(root)) {
            System.out.println(text);
        }
        System.out.println("----------------------");

        // The `png.dir` property can move the output; by default it goes to `target` under the
        // working directory.
        File png = new File(System.getProperty("png.dir", "target"), "start-screen.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    // Runs the main looper until the background loads are done and the screen stops changing.
    private static void waitUntilLoaded(View root) throws InterruptedException {
        // `last` starts null, so the first pass always counts as a change and restarts the
        // stability clock.
        String last = null;
        long stableSince = System.currentTimeMillis();
        // The wait gives up after 20 seconds without failing; the texts printed afterwards may
        // then be from a screen that is still loading.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // `idle` only runs tasks already queued on the main looper; results posted later by
            // background threads are picked up on a following pass.
            shadowOf(Looper.getMainLooper()).idle();
            String now = String.join("\n", texts(root));
            // A refreshing layout keeps resetting the clock even when the texts are unchanged, so
            // a spinner over stale text is not taken as loaded.
            if (!now.equals(last) || refreshing(root)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                return;
            }
            // The real sleep lets background threads make progress between passes.
            Thread.sleep(50);
        }
    }

    private static boolean refreshing(View view) {
        // Searches depth first and stops at the first `SwipeRefreshLayout` that reports refreshing
        // anywhere in the tree.
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (refreshing(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    // The texts of the views shown on screen, in drawing order.
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden, unshown or fully clipped view ends the walk for its whole subtree, so children
        // of a hidden group are never collected.
        if (view.getVisibility() != View.VISIBLE || !view.isShown() || !onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are dropped, so blank labels do not appear in the output or affect the
            // stability comparison.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static boolean onScreen(View view) {
        android.graphics.Rect rect = new android.graphics.Rect();
        // `getGlobalVisibleRect` returns false when no part of the view is visible on screen; the
        // rect itself is discarded.
        return view.getGlobalVisibleRect(rect);
    }
}
