/*
 * Builds an Apache HttpClient on a thread-safe pooled connection manager, with plain sockets for
 * http and ValidatingSslSocketFactory for https.
 */
package app.network;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * A new client for each call: http on 80 and https on 443, the latter through
 * ValidatingSslSocketFactory, which trusts the platform's default CAs.
 */
public class HttpClientFactory {

	public static HttpClient createHttpClient(HttpParams params) throws Exception {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with a null stream and a null password creates an empty key store of the default
		// type, which is then given to the https factory.
		trustStore.load(null, null);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new ValidatingSslSocketFactory(trustStore), 443));
		// The same params configure both the connection manager and the client.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}
}
