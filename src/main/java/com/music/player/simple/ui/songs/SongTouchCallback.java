/*
 * Adapts RecyclerView drag gestures on the song list to a SwipeMoveListener. getMovementFlags
 * allows vertical drags and grants no swipe directions, and onMove reports each drag step as a
 * pair of adapter positions. onSwiped forwards a single position, and onChildDraw fades an item by
 * its horizontal offset during a swipe. Long-press dragging is turned off, so drags have to be
 * started through ItemTouchHelper.startDrag.
 */
package com.music.player.simple.ui.songs;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SongTouchCallback extends ItemTouchHelper.Callback {

    private SwipeMoveListener listener;

    public SongTouchCallback(SwipeMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fade the item out while it is being swiped
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal offset, and abs makes left and right offsets
            // fade alike: a dX of 540 on a 1080-wide list gives 1 - 540/1080 = 0.5.
            float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {
        // Both positions are read at this drag step, so one long drag reaches the listener as
        // several small moves. Returning true tells the helper that the move was accepted.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    public interface SwipeMoveListener {
        void onItemSwiped(int position);

        void onItemMoved(int fromPosition, int toPosition);
    }


}
