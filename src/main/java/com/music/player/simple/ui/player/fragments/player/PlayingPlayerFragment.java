/*
 * Shows the current song's cover, which can rotate, and its lyrics on the playing screen. Views
 * are bound in onCreateView, and the fragment then registers with the default EventBus and later
 * with the hosting PlayingActivity between onResume and onPause. Player callbacks and AppEvents
 * refresh the avatar, the spin state or the lyrics. Lyrics load on a background AsyncTask that
 * reads either the app's saved custom lyric or the LYRICS tag of the audio file, then posts the
 * text back to the lyrics view. Several paths check for unbound or detached views, because delayed
 * work and the task can finish after onDestroyView.
 */
package com.music.player.simple.ui.player.fragments.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseFragment;
import de.hdodenhof.circleimageview.CircleImageView;
import com.music.player.simple.ui.player.PlayingActivity;

import callbacks.PlayerCallbacks;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import app.ui3.AppUtil;

import v3.SettingsPrefs;

import events.AppEvent;
import events.EventType;
import events.PlaybackEvent;

public class PlayingPlayerFragment extends BaseFragment implements PlayerCallbacks {
    private Unbinder unbinder;
    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.iv_song_avatar_square)
    ImageView ivSongAvatarSquare;
    private Context context;
    private RotateAnimation rotateAnimation;

    @BindView(R.id.rl_cover_img)
    RelativeLayout rlCoverImage;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tv_lyrics)
    TextView tvLyrics;
    @BindView(R.id.tv_lyrics_detail)
    TextView tvLyricsDetail;
    @BindView(R.id.sv_lyrics)
    View svLyrics;
    @BindView(R.id.scr_lyric_parent)
    ScrollView scrLyricParent;
    @BindView(R.id.tvAddLyrics)
    TextView tvAddLyrics;
    @BindView(R.id.tvSearchLyrics)
    TextView tvSearchLyrics;
    @BindView(R.id.flAdContainer)
    LinearLayout flAdContainer;


    @BindView(R.id.rlAdContainer)
    RelativeLayout rlAdContainer;
    AdView adView4;

    boolean lyricsPending = false;
    String lyricsCache = "";

    private void initRotation() {
        // One full turn from 0 to 360 degrees lasts 30000 ms, repeats without end, and runs at
        // constant speed because of the linear interpolator.
        rotateAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * On every layout change the animation is rebuilt and restarted or stopped to match the play
     * state.
     */
    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        initRotation();
        updateRotation();
    }

    private void startRotation() {
        // Spins only while playing and the round avatar is shown. The null check
        // covers a delayed call after the views were unbound.
        if (MusicPlayer.isPlaying() && ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE) {
            ivSongAvatar.startAnimation(rotateAnimation);
        }
    }

    private void loadLyrics(Song song) {
        new LyricsLoadTask().execute(new Song[]{song});
    }

    private class LyricsLoadTask extends AsyncTask {
        /**
         * A file that cannot be read leaves f null, and a tag read that fails leaves lyrics null.
         * Either way the method returns null rather than throwing.
         */
        private String readLyricsFromTags(Song song) {
            AudioFile f = null;
            try {
                f = AudioFileIO.read(new File(song.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String lyrics = null;
            if (f != null) {
                try {
                    lyrics = f.getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
                } catch (Exception e2) {
                }
                // Empty tag text is treated the same as no lyrics, so the caller shows the
                // no-lyrics message.
                if (lyrics != null && lyrics.isEmpty()) {
                    lyrics = null;
                }
            }
            return lyrics;
        }

        /**
         * A song with a null id is looked up under id 0. A saved custom lyric takes priority over
         * the file's tag.
         */
        protected String loadLyrics(Song... params) {
            Song song = params[0];
            if (song == null) {
                return null;
            }
            long songId = song.getId() == null ? 0 : song.getId();
            if (AppUtil.hasCustomLyric(songId)) {
                return AppUtil.readCustomLyric(songId);
            }
            return readLyricsFromTags(song);
        }

        protected void displayLyrics(String lyrics) {
            // The fragment may already be detached, or its views unbound, when the task finishes.
            // In either case the result is dropped. Exceptions while setting the text are also
            // swallowed.
            if (isAdded()) {
                try {
                    if (tvLyricsDetail != null) {

                        if (lyrics == null) {
                            // Null covers both a null song and a song with no lyrics found.
                            lyrics = getResources().getString(R.string.no_lyrics_included);
                        }
                        tvLyricsDetail.setText(lyrics);
                        // Scrolls back to the top so that new lyrics start at their first line.
                        scrLyricParent.scrollTo(0, 0);
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadLyrics((Song[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            displayLyrics((String) o);
        }
    }

    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public void updateRotation() {
        if (MusicPlayer.isPlaying()) {
            setAvatarRotating(true);
        } else {
            setAvatarRotating(false);
        }
    }

    public void onSongStopped() {
    }

    protected void onPortraitLayout() {
    }

    /**
     * In circle mode the round avatar is shown. Otherwise rotation is stopped, the square view is
     * shown, and the local variable is switched to it, so the loads below target whichever view is
     * visible.
     */
    public void updateAvatar(Song song) {

        ImageView ivSongAvatar = this.ivSongAvatar;
        if (SettingsPrefs.getCircleImgPlayer(context)) {
            this.ivSongAvatar.setVisibility(View.VISIBLE);
            ivSongAvatarSquare.setVisibility(View.GONE);
        } else {
            setAvatarRotating(false);
            this.ivSongAvatar.setVisibility(View.GONE);
            ivSongAvatarSquare.setVisibility(View.VISIBLE);
            ivSongAvatar = ivSongAvatarSquare;
        }

        if (song != null) {
            String meta = song.data;
            // The circle preference is read a second time here, so the branch chosen for the image
            // loader matches the view picked above.
            if (SettingsPrefs.getCircleImgPlayer(context)) {
                if (song.getCphoto()){
                    AppUtil.loadUrlImageWithSignature(context, AppUtil.getCustomCoverPath(song.getCursorId()), R.drawable.placeholder_rec, ivSongAvatar);
                } else {
                    AppUtil.loadFileImage(getContext(), meta, R.drawable.placeholder_rec, ivSongAvatar);
                }
            } else {
                if (song.getCphoto()){
                    AppUtil.loadFileImageWithSignature(context, AppUtil.getCustomCoverPath(song.getCursorId()), R.drawable.placeholder_rec, ivSongAvatar);
                } else {
                    AppUtil.loadImage(getContext(), meta, R.drawable.placeholder_rec, ivSongAvatar);
                }

            }
        } else {
            // With no current song, the placeholder is shown in the visible avatar view.
            AppUtil.loadImageModel(getContext(), R.drawable.placeholder_rec, R.drawable.placeholder_rec, ivSongAvatar);
        }
    }


    /**
     * Always clears any running spin first. Restarting is delayed by 200 ms through startRotation,
     * which checks the play state and visibility again at that moment.
     */
    public void setAvatarRotating(boolean isRotating) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
            if (isRotating) {
                new Handler().postDelayed(() -> startRotation(), 200);
            }
        }
    }


    @Override
    public void onPlayingMetaChanged() {
        updateAvatar(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onPlayStateChanged() {
        updateRotation();
    }

    public void onSeekChanged() {
    }

    public void onQueueUpdated() {
    }

    public void onPlaybackPrepared() {
    }

    /**
     * Stops the spin at once instead of waiting for the play-state callback.
     */
    public void onPlaybackPaused() {
        setAvatarRotating(false);
    }

    /**
     * Switches back from the lyrics panel to the cover.
     */
    @OnClick({R.id.close_lyrics})
    void onCloseLyrics() {
        rlCoverImage.setVisibility(View.VISIBLE);
        svLyrics.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_page_avatar, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registration here is paired with unregister in onDestroyView, so events are received
        // only while the view exists.
        EventBus.getDefault().register(this);

        view.addOnLayoutChangeListener(this::onLayoutChanged);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView4 != null) {
            adView4.destroy();
        }
        // After this, every bound field is null, which is why startRotation and displayLyrics
        // check their views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent event) {
        throw null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView4 != null) {
            adView4.pause();
        }
        ((PlayingActivity) context).unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView4 != null) {
            adView4.resume();
        }
        ((PlayingActivity) context).registerListener(this);
        // On each resume the avatar and lyrics are refreshed for whatever song is playing now,
        // since changes made while paused were not delivered.
        updateAvatar(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateAvatar(MusicPlayer.getCurrentSong());
        // Any orientation other than landscape runs the portrait hook.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            onPortraitLayout();
        }
    }

    @OnClick({R.id.tv_lyrics})
    void onlyrics() {
        rlCoverImage.setVisibility(View.GONE);
        svLyrics.setVisibility(View.VISIBLE);
    }

    /**
     * A queue change may change the current song, so both the cover and the lyrics are reloaded.
     */
    @Override
    public void onQueueChanged() {
        updateAvatar(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onShuffleModeChanged() {
    }

    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onMediaStoreChanged() {
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // A change of image shape or cover reloads the avatar. A successful tag edit reloads the
        // lyrics, since they may have been rewritten.
        if (event.getType() == EventType.IMAGE_SHAPE_CHANGED || event.getType() == EventType.COVER_IMAGE_CHANGED) {
            updateAvatar(MusicPlayer.getCurrentSong());
        }

        if (event.getType() == EventType.EDIT_TAG_SUCCESS) {
            loadLyrics(MusicPlayer.getCurrentSong());
        }

        if (event.getType() == EventType.SHOW_HIDE_LYRIC) {
            // Toggles between the lyrics panel and the cover, based on whether the lyrics are
            // visible now.
            if (svLyrics.getVisibility() == View.VISIBLE) {
                onCloseLyrics();
            } else {
                onlyrics();
            }
        }
    }
}
