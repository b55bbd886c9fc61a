/*
 * Shows a list of Folder items as rows with name, path, creation date and an icon, and reports
 * taps to a FolderListener. The adapter keeps the list reference it is given, so getItemCount and
 * every bind read whatever the owner last put into that list. The owner must call
 * notifyDataSetChanged after changing it, as FolderFragment does. onBindViewHolder goes through
 * bindFolderHolder to the holder's bindPosition, which reads the folder at that position, fills
 * the views and sets fresh click handlers.
 */
package com.music.player.simple.ui.folder.list;

import folder.FolderListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Folder;
import com.utility.UtilsLib;

import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;
import app.ui3.DebouncedClickListener;

import data.DataManager;

/**
 * {@link RecyclerView.Adapter} backing the folder list used by
 * {@link FolderFragment}. Clicks are passed to the provided
 * {@link FolderListener}.
 */
public class FolderAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private Context context;

    private List<Folder> folders;

    private FolderListener listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    public void bindFolderHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; viewType
        // is ignored since every row uses the same layout.
        return new ViewHolder(LayoutInflater.
                from(context).inflate(R.layout.item_folder_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        bindFolderHolder(holder, position);
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;

        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;

        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;

        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;

        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * With no listener set, the more button does nothing.
         */
        private void onFolderMoreClick(Folder item, int position, View view) {
            if (listener != null) {
                listener.onFolderMoreClick(view, item, position);
            }
        }

        @Override
        protected void onBind() {
            // Blanks the three texts; bindPosition sets them again from the folder.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // position must lie inside the shared list or get throws IndexOutOfBoundsException, so
            // the list must not shrink without a notify call.
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The creation time is shown as two-digit day, two-digit month and four-digit year
            // separated by slashes.
            tvItemFolderCreated.setText(UtilsLib.
                    getDateTime(folder.getCreated(), "dd/MM/yyyy"));
            // Excluded folders get a different icon
            if (DataManager.getInstance().getRepository().isExcludeFolder(folder.getId())) {
                // The repository is asked on every bind whether this folder's id is excluded; that
                // answer picks one of two image ids, and each is passed twice to loadImageModel.
                AppUtil.loadImageModel(context, 2131230955,
                        2131230955, ivItemFolderAvatar);
            } else {
                AppUtil.loadImageModel(context, 2131231042,
                        2131231042, ivItemFolderAvatar);
            }
            // Listeners are replaced on each bind, so a recycled row reports the folder it was
            // last bound to, and the position passed on is the one captured at bind time.
            ibItemFolderMore.setOnClickListener((view) -> {
                onFolderMoreClick(folder, position, view);
            });
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Taps on the whole row go through DebouncedClickListener and are dropped when
                    // there is no listener.
                    if (listener != null) {
                        listener.onFolderClick(folder);
                    }
                }
            });
        }
    }
}
