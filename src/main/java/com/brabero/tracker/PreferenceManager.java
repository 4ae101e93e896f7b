/*
 * Lazily created, process-wide helper that reads and writes int, String and boolean values in one
 * private SharedPreferences file named by a fixed string. Each call looks that file up again from
 * the stored context, so callers pass only a key. Setters commit synchronously, so a value is on
 * disk when the call returns. Getters without a default return 0, "" or false for a missing key.
 */
package com.brabero.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

	/**
	 * Keeps the first Context passed to getInstance for the life of the process; contexts passed
	 * in later calls are ignored.
	 */
	private static PreferenceManager instance;
	private Context context;
	
	private PreferenceManager() {}
	
	public static PreferenceManager getInstance(Context context) {
		if(instance == null) {
			instance = new PreferenceManager();
			instance.context = context;
		}
		return instance;
	}
	
	public void setInt(String key, int value) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putInt(key, value);
		// commit() writes before returning, so an immediate getInt on the same key sees the new
		// value.
		editor.commit();
		
	}
	
	public int getInt(String key) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		
		// A missing key reads as 0, so a stored 0 and an absent key look the same; use
		// getIntWithDefault to tell them apart.
		return sharedPreferences.getInt(key, 0);
		
	}
	
	public int getIntWithDefault(String key, int defaultValue) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		
		return sharedPreferences.getInt(key, defaultValue);

	}
	
	public void setString(String key, String value) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(key, value);
		editor.commit();
		
	}

	public String getString(String key) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		
		// A missing key reads as an empty string, not null.
		return sharedPreferences.getString(key, "");
		
	}

	public String getStringWithDefault(String key, String defaultValue) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		
		return sharedPreferences.getString(key, defaultValue);

	}

	public void setBoolean(String key, Boolean value) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// The value is a boxed Boolean, so passing null throws a NullPointerException when it is
		// unboxed here.
		editor.putBoolean(key, value);
		editor.commit();
		
	}
	
	public boolean getBoolean(String key) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		
		return sharedPreferences.getBoolean(key, false);
		
	}
	
	public boolean getBooleanWithDefault(String key, boolean defaultValue) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("FRAME1210_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		
		return sharedPreferences.getBoolean(key, defaultValue);

	}
	
}
