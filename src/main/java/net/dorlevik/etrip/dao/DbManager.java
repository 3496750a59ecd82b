/*
 * Keeps the stored passenger login in a SQLite table through a lazily created singleton. init must
 * be called with a Context before getPassengerInfo or savePassengerInfo, because both use the
 * helper it creates. The database file and table are made when the helper first opens the
 * database. savePassengerInfo replaces whatever rows were there, so the table ends up with at most
 * the one row it inserted, and getPassengerInfo reads the first row or returns null.
 */
package net.dorlevik.etrip.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dorlevik.etrip.dao.bean.PassengerInfo;

public class DbManager {
    private static DbManager instance;
    private SQLiteOpenHelper helper;

    public static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context keeps the helper from holding on to an activity; version 1 means
        // onUpgrade runs only once this number is raised.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "etrip.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE passenger (mobile TEXT, verifyCode TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public PassengerInfo getPassengerInfo() {
        // There is no ORDER BY, because after savePassengerInfo the table has at most one row.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT mobile, verifyCode FROM passenger", null);
        PassengerInfo info = null;
        // If the table is empty, info stays null and null is returned, so callers must check for
        // it.
        if (cursor.moveToFirst()) {
            info = new PassengerInfo();
            info.mobile = cursor.getString(0);
            info.verifyCode = cursor.getString(1);
        }
        cursor.close();
        return info;
    }

    public void savePassengerInfo(String mobile, String verifyCode) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting every row first means the insert below leaves the new login as the only row.
        db.delete("passenger", null, null);
        ContentValues values = new ContentValues();
        values.put("mobile", mobile);
        values.put("verifyCode", verifyCode);
        db.insert("passenger", null, values);
    }
}
