/*
 * Checks the connection retries under Robolectric. With no broker running, a launch shows the
 * network toast and logs one failed connect for each attempt, and the next attempt comes only
 * after the connect timeout. Once a server is started from the data file, the real position marker
 * appears. A boot-completed broadcast is expected to start CareService.
 */
package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.peltebex.careos.CareConstant;
import com.peltebex.careos.child.service.CareService;
import com.peltebex.careos.server.CareServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	@Rule
	public final CareHost mHost = new CareHost(false);

	@Test
	public void failedConnectWarnsAndTriesAgainUntilTheBrokerAnswers() throws Exception {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		CareHost.launch();
		mHost.waitFor("the network toast", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		// The next attempt waits for the connect timeout: none within 4 s, one by 6 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The real sleep gives work off the main looper time to run before the toast and log
		// counts are taken.
		Thread.sleep(500);
		CareHost.idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, CareHost.count(CareConstant.TAG, "链接 失败"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		mHost.waitFor("a second network toast", () -> ShadowToast.shownToastCount() == 2);
		assertEquals(2, CareHost.count(CareConstant.TAG, "链接 失败"));
		// The server starts only after two failures, so the marker at the end can only come from
		// an attempt made after the broker appeared.
		mHost.startServer(new File(CareServer.DATA_FILE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		mHost.waitFor("the real position", () -> CareHost.logged("BaiduMap", "marker"));
	}

	@Test
	public void bootStartsTheService() throws Exception {
		CareHost.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		CareHost.idle();
		// peekNextStartedService leaves the intent queued and only reads it.
		Intent started = shadowOf(CareHost.context()).peekNextStartedService();
		assertEquals(CareService.class.getName(), started.getComponent().getClassName());
	}
}
