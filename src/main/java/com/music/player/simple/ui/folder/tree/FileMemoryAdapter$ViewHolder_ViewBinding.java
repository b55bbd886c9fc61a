/*
 * Assigns FileMemoryAdapter.ViewHolder's fields from the folder/file row by id. title, thumbnail
 * and moreOption are required. timeCreate and itemSizeCount are optional and stay null when the
 * layout has no such view, which is why the holder checks them before use.
 */
package com.music.player.simple.ui.folder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FileMemoryAdapter.ViewHolder holder;

    public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target, View source) {
        this.holder = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
        target.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
        target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
        target.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
    }

    /**
     * A second call throws because holder has already been cleared.
     */
    @Override
    public void unbind() {
        FileMemoryAdapter.ViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            target.title = null;
            target.timeCreate = null;
            target.itemSizeCount = null;
            target.thumbnail = null;
            target.moreOption = null;
        }
    }
}
