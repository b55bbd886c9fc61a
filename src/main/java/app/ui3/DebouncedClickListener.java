package app.ui3;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

	private long previousEventTime;

	/**
	 * Called when a view has been clicked (block by period).
	 *
	 * @param v The view that was clicked.
	 */
	public abstract void onDebouncedClick(View v);

	/**
	 * A click runs onDebouncedClick only if more than 1,000 ms passed since the previous click,
	 * including blocked clicks.
	 */
	@Override
	public final void onClick(View v) {
		long currentTime = SystemClock.uptimeMillis();
		long diff = currentTime - previousEventTime;
		// Updated on every click, so clicks 400 ms apart keep blocking each other.
		previousEventTime = currentTime;

		if (diff > 1000) {
			onDebouncedClick(v);
		}
	}
}
