/*
 * Base applet for a file-transfer client that turns applet parameters into settings, loads
 * language text and images, and checks license keys before work starts. Almost every setting goes
 * through getParamOrDefault, which URL-decodes the parameter and falls back to a default when it
 * is absent or empty. readParameters sets debugMode first, so later parameter reads and the
 * loaders print their diagnostics only when it is on. verifyLicenseKey builds checksums from the
 * codebase host and IP and matches decoded KEY parameters against them. Transfer state and UI
 * callbacks are left to subclasses through abstract methods. Log text accumulates in logBuffer,
 * which uploadLogs can post to a configured URL.
 */
package unlimited.ftp;

import com.ms.util.SystemVersionManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;

import unlimited.license.ChecksumBuilder;
import unlimited.license.LicenseKeyDecoder;
import unlimited.core.transfer.StatusListener;
import unlimited.common.util.TextReplacer;

public abstract class FtpAppletBase extends JApplet
	implements Observer, TransferHost {
	String langCode;
	String  auxText;
	String extraInfo;
	String servletLocation="";
	/**
	 * Set by loadServerSettings from useSerfo: 0 for "false", 1 for "true", 2 for "auto"; any
	 * other value leaves it unchanged.
	 */
	int serfoMode=0;					//flag to indicate how serfo should be used
	int serfoDefaultPort = 21;
	int serfoPort = serfoDefaultPort;
	boolean serfoAuto=false;
	boolean sendFlag;
	/**
	 * verifyLicenseKey resolves the codebase host into this only while it is still empty, so a
	 * value set earlier is kept.
	 */
	String ipAddress="";					//IP address of the codebase host
	String domainName="";					//host name of the codebase
	String authToken="";
	String logPrefix="";

	boolean debugMode = false;
	/**
	 * Grows without bound through logMessage and logException; uploadLogs takes its contents as an
	 * argument.
	 */
	String logBuffer="";
	String logUrl="";

	String hostName;
	String pendingUrl;

	boolean showServerName=true;

	Hashtable paramCache= new Hashtable();

	Properties langProperties=new Properties();	//language properties
	
	/**
	 * showIeVmWarning compares this against the build number from getMsVmBuildIncrement.
	 */
	int minBuild=3193;		//minimum Microsoft VM build increment

	boolean autoDetectProxy = false;

	boolean socksProxyEnabled = false;
	boolean ftpProxyEnabled = false;

	String socksHost = null ;
	String socksPort= null;

	String ftpHost = "";
	String ftpPort= null;

	boolean showTotalProgress=false;

	/**
	 * readParameters replaces both retry defaults, with 1 retry and 3000 ms when those parameters
	 * are absent.
	 */
	int maxRetries=5;
	int retryWaitMillis=5000;
	/**
	 * Filled by loadAds with one entry per non-blank, non-comment line.
	 */
	Vector adLines=new Vector();

	private boolean initialized;
	private String titleText;

	protected boolean resumeEnabled = false;

	boolean showRateAndTime=false;
	int uploadMultiplier=2;
	long appeDelay=4L;
	boolean checkSize=false;
	boolean forceNameSort=false;

	/**
	 * Lines starting with '#' and blank lines are skipped. Any failure is swallowed, so adLines
	 * keeps whatever lines were read before the error.
	 */
	public void loadAds() {
		try {
			URL adsUrl=new URL("http://www.vendor.example/ads/ads.txt");
			URLConnection adsConnection=adsUrl.openConnection();
			BufferedReader dis=new BufferedReader(new InputStreamReader(adsConnection.getInputStream()));
			String line="";
			while ((line=dis.readLine())!=null) {
				line=line.trim();
				if (line.startsWith("#") || line.equals("")) {
				} else {
					adLines.addElement(line);
				}
			}
			dis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the key character at position i modulo the key length to each text character, then
	 * folds the sum back into the printable range 33..126 while skipping the two quote codes. For
	 * example, 'A' (65) with key 'B' (66) gives 131, which is above 126, so it becomes 131-126+32
	 * = 37. An empty key returns s unchanged.
	 */
	public static String shiftWithKey(String s,String key) {
		if (key.equals("")) {
			return s;
		}

		char[] key_c=key.toCharArray();
		char[] text_c=s.toCharArray();

		for (int i=0; i<text_c.length; i++) {
			int j=text_c[i];
			j=j+key_c[i%key_c.length];
			// Repeats until the code is printable and not 34 or 39; a code landing on a quote gets
			// the key added again and may wrap once more.
			while (j<=32 || j>126 || j==34 || j==39) {
				if (j<=32) {
					j=126-Math.abs(32-j);
				} else if (j>126) {
					j=j-126+32;
				} else {
					j=j+key_c[i%key_c.length];
				}
			}
			text_c[i]=(char)j;
		}
		return new String(text_c);
	}

	//destroy the applet
	@Override
	public void destroy() {
		// The collection request runs before the superclass tears the applet down.
		System.gc();
		super.destroy();
	}


	/**
	 * Replaces each character through a fixed one-to-one table. Characters not listed, such as
	 * space, quotes and non-ASCII, are copied unchanged. The string is built by repeated
	 * concatenation.
	 */
	public static String substituteChars(String s) {
		char c;
		String retVal="";
		for (int i=0; i<s.length(); i++) {
			c=s.charAt(i);
			switch (s.charAt(i)) {
				case '0': c='D'; break;
				case '1': c='B'; break;
				case '2': c='O'; break;
				case '3': c='1'; break;
				case '4': c='c'; break;
				case '5': c='I'; break;
				case '6': c='m'; break;
				case '7': c='Z'; break;
				case '8': c='J'; break;
				case '9': c='W'; break;

				case 'a': c='L'; break;
				case 'b': c='s'; break;
				case 'c': c='y'; break;
				case 'd': c='j'; break;
				case 'e': c='P'; break;
				case 'f': c='w'; break;
				case 'g': c='n'; break;
				case 'h': c='X'; break;
				case 'i': c='l'; break;
				case 'j': c='R'; break;
				case 'k': c='t'; break;
				case 'l': c='6'; break;
				case 'm': c='V'; break;
				case 'n': c='5'; break;
				case 'o': c='k'; break;
				case 'p': c='e'; break;
				case 'q': c='9'; break;
				case 'r': c='S'; break;
				case 's': c='F'; break;
				case 't': c='U'; break;
				case 'u': c='N'; break;
				case 'v': c='T'; break;
				case 'w': c='4'; break;
				case 'x': c='K'; break;
				case 'y': c='A'; break;
				case 'z': c='3'; break;

				case 'A': c='d'; break;
				case 'B': c='C'; break;
				case 'C': c='q'; break;
				case 'D': c='E'; break;
				case 'E': c='G'; break;
				case 'F': c='p'; break;
				case 'G': c='0'; break;
				case 'H': c='2'; break;
				case 'I': c='v'; break;
				case 'J': c='g'; break;
				case 'K': c='o'; break;
				case 'L': c='u'; break;
				case 'M': c='8'; break;
				case 'N': c='h'; break;
				case 'O': c='f'; break;
				case 'P': c='i'; break;
				case 'Q': c='Y'; break;
				case 'R': c='a'; break;
				case 'S': c='Q'; break;
				case 'T': c='z'; break;
				case 'U': c='M'; break;
				case 'V': c='x'; break;
				case 'W': c='H'; break;
				case 'X': c='b'; break;
				case 'Y': c='7'; break;
				case 'Z': c='r'; break;

				case '!': c='?'; break;
				case '~': c='{'; break;
				case '{': c='_'; break;
				case '}': c='('; break;
				case '[': c='+'; break;
				case ']': c=')'; break;
				case '^': c=','; break;
				case '_': c='\\'; break;
				case '@': c='>'; break;
				case '`': c='['; break;
				case '\\': c='&'; break;
				case ':': c='^'; break;
				case ';': c='%'; break;
				case '-': c='}'; break;
				case '|': c='*'; break;
				case '<': c='~'; break;
				case '>': c='!'; break;
				case '/': c='$'; break;
				case '.': c='@'; break;
				case '#': c='<'; break;
				case '*': c=';'; break;
				case '+': c='='; break;
				case '=': c='-'; break;
				case ',': c='`'; break;
				case '%': c='.'; break;
				case '(': c='|'; break;
				case '&': c=':'; break;
				case ')': c=']'; break;
				case '?': c='#'; break;
				case '$': c='/'; break;
			}
			retVal+=c;
		}
		return retVal;
	}

	/**
	 * Mirrors shiftWithKey by subtracting the key character and applying the same folding rules.
	 * For example, 37 with key 'B' gives -29, which is at most 32, so it becomes 126-|32-(-29)| =
	 * 65, which is 'A' again. An empty key applies substituteChars instead of returning s.
	 */
	public static String unshiftWithKey(String s,String key) {
		if (key.equals("")) {
			return substituteChars(s);
		}

		char[] key_c=key.toCharArray();
		char[] text_c=s.toCharArray();
		for (int i=0; i<text_c.length; i++) {
			int j=text_c[i];
			j=j-key_c[i%key_c.length];
			while (j<=32 || j>126 || j==34 || j==39) {
				if (j<=32) {
					j=126-Math.abs(32-j);
				} else if (j>126) {
					j=j-126+32;
				} else {
					j=j-key_c[i%key_c.length];
				}
			}
			text_c[i]=(char)j;
		}
		return new String(text_c);
	}


	public void loadServerSettings() {
		// The older parameter name SerfoLocation is used only when servletLocation is absent or
		// empty.
		servletLocation=getParamOrDefault("servletLocation", getParamOrDefault("SerfoLocation", ""));

		if (!servletLocation.equals("") && !servletLocation.startsWith("http") && !servletLocation.startsWith("https")) {
			URL codeBase=getCodeBase();
			int port=codeBase.getPort();
			if (port!=-1) {
				servletLocation=codeBase.getProtocol()+"://"+codeBase.getHost()+":"+port+servletLocation;
			} else {
				servletLocation=codeBase.getProtocol()+"://"+codeBase.getHost()+servletLocation;
			}
		}

		String useSerfo=getParamOrDefault("useSerfo","false");
		if (useSerfo.equalsIgnoreCase("true")) {
			serfoMode=1;
		} else if (useSerfo.equalsIgnoreCase("false")) {
			serfoMode=0;
		} else if (useSerfo.equalsIgnoreCase("auto")) {
			serfoMode=2;
			serfoAuto=true;
		}

		// A non-numeric serfoAutoPort makes Integer.parseInt throw NumberFormatException out of
		// this method.
		serfoPort=Integer.parseInt(getParamOrDefault("serfoAutoPort", serfoDefaultPort+""));

	}

	public void configureProxy() {
		// Only the exact, case-sensitive value "true" enables auto-detection; the socksproxy and
		// ftpproxy flags below follow the same rule.
		if (getParamOrDefault("autodetectproxy", "false").equals("true")) {
			autoDetectProxy = true;
		} else {
			autoDetectProxy = false;
		}

		// The auto branch only reads JVM system properties, while the manual branch below writes
		// the SOCKS ones. In both branches the onSocksProxySet hook runs only when SOCKS ends up
		// enabled.
		if (autoDetectProxy) {
			//auto-detect proxy
			autoDetectProxySettings();

			if (socksProxyEnabled) {
				onSocksProxySet();
			}
		} else {
			//don't auto-detect proxy
			if (getParamOrDefault("socksproxy", "false").equals("true")) {
				socksProxyEnabled = true;
			} else {
				socksProxyEnabled = false;
			}

			if (getParamOrDefault("ftpproxy", "false").equals("true")) {
				ftpProxyEnabled = true;
			} else {
				ftpProxyEnabled = false;
			}

			// SOCKS takes precedence, so the FTP proxy parameters are read only when SOCKS is off.
			if (socksProxyEnabled) {
				socksHost = getParamOrDefault("socksProxyHost", null);
				// 1080 is used when no port is given; without a host nothing is published.
				socksPort= getParamOrDefault("socksProxyPort", "1080");

				if (socksHost != null) {
					System.getProperties().put("socksProxyHost",socksHost);
					System.getProperties().put("socksProxyPort",socksPort);
					System.getProperties().put("socksProxySet", "true");

					System.out.println("Using SOCKS proxy");
					System.out.println("socksProxyHost: " + socksHost);
					System.out.println("socksProxyPort: " + socksPort);
					onSocksProxySet();
				} else {
					System.out.println("You must enter the SOCKS proxy server and port");
				}
			} else if (ftpProxyEnabled) {
				ftpHost = getParamOrDefault("ftpProxyHost", null);
				ftpPort = getParamOrDefault("ftpProxyPort", null);

				if (ftpHost != null && ftpPort!= null) {
					System.out.println("Using FTP proxy");
					System.out.println("ftpProxyHost: " + ftpHost);
					System.out.println("ftpProxyPort: " + ftpPort);
				} else {
					System.out.println("You must enter the FTP proxy server and port");
				}
			}
		}
	}

	/**
	 * Hook for subclasses, called after SOCKS proxy settings are in effect; it does nothing here.
	 */
	protected void onSocksProxySet() {
	}

	public void autoDetectProxySettings() {
		System.out.println("Auto-detecting proxy settings...");

		// The socksProxyHost property is checked first, and socks.proxyHost is consulted only when
		// the first is missing or blank.
		socksHost = System.getProperties().getProperty("socksProxyHost");
		socksPort= System.getProperties().getProperty("socksProxyPort");

		if (socksHost == null || socksHost.trim().equals("")) {
			socksHost = System.getProperties().getProperty("socks.proxyHost");
			socksPort= System.getProperties().getProperty("socks.proxyPort");
		}

		ftpHost = System.getProperties().getProperty("ftpProxyHost");
		ftpPort = System.getProperties().getProperty("ftpProxyPort");

		// A detected SOCKS host and port win over FTP proxy properties, and only the SOCKS case
		// sets socksProxySet.
		if (socksHost != null && socksPort != null) {
			System.out.println("Detected SOCKS proxy");
			System.out.println("socksProxyHost: " + socksHost);
			System.out.println("socksProxyPort: " + socksPort);
			socksProxyEnabled = true;
			System.getProperties().put("socksProxySet", "true");

		} else if (ftpHost != null && ftpPort != null) {
			System.out.println("Detected FTP proxy");
			System.out.println("ftpProxyHost: " + ftpHost);
			System.out.println("ftpProxyPort: " + ftpPort);
			ftpProxyEnabled = true;

		} else {
			System.out.println("No proxy settings detected.");
		}
	}

	public String getOsDescription() {
		return System.getProperty("os.name") + " "
				+ System.getProperty("os.version") + " "
				+ System.getProperty("os.arch");
	}

	public boolean isWindows() {
		String desc = getOsDescription().toLowerCase();
		if (desc.indexOf("windows") != -1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isAppleVendor() {
		return (isAppleJvm());
	}

	public boolean isAppleOther() {
		if (isMacOsX()) {
			return false;
		} else if (isAppleVendor()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMacOsX() {
		// Requires both an Apple JVM vendor and "OS X" in the os.name/os.version/os.arch string.
		if (isAppleVendor() && getOsDescription().indexOf("OS X") != -1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMacOsTenTwoOrLater() {
		if (isMacOsX()
				&& System.getProperty("os.version").compareTo("10.2.0") >= 0) {
			return true;
		}

		return false;
	}

	public boolean isMacOsTenOneOrLater() {
		if (isMacOsX()
				&& System.getProperty("os.version").compareTo("10.1.0") >= 0) {
			return true;
		}

		return false;
	}

	public boolean isAppleJvm() {
		if (System.getProperty("java.vendor").indexOf("Apple") != -1) {
			return true;
		} else {
			return false;
		}
	}

	public String getMrjVersion() {
		return System.getProperty("mrj.version");
	}

	public boolean isSunJvm() {
		if (System.getProperty("java.vendor").indexOf("Sun") != -1
				|| System.getProperty("java.vendor").indexOf("Oracle") != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when any of the three vendor-gated version checks passes.
	 */
	public boolean isNewerThanJava13() {
		return isJavaAfter13() || isJavaAfter14() || isJavaAfter15();
	}

	public boolean isJavaAfter13() {
		// Besides the version, the JVM must be from Sun/Oracle or be running on Mac OS X 10.2 or
		// later. Because the comparison is lexical, "1.3.1" also counts as after "1.3": a longer
		// string with an equal prefix sorts after it.
		if ((isSunJvm() || isMacOsTenTwoOrLater())	&& getJavaVersion().compareTo("1.3") > 0) {
			return true;
		}
		return false;
	}

	public boolean isJavaAfter14() {
		if ((isSunJvm() || isMacOsTenTwoOrLater()) && getJavaVersion().compareTo("1.4") > 0) {
			return true;
		}

		return false;
	}

	public boolean isJavaAfter15() {
		if ((isSunJvm() || isMacOsTenTwoOrLater()) && getJavaVersion().compareTo("1.5") > 0) {
			return true;
		}

		return false;
	}

	public boolean isJavaAfter16() {
		if ((isSunJvm() || isMacOsTenTwoOrLater()) && getJavaVersion().compareTo("1.6") > 0) {
			return true;
		}

		return false;
	}

	public String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public boolean isNetscapeJvm() {
		if (System.getProperty("java.vendor").indexOf("Netscape") != -1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMicrosoftJvm() {
		if (System.getProperty("java.vendor").indexOf("Microsoft") != -1) {
			return true;
		} else {
			return false;
		}
	}

	public void showIeVmWarning() {
		String msg = getParamOrDefault("errIEWinVM", "");

		// On a VM other than Microsoft's, getMsVmBuildIncrement yields "0", which is below
		// minBuild, so the page opens whenever errIEWinVM is set. With an empty value,
		// showDocument2 returns false and nothing is shown.
		if (Integer.parseInt(getMsVmBuildIncrement()) < minBuild) {
			showDocument2(msg, "_blank");
		}
	}


	/**
	 * Uses a 12-hour clock with an AM/PM marker, for example "03-07-21 02:15:09 PM".
	 */
	SimpleDateFormat timestampFormat = new SimpleDateFormat("MM-dd-yy hh:mm:ss a");

	boolean jscapeWorkaround=false;
	String characterEncoding="";

	public void logMessage(String msg) {
		// Each entry is one line with a trimmed message; logException below appends a full stack
		// trace instead.
		logBuffer += timestampFormat.format(new Date()) + " - " +  msg.trim() + "\n";
	}

	public void logException(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));

		logBuffer += timestampFormat.format(new Date()) + " - " +  sw.toString() ;
	}

	public void printMemoryUsage() {
		System.out.println("Total memory: " + Runtime.getRuntime().totalMemory());
		System.out.println("Free memory: " + Runtime.getRuntime().freeMemory());
	}


	/**
	 * The authToken parameter shadows the field of the same name, and all checksums here use the
	 * argument. The method returns true on the first key that matches and has not expired. It
	 * tries KEY first, then KEY1, KEY2 and so on until a numbered parameter is missing.
	 */
	public boolean verifyLicenseKey(String authToken) {
		domainName = getCodeBase().getHost();

		if (ipAddress.equals("")) {
			try {
				ipAddress = InetAddress.getByName(domainName).getHostAddress();
			} catch (Exception e) {

			}
		}

		System.out.println("Running on domain: " + domainName);
		System.out.println("Running on IP: " + ipAddress);

		//checksum of the IP address
		Hashtable checksums = new Hashtable();

		ChecksumBuilder cb = new ChecksumBuilder();
		byte[] buf = new byte[16];

		// The first accepted checksum covers the IP address followed by the token.
		cb.update(ipAddress.getBytes(), 0, ipAddress.length());
		cb.update(authToken.getBytes(), 0, authToken.length());

		String serverKey = ChecksumBuilder.toHex(cb.digest());
		checksums.put(serverKey, serverKey);

		//checksums of the host name and each of its parent domains
		StringTokenizer stk = new StringTokenizer(domainName, ".");
		Vector domNames = new Vector();

		// Inserting each label at the front reverses the host's labels, so "ftp.example.com"
		// becomes [com, example, ftp].
		while (stk.hasMoreTokens()) {
			domNames.insertElementAt(stk.nextToken(), 0);
		}

		String a = "";
	
		// Builds each domain suffix by prepending a label and then a dot. For "ftp.example.com"
		// this hashes "com", "example.com" and "ftp.example.com", each followed by the token, so a
		// key bound to a parent domain also matches its subdomains.
		for (int i = 0; i < domNames.size(); i++) {
			a = (String) domNames.elementAt(i) + a;

			cb = new ChecksumBuilder();
			buf = new byte[16];

			cb.update(a.getBytes(), 0, a.length());
			cb.update(authToken.getBytes(), 0, authToken.length());

			serverKey = ChecksumBuilder.toHex(cb.digest());
			checksums.put(serverKey, serverKey);
			a = "." + a;
		}

		Calendar today = Calendar.getInstance();

		String key=getParamOrDefault("KEY","");
		int keyNumber=1;




		// A 38-character KEY is decoded and sliced into a day byte at 0-2, the first checksum half
		// at 2-18, a year byte at 18-20, the second half at 20-36 and a month byte at 36-38. The
		// slicing needs at least 38 characters from decode.
		if (key.length()==38) {
			String decryptedKey=LicenseKeyDecoder.decode(key.toUpperCase());
			//get key part
			String expHex=decryptedKey.substring(0,2);
			String firstPart=decryptedKey.substring(2,18);
			String yearHex=decryptedKey.substring(18,20);
			String secondPart=decryptedKey.substring(20,36);
			String monthHex=decryptedKey.substring(36,38);

			//decrypted expiry date fields
			int dayInt=Integer.parseInt(expHex,16)/8;
			int monthInt=Integer.parseInt(monthHex,16)/8-1;	//month starts at 0
			int yearInt=Integer.parseInt(yearHex,16)/8+2000;

			// An out-of-range date field returns false at once, which ends the search without
			// trying the numbered keys.
			if (dayInt>31) return false;
			if (monthInt>11) return false;
			if (yearInt>2030) return false;

			Calendar cal=Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH,dayInt);
			cal.set(Calendar.MONTH, monthInt);
			cal.set(Calendar.YEAR, yearInt);
			// The key stays valid through the last second of its expiry day.
			cal.set(Calendar.HOUR_OF_DAY,23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);

			//verify the key
			if (checksums.containsKey(firstPart+secondPart)) {
				//then check date
				if (today.getTime().getTime() < cal.getTime().getTime()) {
					// Prints a renewal notice when expiry is 1 to 30 days away; the year check
					// limits this to expiries in the current calendar year.
					if ((cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) <= 30 &&

						(cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) >= 1 &&
						cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {


						System.out.println("The key \"" + key + "\" will expire in " + (cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) + " days.  Please contact info@vendor.example to renew your key.");

					}
					System.out.println("Key: " + key + " valid");
					return true;
				} else {
					System.out.println("Key: " + key + " not valid past " + cal.getTime() + ".");
				}
			} else {
				System.out.println("Key: " + key + " not valid for your domain or IP");
			}
		}

		// Numbered keys are read with getParameter directly, so unlike KEY they are not
		// URL-decoded. A length other than 38 or 44 is skipped.
		while( (key=getParameter("KEY"+keyNumber))!=null) {
			if (key.length()==38) {
				String decryptedKey=LicenseKeyDecoder.decode(key.toUpperCase());
				//get key part
				String expHex=decryptedKey.substring(0,2);
				String firstPart=decryptedKey.substring(2,18);
				String yearHex=decryptedKey.substring(18,20);
				String secondPart=decryptedKey.substring(20,36);
				String monthHex=decryptedKey.substring(36,38);

				//decrypted expiry date fields
				int dayInt=Integer.parseInt(expHex,16)/8;
				int monthInt=Integer.parseInt(monthHex,16)/8-1;	//month starts at 0
				int yearInt=Integer.parseInt(yearHex,16)/8+2000;

				if (dayInt>31) return false;
				if (monthInt>11) return false;
				if (yearInt>2030) return false;

				Calendar cal=Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH,dayInt);
				cal.set(Calendar.MONTH, monthInt);
				cal.set(Calendar.YEAR, yearInt);
				cal.set(Calendar.HOUR_OF_DAY,23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);

				//verify the key
				if (checksums.containsKey(firstPart+secondPart)) {
					//then check date
					if (today.getTime().getTime() < cal.getTime().getTime()) {
						if ((cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) <= 30 &&

							(cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) >= 1 &&
							cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {


							System.out.println("The key \"" + key + "\" will expire in " + (cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) + " days.  Please contact info@vendor.example to renew your key.");

						}
						System.out.println("Key" + keyNumber + ": " + key + " valid");
						return true;
					} else {
						System.out.println("Key" + keyNumber + ": " + key + " not valid past " + cal.getTime() + ".");

					}
				} else {
					System.out.println("Key" + keyNumber + ": " + key + " not valid for your domain or IP");
				}
			} else if (key.length()==44) { //check for a master key
				//get master string
				String masterStr=key.substring(0,6);
				String masterStrKey="master"+masterStr;

				//get unencrypted key string
				String keyStr=key.substring(6);
				String decryptedKey=LicenseKeyDecoder.decode(keyStr.toUpperCase());

				//get key parts
				String expHex=decryptedKey.substring(0,2);
				String firstPart=decryptedKey.substring(2,18);
				String yearHex=decryptedKey.substring(18,20);
				String secondPart=decryptedKey.substring(20,36);
				String monthHex=decryptedKey.substring(36,38);

				//decrypted expiry date fields
				int dayInt=Integer.parseInt(expHex,16)/8;
				int monthInt=Integer.parseInt(monthHex,16)/8-1;	//month starts at 0
				int yearInt=Integer.parseInt(yearHex,16)/8+2000;

				if (dayInt>31) return false;
				if (monthInt>11) return false;
				if (yearInt>2030) return false;

				Calendar cal=Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH,dayInt);
				cal.set(Calendar.MONTH, monthInt);
				cal.set(Calendar.YEAR, yearInt);
				cal.set(Calendar.HOUR_OF_DAY,23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);



				//verify the key
				String calcStr = firstPart+secondPart;
				
				cb = new ChecksumBuilder();
				buf = new byte[16];

				cb.update(masterStrKey.getBytes(), 0, masterStrKey.length());
				cb.update(authToken.getBytes(), 0, authToken.length());

				String masterKey = ChecksumBuilder.toHex(cb.digest());

				if (calcStr.equals(masterKey)) {

					//then check date
					if (today.getTime().getTime() < cal.getTime().getTime()) {
						if ((cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) <= 30 &&

							(cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) >= 1 &&
							cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {


							System.out.println("The key \"" + keyStr + "\" will expire in " + (cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) + " days.  Please contact info@vendor.example to renew your key.");

						}

						System.out.println("Key" + keyNumber + ": " + keyStr + " valid");
						return true;
					} else {
						System.out.println("Key" + keyNumber + ": " + keyStr + " not valid past " + cal.getTime() + ".");
					}
				} else {
					System.out.println("Key" + keyNumber + ": " + keyStr + " not valid for your domain or IP");
				}
			}

			keyNumber++;
		}

		//could not find a valid key
		System.out.println("Invalid license key or no key present.  Contact this site's administrator.");
		return false;
	}

	public boolean navigateTo(String url) {
		// Replaces the current page, using the "_self" target.
		return showDocument2(url, "_self");
	}

	/**
	 * Returns false for an empty URL or for any exception, such as a malformed URL. Otherwise it
	 * asks the applet context to show the page in target l.
	 */
	public boolean showDocument2(String url,String l) {
		if (url.equals("")) return false;
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("javascript:")) {
				url=getCodeBase().toString()+url;
			}
			getAppletContext().showDocument(new URL(url),l);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean canAccessUserHome() {
		try {
			// The host refuses this read where the user's files are out of reach.
			System.getProperty("user.home");
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public String[] listDrives() {
		Vector drives = new Vector();
		String abcdrive[] ={ "A:\\", "B:\\", "C:\\", "D:\\", "E:\\", "F:\\",
							  "G:\\", "H:\\", "I:\\", "J:\\", "K:\\", "L:\\",
							  "M:\\", "N:\\", "O:\\", "P:\\", "Q:\\", "R:\\",
							  "S:\\", "T:\\", "U:\\", "V:\\", "W:\\", "X:\\",
							  "Y:\\", "Z:\\" };
		// Unlike the others, A: is added without checking File.exists.
		drives.addElement(abcdrive[0]); //A: is always listed
		for (int i = 1; i < abcdrive.length; i++) { //the other drives only if they exist
			File f = new File(abcdrive[i]);
			boolean exists = f.exists();
			if (exists) {
				drives.addElement(abcdrive[i]);
			}
		}

		String[] result = new String[drives.size()];
		drives.copyInto(result);
		return result;
	}

	/**
	 * Transfer state and UI callbacks that each concrete applet must supply.
	 */
	abstract public boolean isTransferring();

	abstract public boolean isCancelled();

	abstract public boolean isPaused();

	abstract public void onMessage(String msg);

	abstract public void onFileEvent(String filename, String statusMessage);

	abstract public void setStatusText(String t);

	abstract public void setListener(StatusListener listener);

	abstract public boolean checkCredentials(String serverList, String serverName);

	abstract public int compareNames(String compName, String ourName);

	abstract public void refresh();

	abstract public int getActiveCount();

	public boolean isAvailable() {
		return true;
	}

	/**
	 * Tries four sources in order, moving to the next only when the previous step throws. These
	 * are the class resource through getImage, the raw bytes of the class resource, the codebase
	 * URL, and finally the working directory path joined with uri. After that it blocks until the
	 * image is fully loaded.
	 */
	public Image loadImage(String uri) {
		Image img=null;

		if (debugMode) {
			System.out.println("loading image: " + uri);
		}

		try {
			// Both fallbacks that read bytes copy them into memory one byte at a time and build
			// the image with the toolkit.
			img=getImage(getClass().getResource(uri));
		} catch (Exception e) {
			try {
				//fall back to reading the resource bytes
				InputStream is=getClass().getResourceAsStream(uri);
				if (is==null) {
					throw new IOException(uri + " not found");
				}
				ByteArrayOutputStream bytes=new ByteArrayOutputStream();
				int c;
				while ((c=is.read())>=0) {
					bytes.write(c);
				}
				is.close();
				img=getToolkit().createImage(bytes.toByteArray());
			} catch (Exception e1) {
				if (debugMode) {
					System.out.println("can't find image in Jar file, getting image from URL");
				}
				try {
					String urlStr=getCodeBase().toString()+uri;
					img=getImage(new URL(urlStr));
				} catch (Exception e2) {
					try {
						//last resort: the current working directory
						String path=new File(".").getCanonicalPath()+uri;
						InputStream is=new BufferedInputStream(new FileInputStream(path));
						if (is==null) {
							throw new IOException(uri + " not found");
						}
						ByteArrayOutputStream bytes=new ByteArrayOutputStream();
						int c;
						while ((c=is.read())>=0) {
							bytes.write(c);
						}
						is.close();
						img=getToolkit().createImage(bytes.toByteArray());
					} catch (IOException e3) {
						e3.printStackTrace();
						System.out.println("can't find image from URL: " + getCodeBase().toString() + uri);
					}
				}
			}
		}

		if (debugMode) {
			System.out.println("waiting for image to load");
		}

		// waitForID blocks until the image finishes loading or fails, so callers get a fully
		// loaded image.
		MediaTracker tracker=new MediaTracker(this);
		tracker.addImage(img,0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code up the stack can still see the interruption.
			Thread.currentThread().interrupt();
		}

		if (debugMode) {
			System.out.println("image loaded");
		}

		return img;
	}

	/**
	 * URL-decodes the raw value as UTF-8, so "a%20b+c" becomes "a b c". A null or empty value
	 * yields defaultValue, which may itself be null. If getParameter throws, s is still "" and the
	 * default is used.
	 */
	String getParamOrDefault(String name, String defaultValue) {
		String s="";

		try {
			s=getParameter(name);

			// A value that fails to decode keeps its raw, undecoded text, because s was already
			// assigned.
			if (s!=null) s = URLDecoder.decode(s, "UTF-8");

			
		} catch (Exception e) {

		}

		boolean specified = s!=null && !s.equals("");

		if (!specified) {
			s=defaultValue;
		}

		if (debugMode) {
			if (specified) {
				System.out.println("param \"" + name + "\" == (specified): \"" + s + "\"");
			} else {
				System.out.println("param \"" + name + "\" == (default): \"" + s + "\"");
			}
		}

		return s;
	}

	public Properties getLanguageProperties() {
		return langProperties;
	}

	/**
	 * Accepts decimal "r,g,b" or six hex digits with an optional '#'; "#FF8000" and "255,128,0"
	 * both give (255,128,0). Fewer than three parts, short hex or non-numeric text throws, and a
	 * component outside 0-255 is rejected by the Color constructor.
	 */
	public Color parseColor(String s) {
		Color c=null;


		int r=0;
		int g=0;
		int b=0;

		if (s.indexOf(",")!=-1) {
			StringTokenizer st=new StringTokenizer(s,",");
			r=Integer.parseInt(st.nextToken());
			g=Integer.parseInt(st.nextToken());
			b=Integer.parseInt(st.nextToken());
		} else {
			if (s.startsWith("#")) {
				s=s.substring(1);
			}

			r=Integer.parseInt(s.substring(0,2),16);
			g=Integer.parseInt(s.substring(2,4),16);
			b=Integer.parseInt(s.substring(4,6),16);
		}

		c=new Color(r,g,b);
		return c;
	}

	/**
	 * Returns the Microsoft VM build increment number, or "0" when it
	 * cannot be determined.
	 */
	public String getMsVmBuildIncrement() {
		String msBuild="";
		try {
			System.out.println("Loaded Microsoft VM detector");
			// A missing class surfaces as an Error rather than an Exception, which is why the
			// catch below takes Throwable.
			Class.forName("com.ms.util.SystemVersionManager");
			msBuild=SystemVersionManager.getVMVersion().getProperty("BuildIncrement");
		} catch (Throwable x) {
			msBuild="0";
		}
		return msBuild;
	}

	/**
	 * Walks up the container chain and returns the first Frame, or null when no ancestor is a
	 * Frame.
	 */
	public Frame getParentFrame() {
		Container current = getParent();

		while (current != null) {
			if (current instanceof Frame) {
				return (Frame) current;
			}

			current = current.getParent();
		}

		return null;
	}

	/**
	 * Takes in a Vector of paths and returns the longest common path as a String
	 *
	 * @return longest common path
	 */
	public String commonParentPath(Vector dirVector) {
		// This starts from the parent of the first path and drops trailing segments until every
		// other path starts with it and a separator. For example, C:\a\b\f.txt and C:\a\c\g.txt
		// give C:\a, and /d/ab/f.txt and /d/abc/g.txt give /d.
		if (dirVector.size() == 0) {
			return "";
		}

		String commonParent = "";

		String fsep = System.getProperty("file.separator");

		String currentParent = (String) dirVector.elementAt(0);

		try {
			currentParent = currentParent.substring(0, currentParent.lastIndexOf(fsep));
		} catch (Exception e) {
			// A first path with no separator ends the search with "\\".
			return "\\";
		}

		for (int x = 1; x < dirVector.size(); x++) {
			String result = (String) dirVector.elementAt(x);
			if (!result.startsWith(currentParent + fsep)) {
				while (true) {
					try {
						if (result.startsWith(currentParent + fsep)) {
							break;
						}
						currentParent = currentParent.substring(0,
								  currentParent.lastIndexOf(fsep));
					} catch (Exception e) {
						return "\\";
					}
				}
			}
			// An empty prefix means the paths share nothing, so later paths need no check. For
			// example, /a/f and /b/g shrink "/a" to "", which every absolute path matches with
			// "/".
			if (currentParent.equals("")) {
				break;
			}
		}

		//handle trailing characters
		commonParent = currentParent;

		// Under a backslash separator, a bare drive such as "C:" becomes "C:\" so it still names
		// the drive root.
		if (fsep.equals("\\")) {
			if (commonParent.length() == 2) {
				commonParent += "\\";
			}
		}

		return commonParent;
	}


	/**
	 * DEBUG is read first so that each later getParamOrDefault call prints its value when
	 * debugging is on. The Boolean parsing is true only for "true" in any case. The numeric
	 * parameters throw NumberFormatException on non-numeric text.
	 */
	public void readParameters() {


		//get debugging variable
		debugMode = new Boolean(getParamOrDefault("DEBUG", "false")).booleanValue();

		//indicate if we should show the server name
		showServerName=new Boolean(getParamOrDefault("showservername", "true")).booleanValue();

		//show total progress?
		showTotalProgress=new Boolean(getParamOrDefault("totalProgress","true")).booleanValue();

		//get the location where logs are sent
		logUrl=getParamOrDefault("sendLogsToURL","");

		//retries
		maxRetries=Integer.parseInt(getParamOrDefault("maxRetries","1"));

		//wait between retries
		retryWaitMillis=Integer.parseInt(getParamOrDefault("waitRetry","3000"));

		//show transfer rate and estimated time remaining?
		showRateAndTime=new Boolean(getParamOrDefault("showRateAndTimeRemaining","true")).booleanValue();

		//get upload multiplier for progress when uploading
		uploadMultiplier=Integer.parseInt(getParamOrDefault("servletUploadMultiplier","2"));

		//get appe delay
    	appeDelay=new Long(getParamOrDefault("appeDelay","4")).longValue();

		//get checksize variable
 		checkSize=new Boolean(getParamOrDefault("checksize","false")).booleanValue();

		//get character encoding
		characterEncoding=getParamOrDefault("characterEncoding","");

		//get forceNameSort variable
		forceNameSort=new Boolean(getParamOrDefault("forceNameSort","false")).booleanValue();

		jscapeWorkaround=new Boolean(getParamOrDefault("jscapeSFTPWorkaround","false")).booleanValue();
	}


	public boolean isWindowsSevenOrNt() {
		// Matches only these two exact os.name values.
		if (isWindows() && (System.getProperty("os.name").equals("Windows 7") || (System.getProperty("os.name").equals("Windows NT (unknown)") )) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts to a URL given the body of the post and echoes the response to standard output.
	 */
	public boolean postForm(String urlStr, String urlParameters) {
		// Sends urlParameters with a trailing CRLF as a form-encoded POST body and echoes the
		// response byte by byte to standard output. Any exception, including an error response
		// status, makes it print the URL and return false.
		try {
			if (urlStr == null || urlStr.equals("")) return false;

			urlStr = TextReplacer.replace(urlStr, " ", "+");
			URL url;
			URLConnection connection = null;
			//Create connection
			url = new URL(urlStr);
			connection = url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			//Send request
			connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			DataOutputStream wr = new DataOutputStream(
			connection.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.writeBytes("\r\n");
			wr.flush();
			wr.close();


			//Get Response
			InputStream is = connection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			int c = 0;
			while ( (c = bis.read()) != -1) {
				System.out.write(c);
			}

			bis.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("HTTP POST failed. " + urlStr);
		return false;
	}

	/**
	 * The logBuffer parameter shadows the field. A relative logUrl is resolved against the
	 * codebase and stored back, so later calls see the absolute form and do not prefix it again.
	 */
	public boolean uploadLogs(String logBuffer) {
		if (logUrl.equals("")) {
			return false;
		} else {

			if (!logUrl.startsWith("http://") && !logUrl.startsWith("https://") && !logUrl.startsWith("file://")) {
				logUrl = getCodeBase().toString() + logUrl;
			}

			// The one-argument URLEncoder.encode uses the platform default encoding.
			String parameters = "logs=" + URLEncoder.encode(logBuffer);
			System.out.println("Sending logs to: " + logUrl);
			return postForm(logUrl, parameters);
		}
	}

	public void setInitialized(boolean b) {
		initialized = b;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String text) {
		this.titleText = text;
	}

	/**
	 * Fills gaps only: keys already in langProperties are kept, and missing ones are copied from
	 * the bundled /lang_en.txt. A load failure is swallowed and adds nothing.
	 */
	void loadDefaultLanguage() {
		if (debugMode) {
			System.out.println("verifying language....");
		}

            Properties defaultLangProperties=new Properties();
            //load default properties from JAR or class file (fail-safe)
            InputStream is=null;
            String filename="/lang_en.txt";
            try {
				if (debugMode) {
					System.out.println("loading defaults....");
				}

				// This branch covers versions after "1.4" but not after "1.5", such as "1.4.2".
				// Those read through a cached URLConnection, while every other version uses
				// getResourceAsStream.
				if (isJavaAfter14() && !isJavaAfter15()) {
					URLConnection uc=getClass().getResource(filename).openConnection();
					uc.setUseCaches(true);
					is=uc.getInputStream();
					defaultLangProperties.load(is);
					is.close();
				} else {
					if (debugMode) {
						System.out.println("attempting to load language from jar file....");
					}
					
					is=getClass().getResourceAsStream(filename);
					defaultLangProperties.load(is);
					is.close();
				}
            } catch (Exception e) {

            }

            //merge and fill in missing properties using the default properties
            Enumeration eProps=defaultLangProperties.keys();
            while (eProps.hasMoreElements()) {
                    Object key=eProps.nextElement();
                    if (!langProperties.containsKey(key)) {
                            langProperties.put(key,defaultLangProperties.get(key));
                    }
            }

	}

	/**
	 * English is read from the classpath and other languages from the codebase. Any failure
	 * retries from the codebase, and loadDefaultLanguage then fills in whatever keys are still
	 * missing.
	 */
	public void loadLanguage() {
		String filename="";
		String lang="en";

		try {
			lang=getParamOrDefault("language","en");
		} catch (NullPointerException e) {
			lang="en";
		}

		if (lang==null) lang="en";

		filename="/lang_"+lang+".txt";

		if (debugMode) {
			System.out.println("Loading language: " + filename);
		}


		try {
			if (lang.equals("en")) {
				InputStream is=null;
				if (isJavaAfter14()) {
					//newer JVMs: open the resource through a cached URL connection
					URLConnection uc=getClass().getResource(filename).openConnection();
					uc.setUseCaches(true);
					is=uc.getInputStream();
					langProperties.load(is);
					is.close();
				} else {
					//older JVMs: use the standard getResourceAsStream method
					if (debugMode) {
						System.out.println("attempting to load language from jar file....");
					}
					is=getClass().getResourceAsStream(filename);
					langProperties.load(is);
					is.close();
				}
			} else { //language is not English
				//this is not English, load the language file from codebase if we can
				String base=getCodeBase().toString();

				if (base.endsWith("/")) {
					base=base.substring(0,base.length()-1);
				}

				String urlStr=base+filename;
				URL url=new URL(urlStr);
				InputStream is=url.openConnection().getInputStream();
				langProperties.load(is);
				is.close();
			}
           } catch (Exception e) {
				//loading failed, attempt to load from codebase
				try {
					if (debugMode) {
						System.out.println("attempting to load language from codebase....");
					}
					String base=getCodeBase().toString();

					if (base.endsWith("/")) {
						base=base.substring(0,base.length()-1);
					}
					String urlStr=base+filename;
					URL url=new URL(urlStr);
					InputStream is=url.openConnection().getInputStream();
					langProperties.load(is);
					is.close();
				} catch (Exception e2) {

				}
        }

		//if language file does not contain certain strings, load default strings
		loadDefaultLanguage();
	}

	/**
	 * Copies the class resource "/"+libraryName into the JVM's lib/ext directory, creating it if
	 * needed, and loads the file with System.load. Load failures surface as Errors, hence the
	 * throws Throwable.
	 */
	public void installNativeLibrary(String libraryName) throws Throwable {
		String dir = System.getProperty("java.home") + "/lib/ext/";
		String filename = dir + libraryName;

		System.out.println("saving lib to: " + filename);
		File dirF = new File(dir);
		File filenameF = new File(filename);

		if (!dirF.exists()) {
			dirF.mkdirs();
		}

		if (filenameF.exists()) {
			try {
				filenameF.delete();
			} catch (Exception e) {
				//ignore failures to delete the old file
			}
		}

		// If the old file could not be deleted, the copy is skipped and the existing file is the
		// one loaded.
		if (!filenameF.exists()) {
			InputStream is = getClass().getResource("/" + libraryName).openStream();
			FileOutputStream fos = new FileOutputStream(filename);

			int read = 0;
			byte[] buf = new byte[256];

			while ((read = is.read(buf)) != -1) {
				fos.write(buf, 0, read);
			}

			is.close();

			fos.flush();
			fos.close();
		}

		System.load(filename);
	}
}
