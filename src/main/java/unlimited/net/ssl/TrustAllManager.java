/*
 * X509 trust manager that forwards every trust decision to the platform's default X509 trust
 * manager, which it looks up once per instance. Certificate rejections from that manager reach
 * callers as their original CertificateException, even though these method signatures declare no
 * checked exceptions.
 */
package unlimited.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    private final X509TrustManager platformTrustManager;

    public TrustAllManager() {
        super();
        // Throws IllegalStateException if the platform offers no X509 trust manager.
        platformTrustManager = loadPlatformTrustManager();
    }

    public void checkClientTrusted( X509Certificate[] cert, String authType ) {
        try {
            platformTrustManager.checkClientTrusted(cert, authType);
        } catch (CertificateException e) {
            // The generic cast lets the checked CertificateException escape unchanged through a
            // method that declares none.
            TrustAllManager.<RuntimeException>rethrow(e);
        }
    }
    public void checkServerTrusted( X509Certificate[] cert, String authType ) {
        try {
            platformTrustManager.checkServerTrusted(cert, authType);
        } catch (CertificateException e) {
            TrustAllManager.<RuntimeException>rethrow(e);
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }

    private static X509TrustManager loadPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // Takes the first X509 manager; any others the factory returns are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager available");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is and the
        // compiler does not require a throws clause at the call site.
        throw (T) t;
    }
}
