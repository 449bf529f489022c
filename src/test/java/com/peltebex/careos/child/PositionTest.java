/*
 * Checks how LookPositionActivity shows positions through the logging BaiduMap stub. A real
 * position gives one marker and a zoom 17 status at the latest point, and the failing account's
 * point gives the failure toast. The path tab draws ten numbered marks, while the locus table
 * keeps each point only once. The activity must hold exactly one content observer on the locus
 * table, and emptying that table clears the map.
 */
package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.service.CareService;
import com.peltebex.careos.child.widget.LocusLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {

	@Rule
	public final CareHost mHost = new CareHost(true);

	/**
	 * Counts the rows of the locus table through the app's content provider and closes the cursor
	 * before returning.
	 */
	static int locusCount() {
		Cursor cursor = CareHost.context().getContentResolver().query(CareSettings.Locate.LOCUS_URI, null,
				null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void realPositionPutsOneMarkerAtTheLatestPoint() throws Exception {
		// Records any ACTION_REAL_POSITION broadcast that a receiver in another app can get; the
		// list must stay empty.
		List<Intent> heardElsewhere = new ArrayList<Intent>();
		CareHost.otherApp().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heardElsewhere.add(intent);
			}
		}, new IntentFilter(CareService.ACTION_REAL_POSITION));
		CareHost.storeAccount("13800000001", "1234", "sub1");
		CareHost.launch();
		mHost.waitFor("the marker", () -> CareHost.logged("BaiduMap", "marker 39.9088,116.4032 icon 0 count 1"));
		assertTrue(CareHost.logged("BaiduMap", "status 39.9088,116.4032 zoom 17.0"));
		// The last field is account_status, which is expected to be 1 after the successful
		// request.
		assertEquals("13800000001/1234/sub1/1;", CareHost.accounts());
		assertTrue(heardElsewhere.isEmpty());
	}

	@Test
	public void resumedMapKeepsOneObserverAndAnEmptiedTableClearsIt() {
		// After pause and resume, the observer registered again must not leave two on the locus
		// URI.
		Robolectric.buildActivity(LookPositionActivity.class).setup().pause().resume();
		ContentResolver resolver = CareHost.context().getContentResolver();
		assertEquals(1, shadowOf(resolver).getContentObservers(CareSettings.Locate.LOCUS_URI).size());
		int clears = CareHost.count("BaiduMap", "clear");
		// Deleting every row must add exactly one clear. The clears are counted before and after,
		// so the ones done during start-up don't matter.
		resolver.delete(CareSettings.Locate.LOCUS_URI, null, null);
		CareHost.idle();
		assertEquals(clears + 1, CareHost.count("BaiduMap", "clear"));
	}

	@Test
	public void pointWithLatitudeEqualToLongitudeFails() throws Exception {
		CareHost.storeAccount("13800000005", "1234", "sub5");
		CareHost.launch();
		mHost.waitFor("the failure toast", () -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pathStoresEachPointOnceAndDrawsTheLatestTen() throws Exception {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		LookPositionActivity activity = CareHost.launch();
		mHost.waitFor("the real position", () -> CareHost.logged("BaiduMap", "marker"));
		LocusLayout map = (LocusLayout) activity.findViewById(android.R.id.tabhost);
		MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The path tab is expected to draw marks numbered 1 to 10, so the tenth marker uses
		// care_movement_mark10 and brings the marker count to 10.
		CareHost.switchTab(map, fragment, MapFragment.PATH_MARK);
		mHost.waitFor("the tenth mark", () -> CareHost.logged("BaiduMap",
				"marker 39.9016,116.3924 icon " + R.drawable.care_movement_mark10 + " count 10"));
		assertTrue(CareHost.logged("BaiduMap", "marker 39.9088,116.4032 icon " + R.drawable.care_movement_mark1 + " count 1"));
		// 12 rows are stored, although only ten marks are drawn.
		assertEquals(12, locusCount());

		// Refresh asks for the path a second time.
		map.getRefreshTextView().performClick();
		mHost.waitFor("the second push", () -> CareHost.logged("CareChild", "已获取成功过"));
		// The row count is still 12, which shows that points already stored are not inserted
		// again.
		assertEquals(12, locusCount());
	}
}
