/*
 * Hosts the folder include/exclude screen and keeps its toolbar title and action icon in step with
 * whichever folder fragment is on top. At startup ExcludeFoldersFragment is placed in
 * fr_exclude_folder. Every back stack change re-reads both containers, and an
 * IncludeFoldersFragment in fr_normal_folder takes precedence over the exclude fragment. The
 * header update and the action-icon click both use that same precedence, so the icon always acts
 * on the fragment whose title is shown. Pressing back also reloads the exclude fragment's list.
 */
package com.music.player.simple.ui.exclude;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity;
import com.music.player.simple.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.music.player.simple.ui.exclude.item.include.IncludeFoldersFragment;

import app.ui3.FragmentUtils;

/**
 * Màn hình quản lý Include/Exclude folder.
 */
public class BlacklistSongActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and cleared to null when the binding is unbound,
     * which is why the helpers below null-check before use.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.tv_heading)
    TextView tvTitle;
    @BindView(R.id.iv_action)
    ImageView ivToolbarAction;
    /**
     * This is the container that holds ExcludeFoldersFragment; it is hidden while the include
     * fragment is on top and shown again once it is gone.
     */
    @BindView(R.id.fr_exclude_folder)
    ViewGroup hiddenFragContainer;

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist_song);
        // Binding must come before initToolbar, because that method reads the bound toolbar, title
        // and container views.
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    public void onBackPressed() {
        // Runs after super, so the back stack has already been popped (or the activity is
        // finishing) when the exclude list reloads.
        super.onBackPressed();
        refreshExcludeFragment();
    }

    // -------------------------------------------------------------------------
    // Toolbar init
    // -------------------------------------------------------------------------

    private void initToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitleRes(R.string.setting_item_hide_folder);
        applyThemeToView(container);

        // The exclude fragment goes into the same container that hiddenFragContainer wraps, tagged
        // "FOLDER_EXCLUDE".
        FragmentUtils.showFragment(
                ExcludeFoldersFragment.newInstance(),
                false, "FOLDER_EXCLUDE",
                getSupportFragmentManager(),
                R.id.fr_exclude_folder);

        // The header is recomputed only on back stack changes; at startup the title comes from the
        // earlier setTitleRes call, and the action icon is left as the layout defines it.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        BlacklistSongActivity.this.onBackStackChanged();
                    }
                });
    }

    private void onBackStackChanged() {
        updateHeaderForFragment();
    }

    // -------------------------------------------------------------------------
    // Header helpers
    // -------------------------------------------------------------------------

    private void setTitleRes(int resId) {
        // The field is null after unbinding, so late calls become no-ops instead of throwing.
        if (tvTitle != null) {
            tvTitle.setText(resId);
            tvTitle.requestFocus();
        }
    }

    /**
     * For example, if an IncludeFoldersFragment sits in fr_normal_folder while the exclude
     * fragment is still in its container, the include branch wins: the title switches to the
     * include string, the icon becomes a check mark and the exclude container is hidden. In either
     * branch the icon is hidden whenever that fragment reports an empty list.
     */
    private void updateHeaderForFragment() {
        Fragment includeFrag = getSupportFragmentManager()
                .findFragmentById(R.id.fr_normal_folder);

        if (includeFrag != null && includeFrag instanceof IncludeFoldersFragment) {
            setTitleRes(R.string.act_title_include_song);
            if (ivToolbarAction != null) {
                ivToolbarAction.setImageResource(R.drawable.ic_check_white);
                ivToolbarAction.setVisibility(
                        ((IncludeFoldersFragment) includeFrag).isListEmpty()
                                ? View.GONE : View.VISIBLE);
            }
            hiddenFragContainer.setVisibility(View.GONE);
            // Returning here skips the exclude branch, so the exclude container stays hidden under
            // the include screen.
            return;
        }

        Fragment excleFrag = getSupportFragmentManager()
                .findFragmentById(R.id.fr_exclude_folder);
        if (excleFrag != null && excleFrag instanceof ExcludeFoldersFragment) {
            setTitleRes(R.string.setting_item_hide_folder);
            if (ivToolbarAction != null) {
                ivToolbarAction.setImageResource(R.drawable.ic_add_white_24dp);
                ivToolbarAction.setVisibility(
                        ((ExcludeFoldersFragment) excleFrag).isListEmpty()
                                ? View.GONE : View.VISIBLE);
            }
            // Restores the container that the include branch hid, once the include fragment has
            // been popped.
            hiddenFragContainer.setVisibility(View.VISIBLE);
        }
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public void setActionHidden(boolean hidden) {
        // Overrides the visibility that updateHeaderForFragment set, until the next back stack
        // change recomputes it.
        if (ivToolbarAction != null) {
            ivToolbarAction.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void refreshExcludeFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        // Does nothing if the exclude container is empty or holds another fragment type.
        if (f != null && f instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) f).refreshList();
        }
    }

    // -------------------------------------------------------------------------
    // Click handler
    // -------------------------------------------------------------------------

    @OnClick(R.id.iv_action)
    public void btActionClick() {
        // Checks the include fragment first, matching the header logic, so a tap submits the
        // include selection whenever the check icon is shown.
        Fragment includeFrag = getSupportFragmentManager()
                .findFragmentById(R.id.fr_normal_folder);
        if (includeFrag != null && includeFrag instanceof IncludeFoldersFragment) {
            ((IncludeFoldersFragment) includeFrag).submitSelection();
            return;
        }

        Fragment excleFrag = getSupportFragmentManager()
                .findFragmentById(R.id.fr_exclude_folder);
        if (excleFrag != null && excleFrag instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) excleFrag).addSelectedFolders();
        }
    }
}
