/*
 * Apache SSLSocketFactory subclass whose sockets come from a "TLS" SSLContext set up with the
 * platform's default key managers, trust managers and randomness. The truststore passed in goes
 * only to the superclass constructor. Both createSocket overrides use the context's own factory
 * instead.
 */
package com.brabero.tracker.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	
	  /**
	   * Field initializers run after super() and before the constructor body, so sslContext
	   * already exists when init is called.
	   */
	  SSLContext sslContext = SSLContext.getInstance("TLS");	
	 
	  public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	    
		super(truststore);
	 
		// null trust managers: the platform's default certificate checks apply
	    sslContext.init(null, null, null);
	  }
	 
	  @Override
	  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	    // This layered form wraps an already connected socket to host:port in TLS.
	    return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	  }
	 
	  @Override
	  public Socket createSocket() throws IOException {
	    return sslContext.getSocketFactory().createSocket();
	  }
	
}
