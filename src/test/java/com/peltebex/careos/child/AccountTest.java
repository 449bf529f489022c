package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.peltebex.careos.child.widget.CareDialog;
import com.peltebex.careos.server.CareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private CareServer mServer;
	private final CareHost mHost = new CareHost();

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		mServer = CareHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mHost.destroyService();
		mServer.stop();
	}

	static void enter(CareDialog dialog, String phone, String password) {
		((EditText) dialog.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) dialog.findViewById(R.id.edit_pwd)).setText(password);
		((Button) dialog.findViewById(R.id.button1)).performClick();
	}

	@Test
	public void validAccountIsStoredAfterTheServerAnswers() throws Exception {
		LookPositionActivity activity = CareHost.launch();
		enter(activity.mCareDialog, "13800000001", "1234");
		mHost.waitFor("the stored account", () -> CareHost.accounts().startsWith("13800000001/1234/"));
		String[] row = CareHost.accounts().split("/");
		assertTrue(row[2].length() > 0 && row[2].length() <= 23);
		assertEquals("1;", row[3]);
	}
}
