/*
 * Wraps one inflated equalizer band row, made of a vertical seek bar, a label for the band's
 * current level and a label for its center frequency. A caller builds it with a band index and
 * calls setup with the level range and a listener. It then adds getView to a container and pushes
 * values through setCenterFrequency and setLevel.
 */
package com.music.player.simple.ui.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.music.player.simple.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class EqualizerBand {
    private short band;
    private TextView frequencyText;
    private TextView levelText;
    private EqualizerSeekBar seekBar;
    private View view;

    public EqualizerBand(Context context, int band) {
        this.band = (short) band;
        // The view is inflated with no parent, so the caller must add it to a container.
        this.view = LayoutInflater.from(context).inflate(R.layout.view_eq_band, null);
        this.levelText = (TextView) this.view.findViewById(R.id.tv_cur_band_level);
        this.frequencyText = (TextView) this.view.findViewById(R.id.tv_center_frequency);
        this.seekBar = (EqualizerSeekBar) this.view.findViewById(R.id.eq_seekbar);
    }

    public short getBand() {
        return this.band;
    }

    public View getView() {
        return this.view;
    }

    /**
     * range[0] is the minimum and range[1] the maximum. The bar's stored progress is also reset to
     * that minimum.
     */
    public void setup(short[] range, EqualizerSeekBar.EqualizerSeekBarListener listener) {
        this.seekBar.setRange(range[0], range[1]);
        this.seekBar.setEqualizerSeekBarListener(listener);
    }

    public void setLevel(short level) {
        showLevel(level);
        // The label changes at once while the thumb animates to the new level.
        this.seekBar.updateProgress(level, true);
    }

    public void setCenterFrequency(int millHz) {
        // The input is in thousandths of a hertz: 60000 gives 60 and shows "60Hz", while 3600000
        // gives 3600 and shows "3.6kHz".
        int frequency = millHz / 1000;
        if (frequency < 1000) {
            this.frequencyText.setText(frequency + "Hz");
            return;
        }
        // US symbols keep the decimal separator a dot whatever the device locale.
        NumberFormat formatter = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        this.frequencyText.setText(formatter.format(((float) frequency) / 1000.0f) + "kHz");
    }

    public void showLevel(short level) {
        NumberFormat formatter = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        // The level is divided by 100 and shown with at most one decimal: -350 shows "-3.5" and
        // 1500 shows "15".
        this.levelText.setText(formatter.format(((float) level) / 100.0f));
    }
}
