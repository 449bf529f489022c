/*
 * Stand-in for the Baidu map SDK, which cannot be had here: only the members the app calls.
 */
package com.baidu.mapapi.map;

/** The map status to move to; a zoom of 0 keeps the current zoom. */
public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
