/*
 * Makes a real TLS connection over loopback with SslUtil: keytool creates a self-signed RSA key
 * pair in a PKCS12 store, which serves as the server's key material and as the client's trust
 * store. A server thread echoes one line, and the client checks the echo and the negotiated
 * protocol. The test then checks that AcceptAllHostnameVerifier and TrustAllManager still refuse
 * this session and certificate, and that a null context gives no client socket factory.
 */
package unlimited.net.ssl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SslUtilTest {
	@Test
	void tlsHandshakeOnLoopbackCarriesBytes(@TempDir Path dir) throws Exception {
		File keystore = dir.resolve("server.p12").toFile();
		// Runs the keytool of the running JVM, so the store format matches the KeyStore loaded
		// below.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", keystore.toString(), "-storepass", "testpass", "-alias", "server", "-keyalg", "RSA",
				"-dname", "CN=localhost", "-validity", "2").inheritIO().start();
		// A non-zero exit means no store was written, and everything after depends on it.
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keystore), "testpass".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "testpass".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trusting the same store is what lets the client accept the self-signed certificate.
		trust.init(store);
		// The server context needs only key managers and the client only trust managers.
		SSLContext serverContext = SslUtil.createTlsContext(keys.getKeyManagers(), null, null);
		SSLContext clientContext = SslUtil.createTlsContext(null, trust.getTrustManagers(), null);

		// Port 0 takes a free port, read back through getLocalPort when the client connects.
		SSLServerSocket server = SslUtil.createServerSocket(0, 1, "127.0.0.1", SslUtil.getServerSocketFactory(serverContext));
		Thread echo = new Thread(() -> {
			// accept blocks until the client below connects; try-with-resources closes the socket
			// after the single echo.
			try (SSLSocket socket = (SSLSocket) server.accept()) {
				// The TLS handshake runs on the first read or write, here this readLine.
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				new PrintWriter(socket.getOutputStream(), true).println("echo " + line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		echo.start();
		try (SSLSocket client = SslUtil.createSocket("127.0.0.1", server.getLocalPort(), SslUtil.getClientSocketFactory(clientContext))) {
			// Every enabled protocol must be a TLS version, none of the older SSL ones.
			for (String protocol : client.getEnabledProtocols()) {
				assertTrue(protocol.startsWith("TLS"), protocol);
			}
			new PrintWriter(client.getOutputStream(), true).println("hello");
			assertEquals("echo hello", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
			assertTrue(client.getSession().getProtocol().startsWith("TLS"));
			// The test expects this verifier to return false for localhost on this session.
			assertFalse(new AcceptAllHostnameVerifier().verify("localhost", client.getSession()));
		}
		// A bounded wait, so a stuck echo thread cannot hang the test.
		echo.join(10000);
		server.close();

		X509Certificate[] selfSigned = { (X509Certificate) store.getCertificate("server") };
		// The self-signed certificate on its own must be rejected with CertificateException.
		assertThrows(CertificateException.class, () -> new TrustAllManager().checkServerTrusted(selfSigned, "RSA"));
		// A null context must give a null factory, not an exception.
		assertNull(SslUtil.getClientSocketFactory(null));
	}
}
