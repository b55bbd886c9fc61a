/*
 * Lists the given ThemeConfig accents one row each and tracks which one is selected, starting with
 * the first. Each bound row tints its swatch with the accent's highlightMode. It also tints the
 * row background with that color, but only when the accent is the selected one, compared by
 * reference. Clicking a row makes its accent the selection and passes it to the listener;
 * getSelectedAccent reads the same field.
 */
package com.music.player.simple.ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;

import app.ui2.BindableViewHolder;

import app.theme.ThemeConfig;

public class AccentThemeAdapter extends RecyclerView.Adapter
{
    private Context context;
    private ThemeConfig[] accents;
    private OnAccentSelectedListener listener;

    private ThemeConfig selectedAccent;

    public AccentThemeAdapter(Context context, ThemeConfig[] accents, OnAccentSelectedListener l) {
        this.context = context;
        this.accents = accents;
        listener = l;

        // accents must have at least one element, or this index throws.
        selectedAccent = accents[0];
    }

    public ThemeConfig getSelectedAccent() {
        return selectedAccent;
    }

    @Override
    public int getItemCount() {
        return accents.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which returns a BindableViewHolder subclass,
        // so the cast holds.
        bindAccentHolder((BindableViewHolder)holder, position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_accent_theme, parent, false));
    }

    public void bindAccentHolder(BindableViewHolder viewHolder, int pos) {
        viewHolder.bindPosition(pos);
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.v_accent) View cirAccent;

        public ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The listener must be non-null; it is called on every click, even for the accent that is
         * already selected.
         */
        private void selectAccent(ThemeConfig theme, View v) {
            selectedAccent = theme;

            listener.onAccentSelected(theme);
        }

        @Override
        public void bindPosition(int pos) {
            super.bindPosition(pos);

            final ThemeConfig theme = accents[pos];

            final Drawable bg = itemView.getBackground();
            if (theme == selectedAccent) {
                bg.setColorFilter(new PorterDuffColorFilter(theme.highlightMode, PorterDuff.Mode.SRC_IN));
            } else {
                // Rows are recycled, so the unselected case must replace any tint left from an
                // earlier binding.
                bg.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN));
            }

            Drawable d = cirAccent.getBackground();
            d.setColorFilter(new PorterDuffColorFilter(theme.highlightMode, PorterDuff.Mode.SRC_IN));

            // Set again on each bind so a recycled row reports the accent at its current position.
            itemView.setOnClickListener((v) -> selectAccent(theme, v));
        }

        @Override
        protected void onBind() {}
    }

    public interface OnAccentSelectedListener {
        void onAccentSelected(ThemeConfig accentTheme);
    }
}
