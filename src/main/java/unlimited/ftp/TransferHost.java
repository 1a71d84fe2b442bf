package unlimited.ftp;

/**
 * Marks the applet that hosts file transfers.
 */
public interface TransferHost {
}
