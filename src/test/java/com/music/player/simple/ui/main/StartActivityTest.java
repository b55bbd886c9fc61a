/*
 * Launches the main screen over three device songs and checks the tab strip, the Songs list, the
 * back-key feedback dialog and the exit dialog. It also checks what follows a refused storage
 * permission, the mini player and the letter index. setUp only creates the song files, so a test
 * can add songs, settings or denied permissions before it calls MainScreen.launch() itself.
 * tearDown closes whichever screen the test last opened.
 */
package com.music.player.simple.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.music.player.simple.R;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.player.PlayingActivity;
import com.music.player.simple.ui.player.PlayingQueueActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import tabs.TabHelper;
import v3.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private MainScreen screen;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Morning Light", "Anna Rivers", "Blue Hours", "Pop", 20);
        Device.addSong("Northern Road", "The Lanterns", "Far Away", "Rock", 20);
        Device.addSong("Quiet Tide", "Cora Bell", "Sea Songs", "Jazz", 20);
    }

    @After
    public void tearDown() {
        // Null when a test failed before launching.
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void launcherShowsTabsAndTheSongsOfTheDevice() {
        screen = MainScreen.launch();

        List<String> tabs = MainScreen.texts(screen.activity.findViewById(R.id.pager_tab));
        // With no tab setting stored, all eight tabs show in this order.
        assertEquals(Arrays.asList("Songs", "Artists", "Albums", "Genres", "Playlists", "Audiobooks", "Folders", "Settings"), tabs);

        assertEquals(Arrays.asList("Morning Light | Anna Rivers", "Northern Road | The Lanterns", "Quiet Tide | Cora Bell"),
                screen.songRows());
        // The search box header carries the song count.
        assertTrue(MainScreen.texts(screen.songsView(R.id.box_search)).contains("Songs (3)"));
    }

    @Test
    public void hiddenTabsAreLeftOut() {
        // Stored before launch, so the activity builds only these three tabs.
        SettingsPrefs.setMainTabs(RuntimeEnvironment.getApplication(),
                new int[]{TabHelper.SONG, TabHelper.PLAYLIST, TabHelper.SETTINGS});
        screen = MainScreen.launch();

        assertEquals(Arrays.asList("Songs", "Playlists", "Settings"),
                MainScreen.texts(screen.activity.findViewById(R.id.pager_tab)));
    }

    @Test
    public void backAsksForFeedbackOnceThenLeaves() {
        screen = MainScreen.launch();
        screen.activity.onBackPressed();
        screen.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.activity.isFinishing());
        // The neutral button both closes the dialog and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        screen.settle();
        assertTrue(screen.activity.isFinishing());
        // Closed here so a second screen can launch in the same test; tearDown closes the second
        // one.
        screen.close();

        // Asked once: the next back leaves at once (no exit banner was filled).
        screen = MainScreen.launch();
        screen.activity.onBackPressed();
        // No settle is needed, because this back press finishes the activity at once.
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void exitDialogRemembersNeverShowAndExits() {
        screen = MainScreen.launch();
        DialogExitFragment dialog = DialogExitFragment.newInstance();
        dialog.show(screen.activity.getSupportFragmentManager(), "dialogExitApp");
        screen.settle();
        View view = dialog.getView();

        ((CheckBox) view.findViewById(R.id.cb_never_show_again)).setChecked(true);
        // Checking the box stores the choice at once, before exit is clicked.
        assertTrue(DialogExitFragment.shouldSkipExitDialog(screen.activity));
        view.findViewById(R.id.tv_exit).performClick();
        screen.settle();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void refusedPermissionOffersToAskAgain() {
        // Both the newer and older audio read permissions are denied; the activity asks for
        // READ_MEDIA_AUDIO first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = MainScreen.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0]);

        // Answers the request as a user refusing it.
        screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        screen.settle();

        // After the refusal a "Grant" prompt appears somewhere in the window and the song list
        // stays empty.
        assertTrue(MainScreen.texts(screen.activity.getWindow().getDecorView()).contains("Grant"));
        assertTrue(screen.songRows().isEmpty());
    }

    @Test
    public void miniPlayerShowsThePlayingSongAndOpensThePlayer() {
        screen = MainScreen.launch();
        View bar = screen.activity.findViewById(R.id.fr_player_controls);
        // With nothing playing, the mini player is not shown.
        assertFalse(bar.findViewById(R.id.ll_mini_player).isShown());

        // Row 2 is the third song by title, which the bar then shows as title and artist.
        screen.songRow(2).performClick();
        screen.settle();
        assertEquals(Arrays.asList("Quiet Tide", "Cora Bell"), MainScreen.texts(bar));

        bar.findViewById(R.id.ll_mini_player).performClick();
        // getNextStartedActivity consumes the intent, so the next check sees only the one the
        // queue button starts.
        assertEquals(PlayingActivity.class.getName(),
                shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.ib_mini_player_queue).performClick();
        assertEquals(PlayingQueueActivity.class.getName(),
                shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void letterIndexShowsFromTwentySongsAndJumpsToALetter() {
        for (int i = 0; i < 17; i++) {
            // 17 extras plus the 3 songs from setUp make 20, the count from which the index
            // appears.
            Device.addSong("Extra " + (char) ('a' + i), "Various", "Extras", "Pop", 1);
        }
        screen = MainScreen.launch();
        View index = screen.songsView(R.id.alphSectionIndex);
        assertTrue(index.isShown());

        // "Q" is the 18th of the 28 index letters (&, A..Z, #).
        float y = index.getHeight() * (17.5f / 28f);
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView letter = (TextView) screen.songsView(R.id.tv_show_leter);
        assertTrue(letter.isShown());
        assertEquals("Q", letter.getText().toString());
        // settle() advances the clock by a second, and by then the letter popup has hidden itself.
        screen.settle();
        assertFalse(letter.isShown());
    }
}
