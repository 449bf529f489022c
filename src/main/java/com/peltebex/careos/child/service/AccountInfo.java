/*
 * Holds one account row as public fields, and Reader builds such objects either from a Cursor or
 * from explicit values. Cursor reads look up each column by name; a missing column is logged and
 * gives null, -1 or -1L instead of an exception. When built from explicit values, an empty
 * subscription number falls back to CareConstant.getSubscription().
 */
package com.peltebex.careos.child.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.peltebex.careos.CareConstant;
import com.peltebex.careos.ServerSession;
import com.peltebex.careos.child.database.CareSettings;

/**
 * 账号信息
 */
public class AccountInfo {
    private static final String TAG = CareConstant.TAG;
    public long mID;
    public String mLocusAccount;
    public String mLocusPasswd;
    public int mLocusStatus;
    public String mSubscriptionNumber;
    private Context mContext;

    /**
     * Constructors are private, so instances come only from the nested Reader, which may call
     * them.
     */
    private AccountInfo(Context mContext) {
        super();
        this.mContext = mContext;
    }

    private AccountInfo(Context context, ServerSession server, LocationClient client, String locusAccount) {
        this.mContext = context;
        this.mLocusAccount = locusAccount;
    }

    // ############################ 静态内部类 #######################

    /**
     * 读取账号的
     * 
     */
    public static class Reader {
        /**
         * Must already point at a row before newAccountinfo() or updateFromDatabase() run; the
         * no-arg constructor leaves it and mContext null.
         */
        private Cursor mCursor;
        Context mContext;

        private LocationClient mLocationClient;

        public Reader() {

        }

        public Reader(Context context, Cursor cursor) {
            this.mContext = context;
            this.mCursor = cursor;
        }

        /**
         * 根据游标构造他
         */
        public AccountInfo newAccountinfo() {
            // A fresh info has null strings, so getString takes every text column from the cursor.
            AccountInfo info = new AccountInfo(mContext);
            updateFromDatabase(info);
            return info;
        }

        /**
         * 根据账号，密码构造
         */
        public AccountInfo newAccountinfo(long _id, String locusAccount, String locusPwd, String subscripion) {
            AccountInfo info = new AccountInfo(mContext);
            info.mID = _id;
            info.mLocusAccount = locusAccount;
            info.mLocusPasswd = locusPwd;
            // Null or "" both select the default subscription. mLocusStatus is not set here and
            // stays 0, the same value as ACCOUNT_STOPINT_STATUS.
            if (TextUtils.isEmpty(subscripion))
                info.mSubscriptionNumber = CareConstant.getSubscription();
            else
                info.mSubscriptionNumber = subscripion;
            return info;
        }

        /**
         * 根据游标更新他
         * 
         * @param info
         *            要更新的账号信息
         */
        public void updateFromDatabase(AccountInfo info) {
            // Id and status are always overwritten from the cursor, while the three strings below
            // keep any non-null value already in info.
            info.mID = getLong(CareSettings.LocateAccount._ID);
            info.mLocusAccount = getString(info.mLocusAccount, CareSettings.LocateAccount.COLUMN_LOCUS_ACCOUNT);
            info.mLocusPasswd = getString(info.mLocusPasswd, CareSettings.LocateAccount.COLUMN_LOCUS_PWD);
            info.mSubscriptionNumber = getString(info.mSubscriptionNumber,
                    CareSettings.LocateAccount.COLUMN_SUBSCRIPTION_NUMBER);
            info.mLocusStatus = getInt(CareSettings.LocateAccount.COLUMN_LOCUS_ACCOUNT_STATUS);
        }

        private String getString(String _old, String columnName) {
            try {
                // The column check runs first, so a missing column returns null even when _old is
                // set: with _old "abc" and no such column, the result is null.
                int index = mCursor.getColumnIndexOrThrow(columnName);
                if (_old != null)
                    return _old;
                return mCursor.getString(index);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "getString 数据库没有字段:" + columnName);
                return null;
            }
        }

        /**
         * Returns -1 for a missing column, a value outside the 0 and 1 account status codes.
         */
        private Integer getInt(String columnName) {
            try {
                int index = mCursor.getColumnIndexOrThrow(columnName);
                return mCursor.getInt(index);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "getString 数据库没有字段:" + columnName);
                return -1;
            }
        }

        private Long getLong(String columnName) {
            try {
                int index = mCursor.getColumnIndexOrThrow(columnName);
                return mCursor.getLong(index);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "getString 数据库没有字段:" + columnName);
                return -1L;
            }
        }

    }

    @Override
    public String toString() {
        return "AccountInfo [mID=" + mID + ", mLocusAccount=" + mLocusAccount + ", mLocusPasswd=" + mLocusPasswd
                + ", mLocusStatus=" + mLocusStatus;
    }

}
