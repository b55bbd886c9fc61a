/*
 * Supplies the fixed row of seven tab labels in the theme preview, drawing the first as selected
 * and the rest as unselected. The owner sets the four colors through the setters. They are read
 * only when a row binds, so new colors show only after the rows are rebound, for example through
 * notifyDataSetChanged. A color that is never set stays 0, which is fully transparent.
 */
package com.music.player.simple.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;

import app.ui2.BindableViewHolder;

public class PrevTabsAdapter extends RecyclerView.Adapter {

    /**
     * String resource ids in display order. The array length is the item count, and a position
     * indexes it directly, so valid positions run from 0 to 6.
     */
    private static int[] tabTitles = {
            R.string.tab_song_title,
            R.string.tab_artist_title,
            R.string.tab_album_title,
            R.string.tab_playlist_title,
            R.string.book_tab_title,
            R.string.tab_folders_title,
            R.string.toolbar_settings
    };

    private Context context;
    private int lineSelectColor;

    private int lineUnselectColor;
    private int selectTextColor;
    private int unselectTextColor;

    public PrevTabsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return tabTitles.length;
    }

    /**
     * Hands the position to the holder, whose bindPosition sets the label and colors.
     */
    public void bindItem(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @NonNull
    @Override
    public BindableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_tab, parent, false));
    }

    public void setLineSelectColor(int lineSelectColor) {
        this.lineSelectColor = lineSelectColor;
    }

    public void setLineUnselectColor(int lineUnselectColor) {
        this.lineUnselectColor = lineUnselectColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setUnselectTextColor(int unselectTextColor) {
        this.unselectTextColor = unselectTextColor;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolder, which is a
        // BindableViewHolder.
        bindItem((BindableViewHolder) holder, position);
    }

    /**
     * Declared as an inner class rather than a static one so that binding can read the adapter's
     * current color fields and tab titles.
     */
    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.line_prev_tab_unselect)
        View lineUnselect;
        @BindView(R.id.line_prev_tab_select)
        View lineSelect;

        @BindView(R.id.tv_prev_tab_name)
        TextView tvTabName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            tvTabName.setText(tabTitles[position]);
            // the first tab is shown as the selected one
            if (position == 0) {
                lineSelect.setVisibility(View.VISIBLE);
                lineUnselect.setVisibility(View.GONE);
                tvTabName.setTextColor(selectTextColor);
            } else {
                lineSelect.setVisibility(View.GONE);
                lineUnselect.setVisibility(View.VISIBLE);
                tvTabName.setTextColor(unselectTextColor);
            }
            // Both line colors are set on every bind, not only the visible one, because a recycled
            // row can switch between the selected and unselected look.
            lineSelect.setBackgroundColor(lineSelectColor);
            lineUnselect.setBackgroundColor(lineUnselectColor);
        }

        @Override
        protected void onBind() {
        }
    }


}
