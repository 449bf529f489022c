/*
 * Stand-in for the Baidu map SDK, which cannot be had here: only the members the app calls.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
