/*
 * Stand-in for the Baidu map SDK, which cannot be had here: only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

/** A plain view holding its map. */
public class MapView extends View {
	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() {
		return mMap;
	}
}
