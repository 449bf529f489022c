package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.widget.LocusLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {

	@Rule
	public final CareHost mHost = new CareHost(true);

	static int locusCount() {
		Cursor cursor = CareHost.context().getContentResolver().query(CareSettings.Locate.LOCUS_URI, null,
				null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void realPositionPutsOneMarkerAtTheLatestPoint() throws Exception {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		CareHost.launch();
		mHost.waitFor("the marker", () -> CareHost.logged("BaiduMap", "marker 39.9088,116.4032 icon 0 count 1"));
		assertTrue(CareHost.logged("BaiduMap", "status 39.9088,116.4032 zoom 17.0"));
		assertEquals("13800000001/1234/sub1/1;", CareHost.accounts());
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
		CareHost.switchTab(map, fragment, MapFragment.PATH_MARK);
		mHost.waitFor("the tenth mark", () -> CareHost.logged("BaiduMap",
				"marker 39.9016,116.3924 icon " + R.drawable.care_movement_mark10 + " count 10"));
		assertTrue(CareHost.logged("BaiduMap", "marker 39.9088,116.4032 icon " + R.drawable.care_movement_mark1 + " count 1"));
		assertEquals(12, locusCount());

		map.getRefreshTextView().performClick();
		mHost.waitFor("the second push", () -> CareHost.logged("CareChild", "已获取成功过"));
		assertEquals(12, locusCount());
	}
}
