/*
 * Serves as the applet's entry point: init runs the base setup steps in a fixed order, parameters
 * first, then language, server settings and proxy, and records whether the licence key passed. It
 * also observes one StatusListener at a time, putting each reported file name into the host's
 * status line. The transfer queries answer from that listener's cancelled flag alone.
 */
package unlimited.ftp;

import java.util.Observable;
import java.util.StringTokenizer;

import unlimited.core.transfer.StatusListener;

/**
 * The applet that the host loads. init sets the base going and ends in the licence check:
 * without a valid key the applet goes no further.
 */
public class FtpApplet extends FtpAppletBase {
	StatusListener listener = null;

	public void init() {
		readParameters();
		loadLanguage();
		loadServerSettings();
		configureProxy();
		if (isMicrosoftJvm()) {
			showIeVmWarning();
		}
		setInitialized(verifyLicenseKey(authToken));
	}

	public void setListener(StatusListener listener) {
		// Detaching the old listener first stops a replaced transfer's reports from reaching this
		// applet. A null argument throws, after the old one is already gone.
		if (this.listener != null) {
			this.listener.deleteObserver(this);
		}
		this.listener = listener;
		listener.addObserver(this);
	}

	public boolean isCancelled() {
		return listener != null && listener.isCancelled();
	}

	public boolean isTransferring() {
		// True whenever a listener is set and not cancelled, whether or not bytes are moving.
		return listener != null && !listener.isCancelled();
	}

	public int getActiveCount() {
		return isTransferring() ? 1 : 0;
	}

	public boolean isPaused() {
		return false;
	}

	public void setStatusText(String t) {
		showStatus(t);
	}

	public void onMessage(String msg) {
		logMessage(msg);
		setStatusText(msg);
	}

	public void onFileEvent(String filename, String statusMessage) {
		onMessage(filename + ": " + statusMessage);
	}

	/**
	 * Casts without a check, so the applet must observe only StatusListener objects.
	 */
	public void update(Observable o, Object arg) {
		setStatusText(((StatusListener) o).getCurrentFileName());
	}

	public int compareNames(String compName, String ourName) {
		return compName.compareTo(ourName);
	}

	/**
	 * Splits at commas, trims each name and compares without case, so "a.example, files.example"
	 * matches "FILES.example". An empty list gives false.
	 */
	public boolean checkCredentials(String serverList, String serverName) {
		StringTokenizer names = new StringTokenizer(serverList, ",");
		while (names.hasMoreTokens()) {
			if (names.nextToken().trim().equalsIgnoreCase(serverName)) {
				return true;
			}
		}
		return false;
	}

	public void refresh() {
		repaint();
	}
}
