/*
 * Looks up a channel and app key for a package name by finding the name's index in PACKAGE_NAME
 * and reading that same index from CHANNEL or APP_KEY.
 */
package com.peltebex.download.update;

import android.text.TextUtils;

public class  ChannelKeyManger{	

	/**
	 * Index i here pairs with index i in CHANNEL and APP_KEY, so all three arrays must stay
	 * aligned.
	 */
	private static String[] PACKAGE_NAME = {"com.peltebex.careos.child", "com.magcomm.ishare"};
	private static String[] CHANNEL      = {"YOUR_APP_KEY_1","YOUR_APP_KEY_2"};
	private static String[] APP_KEY      = {"YOUR_APP_KEY_1","YOUR_APP_KEY_2"};

	public static String getChannel(String packagename) {
		int index = getPKGIndex(packagename);
		return CHANNEL[index];
	} 
	
	public static String getAppKEY(String packagename) {
		int index = getPKGIndex(packagename);
		return APP_KEY[index];
	} 
	
	/**
	 * Yields -1 for a null, empty or unlisted name; matching is exact and case-sensitive.
	 */
	private static int getPKGIndex(final String packagename) {
		comparedLength();
		if (!TextUtils.isEmpty(packagename)) {
			for (int i = 0; i < PACKAGE_NAME.length; i++) {
				if (packagename.equals(PACKAGE_NAME[i])) {
					return i;
				}
			} 
		}
		return -1;
	}
	
	private static void comparedLength() {
		if (PACKAGE_NAME.length !=  CHANNEL.length || CHANNEL.length != APP_KEY.length) {
			new Exception("PACKAGE_NAME CHANNEL APP_KEY all length not equal");
		}
	}
}
