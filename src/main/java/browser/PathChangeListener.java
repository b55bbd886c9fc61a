package browser;

import java.util.List;

/**
 * Told when the browsed folder has been read.
 */
public interface PathChangeListener {
    void onPathChanged(String path, List files);
}
