package com.music.player.simple.ui.album.list;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.testutil.PlaybackDevice;
import com.music.player.simple.ui.main.MainScreen;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the library tabs: finds a tab's fragment on the main screen and reads its rows.
 * The search debounce runs on a test clock (set before launch).
 */
public final class TabScreen {
    public final MainScreen screen;
    private final TestScheduler clock;
    private final ServiceController<PlayMusicService> player;

    private TabScreen(MainScreen screen, TestScheduler clock, ServiceController<PlayMusicService> player) {
        this.screen = screen;
        this.clock = clock;
        this.player = player;
    }

    /** Call after Device.install() and adding the songs. */
    public static TabScreen launch() {
        ServiceController<PlayMusicService> player = PlaybackDevice.install();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        return new TabScreen(MainScreen.launch(), clock, player);
    }

    public void close() {
        screen.close();
        PlaybackDevice.uninstall(player);
    }

    public <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : screen.activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Lets the search debounce (300 ms) pass, then runs the main thread. */
    public void afterDebounce() {
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        screen.settle();
    }

    /** The text of view textId in each row shown by the list. */
    public static List<String> rows(View list, int textId) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(textId);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    public static View row(View list, int position) {
        return ((RecyclerView) list).getChildAt(position);
    }

    /** Clicks the view with this id in the popup window shown last. */
    public void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        screen.settle();
    }
}
