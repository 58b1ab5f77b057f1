/*
 * Every call opens the same private preferences file; the runtime type of the default or value
 * picks the typed getter or putter, with String as the fallback.
 */
package cn.gov.ralvivan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file. get and put go by the type of the value given.
 */
public class PrefsUtil {
	private static final String FILE_NAME = "ralvivan_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static Object get(Context context, String key, Object def) {
		SharedPreferences sp = prefs(context);
		if (def instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) def);
		} else if (def instanceof Integer) {
			return sp.getInt(key, (Integer) def);
		} else if (def instanceof Long) {
			return sp.getLong(key, (Long) def);
		} else if (def instanceof Float) {
			return sp.getFloat(key, (Float) def);
		}
		// Any other default, null included, is cast to String, so a default of another type such
		// as Double throws ClassCastException.
		return sp.getString(key, (String) def);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Values of any other type are stored as their String.valueOf text; null becomes the
			// text null.
			editor.putString(key, String.valueOf(value));
		}
		// apply updates the in-memory values at once and writes the file in the background.
		editor.apply();
	}

	public static String getValue(Context context, String key, String def) {
		return (String) get(context, key, def);
	}

	public static void putString(Context context, String key, String value) {
		put(context, key, value);
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
