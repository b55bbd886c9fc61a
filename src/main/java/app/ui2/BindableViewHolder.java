/*
 * A RecyclerView view holder whose bindPosition stores the position first and then calls the
 * subclass hook onBind.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    private int position;

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public void bindPosition(int position) {
        this.position = position;
        onBind();
    }

    protected abstract void onBind();

}
