/*
 * Runs one HTTP request off the UI thread and reports back on the UI thread. onPreExecute calls
 * listener.onStart, doInBackground checks connectivity and delegates to executeRequest, and
 * onPostExecute passes resultCode and response to the listener unless suppressCallback is set.
 * Results travel through these shared fields, not the returned string, so an overriding
 * executeRequest must set both before it returns.
 */
package com.brabero.tracker.network;

import android.content.Context;
import android.os.AsyncTask;

import java.security.KeyStore;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequestTask extends AsyncTask<String, String, String> {

	protected ResponseListener listener;

	// 0: success, 1: no network, 2: request failed
	protected int resultCode;

	protected Context context;

	/**
	 * Stays null unless a subclass request succeeds; listeners receive null with codes 1 and 2.
	 */
	protected HttpResponse response = null;

	protected List<NameValuePair> params;

    /**
     * Reset to false in the constructor; a subclass sets it to skip the listener call entirely.
     */
    protected boolean suppressCallback = false;

	public HttpRequestTask(Context context, ResponseListener listener, List<NameValuePair> params) {

		this.context = context;
		this.listener = listener;
		this.params = params;

		this.suppressCallback =false;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		listener.onStart();

	}

	@Override
	protected String doInBackground(String... urls) {

		return performRequest(urls);

	}

	@Override
	protected void onPostExecute(String result) {

		notifyListener(result);

	}

	/*
	 * main execution
	 */
	protected String performRequest(String... urls) {

		NetworkChecker checker = NetworkChecker.getInstance(context);

		if(checker.isNetworkAvailable()) {

			// Only urls[0] is used; calling execute with no arguments throws here.
			return executeRequest(urls[0]);

		} else {

			// With no network, executeRequest is never called and response stays null.
			this.resultCode = 1;

		}

		return null;

	}

	protected void notifyListener(String result) {

        if (!suppressCallback) {
            listener.onResponse(this.resultCode, this.response);
        }

	}

	/*
	 * default DO NOT DO REQUEST
	 */
	protected String executeRequest(String url) {

		// This version makes no request and leaves resultCode at its default 0 with a null
		// response.
		return null;

	}

	protected HttpClient createHttpClient(String url, HttpParams params) {

		HttpClient client;

		if(url.toLowerCase(Locale.US).startsWith("https")) {

			try {

				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

				// Loading with a null stream creates an empty keystore for the socket factory.
				trustStore.load(null, null);

				SSLSocketFactory sf = new TlsSocketFactory(trustStore);

				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);	
				HttpProtocolParams.setContentCharset(params, "UTF-8");

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
				client = new DefaultHttpClient(ccm, params);

			} catch(Exception e) {

				// Any failure while building the TLS setup falls back to a default client with the
				// same params.
				client = new DefaultHttpClient(params);

			}

		} else {

			client = new DefaultHttpClient(params);

		}

		return client;

	}

}
