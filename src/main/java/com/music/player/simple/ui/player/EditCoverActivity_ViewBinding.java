/*
 * Connects EditCoverActivity's views to its fields by resource id, and its accept button to
 * onSave, when the binding is constructed. unbind later clears every one of those fields and the
 * click listener. It extends the base activity binding, which handles the parent activity's views
 * in both steps.
 */
package com.music.player.simple.ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class EditCoverActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Held until unbind runs; a null value afterwards marks the bindings as already cleared.
     */
    private EditCoverActivity target;

    private View acceptButton;

    /**
     * Each required lookup throws if the id is missing from source, and the quoted text names the
     * field in the error. Field names need not match ids: tvTitle comes from tv_heading and
     * toolbarEditLyrics from toolbar.
     */
    public EditCoverActivity_ViewBinding(final EditCoverActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarEditLyrics = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'toolbarEditLyrics'", Toolbar.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.tv_revert_default = Utils.findRequiredViewAsType(
                source, R.id.tv_revert_default, "field 'tv_revert_default'",
                TextView.class);
        target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'",
                TextView.class);
        target.tv_hint_download = Utils.findRequiredViewAsType(
                source, R.id.tv_hint_download, "field 'tv_hint_download'",
                TextView.class);
        target.tv_use_phone_photo = Utils.findRequiredViewAsType(
                source, R.id.tv_use_phone_photo, "field 'tv_use_phone_photo'",
                TextView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(
                source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'",
                ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(
                source, R.id.tv_heading, "field 'tvTitle'",
                TextView.class);
        acceptButton = Utils.findRequiredView(source, R.id.iv_bt_accept, "method 'onSave'");
        // The debouncing listener drops a click that arrives right after another one, so a quick
        // double tap does not run onSave twice.
        acceptButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSave();
            }
        });
    }

    @Override
    public void unbind() {
        EditCoverActivity target = this.target;
        // A second call to unbind throws instead of quietly running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.toolbarEditLyrics = null;
        target.container = null;
        target.tv_revert_default = null;
        target.tv_search_hint = null;
        target.tv_hint_download = null;
        target.tv_use_phone_photo = null;
        target.ivItemSongAvatar = null;
        target.tvTitle = null;

        // Removing the listener drops the view's reference to the activity, which the anonymous
        // listener holds through target.
        acceptButton.setOnClickListener(null);
        acceptButton = null;

        // The parent binding clears its own views last.
        super.unbind();
    }
}
