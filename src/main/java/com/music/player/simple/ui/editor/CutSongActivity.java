/*
 * Loads an audio file, draws its waveform with a start and an end marker, and lets the user keep
 * the selection, cut it out, or repeat it, then preview and save the result. onCreate binds the
 * views and calls startLoading, which starts two background threads: one prepares the MediaPlayer
 * and one decodes the SoundFile. Their results come back to the UI thread through uiHandler. The
 * selection is held as startPos and endPos in the waveform's position units, bounded by
 * totalFrames, and most handlers change these fields and then call refreshDisplay to redraw,
 * scroll and place the markers. A preview of a cut or repeated result plays two ranges one after
 * the other, and PlaybackController records which part is playing and its offset so the seek bar
 * shows time in the edited result. Saving turns the markers into frame ranges for the current mode
 * and hands them to an export thread, which writes either to a file path or to a MediaStore Uri.
 */
package com.music.player.simple.ui.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.music.player.simple.R;
import data.DataManager;
import com.music.player.simple.ui.base.BaseActivity;
import app.ui3.AppUtil;
import com.utility.UtilsLib;
import prefs.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

public class CutSongActivity extends BaseActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener, View.OnClickListener {

    // 0 = trim to selection, 1 = remove selection, 2 = duplicate selection
    private int editMode;

    /**
     * Time of the last progress bar update while loading; onLoadProgress uses it to update the
     * dialog at most once every 100 ms.
     */
    private long lastProgressTime;
    /**
     * One dialog is used for loading and another for saving; whichever was created last is the one
     * that later code dismisses.
     */
    private ProgressDialog progressDialog;

    /**
     * True while loading should continue. A cancelled dialog clears it, onLoadProgress returns it
     * to the decoder's listener, and LoadSoundThread finishes the activity instead of showing the
     * waveform when it is false.
     */
    private boolean isLoading;
    /**
     * Format, sample rate, bitrate and length line built in onSoundFileLoaded and shown by
     * refreshDisplay.
     */
    private String infoText = "";
    private SoundFile soundFile;
    /**
     * Offset that refreshDisplay eases scrollOffset toward; setTargetOffset clamps it to the song.
     */
    private int targetScrollOffset;
    /**
     * Current left edge of the visible waveform, in the same units as startPos and endPos.
     */
    private int scrollOffset;
    /**
     * Fling speed set by onWaveformFling; refreshDisplay scrolls by a thirtieth of it each call
     * and reduces it by 80 until it reaches zero.
     */
    private int flingVelocity;
    /**
     * Set at touch down so onWaveformTap can treat only touches shorter than 300 ms as taps.
     */
    private long touchDownTime;
    private float density;
    /**
     * X of the last touch down, on the waveform or on a marker; scroll, drag and tap positions are
     * measured from it.
     */
    private float touchStartX;

    private int barHeightPx;
    private int barWidthPx;
    /**
     * Gap above the start marker and below the end marker; refreshDisplay places the start marker
     * at the top of the waveform and the end marker at the bottom.
     */
    private int markerTopMargin;
    private int markerBottomMargin;
    /**
     * Position last written into each time field. -1 forces updateTextFields to rewrite the field
     * on its next pass.
     */
    private int lastStartTextPos;
    private int lastEndTextPos;
    /**
     * Track whether each marker is shown, so refreshDisplay changes its alpha only when it crosses
     * the left edge.
     */
    private boolean startMarkerVisible;
    private boolean endMarkerVisible;


    /**
     * Kind of output chosen in the save dialog: 1 alarm, 2 notification, 3 ringtone, anything else
     * music. It picks the folder, the MediaStore flags and the dialog shown after saving.
     */
    private int ringtoneType;
    private MediaPlayer mediaPlayer;
    private boolean isPlaying;
    /**
     * True when playback was started by the preview button; it chooses which play button shows the
     * pause icon and limits fast-forward and rewind to the segment.
     */
    private boolean isPreviewing = false;
    /**
     * When true, playback loads only the byte range of the segment being played instead of the
     * whole file.
     */
    private boolean previewMode;
    /**
     * Holds the preview state shared by the seek bar, the progress loop and the segment players:
     * active flag, second-segment flag, next-segment flag and a millisecond offset.
     */
    private PlaybackController playbackController;
    /**
     * Song time range of the segment now playing. refreshDisplay stops playback at playEndMs
     * unless another segment is due to follow.
     */
    private int playStartMs;
    private int playEndMs;
    private int playOffsetMs;       // song position in ms that the player's time zero corresponds to
    /**
     * Selection bounds in waveform positions; the code tries to keep them within 0..totalFrames
     * with startPos not past endPos.
     */
    private int startPos;
    private int endPos;
    /**
     * Largest waveform position at the current zoom. It is reset by zooming, so positions must be
     * read again from the view after zoomIn or zoomOut.
     */
    private int totalFrames;
    private int screenWidth;
    private boolean isLoaded;
    private String songTitle;
    private String artist;
    private String sourcePath;
    /**
     * True while a finger is on the waveform or a marker; it stops setTargetOffset and the
     * automatic scrolling in refreshDisplay.
     */
    private boolean userInteracting;
    /**
     * Measured waveform width; half of it is subtracted so that a followed position sits in the
     * middle of the view.
     */
    private int viewWidth;
    /**
     * scrollOffset when the finger went down, the base that onWaveformScroll adds the finger
     * movement to.
     */
    private int scrollStartOffset;
    private File sourceFile;
    private String fileExtension;
    /**
     * True while a marker is moved by drag or nudge, so onWaveformMeasured does not redraw just to
     * chase the scroll target.
     */
    private boolean isMarkerDragging;
    /**
     * The time field edited last; applyTextEdits clamps only that field against the other.
     */
    private EditText pendingEditText;
    /**
     * Marker positions when a marker drag began; onMarkerDrag adds the finger movement to these,
     * not to the current values.
     */
    private int dragStartPos;
    private int dragEndPos;
    /**
     * Set only when the song came from a picker result; onDestroy then deletes this file and the
     * inputUri row.
     */
    private String tempFilePath;
    private Uri inputUri;
    /**
     * Uri of the saved output, used when it is made the default ringtone or notification sound.
     */
    private Uri savedUri;
    /**
     * Loaded on first use by getAudioManager.
     */
    private AudioManager audioManager;


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.waveform)
    WaveformView mWaveformView;
    @BindView(R.id.timer_current_preview)
    TextView mTimerCurrentPreview;
    @BindView(R.id.time_size_preview)
    TextView mTimerPreview;
    @BindView(R.id.seekbar_preview)
    SeekBar mSeekbar;
    @BindView(R.id.startmarker)
    MarkerView mStartMarker;
    @BindView(R.id.endmarker)
    MarkerView mEndMarker;
    @BindView(R.id.play_preview)
    ImageButton mPlayPreview;
    @BindView(R.id.play)
    ImageButton mPlayButton;
    @BindView(R.id.info)
    TextView mInfo;
    @BindView(R.id.zoom_in)
    ImageView mZoomInButton;
    @BindView(R.id.zoom_out)
    ImageView mZoomOutButton;
    @BindView(R.id.audio_name)
    TextView mAudioName;
    @BindView(R.id.starttext)
    EditText mStartText;

    @BindView(R.id.endtext)
    EditText mEndText;
    @BindView(R.id.btn_save_preview)
    ImageButton mSavePreview;

    @BindView(R.id.btn_trim)
    LinearLayout mTrim;
    @BindView(R.id.btn_middle)
    LinearLayout mMiddle;

    @BindView(R.id.btn_duplicate)
    LinearLayout mDuplicate;

    @BindView(R.id.sv_control)
    ScrollView svControl;
    @BindView(R.id.ll_screen_edit)
    LinearLayout llScreenEdit;

    @BindView(R.id.rl_wave_area)
    RelativeLayout rlWaveArea;

    /**
     * Created in onCreate before anything starts a thread, because the load, player and export
     * threads post their results to the UI thread through it.
     */
    private Handler uiHandler;
    /**
     * Delays applyTextEdits until typing has paused for 2 seconds; each text change removes the
     * pending run and posts a new one.
     */
    private Handler textHandler = new Handler();
    private Runnable applyTextRunnable = () -> applyTextEdits();
    private Runnable updateTextRunnable = () -> updateTextFields();

    /**
     * OK button of showResultDialog: it closes the screen after both success and failure messages.
     */
    private void onErrorOk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * sourceFile and fileExtension must be set before the threads start, since both read them. The
     * player thread and the decoder thread run at the same time with no order between them. The
     * decoder reports progress through onLoadProgress, whose return value tells it whether to go
     * on.
     */
    private void startLoading() {
        sourceFile = new File(sourcePath);

        fileExtension = getFileExtension(sourcePath);

        SongMetadata songMetadataReader = new SongMetadata(this, sourcePath);
        songTitle = songMetadataReader.title;
        artist = songMetadataReader.artist;

        // Title is "song - artist" when an artist is known, otherwise just the song title.
        setTitle(artist != null && artist.length() > 0 ? songTitle + " - " + artist : songTitle);

        lastProgressTime = System.currentTimeMillis();
        isLoading = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        // Cancelling only clears isLoading; the decoder thread sees this through the progress
        // callback and through its own check when it finishes.
        progressDialog.setOnCancelListener(dialog -> this.onLoadCancelled(dialog));
        progressDialog.show();
        previewMode = false;

        new Thread(() -> this.initPlayer()).start();

        new LoadSoundThread(progress -> this.onLoadProgress(progress)).start();
    }

    /**
     * Binds the layout, computes sizes from the screen density, and wires the seek bar, waveform
     * and marker listeners. It must run before startLoading, which uses the bound views and
     * dialog.
     */
    private void initViews() {
        setContentView(R.layout.activity_cut_song);
        ButterKnife.bind(this);
        updatePlayButtons();

        setSupportActionBar(mToolbar);
        applyBackground(findViewById(R.id.container), ContextCompat.getColor(this, R.color.theme_0_left),
                ContextCompat.getColor(this, R.color.theme_0_right));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        density = metrics.density;
        screenWidth = metrics.widthPixels;

        barHeightPx = (int) (46.0f * density);
        barWidthPx = (int) (48.0f * density);
        markerTopMargin = (int) (10.0f * density);
        markerBottomMargin = (int) (10.0f * density);

        mZoomInButton.bringToFront();
        mZoomOutButton.bringToFront();
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled, so the progress loop's own setProgress calls do not
                // seek. In modes 1 and 2 the result of getSegment picks the action: 0 restarts the
                // first part, 2 starts the second part, and 1 only seeks within the part already
                // playing.
                if (fromUser) {
                    progress *= 1000; // the bar counts whole seconds, the player milliseconds
                    // The returned segment number is read only by modes 1 and 2 below; mode 0
                    // seeks directly.
                    int ret = playbackController.getSegment(progress);
                    switch (editMode) {
                        case 0:
                            mediaPlayer.seekTo(progress);
                            break;
                        case 1:
                            switch (ret) {
                                case 0:
                                    // isPlaying is cleared before the call because the segment
                                    // players treat a call made while playing as a stop request.
                                    playbackController.setSecondSegment(false);
                                    isPlaying = false;
                                    playbackController.setHasNextSegment(true);
                                    // First part of a cut-out preview: song start up to the start
                                    // marker, with a second part to follow.
                                    playMiddleSegment(playbackController.hasNextSegment(), 0, 0, startPos);
                                    if (playbackController.isSecondSegment()) {
                                        // In the second part the player's zero is not song start,
                                        // so the controller offset is taken off the bar position
                                        // before seeking.
                                        mediaPlayer.seekTo(progress - playbackController.getOffset());
                                        break;
                                    } else {
                                        mediaPlayer.seekTo(progress);
                                        break;
                                    }
                                case 1:
                                    if (playbackController.isSecondSegment()) {
                                        mediaPlayer.seekTo(progress - playbackController.getOffset());
                                        break;
                                    } else {
                                        mediaPlayer.seekTo(progress);
                                        break;
                                    }
                                case 2:
                                    playbackController.setSecondSegment(true);
                                    isPlaying = false;
                                    playbackController.setHasNextSegment(false);
                                    // Second part of a cut-out preview: end marker to end of song,
                                    // with nothing after it.
                                    playMiddleSegment(playbackController.hasNextSegment(), 0, endPos, totalFrames);
                                    if (playbackController.isSecondSegment()) {
                                        mediaPlayer.seekTo(progress - playbackController.getOffset());
                                        break;
                                    } else {
                                        mediaPlayer.seekTo(progress);
                                        break;
                                    }
                            }
                            break;
                        case 2:
                            switch (ret) {
                                case 0:
                                    playbackController.setSecondSegment(false);
                                    isPlaying = false;
                                    playbackController.setHasNextSegment(true);
                                    // First part of a repeat preview: song start up to the end
                                    // marker.
                                    playDuplicateSegment(playbackController.hasNextSegment(), 0, 0, endPos);
                                    if (playbackController.isSecondSegment()) {
                                        mediaPlayer.seekTo(progress - playbackController.getOffset());
                                        break;
                                    } else {
                                        mediaPlayer.seekTo(progress);
                                        break;
                                    }
                                case 1:
                                    if (playbackController.isSecondSegment()) {
                                        mediaPlayer.seekTo(progress - playbackController.getOffset());
                                        break;
                                    } else {
                                        mediaPlayer.seekTo(progress);
                                        break;
                                    }
                                case 2:
                                    playbackController.setSecondSegment(true);
                                    isPlaying = false;
                                    playbackController.setHasNextSegment(false);
                                    // Second part of a repeat preview: the selection again from
                                    // the start marker, then to the end of the song.
                                    playDuplicateSegment(playbackController.hasNextSegment(), 0, startPos, totalFrames);
                                    if (playbackController.isSecondSegment()) {
                                        mediaPlayer.seekTo(progress - playbackController.getOffset());
                                        break;
                                    } else {
                                        mediaPlayer.seekTo(progress);
                                        break;
                                    }
                            }

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updatePlayButtons();
        mWaveformView.setListener(this);
        // Reset before any sound is attached. The -1 values make the next updateTextFields pass
        // fill both time fields.
        totalFrames = 0;
        lastEndTextPos = -1;
        lastStartTextPos = -1;
        // On a fresh start soundFile is still null here, so this block is skipped and
        // onSoundFileLoaded attaches the waveform after decoding.
        if (soundFile != null && !mWaveformView.hasSoundFile()) {
            mWaveformView.setSoundFile(soundFile);
            mWaveformView.applyDensity(density);
            totalFrames = mWaveformView.maxPos();
        }


        mStartMarker.setListener(this);
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        // First layout of the markers and waveform, with the scroll and selection still at zero.
        refreshDisplay();
    }

    /**
     * Picks a folder under external storage by ringtoneType, creates it if needed, then tries
     * name, name1, name2 and so on until a path cannot be opened for reading. For example, with
     * "Song.mp3" already present the result is ".../Song1.mp3". Any failure to open counts as a
     * free name.
     */
    private String getUniqueOutputPath(CharSequence title, String ext) {
        String sdCardRootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        String outPath;

        switch (this.ringtoneType) {
            case 1:
                outPath = sdCardRootDirectory + "/RingtoneMaker/alarms";
                break;
            case 2:
                outPath = sdCardRootDirectory + "/RingtoneMaker/notifications";
                break;
            case 3:
                outPath = sdCardRootDirectory + "/RingtoneMaker/ringtones";
                break;
            default:
                outPath = sdCardRootDirectory + "/RingtoneMaker/music";
                break;
        }


        new File(outPath).mkdirs();

        String name = title.toString();
        int num = 0;
        String path = "";
        while (true) {
            if (num > 0) {
                path = outPath + "/" + name + num + ext;
            } else {
                path = outPath + "/" + name + ext;
            }
            try {
                new RandomAccessFile(new File(path), "r").close();
                num++;
            } catch (Exception e) {
                return path;
            }
        }
    }

    /**
     * Creates a new MediaStore audio entry in the standard folder for ringtoneType and returns its
     * Uri. Any exception gives null, which saveToUri reports as no unique filename. RELATIVE_PATH
     * is honoured by MediaStore from Android 10 on.
     */
    private Uri createOutputUri(CharSequence title, String ext) {
        try {
            String relativePath;
            switch (this.ringtoneType) {
                case 1:
                    relativePath = Environment.DIRECTORY_ALARMS;
                    break;
                case 2:
                    relativePath = Environment.DIRECTORY_NOTIFICATIONS;
                    break;
                case 3:
                    relativePath = Environment.DIRECTORY_RINGTONES;
                    break;
                default:
                    relativePath = Environment.DIRECTORY_MUSIC;
                    break;
            }

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ext);
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A call while playing acts as stop. Otherwise the end of play depends on where playback
     * starts: before the start marker it stops at the start marker, after the end marker it runs
     * to the end of the song, and inside the selection it stops at the end marker. For example,
     * with markers at 100 and 300, start 50 ends at 100 and start 150 ends at 300.
     */
    private synchronized void startPlayback(int startPixel) {
        if (isPlaying) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            playStartMs = mWaveformView.pixelsToMillisecs(startPixel);
            if (startPixel < startPos) {
                playEndMs = mWaveformView.pixelsToMillisecs(startPos);
            } else if (startPixel > endPos) {
                playEndMs = mWaveformView.pixelsToMillisecs(totalFrames);
            } else {
                playEndMs = mWaveformView.pixelsToMillisecs(endPos);
            }
            playOffsetMs = 0;

            // Song times are turned into decoder frames and then into byte offsets in the file, so
            // a preview can hand the player just the bytes of the range.
            int startFrame = mWaveformView.secondsToFrames(0.001 * playStartMs);
            int endFrame = mWaveformView.secondsToFrames(0.001 * playEndMs);
            int startByte = soundFile.getFrameByteOffset(startFrame);
            int endByte = soundFile.getFrameByteOffset(endFrame);

            // Normal play loads the whole file and sizes the seek bar in whole seconds of its
            // duration.
            if (!previewMode) {
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
                mediaPlayer.prepare();
                playOffsetMs = 0;
                mSeekbar.setMax(mediaPlayer.getDuration() / 1000);
                updatePlaybackProgress();
            } else if (previewMode && startByte >= 0 && endByte >= 0 && endByte > startByte) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // MediaPlayer keeps its own reference to the descriptor, so the stream can
                    // close once setDataSource returns.
                    try (FileInputStream fis = new FileInputStream(sourceFile.getAbsolutePath())) {
                        mediaPlayer.setDataSource(fis.getFD(), startByte, endByte - startByte);
                    }
                    mediaPlayer.prepare();
                    playOffsetMs = playStartMs;
                } catch (Exception e) {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playOffsetMs = 0;
                }
            }

            if (isPreviewing) {
                playbackController.setActive(true);
            }

            isPlaying = true;
            // A seek is needed only when the player holds the whole file; a byte-range source
            // already begins at playStartMs.
            if (playOffsetMs == 0) {
                mediaPlayer.seekTo(playStartMs);
            }
            // The player starts only when audio focus is granted, but the state above is already
            // set to playing.
            if (requestAudioFocus()) {
                mediaPlayer.start();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public synchronized void onCompletion(MediaPlayer arg0) {
                    stopPlayback();
                }
            });
            refreshDisplay();
            updatePlayButtons();
            updatePlaybackProgress();
        } catch (Exception e2) {
            showError(e2, R.string.play_error);
        }
    }

    /**
     * Plays fromFrame..toFrame as one part of a repeat preview; when positive is true, completion
     * chains the second part from the start marker to the end of the song. When positive is true
     * and the markers coincide there is nothing to repeat, so the method calls itself with
     * positive false to play the whole song as one part. playOffMs is only passed on to that call.
     */
    private synchronized void playDuplicateSegment(boolean positive, int playOffMs, int fromFrame, int toFrame) {
        if (isPlaying) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (!positive || endPos != startPos) {
                playStartMs = mWaveformView.pixelsToMillisecs(fromFrame);
                playEndMs = mWaveformView.pixelsToMillisecs(toFrame);
                playOffsetMs = 0;
                int startFrame = mWaveformView.secondsToFrames(0.001 * playStartMs);
                int endFrame = mWaveformView.secondsToFrames(0.001 * playEndMs);
                int startByte = soundFile.getFrameByteOffset(startFrame);
                int endByte = soundFile.getFrameByteOffset(endFrame);
                // In preview mode the player is released and rebuilt for each part; outside
                // preview mode the existing player is reused and moved with a seek.
                if (previewMode && startByte >= 0 && endByte >= 0) {
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setLooping(false);
                        try (FileInputStream fis = new FileInputStream(sourceFile.getAbsolutePath())) {
                            mediaPlayer.setDataSource(fis.getFD(), startByte, endByte - startByte);
                        }
                        mediaPlayer.prepare();
                        playOffsetMs = playStartMs;
                    } catch (Exception e) {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        playOffsetMs = 0;
                    }
                }
                if (isPreviewing) {
                    playbackController.setActive(true);
                }
                isPlaying = true;
                if (playOffsetMs == 0) {
                    mediaPlayer.seekTo(playStartMs);
                }
                if (requestAudioFocus()) {
                    mediaPlayer.start();
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                        // Runs on the player's completion: it moves the controller to the second
                        // part and starts it. isPlaying is cleared first so the call is not taken
                        // as a stop request.
                        if (positive) {
                            // first part done, continue with the repeated selection
                            playbackController.setSecondSegment(true);
                            isPlaying = false;
                            playbackController.setHasNextSegment(false);
                            playDuplicateSegment(playbackController.hasNextSegment(), 0, startPos, totalFrames);
                            return;
                        }
                        stopPlayback();
                    }
                });
                refreshDisplay();
                updatePlayButtons();
                updatePlaybackProgress();
                return;
            }
            isPlaying = false;
            playDuplicateSegment(false, playOffMs, 0, totalFrames);
        } catch (Exception e2) {
            showError(e2, R.string.play_error);
        }
    }

    /**
     * Same pattern as playDuplicateSegment, but for cutting out the selection: the first part ends
     * at the start marker and the chained second part runs from the end marker. When a first part
     * would begin at the start marker (fromFrame equals startPos), nothing lies before the cut. In
     * that case it plays only from the end marker; for example, with markers at 0 and 300 it plays
     * 300..totalFrames.
     */
    private synchronized void playMiddleSegment(boolean positive, int playOffMs, int fromFrame, int toFrame) {
        if (isPlaying) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (!positive || fromFrame != startPos) {
                playStartMs = mWaveformView.pixelsToMillisecs(fromFrame);
                playEndMs = mWaveformView.pixelsToMillisecs(toFrame);
                playOffsetMs = 0;
                int startFrame = mWaveformView.secondsToFrames(0.001 * playStartMs);
                int endFrame = mWaveformView.secondsToFrames(0.001 * playEndMs);
                int startByte = soundFile.getFrameByteOffset(startFrame);
                int endByte = soundFile.getFrameByteOffset(endFrame);
                if (previewMode && startByte >= 0 && endByte >= 0) {
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try (FileInputStream fis = new FileInputStream(sourceFile.getAbsolutePath())) {
                            mediaPlayer.setDataSource(fis.getFD(), startByte, endByte - startByte);
                        }
                        mediaPlayer.prepare();
                        playOffsetMs = playStartMs;
                    } catch (Exception e) {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        playOffsetMs = 0;
                    }
                }
                if (isPreviewing) {
                    playbackController.setActive(true);
                }
                isPlaying = true;
                if (playOffsetMs == 0) {
                    mediaPlayer.seekTo(playStartMs);
                }
                if (requestAudioFocus()) {
                    mediaPlayer.start();
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                        if (positive) {
                            // first part done, continue after the end marker
                            playbackController.setSecondSegment(true);
                            isPlaying = false;
                            playbackController.setHasNextSegment(false);
                            playMiddleSegment(playbackController.hasNextSegment(), 0, endPos, totalFrames);
                            return;
                        }
                        stopPlayback();
                    }
                });
                refreshDisplay();
                updatePlayButtons();
                updatePlaybackProgress();
                return;
            }
            isPlaying = false;
            // Plays the part after the cut as a single segment with no follow-up.
            playMiddleSegment(false, playOffMs, endPos, totalFrames);
        } catch (Exception e2) {
            showError(e2, R.string.play_error);
        }
    }

    /**
     * Runs on the UI thread after an export. A false result means the written file was too small.
     * Below API 23, and for music and alarm outputs, it only shows a toast and finishes. A
     * notification output asks whether to make it the default. A ringtone output opens
     * AfterSaveActionDialog, whose reply goes to DefaultRingtoneHandler with the savedUri captured
     * now.
     */
    private void onSaveResult(boolean success) {
        progressDialog.dismiss();
        if (!success) {
            new AlertDialog.Builder(this).setTitle(R.string.alert_title_failure).setMessage(R.string.too_small_error).setPositiveButton(R.string.alert_ok_button, null).setCancelable(false).show();
        } else if (Build.VERSION.SDK_INT < 23) {
            AppUtil.showToastResId(this, R.string.save_success_message);
            finishWithResult();
        } else {
            switch (ringtoneType) {
                case 0:
                case 1:
                    AppUtil.showToastResId(this, R.string.save_success_message);
                    finishWithResult();
                    return;
                case 2:
                    new AlertDialog.Builder(this).setTitle(R.string.alert_title_success).setMessage(R.string.set_default_notification).setPositiveButton(R.string.alert_ok_button, (dialog, whichButton) -> setAsDefaultRingtone(dialog, whichButton)).setNegativeButton(R.string.file_save_button_cancel, (dialog, whichButton) -> skipDefaultRingtone(dialog, whichButton)).setCancelable(false).show();
                    return;
                default:
                    Dialog alertDialog = new AfterSaveActionDialog(this, Message.obtain(new DefaultRingtoneHandler(savedUri)));
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    return;
            }
        }
    }

    /**
     * Requests permanent focus on the music stream; audioFocusListener stops playback if that
     * focus is later lost.
     */
    private boolean requestAudioFocus() {
        if (getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Default selection is the first 15 seconds; onSoundFileLoaded clamps the end for shorter
     * songs, so a 10 second song gets 0..end of song.
     */
    private void initSelectionDefaults() {
        startPos = mWaveformView.secondsToPixels(0.0d);
        endPos = mWaveformView.secondsToPixels(15.0d);
    }

    /**
     * Used below API 30. It writes a new file next to other outputs of the same kind. Marker
     * seconds become frame ranges for the export thread. The first range always applies, and the
     * second range only applies in modes 1 and 2. It also computes a duration in whole seconds for
     * MediaStore.
     */
    private void saveToFile(CharSequence outName) {
        String outPath = getUniqueOutputPath(outName, fileExtension);
        if (outPath == null) {
            showError(new Exception(), R.string.no_unique_filename);
            return;
        }
        double startTime = mWaveformView.pixelsToSeconds(startPos);
        double endTime = mWaveformView.pixelsToSeconds(endPos);
        // A start past the end is pulled back to the end, giving an empty selection rather than
        // negative lengths.
        if (startTime > endTime) {
            startTime = endTime;
        }
        int startFrame;
        int endFrame;
        int middleStartFrame;
        int middleEndFrame;
        int durationSec;
        switch (editMode) {
            case 0:
                startFrame = mWaveformView.secondsToFrames(startTime);
                endFrame = mWaveformView.secondsToFrames(endTime);
                // Rounded to the nearest second: a 4.6 second selection gives 5.
                durationSec = (int) ((endTime - startTime) + 0.5d);
                middleStartFrame = 0;
                middleEndFrame = 0;
                break;
            case 1:
                // keep what lies before the start marker and after the end marker
                double totalTime1 = mWaveformView.pixelsToSeconds(totalFrames);
                startFrame = mWaveformView.secondsToFrames(0.0d);
                endFrame = mWaveformView.secondsToFrames(startTime);
                middleStartFrame = mWaveformView.secondsToFrames(endTime);
                middleEndFrame = mWaveformView.secondsToFrames(totalTime1);
                // Length without the selection, truncated: a 200 s song with a cut from 30 s to 50
                // s gives 180.
                durationSec = (int) (totalTime1 - (endTime - startTime));
                break;
            case 2:
                // keep everything up to the end marker, then repeat from the start marker
                double totalTime2 = mWaveformView.pixelsToSeconds(totalFrames);
                startFrame = mWaveformView.secondsToFrames(0.0d);
                endFrame = mWaveformView.secondsToFrames(endTime);
                middleStartFrame = mWaveformView.secondsToFrames(startTime);
                middleEndFrame = mWaveformView.secondsToFrames(totalTime2);
                // Length with the selection played twice: a 200 s song with a 20 s selection gives
                // 220.
                durationSec = (int) (totalTime2 + (endTime - startTime));
                break;
            default:
                startFrame = 0;
                endFrame = 0;
                middleStartFrame = 0;
                middleEndFrame = 0;
                durationSec = 0;
                break;
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setTitle(R.string.progress_dialog_saving);
        this.progressDialog.setIndeterminate(true);
        // Saving cannot be cancelled; the export thread dismisses this dialog through its result
        // handlers.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        new FileExportThread(editMode, outPath, startFrame, endFrame, middleStartFrame, middleEndFrame, outName, durationSec).start();
    }

    /**
     * Used on API 30 and up. It computes the same ranges and duration as saveToFile, but writes
     * into a MediaStore entry made by createOutputUri instead of to a path.
     */
    private void saveToUri(CharSequence outName) {
        Uri outUri = createOutputUri(outName, fileExtension);
        if (outUri == null) {
            showError(new Exception(), R.string.no_unique_filename);
            return;
        }
        double startTime = mWaveformView.pixelsToSeconds(startPos);
        double endTime = mWaveformView.pixelsToSeconds(endPos);
        if (startTime > endTime) {
            startTime = endTime;
        }
        int startFrame;
        int endFrame;
        int middleStartFrame;
        int middleEndFrame;
        int durationSec;
        switch (editMode) {
            case 0:
                startFrame = mWaveformView.secondsToFrames(startTime);
                endFrame = mWaveformView.secondsToFrames(endTime);
                durationSec = (int) ((endTime - startTime) + 0.5d);
                middleStartFrame = 0;
                middleEndFrame = 0;
                break;
            case 1:
                double totalTime1 = mWaveformView.pixelsToSeconds(totalFrames);
                startFrame = mWaveformView.secondsToFrames(0.0d);
                endFrame = mWaveformView.secondsToFrames(startTime);
                middleStartFrame = mWaveformView.secondsToFrames(endTime);
                middleEndFrame = mWaveformView.secondsToFrames(totalTime1);
                durationSec = (int) (totalTime1 - (endTime - startTime));
                break;
            case 2:
                double totalTime2 = mWaveformView.pixelsToSeconds(totalFrames);
                startFrame = mWaveformView.secondsToFrames(0.0d);
                endFrame = mWaveformView.secondsToFrames(endTime);
                middleStartFrame = mWaveformView.secondsToFrames(startTime);
                middleEndFrame = mWaveformView.secondsToFrames(totalTime2);
                durationSec = (int) (totalTime2 + (endTime - startTime));
                break;
            default:
                startFrame = 0;
                endFrame = 0;
                middleStartFrame = 0;
                middleEndFrame = 0;
                durationSec = 0;
                break;
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setTitle(R.string.progress_dialog_saving);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        new UriExportThread(editMode, outUri, startFrame, endFrame, middleStartFrame, middleEndFrame, outName, durationSec).start();
    }

    /**
     * Updates the current time label and seek bar only while a preview is playing, then schedules
     * itself again in 100 ms, so the loop continues after playback stops. In a second part the
     * controller offset is added so the bar shows time in the edited result. For example, with a
     * cut from 30 s to 50 s, 2 s into the second part shows 32.
     */
    private void updatePlaybackProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && playbackController.isActive()) {
            int pos = playbackController.isSecondSegment() ? mediaPlayer.getCurrentPosition() + playbackController.getOffset() : mediaPlayer.getCurrentPosition();
            pos = pos / 1000;
            mTimerCurrentPreview.setText(formatSeconds(pos));
            mSeekbar.setProgress(pos);
        }
        progressHandler.postDelayed(progressRunnable, 100);
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Shows the length of the edited result for the current mode and sets the seek bar maximum
     * from it. It does nothing while the preview button shows stop, so the length does not change
     * during a preview.
     */
    private void updateDurationText() {
        String text;
        if (mPlayPreview.getContentDescription() == null || mPlayPreview.getContentDescription().equals(getString(R.string.stop))) {
            return;
        }
        switch (editMode) {
            case 1:
                // Mode 1 removes the selection, mode 2 adds it once more, and mode 0 keeps only
                // the selection.
                text = formatTime(totalFrames - (endPos - startPos));
                break;
            case 2:
                text = formatTime((totalFrames + endPos) - startPos);
                break;
            case 0:
                text = formatTime(endPos - startPos);
                break;
            default:
                text = "00:00";
                break;

        }
        mTimerPreview.setText(text);
        try {
            // The text is seconds with two decimals, so "12.34" sets a maximum of 12. Before the
            // waveform is ready the text is empty and the parse fails into the catch.
            mSeekbar.setMax((int) Double.parseDouble(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToOffsetAndRedraw(int offset) {
        setTargetOffset(offset);
        refreshDisplay();
    }

    /**
     * A file of 512 bytes or less is deleted and reported as a failure, which onSaveResult shows
     * as too small. Otherwise it records the path, size, duration and the kind flag matching
     * ringtoneType. It keeps the new row's Uri in savedUri.
     */
    private boolean insertIntoMediaStore(CharSequence title, String outPath, File outFile, int durationMs) {
        if (outFile.length() <= 512) {
            outFile.delete();
            return false;
        }
        long fileSize = outFile.length();
        String artist = getString(R.string.artist_name);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DATA, outPath);
        cv.put(MediaStore.MediaColumns.TITLE, title.toString());
        cv.put(MediaStore.MediaColumns.SIZE, Long.valueOf(fileSize));
        cv.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        cv.put(MediaStore.Audio.Media.ARTIST, artist);
        cv.put(MediaStore.Audio.Media.DURATION, Integer.valueOf(durationMs));
        // Exactly one of the four flags is true for types 0 to 3.
        cv.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(ringtoneType == 3));
        cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(ringtoneType == 2));
        cv.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(ringtoneType == 1));
        cv.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(ringtoneType == 0));
        Uri url = MediaStore.Audio.Media.getContentUriForPath(outPath);
        savedUri = getContentResolver().insert(url, cv);
        return true;
    }

    /**
     * Centres the view on the end marker and redraws.
     */
    private void scrollToEndMarker() {
        scrollToOffsetAndRedraw(this.endPos - (this.viewWidth / 2));
    }

    /**
     * Returns true so UriExportThread can use it as its success result while storing the Uri.
     */
    private boolean setSavedUri(Uri uri) {
        this.savedUri = uri;
        return true;
    }

    /**
     * Only sets the scroll target; the view moves there over later refreshDisplay calls.
     */
    private void scrollEndIntoView() {
        setTargetOffset(this.endPos - (this.viewWidth / 2));
    }

    /**
     * Only the button that started playback shows pause. When stopped, both show play, and the
     * descriptions are set before updateDurationText because that method checks the preview
     * button's description.
     */
    private void updatePlayButtons() {
        if (isPlaying) {
            if (isPreviewing) {
                mPlayPreview.setImageResource(R.drawable.ic_pause_result);
                mPlayPreview.setContentDescription(getString(R.string.stop));
            } else {
                mPlayButton.setBackgroundResource(R.drawable.btn_pause_selector);
                mPlayButton.setContentDescription(getString(R.string.stop));
            }
        } else {
            mPlayPreview.setImageResource(R.drawable.ic_play_result);
            mPlayButton.setBackgroundResource(R.drawable.btn_play_selector);
            mPlayPreview.setContentDescription(getString(R.string.play));
            mPlayButton.setContentDescription(getString(R.string.play));
            updateDurationText();
        }
    }

    /**
     * Ignored while the user is touching the waveform or a marker. The target is clamped so half a
     * view past it stays within the song, and so it is not below zero. For example, with
     * totalFrames 1000 and viewWidth 400, a request of 900 becomes 800.
     */
    private void setTargetOffset(int targetOffset) {
        if (!userInteracting) {
            targetScrollOffset = targetOffset;
            if (targetScrollOffset + (viewWidth / 2) > totalFrames) {
                targetScrollOffset = totalFrames - (viewWidth / 2);
            }
            if (targetScrollOffset < 0) {
                targetScrollOffset = 0;
            }
        }
    }

    /**
     * Enables each zoom button only when the waveform can still zoom that way.
     */
    private void updateZoomButtons() {
        mZoomInButton.setEnabled(mWaveformView.canZoomIn());
        mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
    }

    private void scrollToStartMarker() {
        scrollToOffsetAndRedraw(this.startPos - (this.viewWidth / 2));
    }

    /**
     * Runs on the UI thread after decoding succeeds. It attaches the sound, resets all scroll and
     * fling state, sets the default selection and builds the info line.
     */
    private void onSoundFileLoaded() {
        mWaveformView.setSoundFile(soundFile);
        mWaveformView.applyDensity(density);
        totalFrames = mWaveformView.maxPos();
        lastEndTextPos = -1;
        lastStartTextPos = -1;
        userInteracting = false;
        scrollOffset = 0;
        targetScrollOffset = 0;
        flingVelocity = 0;
        initSelectionDefaults();
        if (endPos > totalFrames) {
            endPos = totalFrames;
        }
        infoText = soundFile.getFiletype() + ", " + soundFile.getSampleRate() + " Hz, " + soundFile.getAvgBitrateKbps() + " kbps, " + formatTime(totalFrames) + " " + getString(R.string.time_seconds);
        refreshDisplay();
    }

    private void scrollStartIntoView() {
        setTargetOffset(this.startPos - (this.viewWidth / 2));
    }

    /**
     * Formats seconds with two decimals, rounding to the nearest hundredth. For example, 3.456
     * gives 3 and 46, so "3.46". 3.999 rounds to a fraction of 100, which carries into 4 and
     * leaves 0, giving "4.00".
     */
    private String formatSeconds(double time) {
        int t = (int) time;
        int frac = (int) (((time - t) * 100.0d) + 0.5d);
        if (frac >= 100) {
            t++;
            frac -= 100;
            if (frac < 10) {
                frac *= 10;
            }
        }
        // A fraction below 10 needs a leading zero, so 3.05 prints as "3.05" rather than "3.5".
        if (frac < 10) {
            return t + ".0" + frac;
        }
        return t + "." + frac;
    }

    /**
     * Clears all three mode buttons and then highlights the one for editMode; an unknown mode
     * highlights trim.
     */
    private void updateEditModeButtons() {
        mTrim.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mMiddle.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mDuplicate.setBackgroundResource(R.drawable.bg_kind_light_editor);
        switch (editMode) {
            case 0:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                return;
            case 1:
                mMiddle.setBackgroundResource(R.drawable.bg_kind_editor);
                return;
            case 2:
                mDuplicate.setBackgroundResource(R.drawable.bg_kind_editor);
                return;
            default:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                return;
        }
    }

    /**
     * Turns a waveform position into seconds text; returns "" until the waveform has a sound.
     */
    private String formatTime(int pixels) {
        if (mWaveformView == null || !mWaveformView.isInitialized()) {
            return "";
        }
        double sec = mWaveformView.pixelsToSeconds(pixels);
        return formatSeconds(sec);
    }

    private void showError(Exception e, int i) {
        showResultDialog(e, getString(i));
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * A non-null exception makes this a failure dialog and sets a cancelled result. In both cases
     * the only button closes the screen.
     */
    private void showResultDialog(Exception exc, CharSequence msg) {
        int titleId;
        if (exc != null) {
            titleId = R.string.alert_title_failure;
            setResult(RESULT_CANCELED, new Intent());
        } else {
            titleId = R.string.alert_title_success;
        }
        new AlertDialog.Builder(this).setTitle(titleId).setMessage(msg).setPositiveButton(R.string.alert_ok_button, (dialog, which) -> onErrorOk(dialog, which)).setCancelable(false).show();
    }

    /**
     * Returns the text from the last dot in the whole path, dot included, so "/music/a.mp3" gives
     * ".mp3"; a path with no dot gives ".null".
     */
    private String getFileExtension(String path) {
        if (path.contains(".")) {
            return path.substring(path.lastIndexOf('.'), path.length());
        }
        return ".null";
    }

    /**
     * Clamps a position to 0..totalFrames; with totalFrames 500, -3 gives 0 and 520 gives 500.
     */
    private int clampPosition(int frame) {
        if (frame < 0) {
            return 0;
        }
        return frame > totalFrames ? totalFrames : frame;
    }

    /**
     * Reads the file system path of a content Uri from its DATA column, or null when the query
     * finds no rows.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, "", null, null);
        if (cursor.getCount() == 0) {
            return null;
        }
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
    }

    /**
     * Main redraw, synchronized with the playback methods because it reads and may stop the
     * player. It follows playback, applies fling or easing to the scroll, and pushes the selection
     * and offset to the waveform. It also places and shows or hides the markers. Callers change
     * startPos, endPos or the scroll and then call it; onWaveformMeasured calls it again while
     * movement continues.
     */
    private synchronized void refreshDisplay() {
        if (isPlaying) {
            // Player time plus playOffsetMs gives song time, since a byte-range player starts at
            // zero.
            int timeMs = mediaPlayer.getCurrentPosition() + playOffsetMs;
            int playbackFrame = mWaveformView.millisecsToPixels(timeMs);
            mWaveformView.setPlayback(playbackFrame);
            setTargetOffset(playbackFrame - (viewWidth / 2));
            // Stops at the segment end only when no second part is pending; chained parts are
            // handled by the completion listeners.
            if (timeMs >= playEndMs && !playbackController.hasNextSegment()) {
                stopPlayback();
            }
        }

        if (!userInteracting) {
            if (flingVelocity != 0) {
                // A fling moves a thirtieth of its speed per call and slows by 80 each time. For
                // example, speed 400 moves 13 and leaves 320. It stops at either end of the song.
                int deltaFrames = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity = flingVelocity - 80;
                } else if (flingVelocity < -80) {
                    flingVelocity = flingVelocity + 80;
                } else {
                    flingVelocity = 0;
                }
                scrollOffset += deltaFrames;
                if (scrollOffset + (viewWidth / 2) > totalFrames) {
                    scrollOffset = totalFrames - (viewWidth / 2);
                    flingVelocity = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    flingVelocity = 0;
                }
                targetScrollOffset = scrollOffset;
            } else {
                // ease the view towards the target offset
                int targetDelta = targetScrollOffset - scrollOffset;
                // Moves a tenth of the gap when more than 10 away, otherwise one step. For
                // example, a gap of 100 moves 10, then 9, and a gap of 5 moves 1.
                scrollOffset += targetDelta > 10 ? targetDelta / 10 : targetDelta > 0 ? 1 : targetDelta < -10 ? targetDelta / 10 : targetDelta < 0 ? -1 : 0;
            }
        }

        mWaveformView.setParameters(startPos, endPos, scrollOffset);
        mWaveformView.invalidate();

        mStartMarker.setContentDescription(getString(R.string.start_marker) + " " + formatTime(startPos));
        mEndMarker.setContentDescription(getString(R.string.end_marker) + " " + formatTime(endPos));

        // Marker x is its position minus the scroll, centred on its width. A marker whose right
        // edge has passed the left of the view is hidden and pinned at x 0.
        int startX = this.startPos - this.scrollOffset - (this.mStartMarker.getWidth() / 2);
        if (startX + this.mStartMarker.getWidth() >= 0) {
            if (!this.startMarkerVisible) {
                // Showing again is posted to uiHandler rather than done inline; the flag changes
                // only when the posted task runs.
                this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMarkerVisible = true;
                        mStartMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (this.startMarkerVisible) {
                this.mStartMarker.setAlpha(0.0f);
                this.startMarkerVisible = false;
            }
            startX = 0;
        }

        int endX = (this.endPos - this.scrollOffset) - (this.mEndMarker.getWidth() / 2);
        if (endX + this.mEndMarker.getWidth() >= 0) {
            if (!this.endMarkerVisible) {
                this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endMarkerVisible = true;
                        mEndMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (this.endMarkerVisible) {
                this.mEndMarker.setAlpha(0.0f);
                this.endMarkerVisible = false;
            }
            endX = 0;
        }

        // Negative right and bottom margins let a marker sit partly outside the layout near the
        // edges.
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startParams.setMargins(startX, this.markerTopMargin, -this.mStartMarker.getWidth(), -this.mStartMarker.getHeight());
        this.mStartMarker.setLayoutParams(startParams);

        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        endParams.setMargins(endX, (this.mWaveformView.getMeasuredHeight() - this.mEndMarker.getHeight()) - this.markerBottomMargin, -this.mStartMarker.getWidth(), -this.mStartMarker.getHeight());
        this.mEndMarker.setLayoutParams(endParams);

        // The song name is looked up in the app database on every redraw. A lookup failure is only
        // logged, and the info text is not set on that pass.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            try {
                mAudioName.setText(DataManager.getInstance().getDatabase().getSongByPath(sourcePath).title);
                mInfo.setText(infoText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failure dialog whose OK sets a cancelled result and closes the screen.
     */
    private void showErrorDialog(CharSequence message) {
        new AlertDialog.Builder(this).setTitle(R.string.alert_title_failure).setMessage(message).setPositiveButton(R.string.alert_ok_button, (dialog, which) -> onErrorDialogOk(dialog, which)).setCancelable(false).show();
    }

    /**
     * Pauses rather than stops, so the player keeps its data source and can be restarted with a
     * seek. It resets all preview state, hides the playhead and restores the play buttons.
     */
    private synchronized void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mSeekbar.setProgress(0);
        mTimerCurrentPreview.setText("0.00");
        playbackController.setOffset(0);
        playbackController.setSecondSegment(false);
        playbackController.setActive(false);
        mWaveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButtons();
    }

    private void onErrorDialogOk(DialogInterface dialogInterface, int i) {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void onLoadCancelled(DialogInterface dialogInterface) {
        isLoading = false;
    }

    /**
     * Runs when the startup player is prepared and limits both time fields using 0 and the song's
     * duration in milliseconds.
     */
    private void applyTimeLimits(MediaPlayer mediaPlayer) {
        mStartText.setFilters(new InputFilter[]{new TimeRangeFilter(0.0d, (double) mediaPlayer.getDuration())});
        mEndText.setFilters(new InputFilter[]{new TimeRangeFilter(0.0d, (double) mediaPlayer.getDuration())});
    }

    private void showReadError() {
        showErrorDialog(getString(R.string.read_error));
    }

    /**
     * Runs on a background thread with a blocking prepare. Only an IOException is reported, by
     * posting a read error to the UI thread.
     */
    private void initPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> applyTimeLimits(mp));
            mediaPlayer.prepare();
        } catch (IOException e) {
            uiHandler.post(() -> showReadError());
        }
    }

    /**
     * Stops playback, then asks for a name and output kind. The dialog replies with the kind in
     * arg1 and the name in obj. API 30 and up saves through MediaStore; older versions write a
     * file directly.
     */
    private void onSave() {
        if (isPlaying) {
            stopPlayback();
        }
        new FileSaveDialog(this, songTitle, Message.obtain(new Handler() {
            @Override
            public void handleMessage(Message response) {
                ringtoneType = response.arg1;
                if (Build.VERSION.SDK_INT >= 30) {
                    saveToUri((CharSequence) response.obj);
                    return;
                }
                saveToFile((CharSequence) response.obj);
            }
        })).show();
    }

    /**
     * Called by the decoder with a fraction from 0 to 1. For example, 0.25 of a maximum of 100
     * shows 25. Returning false asks the decoder to stop.
     */
    private boolean onLoadProgress(double frac) {
        long now = System.currentTimeMillis();
        if (now - lastProgressTime > 100) {
            progressDialog.setProgress((int) (frac * progressDialog.getMax()));
            lastProgressTime = now;
        }
        return isLoading;
    }

    /**
     * Runs 2 seconds after the last edit. Empty fields are refilled with the time of position 0.
     * Then the field edited last is pulled back so the start is not after the end, with a toast
     * explaining why.
     */
    private void applyTextEdits() {
        if (TextUtils.isEmpty(mStartText.getText().toString().trim())) {
            mStartText.setText(formatTime(0));
        }
        if (TextUtils.isEmpty(mEndText.getText().toString().trim())) {
            mEndText.setText(formatTime(0));
        }

        if (pendingEditText != null) {
            if (pendingEditText == mStartText) {
                if (startPos > endPos) {
                    startPos = endPos;
                    mStartText.setText(formatTime(startPos));
                    lastStartTextPos = startPos;
                    AppUtil.showToastResId(this, R.string.msg_start_time_cannot_greater_than_end_time);
                }
            } else if (pendingEditText == mEndText && startPos > endPos) {
                endPos = startPos;
                mEndText.setText(formatTime(endPos));
                lastEndTextPos = endPos;
                AppUtil.showToastResId(this, R.string.msg_start_time_cannot_greater_than_end_time);
            }
        }
    }

    /**
     * Runs every 200 ms for the life of the screen. It rewrites a time field when its marker
     * moved, but never while that field has focus, so it does not overwrite what the user is
     * typing.
     */
    private void updateTextFields() {
        if (startPos != lastStartTextPos && !mStartText.hasFocus()) {
            mStartText.setText(formatTime(startPos));
            lastStartTextPos = startPos;
        }
        if (endPos != lastEndTextPos && !mEndText.hasFocus()) {
            mEndText.setText(formatTime(endPos));
            lastEndTextPos = endPos;
        }
        uiHandler.postDelayed(updateTextRunnable, 200);
    }

    private Handler progressHandler = new Handler();
    private Runnable progressRunnable = () -> onProgressTick();

    private void onProgressTick() {
        updatePlaybackProgress();
    }

    /**
     * Making a default sound needs the write-settings permission. Without it the system settings
     * screen opens, and onActivityResult finishes the job under request 9992.
     */
    private void setAsDefaultRingtone(DialogInterface dialogInterface, int i) {
        if (Settings.System.canWrite(this)) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, this.savedUri);
            AppUtil.showToastResId(this, R.string.default_ringtone_success_message);
            finishWithResult();
            return;
        }
        Intent grantIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        grantIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(grantIntent, 9992);
    }

    private void skipDefaultRingtone(DialogInterface dialogInterface, int i) {
        finishWithResult();
    }

    /**
     * Keeps the view width current and redraws while scroll easing, playback or a fling is still
     * moving. Easing is not chased while a marker is being moved.
     */
    @Override
    public void onWaveformMeasured() {
        viewWidth = mWaveformView.getMeasuredWidth();
        if (targetScrollOffset != scrollOffset && !isMarkerDragging) {
            refreshDisplay();
        } else if (isPlaying) {
            refreshDisplay();
        } else if (flingVelocity != 0) {
            refreshDisplay();
        }
    }

    /**
     * The delta is subtracted from the marker position. Moving the start carries the end by the
     * same amount. For example, start 100 and end 200 with delta 20 give 80 and 180. Clamping each
     * end on its own can shrink the selection at the song edges.
     */
    @Override
    public void onMarkerMoved(MarkerView which, int deltaFrames) {
        isMarkerDragging = true;
        if (which == mStartMarker) {
            int startFrom = this.startPos;
            this.startPos = clampPosition(this.startPos - deltaFrames);
            this.endPos = clampPosition(this.endPos - (startFrom - this.startPos));
            scrollToStartMarker();
        }
        if (which == mEndMarker) {
            // When the markers coincide, moving the end drags both together so the end never falls
            // behind the start.
            if (this.endPos == this.startPos) {
                int val = clampPosition(this.startPos - deltaFrames);
                this.startPos = val;
                this.endPos = val;
            } else {
                this.endPos = clampPosition(this.endPos - deltaFrames);
            }
            scrollToEndMarker();
        }
        refreshDisplay();
    }

    /**
     * Ends the touch so auto-scroll resumes, then centres the released marker.
     */
    @Override
    public void onMarkerDragEnd(MarkerView which) {
        userInteracting = false;
        if (which == mStartMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    /**
     * Moving the finger left scrolls forward: offset is the start offset plus how far the finger
     * moved back from its down point, clamped to the song.
     */
    @Override
    public void onWaveformScroll(float x) {
        scrollOffset = clampPosition((int) (((float) scrollStartOffset) + (touchStartX - x)));
        refreshDisplay();
    }

    /**
     * Records the drag origin for onMarkerDrag and hides the keyboard so a time field does not
     * keep typing focus.
     */
    @Override
    public void onMarkerTouchStart(MarkerView marker, float pos) {
        userInteracting = true;
        touchStartX = pos;
        dragStartPos = startPos;
        dragEndPos = endPos;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    @Override
    public void onMarkerIdle(MarkerView marker) {

    }

    @Override
    public void onWaveformIdle() {

    }

    /**
     * Only typing in the focused field moves the start marker, so text set by code in an unfocused
     * field does not loop back. Text that is not a number is ignored until the delayed check runs.
     */
    @OnTextChanged(R.id.starttext)
    public void onStartTextChanged(Editable s) {
        pendingEditText = mStartText;
        textHandler.removeCallbacks(applyTextRunnable);
        if (mStartText.hasFocus()) {
            try {
                startPos = mWaveformView.secondsToPixels(Double.parseDouble(mStartText.getText().toString()));
                refreshDisplay();
            } catch (NumberFormatException e) {
            }
        }
        textHandler.postDelayed(applyTextRunnable, 2000);
        updateDurationText();
    }

    /**
     * Like the start field, but a time past the end of the song sets the end marker to the song
     * end.
     */
    @OnTextChanged(R.id.endtext)
    public void onEndTextChanged(Editable s) {
        pendingEditText = mEndText;
        textHandler.removeCallbacks(applyTextRunnable);
        if (mEndText.hasFocus()) {
            try {
                if (totalFrames < mWaveformView.secondsToPixels(Double.parseDouble(mEndText.getText().toString()))) {
                    endPos = totalFrames;
                } else {
                    endPos = mWaveformView.secondsToPixels(Double.parseDouble(mEndText.getText().toString()));
                }
                refreshDisplay();
            } catch (NumberFormatException e) {
            }
        }
        textHandler.postDelayed(applyTextRunnable, 2000);
        updateDurationText();
    }

    @Override
    public void onWaveformTouchEnd() {
        isMarkerDragging = false;
        refreshDisplay();

    }

    /**
     * Sets the scroll target to centre the focused marker and redraws once after 100 ms so the
     * move begins.
     */
    @Override
    public void onMarkerFocused(MarkerView markerView) {
        isMarkerDragging = false;
        if (markerView == mStartMarker) {
            scrollStartIntoView();
        } else {
            scrollEndIntoView();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDisplay();
            }
        }, 100);
    }

    /**
     * Stops any fling and records where and when the touch began, for scrolling and for tap
     * detection.
     */
    @Override
    public void onWaveformTouchDown(float x) {
        userInteracting = true;
        touchStartX = x;
        scrollStartOffset = scrollOffset;
        flingVelocity = 0;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 2 finishes with a result. 9991 and 9992 come back from the write-settings screen for the
        // default ringtone and notification. Any other request is a file pick: it loads the picked
        // song and marks it for deletion on exit.
        if (requestCode == 2) {
            finishWithResult();
        } else if (requestCode == 9991) {
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            if (Settings.System.canWrite(this)) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, this.savedUri);
                AppUtil.showToastResId(this, R.string.default_ringtone_success_message);
                finishWithResult();
                return;
            }
            AppUtil.showToastResId(this, R.string.lbl_alert_write_settings_has_been_denied);
        } else if (requestCode == 9992) {
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            if (Settings.System.canWrite(this)) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, this.savedUri);
                AppUtil.showToastResId(this, R.string.default_ringtone_success_message);
                finishWithResult();
                return;
            }
            AppUtil.showToastResId(this, R.string.lbl_alert_write_settings_has_been_denied);
        } else if (resultCode != RESULT_OK || intent == null) {
            finish();
        } else {
            inputUri = intent.getData();
            sourcePath = getPathFromUri(inputUri);
            tempFilePath = sourcePath;
            startLoading();
        }
    }

    /**
     * Handles play, fast-forward, rewind, save and the four 0.01 second step buttons for the time
     * fields.
     */
    @Override
    @OnClick({R.id.play, R.id.ffwd, R.id.rew, R.id.btn_save_preview, R.id.end_time_back, R.id.start_time_back, R.id.start_time_ahead, R.id.end_time_ahead})
    public void onClick(View view) {
        if (view.getId() == R.id.play) {
            // The main play button first ends a preview, then plays the whole file from the start.
            // Next-segment is set so refreshDisplay does not stop at the start marker, and
            // playback runs until completion. A second press while playing stops, because
            // startPlayback toggles.
            if (isPlaying && isPreviewing) {
                stopPlayback();
            }
            previewMode = false;
            isPreviewing = false;
            playbackController.setHasNextSegment(true);
            startPlayback(0);
        } else if (view.getId() == R.id.ffwd) {
            if (isPlaying) {
                // Jumps 5 seconds. During a preview the jump is capped at the segment end. When
                // not playing, the button moves focus to the end marker instead.
                int newPos = mediaPlayer.getCurrentPosition() + 5000;
                if (isPreviewing && newPos > playEndMs) {
                    newPos = playEndMs;
                }
                mediaPlayer.seekTo(newPos);
                return;
            }
            mEndMarker.requestFocus();
            onMarkerFocused(mEndMarker);
        } else if (view.getId() == R.id.rew) {
            if (isPlaying) {
                int newPos2 = mediaPlayer.getCurrentPosition() - 5000;
                if (isPreviewing && newPos2 < playStartMs) {
                    newPos2 = playStartMs;
                }
                mediaPlayer.seekTo(newPos2);
                return;
            }
            mStartMarker.requestFocus();
            onMarkerFocused(mStartMarker);
        } else if (view.getId() == R.id.btn_save_preview) {
            onSave();
        } else if (view.getId() == R.id.start_time_back) {
            try {
                // The leading "0" lets an empty field parse as 0. A step below zero is clamped,
                // and the text is rewritten with a dot even where the locale prints a comma.
                double d = Double.parseDouble("0" + mStartText.getText().toString()) - 0.01d;
                if (d < 0.0d) {
                    d = 0.0d;
                }
                startPos = mWaveformView.secondsToPixels(d);
                mStartText.setText(String.format("%.2f", Double.valueOf(d)).replace(",", "."));
                updateDurationText();
                refreshDisplay();
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.end_time_back) {
            try {
                double d2 = Double.parseDouble("0" + mEndText.getText().toString()) - 0.01d;
                if (d2 < 0.0d) {
                    d2 = 0.0d;
                }
                endPos = mWaveformView.secondsToPixels(d2);
                mEndText.setText(String.format("%.2f", Double.valueOf(d2)).replace(",", "."));
                updateDurationText();
                refreshDisplay();
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.start_time_ahead) {
            try {
                double d4 = Double.parseDouble("0" + mStartText.getText().toString()) + 0.01d;
                if (d4 < 0.0d) {
                    d4 = 0.0d;
                }
                startPos = mWaveformView.secondsToPixels(d4);
                mStartText.setText(String.format("%.2f", Double.valueOf(d4)).replace(",", "."));
                updateDurationText();
                refreshDisplay();
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.end_time_ahead) {
            try {
                double d6 = Double.parseDouble("0" + mEndText.getText().toString()) + 0.01d;
                if (d6 < 0.0d) {
                    d6 = 0.0d;
                }
                // A step past the end of the song is ignored.
                if (totalFrames < mWaveformView.secondsToPixels(d6)) {
                    return;
                }
                endPos = mWaveformView.secondsToPixels(d6);
                mEndText.setText(String.format("%.2f", Double.valueOf(d6)).replace(",", "."));
                updateDurationText();
                refreshDisplay();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == 2) { // Landscape
            llScreenEdit.setOrientation(LinearLayout.HORIZONTAL);
            svControl.getLayoutParams().width = UtilsLib.convertDPtoPixel(this, 300);
            rlWaveArea.getLayoutParams().width = 0;
        } else { // Portrait
            llScreenEdit.setOrientation(LinearLayout.VERTICAL);
            rlWaveArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            svControl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    /**
     * Order matters. uiHandler must exist before initViews and startLoading, and views must be
     * bound before the text-sync loop and loading start. The intent data string is used directly
     * as a file path for loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tempFilePath = null;
        inputUri = null;
        mediaPlayer = null;
        isPlaying = false;
        isLoaded = false;
        Intent intent = getIntent();
        sourcePath = intent.getData().toString();
        soundFile = null;
        isMarkerDragging = false;
        editMode = 0;
        uiHandler = new Handler();

        playbackController = new PlaybackController();

        initViews();
        uiHandler.postDelayed(updateTextRunnable, 200);

        startLoading();
        updateDurationText();

        // The guide opens on its own until it is checked or has been shown three times.
        if (!PreferenceHelper.isGuideChecked(this) && PreferenceHelper.getGuideShowCount(this) < 3) {
            GuideDialog guideDialog = new GuideDialog(this, false);
            guideDialog.show();
        }
    }

    /**
     * Only permanent loss of focus stops playback; short losses are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback();
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_cut_song, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops and releases the player and dismisses any open dialog. It deletes a picked temporary
     * file and its content row when there is one, and reports failures in a dialog.
     */
    @Override
    protected void onDestroy() {
        Log.d("RingtoneMaker", "EditActivity OnDestroy");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (tempFilePath != null) {
            try {
                if (!new File(tempFilePath).delete()) {
                    showError(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(inputUri, null, null);
            } catch (Exception e) {
                showError(e, R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
    }

    /**
     * Switching mode shows the new result length and ends any playback, so a preview always
     * restarts in the new mode.
     */
    @OnClick(R.id.btn_duplicate)
    public void onDuplicate(View view) {
        editMode = 2;
        updateEditModeButtons();
        updateDurationText();
        stopPlayback();
    }

    @OnClick(R.id.btn_trim)
    public void onTrim(View view) {
        editMode = 0;
        updateEditModeButtons();
        // Trim warns when the selection is empty but still switches mode.
        if (startPos == endPos) {
            AppUtil.showToastResId(this, R.string.lbl_start_time_equal_end_time);
        }
        updateDurationText();
        stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            // Space plays from the start marker to the end marker, using whatever previewMode was
            // last set.
            case KeyEvent.KEYCODE_SPACE:
                playbackController.setActive(false);
                startPlayback(startPos);
                return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.act_guide) {
            GuideDialog guideDialog = new GuideDialog(this, true);
            guideDialog.show();
        }
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_middle)
    public void onRemoveMiddle(View view) {
        editMode = 1;
        updateEditModeButtons();
        updateDurationText();
        stopPlayback();
    }

    /**
     * Nothing happens unless audio focus is granted. Mode 0 plays the selection. Mode 1 plays song
     * start to the start marker, then end marker to song end, with an offset of the start time.
     * Mode 2 plays song start to the end marker, then the start marker to song end, with an offset
     * of the end time.
     */
    @OnClick(R.id.play_preview)
    public void onPlayPreview(View view) {
        if (requestAudioFocus()) {
            if (isPlaying && !isPreviewing) {
                stopPlayback();
            }
            previewMode = true;
            isPreviewing = true;
            switch (editMode) {
                case 0:
                    playbackController.setOffset(mWaveformView.pixelsToMillisecs(startPos));
                    playbackController.setHasNextSegment(false);
                    startPlayback(startPos);
                    return;
                case 1:
                    // Length of the result without the selection, in ms; it is only passed on to
                    // playMiddleSegment.
                    int playPos = mWaveformView.pixelsToMillisecs(totalFrames) - (mWaveformView.pixelsToMillisecs(endPos) - mWaveformView.pixelsToMillisecs(startPos));
                    playbackController.setOffset(mWaveformView.pixelsToMillisecs(startPos));

                    playbackController.setHasNextSegment(true);
                    playMiddleSegment(playbackController.hasNextSegment(), playPos, 0, startPos);
                    return;
                case 2:
                    int playOffMs = mWaveformView.pixelsToMillisecs(totalFrames) + (mWaveformView.pixelsToMillisecs(endPos) - mWaveformView.pixelsToMillisecs(startPos));
                    playbackController.setOffset(mWaveformView.pixelsToMillisecs(endPos));

                    playbackController.setHasNextSegment(true);
                    playDuplicateSegment(playbackController.hasNextSegment(), playOffMs, 0, endPos);
                    return;
                default:
                    startPlayback(startPos);
                    return;
            }
        }
    }

    /**
     * Touches on this view are consumed while no preview is active and passed through while one is
     * playing.
     */
    @OnTouch(2131297203)
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!playbackController.isActive()) {
            return true;
        }
        return false;
    }

    /**
     * Only a touch shorter than 300 ms counts. While playing, a tap inside the segment seeks there
     * in player time, and a tap outside stops. When stopped, it plays from the tapped spot; for
     * example, touch x 120 at scroll 400 starts at position 520.
     */
    @Override
    public void onWaveformTap() {
        userInteracting = false;
        targetScrollOffset = scrollOffset;
        if (System.currentTimeMillis() - touchDownTime < 300) {
            if (isPlaying) {
                int seekMs = mWaveformView.pixelsToMillisecs((int) (touchStartX + scrollOffset));
                if (seekMs < playStartMs || seekMs >= playEndMs) {
                    stopPlayback();
                    return;
                }
                mediaPlayer.seekTo(seekMs - playOffsetMs);
                return;
            }
            playbackController.setActive(false);
            startPlayback((int) (touchStartX + scrollOffset));
        }
    }

    /**
     * The waveform rescales its own positions on zoom, so the selection, range and offset are read
     * back from it. The scroll jumps to the new offset without easing.
     */
    @OnClick(R.id.zoom_in)
    public void startZoomIn(View view) {
        mWaveformView.zoomIn();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        totalFrames = mWaveformView.maxPos();
        targetScrollOffset = mWaveformView.getOffset();
        scrollOffset = targetScrollOffset;
        updateZoomButtons();
        refreshDisplay();
    }

    @OnClick(R.id.zoom_out)
    public void startZoomOut(View view) {
        mWaveformView.zoomOut();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        totalFrames = mWaveformView.maxPos();
        targetScrollOffset = mWaveformView.getOffset();
        scrollOffset = targetScrollOffset;
        updateZoomButtons();
        refreshDisplay();
    }

    /**
     * Key or button nudge of a marker by deltaFrames waveform positions.
     */
    @Override
    public void onMarkerNudged(MarkerView marker, int deltaFrames) {
        isMarkerDragging = true;
        if (marker == mStartMarker) {
            int startFrom = startPos;
            // Nudges move the start and shift the end by the same step. The start is kept within
            // 0..totalFrames; the end only below totalFrames.
            startPos += deltaFrames;
            if (startPos < 0) {
                startPos = 0;
            }
            if (startPos > totalFrames) {
                startPos = totalFrames;
            }
            endPos += startPos - startFrom;
            if (endPos > totalFrames) {
                endPos = totalFrames;
            }
            scrollToStartMarker();
        }
        if (marker == mEndMarker) {
            endPos += deltaFrames;
            if (endPos > totalFrames) {
                endPos = totalFrames;
            }
            scrollToEndMarker();
        }
        refreshDisplay();
    }

    /**
     * Finger velocity is negated so a leftward fling scrolls forward; refreshDisplay applies and
     * slows it.
     */
    @Override
    public void onWaveformFling(float vx) {
        userInteracting = false;
        targetScrollOffset = scrollOffset;
        flingVelocity = (int) (-vx);
        refreshDisplay();
    }

    /**
     * Positions are the drag-start positions plus the total finger movement. Dragging the start
     * moves both markers, and dragging the end stops at the start marker.
     */
    @Override
    public void onMarkerDrag(MarkerView marker, float dx) {
        float x = dx - touchStartX;
        if (marker == mStartMarker) {
            startPos = clampPosition((int) (((float) dragStartPos) + x));
            endPos = clampPosition((int) (((float) dragEndPos) + x));
        } else {
            endPos = clampPosition((int) (((float) dragEndPos) + x));
            if (endPos < startPos) {
                endPos = startPos;
            }
        }
        refreshDisplay();
    }

    /**
     * Background writer for file outputs. It writes the ranges for its mode from the decoded
     * sound, registers the file in MediaStore, and posts the result or an error message to the UI
     * thread.
     */
    class FileExportThread extends Thread {
        final int durationSec;
        final int endFrame;
        final int editMode;
        final String outputPath;
        final int startFrame;
        final CharSequence title;
        final int middleStartFrame;
        final int middleEndFrame;

        FileExportThread(int editMode, String outPath, int outStartFrame, int outEndFrame, int middleStartFrame, int middleEndFrame, CharSequence title, int durationSec) {
            this.outputPath = outPath;
            this.startFrame = outStartFrame;
            this.endFrame = outEndFrame;
            this.title = title;
            this.durationSec = durationSec;
            this.middleStartFrame = middleStartFrame;
            this.middleEndFrame = middleEndFrame;
            this.editMode = editMode;
        }

        private void onExportFinished(boolean success) {
            CutSongActivity.this.onSaveResult(success);
        }

        private void onExportFailed(CharSequence errorMsg) {
            CutSongActivity.this.progressDialog.dismiss();
            CutSongActivity.this.showErrorDialog(errorMsg);
        }


        @Override
        public void run() {
            File outFile = new File(this.outputPath);
            try {
                switch (this.editMode) {
                    case 0:
                        // Mode 0 writes one range; modes 1 and 2 pass a second range as start and
                        // length, either after the cut or repeated after the first.
                        CutSongActivity.this.soundFile.writeFile(outFile, this.startFrame, this.endFrame - this.startFrame);
                        break;
                    case 1:
                        CutSongActivity.this.soundFile.writeFileWithoutMiddle(outFile, this.startFrame, this.endFrame - this.startFrame, this.middleStartFrame, this.middleEndFrame - this.middleStartFrame);
                        break;
                    case 2:
                        CutSongActivity.this.soundFile.writeFileDuplicated(outFile, this.startFrame, this.endFrame - this.startFrame, this.middleStartFrame, this.middleEndFrame - this.middleStartFrame);
                        break;
                }
                boolean success = insertIntoMediaStore(this.title, this.outputPath, outFile, this.durationSec * 1000);
                CutSongActivity.this.uiHandler.post(() -> onExportFinished(success));
            } catch (Exception e) {
                // Only an exception whose message is exactly "No space left on device" gets the
                // out-of-space text; all others get the generic write error.
                CharSequence errorMessage = "No space left on device".equals(e.getMessage()) ? CutSongActivity.this.getString(R.string.no_space_error) : CutSongActivity.this.getString(R.string.write_error);
                CutSongActivity.this.uiHandler.post(() -> onExportFailed(errorMessage));
            }
        }
    }

    /**
     * Background writer for MediaStore outputs. It writes into the stream of the entry made by
     * createOutputUri, closes it even after a failure, stores the Uri, and posts the result to the
     * UI thread.
     */
    class UriExportThread extends Thread {
        final int durationSec;
        final int endFrame;
        final int editMode;
        final Uri outputUri;
        final int startFrame;
        final CharSequence title;
        final int middleStartFrame;
        final int middleEndFrame;

        UriExportThread(int editMode, Uri outUri, int outStartFrame, int outEndFrame, int middleStartFrame, int middleEndFrame, CharSequence title, int durationSec) {
            this.outputUri = outUri;
            this.startFrame = outStartFrame;
            this.endFrame = outEndFrame;
            this.title = title;
            this.durationSec = durationSec;
            this.middleStartFrame = middleStartFrame;
            this.middleEndFrame = middleEndFrame;
            this.editMode = editMode;
        }

        private void onExportFinished(boolean success) {
            CutSongActivity.this.onSaveResult(success);
        }

        private void onExportFailed(CharSequence errorMsg) {
            CutSongActivity.this.progressDialog.dismiss();
            CutSongActivity.this.showErrorDialog(errorMsg);
        }

        @Override
        public void run() {
            try {
                OutputStream os = getContentResolver().openOutputStream(outputUri);
                try {
                    switch (this.editMode) {
                        case 0:
                            CutSongActivity.this.soundFile.writeStream(os, this.startFrame, this.endFrame - this.startFrame);
                            break;
                        case 1:
                            CutSongActivity.this.soundFile.writeStreamWithoutMiddle(os, this.startFrame, this.endFrame - this.startFrame, this.middleStartFrame, this.middleEndFrame - this.middleStartFrame);
                            break;
                        case 2:
                            CutSongActivity.this.soundFile.writeStreamDuplicated(os, this.startFrame, this.endFrame - this.startFrame, this.middleStartFrame, this.middleEndFrame - this.middleStartFrame);
                            break;
                    }
                } finally {
                    os.close();
                }
                // There is no size check here, so a completed write is always reported as success.
                boolean success = setSavedUri(outputUri);
                CutSongActivity.this.uiHandler.post(() -> this.onExportFinished(success));
            } catch (Exception e) {
                CharSequence errorMessage = "No space left on device".equals(e.getMessage()) ? CutSongActivity.this.getString(R.string.no_space_error) : CutSongActivity.this.getString(R.string.write_error);
                CutSongActivity.this.uiHandler.post(() -> this.onExportFailed(errorMessage));
            }
        }
    }

    /**
     * Decodes the source file in the background and reports progress through the given listener.
     * It then posts the waveform setup or an error to the UI thread.
     */
    class LoadSoundThread extends Thread {
        final SoundFile.ProgressListener progressListener;

        LoadSoundThread(SoundFile.ProgressListener progressListener) {
            this.progressListener = progressListener;
        }

        private void showDecodeError(String errorMsg) {
            CutSongActivity.this.showErrorDialog(errorMsg);
        }

        private void showLoadedUi() {
            CutSongActivity.this.onSoundFileLoaded();
        }

        private void showReadErrorMessage() {
            CutSongActivity.this.showErrorDialog(CutSongActivity.this.getString(R.string.read_error));
        }

        @Override
        public void run() {
            try {
                CutSongActivity.this.soundFile = SoundFile.create(CutSongActivity.this.sourceFile.getAbsolutePath(), this.progressListener);
                // A null result means the format could not be decoded; the message names the
                // file's extension, or says it has none.
                if (CutSongActivity.this.soundFile == null) {
                    CutSongActivity.this.progressDialog.dismiss();
                    String[] parts = CutSongActivity.this.sourceFile.getName().toLowerCase(Locale.getDefault()).split("\\.");
                    String errorMsg = parts.length < 2 ? CutSongActivity.this.getString(R.string.no_extension_error) : CutSongActivity.this.getString(R.string.bad_extension_error) + " " + parts[parts.length - 1];
                    uiHandler.post(() -> showDecodeError(errorMsg));
                    return;
                }
                CutSongActivity.this.progressDialog.dismiss();
                // If loading was cancelled meanwhile, the screen closes instead of showing the
                // waveform.
                if (CutSongActivity.this.isLoading) {
                    uiHandler.post(() -> showLoadedUi());
                } else {
                    CutSongActivity.this.finish();
                }
            } catch (Exception e) {
                CutSongActivity.this.progressDialog.dismiss();
                e.printStackTrace();
                uiHandler.post(() -> showReadErrorMessage());
            }
        }
    }

    /**
     * Receives the AfterSaveActionDialog choice for a saved ringtone. Choosing make-default sets
     * it as the phone ringtone, or first asks for the write-settings permission with request 9991.
     * Any other choice just finishes.
     */
    class DefaultRingtoneHandler extends Handler {
        final Uri resultUri;

        DefaultRingtoneHandler(Uri uri) {
            this.resultUri = uri;
        }

        @Override
        public void handleMessage(Message response) {
            if (response.arg1 == R.id.button_make_default) {
                // On API 22 and below nothing happens, but onSaveResult never opens this dialog
                // there.
                if (Build.VERSION.SDK_INT < 23) {
                    return;
                }
                if (Settings.System.canWrite(CutSongActivity.this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(CutSongActivity.this, RingtoneManager.TYPE_RINGTONE, resultUri);
                    AppUtil.showToastResId(CutSongActivity.this, R.string.default_ringtone_success_message);
                    CutSongActivity.this.finishWithResult();
                    return;
                }
                Intent grantIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                grantIntent.setData(Uri.parse("package:" + CutSongActivity.this.getPackageName()));
                CutSongActivity.this.startActivityForResult(grantIntent, 9991);
                return;
            }
            finishWithResult();
        }
    }
}
