/*
 * Holds one stored location row: id, latitude, longitude and time. The nested Reader fills it from
 * a database cursor that must already sit on the wanted row, reading each column by name.
 */
package com.peltebex.careos.child.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.peltebex.careos.CareConstant;

/**
 * 定位实体记录
 */
public class LocationInfo {
    
    private static final String TAG = CareConstant.TAG;
    
    private Context mContext;
    
    /**
     * Private, so instances are made only through Reader.newLocationInfo.
     */
    private LocationInfo(Context context) {
        mContext = context;
    }
    
    /** 定位ID */
    public long mID; 

    /** 纬度 */
    public double mLocusLatitude;   
    
    /** 经度 */
    public double mLocusLongitude;     
    
    /** 时间 */
    String mLocusTime;

    private ContentValues mContentValues;
    
    public void onDestroy() {};
    
    /** 数据库数据类 */
    public static class Reader {
        
        /**
         * Replaced on each newLocationInfo call; updateFromDatabase reads whichever cursor was set
         * last.
         */
        private  Cursor mCursor;
        
        public Reader() {
        }
        
        /**
         * Keeps the cursor and reads its current row into a new instance without moving it.
         */
        public  LocationInfo newLocationInfo (Context context, Cursor c) {
            LocationInfo locationInfo = new LocationInfo(context);
            mCursor = c;
            updateFromDatabase(locationInfo);
            
            return locationInfo;
        }

        public  void updateFromDatabase(LocationInfo locationInfo) {
            locationInfo.mID = getLong("_id");
            locationInfo.mLocusLatitude = getDouble("locus_latitude");
            locationInfo.mLocusLongitude = getDouble("locus_longitude");
            // The current time is passed as the old value, so a time already set is kept. On a new
            // object it is null, so the column is read.
            locationInfo.mLocusTime = getString(locationInfo.mLocusTime, "locus_time");
        }
        
        // 已有值时保留原值，否则从游标读取
        private String getString(String oldValue, String columnName) {
            int colIndex;
            try {
                // The column is looked up first, so a missing column returns null even when an old
                // value exists.
                colIndex = mCursor.getColumnIndexOrThrow(columnName);
                if (oldValue != null) {
                    return oldValue;
                }
            } catch (IllegalArgumentException er) {
                Log.i(TAG, "getString " + "数据库没有字段:" + columnName);
                return null;
            }
            return mCursor.getString(colIndex);
        }
        
        /**
         * Returns -1 when the column does not exist.
         */
        private Integer getInt(String Column) {
            try {
               return mCursor.getInt(mCursor.getColumnIndexOrThrow(Column));
           } catch (IllegalArgumentException ex) {
               Log.i(TAG, "getString " + "数据库没有字段:" + Column);
           }
            return -1;
       }
        
        private Long getLong(String Column) {
            try {
               return mCursor.getLong(mCursor.getColumnIndexOrThrow(Column));
           } catch (IllegalArgumentException ex) {
               Log.i(TAG,  "getString "  + "数据库没有字段:" + Column);
           }
           return null;
       }
        
        private Double getDouble(String Column) {
            try {
               return mCursor.getDouble(mCursor.getColumnIndexOrThrow(Column));
           } catch (IllegalArgumentException ex) {
               Log.i(TAG,  "getString "  + "数据库没有字段:" + Column);
           }
           return null;
       }
    }
}
