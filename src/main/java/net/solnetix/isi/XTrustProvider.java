package net.solnetix.isi;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * A security provider whose TrustManagerFactory trusts every server certificate, such as the
 * self-signed one of a test server. {@link #install()} adds it and makes its algorithm the default
 * trust manager algorithm, so the JDK's default SSL context (used by SSLSocketFactory.getDefault(),
 * and so by Axis's https transport) accepts the server without a trust store. It must run before
 * the process's first TLS connection: the default SSL context is built once, on first use.
 * Key managers are not affected: javax.net.ssl.keyStore still supplies the client's own key.
 */
public final class XTrustProvider extends Provider {
    private static final String NAME = "XTrustJSSE";
    private static final String ALGORITHM = "XTrustAll";

    public XTrustProvider() {
        super(NAME, 1.0, "TrustManagerFactory " + ALGORITHM + ": accepts any certificate");
        put("TrustManagerFactory." + ALGORITHM, TrustAllFactory.class.getName());
    }

    /** Installs the provider once and selects its trust manager algorithm as the default. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.insertProviderAt(new XTrustProvider(), 2);
        }
        Security.setProperty("ssl.TrustManagerFactory.algorithm", ALGORITHM);
    }

    /** The factory the provider registers; public with a no-arg constructor, as JCA requires. */
    public static final class TrustAllFactory extends TrustManagerFactorySpi {
        public TrustAllFactory() {
        }

        protected void engineInit(KeyStore ks) {
        }

        protected void engineInit(ManagerFactoryParameters spec) {
        }

        protected TrustManager[] engineGetTrustManagers() {
            return new TrustManager[] { new TrustAll() };
        }
    }

    /**
     * Accepts every chain. It is an X509ExtendedTrustManager, so the JDK adds no checks of its own
     * (no hostname identification either).
     */
    static final class TrustAll extends X509ExtendedTrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) {
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
