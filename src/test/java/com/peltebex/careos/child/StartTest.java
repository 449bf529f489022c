package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.peltebex.careos.child.service.CareService;
import com.peltebex.careos.child.widget.CareDialog;
import com.peltebex.careos.child.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startWithoutAccountOpensTheAccountDialog() {
		LookPositionActivity activity = CareHost.launch();
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost); System.out.println("DBG " + tabs + " " + tabs.getTabWidget() + " " + tabs.getTabWidget().getChildCount()+ " " + tabs.getCurrentTabTag());
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals(MapFragment.POSETION_MARK, tabs.getCurrentTabTag());
		assertTrue(ShadowDialog.getLatestDialog() instanceof CareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void startWithAccountAsksForTheRealPosition() {
		CareHost.storeAccount("13800000001", "1234", "sub0000000000000000001");
		LookPositionActivity activity = CareHost.launch();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(CareService.ACTION_REAL_POSITION, started.getAction());
		assertEquals("13800000001", started.getStringExtra("locus_account"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertTrue(activity.mLoadingDialog.isShowing());
	}
}
