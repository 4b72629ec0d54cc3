/*
 * Caches a list of member records in a local SQLite table, one row per member id, and reads them
 * back as MemberEntity objects. getData lazily creates the shared instance, reads every row and
 * closes the connection; saveData writes a whole list inside one transaction and then closes.
 * Because closing also clears the shared instance, each instance serves one read or one batch, and
 * a new one must be built before the next write.
 */
package com.norvarex.util.dtatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvarex.merchants.model.MemberEntity;

import java.util.ArrayList;

public class SaveMemberData {

    private static final String DATABASE_NAME = "memberinfo.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "member";
    private static final String _ID = "_id";
    private static final String NAME = "name";
    private static final String SEX = "sex";
    private static final String LEVEL = "level";
    private static final String JOINTIME = "time";
    private static final String URL = "url";
    private static SaveMemberData saveData = null;


    public static ArrayList<MemberEntity> getData(Context context) {
        if (saveData == null) {
            saveData = new SaveMemberData(context);
        }
        return saveData.query();
    }

    /**
     * Instance method, so the caller constructs a SaveMemberData first; it registers itself as the
     * shared instance if none exists. All rows commit together: any exception, including one from
     * a null list, skips setTransactionSuccessful, and endTransaction then rolls everything back.
     * An empty list commits nothing.
     */
    public void saveData(Context context,ArrayList<MemberEntity> list) {
        if (saveData == null) {
            saveData = this;
        }
        try {
            database.beginTransaction();
            for(int i=0 ;i<list.size();i++){
                MemberEntity entity = list.get(i);
                // Entity fields map by position onto id, name, sex, level, join time and icon url;
                // all six columns are not null.
                inster(entity.getMemberId(), entity.getName(),entity.getMemberSex(),entity.getMemberLevel(),entity.getTime(),entity.getIconUrl());
            }
            database.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            Log.e("db","成功");
            // endTransaction must run before closeDataBase; it commits only if
            // setTransactionSuccessful was reached.
            database.endTransaction();
            closeDataBase();
        }
    }

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    public SaveMemberData(Context context) {
        databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
    }


    public void closeDataBase() {
        if(database != null){
            database.close();
        }
        saveData = null;
    }

    private ArrayList<MemberEntity>  query() {
        ArrayList<MemberEntity> list  = new ArrayList<MemberEntity>();
        String[] col = new String[]{_ID, NAME,SEX,LEVEL,JOINTIME,URL};
        Cursor cur = database.query(TABLE_NAME, col, null, null,null, null, null);
        String[] resultAray = new String [col.length];

        if (cur.getCount() > 0) {
            // Builds one entity per row in table order; an empty table yields an empty list, not
            // null.
            while (cur.moveToNext()) {
               MemberEntity  sorModel = new MemberEntity();
                sorModel.setMemberId(cur.getString(cur.getColumnIndex(_ID)));
                sorModel.setName(cur.getString(cur.getColumnIndex(NAME)));
                sorModel.setMemberSex(cur.getString(cur.getColumnIndex(SEX)));
                sorModel.setMemberLevel(cur.getString(cur.getColumnIndex(LEVEL)));
                sorModel.setTime(cur.getString(cur.getColumnIndex(JOINTIME)));
                sorModel.setIconUrl(cur.getString(cur.getColumnIndex(URL)));
                list.add(sorModel);
            }
        }
        cur.close();
        closeDataBase();
        return list;
    }

    private int queryCount() {

        String[] col = new String[]{_ID, NAME,SEX,LEVEL,JOINTIME,URL};
        Cursor cur = database.query(TABLE_NAME, col, null, null, null, null, null);
        int tmp = cur.getCount();
        cur.close();
        return tmp;
    }

    // The database stays open here; saveData closes it after the whole batch.
    private void inster(String id,String name, String sex, String level, String jointime,  String url) {

        ContentValues values = new ContentValues();
        values.put(_ID, id);
        values.put(NAME, name);
        values.put(SEX, sex);
        values.put(LEVEL, level);
        values.put(JOINTIME, jointime);
        values.put(URL,  url);
        // replace inserts or overwrites by primary key: saving a list with ids A, B, A leaves two
        // rows, and row A holds the second A's values.
        database.replace(TABLE_NAME, null, values);
    }

    private void update(String id,String name, String sex, String level, String jointime,  String url) {
        ContentValues values = new ContentValues();
        values.put(_ID, id);
        values.put(NAME, name);
        values.put(SEX, sex);
        values.put(LEVEL, level);
        values.put(JOINTIME, jointime);
        values.put(URL,  url);
        // Matches one row by id and closes the connection afterwards, so an instance can run only
        // one update.
        database.update(TABLE_NAME, values, _ID + " = ? ", new String[]{id});
        closeDataBase();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column is text and not null, with _id as the primary key that replace relies
            // on.
            String sql = "CREATE TABLE " + TABLE_NAME + " (" + _ID + " text not null primary key," + NAME + " text not null, " + SEX + " text not null, " + LEVEL + " text not null, "
                    + JOINTIME + " text not null, " + URL + " text not null );";
            db.execSQL(sql);
        }

        /**
         * An upgrade leaves the table as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

}
