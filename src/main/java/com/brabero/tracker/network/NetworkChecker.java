/*
 * Process-wide singleton that asks the system ConnectivityManager whether the default network is
 * both connected and available. Only the context from the first getInstance call is kept.
 */
package com.brabero.tracker.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

	private static NetworkChecker instance = null;
	private Context context = null;

	private NetworkChecker(Context context){
		
		this.context = context;
	
	}

	public static NetworkChecker getInstance(Context context) {

		if(instance == null) {

			instance = new NetworkChecker(context);
		}

		return instance;

	}

	public boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no default network, for example in
		// airplane mode.
		if(activeNetworkInfo == null) {

			return false;

		} else {

			if(!activeNetworkInfo.isConnected()) {

				return false;

			} else {

				return activeNetworkInfo.isAvailable();

			}

		}

	}

}
