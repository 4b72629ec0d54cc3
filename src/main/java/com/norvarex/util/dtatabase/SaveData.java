/*
 * Keeps one login record in a local SQLite table and reads it back as a string array. Callers use
 * the two static methods, which lazily create a shared instance whose constructor opens the
 * database through the nested helper. Each private read or write ends by closing the database and
 * clearing that shared reference, so every static call works on a fresh connection. saveData
 * counts rows, then inserts or updates the row stored under one fixed key; getData returns only
 * the first eleven columns.
 */
package com.norvarex.util.dtatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaveData {

    private static final String DATABASE_NAME = "userinfo.db";
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_NAME = "login";
    private static final String _ID = "_id";
    private static final String NAME = "name";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "token";
    private static final String LOGIN_FLAG = "login_flag";
    private static final String USERTYPE = "usertype";
    private static final String USER_ID = "user_id";
    private static final String SHOP_ID = "shop_id";
    private static final String LOGIN_COUNT = "login_count";
    private static final String PHONHE_NUMBER = "phone_number";
    private static final String ISWALLET = "iswallet";
    private static final String SELLER_NAME ="seller_name";
    private static final String CALL_NAME = "call_name";
    private static final String LOGO_IMG ="logo_img";
    private static final String IS_ONLINE = "is_online";
    private static SaveData saveData = null;


    /**
     * The result has eleven entries in the column order used by query, e.g. index 1 is the name, 3
     * the token and 10 the wallet flag; all entries are null when the table is empty.
     */
    public static String[] getData(Context context) {
        if (saveData == null) {
            saveData = new SaveData(context);
        }
        return saveData.query();
    }

    /**
     * The fourteen arguments must follow the order inster and update expect; code is stored in the
     * token column. queryCount leaves the database open, and the insert or update that follows
     * closes it. On a fresh install the count is 0, so the row is inserted; once it exists, later
     * calls update it.
     */
    public static void saveData(Context context, String name, String passwrod, String code, String login_flag, String usertype, String userId, String shopID, String login_count
            , String phoneNumber,String iswallet,String sellerName,String callName,String logoImg,String isOnline) {
        if (saveData == null) {
            saveData = new SaveData(context);
        }
        if (saveData.queryCount() == 0) {
            saveData.inster(name, passwrod, code, login_flag, usertype, userId, shopID, login_count, phoneNumber,iswallet,sellerName,callName,logoImg, isOnline);
        } else {
            saveData.update(name, passwrod, code, login_flag, usertype, userId, shopID, login_count, phoneNumber,iswallet,sellerName,callName,logoImg, isOnline);
        }
    }

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    public SaveData(Context context) {
        databaseHelper = new DatabaseHelper(context);
        // getWritableDatabase runs onCreate on first use, or onUpgrade when the file's version is
        // below DATABASE_VERSION.
        database = databaseHelper.getWritableDatabase();
    }


    public void closeDataBase() {
        if(database != null){
            database.close();
        }
        // Clears the shared instance whichever instance is being closed, so the next static call
        // builds a new one.
        saveData = null;
    }

    private String[] query() {

        String[] col = new String[]{_ID, NAME, PASSWORD, TOKEN, LOGIN_FLAG, USERTYPE, USER_ID, SHOP_ID, LOGIN_COUNT, PHONHE_NUMBER,ISWALLET};
        Cursor cur = database.query(TABLE_NAME, col, null, null,null, null, null);
        String[] resultAray = new String [col.length];

        if (cur.getCount() > 0) {
            // Every row overwrites the same array, so with several rows the values of the last one
            // visited are returned.
            while (cur.moveToNext()) {
                for (int i=0;i<col.length;i++){
                    resultAray[i] =cur.getString(cur.getColumnIndex(col[i]));
                }
            }
        }
        cur.close();
        closeDataBase();
        return resultAray;
    }

    private int queryCount() {

        // Counts all rows and keeps the database open for the insert or update that saveData runs
        // next.
        String[] col = new String[]{_ID, NAME, PASSWORD, TOKEN, LOGIN_FLAG, USERTYPE, USER_ID, SHOP_ID, LOGIN_COUNT, PHONHE_NUMBER, ISWALLET};
        Cursor cur = database.query(TABLE_NAME, col, null, null, null, null, null);
        int tmp = cur.getCount();
        cur.close();
        return tmp;
    }

    private void inster(String name, String password, String code, String login_flag, String usertype, String userId, String shopId, String login_count, String phoneNumber,String iswallet,String sellerName,String callName ,String logoImg ,String is_online) {
        ContentValues values = new ContentValues();
        // Every write uses the same fixed primary key, so rows written here share one key and the
        // table holds at most one of them.
        values.put(_ID, "10086");
        values.put(NAME, name);
        values.put(PASSWORD, password);
        values.put(TOKEN, code);
        values.put(LOGIN_FLAG, login_flag);
        values.put(USERTYPE, usertype);
        values.put(USER_ID, userId);
        values.put(SHOP_ID, shopId);
        values.put(LOGIN_COUNT, login_count);
        values.put(PHONHE_NUMBER, phoneNumber);
        values.put(ISWALLET, iswallet);
        values.put(SELLER_NAME, sellerName);
        values.put(CALL_NAME, callName);
        values.put(LOGO_IMG, logoImg);
        values.put(IS_ONLINE, is_online);
        // The first eleven columns are not null in the schema, so null values for them make the
        // insert fail; the last four may be null.
        database.insert(TABLE_NAME, null, values);
        closeDataBase();
    }

    private void update(String name, String password, String code, String login_flag, String usertype, String userId, String shopId, String login_count, String phoneNumber,String iswallet,String sellerName,String callName ,String logoImg,String is_online) {
        ContentValues values = new ContentValues();
        values.put(_ID, "10086");
        values.put(NAME, name);
        values.put(PASSWORD, password);
        values.put(TOKEN, code);
        values.put(LOGIN_FLAG, login_flag);
        values.put(USERTYPE, usertype);
        values.put(USER_ID, userId);
        values.put(SHOP_ID, shopId);
        values.put(LOGIN_COUNT, login_count);
        values.put(PHONHE_NUMBER, phoneNumber);
        values.put(ISWALLET, iswallet);
        values.put(SELLER_NAME, sellerName);
        values.put(CALL_NAME, callName);
        values.put(LOGO_IMG, logoImg);
        values.put(IS_ONLINE, is_online);
        // Rewrites every column of the row with the fixed key; the key itself is set to the same
        // value, so it does not change.
        database.update(TABLE_NAME, values, _ID + " = ? ", new String[]{"10086"});
        closeDataBase();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All fifteen columns are text; the first eleven are not null and the last four may be
            // null.
            String sql = "CREATE TABLE " + TABLE_NAME + " (" + _ID + " text not null primary key, " + NAME + " text not null, "
                    + PASSWORD + " text not null, " + TOKEN + " text not null, "+ LOGIN_FLAG + " text not null, " + USERTYPE + " text not null, " + USER_ID + " text not null, " +
                    SHOP_ID + " text not null, " + LOGIN_COUNT + " text not null, " + PHONHE_NUMBER + " text not null," + ISWALLET + " text not null, "
                    + SELLER_NAME + " text, " + CALL_NAME + " text, " + LOGO_IMG + " text, " + IS_ONLINE + " text);";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every old version reaches the default branch, which returns without changing the
            // schema.
            switch (oldVersion){
                default:
                    return;
            }
        }
    }

}
