/*
 * Reads and writes long values in one private preferences file, which is opened by name through
 * the given context on each call.
 */
package com.peltebex.careos;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class KookSharedPreferences {

	private static final String NAME = "kook_preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key, long defValue) {
		return get(context).getLong(key, defValue);
	}

	/**
	 * commit writes to disk before returning; its boolean result is ignored.
	 */
	public static void putLong(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
