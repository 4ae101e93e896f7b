/*
 * Callbacks a request task uses to signal that it has started and to deliver its result code and
 * response.
 */
package com.brabero.tracker.network;

import org.apache.http.HttpResponse;

public interface ResponseListener {
	
	public void onStart();
	
	public void onResponse(final int resultCode, final HttpResponse response);
	
}
