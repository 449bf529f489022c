/*
 * Stand-in for the Baidu location SDK, which cannot be had here: only the member the app calls.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}
}
