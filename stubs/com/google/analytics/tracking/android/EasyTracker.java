/*
 * Stand-in for Google Analytics' EasyTracker (an analytics service, not rebuilt): it keeps the hits it is
 * handed in memory and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker
{
    private static EasyTracker              s_Instance;
    private final List<Map<String, String>> m_Hits = new ArrayList<Map<String, String>>();

    public static synchronized EasyTracker getInstance(Context context)
    {
        if (s_Instance == null)
            s_Instance = new EasyTracker();
        return s_Instance;
    }

    public void activityStart(Activity activity)
    {
        // screen hits are not kept
    }

    public void activityStop(Activity activity)
    {
        // screen hits are not kept
    }

    public void send(Map<String, String> hit)
    {
        // Hits are only kept in memory here; the real EasyTracker queues them for dispatch to
        // Google Analytics.
        m_Hits.add(hit);
    }
}
