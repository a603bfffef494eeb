/*
 * Holds the app's one SQLite helper over "gpad.db" and the one RequestManager created with it.
 * getInstance(Context) makes the instance, or replaces it when the application context differs;
 * the no-argument getInstance only returns what that call made, and returns null before it has
 * run. Dictionary reads pick an account's newest dict_key by highest rowid, so the batch written
 * last wins. Writes go through insert, and callers can group many inserts by calling
 * beginTransaction, setTransactionSuccessful and endTransaction in that order.
 */
package com.melnero.gpad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnero.gpad.net.RequestManager;

/**
 * The app's one context, created by PadApplication: its SQLite database and its one network
 * manager. The database keeps per account key the trade dictionary (trade_dict: the column tables
 * of the list replies, "dict_key" being the dictionary version they came with) and the account
 * row (account: phone_num and active_code).
 */
public final class AppContext extends SQLiteOpenHelper {
    /**
     * The column orders that insert maps positional values onto: values[i] goes to columns[i].
     */
    private static final String[] DICT_COLUMNS = {"account_key", "dict_key", "table_code", "item_code", "item_name"};
    private static final String[] ACCOUNT_COLUMNS = {"account_key", "phone_num", "active_code"};

    private static AppContext instance;

    private final Context context;
    private final RequestManager network = new RequestManager();
    private String currentId = "";

    private AppContext(Context context) {
        // Database version 1: onCreate builds both tables the first time the file is opened.
        super(context, "gpad.db", null, 1);
        this.context = context;
    }

    /** The one AppContext of the application the context belongs to. */
    public static synchronized AppContext getInstance(Context context) {
        // Compares against the application context, so passing any Activity of the same app keeps
        // the same instance, and with it the same RequestManager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppContext(context.getApplicationContext());
        }
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // trade_dict has no key, so every insert adds a row, and rows with an older dict_key stay
        // until clearAccount deletes them.
        db.execSQL("CREATE TABLE trade_dict (account_key TEXT, dict_key TEXT, table_code TEXT, item_code TEXT, item_name TEXT)");
        // account_key is the primary key, so insert with CONFLICT_REPLACE overwrites an account's
        // earlier row instead of adding a second one.
        db.execSQL("CREATE TABLE account (account_key TEXT PRIMARY KEY, phone_num TEXT, active_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public RequestManager getNetwork() {
        return network;
    }

    /** The account key the dictionary rows now written belong to. */
    public void setCurrentId(String id) {
        currentId = id;
    }

    /** The account row (phone_num, active_code), on its first row; null when none is stored. */
    public Cursor queryAccount(String accountKey) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT phone_num, active_code FROM account WHERE account_key = ?", new String[]{accountKey});
        // On an empty result the cursor is closed here; otherwise the caller owns the open cursor,
        // already on its first row, and must close it.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /** The version (dict_key) of the account's stored dictionary, on its first row. */
    public Cursor queryDictionary(String accountKey) {
        // rowid grows with each insert, so DESC LIMIT 1 gives the dict_key written last.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT dict_key FROM trade_dict WHERE account_key = ? ORDER BY rowid DESC LIMIT 1",
                new String[]{accountKey});
        // The result of moveToFirst is not checked: with no stored dictionary the cursor comes
        // back empty, so callers must check its count before reading, and close it.
        cursor.moveToFirst();
        return cursor;
    }

    /** The {code, name} columns stored for one reply of the account, or null when none are. */
    public String[][] queryColumns(String accountKey, String tableCode) {
        // The sub-select keeps only rows of the account's newest dictionary version, and ORDER BY
        // rowid returns them in insert order. For example, rows for table "A" written under "v1"
        // and then under "v2" return only the "v2" rows.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT item_code, item_name FROM trade_dict WHERE account_key = ? AND table_code = ?"
                        + " AND dict_key = (SELECT dict_key FROM trade_dict WHERE account_key = ?"
                        + " ORDER BY rowid DESC LIMIT 1) ORDER BY rowid",
                new String[]{accountKey, tableCode, accountKey});
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            String[][] columns = new String[cursor.getCount()][2];
            // moveToNext starts before the first row, so i runs from 0 to count-1, matching the
            // rows of the array.
            for (int i = 0; cursor.moveToNext(); i++) {
                columns[i][0] = cursor.getString(0);
                columns[i][1] = cursor.getString(1);
            }
            return columns;
        } finally {
            cursor.close();
        }
    }

    /** Writes one row of trade_dict or account, its values in the table's column order. */
    public void insert(String table, String[] values) {
        // Any table name other than "account" is written with the trade_dict columns.
        String[] columns = table.equals("account") ? ACCOUNT_COLUMNS : DICT_COLUMNS;
        ContentValues row = new ContentValues();
        // Stops at the shorter array: extra values are dropped and missing ones leave their
        // columns NULL. For example, 3 values for trade_dict fill account_key, dict_key and
        // table_code and leave item_code and item_name NULL.
        for (int i = 0; i < columns.length && i < values.length; i++) {
            row.put(columns[i], values[i]);
        }
        getWritableDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Drops the account's stored dictionary. */
    public void clearAccount(String accountKey) {
        // Deletes only trade_dict rows; the account row stays.
        getWritableDatabase().delete("trade_dict", "account_key = ?", new String[]{accountKey});
    }

    /**
     * Begin, mark successful, then end: if setTransactionSuccessful is not called, endTransaction
     * rolls back every insert in between.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }
}
