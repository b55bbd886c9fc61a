/*
 * Shows a seek bar from 1 to 180 seconds, starting at the stored hide duration, and saves the
 * choice in milliseconds on OK. Every button ends in onButton, which passes the clicked view to
 * the optional listener and then dismisses.
 */
package com.music.player.simple.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.music.player.simple.R;

import v3.SettingsPrefs;

/**
 * Picks the length under which songs are hidden (1..180 s). OK stores it and hands the listener
 * the OK button with the length in ms (Long) as its tag; cancel and close hand over their button.
 */
public class ChooseTimeToHideSongDialog extends DialogFragment {
    private View.OnClickListener onButtonClickListener;
    private SeekBar sbHideTime;
    private TextView tvHideTime;

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.onButtonClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_time_hide_song, container, false);
        sbHideTime = view.findViewById(R.id.sb_hide_time);
        tvHideTime = view.findViewById(R.id.tv_hide_time_value);
        // Progress 0..179 stands for 1..180 seconds, so every read and write is offset by one.
        sbHideTime.setMax(179);
        sbHideTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showSeconds(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int seconds = (int) (SettingsPrefs.getDurationHideSong(getContext()) / 1000);
        // Example: a stored 45500 ms gives 45 s by integer division and progress 44; 0 clamps to 1
        // and progress 0, and 300000 clamps to 180 and progress 179.
        sbHideTime.setProgress(Math.max(1, Math.min(180, seconds)) - 1);
        // Called directly because the change listener does not fire when the value stays at the
        // default 0, which would leave the label empty.
        showSeconds(sbHideTime.getProgress() + 1);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onOk);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onButton);
        view.findViewById(R.id.btn_close).setOnClickListener(this::onButton);
        return view;
    }

    private void showSeconds(int seconds) {
        tvHideTime.setText(seconds + " " + getString(R.string.lbl_seconds));
    }

    private void onOk(View view) {
        long duration = (sbHideTime.getProgress() + 1) * 1000L;
        SettingsPrefs.setDurationHideSong(getContext(), duration);
        // Saving before tagging and notifying means the listener finds both the tag and the stored
        // value already updated; for example, progress 44 yields the Long 45000.
        view.setTag(duration);
        onButton(view);
    }

    private void onButton(View view) {
        if (onButtonClickListener != null) {
            onButtonClickListener.onClick(view);
        }
        // The listener runs before dismiss is requested.
        dismiss();
    }
}
