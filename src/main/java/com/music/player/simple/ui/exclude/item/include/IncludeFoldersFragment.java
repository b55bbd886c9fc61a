/*
 * Shows folders in a list and lets the user mark them excluded, through a FolderPresenter that
 * loads folders and carries out exclusions. onViewCreated creates and attaches the presenter
 * before setupViews, which builds the adapter and asks for folders. The presenter answers through
 * showFolders and onFoldersExcluded. Excluding one folder from its row, or the adapter's selection
 * through submitSelection, first stores that list in excludedFolders, so onFoldersExcluded can
 * word its message. An empty list swaps in a message and an ad container.
 */
package com.music.player.simple.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.ui.exclude.BlacklistSongActivity;
import com.music.player.simple.ui.exclude.SongsIncludeExclueFragment;
import com.music.player.simple.ui.exclude.item.FolderSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import com.music.player.simple.ui.base.BaseFragment;

import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.NativeAdCache;

import listener.FolderSelectListener;

import app.folder.FolderPresenter;
import app.folder.FolderView;

public class IncludeFoldersFragment extends BaseFragment implements FolderView {

    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private Unbinder unbinder;

    /**
     * Folders shown by the adapter; showFolders replaces its contents in place rather than
     * reassigning the field.
     */
    private List folders = new ArrayList();
    private FolderSelectAdapter adapter;

    private Context context;

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;

    private FolderPresenter presenter;

    /**
     * Folders most recently sent for exclusion, kept until onFoldersExcluded builds its toast from
     * them.
     */
    private List excludedFolders = new ArrayList();

    /**
     * Needs presenter already attached, since it calls loadFolders and the row listener calls
     * excludeFolders; the add button is hidden on this screen.
     */
    private void setupViews() {
        fab.hide();

        adapter = new FolderSelectAdapter(context, folders, false, new FolderSelectListener() {
            @Override
            public void onShow(int position, Folder item) {
                // A one-item list lets a row tap share the exclusion path and message of a batch;
                // excludedFolders is set before the presenter call so the callback sees it.
                List list = new ArrayList();
                list.add(item);
                excludedFolders = list;
                presenter.excludeFolders(list);
            }

            @Override
            public void onInfo(int position, Folder item) {
                // Opens the song dialog only for folders that have songs; any earlier dialog
                // tagged "dialog" is removed first, so at most one is shown.
                if (item.getSongList().size() > 0) {
                    Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.remove(prev).commit();
                    }
                    SongsIncludeExclueFragment newFragment = SongsIncludeExclueFragment.newInstance(item);
                    newFragment.show(getChildFragmentManager(), "dialog");
                } else {
                    AppUtil.showToastResId(getActivity(), R.string.no_song_folder);
                }
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        presenter.loadFolders();

        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static IncludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public boolean isListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Context is captured once here and reused by the adapter, the presenter and the toasts.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_hide_folder, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and detaching the presenter stops its callbacks from
        // reaching them.
        unbinder.unbind();
        presenter.detach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created and attached once per view; onDestroyView detaches it.
        presenter = new FolderPresenter(context);
        presenter.attach(this);
        setupViews();
    }

    @Override
    public void showFolders(List f) {
        // A null list from the presenter is treated as no folders.
        folders.clear();
        if (f != null) {
            folders.addAll(f);
        }

        // When the list is empty, the no-data text and ad container are shown and a banner is
        // tried; otherwise all three are hidden. The host must be a BlacklistSongActivity, which
        // is told to hide its action while the list is empty.
        if (folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onVisibleRefresh();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((BlacklistSongActivity) getBaseActivity()).setActionHidden(isListEmpty());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFoldersExcluded() {
        try {
            // More than one excluded folder gives a generic message; exactly one names the folder.
            // With an empty list, get(0) throws and is caught, and the selection is still cleared.
            if (excludedFolders.size() > 1) {
                AppUtil.showToastResId(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder f = (Folder) excludedFolders.get(0);
                AppUtil.showToast(context, "'" + f.getName() + "' " + getString(R.string.msg_hide_folder_success));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the toast block whether or not it threw, so the selection is cleared on every
        // exclusion callback.
        adapter.clearSelection();
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        try {
            // A banner is attached only when one is cached, ads are allowed, the list is empty and
            // the fragment is visible to the user; any exception is printed and ignored.
            if (NativeAdCache.bottomBanner != null && AdsManager.canShowAds(getContext()) && folders.isEmpty() && this.getUserVisibleHint()) {
                AdsManager.attachView(getContext(), llAdsContainerEmptySong, NativeAdCache.bottomBanner);
                View view = NativeAdCache.bottomBanner;
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean hasVisibleContent() {
        // Asks the host activity to go back, then reports visible content.
        getBaseActivity().onBackPressed();
        return true;
    }


    public void submitSelection() {
        // An empty selection shows a toast and stops without calling the presenter.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            AppUtil.showToastResId(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }

        List list = adapter.getSelectedFolders();
        // Stored before the call so that onFoldersExcluded can tell one folder from many.
        excludedFolders = list;
        presenter.excludeFolders(list);
    }
}
