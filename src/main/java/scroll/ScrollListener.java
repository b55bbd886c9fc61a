package scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells once when a list starts scrolling down and once when it starts scrolling up again.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    private boolean scrolledDown;

    public abstract void onScrollDown();

    public abstract void onScrollUp();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !scrolledDown) {
            scrolledDown = true;
            onScrollDown();
        } else if (dy < 0 && scrolledDown) {
            scrolledDown = false;
            onScrollUp();
        }
    }
}
