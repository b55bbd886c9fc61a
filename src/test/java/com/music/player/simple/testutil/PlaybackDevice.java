package com.music.player.simple.testutil;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.pservices.PlayMusicService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for playback: the media-player stand-in, and the system's side of
 * starting PlayMusicService and binding to it (Robolectric creates no service on bindService).
 * <pre>
 *   ServiceController&lt;PlayMusicService&gt; s = PlaybackDevice.install();  // before the app binds
 *   ...
 *   PlaybackDevice.uninstall(s);                                          // in @After
 * </pre>
 */
public final class PlaybackDevice {

    private PlaybackDevice() {
    }

    public static ServiceController<PlayMusicService> install() {
        MediaPlayerStandIn.register();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PlayMusicService> controller = Robolectric.buildService(PlayMusicService.class).create();
        // On a phone, unbindService does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayMusicService.class), controller.get().onBind(null));
        return controller;
    }

    public static void uninstall(ServiceController<PlayMusicService> controller) {
        controller.destroy();
        MusicPlayer.service = null;
    }
}
