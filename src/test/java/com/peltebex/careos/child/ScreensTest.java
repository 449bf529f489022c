/*
 * Checks the about and support screens and the version check. About shows the version and opens
 * the website, and both screens close by back icon, by title bar and by back key. With the care
 * server's data, a newer version brings the update dialog on resume and from about, and its
 * positive button opens the download. When the installed version is the newest, resume stays
 * silent and about shows the latest version toast. A stopped server gives the failure toast.
 */
package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.peltebex.careos.server.CareServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public final CareHost mHost = new CareHost(false);

	/** The care server's data with the installed version as the newest one. */
	private static File installedIsNewest() throws Exception {
		// Lowers the offered version code from 2 to 1 by plain text replacement. If the file's
		// spacing differs from "version_code": 2, nothing is replaced.
		String data = new String(Files.readAllBytes(new File(CareServer.DATA_FILE).toPath()), "UTF-8");
		File file = File.createTempFile("care-server", ".json");
		// deleteOnExit removes the copy only when the JVM ends, not after the test.
		file.deleteOnExit();
		Files.write(file.toPath(), data.replace("\"version_code\": 2", "\"version_code\": 1").getBytes("UTF-8"));
		return file;
	}

	private static void assertClosedByBackIconTitleAndBackKey(Class<? extends Activity> screen) {
		// Control 0 stands for the back key rather than a view id. Each round sets up a fresh
		// activity, because the one before is already finishing.
		for (int control : new int[] { R.id.back, R.id.title_back_layout, 0 }) {
			Activity activity = Robolectric.setupActivity(screen);
			if (control == 0) {
				activity.onBackPressed();
			} else {
				activity.findViewById(control).performClick();
			}
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheWebsite() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version_code)).getText().toString());
		about.findViewById(R.id.care_official_website).performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.official-site.example", browser.getDataString());
		assertClosedByBackIconTitleAndBackKey(AboutActivity.class);
	}

	@Test
	public void newerVersionIsOfferedOnResumeAndFromAbout() throws Exception {
		mHost.startServer(new File(CareServer.DATA_FILE));
		CareHost.launch();
		mHost.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The reset means the next wait can only pass on a dialog opened from about, not on the
		// one from resume.
		ShadowAlertDialog.reset();

		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.care_version_update).performClick();
		mHost.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CareHost.idle();
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost:8686/download/care-child-1.1.apk", download.getDataString());
	}

	@Test
	public void latestVersionIsSilentOnResumeAndToastedFromAbout() throws Exception {
		mHost.startServer(installedIsNewest());
		CareHost.launch();
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.care_version_update).performClick();
		mHost.waitFor("the latest version toast", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// No dialog at all, either on resume or from about, when the installed version is the
		// newest.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the server stopped, the same click must end in the failure toast.
		mHost.stopServer();
		about.findViewById(R.id.care_version_update).performClick();
		mHost.waitFor("the failure toast", () -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void supportShowsTheHelpText() {
		SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
		assertTrue(((TextView) support.findViewById(R.id.main_info)).getText().toString().contains("功能简介"));
		assertClosedByBackIconTitleAndBackKey(SupportActivity.class);
	}
}
