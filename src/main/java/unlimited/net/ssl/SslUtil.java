/*
 * Builds TLS sockets from a chain of steps: createTlsContext gives an SSLContext, the factory
 * getters turn it into client or server factories, and the socket methods use those factories.
 * Each getter passes null along when its input is null. Loading the class first registers an
 * optional security provider, so it is in place before any context is created.
 */
package unlimited.net.ssl;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import unlimited.security.ProviderLoader;

public class SslUtil {
           
	static {
		// Runs once at class initialisation; when no provider is available, the platform's own
		// providers are used.
		Provider provider = ProviderLoader.loadProvider();
		if (provider != null) {
			Security.addProvider(provider);
		}
	}
	
	public static SSLServerSocket createServerSocket(int port, int backlog, String interfaceAddress, SSLServerSocketFactory factory) throws IOException, UnknownHostException {
		ServerSocket socketServerSocket = null;
		if(factory != null) {
			// The interface name is resolved with InetAddress.getByName, so an unresolvable name
			// throws UnknownHostException.
			socketServerSocket = factory.createServerSocket(port, backlog, java.net.InetAddress.getByName(interfaceAddress ));
		}
		// A null factory leads to a null return; the cast assumes the factory produces SSL server
		// sockets.
		return (javax.net.ssl.SSLServerSocket) (socketServerSocket);
	}
	
	public static SSLSocket wrapSocket(Socket socket, String host, int port, SSLSocketFactory factory) throws IOException {
		Socket channelSocket = null;
		if(factory != null) {
			// The autoClose argument true means closing the returned SSL socket also closes the
			// wrapped plain socket.
			channelSocket = factory.createSocket( socket, host, port, true );
		}
		((SSLSocket)channelSocket).setEnabledProtocols(tlsProtocols((SSLSocket)channelSocket));		
		return (SSLSocket)channelSocket;
    }

	private static String[] tlsProtocols(SSLSocket socket) {
		List<String> protocols = new ArrayList<String>();
		for (String protocol : socket.getSupportedProtocols()) {
			// Keeps only names with a "TLS" prefix, e.g. supported {"SSLv3", "TLSv1.2", "TLSv1.3"}
			// becomes {"TLSv1.2", "TLSv1.3"}.
			if (protocol.startsWith("TLS")) {
				protocols.add(protocol);
			}
		}
		return protocols.toArray(new String[protocols.size()]);
	}

	public static SSLSocket createSocket(String host, int port, SSLSocketFactory factory) throws IOException {
		// Opens a plain TCP connection first, then layers TLS over it with the same host and port.
		return wrapSocket(new Socket(host, port), host, port, factory);
    }
		
	public static SSLContext createTlsContext(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom) throws KeyManagementException {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// Null arrays or a null random make init fall back to the platform defaults.
			sslContext.init(keyManagers, trustManagers, secureRandom);
		}
		catch (NoSuchAlgorithmException exNoAlgorithm) {
		}
		// Null when the platform has no "TLS" SSLContext; callers must handle this null.
		return sslContext;
	}
	
	public static SSLSocketFactory getClientSocketFactory(SSLContext sslContext) {
		SSLSocketFactory factory = null;
		if(sslContext != null) {
			factory = sslContext.getSocketFactory();
		}
		return factory;
	}
	
	public static SSLServerSocketFactory getServerSocketFactory(SSLContext sslContext) {
		
		SSLServerSocketFactory factory = null;
		if(sslContext != null) {
			factory = sslContext.getServerSocketFactory();
		}
		return factory;
	}
	

}
