/*
 * Apache SSLSocketFactory whose sockets come from its own TLS context: server chains must pass the
 * platform's default X509 trust manager, and the leaf certificate must be within its validity
 * dates. Layered sockets are also checked with the inherited hostname verifier and closed if that
 * fails.
 */
package com.pelvobex.zssdk.data;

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
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory
{

    /**
     * Field initializers run after super(truststore) returns, so this context exists before the
     * constructor body initializes it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");


    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(truststore);

		// 使用系统默认的证书校验
		final X509TrustManager systemTrustManager = getSystemTrustManager();

		TrustManager tm = new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				try {
					// For client chains only the first certificate's validity dates are checked.
					chain[0].checkValidity();
				} catch (Exception e) {
					throw new CertificateException("Certificate not valid or trusted.");
				}
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				try{
					// Any exception here, including one from a null systemTrustManager, is
					// rethrown as a CertificateException, so the handshake fails.
					systemTrustManager.checkServerTrusted(chain, authType);
					chain[0].checkValidity();
				} catch (Exception e) {
					throw new CertificateException("Certificate not valid or trusted.");
				}
			}

			public X509Certificate[] getAcceptedIssuers()
			{
				return null;
			}

		};

		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	/**
	 * Initializing with a null KeyStore loads the platform's default trust store; returns the
	 * first X509 manager, or null if there is none.
	 */
	private static X509TrustManager getSystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException
	{
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		return null;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		try {
			// The hostname check runs after the TLS layer is created; on IOException the socket is
			// closed and the error rethrown, so an unverified socket is not returned.
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			try {
				sslSocket.close();
			} catch (Exception ignored) {
			}
			throw e;
		}
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException
	{
		// Returns an unconnected socket; no hostname check happens here.
		return sslContext.getSocketFactory().createSocket();
	}

}
