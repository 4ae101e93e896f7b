/*
 * Base listener that, for result code 0, reads the response body as UTF-8 text and passes it to
 * onContent. It drops every other code. Subclasses override onContent and onError, which are empty
 * here.
 */
package com.brabero.tracker.network;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DefaultResponseListener implements ResponseListener {

	private boolean started = true;
	private Context context = null;
	public boolean enabled = false;
	
	public DefaultResponseListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onResponse(final int resultCode, final HttpResponse response) {
		
		switch(resultCode) {
		
		case 0:
			
			handleResponse(response);
			
			break;
			
		default:
			
			break;
			
		}	
		
	}
	
	public void handleResponse(HttpResponse response) {
		
		try {			
			
			// If reading the entity throws, including when response is null, onError receives a
			// fixed marker string instead of content.
			onContent(EntityUtils.toString(response.getEntity(), "UTF-8"));
			
		} catch(Exception ex) {

			ex.printStackTrace();

			onError("False::::::::::::::::");
			
		}
		
	}
	
	public void onContent(String content) {
		
	}

	public void onError(String error)
	{
	}
	
}
