package effects;

/**
 * One equalizer preset: id -1 is the custom preset, ids from 0 are the device's built-in presets,
 * ids below -1 are presets saved by the user.
 */
public class EqualizerPreset {
    private final int id;
    private final String name;

    public EqualizerPreset(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
