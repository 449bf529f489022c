package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.peltebex.careos.child.widget.CareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * true starts the server before each test; after the test the rule stops the server and
	 * destroys the service.
	 */
	@Rule
	public final CareHost mHost = new CareHost(true);

	/**
	 * Fills both fields and presses button1, the positive button.
	 */
	static void enter(CareDialog dialog, String phone, String password) {
		((EditText) dialog.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) dialog.findViewById(R.id.edit_pwd)).setText(password);
		dialog.findViewById(R.id.button1).performClick();
	}

	@Test
	public void validAccountIsStoredAfterTheServerAnswers() throws Exception {
		LookPositionActivity activity = CareHost.launch();
		enter(activity.mCareDialog, "13800000001", "1234");
		// The dialog closes at once, before the server has answered.
		assertFalse(activity.mCareDialog.isShowing());
		// Runs the looper and hands started services to CareService until the row appears, failing
		// after 10 s.
		mHost.waitFor("the stored account", () -> CareHost.accounts().startsWith("13800000001/1234/"));
		String[] row = CareHost.accounts().split("/");
		// The subscription doubles as the MQTT client id, so it must be 1 to 23 characters.
		assertTrue(row[2].length() > 0 && row[2].length() <= 23);
		// The last field is "1;" only when the status is 1 and this is the only row.
		assertEquals("1;", row[3]);
	}

	@Test
	public void wrongFormatIsRefusedAndEmptyFieldsDeleteTheAccount() {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		LookPositionActivity activity = CareHost.launch();
		// Clicking the settings layout opens the dialog filled with the stored account.
		activity.findViewById(R.id.care_setting_layout).performClick();
		assertEquals("13800000001", ((EditText) activity.mCareDialog.findViewById(R.id.edit_phone)).getText().toString());

		// A seven-digit phone is refused with a toast and leaves the stored row as it was.
		enter(activity.mCareDialog, "1380000", "1234");
		assertEquals("帐号格式不对", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001/1234/sub1/1;", CareHost.accounts());

		activity.showAccountDialog(activity, null);
		enter(activity.mCareDialog, "", "");
		assertEquals("", CareHost.accounts());
	}

	@Test
	public void anotherPhoneReplacesTheAccountAndStartsANewSession() throws Exception {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		LookPositionActivity activity = CareHost.launch();
		// Waits until the map has logged a marker, so the first session is running before the
		// account changes.
		mHost.waitFor("the first position", () -> CareHost.logged("BaiduMap", "marker"));
		activity.findViewById(R.id.care_setting_layout).performClick();
		enter(activity.mCareDialog, "13800000005", "1234");
		// The same row now holds the new phone and keeps subscription sub1.
		mHost.waitFor("the new account", () -> CareHost.accounts().equals("13800000005/1234/sub1/1;"));
	}
}
