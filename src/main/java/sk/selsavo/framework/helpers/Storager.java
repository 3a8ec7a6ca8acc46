/*
 * Keeps document rows in one SQLite table, "documents", through a SQLiteOpenHelper at schema
 * version 6. A fresh database gets the full table and its indexes from onCreate, while an older
 * one is brought forward by the stepwise onUpgrade; both run inside the first getWritableDatabase
 * call. The opened database sits in a static field, so all Storager instances share one
 * connection. insert, query, update and delete each open it lazily first, and closeDatabase from
 * any instance closes it for all until the next call reopens it. getNextId builds random text ids.
 */
package sk.selsavo.framework.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import sk.selsavo.framework.ApplicationFramework;

public class Storager extends SQLiteOpenHelper {

    /**
     * Each type fragment starts with a space so it can follow a column name directly: "title" +
     * COLUMN_TYPE_TEXT gives "title TEXT".
     */
    public static final String COLUMN_TYPE_PRIMARY_KEY = " PRIMARY KEY";
    public static final String COLUMN_TYPE_AUTOINCREMENT = " AUTOINCREMENT";
    public static final String COLUMN_TYPE_TEXT = " TEXT";
    public static final String COLUMN_TYPE_INTEGER = " INTEGER";
    public static final String COLUMN_TYPE_REAL = " REAL";

    /**
     * Raising this number makes the next open run onUpgrade with the stored version and the new
     * one.
     */
    public static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "univerozum.db";

    public static final String TABLE_NAME = "documents";
    /**
     * Holds the full current schema, so a table built here already has every column that onUpgrade
     * adds step by step.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "id" + " TEXT PRIMARY KEY, " +
                    "instance" + " TEXT, " +
                    "parent" + " TEXT, " +
                    "folder" + " TEXT, " +
                    "modified" + " INTEGER, " +
                    "replicate" + " INTEGER, " +
                    "author" + " TEXT, " +
                    "authors" + " TEXT, " +
                    "readers" + " TEXT, " +
                    "sort" + " INTEGER, " +
                    "title" + " TEXT, " +
                    "title_en" + " TEXT, " +
                    "description" + " TEXT, " +
                    "description_en" + " TEXT, " +
                    "value" + " TEXT, " +
                    "state" + " INTEGER, " +
                    "content" + " TEXT" +
                    ");";
    public static final String SQL_DROP_TABLE =
            "DROP TABLE " + TABLE_NAME + ";";


    public static final String COMMA = ", ";

    /**
     * Null whenever no connection is open; openDatabase sets it and closeDatabase clears it.
     */
    private static SQLiteDatabase database;

    public Storager() {
        super(ApplicationFramework.getApplication(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createIndexes covers every indexed column except title_en. That index is added here
        // separately, so a new database ends with the same indexes as one upgraded through step 6.
        db.execSQL(SQL_CREATE_TABLE);
        createIndexes(db);
        db.execSQL("CREATE INDEX " + "title_en_idx"               + " ON " + TABLE_NAME + "(" + "title_en"           + ")" + ";");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs whenever the old version is below it, so a database at version 2 runs
        // every step in order. The title_en index comes with its column in step 6.
        if (oldVersion < 3) {
            Logger.log("Upgrading banner_database to version 3...");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN author "  + " TEXT" + " DEFAULT ''" + ";");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN authors " + " TEXT" + " DEFAULT ''" + ";");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN readers " + " TEXT" + " DEFAULT ''" + ";");
        }
        if (oldVersion < 4) {
            Logger.log("Upgrading banner_database to version 4...");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN replicate " + " INTEGER" + " DEFAULT 1" + ";");
        }
        if (oldVersion < 5) {
            Logger.log("Upgrading banner_database to version 5...");
            createIndexes(db);
        }
        if (oldVersion < 6) {
            Logger.log("Upgrading banner_database to version 6...");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN title_en " + " TEXT" + " DEFAULT ''" + ";");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN description_en " + " TEXT" + " DEFAULT ''" + ";");
            db.execSQL("CREATE INDEX " + "title_en_idx" + " ON " + TABLE_NAME + "(" + "title_en" + ")" + ";");
        }
    }

    /**
     * Creates the indexes shared by onCreate and upgrade step 5. CREATE INDEX without IF NOT
     * EXISTS throws if an index of that name already exists, so this may run only once per
     * database.
     */
    private void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX " + "instance_idx"               + " ON " + TABLE_NAME + "(" + "instance"           + ")" + ";");
        db.execSQL("CREATE INDEX " + "parent_idx"                 + " ON " + TABLE_NAME + "(" + "parent"             + ")" + ";");
        db.execSQL("CREATE INDEX " + "folder_idx"                 + " ON " + TABLE_NAME + "(" + "folder"             + ")" + ";");
        db.execSQL("CREATE INDEX " + "modified_idx"               + " ON " + TABLE_NAME + "(" + "modified"           + ")" + ";");
        db.execSQL("CREATE INDEX " + "replicate_idx"              + " ON " + TABLE_NAME + "(" + "replicate"          + ")" + ";");
        db.execSQL("CREATE INDEX " + "editors_idx"                + " ON " + TABLE_NAME + "(" + "authors"          + ")" + ";");
        db.execSQL("CREATE INDEX " + "readers_idx"                + " ON " + TABLE_NAME + "(" + "readers"          + ")" + ";");
        db.execSQL("CREATE INDEX " + "sort_idx"                   + " ON " + TABLE_NAME + "(" + "sort"               + ")" + ";");
        db.execSQL("CREATE INDEX " + "title_idx"                  + " ON " + TABLE_NAME + "(" + "title"              + ")" + ";");
        db.execSQL("CREATE INDEX " + "value_idx"                  + " ON " + TABLE_NAME + "(" + "value"              + ")" + ";");
        db.execSQL("CREATE INDEX " + "state_idx"                  + " ON " + TABLE_NAME + "(" + "state"              + ")" + ";");
    }

    public void openDatabase() {
        if (database == null) {
            database = this.getWritableDatabase();
            // The locale sets the collation that LOCALIZED ordering uses on this connection.
            database.setLocale(new Locale("sk", "SK"));
        }
    }

    public void closeDatabase() {
        if (database != null) {
            // Clearing the field lets a later call reopen the database.
            database.close();
            database = null;
        }
    }

    public long insert(ContentValues contentValues) {
        openDatabase();
        // Returns the new row id, or -1 if SQLite rejects the row.
        return database.insert(Storager.TABLE_NAME, null, contentValues);
    }

    public Cursor query(String[] columns, String condition, String[] values, String orderBy, String limit) {
        openDatabase();
        // The cursor is returned open and the caller must close it. A null limit means no limit.
        return database.query(Storager.TABLE_NAME, columns, condition, values, null, null, orderBy, limit);
    }

    public boolean update(ContentValues contentValues, String condition, String[] values) {
        openDatabase();
        // Returns true whatever number of rows matched, zero included.
        database.update(Storager.TABLE_NAME, contentValues, condition, values);
        return true;
    }

    public boolean delete(String condition, String[] values) {
        openDatabase();
        database.delete(Storager.TABLE_NAME, condition, values);
        return true;
    }

    private static final String DIVIDER = "-";

    private static String getSourceId() {
        final Calendar calendar = Calendar.getInstance();

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        // The id is 10 characters drawn uniformly from 36 digits and capital letters, then a dash,
        // then the local time to the second. That gives 25 characters in the form
        // XXXXXXXXXX-yyyyMMddHHmmss, so two ids made in the same second differ only in the random
        // part.
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(10);
        for (int i = 0; i < 10; i++)
            sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rnd.nextInt(36)));
        String randomPart = sb.toString();

        Logger.log("Random part : " + randomPart);
        return randomPart + DIVIDER + formatter.format(calendar.getTime());
   }

    public static String getNextId() {
        return getSourceId();
    }


}
