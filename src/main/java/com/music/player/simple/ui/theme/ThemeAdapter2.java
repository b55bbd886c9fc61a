/*
 * Lists theme choices in a RecyclerView, with position 0 reserved for an "add custom theme" tile
 * and every later position p showing themes[p - 1]. Each ViewHolder's bindPosition picks one of
 * three looks from the theme's variant, and puts a check icon on the tile whose themeId matches
 * selectedTheme. Taps go to the OnThemeSelectListener: the add tile calls onAddCustomClicked, and
 * a theme tile first stores its theme as selectedTheme and then calls onThemeSelected.
 * selectedTheme starts as the ThemeManager's current theme and can be replaced through
 * updateThemes.
 */
package com.music.player.simple.ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;

import app.ui2.BindableViewHolder;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import app.ui3.AppUtil;

public class ThemeAdapter2 extends RecyclerView.Adapter {

  private Context context;
  private ThemeConfig[] themes;
  /**
   * The check mark compares this theme with each row by themeId, not by reference.
   */
  private ThemeConfig selectedTheme;
  private OnThemeSelectListener listener;

  public ThemeAdapter2(Context context, ThemeConfig[] data, OnThemeSelectListener listener) {
    this.context = context;
    this.themes = data;
    this.listener = listener;
    this.selectedTheme = ThemeManager.getInstance().getCurrentTheme();
  }

  // One extra item for the "add custom theme" entry at position 0.
  @Override public int getItemCount() {
    // With 3 themes this reports 4 items (positions 0 to 3), and positions 1 to 3 show themes[0]
    // to themes[2].
    return themes.length + 1;
  }

  /**
   * selectedIndex indexes the new array directly, without the +1 list offset; an index outside
   * 0..themes.length-1 throws ArrayIndexOutOfBoundsException after themes has already been
   * replaced.
   */
  public void updateThemes(ThemeConfig[] themes, int selectedIndex) {
    this.themes = themes;
    this.selectedTheme = themes[selectedIndex];
  }

  public ThemeConfig getSelectedTheme() {
    return selectedTheme;
  }

  /**
   * realPosition is the adapter position as given; the shift past the add tile happens inside
   * ViewHolder.bindPosition.
   */
  public void bindItem(BindableViewHolder viewHolder, int realPosition) {
    viewHolder.bindPosition(realPosition);
  }

  /**
   * viewType is ignored because the add tile and the theme tiles share one layout, and
   * bindPosition toggles visibility to tell them apart.
   */
  @Override public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = LayoutInflater.from(context).inflate(R.layout.item_theme2, parent, false);
    return new ViewHolder(root);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((BindableViewHolder) holder, position);
  }

  public interface OnThemeSelectListener {
    void onThemeSelected(ThemeConfig theme);
    void onAddCustomClicked();
  }

  /**
   * Inner (non-static) class, so its click handlers and bindPosition read the adapter's themes,
   * selectedTheme, listener and context.
   */
  public class ViewHolder extends BindableViewHolder {
    @BindView(R.id.iv_checked) View vIconChecked;
    @BindView(R.id.iv_add) View vIconAdd;
    @BindView(R.id.fl_bg_item) View layoutBg;
    @BindView(R.id.iv_custom) ImageView ivCustom;
    @BindView(R.id.tv_label_custom) TextView tvlbCustom;
    @BindView(R.id.ll_accent_bg) ViewGroup bgAccent;
    @BindView(R.id.v_accent_color) View vAccentColor;
    @BindView(R.id.bg_top_add_photo) View bgTopAdd;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      CardView card = itemView.findViewById(R.id.cv_avatar);
    }

    private void onAddClick(View v) {
      listener.onAddCustomClicked();
    }

    /**
     * selectedTheme is updated before the listener is told, so a listener calling getSelectedTheme
     * already sees the tapped theme.
     */
    private void onThemeClick(ThemeConfig theme, View v) {
      selectedTheme = theme;
      listener.onThemeSelected(theme);
    }

    @Override protected void onBind() {
    }

    @Override public void bindPosition(int realPosition) {
      super.bindPosition(realPosition);
      // Each branch sets the visibility of every view the other branch shows or hides, because a
      // recycled holder that last showed the add tile may be reused for a theme, and the other way
      // round.
      if (realPosition == 0) {
        layoutBg.setBackgroundColor(Color.parseColor("#bbbbbb"));
        vIconAdd.setVisibility(View.VISIBLE);
        vIconChecked.setVisibility(View.GONE);
        ivCustom.setVisibility(View.GONE);
        tvlbCustom.setVisibility(View.VISIBLE);
        bgTopAdd.setVisibility(View.VISIBLE);
        bgAccent.setVisibility(View.GONE);
        itemView.setOnClickListener(this::onAddClick);
      } else {
        // Shifts by one past the add tile; for example, position 1 shows themes[0].
        ThemeConfig theme = themes[realPosition - 1];
        vIconAdd.setVisibility(View.GONE);
        tvlbCustom.setVisibility(View.GONE);
        bgTopAdd.setVisibility(View.GONE);
        int variant = theme.variant;
        // Variant 3 shows the accent strip coloured with highlightMode and clears the tile
        // background. Variant 2 paints a gradient built from primaryColor and accentColor. Any
        // other variant loads an image into ivCustom from theme.subtitle over a black tile
        // background.
        if (variant == 3) {
          bgAccent.setVisibility(View.VISIBLE);
          layoutBg.setBackground(null);
          vAccentColor.setBackgroundColor(theme.highlightMode);
          ivCustom.setVisibility(View.GONE);
        } else if (variant == 2) {
          layoutBg.setBackground(AppUtil.createGradientDrawable(context, theme.primaryColor, theme.accentColor));
          ivCustom.setVisibility(View.GONE);
          bgAccent.setVisibility(View.GONE);
        } else {
          ivCustom.setVisibility(View.VISIBLE);
          AppUtil.loadFileImageWithSignature(context, theme.subtitle, R.color.black, ivCustom);
          layoutBg.setBackgroundResource(R.color.black);
          bgAccent.setVisibility(View.GONE);
        }
        if (theme.themeId == selectedTheme.themeId) {
          vIconChecked.setVisibility(View.VISIBLE);
        } else {
          vIconChecked.setVisibility(View.GONE);
        }
        // The lambda captures this row's theme, and each rebind replaces it with the listener for
        // the row's current theme.
        itemView.setOnClickListener(v -> onThemeClick(theme, v));
      }
    }
  }
}
