/*
 * Shows one wallpaper image as a page of the wallpaper pager. newInstance stores the id in the
 * fragment arguments, and onCreate reads it back. onViewCreated loads the image into ivWallpaper
 * after onCreateView has bound the view.
 */
package com.music.player.simple.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment;

import app.ui3.AppUtil;

public class WallpaperItem extends BaseFragment {
  @BindView(R.id.iv_wallpaper) AppCompatImageView ivWallpaper;
  private Context context;
  private Unbinder unbinder;
  private int drawableId;

  public static WallpaperItem newInstance(int drawableId) {
    Bundle args = new Bundle();
    // Kept in the arguments Bundle rather than only in a field, so it survives the platform
    // recreating the fragment with its saved arguments.
    args.putInt("drawable", drawableId);
    WallpaperItem f = new WallpaperItem();
    f.setArguments(args);
    return f;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    // getArguments() is null for an instance not created through newInstance, so this line then
    // throws NullPointerException.
    drawableId = this.getArguments().getInt("drawable");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root;
    root = inflater.inflate(R.layout.item_wallpaper_list, container, false);
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AppUtil.loadImageModel(context, drawableId, drawableId, ivWallpaper);
  }
}
