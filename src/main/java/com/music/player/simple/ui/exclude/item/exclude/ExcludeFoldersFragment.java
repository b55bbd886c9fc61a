/*
 * Lists folders from an ExcludeFoldersPresenter and lets the user send picked folders back through
 * presenter.addFolders. The presenter is created in onCreate, attached in onViewCreated before
 * initViews asks it to load, and detached in onDestroyView. It answers through showFolders and
 * onFoldersAdded. showFolders refills the list shared with the FolderSelectAdapter, switches
 * between the list and an empty state with an ad slot, and tells the hosting BlacklistSongActivity
 * whether the list is empty. The floating button opens IncludeFoldersFragment and slides away
 * while the list scrolls down.
 */
package com.music.player.simple.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.ui.exclude.BlacklistSongActivity;
import com.music.player.simple.ui.exclude.SongsIncludeExclueFragment;
import com.music.player.simple.ui.exclude.item.FolderSelectAdapter;
import com.music.player.simple.ui.exclude.item.include.IncludeFoldersFragment;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtil;
import app.ui3.AdsManager;
import app.ui3.FragmentUtils;
import app.ui3.NativeAdCache;

import com.music.player.simple.ui.base.BaseFragment;

import listener.FolderSelectListener;

import presenter.ExcludeFoldersPresenter;
import presenter.ExcludeFoldersView;

import scroll.ScrollListener;

public class ExcludeFoldersFragment extends BaseFragment implements ExcludeFoldersView {

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    private ExcludeFoldersPresenter presenter;
    /**
     * The same list object is given to the adapter, so showFolders must change it in place and
     * never replace it.
     */
    private List folders = new ArrayList<>();
    private FolderSelectAdapter adapter;
    private Context context;
    private Unbinder unbinder;

    private void initViews() {
        // Passing true gives rows the exclude icons.
        adapter = new FolderSelectAdapter(context, folders, true, new FolderSelectListener() {
            @Override
            public void onShow(int position, Folder folder) {
                // Show on a single row sends only that folder, in a new one-item list, independent
                // of the rest of the selection.
                List folders = new ArrayList<>();
                folders.add(folder);
                presenter.addFolders(folders);
            }

            @Override
            public void onInfo(int position, Folder folder) {
                // An earlier dialog under the same tag is removed before the new one is shown.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    getChildFragmentManager().beginTransaction().remove(prev).commit();
                }
                SongsIncludeExclueFragment newFragment = SongsIncludeExclueFragment.newInstance(folder);
                newFragment.show(getChildFragmentManager(), "dialog");

            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.addOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollDown() {
                // Slides the button down by its own height while fading it out, then hides it when
                // the animation ends; onScrollUp reverses both.
                fab.animate()
                        .translationY(fab.getHeight())
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.hide();
                            }
                        });
            }

            @Override
            public void onScrollUp() {
                fab.animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.show();
                            }
                        });
            }
        });
        // Runs after attachView in onViewCreated, so the presenter has a view to answer to.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    /**
     * Reflects the last list passed to showFolders.
     */
    public boolean isListEmpty() {
        return folders.isEmpty();
    }

    public void refreshList() {
        presenter.loadFolders();
    }

    public static ExcludeFoldersFragment newInstance() {
        // The bundle is empty because the factory takes no parameters.
        Bundle arguments = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void OnClick(View view) {
        // Places the include screen in the activity's fr_normal_folder container under the tag
        // FOLDER_INCLUDE, using the activity's fragment manager rather than this fragment's child
        // manager.
        FragmentUtils.showFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE", getBaseActivity().
                getSupportFragmentManager(), R.id.fr_normal_folder);
    }

    @Override
    public void onFoldersAdded() {
        try {
            // With two or more folders selected, a generic message is shown; otherwise the first
            // selected folder's name goes into the message. Any exception raised here is printed,
            // and the selection is cleared either way.
            if (adapter.getSelectedFolders().size() > 1) {
                AppUtil.showToastResId(context, R.string.msg_show_folder_successfully);
            } else {
                Folder folder = (Folder) adapter.getSelectedFolders().get(0);
                AppUtil.showToast(context, "'" + folder.getName() + "' " + this.getString(R.string.msg_show_folder_success));
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adapter.clearSelection();
    }

    @Override
    public void showFolders(List list) {
        // Cleared and refilled in place; a null list leads to the empty state.
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }

        // Empty list: the message and ad slot are shown and ads are loaded. The image view is
        // hidden in both branches.
        if (folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            loadEmptyAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((BlacklistSongActivity) getBaseActivity()).setActionHidden(isListEmpty());
        // Needed because the adapter's list was changed in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Taken once here and reused by the adapter, the presenter and the toasts.
        context = getContext();
        presenter = new ExcludeFoldersPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_hide_folder, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and detaches the presenter, pairing with the bind in onCreateView
        // and the attachView in onViewCreated.
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        initViews();
    }

    public void loadEmptyAds() {
        try {
            // An ad is attached only when a cached banner exists, ads are allowed, the list is
            // empty and the fragment is marked visible to the user. Exceptions are printed, not
            // thrown.
            if (NativeAdCache.bottomBanner != null && AdsManager.canShowAds(getContext()) && folders.isEmpty() && getUserVisibleHint()) {
                AdsManager.attachView(getContext(), llAdsContainerEmptySong, NativeAdCache.bottomBanner);
                if (NativeAdCache.bottomBanner != null && NativeAdCache.bottomBanner.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addSelectedFolders() {
        // With nothing selected, a toast is shown and nothing is sent.
        if (adapter != null) {
            if (adapter.getSelectedFolders().isEmpty()) {
                AppUtil.showToastResId(context, R.string.lbl_include_folders_selected_empty);
                return;
            }
        }
        // The live selection list is passed, not a copy.
        List selectedFolders = adapter.getSelectedFolders();
        presenter.addFolders(selectedFolders);
    }
}
