package com.music.player.simple.ui.folder.list;

import folder.FolderPresenter;
import folder.FolderView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.folder.details.FolderDetailsFragment;
import com.music.player.simple.ui.folder.tree.AudioFragment;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import app.menu.MoreMenuPopup;

import app.ui3.AdsManager;
import app.ui3.EventTracker;
import app.ui3.FragmentUtils;
import app.ui3.NativeAdCache;

/**
 * Displays the list of folders and a row of recently played folders, and
 * provides navigation to folder details or the folder tree.
 */
public class FolderFragment extends BaseFragment implements FolderView {

    /**
     * Set in onCreate and shared by both adapters, the presenter and the popup.
     */
    private Context context;

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;

    /**
     * Adapter used to show the currently available folders in `rvFolders`.
     */
    private FolderAdapter folderAdapter;

    /**
     * Adapter used to show the recently played folders in `rvRecentFolders`.
     */
    private RecentFolderAdapter recentFolderAdapter;

    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;

    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;

    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;

    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;

    private Unbinder unbinder;

    /**
     * Child {@link BaseFragment} shown when a folder is tapped to display its
     * contents.
     */
    private FolderDetailsFragment folderDetailsFragment;

    /**
     * Toggle used to switch between the flat list of folders and the tree view
     * in `audioFragment`.
     */
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;

    /**
     * Presenter that loads the folder data for this view.
     */
    private FolderPresenter presenter;

    /**
     * Returns a new instance of this {@link FolderFragment} with an empty
     * argument bundle.
     */
    public static FolderFragment newInstance() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tree view fragment reused when the user wants to browse folders hierarchically.
     */
    private AudioFragment audioFragment;

    @BindView(R.id.box_search)
    View rootOnAccess;

    /**
     * Container for the recently played folders.
     */
    @BindView(R.id.box_recent_played)
    ViewGroup boxRecent;

    @BindView(R.id.coordinator_layout_main)
    ViewGroup folderListContainer;

    /**
     * Popup shown for a folder's "more" button.
     */
    private MoreMenuPopup popupMenu;

    /**
     * These list instances are handed to the adapters and never reassigned. Their contents are
     * replaced only with clear and addAll, so the adapters always see the current data.
     */
    private List<Folder> folders = new ArrayList<>();

    private List<Folder> recentFolders = new ArrayList<>();

    /**
     * Set to false when the tree view is shown, and back to true by
     * {@link #showFolderList()}.
     */
    public boolean folderListVisible = true;

    /**
     * Configures the views and adapter for the folders list and also
     * loads recent folders right afterwards.
     */
    private void setupViews() {
        // Runs from onViewCreated. The presenter callbacks use these adapters, so they rely on
        // this having run first.
        folderAdapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(folderAdapter);

        swipeRefreshFolders.setOnRefreshListener(() -> {
            refreshFolders();
        });
        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(linearLayoutManager);
        rvRecentFolders.setAdapter(recentFolderAdapter);

        // Both lists are requested here; pull-to-refresh reloads the folders.
        presenter.loadFolders();
        presenter.loadRecentFolders();
    }

    /**
     * Requests the presenter to refresh the folder list when the pull-to-refresh
     * gesture is triggered.
     */
    private void refreshFolders() {
        presenter.loadFolders();
    }

    /**
     * Update the empty-state UI depending on whether we have folders to show.
     */
    private void setEmptyStateVisible(boolean value) {
        // The empty state also hides the recent box and calls onVisibleRefresh, which may fill the
        // ad container.
        if (value) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            boxRecent.setVisibility(View.GONE);
            onVisibleRefresh();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
            boxRecent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the folders list, so call it only after the list has been refilled.
     */
    private void updateEmptyState() {
        if (folders.isEmpty()) {
            setEmptyStateVisible(true);
        } else {
            setEmptyStateVisible(false);
        }
    }

    /**
     * Hides the detail and tree fragments and makes the folder list visible again.
     */
    public void showFolderList() {
        // The frames are hidden before onVisibleRefresh runs, so it no longer passes the refresh
        // to the tree fragment.
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.GONE);
        folderListContainer.setVisibility(View.VISIBLE);
        onVisibleRefresh();
        folderListVisible = true;
    }

    /**
     * Called by {@link FolderAdapter} when the user clicks the "more" button
     * next to a folder; shows the popup menu for that folder.
     */
    @Override
    public void onFolderMoreClick(View view, Folder folder, int position) {
        // The popup is created on first use and then reused for every folder.
        if (popupMenu == null) {
            popupMenu = new MoreMenuPopup(context);
        }
        popupMenu.showMoreMenu(view, folder);
    }

    /**
     * Fired by {@link #presenter} whenever updated folder data is available.
     * We simply update the adapter and refresh the empty state logic.
     */
    @Override
    public void onFoldersLoaded(List<Folder> folders) {
        // Stops the pull-to-refresh spinner when a swipe started this load.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // The list is cleared first, so a null result leaves it empty and the empty state is
        // shown.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        folderAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is attached in onViewCreated and detached in onDestroyView.
        presenter = new FolderPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The screen starts in the empty state, with the recent box hidden, until folders are
        // loaded.
        tvNoFolders.setText(R.string.lbl_no_folders);
        tvNoFolders.setVisibility(View.VISIBLE);
        boxRecent.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each bind may be unbound only once; a second unbind throws.
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only while the tree frame is showing. When it is absent, getBoolean
        // reads false on restore.
        if (audioFragment != null && frTreeFolder != null && frTreeFolder.getVisibility() == View.VISIBLE) {
            outState.putBoolean("SAVED_PARAM_ROOT_FOLDER_VISIBLE", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupViews();
    }

    /**
     * When the fragment is restored we reattach any child fragments (either
     * folder details or the tree view) and figure out which one should be
     * visible based on the saved state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager has already restored the child fragments. The fields are
            // pointed at those instances instead of creating new ones.
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            for (Fragment f : childFragments) {
                if (f instanceof FolderDetailsFragment) {
                    folderDetailsFragment = (FolderDetailsFragment) f;
                } else if (f instanceof AudioFragment) {
                    audioFragment = (AudioFragment) f;
                }
            }
            // A details fragment takes priority over the tree view.
            if (folderDetailsFragment != null) {
                frTreeFolder.setVisibility(View.GONE);
                frfolderDetail.setVisibility(View.VISIBLE);
                folderListContainer.setVisibility(View.GONE);
            } else if (audioFragment != null) {
                // The tree is shown again only if it was visible when the state was saved.
                // Otherwise the list stays visible.
                if (savedInstanceState.getBoolean("SAVED_PARAM_ROOT_FOLDER_VISIBLE")) {
                    frTreeFolder.setVisibility(View.VISIBLE);
                    frfolderDetail.setVisibility(View.GONE);
                    folderListContainer.setVisibility(View.GONE);
                    folderListVisible = false;
                }
            }
        }
    }

    /**
     * While the fragment is visible, passes the refresh on to the shown child
     * fragment, or shows the native ad when there are no folders.
     */
    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        // Any exception is logged and swallowed, so a refresh never ends in a crash here.
        try {
            if (getUserVisibleHint()) {
                // The refresh goes to the details fragment first. The tree fragment gets it only
                // while its frame is visible. Failing both, the ad is shown when the list is
                // empty.
                if (folderDetailsFragment != null && !folderDetailsFragment.isDetached()) {
                    folderDetailsFragment.onVisibleRefresh();
                } else if (audioFragment != null && !audioFragment.isDetached()
                        && frTreeFolder.getVisibility() == View.VISIBLE) {
                    audioFragment.onVisibleRefresh();
                } else if (folders.isEmpty()) {
                    // The ad is attached only when a cached banner exists and ads may be shown.
                    if (NativeAdCache.bottomBanner != null && AdsManager.canShowAds(getContext())) {
                        AdsManager.attachView(getContext(), llAdsContainerEmptyFolder, NativeAdCache.bottomBanner);
                        if (NativeAdCache.bottomBanner != null && NativeAdCache.bottomBanner.getVisibility() == View.VISIBLE) {
                            ivNoFolders.setVisibility(View.GONE);
                        } else {
                            ivNoFolders.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The switch is reset to unchecked each time the page becomes visible. It is null
            // before the views are bound.
            if (swShowRoot != null) {
                swShowRoot.setChecked(false);
            }
        }
        if (isVisibleToUser) {
            EventTracker.logEvent(getContext(), "folder");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Switches from folder list view to the tree view presented by `AudioFragment`.
     */
    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat buttonCompat, MotionEvent event) {
        // Only finger-up triggers the switch to the tree. Returning true consumes every touch
        // event, so the switch never toggles itself and is kept unchecked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            folderListVisible = false;
            swShowRoot.setChecked(false);
            frTreeFolder.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
            folderListContainer.setVisibility(View.GONE);
            // The tree fragment is added once. After that, showing it again only refreshes it.
            if (audioFragment == null) {
                audioFragment = AudioFragment.newInstance();
                FragmentUtils.showFragment(audioFragment, false,
                        "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
            } else {
                audioFragment.onVisibleRefresh();
            }
        }
        return true;
    }

    /**
     * Drops the folder details fragment, if any, and shows the folder list again.
     */
    @Override
    public synchronized boolean hasVisibleContent() {
        DebugLog.loge( "");
        // Besides answering, this drops the details reference and shows the list again. Later
        // onVisibleRefresh calls then skip the details fragment.
        if (folderDetailsFragment != null){
            folderDetailsFragment = null;
            folderListContainer.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
        }
        return super.hasVisibleContent();
    }

    /**
     * Called when a folder is clicked in either adapter, which get this
     * fragment as their listener. Creates and shows the
     * {@link FolderDetailsFragment} for the folder's path and switches the
     * UI visibility accordingly.
     */
    @Override
    public void onFolderClick(Folder folderItem) {
        // A new details fragment is created for each click. It replaces the reference read by
        // onVisibleRefresh and hasVisibleContent.
        folderDetailsFragment = FolderDetailsFragment.newInstance(folderItem.getPath());
        FragmentUtils.showFragment(folderDetailsFragment, true,
                "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
        folderListContainer.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecentFoldersLoaded(List<Folder> data) {
        // Recent box visibility is left unchanged here. Only the empty-state logic changes it.
        recentFolders.clear();
        if (data != null) {
            recentFolders.addAll(data);
        }
        recentFolderAdapter.notifyDataSetChanged();
    }
}
