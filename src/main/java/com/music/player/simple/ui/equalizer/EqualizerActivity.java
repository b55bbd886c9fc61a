/*
 * Presents the player's audio effect as an equalizer screen: a switch turns the effect on or off,
 * one slider per band is built from what the effect reports, two knobs set bass and virtualizer
 * strength, and a popup list, save and delete buttons and a reverb dialog manage presets. Every
 * handler fetches the effect again from MusicPlayer.getPlayerEffects() and shows a failure toast
 * or alert when it is null, so no effect reference is kept between calls. The presets list and
 * selectedPresetIndex are shared by the slider, popup, save and delete paths. The sliders must be
 * built by loadPresets before any band levels are applied. All wiring and the initial state are
 * set once in onCreate through setupListeners.
 */
package com.music.player.simple.ui.equalizer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.PlaybackActivity;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.ui3.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.pservices.MusicPlayer;
import com.utility.SharedPreference;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import effects.EqualizerEffect;
import effects.EqualizerPreset;

/**
 * Implements PresetAdapter.OnPresetClickListener so the preset popup built in showPresetMenu
 * reports the chosen row back through onPresetClick.
 */
public class EqualizerActivity extends PlaybackActivity implements PresetAdapter.OnPresetClickListener {
    @BindView(com.music.player.simple.R.id.controllerVirtualizer)
    AnalogController virtualizerController;
    @BindView(com.music.player.simple.R.id.equalizer_back_btn)
    ImageView backBtn;
    @BindView(com.music.player.simple.R.id.controllerBass)
    AnalogController bassController;
    @BindView(com.music.player.simple.R.id.sw_onoff_eq)
    SwitchCompat equalizerSwitch;
    @BindView(com.music.player.simple.R.id.fl_effect_area)
    ViewGroup flEffectArea;
    @BindView(com.music.player.simple.R.id.ivDelete)
    ImageView ivDelete;
    @BindView(com.music.player.simple.R.id.ivSave)
    ImageView ivSave;
    @BindView(com.music.player.simple.R.id.tv_label_bass)
    TextView lbBass;
    @BindView(com.music.player.simple.R.id.tv_label_unsupport_bass)
    TextView lbUnsupportBass;
    @BindView(com.music.player.simple.R.id.tv_label_unsupport_virt)
    TextView lbUnsupportVirt;
    @BindView(com.music.player.simple.R.id.tv_label_virtualizer)
    TextView lbVirt;
    @BindView(com.music.player.simple.R.id.ll_band_container)
    LinearLayout llBandContainer;
    @BindView(com.music.player.simple.R.id.ll_bass_container)
    ViewGroup llBassContainer;
    @BindView(com.music.player.simple.R.id.ll_virtual_container)
    ViewGroup llVirtualContainer;
    @BindView(com.music.player.simple.R.id.system_equalizer_btn)
    ImageView menuBtn;
    @BindView(com.music.player.simple.R.id.tv_max_db)
    TextView tvDbMax;
    @BindView(com.music.player.simple.R.id.tv_middle_db)
    TextView tvDbMiddle;
    @BindView(com.music.player.simple.R.id.tv_min_db)
    TextView tvDbMin;
    @BindView(com.music.player.simple.R.id.tvPresetName)
    TextView tvPresetName;
    @BindView(com.music.player.simple.R.id.rlPreset)
    RelativeLayout rlPreset;

    /**
     * Holds one EqualizerBand per band in band-index order, so position i in this list is the
     * slider that applyBandLevels sets from levels[i]; buildBandSliders clears and refills it.
     */
    private ArrayList bandSliders = new ArrayList<>();
    /**
     * Position in presets of the preset currently shown; the slider release handler reads the
     * preset at this position, so it must stay below presets.size(). Code treats position 0 as the
     * custom preset.
     */
    private int selectedPresetIndex;
    /**
     * Presets in the order the effect returned them, plus any saved while this screen is open;
     * savePreset appends to the end and deleteCurrentPreset removes by position.
     */
    private ArrayList presets = new ArrayList<>();
    /**
     * Kept so onPresetClick can dismiss the popup opened by the latest showPresetMenu call.
     */
    private PopupWindow presetPopup;

    /**
     * Shows the preset's name, loads its stored band levels from the effect into the sliders, and
     * updates save and delete visibility for its id; selectedPresetIndex is left to the caller, as
     * onPresetClick and deleteCurrentPreset handle it.
     */
    private void applyPreset(EqualizerPreset p) {
        this.tvPresetName.setText(p.getName());

        EqualizerEffect effect = MusicPlayer.getPlayerEffects();
        if (effect != null) {
            applyBandLevels(effect.getPresetLevels(p.getId()));
        } else {
            // Without an effect the sliders keep their old positions, but the name and buttons
            // still change to the new preset.
            showSystemFailure();
        }

        updateSaveDeleteButtons(p.getId());
    }

    private void showDbLabels(EqualizerEffect effect) {
        // The range pair is divided by 100 to give dB with at most one decimal; for a range of
        // -1500 and 1500 the labels read -15dB, 15dB and 0 for the middle, which is the mean of
        // the two ends.
        short[] bandRange = effect.getBandRange();
        float rangemin = ((float) bandRange[0]) / 100.0f;
        float rangemax = ((float) bandRange[1]) / 100.0f;
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        NumberFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        this.tvDbMax.setText(format.format((double) rangemax) + "dB");
        this.tvDbMin.setText(format.format((double) rangemin) + "dB");
        this.tvDbMiddle.setText(format.format(((double) (rangemin + rangemax)) / 2.0d));
    }

    /**
     * Order matters: presets and labels first, then sliders, because syncFromService and
     * applyPreset index into bandSliders and would throw on an empty or stale list.
     */
    private void loadPresets(EqualizerEffect effect) {
        this.presets.clear();
        this.presets.addAll(effect.getPresets());
        showDbLabels(effect);
        buildBandSliders(effect);
    }

    /**
     * Replaces every band view; for n bands it adds n sliders with n-1 weighted empty views
     * between them, so for 5 bands the 4 spacers share the free width equally and the bands spread
     * evenly across the row.
     */
    private void buildBandSliders(EqualizerEffect effect) {
        llBandContainer.removeAllViews();
        bandSliders.clear();

        short noOfBands = effect.getNumberOfBands();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        short[] bandSupported = effect.getBandRange();
        int[] centerFreqs = effect.getCenterFreqs();

        for (int i = 0; i < noOfBands; i++) {
            EqualizerBand band = new EqualizerBand(getActivityContext(), i);

            // Each slider receives the effect's band range and a listener that captures its own
            // band object, so level changes go to that band only.
            band.setup(bandSupported, new EqualizerSeekBar.EqualizerSeekBarListener() {
                @Override
                public void onProgressChanged(EqualizerSeekBar seekBar, int progress) {
                    // Applies the level live while dragging; the effect returns the level it
                    // actually set, and that value, not the raw progress, is what the band
                    // displays.
                    short level = (short) progress;
                    EqualizerEffect effect = MusicPlayer.getPlayerEffects();
                    if (effect != null) {
                        short appliedLevel = effect.setBandLevel(band.getBand(), level);
                        band.showLevel(appliedLevel);
                    }
                }

                @Override
                public void onStartTrackingTouch(EqualizerSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(EqualizerSeekBar seekBar) {
                    EqualizerEffect effect = MusicPlayer.getPlayerEffects();
                    if (effect == null) {
                        showSystemFailure();
                        return;
                    }

                    // Reads the preset at selectedPresetIndex, so the index must be valid when the
                    // drag ends; negative ids, custom or user-saved, keep the edited band through
                    // updatePresetBand.
                    int curId = ((EqualizerPreset) presets.get(selectedPresetIndex)).getId();
                    if (curId < 0) {
                        effect.updatePresetBand(curId, band.getBand());
                    } else {
                        // Editing a built-in preset switches to the custom one
                        effect.resetBands();
                        tvPresetName.setText("Custom");
                        // Save and delete buttons follow the id at position 0 and the index moves
                        // there, which relies on the first preset being the custom one.
                        updateSaveDeleteButtons(((EqualizerPreset) presets.get(0)).getId());
                        selectedPresetIndex = 0;
                    }
                }
            });

            // centerFreqs is read with the loop's band index, so it must hold at least
            // getNumberOfBands entries.
            band.setCenterFrequency(centerFreqs[i]);
            bandSliders.add(band);
            llBandContainer.addView(band.getView(), lp);
            if (i < noOfBands - 1) {
                View space = new View(getActivityContext());
                llBandContainer.addView(space, lp2);
            }
        }
    }

    /**
     * Handles bass and virtualizer separately: a supported effect gets theme text color and a
     * hidden unsupported label, an unsupported one gets gray text with the label shown; invalidate
     * requests a redraw so each knob reflects its new enabled state.
     */
    private void updateControlsEnabled(EqualizerEffect effect) {
        if (effect.isBassSupported()) {
            lbBass.setTextColor(AppUtil.resolveThemeAttr(this, com.music.player.simple.R.attr.home_text_main_color));
            lbUnsupportBass.setVisibility(View.GONE);
            bassController.setEnabled(true);
            bassController.invalidate();
        } else {
            lbBass.setTextColor(ContextCompat.getColor(this, com.music.player.simple.R.color.gray));
            lbUnsupportBass.setVisibility(View.VISIBLE);
            bassController.setEnabled(false);
            bassController.invalidate();
        }
        if (effect.isVirtualizerSupported()) {
            lbVirt.setTextColor(AppUtil.resolveThemeAttr(this, com.music.player.simple.R.attr.home_text_main_color));
            lbUnsupportVirt.setVisibility(View.GONE);
            virtualizerController.setEnabled(true);
            virtualizerController.invalidate();
            return;
        }
        lbVirt.setTextColor(ContextCompat.getColor(this, com.music.player.simple.R.color.gray));
        lbUnsupportVirt.setVisibility(View.VISIBLE);
        virtualizerController.setEnabled(false);
        virtualizerController.invalidate();
    }

    private void onSaveClicked(View v) {
        showSavePresetDialog();
    }

    private void onDeleteClicked(View v) {
        showDeleteDialog();
    }

    /**
     * The enabled flag is stored before anything else, so the choice persists even when no effect
     * can be obtained.
     */
    private void onEqualizerToggled(CompoundButton buttonView, boolean isChecked) {
        EqualizerEffect.setEqualizerEnabled(getActivityContext(), isChecked);
        if (isChecked) {
            EqualizerEffect effect = MusicPlayer.getPlayerEffects();
            if (effect == null) {
                // When the player has no effect, MusicPlayer.getAudioEffects() is tried as a
                // fallback; only when both are null is the failure alert shown and the controls
                // hidden.
                effect = MusicPlayer.getAudioEffects();
            } else {
                effect.setEnabled(true);
            }
            if (effect == null) {
                showAlert(this, com.music.player.simple.R.string.alert_title_failure, com.music.player.simple.R.string.eq_msg_not_init2, false);
                setEffectAreaVisible(false);
                return;
            }

            // Presets and sliders are rebuilt each time the switch is turned on, then brought to
            // the service's current preset and strengths before the area becomes visible.
            loadPresets(effect);
            syncFromService(effect);
            effect.setEnabled(true);
            setEffectAreaVisible(true);
            updateControlsEnabled(effect);
            return;
        }
        // Turning off only disables the player effect and hides the controls; sliders and presets
        // stay as they were until the next enable rebuilds them.
        EqualizerEffect effect = MusicPlayer.getPlayerEffects();
        if (effect != null) {
            effect.setEnabled(false);
        }
        setEffectAreaVisible(false);
    }

    /**
     * Removes the selected preset from the list and from storage, then clamps the index to the new
     * last position and applies that preset; with 12 presets and index 11 selected, the list drops
     * to 11 and index 10 is shown.
     */
    private void deleteCurrentPreset(DialogInterface dialog, int which) {
        EqualizerEffect.deletePreset(this, ((EqualizerPreset) this.presets.remove(this.selectedPresetIndex)).getId());
        if (this.selectedPresetIndex >= this.presets.size()) {
            this.selectedPresetIndex = this.presets.size() - 1;
        }
        applyPreset((EqualizerPreset) this.presets.get(this.selectedPresetIndex));
    }

    /**
     * Validates the typed name and writes errors into the dialog's message view while leaving the
     * dialog open; only a successful save or a missing effect closes it.
     */
    private void savePreset(EditText edNewName, TextView tvMsgError, Dialog dialog, View v) {
        String presetName = edNewName.getText().toString();

        // A blank or whitespace-only name is rejected.
        if (presetName == null || presetName.trim().isEmpty()) {
            tvMsgError.setText(com.music.player.simple.R.string.dlg_save_eq_err_name_empty);
            return;
        }

        // Duplicates are matched case-insensitively against every preset in the list, built-in
        // ones included, so "rock" is refused when "Rock" exists.
        Iterator<EqualizerPreset> it = this.presets.iterator();
        while (it.hasNext()) {
            if (presetName.equalsIgnoreCase(it.next().getName())) {
                tvMsgError.setText(com.music.player.simple.R.string.dlg_save_eq_err_name_duplicate);
                return;
            }
        }

        EqualizerEffect effect = MusicPlayer.getPlayerEffects();
        if (effect == null) {
            showSystemFailure();
            dialog.dismiss();
            return;
        }

        // User presets get ids below the lowest existing one
        int newPresetId = ((EqualizerPreset) this.presets.get(this.presets.size() - 1)).getId();
        // With the list [-1, 0..9] the last id is 9, so the new id is -1 - 1 = -2; the list then
        // ends in -2, so the next save gets -3. Ids thus stay below -1, which makes
        // updateSaveDeleteButtons show delete for them.
        if (newPresetId >= 0) {
            newPresetId = ((EqualizerPreset) this.presets.get(0)).getId() - 1;
        } else {
            newPresetId--;
        }
        EqualizerPreset preset = new EqualizerPreset(newPresetId, presetName);
        // The new preset is appended and then selected by setting the index to the last position.
        this.presets.add(preset);
        effect.savePreset(preset);
        this.tvPresetName.setText(presetName);
        this.selectedPresetIndex = this.presets.size() - 1;
        updateSaveDeleteButtons(newPresetId);
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Wires the screen's controls, then sets the initial state from the stored enabled flag.
     */
    private void setupListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(EqualizerActivity.this, v);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the reverb item has an action; it is refused with a toast when
                        // there is no effect or the effect reports no reverb support, and the
                        // handler returns false in every case.
                        if (item.getItemId() == com.music.player.simple.R.id.popup_reverb) {
                            EqualizerEffect effect = MusicPlayer.getPlayerEffects();
                            if (effect == null || !effect.isReverbSupported()) {
                                AppUtil.showToastResId(EqualizerActivity.this, com.music.player.simple.R.string.eq_unsupport2);
                                return false;
                            }
                            showReverbDialog();
                        }
                        return false;
                    }
                });
                popup.inflate(com.music.player.simple.R.menu.popup_sys_eq);
                popup.show();
            }
        });

        rlPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresetMenu(rlPreset);
            }
        });

        bassController.setLabel("");
        virtualizerController.setLabel("");

        // Controller progress runs 0..19, effect strength 0..1000
        bassController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                EqualizerEffect effect = MusicPlayer.getPlayerEffects();
                if (effect != null) {
                    // Progress 19 gives 19*1000/19 = 1000 and progress 10 gives 526, as integer
                    // division truncates.
                    effect.setBassStrength((short) ((progress * 1000) / 19));
                }
            }
        });

        virtualizerController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                EqualizerEffect effect = MusicPlayer.getPlayerEffects();
                if (effect != null) {
                    effect.setVirtualizerStrength((short) ((progress * 1000) / 19));
                }
            }
        });

        ivSave.setOnClickListener(v -> onSaveClicked(v));

        ivDelete.setOnClickListener(v -> onDeleteClicked(v));

        // Tinting here sits inside onCreate's try block, so a failure in it ends the screen with
        // the failure toast.
        tintSwitchThumb();

        // setChecked runs before the change listener is attached at the end of this method, so
        // restoring the saved state does not invoke onEqualizerToggled and store the flag again.
        if (EqualizerEffect.isEqualizerEnabled(getActivityContext())) {
            equalizerSwitch.setChecked(true);
            EqualizerEffect effect = MusicPlayer.getPlayerEffects();
            if (effect == null) {
                showAlert(this, com.music.player.simple.R.string.alert_title_failure, com.music.player.simple.R.string.eq_msg_not_init2, false);
                setEffectAreaVisible(false);
            } else {
                setEffectAreaVisible(true);
                loadPresets(effect);
                syncFromService(effect);
                updateControlsEnabled(effect);
            }
        } else {
            equalizerSwitch.setChecked(false);
            setEffectAreaVisible(false);
        }

        equalizerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onEqualizerToggled(buttonView, isChecked));

    }

    /**
     * Deletion goes through a yes/no dialog that is not closed by touching outside; only the yes
     * button calls deleteCurrentPreset.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.music.player.simple.R.string.mi_delete)
                .setMessage(com.music.player.simple.R.string.dlg_delete_eq_msg)
                .setPositiveButton(com.music.player.simple.R.string.msg_yes, (dialog, which)
                        -> deleteCurrentPreset(dialog,which))
                .setNegativeButton(com.music.player.simple.R.string.msg_no, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The layout's own ok and cancel views drive the dialog instead of builder buttons, so
     * savePreset decides whether it closes and can keep it open on a validation error.
     */
    private void showSavePresetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(com.music.player.simple.R.layout.dialog_save_custom_eq, null);
        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        EditText edNewName = view.findViewById(com.music.player.simple.R.id.ed_new_name);
        TextView tvMsgError = view.findViewById(com.music.player.simple.R.id.tv_msg_error);

        view.findViewById(com.music.player.simple.R.id.tv_bt_ok).setOnClickListener((View v) -> {
            savePreset(edNewName, tvMsgError, dialog, v);
        });
        view.findViewById(com.music.player.simple.R.id.tv_bt_cancel).setOnClickListener((View v) -> {
            dismissDialog(dialog, v);
        });

        dialog.show();
        edNewName.requestFocus();
    }

    private void tintSwitchThumb() {
        // Casts the thumb to StateListDrawable and tints the drawable at state index 1 with the
        // theme accent color using SRC_IN, which keeps its shape and replaces its color; a thumb
        // of another drawable type throws ClassCastException.
        Drawable stateList = this.equalizerSwitch.getThumbDrawable();
        ((StateListDrawable) stateList).getStateDrawable(1).setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, AppUtil.resolveThemeAttrResourceId(this, com.music.player.simple.R.attr.home_accent_color)), PorterDuff.Mode.SRC_IN));
    }

    private void applyBandLevels(short[] levels) {
        // Levels are matched to sliders by position; a levels array longer than bandSliders
        // throws.
        for (int i = 0; i < levels.length; i++) {
            ((EqualizerBand) this.bandSliders.get(i)).setLevel(levels[i]);
        }
    }

    /**
     * Brings the screen to the effect's current state: selects the preset whose id matches
     * getCurrentPresetId, applies the live band levels, and sets both knobs.
     */
    private void syncFromService(EqualizerEffect effect) {
        // If no preset has the current id, the index stays at 0 and the preset name label is left
        // unchanged.
        this.selectedPresetIndex = 0;

        int index = effect.getCurrentPresetId();
        for (int i = 0; i < this.presets.size(); i++) {
            EqualizerPreset p = (EqualizerPreset) this.presets.get(i);
            if (p.getId() == index) {
                this.tvPresetName.setText(p.getName());
                this.selectedPresetIndex = i;
                break;
            }
        }

        applyBandLevels(effect.getBandLevels());
        updateBassProgress(effect);
        updateVirtualizerProgress(effect);
        updateSaveDeleteButtons(index);
    }

    /**
     * Maps the effect's reverb value 1 to 6 onto radio buttons, any other value selecting none;
     * the done handler maps back with the same pairs and 0 for none, so the two switches must be
     * changed together.
     */
    private void showReverbDialog() {
        EqualizerEffect effect = MusicPlayer.getPlayerEffects();
        if (effect == null) {
            showSystemFailure();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(com.music.player.simple.R.layout.dialog_preset_verb, null);
        builder.setView(view);

        RadioGroup rg = view.findViewById(com.music.player.simple.R.id.rgReverts);
        switch (effect.getReverbPreset()) {
            case 1:
                rg.check(com.music.player.simple.R.id.preset_small_room);
                break;
            case 2:
                rg.check(com.music.player.simple.R.id.preset_medium_room);
                break;
            case 3:
                rg.check(com.music.player.simple.R.id.preset_large_room);
                break;
            case 4:
                rg.check(com.music.player.simple.R.id.preset_medium_hall);
                break;
            case 5:
                rg.check(com.music.player.simple.R.id.preset_large_hall);
                break;
            case 6:
                rg.check(com.music.player.simple.R.id.preset_traditional);
                break;
            default:
                rg.check(com.music.player.simple.R.id.preset_none);
                break;
        }

        AlertDialog dialog = builder.create();

        view.findViewById(com.music.player.simple.R.id.btn_sort_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(com.music.player.simple.R.id.btn_sort_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int presetValue;
                switch (rg.getCheckedRadioButtonId()) {
                    case com.music.player.simple.R.id.preset_large_hall:
                        presetValue = 5;
                        break;
                    case com.music.player.simple.R.id.preset_large_room:
                        presetValue = 3;
                        break;
                    case com.music.player.simple.R.id.preset_medium_hall:
                        presetValue = 4;
                        break;
                    case com.music.player.simple.R.id.preset_medium_room:
                        presetValue = 2;
                        break;
                    case com.music.player.simple.R.id.preset_small_room:
                        presetValue = 1;
                        break;
                    case com.music.player.simple.R.id.preset_traditional:
                        presetValue = 6;
                        break;
                    default:
                        presetValue = 0;
                        break;
                }

                // The effect is looked up again on done, so a null effect at that moment gives the
                // failure toast rather than a NullPointerException.
                if (MusicPlayer.getPlayerEffects() == null) {
                    showSystemFailure();
                } else {
                    MusicPlayer.getPlayerEffects().setReverbPreset((short) presetValue);
                }
                dialog.dismiss();
            }
        });

        // The dialog window's background is made transparent so only the inflated layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void showSystemFailure() {
        AppUtil.showToastResId(this, com.music.player.simple.R.string.iap_system_fail);
    }

    // Id -1 is the unsaved custom preset, ids below -1 are user-saved presets
    private void updateSaveDeleteButtons(int presetId) {
        // Only the unsaved custom preset can be saved and only user-saved presets can be deleted;
        // INVISIBLE keeps the icons' space in the layout so the header does not shift.
        if (presetId == -1) {
            this.ivSave.setVisibility(View.VISIBLE);
        } else {
            this.ivSave.setVisibility(View.INVISIBLE);
        }

        if (presetId < -1) {
            this.ivDelete.setVisibility(View.VISIBLE);
        } else {
            this.ivDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE takes both the effect area and the menu button out of the layout while the equalizer is
     * off.
     */
    private void setEffectAreaVisible(boolean visible) {
        if (visible) {
            this.flEffectArea.setVisibility(View.VISIBLE);
            this.menuBtn.setVisibility(View.VISIBLE);
            return;
        }
        this.flEffectArea.setVisibility(View.GONE);
        this.menuBtn.setVisibility(View.GONE);
    }

    /**
     * Builds a new popup on each call, stores it for onPresetClick, and highlights the row whose
     * id matches the id from EqualizerEffect.getSavedPresetId; the search runs from the end and
     * stops at the first match.
     */
    private void showPresetMenu(View v) {
        View popupView = LayoutInflater.from(this).inflate(com.music.player.simple.R.layout.menu_eq_preset_list, null, false);
        this.presetPopup = new PopupWindow(popupView, getResources().getDimensionPixelSize(com.music.player.simple.R.dimen.equal_preset_combo_width), -2, true);
        this.presetPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.presetPopup.setAnimationStyle(com.music.player.simple.R.style.dialog_animation_fade);

        ThemeConfig t = ThemeManager.getInstance().getCurrentTheme();
        View bg = popupView.findViewById(com.music.player.simple.R.id.flMain);
        // Theme variant 1 uses a stored color, falling back to the menu color resource when none
        // is saved; other variants get a gradient of the theme's primary and accent colors.
        if (t.variant == 1) {
            bg.setBackgroundColor(SharedPreference.getInt(this, "com.music.player.simpleCUSTOM_THEME_IMG_DARK_VIBRANT_COLOR", ContextCompat.getColor(this, com.music.player.simple.R.color.custom_menu_bg_color)));
        } else {
            bg.setBackground(AppUtil.createGradientDrawable(this, t.primaryColor, t.accentColor));
        }

        PresetAdapter adapter = new PresetAdapter(this, this.presets, this);
        int curPresetId = EqualizerEffect.getSavedPresetId(this);

        for (int i = this.presets.size() - 1; i >= 0; i--) {
            if (((EqualizerPreset) this.presets.get(i)).getId() == curPresetId) {
                adapter.setSelectedIndex(i);
                break;
            }
        }

        ((RecyclerView) popupView.findViewById(com.music.player.simple.R.id.rvPresetList)).setAdapter(adapter);
        this.presetPopup.showAsDropDown(v);
    }

    private void updateVirtualizerProgress(EqualizerEffect effect) {
        // Inverts the knob mapping with integer truncation, so values do not round-trip exactly:
        // strength 526 gives 9994/1000 = 9, not 10. Any strength below 53 yields 0, which is shown
        // as progress 1.
        int strength = (effect.getVirtualizerStrength() * 19) / 1000;
        if (strength == 0) {
            virtualizerController.setProgress(1);
        } else {
            virtualizerController.setProgress(strength);
        }
    }

    @Override
    public void onPresetClick(EqualizerPreset preset, int index) {
        this.presetPopup.dismiss();
        applyPreset(preset);
        this.selectedPresetIndex = index;
    }

    /**
     * Views are bound before setupListeners uses them; any exception during setup shows a failure
     * toast and closes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.music.player.simple.R.layout.activity_equalizer);

        ButterKnife.bind(this);

        applyThemeToView(findViewById(com.music.player.simple.R.id.equalizer_main_background));

        try {
            setupListeners();
        } catch (Exception e) {
            AppUtil.showToastResId(getApplicationContext(), com.music.player.simple.R.string.iap_system_fail);
            finish();
        }
    }


    /**
     * Same truncating conversion as updateVirtualizerProgress, applied to bass strength: 1000
     * gives 19, and anything below 53 is shown as progress 1.
     */
    public void updateBassProgress( EqualizerEffect effect) {
        int strength = (effect.getBassStrength() * 19) / 1000;

        if (strength == 0) {
            this.bassController.setProgress(1);
        } else {
            this.bassController.setProgress(strength);
        }
    }

}
