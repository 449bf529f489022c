/*
 * Checks how refusal codes from the care server reach the user. A wrong password shows its own
 * tip, and a tip broadcast by another app is not shown. A code that has no tip only writes the
 * account back. An offline parent leads to the SMS dialog, which sends once and refuses a second
 * send within six seconds.
 */
package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.service.CareService;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RefusalTest {

	@Rule
	public final CareHost mHost = new CareHost(true);

	@Test
	public void wrongPasswordGivesItsTip() throws Exception {
		CareHost.storeAccount("13800000001", "9999", "sub1");
		CareHost.launch();
		// The tip from another app must not be shown; only the tip for the server's password
		// refusal is.
		CareHost.otherApp().sendBroadcast(new Intent(CareService.ACTION_TIPS).putExtra("tips", "另一个应用"));
		mHost.waitFor("the tip", () -> "密码不匹配".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowToast.showedToast("另一个应用"));
	}

	@Test
	public void codesWithoutTipOnlyStoreTheAccount() throws Exception {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		CareHost.launch();
		mHost.waitFor("the real position", () -> CareHost.logged("BaiduMap", "marker"));
		// Deleting the accounts first shows that handling the reply writes the account row back
		// with status 1.
		CareHost.context().getContentResolver().delete(CareSettings.LocateAccount.ACCOUNT_URI, null, null);
		// The reset means no toast from start-up can satisfy the null check below.
		ShadowToast.reset();
		// A reply for op 11 with code -3 is passed straight to the app's MQTT callback, with no
		// broker in between.
		mHost.deliver().messageArrived("care/service/sub1", new MqttMessage("{\"op\":11,\"code\":-3}".getBytes()));
		CareHost.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001/1234/sub1/1;", CareHost.accounts());
	}

	@Test
	public void offlineParentIsSentTheSmsOnceInSixSeconds() throws Exception {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(CareHost.context(), LookPositionActivity.class);
		ActivityManager am = (ActivityManager) CareHost.context().getSystemService(Context.ACTIVITY_SERVICE);
		// The faked running tasks put LookPositionActivity on top before the launch.
		shadowOf(am).setTasks(Collections.singletonList(top));
		CareHost.storeAccount("13800000002", "1234", "sub2");
		LookPositionActivity activity = CareHost.launch();
		mHost.waitFor("the SMS dialog", () -> activity.mCareDialogSMS != null && activity.mCareDialogSMS.isShowing());

		activity.mCareDialogSMS.findViewById(R.id.button1).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("13800000002", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The SMS text is checked as this fixed string, not built by the test.
		assertEquals("2d97cdc6567eae02778bd1296c0270fc", sms.getLastSentTextMessageParams().getText());

		// With the last send cleared, any new send would show up. A second send within six seconds
		// must send nothing and show the wait toast instead.
		sms.clearLastSentTextMessageParams();
		activity.sendSMSToParent(activity);
		activity.mCareDialogSMS.findViewById(R.id.button1).performClick();
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals("请稍等...父母端正在操作、或父母端无运营商网络", ShadowToast.getTextOfLatestToast());
	}
}
