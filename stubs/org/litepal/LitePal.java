// Working replacement, written for this project, of the part of LitePal that the app calls; the
// real library is not served here.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the context whose database DataSupport uses. The tables are not made here: DataSupport
 * creates each one the first time its class is used.
 */
public class LitePal {
    private static final String DATABASE_NAME = "nihongstudy.db";

    private static Context context;
    private static Helper helper;

    /**
     * Makes the database of the given context the one in use. A handle opened for an earlier
     * context is closed and dropped, so the next use opens the database of this one.
     */
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        LitePal.context = context;
    }

    /** The open database of the context given to initialize (used by DataSupport). */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    /** Opens the database file; the tables are created on first use, not here. */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
