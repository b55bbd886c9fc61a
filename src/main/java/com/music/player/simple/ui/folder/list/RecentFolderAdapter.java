/*
 * Shows recently played folders as small items with only a name and an icon, and forwards a tap on
 * an item to the FolderListener's onFolderClick. Like FolderAdapter, it holds the list the caller
 * passes in. The owner therefore refills that list and calls notifyDataSetChanged, as
 * FolderFragment's onRecentFoldersLoaded does. Each bind goes from onBindViewHolder through
 * bindRecentHolder to the holder's bindPosition, which reads the folder at that position.
 */
package com.music.player.simple.ui.folder.list;

import folder.FolderListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Folder;

import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;
import app.ui3.DebouncedClickListener;

import data.DataManager;

/**
 * Adapter that binds recently played {@link Folder} instances inside a horizontal
 * list on the folder screen. Unlike the primary {@link FolderAdapter} this
 * adapter displays a smaller representation with just a title and thumbnail.
 * Clicking a recent folder triggers the managed {@link FolderListener}.
 */
public class RecentFolderAdapter extends RecyclerView.Adapter<BindableViewHolder> {
    private Context context;

    private List<Folder> folders;

    private FolderListener listener;

    public RecentFolderAdapter(Context context, List<Folder> folders, FolderListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    public void bindRecentHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; viewType is unused
        // since all items share one layout.
        return new ViewHolder(LayoutInflater.
                from(context).inflate(R.layout.item_recent_folder, parent, false));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        bindRecentHolder(holder, position);
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;

        @BindView(R.id.rl_recent_folder)
        LinearLayout rlRecentFolder;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onBind() {
            // Only the title is blanked; bindPosition reloads the icon.
            tvItemFolderTitle.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // position must lie inside the list, or get throws IndexOutOfBoundsException.
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());

            // Excluded folders get a different icon
            if (DataManager.getInstance().getRepository().isExcludeFolder(folder.getId())) {
                // The exclusion check queries the repository on each bind and picks one of two
                // image ids, each passed twice to loadImageModel. There is no more button here, so
                // the icon and title are the only per-folder content.
                AppUtil.loadImageModel(context, 2131230955,
                        2131230955, ivItemFolderAvatar);
            } else {
                AppUtil.loadImageModel(context, 2131231042,
                        2131231042, ivItemFolderAvatar);
            }

            // The click handler is replaced on every bind, so a reused item opens the folder it
            // now shows; with no listener set, taps do nothing.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onFolderClick(folder);
                    }
                }
            });
        }
    }
}
