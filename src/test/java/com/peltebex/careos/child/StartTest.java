/*
 * Checks the start of LookPositionActivity. Without an account, it shows the map with its menu
 * icon, the refresh text, the position tab and the account dialog. With an account, it starts
 * CareService to ask for the real position and shows a loading dialog. Resume and pause must reach
 * the analytics preferences, and the crash handler must write a report and pass the exception on.
 */
package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.kook.exception.util.CrashHandler;
import com.peltebex.careos.child.service.CareService;
import com.peltebex.careos.child.widget.LocusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startWithoutAccountShowsTheMapScreenAndTheAccountDialog() {
		LookPositionActivity activity = CareHost.launch();
		LocusLayout map = (LocusLayout) activity.findViewById(android.R.id.tabhost);
		assertEquals(View.VISIBLE, map.getMenuImageView().getVisibility());
		assertEquals("刷新", map.getRefreshTextView().getText().toString());
		assertEquals(MapFragment.POSETION_MARK, map.getCurrentTabTag());
		assertTrue(activity.mCareDialog.isShowing());
	}

	@Test
	public void startWithAccountAsksForTheRealPosition() {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		LookPositionActivity activity = CareHost.launch();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(CareService.ACTION_REAL_POSITION, started.getAction());
		assertEquals("13800000001", started.getStringExtra("locus_account"));
		assertTrue(activity.mLoadingDialog.isShowing());
	}

	@Test
	public void resumeAndPauseReachTheAnalytics() throws Exception {
		// setup() runs through resume; the pause that follows is what lets the session be
		// recorded.
		Robolectric.buildActivity(LookPositionActivity.class).setup().pause();
		SharedPreferences umeng = CareHost.context().getSharedPreferences("umeng_general_config", 0);
		// A new CareHost is used here only for its waitFor.
		new CareHost(false).waitFor("the analytics session",
				() -> umeng.contains("session_id") && umeng.getString("activities", "").contains("LookPositionActivity"));
	}

	@Test
	public void uncaughtExceptionIsWrittenAndHandedOn() throws Exception {
		// CrashHandler must already be the default handler before this test replaces it.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
		// The recorder is set before init; the assertion below relies on init passing crashes on
		// to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
		CrashHandler.getInstance().init(CareHost.context(), "CareChild-1.0", true);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash for the report");
		});
		thread.start();
		// join waits for the thread to die, and the uncaught handler runs before that, so the
		// checks see its result.
		thread.join();
		assertEquals("crash for the report", handedOn.get().getMessage());
		// Reports are the files in the app's files directory whose names start with crash-. The
		// first one found must start with the version string given to init.
		File[] reports = CareHost.context().getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
		assertTrue(report.startsWith("CareChild-1.0"));
		assertTrue(report.contains("crash for the report"));
	}
}
