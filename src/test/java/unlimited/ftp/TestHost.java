/*
 * Fakes the applet host by implementing both AppletStub and AppletContext, so setStub alone gives
 * an applet its parameters, codebase and context. Parameters come from the public params table,
 * which tests change between calls; showDocument records each URL and target in shown, and
 * showStatus keeps the last text in status. The document base and codebase are the same URL, and
 * printed captures standard output while a block runs.
 */
package unlimited.ftp;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

/**
 * Does the applet host's part for the tests: parameters, codebase, showDocument and showStatus.
 */
public class TestHost implements AppletStub, AppletContext {
	public Hashtable<String, String> params = new Hashtable<String, String>();
	public Vector<String> shown = new Vector<String>();
	public String status;
	URL codeBase;

	public TestHost(String codeBase) throws Exception {
		// A null codebase stays null, for code that has to work without one.
		this.codeBase = codeBase == null ? null : new URL(codeBase);
	}

	/** A new FtpApplet run by this host, with its English strings loaded. */
	public FtpApplet applet() {
		FtpApplet applet = new FtpApplet();
		applet.setStub(this);
		// loadLanguage runs here, so tests that never call init still have the English strings.
		applet.loadLanguage();
		return applet;
	}

	/** Runs r and gives what it printed to System.out. */
	public static String printed(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream flushes on every println, so nothing printed is left outside the buffer.
		System.setOut(new PrintStream(bytes, true));
		try {
			r.run();
		} finally {
			// Restored in finally, so a failing assertion inside r cannot leave output captured
			// for the tests after it.
			System.setOut(out);
		}
		// Decoded with the platform default charset.
		return bytes.toString();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return null; }
	/** Like the host under its security manager, a null URL throws. */
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(Objects.requireNonNull(url)); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	/**
	 * The one-argument form is recorded with _self as its target.
	 */
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shown.add(url + " " + target); }
	public void showStatus(String status) { this.status = status; }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
