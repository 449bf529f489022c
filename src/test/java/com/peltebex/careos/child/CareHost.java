package com.peltebex.careos.child;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TabHost;

import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.service.CareService;
import com.peltebex.careos.server.CareServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the host for the app under Robolectric: launches it from the manifest, hands the services
 * it starts to one CareService, and runs the main looper until what a test waits for comes. As a
 * rule it runs the care-server stand-in when asked to, and stops it and the service after a test.
 */
public class CareHost extends ExternalResource {

	private final boolean mWithServer;
	private ServiceController<CareService> mService;
	private CareServer mServer;

	CareHost(boolean withServer) {
		mWithServer = withServer;
	}

	@Override
	protected void before() throws Exception {
		if (mWithServer) {
			startServer(new File(CareServer.DATA_FILE));
		}
	}

	@Override
	protected void after() {
		// The service exists only if the app started one during the test.
		if (mService != null) {
			mService.destroy();
		}
		// The service is destroyed before the server stops.
		stopServer();
	}

	void stopServer() {
		try {
			if (mServer != null) {
				mServer.stop();
			}
			// If stop throws, mServer stays set.
			mServer = null;
		} catch (Exception e) {
			// after() cannot throw checked exceptions, so a failure is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	void startServer(File data) throws Exception {
		mServer = new CareServer(data);
		mServer.start();
	}

	/** A context of another app installed beside this one, which holds none of its permissions. */
	static Context otherApp() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Without this install, createPackageContext fails with NameNotFoundException.
		shadowOf(context().getPackageManager()).installPackage(other);
		return context().createPackageContext(other.packageName, 0);
	}

	/** Launches the manifest's launcher activity. */
	static LookPositionActivity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		// get(0) throws when the manifest declares no launcher activity.
		List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(context(), launchers.get(0).activityInfo.name);
		LookPositionActivity activity = (LookPositionActivity) Robolectric
				.buildActivity(LookPositionActivity.class, main).setup().get();
		// Runs the work onCreate and onResume posted to the main looper.
		idle();
		return activity;
	}

	/** Robolectric's TabHost calls its listener again for the tab it is on; the real one does not. */
	static void switchTab(final TabHost tabHost, final TabHost.OnTabChangeListener listener, String tag) {
		// This replaces any listener already set on the tab host.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			boolean mChanging;

			@Override
			public void onTabChanged(String tabId) {
				// Calls made while the listener runs are dropped, so each switch reaches the
				// listener once.
				if (!mChanging) {
					mChanging = true;
					listener.onTabChanged(tabId);
					mChanging = false;
				}
			}
		});
		tabHost.setCurrentTabByTag(tag);
	}

	/** Gives each service the app started to the one CareService, as the system would. */
	CareService deliver() {
		Intent intent;
		// Drains every queued start. The first one creates the service, and later ones reuse it,
		// as the system keeps one instance.
		while ((intent = shadowOf(context()).getNextStartedService()) != null) {
			if (mService == null) {
				mService = Robolectric.buildService(CareService.class, intent).create();
			}
			// Flags are 0 and the start id is always 1.
			mService.withIntent(intent).startCommand(0, 1);
		}
		return mService == null ? null : mService.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, handing on started services, until the condition holds (10 s at most). */
	void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 10 s in nanoseconds. nanoTime is not changed by clock adjustments.
		long end = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < end) {
			// idle runs first, so services started by posted work are delivered in the same round.
			idle();
			deliver();
			if (condition.call()) {
				return;
			}
			// The pause lets the network and server threads make progress between rounds.
			Thread.sleep(20);
		}
		// fail throws AssertionError, which ends the test.
		fail("timed out waiting for " + what);
	}

	/** Whether the app logged a message containing the text under the tag. */
	static boolean logged(String tag, String text) {
		return count(tag, text) > 0;
	}

	/** How many messages containing the text the app logged under the tag. */
	static int count(String tag, String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matching is by substring, so one message can match several texts.
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	static void storeAccount(String phone, String password, String subscription) {
		ContentValues values = new ContentValues();
		// These keys must equal the column names CareDatabaseHelper creates.
		values.put("locus_account", phone);
		values.put("locus_passwd", password);
		values.put("subscription_number", subscription);
		values.put("account_status", 1);
		context().getContentResolver().insert(CareSettings.LocateAccount.ACCOUNT_URI, values);
	}

	/** The stored account rows as "phone/password/subscription/status". */
	static String accounts() {
		Cursor cursor = context().getContentResolver().query(CareSettings.LocateAccount.ACCOUNT_URI,
				null, null, null, "_id");
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(1)).append('/').append(cursor.getString(2)).append('/')
					.append(cursor.getString(3)).append('/').append(cursor.getInt(4)).append(';');
		}
		cursor.close();
		// With no rows the result is "".
		return rows.toString();
	}
}
