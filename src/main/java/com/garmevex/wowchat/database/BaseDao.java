/*
 * Gives DAO subclasses shared read and write calls on the database held by DatabaseManager2. open
 * must run first, since it sets dbManager and adds one reference; close gives that reference back.
 * query targets the subclass's getTableName, while update, delete and replace take the table as an
 * argument.
 */
package com.garmevex.wowchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public abstract class BaseDao {

    protected Context context;
    public DatabaseManager2 dbManager;

    public BaseDao(Context context) {
        this.context = context;
    }

    public abstract String getTableName();

    public void open() {
        dbManager = DatabaseManager2.getInstance(context);
    }

    public long update(String tableName, ContentValues cv, String whereClause) {
        // A null whereClause updates every row in the table. delete behaves the same way.
        return dbManager.getDatabase(true).update(tableName, cv, whereClause, null);
    }

    public long delete(String tableName, String whereClause) {
        return dbManager.getDatabase(true).delete(tableName, whereClause, null);
    }

    public long replace(String table, String nullColumnHack, ContentValues cv) {
        return dbManager.getDatabase(true).replace(table, nullColumnHack, cv);
    }

    /**
     * No selection arguments are passed, so any values must be written into the selection text
     * itself.
     */
    public Cursor query(String[] columns, String selection) {
        return dbManager.getDatabase(false).query(
                getTableName(),
                columns,
                selection, null, null, null, null);
    }

    public void close() {
        if (dbManager != null) {
            dbManager.release();
        }
    }
}
