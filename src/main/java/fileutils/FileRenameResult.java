package fileutils;

/**
 * Outcome of renaming a file or folder on disk.
 */
public class FileRenameResult {

    private final boolean success;

    public FileRenameResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
