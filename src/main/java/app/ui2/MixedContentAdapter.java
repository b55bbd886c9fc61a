package app.ui2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewTypes;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public abstract class MixedContentAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List items;

    /**
     * @param items list of items; NativeAd entries are shown as ads
     */
    public MixedContentAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void bindItem(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any NativeAd entry gets the ad type and everything else the content type.
        if (items.get(position) instanceof NativeAd) {
            return ViewTypes.VIEW_TYPE_AD;
        }
        return ViewTypes.VIEW_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder a subclass creates must extend BindableViewHolder, or this cast throws
        // ClassCastException.
        bindItem((BindableViewHolder) holder, position);
    }

}
