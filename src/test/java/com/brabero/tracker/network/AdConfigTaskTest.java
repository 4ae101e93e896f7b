/*
 * Drives AdConfigTask against a real HTTP server on the loopback address inside Robolectric. The
 * post helper builds a one-field form, runs the task, blocks until the background part is done,
 * then drains the main looper so the listener's onContent can record the body in m_Seen. In the
 * success case the server handler also writes into m_Seen, so the list shows both what the server
 * received and what the caller was handed, in that order. The failure case aims at a port nothing
 * listens on and checks the preference values the fallback writes.
 */
package com.brabero.tracker.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.brabero.tracker.PreferenceManager;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library as a caller uses it: a form POST to a server on this machine, and the stored fallback on a failure. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTaskTest
{
    private final Application m_App = RuntimeEnvironment.getApplication();
    private final List<String> m_Seen = new ArrayList<String>();

    /**
     * get waits only for the background work. Idling the main looper afterwards runs whatever the
     * task posted there, such as the listener call, before the caller asserts.
     */
    private void post(String url) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app", "lovecycles"));
        AdConfigTask task = new AdConfigTask(m_App, new DefaultResponseListener(m_App)
        {
            @Override
            public void onContent(String content)
            {
                m_Seen.add(content);
            }
        }, params);
        task.execute(url);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsTheFormAndHandsOnTheBody() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            try (InputStream in = exchange.getRequestBody())
            {
                // The \A delimiter makes the whole body one token, so the form arrives as the
                // single string "app=lovecycles" after the method name.
                m_Seen.add(exchange.getRequestMethod() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            byte[] body = "ads=on".getBytes("UTF-8");
            // The exact body length is sent in the headers, so the response is sent with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        try
        {
            post("http://127.0.0.1:" + server.getAddress().getPort() + "/config");
        }
        finally
        {
            // The server is stopped in finally so a failing request does not leave the port bound
            // for later tests.
            server.stop(0);
        }
        // The server's entry comes first because the handler records the request before the
        // response, and so onContent, can happen.
        assertEquals("[POST app=lovecycles, ads=on]", m_Seen.toString());
    }

    @Test
    public void aFailedRequestFallsBackToTheStoredAdSettings() throws Exception
    {
        PreferenceManager prefs = PreferenceManager.getInstance(m_App);
        prefs.setInt("param_offserver_index", 3);
        prefs.setString("param_off_server", "x");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is read before the server stops. Once it has been started and stopped nothing
        // listens there, so each later request fails at connect.
        int closedPort = server.getAddress().getPort();
        // started, so that stopping closes the port and a request is refused at once
        server.start();
        server.stop(0);
        post("http://127.0.0.1:" + closedPort + "/config");
        // an off-server value under three characters forces the first unit
        assertEquals("ca-app-pub-0000000000000000/0000000001", prefs.getString("param_ads_unit"));
        assertTrue(prefs.getBoolean("param_is_server_alive"));

        // Ad type 1 makes the fallback split param_ads_realtime at ';', here into dev7 and app9.
        prefs.setInt("param_ads_type", 1);
        prefs.setString("param_ads_realtime", "dev7;app9");
        post("http://127.0.0.1:" + closedPort + "/config");
        assertEquals("dev7", prefs.getString("param_start_dev_id"));
        assertEquals("app9", prefs.getString("param_startapp_id"));

        // a value with one part leaves the ids alone and still marks the fallback done
        prefs.setString("param_ads_realtime", "abc;");
        // Resetting the alive flag first proves that this third run sets it again, even though the
        // ids are left unchanged.
        prefs.setBoolean("param_is_server_alive", false);
        post("http://127.0.0.1:" + closedPort + "/config");
        assertEquals("dev7", prefs.getString("param_start_dev_id"));
        assertTrue(prefs.getBoolean("param_is_server_alive"));
        // None of the three failed runs ever reached onContent.
        assertTrue(m_Seen.isEmpty());
    }
}
