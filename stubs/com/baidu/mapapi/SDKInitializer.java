/*
 * Stand-in for the Baidu map SDK, which cannot be had here: only the members the app calls.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
