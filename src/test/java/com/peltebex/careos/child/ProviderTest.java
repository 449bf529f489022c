/*
 * Uses the app's content provider through the Robolectric content resolver. It covers a locus row
 * written, read, updated and deleted, with the notification each change sends. It also covers
 * account updates and deletes through a row URI, the rejection of a row URI whose id is not a
 * number, and an account read from a cursor without the id column.
 */
package com.peltebex.careos.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.service.AccountInfo;
import com.peltebex.careos.child.service.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final ContentResolver mResolver = CareHost.context().getContentResolver();

	/**
	 * Returns the URI of each notifyChange the shadow resolver recorded, in order, without the
	 * observer or flags.
	 */
	private List<Uri> notified() {
		List<Uri> uris = new ArrayList<Uri>();
		for (ShadowContentResolver.NotifiedUri notified : shadowOf(mResolver).getNotifiedUris()) {
			uris.add(notified.uri);
		}
		return uris;
	}

	@Test
	public void locusRowIsWrittenReadAndDeletedWithNotifications() {
		ContentValues values = new ContentValues();
		values.put("locus_longitude", "116.4032");
		values.put("locus_latitude", "39.9088");
		values.put("locus_time", "1700006600");
		values.put("locus_look", 0);
		Uri row = mResolver.insert(CareSettings.Locate.LOCUS_URI, values);
		// The first insert into the empty table gets id 1, so the URI it returns is the row URI
		// for 1.
		assertEquals(CareSettings.Locate.getLocusUri(1), row);

		Cursor cursor = mResolver.query(row, null, null, null, null);
		cursor.moveToFirst();
		// Pins the column order of a full read: longitude at index 1 and latitude at index 2.
		assertEquals("locus_longitude", cursor.getColumnName(1));
		assertEquals("locus_latitude", cursor.getColumnName(2));
		LocationInfo info = new LocationInfo.Reader().newLocationInfo(CareHost.context(), cursor);
		cursor.close();
		assertEquals(1, info.mID);
		// A delta of 0 means the stored strings must come back as exactly these doubles.
		assertEquals(39.9088, info.mLocusLatitude, 0);
		assertEquals(116.4032, info.mLocusLongitude, 0);

		values.put("locus_look", 1);
		assertEquals(1, mResolver.update(row, values, null, null));
		assertEquals(1, mResolver.delete(row, null, null));
		assertEquals(0, mResolver.query(CareSettings.Locate.LOCUS_URI, null, null, null, null).getCount());
		// Three notifications in order: the table URI for the insert, then the row URI for the
		// update and again for the delete. The queries add none.
		assertEquals(List.of(CareSettings.Locate.LOCUS_URI, row, row), notified());
	}

	@Test
	public void rowUriTouchesOnlyItsRowAndKeepsTheSelection() {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		CareHost.storeAccount("13800000002", "1234", "sub2");
		ContentValues status = new ContentValues();
		status.put("account_status", 0);
		assertEquals(1, mResolver.update(CareSettings.LocateAccount.getAccountUri(2), status, null, null));
		// Row 1 still has status 1, so a delete with the selection account_status = 0 must remove
		// nothing. This shows the selection is combined with the row id rather than replaced by
		// it.
		assertEquals(0, mResolver.delete(CareSettings.LocateAccount.getAccountUri(1), "account_status = ?",
				new String[] { "0" }));
		assertEquals("13800000001/1234/sub1/1;13800000002/1234/sub2/0;", CareHost.accounts());
		// A row URI whose last segment is not a number must throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> mResolver.query(
				Uri.parse("content://com.peltebex.care.child.authority/account/1 or 1=1"), null, null, null, null));
	}

	@Test
	public void accountReadWithoutTheIdColumnGetsNoId() {
		CareHost.storeAccount("13800000001", "1234", "sub1");
		Cursor cursor = mResolver.query(CareSettings.LocateAccount.ACCOUNT_URI, new String[] { "locus_account",
				"locus_passwd", "subscription_number", "account_status" }, null, null, null);
		cursor.moveToFirst();
		AccountInfo info = new AccountInfo.Reader(CareHost.context(), cursor).newAccountinfo();
		cursor.close();
		// Without the id column, the reader is expected to leave mID at -1 while still reading the
		// other fields.
		assertEquals(-1, info.mID);
		assertEquals("13800000001", info.mLocusAccount);
	}
}
