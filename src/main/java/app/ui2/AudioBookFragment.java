/*
 * Refreshes the audiobook list on playback events while the hosting activity is a
 * PlaybackActivity. onResume registers this fragment as that activity's listener and onPause
 * unregisters it, so callbacks arrive only between resume and pause. Meta, play-state, queue,
 * media-store and disconnect events redraw the adapter, while connect, shuffle and repeat events
 * are ignored.
 */
package app.ui2;

import com.music.player.simple.ui.audiobook.AudioBookAdapter;
import com.music.player.simple.ui.base.BaseFragment;

import callbacks.PlayerCallbacks;

public class AudioBookFragment extends BaseFragment implements PlayerCallbacks {
	protected AudioBookAdapter adapter;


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
		// Nothing here assigns the adapter, so every refresh is skipped while it is still null.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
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
}
