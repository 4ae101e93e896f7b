/*
 * Stand-in for Google Analytics' MapBuilder (an analytics service, not rebuilt): builds the hit map that
 * EasyTracker's stand-in keeps.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder
{
    private final Map<String, String> m_Map = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value)
    {
        MapBuilder builder = new MapBuilder();
        builder.m_Map.put("&t", "event");
        builder.m_Map.put("&ec", category);
        builder.m_Map.put("&ea", action);
        builder.m_Map.put("&el", label);
        builder.m_Map.put("&ev", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> build()
    {
        return new HashMap<String, String>(m_Map);
    }
}
