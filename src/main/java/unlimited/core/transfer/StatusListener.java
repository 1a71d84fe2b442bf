/*
 * Holds one transfer's progress in plain fields that the running transfer sets through setFile,
 * setDownloadProgress and setUploadProgress. Each setter stores its values, derives a percent and
 * then calls report, which notifies every observer with no argument, so observers read the new
 * state back through the getters. Download and upload are tracked apart, so one object can carry
 * both. The cancelled flag is changed only by setCancelled, which sends no notification, so it is
 * seen only by code that reads isCancelled.
 */
package unlimited.core.transfer;

import java.util.Observable;

/**
 * The state of one transfer: its current file and the progress of its download or upload.
 * Whoever runs the transfer reports into it, and each report notifies the observers. A percent
 * is negative while the total is not known.
 */
public class StatusListener extends Observable {
	String currentFileName = "";
	int fileIndex = 0;
	int fileCount = 0;

	long downloadTotalBytes = 0;
	long downloadBytesDone = 0;
	/**
	 * Stays -1 until a download report arrives with a total above zero.
	 */
	int downloadPercent = -1;
	double downloadSpeed = 0;

	long uploadTotalBytes = 0;
	long uploadBytesDone = 0;
	int uploadPercent = -1;
	double uploadSpeed = 0;

	/**
	 * Set only through setCancelled, and changing it never notifies the observers.
	 */
	boolean cancelled = false;

	/**
	 * Reports the file being transferred, the index-th of count.
	 */
	public void setFile(String name, int index, int count) {
		currentFileName = name;
		fileIndex = index;
		fileCount = count;
		report();
	}

	/**
	 * Reports the download's bytes done of totalBytes (0 when unknown), at speed KB/s.
	 */
	public void setDownloadProgress(long bytesDone, long totalBytes, double speed) {
		downloadBytesDone = bytesDone;
		downloadTotalBytes = totalBytes;
		downloadPercent = percentOf(bytesDone, totalBytes);
		downloadSpeed = speed;
		report();
	}

	/**
	 * Reports the upload's bytes done of totalBytes (0 when unknown), at speed KB/s.
	 */
	public void setUploadProgress(long bytesDone, long totalBytes, double speed) {
		uploadBytesDone = bytesDone;
		uploadTotalBytes = totalBytes;
		uploadPercent = percentOf(bytesDone, totalBytes);
		uploadSpeed = speed;
		report();
	}

	/**
	 * Integer percent, cut down rather than rounded: 512 of 1024 gives 51200 / 1024 = 50, and 3 of
	 * 4 gives 75. A total of 0 or less gives -1, and bytesDone is not capped, so more bytes than
	 * the total gives over 100.
	 */
	int percentOf(long bytesDone, long totalBytes) {
		if (totalBytes <= 0) {
			return -1;
		}
		return (int) (bytesDone * 100 / totalBytes);
	}

	void report() {
		// notifyObservers does nothing unless setChanged was called first, so every report needs
		// both steps in this order.
		setChanged();
		notifyObservers();
	}

	public String getCurrentFileName() {
		return currentFileName;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public int getFileCount() {
		return fileCount;
	}

	public long getDownloadTotalBytes() {
		return downloadTotalBytes;
	}

	public long getDownloadBytesDone() {
		return downloadBytesDone;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	public double getDownloadSpeed() {
		return downloadSpeed;
	}

	public long getUploadTotalBytes() {
		return uploadTotalBytes;
	}

	public long getUploadBytesDone() {
		return uploadBytesDone;
	}

	public int getUploadPercent() {
		return uploadPercent;
	}

	public double getUploadSpeed() {
		return uploadSpeed;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
