/*
 * Hostname verifier that hands every check to the platform's default verifier, captured once at
 * class load, and returns its verdict unchanged.
 */
package unlimited.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public boolean verify(String urlHostname, SSLSession session) {
        return platformVerifier.verify(urlHostname, session);
    }
}
