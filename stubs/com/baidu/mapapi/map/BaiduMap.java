/*
 * Stand-in for the Baidu map SDK, which cannot be had here: only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map status and the markers added, and logs each change (tag "BaiduMap") with the
 * latitude and longitude, since nothing is drawn.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private static final String TAG = "BaiduMap";

	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private LatLng mTarget;
	private float mZoom = 12;
	private int mMapType = MAP_TYPE_NORMAL;

	public void clear() {
		mMarkers.clear();
		Log.i(TAG, "clear");
	}

	public void setMapType(int mapType) {
		mMapType = mapType;
		Log.i(TAG, "map type " + mMapType);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mTarget = update.status.target;
		if (update.status.zoom != 0) {
			mZoom = update.status.zoom;
		}
		Log.i(TAG, "status " + mTarget + " zoom " + mZoom);
	}

	public void addOverlay(OverlayOptions options) {
		MarkerOptions marker = (MarkerOptions) options;
		mMarkers.add(marker);
		Log.i(TAG, "marker " + marker.position + " icon " + marker.icon.resourceId + " count " + mMarkers.size());
	}
}
