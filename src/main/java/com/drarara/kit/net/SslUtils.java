/*
 * HTTPS helpers: a hostname verifier and a TLS context built from the installed providers' default
 * key and trust material.
 */
package com.drarara.kit.net;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class SslUtils {

    // Uses the platform's default hostname check
    public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is fetched on every check, so a later change to it applies here
            // too.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public static SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // No trust managers given: the system's default certificate validation applies
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If creating or initialising the context throws, the error is printed and null is
        // returned, so callers must check for null.
        return sslContext;
    }
}
