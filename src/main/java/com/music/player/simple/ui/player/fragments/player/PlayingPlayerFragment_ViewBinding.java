/*
 * Binds PlayingPlayerFragment's views and click handlers, and unbinds them when the view is
 * destroyed. The base class binding runs first. Then each field is looked up by id, and the lyrics
 * label and the close-lyrics button get debounced click listeners that call onlyrics and
 * onCloseLyrics. Both clickable views are kept in fields so that unbind can detach their listeners
 * before the base binding is cleared.
 */
package com.music.player.simple.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;
import de.hdodenhof.circleimageview.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlayingPlayerFragment target;
    private View viewLyrics;
    private View viewCloseLyrics;

    public PlayingPlayerFragment_ViewBinding(final PlayingPlayerFragment target, View source) {
        // The base binding fills the fields that BaseFragment declares before this class fills its
        // own.
        super(target, source);
        this.target = target;
        target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
        target.ivSongAvatarSquare = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.rlAdContainer, "field 'rlAdContainer'", RelativeLayout.class);
        target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.flAdContainer, "field 'flAdContainer'", LinearLayout.class);
        target.rlCoverImage = Utils.findRequiredViewAsType(source, R.id.rl_cover_img, "field 'rlCoverImage'", RelativeLayout.class);
        // The lyrics label is both a field and a click target, so it is found once, cast for the
        // field, and kept for detaching. The debouncing listener drops a click that comes too soon
        // after the one before.
        View view = Utils.findRequiredView(source, R.id.tv_lyrics, "field 'tvLyrics' and method 'onlyrics'");
        target.tvLyrics = Utils.castView(view, R.id.tv_lyrics, "field 'tvLyrics'", TextView.class);
        this.viewLyrics = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onlyrics();
            }
        });
        target.tvLyricsDetail = Utils.findRequiredViewAsType(source, R.id.tv_lyrics_detail, "field 'tvLyricsDetail'", TextView.class);
        // The lyrics panel is bound as a plain View, since the fragment only toggles its
        // visibility.
        target.svLyrics = Utils.findRequiredView(source, R.id.sv_lyrics, "field 'svLyrics'");
        target.scrLyricParent = Utils.findRequiredViewAsType(source, R.id.scr_lyric_parent, "field 'scrLyricParent'", ScrollView.class);
        target.tvAddLyrics = Utils.findRequiredViewAsType(source, R.id.tvAddLyrics, "field 'tvAddLyrics'", TextView.class);
        target.tvSearchLyrics = Utils.findRequiredViewAsType(source, R.id.tvSearchLyrics, "field 'tvSearchLyrics'", TextView.class);
        // The close button has no field in the fragment and is bound only for its click handler.
        View view2 = Utils.findRequiredView(source, R.id.close_lyrics, "method 'onCloseLyrics'");
        this.viewCloseLyrics = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseLyrics();
            }
        });
    }

    @Override
    public void unbind() {
        PlayingPlayerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first makes a second unbind fail with "Bindings already cleared."
        this.target = null;
        target.ivSongAvatar = null;
        target.ivSongAvatarSquare = null;
        target.ivClose = null;
        target.rlAdContainer = null;
        target.flAdContainer = null;
        target.rlCoverImage = null;
        target.tvLyrics = null;
        target.tvLyricsDetail = null;
        target.svLyrics = null;
        target.scrLyricParent = null;
        target.tvAddLyrics = null;
        target.tvSearchLyrics = null;
        // Listeners are removed so that the views no longer call into the fragment after
        // unbinding.
        this.viewLyrics.setOnClickListener(null);
        this.viewLyrics = null;
        this.viewCloseLyrics.setOnClickListener(null);
        this.viewCloseLyrics = null;
        // The base binding is cleared last, after this class has released its own fields and
        // listeners.
        super.unbind();
    }
}
