/*
 * Binds the music player service, relays its playback broadcasts to registered PlayerCallbacks
 * listeners, and drives one shared loading view. onCreate registers a queue-restore receiver and
 * binds the service. A connect registers a playback-state receiver if none is registered, and each
 * received action is re-dispatched through this activity's callback methods to every listener. A
 * disconnect unregisters that receiver. After a pause or a failed bind, onResume recreates the
 * service and shows the loading view under step 2. That step is hidden once both a connect and a
 * queue change arrive, or after 3 seconds. loadingSteps keeps the view up until every shown step
 * is hidden.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.music.player.simple.R;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseActivity;

import app.ui3.AppUtil;

import callbacks.PlayerCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class PlaybackActivity extends BaseActivity implements PlayerCallbacks {
	/**
	 * Listeners are notified in registration order; a listener added twice gets each event twice
	 * until removed twice, since ArrayList.remove drops one occurrence.
	 */
	private final ArrayList<PlayerCallbacks> listeners = new ArrayList<>();
	private MusicPlayer.ServiceBinding serviceToken;
	private PlaybackStateReceiver playbackReceiver;
	private QueueRestoreReceiver queueRestoreReceiver;
	/**
	 * Prevents double registration on repeated connects and prevents unregistering a receiver that
	 * was never registered, which makes unregisterReceiver throw IllegalArgumentException.
	 */
	private boolean receiverRegistered;
	/**
	 * Set on every pause and never cleared, so every resume after the first pause recreates the
	 * service.
	 */
	private boolean wasPaused = false;
	private boolean serviceStartFailed = false;

	/**
	 * Both flags must become true within one loading period before step 2 is hidden:
	 * onQueueChanged sets this one, onServiceConnected sets the other, and onServiceRecreate
	 * resets both.
	 */
	private boolean resumedWhileLoading = false;
	private boolean connectedWhileLoading = false;
	/**
	 * Mirrors whether the loading view was last made visible and changes only through
	 * setLoadingVisible; a null view leaves it untouched.
	 */
	private boolean loading = false;
	// Loading steps in progress: 2 = service connecting, 3 = queue restoring
	protected HashSet loadingSteps = new HashSet();


	private void setLoadingVisible(View viewLoading, boolean visible) {
		if (viewLoading != null) {
			if (visible) {
				viewLoading.setVisibility(View.VISIBLE);
				loading = true;
			} else {
				viewLoading.setVisibility(View.GONE);
				loading = false;
			}
		}
	}

	protected void showLoading(View viewLoading, int step) {
		if (viewLoading == null) {
			return;
		}
		setLoadingVisible(viewLoading, true);

		// The set ignores a duplicate step, so one hide for that step clears it no matter how
		// often it was shown.
		loadingSteps.add(step);
	}

	protected void hideLoading(View viewLoading, int step) {
		if (viewLoading == null) {
			return;
		}
		// remove returns false for a step that is not present, so hiding an unknown step never
		// hides the view. For example, with steps {2,3}, hiding 3 leaves {2} and the view stays;
		// hiding 2 then empties the set and the view goes.
		if (loadingSteps.remove(step) && loadingSteps.size() == 0) {
			//nothing to load
			setLoadingVisible(viewLoading, false);
		}
	}


	public void registerListener(PlayerCallbacks playerCallbacks) {
		if (playerCallbacks != null) {
			listeners.add(playerCallbacks);
		}
	}

	public void unregisterListener(PlayerCallbacks playerCallbacks) {
		if (playerCallbacks != null) {
			listeners.remove(playerCallbacks);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		queueRestoreReceiver = new QueueRestoreReceiver();

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.music.player.simple.startrestorequeue");
		filter.addAction("com.music.player.simple.endrestorequeue");
		AppUtil.registerReceiverCompat(this, queueRestoreReceiver, filter);

		// A throw while binding is remembered so the next onResume retries through
		// recreateService.
		try {
			serviceToken = MusicPlayer.bindPlayerService(this, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName className, IBinder service) {
					PlaybackActivity.this.onServiceConnected();
				}

				@Override
				public void onServiceDisconnected(ComponentName className) {
					PlaybackActivity.this.onServiceDisconnected();
				}
			});
		} catch (Exception e) {
			serviceStartFailed = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MusicPlayer.unbindPlayerService(serviceToken);
		if (receiverRegistered) {
			// The playback receiver exists only after a connect, so it is guarded by the flag; the
			// queue-restore receiver is registered unconditionally in onCreate.
			unregisterReceiver(playbackReceiver);
			receiverRegistered = false;
		}
		unregisterReceiver(queueRestoreReceiver);
	}

	private void showRestoreLoading() {
		// When step 2 is pending no step 3 is added, so the matching end broadcast's hide of step
		// 3 finds nothing and leaves the view as it is.
		if (!loadingSteps.contains(2)) {
			// skip while the service connecting step is shown
			showLoading(findViewById(R.id.progress_loading), 3);
		}
	}

	private void hideRestoreLoading() {
		hideLoading(findViewById(R.id.progress_loading), 3);
	}


	/**
	 * An inner, non-static class, so it can call the activity's private show and hide methods
	 * directly.
	 */
	public class QueueRestoreReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "com.music.player.simple.startrestorequeue":
					showRestoreLoading();
					break;
				case "com.music.player.simple.endrestorequeue":
					hideRestoreLoading();
					break;
			}
		}
	}


	/**
	 * Static and holding only a weak reference, so a still-registered receiver does not keep the
	 * activity alive; once the activity is collected, broadcasts are dropped.
	 */
	private static final class PlaybackStateReceiver extends BroadcastReceiver {

		private final WeakReference activityRef;

		public PlaybackStateReceiver(final PlaybackActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();

			final PlaybackActivity activity = (PlaybackActivity) activityRef.get();

			if (activity == null) {
				return;
			}

			switch (action) {
				case "com.music.player.simple.metachanged": {
					activity.onPlayingMetaChanged();
					break;
				}
				case "com.music.player.simple.playstatechanged": {
					activity.onPlayStateChanged();
					break;
				}
				case "com.music.player.simple.repeatmodechanged": {
					activity.onRepeatModeChanged();
					break;
				}
				case "com.music.player.simple.shufflemodechanged": {
					activity.onShuffleModeChanged();
					break;
				}
				case "com.music.player.simple.queuechanged": {
					activity.onQueueChanged();
					break;
				}
				case "com.music.player.simple.mediastorechanged": {
					activity.onMediaStoreChanged();
					break;
				}
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate's bind, so recreation happens only after a pause or
		// when binding threw.
		if (wasPaused || serviceStartFailed) {
			serviceStartFailed = false;
			MusicPlayer.recreateService(this, new MusicPlayer.ConnectionCallback() {
				private void onRestoreTimeout() {
					if (loading) {
						hideLoading(findViewById(R.id.progress_loading), 2);
					}
				}

				@Override
				public void onServiceRecreate() {
					showLoading(findViewById(R.id.progress_loading), 2);
					// Resetting both flags keeps events from an earlier loading period from
					// counting toward this one.
					resumedWhileLoading = false;
					connectedWhileLoading = false;
					// The 3000 ms timeout hides step 2 even if the connect or queue change never
					// comes; it does nothing once loading is already false.
					new Handler().postDelayed(() -> onRestoreTimeout(), 3000L);
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					PlaybackActivity.this.onServiceConnected();
				}

				// Unlike the onCreate binding, a disconnect on the recreated connection is not
				// relayed to listeners.
				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		wasPaused = true;

	}


	@Override
	public void onServiceConnected() {
		// Registration waits for a connection and is guarded, so the initial bind plus later
		// recreations register only one receiver.
		if (!receiverRegistered) {
			playbackReceiver = new PlaybackStateReceiver(this);


			final IntentFilter filter = new IntentFilter();
			filter.addAction("com.music.player.simple.playstatechanged");
			filter.addAction("com.music.player.simple.shufflemodechanged");
			filter.addAction("com.music.player.simple.repeatmodechanged");
			filter.addAction("com.music.player.simple.metachanged");
			filter.addAction("com.music.player.simple.queuechanged");
			filter.addAction("com.music.player.simple.mediastorechanged");
			AppUtil.registerReceiverCompat(this, playbackReceiver, filter);
			receiverRegistered = true;

		}

		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onServiceConnected();
			}
		}

		// Whichever of connect and queue change arrives second during loading hides step 2; for
		// example, connect first sets connectedWhileLoading, and the later queue change then hides
		// the view.
		if (loading) {
			connectedWhileLoading = true;
			if (resumedWhileLoading) {
				hideLoading(findViewById(R.id.progress_loading), 2);

			}
		}


	}

	@Override
	public void onServiceDisconnected() {

		// After this, playback broadcasts stop reaching listeners until the next connect registers
		// a fresh receiver.
		if (receiverRegistered) {
			unregisterReceiver(playbackReceiver);
			receiverRegistered = false;
		}
		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onServiceDisconnected();
			}
		}

	}

	@Override
	public void onPlayingMetaChanged() {
		// Each relay iterates the live list, so a listener must not register or unregister from
		// inside its callback, or iteration throws ConcurrentModificationException.
		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onPlayingMetaChanged();
			}
		}
	}

	@Override
	public void onShuffleModeChanged() {
		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onShuffleModeChanged();
			}
		}
	}

	@Override
	public void onRepeatModeChanged() {
		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onRepeatModeChanged();
			}

		}
	}

	@Override
	public void onPlayStateChanged() {
		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onPlayStateChanged();
			}
		}
	}

	@Override
	public void onQueueChanged() {
		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onQueueChanged();
			}
		}
		// The queue-change half of the pair checked in onServiceConnected.
		if (loading) {
			resumedWhileLoading = true;
			if (connectedWhileLoading) {
				hideLoading(findViewById(R.id.progress_loading), 2);
			}
		}
	}

	@Override
	public void onMediaStoreChanged() {
		for (PlayerCallbacks playerCallbacks : listeners) {
			if (playerCallbacks != null) {
				playerCallbacks.onMediaStoreChanged();
			}
		}
	}
}
