package com.music.player.simple.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.player.simple.R;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.testutil.MediaPlayerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerActivityTest {

    @Test
    public void viewIntentOnAFilePlaysItInTheSmallPlayer() throws Exception {
        Device.install();
        File file = Device.addSong("Delta", "Dora", "Album", "Pop", 3);
        // Registers title, artist, album and duration under the file's absolute path; the title
        // and artist checks below expect these tags.
        MediaPlayerStandIn.describe(file);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/wav");
        ActivityController<MiniPlayerActivity> controller = Robolectric.buildActivity(MiniPlayerActivity.class, view).setup();
        MiniPlayerActivity activity = controller.get();
        // The song is looked up and prepared on background tasks.
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most ten seconds. Each pass runs the queued main-thread work and yields so
        // background threads can post more; the assertion after the loop fails if the deadline
        // passes first.
        while (!playing(activity) && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(playing(activity));
        assertEquals("Delta", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Dora", ((TextView) activity.findViewById(R.id.tvArtist)).getText().toString());

        // While playing, one click must switch the button away from the pause picture; idling runs
        // the click's main-thread work before the check.
        activity.findViewById(R.id.play_play).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(!playing(activity));
        // Takes the activity through pause, stop and destroy in that order before the test ends.
        controller.pause().stop().destroy();
    }

    // The play button shows the pause picture while the song plays.
    private static boolean playing(MiniPlayerActivity activity) {
        ImageView button = activity.findViewById(R.id.play_play);
        // A null drawable counts as not playing. The shadow records the resource id the drawable
        // was made from, so the check compares ids, not pictures.
        return button.getDrawable() != null
                && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_mini_pause;
    }
}
