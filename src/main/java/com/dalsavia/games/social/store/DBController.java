package com.dalsavia.games.social.store;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.util.ConfigManager;
import com.dalsavia.games.social.util.Logger;
import com.dalsavia.games.social.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Class DBController provide functions manipulate the database contents
 *
 */
public class DBController extends SQLiteOpenHelper {


    /**
     * Reference to the Application Context
     */
    private Context applicationcontext;

    /**
     * LocalStore DB File
     */
    private static final String DB_FILE_NAME = "androidsqlite.db";

    /**
     * TAG Variable for logging purpose
     */
    private static final String TAG = "DBCONTROLLER";

    /**
     * Column index of key from database
     */
    private static final int COL_INDEX_KEY = 0;

    /**
     * Column index of value from database
     */
    private static final int COL_INDEX_VALUE = 1;

    /**
     * Flag value stored for encrypted records
     */
    private static final int IS_ENCRYPT = 1;
    /**
     * Column index of the encryption flag from database
     */
    private static final int COL_INDEX_IS_ENCRYPT = 4;

    /**
     * The mDatabase.
     */
    private SQLiteDatabase mDatabase;

    /**
     * set to true if sync is set up
     */
    private static Boolean isSyncSetup = false;

    /**
     * Holds the status of the insert or delete operation for atomic method.
     */
    private boolean returnVal;

    /**
     * singleton Instance DBController
     */
    private static volatile DBController dbController = null;

    /**
     * To create a singleton object of DBController.
     *
     * @param applicationcontext the applicationcontext
     * @return the instance of DBController class.
     */
    public static synchronized DBController getInstance(Context applicationcontext) {
        if (dbController != null) {
            return dbController;
        } else {
            Logger.logi(TAG, "Creating new DB Controller  Cuurent Thread Id : " + Thread.currentThread().getId());
            dbController = new DBController(applicationcontext);
            return dbController;
        }
    }


    /**
     * Instantiates a new DBController controller constructor
     *
     * @param applicationcontext the applicationcontext
     */
    private DBController(Context applicationcontext) {
        super(applicationcontext, DB_FILE_NAME, null, 1);
        this.applicationcontext = applicationcontext;
    }

    /**
     * Start the timer
     */

    public void syncSetup(String basepath) throws IncompleteConfigException {
        if (!isSyncSetup) {
            final AlarmManager alarmManager = (AlarmManager) applicationcontext.getSystemService(Context.ALARM_SERVICE);
            Calendar updateTime = Calendar.getInstance();
            updateTime.set(Calendar.MINUTE, 0);
            updateTime.set(Calendar.SECOND, 0);
            updateTime.set(Calendar.MILLISECOND, 0);
            final Intent msgIntent = new Intent(applicationcontext.getApplicationContext(), SyncService.class);
            msgIntent.putExtra("basepath", basepath);
            PendingIntent intent = PendingIntent.getService(applicationcontext.getApplicationContext(), 0, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.RTC, updateTime.getTime().getTime(), ConfigManager.getLong(applicationcontext.getApplicationContext(), ConfigVariable.SYNC_SERVICE_INTERVAL), intent);
            isSyncSetup = true;
        }
    }

    public void syncstop() {
        Intent intent = new Intent(applicationcontext, SyncService.class);
        applicationcontext.stopService(intent);
        AlarmManager alarmManager = (AlarmManager) applicationcontext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(applicationcontext.getApplicationContext(), 0, intent, 0));
        isSyncSetup = false;
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(Query.CREATE_USER_GAME_TABLE);
        database.execSQL(Query.CREATE_GAME_COMMON_TABLE);
        database.execSQL(Query.CREATE_USER_TABLE);
        database.execSQL(Query.CREATE_STATS_TABLE);
        database.execSQL(Query.CREATE_FRIENDS_TABLE);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        database.execSQL(Query.DROP_GAME_COMMON_TABLE);
        database.execSQL(Query.DROP_STATS_TABLE);
        database.execSQL(Query.DROP_USER_GAME_TABLE);
        database.execSQL(Query.DROP_USER_TABLE);
        database.execSQL(Query.DROP_FRIENDS_TABLE);
        onCreate(database);
    }

    /**
     * Create content values to insert or update in database.
     *
     * @param key          This key is a string parameter which is to be inserted in database.
     * @param value        This value is a string parameter which is related to key.
     * @param is_dirty     Dirty Bit.
     * @param is_encrypted Encrypted Value.
     * @return ContentValues
     */

    private ContentValues createContentValues(String key, String value, boolean is_dirty, boolean is_encrypted) {
        ContentValues contentValues = new ContentValues();
        if (is_encrypted) {
            StorageEncryptionUtil ec = new StorageEncryptionUtil();
            value = ec.encrypt(value);
        }
        contentValues.put(LocalStoreColumns.LS_COL_KEY.toString(), key);
        contentValues.put(LocalStoreColumns.LS_COL_VALUE.toString(), value);
        contentValues.put(LocalStoreColumns.LS_COL_IS_DIRTY.toString(), is_dirty);
        contentValues.put(LocalStoreColumns.LS_COL_IS_ENCYPT.toString(), is_encrypted);

        return contentValues;
    }

    /**
     * Create bulk content values to insert or update in database.
     *
     * @param keyValuesMap This string parameter is a key-value pair which is to be inserted in database.
     * @param is_dirty     This integer parameter is for Dirty Bit.
     * @param is_encrypted This boolean parameter is for Encrypted Value.
     * @return List<ContentValues>
     */
    private List<ContentValues> createBulkContentValues(Map<String, String> keyValuesMap, int is_dirty, boolean is_encrypted) {
        ContentValues contentValues;
        Iterator<Map.Entry<String, String>> entries = keyValuesMap.entrySet().iterator();
        Map.Entry<String, String> pair;
        StorageEncryptionUtil ec = new StorageEncryptionUtil();
        List<ContentValues> cl = new ArrayList<ContentValues>();
        while (entries.hasNext()) {
            contentValues = new ContentValues();
            pair = entries.next();
            if (pair != null) {
                if (StringUtils.isNotEmpty(pair.getKey())) {
                    if (is_encrypted) {
                        contentValues.put(LocalStoreColumns.LS_COL_KEY.toString(), pair.getKey());
                        contentValues.put(LocalStoreColumns.LS_COL_VALUE.toString(), ec.encrypt(pair.getValue()));
                        contentValues.put(LocalStoreColumns.LS_COL_IS_DIRTY.toString(), is_dirty);
                        contentValues.put(LocalStoreColumns.LS_COL_IS_ENCYPT.toString(), IS_ENCRYPT);
                    } else {
                        contentValues.put(LocalStoreColumns.LS_COL_KEY.toString(), pair.getKey());
                        contentValues.put(LocalStoreColumns.LS_COL_VALUE.toString(), pair.getValue());
                        contentValues.put(LocalStoreColumns.LS_COL_IS_DIRTY.toString(), is_dirty);
                    }
                    cl.add(contentValues);
                }
            }
        }

        return cl;
    }


    /**
     * Create a bulk recode in DB.
     *
     * @param keyValueMap  This map is key-value pair to be insert in database.
     * @param table        This parameter is to select the table where the record is to be stored.
     * @param is_encrypted This boolean parameter is for Encrypted Value.
     * @return boolean
     */
    public boolean insertBulk(Map<String, String> keyValueMap, DataTable table, boolean is_encrypted) {
        mDatabase = this.getWritableDatabase();
        List<ContentValues> values;
        if (table.equals(DataTable.GAME_COMMON)) {
            values = createBulkContentValues(keyValueMap, 0, is_encrypted);
        } else {
            values = createBulkContentValues(keyValueMap, 1, is_encrypted);
        }
        int numContentValues = values.size();
        Logger.logd(TAG, "Size of content Values : " + numContentValues);
        Logger.logd(TAG, "Content Values : " + values.toString());
        Iterator<ContentValues> valuesIterator = values.iterator();
        ContentValues contentValue;
        returnVal = true;
        while (valuesIterator.hasNext()) {
            contentValue = valuesIterator.next();
            Logger.logi(TAG, "Insert : " + contentValue.toString());
            if (mDatabase.insert(table.toString(), null, contentValue) == -1) {
                returnVal = false;
            }
        }
        return returnVal;
    }

    /**
     * Create a record in DB.
     *
     * @param key          This key is a string parameter which is to be inserted in database.
     * @param value        This value is a string parameter which is related to key.
     * @param table        This parameter is to select the table where the record is to be stored.
     * @param is_encrypted This boolean parameter is for Encrypted Value.
     * @return boolean
     */
    public boolean insert(String key, String value, DataTable table, boolean is_encrypted) throws StorageException {
        boolean isInserted = false;
        if (key == null) {
            throw new StorageException("Key can not be null");
        }
        mDatabase = this.getWritableDatabase();
        try {
            ContentValues values = createContentValues(key, value, true, is_encrypted);
            values.put("created_on", System.currentTimeMillis());
            int insertAttempts = 1;
            do {
                try {
                    mDatabase.insertOrThrow(table.toString(), null, values);
                    Logger.logi(TAG, "Success Insert " + table.toString() + " Thread:  " + Thread.currentThread().getId());
                    isInserted = true;
                } catch (Exception e) {
                    Logger.loge(TAG, "Fail Insert count: " + insertAttempts + " " + Thread.currentThread().getId());
                    Logger.loge(TAG, "Failure Reason: " + e.getMessage());
                    insertAttempts++;
                    mDatabase = this.getWritableDatabase();
                    if (!mDatabase.isOpen()) {
                        throw new StorageException("Database not open");
                    }
                }
            } while (!isInserted && insertAttempts < 3);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (mDatabase != null && mDatabase.isOpen()) {
            }
        }
        return isInserted;
    }

    /**
     * Gets all rows for dirty as "1".
     *
     * @param table This parameter is to select the table where the record is to be stored.
     * @return All dirty records
     */
    public Map<String, String> getDirtyAll(DataTable table) {
        Map<String, String> keyValueMap = new HashMap<String, String>();
        String selectQuery = Query.getQuery(Query.QueryType.GET_DIRTY_ALL, table, null);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String key = cursor.getString(COL_INDEX_KEY);
                String value = cursor.getString(COL_INDEX_VALUE);
                keyValueMap.put(key, value);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return keyValueMap;
    }

    /**
     * Update dirty bit only for particular key.
     *
     * @param key   The key whose dirty bit is updated.
     * @param table This parameter is to select the table where the record is stored.
     */
    public void updateDirtyBit(String key, DataTable table) {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = Query.getQuery(Query.QueryType.DIRTY_UPDATE, table, key);
        database.execSQL(updateQuery, Query.getArgs(Query.QueryType.DIRTY_UPDATE, key));
    }

    /**
     * Update dirty bit for the keys in the list.
     *
     * @param keys  The keys whose dirty bit is updated.
     * @param table This parameter is to select the table where the record is stored.
     */
    public void updateDirtyBitKeySet(List<String> keys, DataTable table) {
        SQLiteDatabase database = this.getWritableDatabase();
        String csKeys = StringUtil.implodeArray(keys, "\",\"");
        String updateQuery = Query.getQuery(Query.QueryType.DIRTY_UPDATE_KEYS, table, csKeys);
        //Updating the records
        database.execSQL(updateQuery, Query.getArgs(Query.QueryType.DIRTY_UPDATE_KEYS, csKeys));
    }

    /**
     * Delete the particular record.
     *
     * @param key   The key of the record to be deleted.
     * @param table This parameter is to select the table where the record is stored.
     */
    public void delete(String key, DataTable table) {
        try {
            boolean isDeleted = false;
            SQLiteDatabase database = this.getWritableDatabase();
            int deleteAttempts = 1;
            do {
                try {
                    String deleteQuery = Query.getQuery(Query.QueryType.DELETE, table, key);
                    database.execSQL(deleteQuery, Query.getArgs(Query.QueryType.DELETE, key));
                    isDeleted = true;
                } catch (Exception e) {
                    deleteAttempts++;
                    database = this.getWritableDatabase();

                }
            } while (!isDeleted && deleteAttempts < 3 && database.isOpen());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the keys mentioned in List from datbase.
     *
     * @param keys  keys that needs to be deleted.
     * @param table table name oin which its to be deleted.
     */
    public void mdelete(List<String> keys, DataTable table) {
        SQLiteDatabase database = this.getWritableDatabase();
        String csKeys = StringUtil.implodeArray(keys, "\",\"");
        String deleteQuery = Query.getQuery(Query.QueryType.MULTI_DELETE, table, csKeys);
        //Deleteing the queries
        database.execSQL(deleteQuery, Query.getArgs(Query.QueryType.MULTI_DELETE, csKeys));
    }

    /**
     * Get all rows.
     *
     * @param table This parameter is to select the table where the record is to be stored.
     * @return Map of all key value.
     */
    public Map<String, String> getAll(DataTable table) {
        Map<String, String> keyValueMap = new HashMap<String, String>();
        String selectQuery = Query.getQuery(Query.QueryType.GET_ALL, table, null);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                StorageEncryptionUtil ec = new StorageEncryptionUtil();
                String key = cursor.getString(COL_INDEX_KEY);
                String value;
                if (cursor.getInt(COL_INDEX_IS_ENCRYPT) == IS_ENCRYPT) {
                    value = cursor.getString(COL_INDEX_VALUE);
                    value = ec.decrypt(value);
                } else {
                    value = cursor.getString(COL_INDEX_VALUE);
                }

                keyValueMap.put(key, value);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return keyValueMap;
    }

    /**
     * Get the value of a key.
     *
     * @param key   The key whose value is requested.
     * @param table This parameter is to select the table where the record is stored.
     * @return get value of requested key.
     */
    public String get(String key, DataTable table) {
        String retValue = null;
        String selectQuery = Query.getQuery(Query.QueryType.GET_KEY, table, key);
        mDatabase = this.getWritableDatabase();
        Cursor cursor = mDatabase.rawQuery(selectQuery, Query.getArgs(Query.QueryType.GET_KEY, key));
        if (cursor.moveToFirst()) {
            do {
                String value;
                if (cursor.getInt(COL_INDEX_IS_ENCRYPT) == IS_ENCRYPT) {
                    StorageEncryptionUtil ec = new StorageEncryptionUtil();
                    value = cursor.getString(COL_INDEX_VALUE);
                    value = ec.decrypt(value);
                } else {
                    value = cursor.getString(COL_INDEX_VALUE);
                }
                retValue = value;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return retValue;
    }

    /**
     * Gets all values for keys mention in list..
     *
     * @param keys  The keys whose values are requested.
     * @param table This parameter is to select the table where the record is stored.
     * @return HashMap of key to value.
     */
    public Map<String, String> mget(List<String> keys, DataTable table) {
        Map<String, String> keyValueMap = new HashMap<String, String>();
        String csKeys = StringUtil.implodeArray(keys, "\",\"");
        String selectQuery = Query.getQuery(Query.QueryType.GET_MULTI_KEY, table, csKeys);
        mDatabase = this.getWritableDatabase();
        Cursor cursor = mDatabase.rawQuery(selectQuery, Query.getArgs(Query.QueryType.GET_MULTI_KEY, csKeys));

        String key;
        StorageEncryptionUtil ec = new StorageEncryptionUtil();
        if (cursor.moveToFirst()) {
            do {
                key = cursor.getString(COL_INDEX_KEY);
                String value;
                if (cursor.getInt(COL_INDEX_IS_ENCRYPT) == IS_ENCRYPT) {
                    value = cursor.getString(COL_INDEX_VALUE);
                    value = ec.decrypt(value);
                    keyValueMap.put(key, value);
                } else {
                    value = cursor.getString(COL_INDEX_VALUE);
                    keyValueMap.put(key, value);

                }
            } while (cursor.moveToNext());
        }

        //Close the cursor after fetching all records.
        cursor.close();
        return keyValueMap;
    }

    public void recreateTable(DataTable table) {
        mDatabase = this.getWritableDatabase();
        switch (table) {
            case GAME_COMMON:
                mDatabase.execSQL(Query.DROP_GAME_COMMON_TABLE);
                mDatabase.execSQL(Query.CREATE_GAME_COMMON_TABLE);
                break;
            default:
                break;
        }

    }

    public String getNid(String networkType) {
        String query = Query.getQuery(Query.QueryType.GET_NID, DataTable.USER, networkType);

        String nid = null;
        if (query != null) {
            mDatabase = this.getWritableDatabase();
            Cursor cursor = mDatabase.rawQuery(query, Query.getArgs(Query.QueryType.GET_NID, networkType));
            if (cursor.moveToFirst()) {
                do {
                    nid = cursor.getString(cursor.getColumnIndex("value"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        return nid;
    }

    public List<String> getFriendsKeys(String networkType) {
        String query = Query.getQuery(Query.QueryType.GET_FRIENDS_KEYS, DataTable.FRIENDS, networkType);
        List<String> friendsIdList;
        if (query != null) {
            mDatabase = this.getReadableDatabase();
            Cursor cursor = mDatabase.rawQuery(query, Query.getArgs(Query.QueryType.GET_FRIENDS_KEYS, networkType));
            friendsIdList = new ArrayList<String>();
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("key"));
                    friendsIdList.add(id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            friendsIdList = new ArrayList<String>();
        }
        return friendsIdList;
    }

    public List<String> getFriendsValues(List<String> nidList) {
        List<String> friendsValue = new ArrayList<String>();
        String csKeys = StringUtil.implodeArray(nidList, "\",\"");
        String query = Query.getQuery(Query.QueryType.GET_FRIENDS_VALUES, DataTable.FRIENDS, csKeys);
        Logger.logi(TAG, query);
        if (query != null) {
            mDatabase = this.getReadableDatabase();
            Cursor cursor = mDatabase.rawQuery(query, Query.getArgs(Query.QueryType.GET_FRIENDS_VALUES, csKeys));
            if (cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    if (value != null) {
                        friendsValue.add(value);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return friendsValue;
    }


    public boolean isSpaceAvailable() {
        boolean isAvailable = false;
        long currentSize = getDBSize();
        try {
            if (currentSize < ConfigManager.getLong(applicationcontext, ConfigVariable.MAX_DB_SIZE)) {
                isAvailable = true;
            }
        } catch (IncompleteConfigException e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    private long getDBSize() {
        mDatabase = this.getWritableDatabase();
        File dbFile = new File(mDatabase.getPath());
        return dbFile.length();
    }
}
