/*
 * Shows folders in a RecyclerView and keeps a list of the folders the user has ticked.
 * onBindViewHolder passes through bindHolder to the row's bindPosition, which fills in name and
 * path, syncs the checkbox with the shared selection and attaches click handlers. Tapping a row
 * toggles its folder in the selection. The show button adds the folder and hands it to the
 * listener, while the info button only forwards to the listener. The exclude flag picks the icons
 * each row gets when it is created.
 */
package com.music.player.simple.ui.exclude.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Folder;

import java.util.ArrayList;
import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;

import listener.FolderSelectListener;

public class FolderSelectAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself is stored, so later changes the caller makes need a notify call
     * before rows reflect them.
     */
    private List folders;
    private Context context;
    /**
     * Shared by all rows and kept across rebinds; contains and remove rely on how Folder defines
     * equality.
     */
    private List selectedFolders = new ArrayList<>();
    private boolean exclude;
    private FolderSelectListener listener;

    public FolderSelectAdapter(Context context, List folders, boolean exclude, FolderSelectListener listener) {
        this.context = context;
        this.folders = folders;
        this.exclude = exclude;
        this.listener = listener;
    }

    /**
     * Clear selected items from the list
     */
    public void clearSelection() {
        // notifyDataSetChanged makes visible rows rebind, which unticks their checkboxes now that
        // the selection is empty.
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Get list folder selected
     *
     * @return list folder after check
     */
    public List getSelectedFolders() {
        // Returns the live list, not a copy, so callers see later toggles, and clearSelection
        // empties what they hold.
        return selectedFolders;
    }

    /**
     * Binds the folder at the given position to the holder.
     *
     * @param holder   binding
     * @param position current position
     */
    public void bindHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    //region: viewholder

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_include_exclude, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BindableViewHolder) holder, position);
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageView btnShow;
        @BindView(R.id.btn_info)
        ImageView btnInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Icons are set once per holder, at creation, not on each bind.
            if (exclude) {  //exclude
                btnShow.setImageResource(2131231349);
                AppUtil.loadImageModel(itemView.getContext(), 2131230955, 2131230955, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(2131231051);
                AppUtil.loadImageModel(itemView.getContext(), 2131231042, 2131231042, ivItemFolderAvatar);
            }
        }

        /**
         * Flips membership and sets the checkbox directly, so the row updates without a rebind.
         */
        private void toggleSelection(Folder folder, View view) {
            if (selectedFolders.contains(folder)) {
                selectedFolders.remove(folder);
                cbItemFolderSelected.setChecked(false);
            } else {
                selectedFolders.add(folder);
                cbItemFolderSelected.setChecked(true);
            }
        }

        private void onShowClicked(Folder folder, int position, View view) {
            // Adds without toggling, so a ticked folder stays ticked and is not added twice.
            if (!selectedFolders.contains(folder)) selectedFolders.add(folder);
            listener.onShow(position, folder);
        }

        private void onInfoClicked(int position, Folder folder, View view) {
            listener.onInfo(position, folder);
        }

        @Override
        protected void onBind() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Each element is cast here, so the list must contain only Folder objects.
            Folder folder = (Folder) folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // Set in both directions because recycled holders may still show a previous row's
            // checkbox state.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            // Listeners are replaced on every bind so that they capture this row's folder and
            // position, not those of an earlier row.
            itemView.setOnClickListener(view -> toggleSelection(folder, view));

            btnShow.setOnClickListener(view -> onShowClicked(folder, position, view));

            btnInfo.setOnClickListener(view -> onInfoClicked(position, folder, view));
        }

    }

    //endregion: viewholder
}
