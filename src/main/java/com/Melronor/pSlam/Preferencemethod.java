/*
 * Stores one station URL under the key "station" in the private "pSlam" preferences file.
 * getStation gives null until a URL is set and again after clearAll. Both writes use commit, so
 * the value is on disk when they return.
 */
package com.Melronor.pSlam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the URL of the current station in the app's shared preferences, where the pSlam service
 * reads what it plays.
 */
public class Preferencemethod {

	static final String PREFS = "pSlam";
	static final String STATION = "station";

	public static void setStation(String url, Context context) {
		prefs(context).edit().putString(STATION, url).commit();
	}

	public static String getStation(Context context) {
		return prefs(context).getString(STATION, null);
	}

	public static void clearAll(Context context) {
		prefs(context).edit().clear().commit();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
