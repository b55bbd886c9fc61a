/*
 * Creates the four audio effects on a player's session, leaving out any the device refuses, and
 * then restores the saved settings from a private preferences file. Band levels are stored as
 * comma-separated shorts: KEY_LEVELS holds the levels last applied, "custom_levels" holds the
 * custom preset, and "user_levels_<id>" with "user_name_<id>" hold each user preset listed in
 * KEY_USER_IDS. Setters change the live effect and also write the value, so a new instance on
 * another session picks it up. The on/off flag is stored only by the static methods and is applied
 * only at construction or through setEnabled.
 */
package effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The player's sound effects: an Equalizer, BassBoost, Virtualizer and PresetReverb on one audio
 * session. Levels, presets, strengths and the on/off state are kept in preferences and applied
 * again when the effect is created for a new session.
 */
public class EqualizerEffect {
    private static final String PREFS = "equalizer_effect";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_PRESET_ID = "preset_id";
    private static final String KEY_LEVELS = "levels";
    private static final String KEY_USER_IDS = "user_ids";
    private static final String KEY_BASS = "bass";
    private static final String KEY_VIRTUALIZER = "virtualizer";
    private static final String KEY_REVERB = "reverb";

    private final Context context;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb presetReverb;

    /**
     * Keeps the application context when there is one, since this object holds the context for its
     * whole life to read preferences.
     */
    public EqualizerEffect(Context context, int audioSessionId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A device may lack any of the effects; a missing one reads as unsupported.
        try {
            equalizer = new Equalizer(0, audioSessionId);
        } catch (Exception e) {
            equalizer = null;
        }
        try {
            bassBoost = new BassBoost(0, audioSessionId);
        } catch (Exception e) {
            bassBoost = null;
        }
        try {
            virtualizer = new Virtualizer(0, audioSessionId);
        } catch (Exception e) {
            virtualizer = null;
        }
        try {
            presetReverb = new PresetReverb(0, audioSessionId);
        } catch (Exception e) {
            presetReverb = null;
        }
        // restore must run after all four fields are assigned, because it calls setters that check
        // those fields for null.
        restore();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(context);
    }

    // Puts back the saved levels, strengths, reverb and on/off state.
    private void restore() {
        SharedPreferences p = prefs();
        if (equalizer != null) {
            short[] levels = readLevels(p.getString(KEY_LEVELS, null));
            // A built-in preset is used directly only when no levels were saved. For example, a
            // saved preset id 2 on a device with 5 presets and no KEY_LEVELS leads to
            // usePreset(2). Once levels exist they take priority, even when the saved preset is
            // built-in.
            if (levels == null && getCurrentPresetId() >= 0 && getCurrentPresetId() < equalizer.getNumberOfPresets()) {
                equalizer.usePreset((short) getCurrentPresetId());
            } else {
                // Nothing saved yet: the custom preset, flat.
                applyLevels(levels != null ? levels : new short[getNumberOfBands()]);
            }
        }
        // Each strength is reapplied only if it was ever saved, so on first use the effects keep
        // their own defaults.
        if (p.contains(KEY_BASS)) {
            setBassStrength((short) p.getInt(KEY_BASS, 0));
        }
        if (p.contains(KEY_VIRTUALIZER)) {
            setVirtualizerStrength((short) p.getInt(KEY_VIRTUALIZER, 0));
        }
        if (p.contains(KEY_REVERB)) {
            setReverbPreset((short) p.getInt(KEY_REVERB, 0));
        }
        // The enabled state is applied last, after levels and strengths are set, and it defaults
        // to off.
        setEnabled(isEqualizerEnabled(context));
    }

    public static boolean isEqualizerEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static void setEqualizerEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static int getSavedPresetId(Context context) {
        return prefs(context).getInt(KEY_PRESET_ID, -1);
    }

    /**
     * Static, so it works without a live session. Integer.valueOf makes remove treat the id as an
     * element rather than an index: with ids "3,5,7", deleting 5 leaves "3,7". If the deleted
     * preset was the current one, the selection falls back to custom (-1); the live equalizer is
     * not touched.
     */
    public static void deletePreset(Context context, int id) {
        SharedPreferences p = prefs(context);
        List<Integer> ids = readIds(p.getString(KEY_USER_IDS, ""));
        ids.remove(Integer.valueOf(id));
        SharedPreferences.Editor editor = p.edit()
                .putString(KEY_USER_IDS, joinIds(ids))
                .remove("user_name_" + id)
                .remove("user_levels_" + id);
        if (p.getInt(KEY_PRESET_ID, -1) == id) {
            editor.putInt(KEY_PRESET_ID, -1);
        }
        editor.apply();
    }

    /**
     * Switches only the live effects; the stored flag is changed by setEqualizerEnabled.
     */
    public void setEnabled(boolean enabled) {
        if (equalizer != null) {
            equalizer.setEnabled(enabled);
        }
        if (bassBoost != null) {
            bassBoost.setEnabled(enabled);
        }
        if (virtualizer != null) {
            virtualizer.setEnabled(enabled);
        }
        if (presetReverb != null) {
            presetReverb.setEnabled(enabled);
        }
    }

    public void release() {
        if (equalizer != null) {
            equalizer.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        if (virtualizer != null) {
            virtualizer.release();
        }
        if (presetReverb != null) {
            presetReverb.release();
        }
    }

    /**
     * Entry 0 is the custom preset (-1), then the built-in presets, then the user's presets.
     */
    public Collection<EqualizerPreset> getPresets() {
        List<EqualizerPreset> list = new ArrayList<>();
        list.add(new EqualizerPreset(-1, "Custom"));
        if (equalizer != null) {
            short n = equalizer.getNumberOfPresets();
            for (short i = 0; i < n; i++) {
                list.add(new EqualizerPreset(i, equalizer.getPresetName(i)));
            }
        }
        SharedPreferences p = prefs();
        // User presets follow in the order of the stored id list, which is the order they were
        // first saved.
        for (Integer id : readIds(p.getString(KEY_USER_IDS, ""))) {
            list.add(new EqualizerPreset(id, p.getString("user_name_" + id, "")));
        }
        return list;
    }

    public int getCurrentPresetId() {
        return getSavedPresetId(context);
    }

    /**
     * Applies the preset, remembers it as the current one and returns its band levels.
     */
    public short[] getPresetLevels(int id) {
        short[] levels;
        // Ids of 0 or more are built-in presets, so this method reads a user preset only when its
        // id is negative and not -1.
        if (id >= 0) {
            equalizer.usePreset((short) id);
            levels = getBandLevels();
        } else {
            String key = id == -1 ? "custom_levels" : "user_levels_" + id;
            levels = readLevels(prefs().getString(key, null));
            // When no levels were saved, a flat array of zeros is used, one per band.
            if (levels == null) {
                levels = new short[getNumberOfBands()];
            }
            applyLevels(levels);
        }
        // Both the selection and the resulting levels are stored, so restore on the next session
        // reapplies exactly these levels.
        prefs().edit().putInt(KEY_PRESET_ID, id).putString(KEY_LEVELS, joinLevels(levels)).apply();
        return levels;
    }

    public short[] getBandLevels() {
        short n = getNumberOfBands();
        short[] levels = new short[n];
        for (short i = 0; i < n; i++) {
            levels[i] = equalizer.getBandLevel(i);
        }
        return levels;
    }

    public short[] getBandRange() {
        return equalizer.getBandLevelRange();
    }

    public short getNumberOfBands() {
        return equalizer == null ? 0 : equalizer.getNumberOfBands();
    }

    public int[] getCenterFreqs() {
        short n = getNumberOfBands();
        int[] freqs = new int[n];
        for (short i = 0; i < n; i++) {
            freqs[i] = equalizer.getCenterFreq(i);
        }
        return freqs;
    }

    /**
     * Saves all bands into KEY_LEVELS, not just this one, then returns the level read back from
     * the equalizer after the set.
     */
    public short setBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
        prefs().edit().putString(KEY_LEVELS, joinLevels(getBandLevels())).apply();
        return equalizer.getBandLevel(band);
    }

    /**
     * Stores the band's current level into the custom or user preset with this id.
     */
    public void updatePresetBand(int presetId, short band) {
        String key = presetId == -1 ? "custom_levels" : "user_levels_" + presetId;
        short[] levels = readLevels(prefs().getString(key, null));
        // A stored array whose length does not match the band count, such as 10 values on a 5-band
        // equalizer, is replaced by the current levels before the one band is written.
        if (levels == null || levels.length != getNumberOfBands()) {
            levels = getBandLevels();
        }
        // Only this band is taken from the live equalizer; the other bands keep their stored
        // values.
        levels[band] = equalizer.getBandLevel(band);
        prefs().edit().putString(key, joinLevels(levels)).apply();
    }

    /**
     * Makes the current band levels the custom preset and selects it.
     */
    public void resetBands() {
        // The same string goes to custom_levels and KEY_LEVELS, so the custom preset and the
        // restore state agree.
        String levels = joinLevels(getBandLevels());
        prefs().edit().putInt(KEY_PRESET_ID, -1).putString("custom_levels", levels).putString(KEY_LEVELS, levels).apply();
    }

    /**
     * Saves the current band levels under the preset's id and name and selects it.
     */
    public void savePreset(EqualizerPreset preset) {
        SharedPreferences p = prefs();
        List<Integer> ids = readIds(p.getString(KEY_USER_IDS, ""));
        // Saving under an existing id overwrites its name and levels without adding a duplicate
        // entry.
        if (!ids.contains(preset.getId())) {
            ids.add(preset.getId());
        }
        p.edit().putString(KEY_USER_IDS, joinIds(ids))
                .putString("user_name_" + preset.getId(), preset.getName())
                .putString("user_levels_" + preset.getId(), joinLevels(getBandLevels()))
                .putInt(KEY_PRESET_ID, preset.getId())
                .apply();
    }

    public boolean isBassSupported() {
        return bassBoost != null && bassBoost.getStrengthSupported();
    }

    public boolean isVirtualizerSupported() {
        return virtualizer != null && virtualizer.getStrengthSupported();
    }

    public boolean isReverbSupported() {
        // Reverb has no strength check, so it counts as supported whenever it was created.
        return presetReverb != null;
    }

    public int getBassStrength() {
        return bassBoost == null ? 0 : bassBoost.getRoundedStrength();
    }

    public int getVirtualizerStrength() {
        return virtualizer == null ? 0 : virtualizer.getRoundedStrength();
    }

    /**
     * The strength is stored even when bass boost is absent, so a later instance that has the
     * effect will apply it.
     */
    public void setBassStrength(short strength) {
        if (bassBoost != null) {
            bassBoost.setStrength(strength);
        }
        prefs().edit().putInt(KEY_BASS, strength).apply();
    }

    public void setVirtualizerStrength(short strength) {
        if (virtualizer != null) {
            virtualizer.setStrength(strength);
        }
        prefs().edit().putInt(KEY_VIRTUALIZER, strength).apply();
    }

    /**
     * 0..6 are PresetReverb.PRESET_NONE..PRESET_PLATE.
     */
    public int getReverbPreset() {
        return presetReverb == null ? 0 : presetReverb.getPreset();
    }

    public void setReverbPreset(short preset) {
        if (presetReverb != null) {
            presetReverb.setPreset(preset);
        }
        prefs().edit().putInt(KEY_REVERB, preset).apply();
    }

    private void applyLevels(short[] levels) {
        short n = getNumberOfBands();
        // Stops at the shorter of the band count and the array, so extra saved values are ignored
        // and bands with no saved value keep their level.
        for (short i = 0; i < n && i < levels.length; i++) {
            equalizer.setBandLevel(i, levels[i]);
        }
    }

    /**
     * For example, {-300, 0, 150} becomes "-300,0,150", and readLevels turns it back into the same
     * array.
     */
    private static String joinLevels(short[] levels) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < levels.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(levels[i]);
        }
        return sb.toString();
    }

    private static short[] readLevels(String s) {
        // Null or empty input means nothing was saved. A zero-band array joins to an empty string
        // and so also reads back as null.
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] parts = s.split(",");
        short[] levels = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not a valid short makes parseShort throw, and the exception reaches
            // the caller.
            levels[i] = Short.parseShort(parts[i]);
        }
        return levels;
    }

    private static List<Integer> readIds(String s) {
        List<Integer> ids = new ArrayList<>();
        if (s != null && !s.isEmpty()) {
            for (String part : s.split(",")) {
                // Uses the same format as the levels, but with ints; an empty string gives an
                // empty list.
                ids.add(Integer.parseInt(part));
            }
        }
        return ids;
    }

    private static String joinIds(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids.get(i));
        }
        return sb.toString();
    }
}
