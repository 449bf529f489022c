/*
 * Creates both tables when care.db is first opened, with every table and column name taken from
 * CareSettings constants.
 */
package com.peltebex.careos.child.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The account and locus tables. The locus columns keep the order CareSettings.Locate declares
 * them in, because the map reads columns 1 and 2 by index.
 */
public class CareDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "care.db";
	/**
	 * The framework calls onUpgrade only when this number is raised above the version stored in
	 * the file.
	 */
	private static final int DATABASE_VERSION = 1;

	public CareDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order is _id, account, password, subscription, status; CareHost.accounts reads
		// columns 1 to 4 by index in that order, so reordering breaks it.
		db.execSQL("CREATE TABLE " + CareSettings.LocateAccount.TABLE_ACCOUNT + " ("
				+ CareSettings.LocateAccount._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CareSettings.LocateAccount.COLUMN_LOCUS_ACCOUNT + " TEXT, "
				+ CareSettings.LocateAccount.COLUMN_LOCUS_PWD + " TEXT, "
				+ CareSettings.LocateAccount.COLUMN_SUBSCRIPTION_NUMBER + " TEXT, "
				+ CareSettings.LocateAccount.COLUMN_LOCUS_ACCOUNT_STATUS + " INTEGER)");
		// Autoincrement ids grow with each insert; time is stored as an INTEGER and the look flag
		// as an INTEGER too.
		db.execSQL("CREATE TABLE " + CareSettings.Locate.TABLE_LOCUS + " ("
				+ CareSettings.Locate._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CareSettings.Locate.COLUMN_LONGITUDE + " REAL, "
				+ CareSettings.Locate.COLUMN_LATITUDE + " REAL, "
				+ CareSettings.Locate.COLUMN_LOCUS_ACCOUNT + " TEXT, "
				+ CareSettings.Locate.COLUMN_LOCUS_TIME + " INTEGER, "
				+ CareSettings.Locate.COLUMN_LOCUS_ADDRESS + " TEXT, "
				+ CareSettings.Locate.COLUMN_LOCUS_ISLOOK + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
