/*
 * Sends the task's form parameters as an HTTP POST and, if the request throws, falls back to
 * locally stored ad settings. On success the response is kept in the inherited field and the code
 * is set to 0, for HttpRequestTask to hand to the listener. On any exception the code becomes 2.
 * Depending on the stored "param_ads_type", it then either picks an ad unit id from the built-in
 * list by a stored index, or splits a stored "devId;appId" pair into two keys, and finally marks
 * the server as alive. The method always returns null, so results reach the listener only through
 * the shared fields.
 */
package com.brabero.tracker.network;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.brabero.tracker.PreferenceManager;

public class AdConfigTask extends HttpRequestTask {

		private String contextClassName = "";

		/**
		 * Indexed by the stored "param_offserver_index"; valid indices run from 0 to 5.
		 */
		private String[] adUnitIds  = { 

				"ca-app-pub-0000000000000000/0000000001",
				"ca-app-pub-0000000000000000/0000000002",
				"ca-app-pub-0000000000000000/0000000003",
				"ca-app-pub-0000000000000000/0000000004",
				"ca-app-pub-0000000000000000/0000000005",
				"ca-app-pub-0000000000000000/0000000006",

		}; 

	private String fallbackText = "";
	
	private String partnerId = "0000000000";
	
	private String suffixA = "-a";
	private String prefixA = "pp-";
	
	private String unsupportedMessage = "dont support";
	private String runtimeErrorMessage = "runtime error";
	
	private String prefixPu = "pu";
	private String prefixB = "b-";

	public AdConfigTask(Context context, DefaultResponseListener listener, List<NameValuePair> params) {
		super(context, listener, params);

		contextClassName = context.getClass().toString();
		
	}

	@Override
	protected String executeRequest(String url) {

		try {
			// initialize network timeout
			BasicHttpParams httpParams = new BasicHttpParams();

			// Both the connect and the read timeout are 30 seconds, given in milliseconds.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);

			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

			// An https URL gets the TLS-configured client from createHttpClient; any other URL
			// gets a plain default client.
			HttpClient client = createHttpClient(url, httpParams);

			HttpPost request = new HttpPost(url);

			// With null params the POST is sent with no body.
			if(params != null) {

				request.setEntity(new UrlEncodedFormEntity(params));

			}

			response = client.execute(request);
			// 0: request succeeded
			this.resultCode = 0;

		} catch (Exception ex) {

			// 2: request failed
			this.resultCode = 2;
			
			{
				PreferenceManager prefMgnr = PreferenceManager.getInstance(context);
				
				// A missing key reads as 0, so the fixed-list branch below is taken by default.
				int adsType = prefMgnr.getInt("param_ads_type");
				
				if(adsType == 0){
					
					String offServer = prefMgnr.getString("param_off_server");
					int offServerIndex = prefMgnr.getInt("param_offserver_index");
					
					// An off-server value shorter than 3 characters, including the empty string
					// for a missing key, forces index 0. For example, "ab" with a stored index of
					// 4 stores adUnitIds[0].
					if((offServer == null) || (offServer.length() < 3)){
						offServerIndex = 0;
					}
					
					// An index outside 0..5, such as 7 or -1, stores the raw off-server string as
					// the unit instead.
					if((offServerIndex >= 0) && (offServerIndex < adUnitIds.length)){
						prefMgnr.setString("param_ads_unit", adUnitIds[offServerIndex]);
					}
					else
						prefMgnr.setString("param_ads_unit", prefMgnr.getString("param_off_server"));
					
				}
				else if(adsType == 1){ 

					// stored as "devId;appId"
					String realtime = prefMgnr.getString("param_ads_realtime");

					// Without a ';' or a second part ("abc;") nothing is written. "a;b;c" keeps
					// only a and b.
					if (realtime != null && realtime.split(";").length > 1){
						String devId = realtime.split(";")[0];
						String startAppId = realtime.split(";")[1];
						prefMgnr.setString("param_startapp_id", startAppId);
						prefMgnr.setString("param_start_dev_id", devId);
					}

				}

				// Runs after either branch, and also for any other ads type, even though the
				// request itself failed.
				prefMgnr.setBoolean("param_is_server_alive", true);

			}
			
		}
		
		return null;
	}
	
}
