/*
 * Runs a full-screen wallpaper picker: a ViewPager pages through the wallpaper entries, arrow
 * buttons step one page at a time, and a button applies the current entry. The presenter is
 * created in onCreate, then attached and asked to load in onViewCreated. It reports back through
 * onWallpapersLoaded, which refills the wallpapers list in place and tells the pager adapter to
 * refresh. Applying a wallpaper posts a BACKGROUND_CHANGED SettingEvent on the default EventBus,
 * passes the same position to the presenter and leaves the screen. onDestroyView releases the
 * banner ad, the view bindings and the presenter's view, in that order.
 */
package com.music.player.simple.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import wallpapers.WallpaperView;
import wallpapers.WallpaperPagerAdapter;
import wallpapers.WallpaperPresenter;

import events.SettingEvent;
import events.SettingType;

import org.greenrobot.eventbus.EventBus;

public class WallpaperFragment extends BaseFragment implements WallpaperView {
  @BindView(R.id.view_paper_wallpaper) ViewPager viewPaperWallpaper;
  @BindView(R.id.iv_pre_bg) AppCompatImageView ivPreBg;
  @BindView(R.id.iv_next_bg) AppCompatImageView ivNextBg;
  @BindView(R.id.btn_set_wallpaper) AppCompatButton btnSetWallpaper;
  @BindView(R.id.ll_banner_bottom) LinearLayout llBannerBottom;
  /**
   * Never reassigned: each load replaces its contents instead. Entries are read back as Integer
   * values in onSetWallpaper.
   */
  private List wallpapers = new ArrayList();
  private Context context;
  private WallpaperPresenter presenter;
  AdView adView;
  private Unbinder unbinder;

  private WallpaperPagerAdapter pagerAdapter;

  /**
   * Must run before presenter.load() in onViewCreated, because onWallpapersLoaded calls
   * notifyDataSetChanged on pagerAdapter.
   */
  private void setupPager() {
    pagerAdapter = new WallpaperPagerAdapter(getChildFragmentManager(), wallpapers);
    viewPaperWallpaper.setAdapter(pagerAdapter);
    viewPaperWallpaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        updateNavigation(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  public static WallpaperFragment newInstance() {
    Bundle args = new Bundle();
    WallpaperFragment f = new WallpaperFragment();
    f.setArguments(args);
    return f;
  }

  /**
   * With 5 wallpapers, position 0 hides only the previous arrow, position 4 hides only the next
   * arrow, and positions 1 to 3 show both. With 1 wallpaper both arrows hide but the set button
   * stays. With none, the set button hides too.
   */
  private void updateNavigation(int position) {
    if (wallpapers.isEmpty()) {
      btnSetWallpaper.setVisibility(View.GONE);
      ivNextBg.setVisibility(View.GONE);
      ivPreBg.setVisibility(View.GONE);
    } else {
      btnSetWallpaper.setVisibility(View.VISIBLE);
      ivNextBg.setVisibility(View.VISIBLE);
      ivPreBg.setVisibility(View.VISIBLE);
      if (position == 0) {
        ivPreBg.setVisibility(View.GONE);
      }
      if (position == wallpapers.size() - 1) {
        ivNextBg.setVisibility(View.GONE);
      }
    }
  }

  @Override public void onWallpapersLoaded(List wallpapers) {
    // A null result leaves the current list as it is, while an empty one clears it.
    if (wallpapers != null) {
      this.wallpapers.clear();
      this.wallpapers.addAll(wallpapers);
      pagerAdapter.notifyDataSetChanged();
    }
  }

  @OnClick(R.id.iv_wallpaper_back) void onBack() {
    getBaseActivity().onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    presenter = new WallpaperPresenter(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root;
    root = inflater.inflate(R.layout.fragment_set_wallpaper, container, false);
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The ad is destroyed only if one has been set.
    if (adView != null) {
      adView.destroy();
    }
    unbinder.unbind();
    presenter.detachView();
  }

  @OnClick(R.id.iv_next_bg) void onNextWallpaper() {
    // The bounds check keeps the pager within 0..size-1; for example, with 3 wallpapers a tap
    // while on page 2 does nothing.
    if (!wallpapers.isEmpty() && viewPaperWallpaper.getCurrentItem() < wallpapers.size() - 1) {
      viewPaperWallpaper.setCurrentItem(viewPaperWallpaper.getCurrentItem() + 1);
    }
  }

  @OnClick(R.id.iv_pre_bg) void onPrevWallpaper() {
    if (!wallpapers.isEmpty() && viewPaperWallpaper.getCurrentItem() > 0) {
      viewPaperWallpaper.setCurrentItem(viewPaperWallpaper.getCurrentItem() - 1);
    }
  }

  @OnClick(R.id.btn_set_wallpaper) void onSetWallpaper() {
    // Reads the current page's value, then finds its first index with indexOf, so when the same
    // value appears twice the earlier position is the one reported.
    int drawableId = (Integer) wallpapers.get(viewPaperWallpaper.getCurrentItem());
    int wallpaperPosition = wallpapers.indexOf(drawableId);
    EventBus.getDefault()
        .post(new SettingEvent(SettingType.BACKGROUND_CHANGED, wallpaperPosition));
    presenter.setWallpaper(wallpaperPosition);
    // Leaves the screen through the host activity's onBackPressed.
    onBack();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.attachView(this);
    setupPager();
    this.presenter.load();
    // If the list is still empty at this point, the set button and both arrows are hidden.
    updateNavigation(0);
  }
}
