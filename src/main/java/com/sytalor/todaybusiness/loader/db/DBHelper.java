/*
 * Opens the app's SQLite database file and creates its single user table on first use. One helper
 * is kept in a static field and is built from the application context rather than the caller's
 * context. closeDB closes the database and clears that field, so the next getInstance builds a new
 * helper.
 */
package com.sytalor.todaybusiness.loader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DBHelper extends SQLiteOpenHelper{
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade when it opens an existing database
     * file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "topnews.db";
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        if(!(db instanceof SQLiteDatabase)){
            // The table has _id plus seven text columns in this order. DBManager's positional
            // INSERT depends on exactly this column order.
            db.execSQL("CREATE TABLE IF NOT EXISTS user"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, fuserAlias VARCHAR,"
                    + "fuserIcon VARCHAR, fvipEE VARCHAR,busUserVipEEName VARCHAR, ffollowMe VARCHAR,fmeFollow VARCHAR)");
        }else{
            //在DBHelper的 onCreate 方法中，创建表时使用了String类型，SQLiteDatabase .execSQL
            NBSSQLiteInstrumentation.execSQL(db,("CREATE TABLE IF NOT EXISTS user"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, fuserAlias VARCHAR,"
                    + "fuserIcon VARCHAR, fvipEE VARCHAR,busUserVipEEName VARCHAR, ffollowMe VARCHAR,fmeFollow VARCHAR)"));
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
        }else{
            NBSSQLiteInstrumentation.execSQL(db,"ALTER TABLE person ADD COLUMN other STRING");
        }

    }


    public void closeDB() {
        if (instance != null) {
            try {
                // getWritableDatabase opens the file if needed, so close always gets a handle. Any
                // failure is only printed, and the static instance is cleared either way.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance=null;
        }
    }

}
