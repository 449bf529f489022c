package com.peltebex.download.update;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfoUtil {

	/**
	 * The installed version name of the package, or null when it is not installed. A null package
	 * name means the caller's own package.
	 */
	public static String getAppVersionName(Context context, String packageName) {
		// Only null selects the caller's own package.
		if (packageName == null) {
			packageName = context.getPackageName();
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get null rather than an exception for a missing package.
			return null;
		}
	}
}
