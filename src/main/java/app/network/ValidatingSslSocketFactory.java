/*
 * Supplies TLS sockets for Apache HTTP from its own SSLContext. That context's trust manager
 * accepts a server chain only when the platform's default trust manager trusts it and its first
 * certificate is within its validity dates. The truststore argument goes only to the superclass,
 * while both createSocket overrides build sockets from sslContext.
 */
package app.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ValidatingSslSocketFactory extends SSLSocketFactory{
	
	/**
	 * Created before the constructor body runs. getInstance can throw NoSuchAlgorithmException,
	 * which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public ValidatingSslSocketFactory(KeyStore truststore)
	throws NoSuchAlgorithmException, KeyManagementException,
	KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		// the platform's trusted CAs decide whether a server chain is trusted
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trusted certificates.
		trustManagerFactory.init((KeyStore) null);
		X509TrustManager platformTrustManager = null;
		for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				platformTrustManager = (X509TrustManager) manager;
				break;
			}
		}
		// If no X509TrustManager was found, this is null. The server check then throws inside its
		// try, and every server is rejected.
		final X509TrustManager systemTrustManager = platformTrustManager;
		
		TrustManager tm = new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] chain,
		String authType) throws CertificateException {
		try {
		//Validate certificate here.
		chain[0].checkValidity();
		} catch (Exception e) {
		// Any failure, including an empty chain, is reported with this one message; the original
		// cause is not attached.
		throw new CertificateException("Certificate not valid or trusted.");
		}
		}
		
		//---perform validation of server certificate here---
		public void checkServerTrusted(X509Certificate[] chain,
		String authType) throws CertificateException {
		try {
		systemTrustManager.checkServerTrusted(chain, authType);
		//Validate certificate here.
		chain[0].checkValidity();
		} catch (Exception e) {
		throw new CertificateException("Certificate not valid or trusted.");
		}
		}
		
		public X509Certificate[] getAcceptedIssuers() {
		return null;
		}

		};

		// Null key managers mean no client certificate is offered; a null SecureRandom uses the
		// default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Wraps an already connected socket in TLS for the given host and port.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
	


}
