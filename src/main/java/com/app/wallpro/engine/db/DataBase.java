/*
 * Wraps an SQLite file through a private SQLiteOpenHelper and offers delete, update, insert and
 * query calls that work on any table name passed in. Each write method fetches the writable
 * connection, stores it in the shared db field, runs one statement and closes that connection in a
 * finally block, so the next call opens it again. The two query methods instead return a live
 * Cursor and leave the connection open; the caller reads the cursor and then calls closedbObject.
 * The helper creates only the history table, with an autoincrement id, a required image id column
 * and a free-text object column.
 */
package com.app.wallpro.engine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.talsatia.zenrinor.util.Logger;

public class DataBase {

    private final DataBaseHelper mDataBaseHelper;

    public static final String KEY_ID = "_id";
    public static final String KEY_HISTORY_OBJECT = "history_object";
    public static final String KEY_HISTORY_IMAGE_ID = "mage_id";
    public static final String KEY_MENU_ID = "menu_id";
    public static final String KEY_MENU_NAME = "menu_name";
    public static final String KEY_MENU_THUMBNAIL = "menu_thumb";
    public static final String TABLE_HISTORY = "history";
    
    /**
     * Column names come from the KEY_ constants; onCreate runs this only when the database file
     * does not exist yet, so changing them affects new files only.
     */
    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE " + TABLE_HISTORY + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_HISTORY_IMAGE_ID + " TEXT NOT NULL,"
            + KEY_HISTORY_OBJECT + " TEXT);";
    

    private final String TAG = "Database";
    /**
     * Passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade on files created with
     * a lower version.
     */
    private final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "zenrinor.db";

    public String DatabasePath;

    /**
     * Holds the last connection any method here opened; every call overwrites it, so closedbObject
     * closes whichever one was opened last.
     */
    SQLiteDatabase db;

    public DataBase(Context context) {
        Logger.info("database opened");
        // No connection is opened here; the helper opens the file on the first getWritableDatabase
        // or getReadableDatabase call.
        mDataBaseHelper = new DataBaseHelper(context, null);
    }

    private class DataBaseHelper extends SQLiteOpenHelper {

        public DataBaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
            super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_HISTORY);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS menu");
            db.execSQL("DROP TABLE IF EXISTS history");
        }
    }

    public void close() {
        mDataBaseHelper.close();
        Logger.info("database closed");
    }

    public int delete(String TABLE, String whereClause, String[] whereArgs) {
        db = mDataBaseHelper.getWritableDatabase();
        int affected = 0;

        try {
            // Returns the number of rows removed; a null whereClause makes SQLiteDatabase.delete
            // remove every row.
            affected += db.delete(TABLE, whereClause, whereArgs);

        } finally {
            db.close();

        }
        Log.i(TAG, "delete() Rows Affected: " + affected);
        return affected;
    }

    public int deleteAll(String TABLE) {
        int affected = 0;
        db = mDataBaseHelper.getWritableDatabase();

        try {
            // The table name is joined straight into the SQL, so it must be a plain identifier;
            // executeUpdateDelete returns the rows removed, for example 3 for a three-row table.
            SQLiteStatement statement = db.compileStatement("delete from "+ TABLE);
            affected = statement.executeUpdateDelete();
            statement.close();

        } finally {
            db.close();

        }
        Log.i(TAG, "delete() Rows Affected: " + affected);
        return affected;
    }
    
    public void createTable(){
        db = mDataBaseHelper.getWritableDatabase();
        try {
           // Raises SQLException if the table already exists, since the statement has no IF NOT
           // EXISTS clause.
           db.execSQL(CREATE_TABLE_HISTORY);
        } finally {
            db.close();
        }
    }
    
    public void dropTable(String TableName){
    	db = mDataBaseHelper.getWritableDatabase();
        try {
            db.execSQL("DROP TABLE IF EXISTS " +TableName);
        } finally {
            db.close();
        }
        Logger.info("dropTable  "+TableName);
                
    }

    public synchronized long insert(String TABLE, ContentValues values) {
        long insertedId = -1;
        db = mDataBaseHelper.getWritableDatabase();
        try {
            // CONFLICT_IGNORE skips a row that breaks a constraint instead of raising, and the
            // call then returns -1; a caught SQLException also leaves -1.
            insertedId = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        } catch(SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();

        }
        return insertedId;
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        // The connection stays open because the returned Cursor reads from it, and closing it
        // would invalidate the cursor; grouping and having are always null.
        db = mDataBaseHelper.getWritableDatabase();
        
        return db.query(table, columns, selection, selectionArgs, null, null, 
                orderBy);
    }

    public int update(String TABLE, ContentValues contentValue, String whereClause, String[] whereArgs) {
        int affected = 0;
        db = mDataBaseHelper.getWritableDatabase();
        try {
            // Returns the number of rows changed, zero when the where clause matches nothing.
            affected += db.update(TABLE, contentValue, whereClause, whereArgs);
        } finally {
            db.close();

        }
        Log.i(TAG, "update() Rows Affected: " + affected);
        return affected;
    }

    public Cursor rawQuery(String query, String[] selectionArgs) {

        // Same open-connection rule as query; selectionArgs bind to the ? placeholders in order.
        db = mDataBaseHelper.getReadableDatabase();

        return db.rawQuery(query, selectionArgs);
    }

    public void closedbObject() {
        // Must follow at least one other call on this object, since db starts as null; the check
        // skips connections a write method already closed.
        if(db.isOpen()) {
            db.close();
        }
    }
}
