package unlimited.ui;

/**
 * Marks a list that shows file entries.
 */
public interface FileListSettings {
}
