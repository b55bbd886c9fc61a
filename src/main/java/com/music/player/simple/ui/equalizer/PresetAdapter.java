/*
 * Shows equalizer presets as a list of titled rows, with one row highlighted as selected. The
 * adapter keeps the preset list, the selected index and a click listener, and each holder reads
 * them when it is bound, so a row's look and click result come from its position at bind time. A
 * tap passes the preset and its position to the listener. The adapter never changes the selection
 * on its own; setSelectedIndex does.
 */
package com.music.player.simple.ui.equalizer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;

import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;

import effects.EqualizerPreset;

public class PresetAdapter extends RecyclerView.Adapter<BindableViewHolder> {
    private Context context;
    private List<EqualizerPreset> presets;
    /**
     * The index of the highlighted row, starting at the first preset.
     */
    private int selectedIndex = 0;
    private OnPresetClickListener clickListener;
    /**
     * A single tinted drawable kept by the adapter and shown only on the selected row.
     */
    private Drawable selectedBackground;

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.item_main)
        LinearLayout item_main;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        View view;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }

        @Override
        protected void onBind() {
        }

        @Override
        public void bindPosition(final int position) {
            final EqualizerPreset preset = presets.get(position);
            tvTitle.setText(preset.getName());

            // The selected row gets the tinted drawable. Every other row gets the theme's preset
            // background, which also resets a reused row that was highlighted before.
            if(selectedIndex == position) {
                tvTitle.setBackground(selectedBackground);
            } else {
                tvTitle.setBackgroundResource(AppUtil.resolveThemeAttrResourceId(context, R.attr.eq_bg_preset_item));
            }
            // The click handler is replaced on each bind, so a reused view always reports its
            // current preset and position.
            view.setOnClickListener(view1 -> onItemClick(preset, position, view1));
        }

        private void onItemClick(EqualizerPreset preset, int position, View view) {
            // clickListener is called without a null check, so one must be passed to the
            // constructor.
            clickListener.onPresetClick(preset, position);
        }
    }

    public PresetAdapter(Context context, List<EqualizerPreset> presets, OnPresetClickListener clickListener) {
        this.context = context;
        this.presets = presets;
        this.clickListener = clickListener;
        selectedBackground = context.getResources().getDrawable(R.drawable.bg_item_eq_type_selected_l1);
        // SRC_IN replaces the drawable's colors with the accent color while keeping its shape.
        selectedBackground.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,AppUtil.resolveThemeAttrResourceId(context, R.attr.home_accent_color)), PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void onBindViewHolder(BindableViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return presets.size();
    }

    public void bindHolder(BindableViewHolder viewHolder, int position) {
        viewHolder.bindPosition(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, as
        // RecyclerView requires.
        return new PresetAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_eq_preset, parent, false));
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index. The adapter must be notified before highlighted rows change on
        // screen.
        this.selectedIndex = selectedIndex;
    }

    public interface OnPresetClickListener {
        void onPresetClick(EqualizerPreset preset, int index);
    }

}
