/*
 * Single-method callback that passes shared preferences and a save path to its implementer.
 */
package com.peltebex.download.update;

import android.content.SharedPreferences;

public interface DownloadCallback {
		
		public void downloadUpdate(SharedPreferences prefs, String SavePath);
}
