/*
 * Tests FtpApplet and its base class by running them under TestHost, which supplies parameters and
 * a codebase and records showDocument and showStatus, and by capturing what they print. Where the
 * applet goes to the network, serve starts a loopback HttpServer that records each request's path
 * and body into received. Tests that change JVM-wide system properties restore them in finally
 * blocks, since later tests in the same run would otherwise see them.
 */
package unlimited.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import unlimited.core.transfer.StatusListener;

public class FtpAppletTest {
	HttpServer server;
	StringBuffer received = new StringBuffer();

	/** A loopback HTTP server answering every request with status and body. */
	String serve(int status, String body) throws Exception {
		// Port 0 lets the system pick a free port, which the returned URL reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Appends the path, a newline and the body, decoded in the platform's default charset.
			received.append(exchange.getRequestURI() + "\n" + new String(exchange.getRequestBody().readAllBytes()));
			// ISO-8859-1 turns each character below 256 into one byte, so the length sent matches
			// the body.
			byte[] bytes = body.getBytes("ISO-8859-1");
			// The length is needed here because sendResponseHeaders writes it into the headers
			// before any body byte.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterEach
	void stopServer() {
		// Not every test starts a server, and JUnit makes a fresh instance for each test, so
		// server is still null after tests that start none.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	void startEchoesParametersLoadsEnglishAndRefusesWithoutKey() throws Exception {
		TestHost host = new TestHost("http://localhost/app/");
		host.params.put("DEBUG", "true");
		host.params.put("language", "en");
		FtpApplet applet = new FtpApplet();
		applet.setStub(host);
		// DEBUG is on, so init prints each parameter with its source and value, which the next
		// line checks.
		String out = TestHost.printed(applet::init);
		assertTrue(out.contains("param \"language\" == (specified): \"en\""), out);
		assertEquals("OK", applet.getLanguageProperties().getProperty("DIALOG.OK"));
		assertTrue(out.contains("Invalid license key or no key present."), out);
		// With no KEY parameter the licence check fails, and init leaves the applet uninitialized.
		assertFalse(applet.isInitialized());
	}

	@Test
	void parametersAreDecodedDefaultedAndRead() throws Exception {
		TestHost host = new TestHost("http://localhost/");
		host.params.put("DEBUG", "TRUE");
		host.params.put("waitRetry", "250");
		// The %2D and the + are expected to come back URL-decoded as a dash and a space.
		host.params.put("characterEncoding", "UTF%2D8+x");
		host.params.put("sendLogsToURL", "");
		FtpApplet applet = host.applet();
		String out = TestHost.printed(applet::readParameters);
		assertTrue(applet.debugMode);
		assertEquals(250, applet.retryWaitMillis);
		// maxRetries is not given here, so 1 is expected as its default.
		assertEquals(1, applet.maxRetries);
		assertEquals("UTF-8 x", applet.characterEncoding);
		assertEquals("", applet.logUrl);
		// An empty value is reported as the default, not as specified.
		assertTrue(out.contains("param \"sendLogsToURL\" == (default): \"\""), out);
		assertEquals("fallback", applet.getParamOrDefault("missing", "fallback"));
		host.params.put("maxRetries", "many");
		// A non-numeric value reaches the number parsing uncaught, so readParameters throws.
		assertThrows(NumberFormatException.class, applet::readParameters);
	}

	@Test
	void otherLanguageComesFromTheCodebaseFilledFromEnglish() throws Exception {
		// The loopback server stands in as the codebase and answers every request with the same
		// single line.
		TestHost host = new TestHost(serve(200, "DIALOG.YES=Ja\n"));
		host.params.put("language", "de");
		FtpApplet applet = host.applet();
		assertEquals("Ja", applet.getLanguageProperties().getProperty("DIALOG.YES"));
		// DIALOG.NO is missing from that answer, so it comes from the English strings.
		assertEquals("No", applet.getLanguageProperties().getProperty("DIALOG.NO"));
		// The file is asked for at the codebase root as lang_ plus the language code plus .txt.
		assertTrue(received.toString().startsWith("/lang_de.txt"), received.toString());
	}

	@Test
	void serverSettingsFollowTheCodebase() throws Exception {
		TestHost host = new TestHost("http://files.example:8080/app/");
		// A value starting with / is joined to the codebase's scheme, host and port, dropping the
		// codebase's own /app/ path.
		host.params.put("SerfoLocation", "/serfo");
		host.params.put("useSerfo", "AUTO");
		host.params.put("serfoAutoPort", "2121");
		FtpApplet applet = host.applet();
		applet.loadServerSettings();
		assertEquals("http://files.example:8080/serfo", applet.servletLocation);
		// AUTO is expected to give mode 2 and set serfoAuto.
		assertEquals(2, applet.serfoMode);
		assertTrue(applet.serfoAuto);
		assertEquals(2121, applet.serfoPort);

		host = new TestHost("http://files.example/app/");
		host.params.put("servletLocation", "/servlet");
		host.params.put("useSerfo", "maybe");
		applet = host.applet();
		// Set beforehand to show that an unrecognised useSerfo value leaves the previous mode in
		// place.
		applet.serfoMode = 1;
		applet.loadServerSettings();
		assertEquals("http://files.example/servlet", applet.servletLocation);
		assertEquals(1, applet.serfoMode);
		// A full URL is taken as given, and false gives mode 0.
		host.params.put("servletLocation", "https://other.example/s");
		host.params.put("useSerfo", "false");
		applet.loadServerSettings();
		assertEquals("https://other.example/s", applet.servletLocation);
		assertEquals(0, applet.serfoMode);
	}

	@Test
	void proxySettingsReachTheSystemProperties() throws Exception {
		TestHost host = new TestHost("http://localhost/");
		host.params.put("socksproxy", "true");
		host.params.put("ftpproxy", "true");
		host.params.put("socksProxyHost", "socks.example");
		FtpApplet applet = host.applet();
		// configureProxy writes JVM-wide system properties, so finally clears them for the tests
		// that follow.
		try {
			applet.configureProxy();
			assertEquals("socks.example", System.getProperty("socksProxyHost"));
			// socksProxyPort is not given, so 1080 is expected as its default.
			assertEquals("1080", System.getProperty("socksProxyPort"));
			assertEquals("true", System.getProperty("socksProxySet"));
			// With socksproxy on, ftpHost stays empty although ftpproxy is true.
			assertEquals("", applet.ftpHost);
		} finally {
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
			System.clearProperty("socksProxySet");
		}

		// Without socksproxy, the ftp proxy host and port given as parameters take effect.
		host.params.remove("socksproxy");
		host.params.put("ftpProxyHost", "ftp.example");
		host.params.put("ftpProxyPort", "2121");
		applet.configureProxy();
		assertTrue(applet.ftpProxyEnabled);
		assertEquals("ftp.example", applet.ftpHost);

		host.params.put("autodetectproxy", "true");
		// With autodetectproxy on, these system properties are where the detected FTP proxy is
		// read from.
		System.setProperty("ftpProxyHost", "detected.example");
		System.setProperty("ftpProxyPort", "21");
		try {
			// A fresh applet, so flags set by the calls above do not carry over.
			applet = host.applet();
			String out = TestHost.printed(applet::configureProxy);
			assertTrue(out.contains("Detected FTP proxy"), out);
			assertTrue(applet.ftpProxyEnabled);
			assertFalse(applet.socksProxyEnabled);
			// The detected host replaces the ftpProxyHost parameter, and the SOCKS proxy stays
			// off.
			assertEquals("detected.example", applet.ftpHost);
		} finally {
			System.clearProperty("ftpProxyHost");
			System.clearProperty("ftpProxyPort");
		}
	}

	// day 10, checksum halves, year 2030, month May: well-formed, but for no domain
	static final String OTHER_DOMAIN_KEY = "50" + "0123456789ABCDEF" + "F0" + "0123456789ABCDEF" + "28";

	@Test
	void licenceCheckRefusesMissingMalformedAndForeignKeys() throws Exception {
		TestHost host = new TestHost("http://localhost/");
		FtpApplet applet = host.applet();
		// No KEY, KEY1 or KEY2 parameter at all gives only the generic refusal.
		String out = TestHost.printed(() -> assertFalse(applet.verifyLicenseKey("")));
		assertTrue(out.contains("Invalid license key or no key present."), out);

		// A six-character KEY, a lowercase KEY1 and a KEY2 with six extra leading characters: the
		// two longer ones are still read as the well-formed key and each named as not valid for
		// localhost, KEY1 as given and KEY2 by its last 38 characters.
		host.params.put("KEY", "ABCDEF");
		host.params.put("KEY1", OTHER_DOMAIN_KEY.toLowerCase());
		host.params.put("KEY2", "ABCDEF" + OTHER_DOMAIN_KEY);
		out = TestHost.printed(() -> assertFalse(applet.verifyLicenseKey("")));
		assertTrue(out.contains("Key1: " + OTHER_DOMAIN_KEY.toLowerCase() + " not valid for your domain or IP"), out);
		assertTrue(out.contains("Key2: " + OTHER_DOMAIN_KEY + " not valid for your domain or IP"), out);
		assertTrue(out.contains("Invalid license key or no key present."), out);

		// The same key in KEY itself gets the same per-domain message under the name Key.
		host.params.put("KEY", OTHER_DOMAIN_KEY);
		out = TestHost.printed(() -> assertFalse(applet.verifyLicenseKey("")));
		assertTrue(out.contains("Key: " + OTHER_DOMAIN_KEY + " not valid for your domain or IP"), out);
	}

	@Test
	void licenceCheckStopsAtADateFieldOutOfRange() throws Exception {
		TestHost host = new TestHost("http://localhost/");
		// Replaces the last two characters with FF, out of range for the date field held there.
		host.params.put("KEY", OTHER_DOMAIN_KEY.substring(0, 36) + "FF");
		host.params.put("KEY1", OTHER_DOMAIN_KEY);
		FtpApplet applet = host.applet();
		String out = TestHost.printed(() -> assertFalse(applet.verifyLicenseKey("")));
		// Apart from the Running on line nothing is printed, not the Key1 message nor the generic
		// refusal, so the check stops at the bad date without reading KEY1.
		assertEquals("", out.replaceAll("Running on .*\\n", ""));
	}

	@Test
	void navigationGoesThroughTheHost() throws Exception {
		TestHost host = new TestHost("http://localhost/app/");
		host.params.put("errIEWinVM", "oldvm.html");
		FtpApplet applet = host.applet();
		// A relative page resolves against the codebase and opens in _self.
		assertTrue(applet.navigateTo("page.html"));
		assertTrue(applet.showDocument2("https://other.example/x", "_blank"));
		// An empty URL is refused and never reaches the host.
		assertFalse(applet.showDocument2("", "_blank"));
		// Opens the errIEWinVM page, resolved against the codebase, in a new window.
		applet.showIeVmWarning();
		assertEquals("[http://localhost/app/page.html _self, https://other.example/x _blank, http://localhost/app/oldvm.html _blank]",
				host.shown.toString());
	}

	@Test
	void logsAreKeptAndPostedToTheLogReceiver() throws Exception {
		TestHost host = new TestHost(serve(200, "stored"));
		host.params.put("sendLogsToURL", "logs/receive");
		FtpApplet applet = host.applet();
		applet.readParameters();
		// The status line gets the message as given; the log entry below has the trailing space
		// trimmed and a two-digit dash-separated stamp in front.
		applet.onMessage("connected ");
		// An exception is logged by its toString on a line of its own.
		applet.logException(new IllegalStateException("lost"));
		assertEquals("connected ", host.status);
		assertTrue(applet.logBuffer.matches("(?s)\\d\\d-\\d\\d-\\d\\d .* - connected\n.* - java.lang.IllegalStateException: lost.*"), applet.logBuffer);
		// uploadLogs posts its argument form-encoded as logs=... to sendLogsToURL resolved against
		// the codebase, prints the reply body and gives true.
		String out = TestHost.printed(() -> assertTrue(applet.uploadLogs("a b&c")));
		assertTrue(out.contains("stored"), out);
		// The body ends with CRLF, and the space and & are form-encoded as + and %26.
		assertEquals("/logs/receive\nlogs=a+b%26c\r\n", received.toString());

		// With no sendLogsToURL there is nowhere to post, so the result is false.
		assertFalse(new TestHost("http://localhost/").applet().uploadLogs("x"));
		// Stopped by hand because serve overwrites the field, and @AfterEach stops only the server
		// held there.
		server.stop(0);
		TestHost failing = new TestHost(serve(500, ""));
		failing.params.put("sendLogsToURL", "logs");
		FtpApplet failingApplet = failing.applet();
		failingApplet.readParameters();
		// A 500 answer makes uploadLogs print its failure message and give false.
		out = TestHost.printed(() -> assertFalse(failingApplet.uploadLogs("x")));
		assertTrue(out.contains("HTTP POST failed."), out);
	}

	@Test
	void adsAreReadThroughTheHttpProxy() throws Exception {
		// The loopback server plays the HTTP proxy: a request through a proxy carries the full
		// URL, which is why received starts with it.
		String proxy = serve(200, "# ads\n\n first ad \nsecond ad\n");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			FtpApplet applet = new TestHost(proxy).applet();
			applet.loadAds();
			// The comment line and the blank line are dropped and the rest trimmed.
			assertEquals("[first ad, second ad]", applet.adLines.toString());
			assertTrue(received.toString().startsWith("http://www.vendor.example/ads/ads.txt"), received.toString());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	void imagesComeFromTheJarTheCodebaseOrTheWorkingFolder() throws Exception {
		// A 16-pixel-wide PNG from the working folder supplies the bytes the fake codebase serves.
		byte[] png = Files.readAllBytes(Path.of("images/delete2.png"));
		// A name starting with / is found on the classpath.
		assertEquals(16, new TestHost("http://localhost/").applet().loadImage("/images/up_folder.png").getWidth(null));

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received.append(exchange.getRequestURI());
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		// A relative name is fetched from the codebase, as the recorded request path shows.
		Image fromCodebase = new TestHost("http://127.0.0.1:" + server.getAddress().getPort() + "/").applet().loadImage("served.png");
		assertEquals(16, fromCodebase.getWidth(null));
		assertEquals("/served.png", received.toString());

		// With a null codebase, the host's getImage throws on a null URL, yet the image is
		// expected to load.
		assertEquals(16, new TestHost(null).applet().loadImage("/images/folder_new.png").getWidth(null));
	}

	@Test
	void helpers() throws Exception {
		FtpApplet applet = new TestHost("http://localhost/").applet();
		// Both #RRGGBB hex and comma-separated decimal triples are read; only two numbers throw.
		assertEquals(new Color(255, 128, 0), applet.parseColor("#FF8000"));
		assertEquals(new Color(1, 2, 3), applet.parseColor("1,2,3"));
		assertThrows(RuntimeException.class, () -> applet.parseColor("1,2"));

		Vector<String> paths = new Vector<String>();
		// An empty list gives an empty path.
		assertEquals("", applet.commonParentPath(paths));
		paths.add("/data/a/b/f.txt");
		paths.add("/data/a/c/g.txt");
		paths.add("/data/a/b/h.txt");
		// The deepest folder shared by all paths, without a trailing slash.
		assertEquals("/data/a", applet.commonParentPath(paths));
		paths.add("/elsewhere");
		// A path sharing nothing beyond the root gives an empty string.
		assertEquals("", applet.commonParentPath(paths));
		paths.insertElementAt("nofolder", 0);
		// A first name with no folder in it gives a single backslash.
		assertEquals("\\", applet.commonParentPath(paths));
		// a folder whose name starts another's is no parent of it
		paths = new Vector<String>(Arrays.asList("/data/ab/f.txt", "/data/abc/g.txt"));
		assertEquals("/data", applet.commonParentPath(paths));

		// The drive list is expected to start with A:\ whatever the system.
		assertEquals("A:\\", applet.listDrives()[0]);
		assertTrue(applet.canAccessUserHome());
		// The applet sits in no frame yet, so it has no parent frame.
		assertNull(applet.getParentFrame());
		Frame frame = new Frame();
		frame.add(applet);
		assertSame(frame, applet.getParentFrame());
		frame.dispose();

		// Not running on that old VM, the build increment is 0.
		assertEquals("0", applet.getMsVmBuildIncrement());
		String os = System.getProperty("os.name");
		String vendor = System.getProperty("java.vendor");
		// The platform checks read os.name and java.vendor on every call, which is why changing
		// the properties changes their answers.
		try {
			System.setProperty("os.name", "Windows 7");
			System.setProperty("java.vendor", "Oracle Corporation");
			assertTrue(applet.isWindows() && applet.isSunJvm() && applet.isNewerThanJava13() && applet.isJavaAfter16());
			assertFalse(applet.isMacOsX());
			System.setProperty("java.vendor", "Apple Inc.");
			System.setProperty("os.name", "Mac OS X");
			assertTrue(applet.isMacOsX());
			System.setProperty("java.vendor", "Other");
			// With an unknown vendor, the Sun check and isJavaAfter13 both fail, and Mac OS X is
			// not Windows.
			assertFalse(applet.isSunJvm() || applet.isJavaAfter13() || applet.isWindows());
		} finally {
			System.setProperty("os.name", os);
			System.setProperty("java.vendor", vendor);
		}
	}

	@Test
	void shiftWithKeyRoundTripsInPrintableCharacters() {
		String text = "Secret:pass-word~123!";
		// The output keeps the length and stays within printable ASCII above the space, never a
		// quote.
		String shifted = FtpAppletBase.shiftWithKey(text, "k3y!");
		assertEquals(text.length(), shifted.length());
		assertTrue(shifted.chars().allMatch(c -> c > 32 && c <= 126 && c != '"' && c != '\''), shifted);
		// A single character shifted with a one-character key, here A with b, gives E.
		assertEquals("E", FtpAppletBase.shiftWithKey("A", "b"));
		assertEquals(text, FtpAppletBase.unshiftWithKey(shifted, "k3y!"));
		// An empty key leaves the text unchanged when shifting.
		assertEquals(text, FtpAppletBase.shiftWithKey(text, ""));
		// Unshifting with an empty key still changes the letter and digit, but leaves the space
		// and quotes as they are.
		assertEquals("LB \"'", FtpAppletBase.unshiftWithKey("a1 \"'", ""));
	}

	@Test
	void nativeLibraryIsCopiedIntoTheExtensionFolderAndLoaded(@TempDir Path home) throws Throwable {
		// Any real shared library serves, since only its size is compared afterwards.
		Path library = Path.of("/lib/x86_64-linux-gnu/libz.so.1");
		Path classes = Path.of(FtpAppletTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// Copied into the root of the test classes folder under the name passed to
		// installNativeLibrary.
		Files.copy(library, classes.resolve("libtestnative.so"), StandardCopyOption.REPLACE_EXISTING);
		String javaHome = System.getProperty("java.home");
		// java.home is pointed at the temporary folder so the copy lands in its lib/ext, and
		// finally restores it.
		System.setProperty("java.home", home.toString());
		try {
			new TestHost("http://localhost/").applet().installNativeLibrary("libtestnative.so");
		} finally {
			System.setProperty("java.home", javaHome);
		}
		// The same size shows the whole file was copied.
		assertEquals(Files.size(library), Files.size(home.resolve("lib/ext/libtestnative.so")));
	}

	@Test
	void transferStateReachesTheApplet() throws Exception {
		TestHost host = new TestHost("http://localhost/");
		FtpApplet applet = host.applet();
		StatusListener transfer = new StatusListener();
		applet.setListener(transfer);
		// setFile notifies the applet, which puts the file name into the host's status line.
		transfer.setFile("report.pdf", 1, 1);
		assertEquals("report.pdf", host.status);
		assertTrue(applet.isTransferring());
		assertEquals(1, applet.getActiveCount());
		// Cancelling sends no notification; the applet's answers change because they read the flag
		// at each call.
		transfer.setCancelled(true);
		assertTrue(applet.isCancelled());
		assertFalse(applet.isTransferring());
		// Spaces after commas are trimmed and case is ignored.
		assertTrue(applet.checkCredentials("a.example, files.example", "FILES.example"));
		assertFalse(applet.checkCredentials("a.example", "files.example"));
	}
}
