/*
 * Keeps a local SQLite copy of area and business records. On first use a prebuilt database is
 * copied from the app assets, then opened read-write at a fixed path and upgraded in place.
 * Callers use the static methods, which lazily build one shared instance, run one read or one
 * batch write, and on normal completion close the handle and reset the shared instance to null, so
 * the next call reopens the file. Writes replace by key: each incoming id is deleted first, then
 * the whole list is inserted inside one transaction. Reads map cursor rows back into entity
 * objects.
 */
package com.norvarex.util.dtatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BusinessEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

    public class SaveAeraData {
    /**
     * Read-write handle returned by DBHelper.openDataBase; every query, delete and insert below
     * goes through it.
     */
    private SQLiteDatabase database;
    private DBHelper databaseHelper;
    /**
     * Shared instance created lazily by the static methods and set back to null by closeDataBase,
     * so it lasts for one static call at a time.
     */
    private static SaveAeraData saveData;

    private static final String DATABASE_NAME = "areainfo.db";
    private static final String TABLE_NAME = "area";
    private static final String AERA_ID = "area_id";
    private static final String AERA_NAME = "area_name";
    private static final String AERA_PID = "area_pid";
    private static final String REGION_ID = "region_id";
    private static final String STATUS = "status";
    private static final String FIRSTLETTER = "firstletter";
    private static final String HOT = "hot";
    private static final String SDATE = "sdate";

    // Columns of the business table
    private static final String B_TABLE_NAME = "business";
    private static final String B_ID = "b_id";
    private static final String B_AREAID = "area_id";
    private static final String B_NAME = "b_name";
    private static final String PICURL = "picurl";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String GEOHASH = "geohash";
    private static final String REMAKS = "remarks";
    /**
     * Same column name as SDATE: insertBusinessInfo writes through SDATE and queryBusiness reads
     * through B_SDATE, and both address the same column.
     */
    private static final String B_SDATE = "sdate";
    private static final String NUMBER = "number";

    /**
     * Opens the prebuilt areainfo.db rather than creating a schema: onCreate is empty, and the
     * tables come from the asset copied in createDataBase.
     */
    class DBHelper extends SQLiteOpenHelper {
        private SQLiteDatabase mDataBase;
        private final Context mContext;
        private static final String DATABASE_NAME = "areainfo.db";
        private static final int DATABASE_VERSION = 2;
        /**
         * Directory of the app's database file with a trailing slash; DATABASE_NAME is appended to
         * it for every open and copy.
         */
        private final String DATABASE_PATH;
        private static final String LOG_TAG = "DataHelper";

        /**
         * Copies the asset database before anything opens it. A failed copy surfaces as an Error
         * from createDataBase, which this IOException catch does not intercept.
         */
        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
            DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
            try {
                createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike the one-argument constructor, this one performs no asset copy, and the path is
         * still built from DATABASE_NAME whatever name is passed.
         */
        public DBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            mContext = context;
            DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        // Copies the prebuilt database from the assets when it is not on the device yet
        public void createDataBase() throws IOException {
            boolean dbExist = checkDataBase();
            Log.e(LOG_TAG, "dbExist: " + dbExist);
            // Copies only when no openable file exists; an existing readable file is left as it
            // is.
            if (!dbExist) {
                // Lets the helper create the databases directory and an empty file (onCreate adds
                // nothing), so the FileOutputStream in copyDataBase has a directory to write into.
                this.getReadableDatabase();
                try {
                    copyDataBase();
                } catch (IOException e) {
                    throw new Error("Error copying database");
                }
            }
        }

        /**
         * Returns true only when the file exists and opens read-only. A file that exists but fails
         * to open is swallowed by the empty catch and counts as missing, so createDataBase copies
         * over it.
         */
        private boolean checkDataBase() {
            Log.d(LOG_TAG, "checkDataBase");
            SQLiteDatabase checkDB = null;
            try {
                String myPath = DATABASE_PATH + DATABASE_NAME;
                if (isExist(myPath)) {
                    checkDB = SQLiteDatabase.openDatabase(myPath, null,
                            SQLiteDatabase.OPEN_READONLY);
                }
            } catch (SQLiteException e) {
            }
            if (checkDB != null) {
                checkDB.close();
            }
            return checkDB == null ? false : true;
        }

        private boolean isExist(String string) {
            File df = new File(string);
            if (df.exists()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Streams the asset of the same name over the target file in 1024-byte chunks until read
         * returns -1 at end of stream; a 2500-byte asset, for example, is written as 1024, 1024
         * and 452 bytes.
         */
        private void copyDataBase() throws IOException {
            Log.d(LOG_TAG, "copyDataBase");
            InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
            String outFileName = DATABASE_PATH + DATABASE_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

        /**
         * Opens the fixed path directly instead of going through the helper. onCreate therefore
         * never runs for this handle; onUpgrade is called here when the stored version is older.
         */
        public SQLiteDatabase openDataBase() throws SQLException {
            Log.d(LOG_TAG, "openDataBase");
            mDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
            int version = mDataBase.getVersion();
            if (version < DATABASE_VERSION) {
                onUpgrade(mDataBase, version, DATABASE_VERSION);
                // Stamping the version after the upgrade keeps onUpgrade from running again on the
                // next open.
                mDataBase.setVersion(DATABASE_VERSION);
            }
            return mDataBase;
        }

        /**
         * The handle from openDataBase was not opened through the helper, so it is closed here
         * before the helper's own.
         */
        @Override
        public synchronized void close() {
            if (mDataBase != null)
                mDataBase.close();
            super.close();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The loop bound and the switch both read the DATABASE_VERSION constant rather than
            // oldVersion or i. With version 2 the loop makes one pass and deletes the area row
            // whose area_id is 4338.
            for (int i = 1; i < DATABASE_VERSION; i++) {
                switch (DATABASE_VERSION) {
                    case 2:
                        db.execSQL("delete from "+TABLE_NAME +" where "+ AERA_ID +"="+"4338");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The order matters: the helper constructor has already copied the file by the time
     * openDataBase opens it read-write and applies any upgrade.
     */
    public SaveAeraData(Context context) {
        databaseHelper = new DBHelper(context);
        database = databaseHelper.openDataBase();
    }

    /**
     * Closes both the direct handle and the helper, then clears the shared instance. Each private
     * read and batch insert ends by calling this, so the instance is not reused after that call.
     */
    public void closeDataBase() {
        if (database != null) {
            database.close();
        }
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        saveData = null;
    }

    /**
     * Replaces areas by area_id. Matching rows are deleted one id at a time outside any
     * transaction, then insertAreaData inserts the whole list and closes the database. An empty
     * list still opens and closes the database.
     */
    public static void insertAData(Context context, ArrayList<AeraEntity> listdata) {
        if (saveData == null) {
            saveData = new SaveAeraData(context);
        }
        for (int i = 0; i < listdata.size(); i++) {
            AeraEntity data = listdata.get(i);
            String areaId = data.getAreaIdString();
            int queryCount = saveData.queryCount(areaId, TABLE_NAME, AERA_ID);
            if (queryCount > 0) {
                saveData.deleteData(areaId, TABLE_NAME, AERA_ID + "=?");
            }
        }
        saveData.insertAreaData(listdata);

    }

    /**
     * Follows the same replace pattern for business rows keyed by b_id; the local named areaId
     * holds the business id.
     */
    public static void insertBData(Context context, ArrayList<BusinessEntity> listdata) {
        if (saveData == null) {
            saveData = new SaveAeraData(context);
        }
        for (int i = 0; i < listdata.size(); i++) {
            BusinessEntity data = listdata.get(i);
            String areaId = data.getbIdString();
            int queryCount = saveData.queryCount(areaId, B_TABLE_NAME, B_ID);
            if (queryCount > 0) {
                saveData.deleteData(areaId, B_TABLE_NAME, B_ID + "=?");
            }
        }
        saveData.insertBusinessData(listdata);

    }


    /**
     * Returns the areas whose area_pid equals ID, leaving out those whose status is "1".
     */
    public static ArrayList<AeraEntity> getData(Context context, String ID) {
        if (saveData == null) {
            saveData = new SaveAeraData(context);
        }
        ArrayList<AeraEntity> queryAreaData = saveData.queryAreaData(ID);

        // Drops the areas whose status is "1"
        for (int i = 0; i < queryAreaData.size(); i++) {
            // Stepping i back after a removal keeps the next element, which has shifted into slot
            // i, from being skipped. With statuses 1, 1, 0, index 0 is removed twice and the 0 is
            // kept.
            if (queryAreaData.get(i).getStutaString().equals("1")) {
                queryAreaData.remove(i);
                i--;
            }
        }
        return queryAreaData;
    }

    public static ArrayList<BusinessEntity> getBusinessData(Context context, String ID) {
        if (saveData == null) {
            saveData = new SaveAeraData(context);
        }
        ArrayList<BusinessEntity> queryBusiness = saveData.queryBusiness(ID);

        return queryBusiness;
    }

    /**
     * Looks up one area by area_id; when no row matches, the result is an empty AeraEntity rather
     * than null.
     */
    public static AeraEntity getData2(Context context, String iD) {
        if (saveData == null) {
            saveData = new SaveAeraData(context);
        }
        AeraEntity queryData = saveData.query2(iD);


        return queryData;
    }

    /**
     * Counts rows of tab whose coloum equals name, with name bound as a parameter. It leaves the
     * database open for the delete and insert that follow.
     */
    private int queryCount(String name, String tab, String coloum) {
        Cursor cur = database.query(tab, null, coloum + "= ?", new String[]{name}, null, null, null);
        int result = 0;
        int tmp = cur.getCount();
        cur.close();
        result = tmp;
        return result;
    }

    private void deleteData(String grpId, String tab, String where) {
        database.delete(tab, where, new String[]{grpId});
    }

    /**
     * All inserts share one transaction. If one throws, the catch skips setTransactionSuccessful
     * and endTransaction rolls back the whole batch, while the deletions made before it stay
     * applied. database.insert reports a rejected row by returning -1 rather than throwing, so
     * such a row does not roll back the rest.
     */
    private void insertAreaData(ArrayList<AeraEntity> listdata) {
        AeraEntity data = null;
        try {
            database.beginTransaction();
            for (int i = 0; i < listdata.size(); i++) {
                data = listdata.get(i);
                // The argument order must match insertAreaInfo's parameters: getQuhaoString feeds
                // region_id and getSdataString feeds sdate.
                this.saveData.insertAreaInfo(data.getAreaIdString(), data.getAreaNameString(),
                        data.getAreaPidString(), data.getQuhaoString(), data.getStutaString(),
                        data.getFirstCharString(), data.getIshotString(), data.getSdataString());

            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            android.util.Log.e("db", "error");
        } finally {
            // The finally block logs and closes the database whether or not the batch committed.
            android.util.Log.e("db", "成功");
            database.endTransaction();
            this.closeDataBase();
        }

    }

    /**
     * Mirrors insertAreaData for the business table, with the same rollback and close behaviour.
     */
    private void insertBusinessData(ArrayList<BusinessEntity> listdata) {
        BusinessEntity data = null;
        try {
            database.beginTransaction();
            for (int i = 0; i < listdata.size(); i++) {
                data = listdata.get(i);
                this.saveData.insertBusinessInfo(data.getbIdString(), data.getAreaIdString(),
                        data.getbNameString(), data.getPicurl(),
                        data.getLongitude(), data.getLatitude(),
                        data.getGeohash(), data.getRemarks(),data.getSdate(),data.getNumber());

            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            android.util.Log.e("db", "error");
        } finally {
            android.util.Log.e("db", "成功");
            database.endTransaction();
            this.closeDataBase();
        }

    }

    private void insertAreaInfo(String id, String areaname, String areaPid, String regionid,
                                String status, String first, String hot, String sdate) {
        ContentValues values = new ContentValues();
        values.put(AERA_ID, id);
        values.put(AERA_NAME, areaname);
        values.put(AERA_PID, areaPid);
        values.put(REGION_ID, regionid);
        values.put(STATUS, status);
        values.put(FIRSTLETTER, first);
        values.put(HOT, hot);
        values.put(SDATE, sdate);
        database.insert(TABLE_NAME, null, values);

    }
    /**
     * Each of the ten strings goes into the business column of the same name; a null argument is
     * stored as SQL NULL.
     */
    private void insertBusinessInfo(String b_id, String area_id,
                                    String b_name, String picurl,
                                    String longitude, String latitude, String geohash,
                                    String remarks,String sdate,String number)
    {
        ContentValues values = new ContentValues();
        values.put(B_ID, b_id);
        values.put(B_AREAID, area_id);
        values.put(B_NAME, b_name);
        values.put(PICURL, picurl);
        values.put(LONGITUDE, longitude);
        values.put(LATITUDE, latitude);
        values.put(GEOHASH, geohash);
        values.put(REMAKS, remarks);
        values.put(SDATE, sdate);
        values.put(NUMBER, number);
        database.insert(B_TABLE_NAME, null, values);

    }


    /**
     * Returns every business whose area_id equals s, in the table's default order, then closes the
     * database; an unmatched id yields an empty list.
     */
    private ArrayList<BusinessEntity> queryBusiness(String s) {
        ArrayList<BusinessEntity> mlist = new ArrayList<BusinessEntity>();

        String[] col = {B_ID, B_AREAID, B_NAME, PICURL,
                LONGITUDE, LATITUDE,GEOHASH, REMAKS, B_SDATE, NUMBER };
        Cursor cur = database.query(B_TABLE_NAME, col, B_AREAID + "= ?", new String[]{s}, null, null, null);

        if (cur.getCount() > 0)
        {
            while (cur.moveToNext())
            {
                BusinessEntity bean = new BusinessEntity();
                bean.setAreaIdString(cur.getString(cur.getColumnIndex(B_AREAID)));
                bean.setbIdString(cur.getString(cur.getColumnIndex(B_ID)));
                bean.setbNameString(cur.getString(cur.getColumnIndex(B_NAME)));
                bean.setGeohash(cur.getString(cur.getColumnIndex(GEOHASH)));
                bean.setLatitude(cur.getString(cur.getColumnIndex(LATITUDE)));
                bean.setLongitude(cur.getString(cur.getColumnIndex(LONGITUDE)));
                bean.setNumber(cur.getString(cur.getColumnIndex(NUMBER)));
                bean.setPicurl(cur.getString(cur.getColumnIndex(PICURL)));
                bean.setRemarks(cur.getString(cur.getColumnIndex(REMAKS)));
                bean.setSdate(cur.getString(cur.getColumnIndex(B_SDATE)));

                mlist.add(bean);
            }
        }
        cur.close();
        this.closeDataBase();
        return mlist;
    }


    /**
     * Returns the child areas of s, matched on area_pid, and closes the database afterwards.
     */
    private ArrayList<AeraEntity> queryAreaData(String s) {
        ArrayList<AeraEntity> mlist = new ArrayList<AeraEntity>();

        String[] col = {AERA_ID, AERA_NAME, AERA_PID, REGION_ID, STATUS, FIRSTLETTER, HOT, SDATE};

        Cursor cur = database.query(TABLE_NAME, col, AERA_PID + "= ?", new String[]{s}, null, null, null);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                AeraEntity bean = new AeraEntity();

                bean.setAreaIdString(cur.getString(cur.getColumnIndex(AERA_ID)));
                bean.setAreaNameString(cur.getString(cur.getColumnIndex(AERA_NAME)));
                bean.setAreaPidString(cur.getString(cur.getColumnIndex(AERA_PID)));
                bean.setQuhaoString(cur.getString(cur.getColumnIndex(REGION_ID)));
                bean.setStutaString(cur.getString(cur.getColumnIndex(STATUS)));
                bean.setFirstCharString(cur.getString(cur.getColumnIndex(FIRSTLETTER)));
                bean.setIshotString(cur.getString(cur.getColumnIndex(HOT)));
                bean.setSdataString(cur.getString(cur.getColumnIndex(SDATE)));
                mlist.add(bean);
            }
        }
        cur.close();
        this.closeDataBase();

        return mlist;
    }

    /**
     * region_id is not selected, so the returned entity never has its quhao set. If several rows
     * share the id, each one overwrites the fields and the last row read wins.
     */
    private AeraEntity query2(String s) {
        AeraEntity aeraEntity = new AeraEntity();
        String[] col = {AERA_ID, AERA_NAME, AERA_PID, STATUS, FIRSTLETTER, HOT, SDATE};

        Cursor cur = database.query(TABLE_NAME, col, AERA_ID + "= ?", new String[]{s}, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                aeraEntity.setAreaIdString(cur.getString(cur.getColumnIndex(AERA_ID)));
                aeraEntity.setAreaNameString(cur.getString(cur.getColumnIndex(AERA_NAME)));
                aeraEntity.setAreaPidString(cur.getString(cur.getColumnIndex(AERA_PID)));
                aeraEntity.setStutaString(cur.getString(cur.getColumnIndex(STATUS)));
                aeraEntity.setFirstCharString(cur.getString(cur.getColumnIndex(FIRSTLETTER)));
                aeraEntity.setIshotString(cur.getString(cur.getColumnIndex(HOT)));
                aeraEntity.setSdataString(cur.getString(cur.getColumnIndex(SDATE)));

            }
        }
        cur.close();
        this.closeDataBase();

        return aeraEntity;
    }
}
