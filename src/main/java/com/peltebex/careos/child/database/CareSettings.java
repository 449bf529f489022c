/*
 * Defines the names a content provider and its clients share for two tables, account and locus:
 * table names, column names, content URIs and integer status codes. Both nested classes implement
 * BaseColumns, so each table also carries the standard _ID column. Each per-row URI is built by
 * appending a numeric id to the table's base path.
 */
package com.peltebex.careos.child.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class CareSettings {

    public static final int LOCATE_STATUS_FAIL = 0;// 定位失败

    public static final int LOCATE_STATUS_SUCCESS = 1;// 定位成功

    public static final class LocateAccount implements BaseColumns {

        /**
         * Package-private, so only code in this package can refer to the table name; outside
         * callers use ACCOUNT_URI.
         */
        static final String TABLE_ACCOUNT = "account";
        public static final Uri ACCOUNT_URI = Uri.parse("content://com.peltebex.care.child.authority/account");
        /**
         * Same column name string as Locate.COLUMN_LOCUS_ACCOUNT, so both tables hold an account
         * value under one name.
         */
        public static final String COLUMN_LOCUS_ACCOUNT = "locus_account"; // 定位精灵：I文本,账号信息,
        public static final String COLUMN_LOCUS_PWD = "locus_passwd"; // 定位精灵：I文本,账号信息,密码
        public static final String COLUMN_SUBSCRIPTION_NUMBER = "subscription_number"; // 定位精灵：I文本,订户号
        public static final String COLUMN_LOCUS_ACCOUNT_STATUS = "account_status";// 账号状态

        /**
         * 账户状态停止定位
         */
        public static final int ACCOUNT_STOPINT_STATUS = 0;
        /**
         * 账户状态正在定位
         */
        public static final int ACCOUNT_RUNNING_STATUS = 1;

        /**
         * Appends the id to the same path ACCOUNT_URI uses, e.g. id 5 gives .../account/5; the
         * authority text is repeated, so changing it means editing both strings.
         */
        public static Uri getAccountUri(long id) {
            return Uri.parse("content://com.peltebex.care.child.authority/account/" + id);
        }

    }

    /**
     * 定位类数据
     */
    public static final class Locate implements BaseColumns {
        static final String TABLE_LOCUS = "locus";
        public static final String COLUMN_LONGITUDE = "locus_longitude";// 经度
        public static final String COLUMN_LATITUDE = "locus_latitude";// 纬度
        public static final String COLUMN_LOCUS_ACCOUNT = "locus_account";// 定位精灵账号
        public static final String COLUMN_LOCUS_TIME = "locus_time";// 定位时间
        public static final String COLUMN_LOCUS_ADDRESS = "locus_address";// 定位地点
        public static final String COLUMN_LOCUS_ISLOOK = "locus_look";// 是否已经读取

        public static final Uri LOCUS_URI = Uri.parse("content://com.peltebex.care.child.authority/locus");

        /**
         * 定位信息的地址
         * 
         * @param id
         *            定位记录的id
         */
        public static Uri getLocusUri(long id) {
            // Same pattern as getAccountUri: id 12 gives .../locus/12, with the authority written
            // out again rather than taken from LOCUS_URI.
            return Uri.parse("content://com.peltebex.care.child.authority/locus/" + id);
        }
    }

}
