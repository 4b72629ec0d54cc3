/*
 * Stores a two-level category list in its own SQLite database, category.db, whose two tables are
 * created by the nested helper on first open. Static methods lazily build one shared instance, do
 * one read or one batch write, and on normal completion close the handle and reset the instance,
 * so each call reopens the database. First-level rows are keyed by one_number. Second-level rows
 * carry their parent's one_number, and both the lookup and the replace logic match on it.
 */
package com.norvarex.util.dtatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvarex.merchants.model.OneCategoryEntity;
import com.norvarex.merchants.model.TwoCategoryEntity;

import java.util.ArrayList;

public class SaveCategoryData {
    private static final String DATABASE_NAME = "category.db";
    private static final int DATABASE_VERSION = 1;


    private static final String _ID = "_id";
    private static final String TABLE_NAME_ONE = "onecategory";
    private static final String ONE_NAME = "one_category";
    private static final String ONE_NUMBER = "one_number";

    private static final String TABLE_NAME_TWO = "twocategory";
    private static final String TWO_NUMBER ="two_number";
    private static final String TWO_NAME ="two_category";

    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;
    /**
     * Shared instance; it is null between calls because closeDataBase clears it.
     */
    private static SaveCategoryData saveCategoryData;


    public static ArrayList<OneCategoryEntity> getCategoryOneData(Context context) {
        if (saveCategoryData == null) {
            saveCategoryData = new SaveCategoryData(context);
        }
        return saveCategoryData.queryOneCategory();
    }

    /**
     * Returns the second-level categories filed under the given first-level number, then closes
     * the database.
     */
    public static ArrayList<TwoCategoryEntity> getCategoryTwoData(Context context,String onenumid) {
        if (saveCategoryData == null) {
            saveCategoryData = new SaveCategoryData(context);
        }
        return saveCategoryData.queryTwoCategory(onenumid);
    }

    /**
     * Deletes the stored first-level rows that have each incoming one_number, then inserts the
     * list in one transaction. The deletions happen first and are not part of that transaction.
     */
    public static void saveOneCategoryData(Context context,ArrayList<OneCategoryEntity> listData){
        if (saveCategoryData==null){
            saveCategoryData = new SaveCategoryData(context);
        }
        for (int i=0;i<listData.size();i++){
            int queryCount = saveCategoryData.queryCount(listData.get(i).getOne_numberId(), TABLE_NAME_ONE);
            if (queryCount>0){
                saveCategoryData.deleteData(listData.get(i).getOne_numberId(), TABLE_NAME_ONE, ONE_NUMBER+"=?");
            }
        }
        saveCategoryData.insterOneCategoryData(listData);
    }
    private void insterOneCategoryData(ArrayList<OneCategoryEntity> listData){
        OneCategoryEntity oneCategory=null;
        try {
            database.beginTransaction();
            for (int i=0;i<listData.size();i++){
                oneCategory = listData.get(i);
                saveCategoryData.insterOneCategory(oneCategory.getOne_name(), oneCategory.getOne_numberId());
            }
            database.setTransactionSuccessful();
        }catch (Exception e){
            Log.e("db","error");
        }finally {
            Log.e("db","成功");
            database.endTransaction();
            closeDataBase();
        }
    }

    /**
     * Matches on the parent's one_number, so each entry deletes every stored child of that parent
     * and whole child lists are replaced. For two entries under parent 5, the first pass deletes
     * all stored rows for 5, the second finds none, and both entries are inserted afterwards.
     */
    public static void saveTwoCategoryData(Context context,ArrayList<TwoCategoryEntity> listData){
        if (saveCategoryData==null){
            saveCategoryData = new SaveCategoryData(context);
        }
        for (int i=0;i<listData.size();i++){
            int queryCount = saveCategoryData.queryCount(listData.get(i).getOne_numberId(), TABLE_NAME_TWO);
            if (queryCount>0){
                saveCategoryData.deleteData(listData.get(i).getOne_numberId(), TABLE_NAME_TWO, ONE_NUMBER+"=?");
            }
        }
        saveCategoryData.insterTwoCategoryData(listData);
    }
    /**
     * If an insert throws, the transaction rolls back every insert of the batch, while the
     * deletions made earlier remain.
     */
    private void insterTwoCategoryData(ArrayList<TwoCategoryEntity> listData){
        TwoCategoryEntity twoCategory=null;
        try {
            database.beginTransaction();
            for (int i=0;i<listData.size();i++){
                twoCategory = listData.get(i);
                saveCategoryData.insterTwoCategory(twoCategory.getTwo_name(), twoCategory.getTwo_numberId(),twoCategory.getOne_numberId());
            }
            database.setTransactionSuccessful();
        }catch (Exception e){
            Log.e("db","error");
        }finally {
            Log.e("db","成功");
            database.endTransaction();
            closeDataBase();
        }
    }

    public SaveCategoryData(Context context) {
        databaseHelper = new DatabaseHelper(context);
        // The first call creates category.db and runs onCreate to build both tables.
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Closes only the handle; the helper object is dropped along with the cleared instance.
     */
    public void closeDataBase() {
        if (database != null) {
            database.close();
        }
        saveCategoryData = null;
    }

    /**
     * Reads every first-level row; _id is selected but not copied into the entity.
     */
    private ArrayList<OneCategoryEntity> queryOneCategory() {
        ArrayList<OneCategoryEntity> oneCList = new ArrayList<OneCategoryEntity>();

        String[] col = {_ID, ONE_NAME,ONE_NUMBER};
        Cursor cur = database.query(TABLE_NAME_ONE, col, null, null, null, null, null);
        if (cur.getCount()>0){
            while (cur.moveToNext()){
                OneCategoryEntity oneCategory = new OneCategoryEntity();
                oneCategory.setOne_name(cur.getString(cur.getColumnIndex(ONE_NAME)));
                oneCategory.setOne_numberId(cur.getString(cur.getColumnIndex(ONE_NUMBER)));

                oneCList.add(oneCategory);
            }
        }
        cur.close();
        closeDataBase();
        return oneCList;
    }

    private ArrayList<TwoCategoryEntity> queryTwoCategory(String onenumid) {
        ArrayList<TwoCategoryEntity> twoCList = new ArrayList<TwoCategoryEntity>();

        String[] col = {_ID, TWO_NUMBER,TWO_NAME,ONE_NUMBER};
        Cursor cur = database.query(TABLE_NAME_TWO, col, ONE_NUMBER+ "= ?", new String[]{onenumid}, null, null, null);
        if (cur.getCount()>0){
            while (cur.moveToNext()){
                TwoCategoryEntity twoCategory = new TwoCategoryEntity();
                twoCategory.setTwo_name(cur.getString(cur.getColumnIndex(TWO_NAME)));
                twoCategory.setOne_numberId(cur.getString(cur.getColumnIndex(ONE_NUMBER)));
                twoCategory.setTwo_numberId(cur.getString(cur.getColumnIndex(TWO_NUMBER)));

                twoCList.add(twoCategory);
            }
        }
        cur.close();
        closeDataBase();
        return twoCList;
    }

    private void insterOneCategory(String one_name,String one_number_id){
        ContentValues value = new ContentValues();
        value.put(ONE_NAME, one_name);
        value.put(ONE_NUMBER, one_number_id);
        database.insert(TABLE_NAME_ONE, null, value);
    }
    private void insterTwoCategory(String two_name,String two_number_id,String one_number_id){
        ContentValues value = new ContentValues();
        value.put(TWO_NAME, two_name);
        value.put(TWO_NUMBER, two_number_id);
        value.put(ONE_NUMBER,one_number_id);
        database.insert(TABLE_NAME_TWO, null, value);
    }

    /**
     * Always filters on one_number, which both tables have. For the second table this counts all
     * of a parent's children, not a single child.
     */
    private int queryCount(String idname, String tableName) {
        int result = 0;
        Cursor cur = database.query(tableName, null, ONE_NUMBER+ "= ?", new String[]{idname}, null, null, null);
        int tmp = cur.getCount();
        cur.close();
        result = tmp;
        return result;
    }

    private void deleteData(String gameId, String tableName, String where) {
        database.delete(tableName, where, new String[]{gameId});
    }




    /**
     * Builds both tables with an autoincrement _id and not-null text columns. SQLite therefore
     * rejects a row with a null name or number, and insert returns -1 for that row.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String onecategory="CREATE TABLE "+TABLE_NAME_ONE+" ("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+ONE_NUMBER+" text not null, "+ONE_NAME+" text not null);";
            String twocategory="CREATE TABLE "+TABLE_NAME_TWO+" ("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+TWO_NUMBER+" text not null, "+TWO_NAME+" text not null, "
                    +ONE_NUMBER+" text not null"+" );";
            db.execSQL(onecategory);
            db.execSQL(twocategory);
        }

        /**
         * Version 1 has no upgrade steps.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
