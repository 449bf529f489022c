/*
 * Drives the sliding menu of LookPositionActivity with clicks and synthetic touch gestures. The
 * menu icon must open the menu, a rightward swipe must leave it open, and a leftward swipe or a
 * tap without travel must close it. The menu items must open the account dialog and start the
 * about and support screens.
 */
package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kook.menu.SlidingMenu;
import com.peltebex.careos.child.widget.LocusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Down time and event time are both now, y is fixed at 400 so only x varies between events,
	 * and the last argument is a meta state of 0.
	 */
	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 400, 0));
	}

	/**
	 * Sends three events: down at fromX, one move at the midpoint, and up at toX. For example, 50
	 * to 200 moves through 125.
	 */
	private static void swipe(View view, float fromX, float toX) {
		touch(view, MotionEvent.ACTION_DOWN, fromX);
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
		touch(view, MotionEvent.ACTION_UP, toX);
	}

	@Test
	public void menuShowsTheAccountAndClosesOnALeftSwipeOrATap() {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		LookPositionActivity activity = CareHost.launch();
		SlidingMenu slidingMenu = activity.getSlidingMenu();
		View menuIcon = ((LocusLayout) activity.findViewById(android.R.id.tabhost)).getMenuImageView();
		menuIcon.performClick();
		assertTrue(slidingMenu.isMenuShowing());
		TextView number = (TextView) activity.findViewById(R.id.care_login_number);
		assertEquals("13800000001", number.getText().toString());

		// The touches go to the view that holds the account number, which is inside the open menu.
		View menu = (View) number.getParent();
		// A rightward swipe on the open menu must keep it open; the leftward swipe after it must
		// close it.
		swipe(menu, 50, 200);
		assertTrue(slidingMenu.isMenuShowing());
		swipe(menu, 200, 50);
		assertFalse(slidingMenu.isMenuShowing());

		menuIcon.performClick();
		// Down, move and up all land at x 100, a tap with no travel, and that is expected to close
		// the menu.
		swipe(menu, 100, 100);
		assertFalse(slidingMenu.isMenuShowing());
		// The menu is expected to show again after toggle(true), even though the tap just closed
		// it.
		activity.toggle(true);
		assertTrue(slidingMenu.isMenuShowing());
	}

	@Test
	public void menuItemsOpenTheAccountDialogAboutAndSupport() {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		LookPositionActivity activity = CareHost.launch();
		activity.findViewById(R.id.care_login_login).performClick();
		assertTrue(activity.mCareDialog.isShowing());
		// The account dialog is expected to come filled with the stored password.
		assertEquals("1234", ((EditText) activity.mCareDialog.findViewById(R.id.edit_pwd)).getText().toString());
		activity.mCareDialog.findViewById(R.id.button2).performClick();
		assertFalse(activity.mCareDialog.isShowing());

		activity.findViewById(R.id.care_about_layout).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// support start.
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.care_support_iv).performClick();
		assertEquals(SupportActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
