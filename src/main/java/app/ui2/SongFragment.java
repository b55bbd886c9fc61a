/*
 * Refreshes the song list on playback events from a hosting PlaybackActivity and reacts to
 * app-wide EventBus events. Listener registration spans onResume to onPause, and EventBus
 * registration spans onViewCreated to onDestroyView. In between, meta, play-state, queue,
 * media-store and disconnect callbacks redraw the adapter when one is set. onMessageEvent runs on
 * the main thread and sends the ads-loaded event to the onNativeAdsLoaded hook, which subclasses
 * may override.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.songs.SongAdapter;

import callbacks.PlayerCallbacks;

import events.AppEvent;
import events.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongFragment extends BaseFragment implements PlayerCallbacks {
	protected SongAdapter adapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered once per view lifecycle; onMessageEvent receives AppEvents only while
		// registered.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		// Registration and unregistration must stay paired per view, since EventBus throws when
		// the same subscriber registers twice.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		if (getActivity() instanceof PlaybackActivity) {
			((PlaybackActivity) getActivity()).registerListener(this);
			// An immediate refresh picks up changes broadcast while paused, when this fragment was
			// not registered.
			refreshAdapter();
		}
		super.onResume();
	}

	private void refreshAdapter() {
		// The adapter is never assigned here, so refreshes are skipped while it is null.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// Hook for subclasses.
	protected void attachNativeAds(ViewGroup parent) {
	}


	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() instanceof PlaybackActivity) {
			((PlaybackActivity) getActivity()).unregisterListener(this);
		}
	}

	@Override
	public void onServiceConnected() {

	}

	@Override
	public void onServiceDisconnected() {
		refreshAdapter();
	}

	@Override
	public void onPlayingMetaChanged() {
		refreshAdapter();
	}

	@Override
	public void onShuffleModeChanged() {

	}

	@Override
	public void onRepeatModeChanged() {

	}

	@Override
	public void onPlayStateChanged() {
		refreshAdapter();
	}

	@Override
	public void onQueueChanged() {
		refreshAdapter();
	}

	@Override
	public void onMediaStoreChanged() {
		refreshAdapter();
	}


	// Hook for subclasses, called when the main native banner ads are loaded.
	protected void onNativeAdsLoaded() {
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AppEvent event) {
		// Event types other than the three checked are ignored.
		if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
			onNativeAdsLoaded();
		}else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_CLICKED) {
			removeAdIfListed(null);
		}else if (event.getType() == EventType.MAX_SDK_INITED) {
			loadIfNeeded();
		}
	}
}
