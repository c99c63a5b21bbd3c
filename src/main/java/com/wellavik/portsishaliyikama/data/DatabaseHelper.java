/*
 * Creates the SQLite file and its single table from the Contract names, for DataConnection to
 * open. When DATABASE_VERSION is raised above the stored version, onUpgrade drops the table with
 * all its rows and recreates it empty.
 */
package com.wellavik.portsishaliyikama.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "musteriler.db";
    private static final int DATABASE_VERSION = 1;

    // create table
    private static final String TABLE_CREATE = " CREATE TABLE " + Contract.ConractEntry.TABLE_NAME + " ( " + Contract.ConractEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Contract.ConractEntry.COLUMN_MUSTERIID + " TEXT NOT NULL, " + Contract.ConractEntry.COLUMN_ADI + " TEXT NOT NULL, " + Contract.ConractEntry.COLUMN_ADRES + " TEXT NOT NULL, " + Contract.ConractEntry.COLUMN_BOLGE + " TEXT NOT NULL, " + Contract.ConractEntry.COLUMN_SIPARISDURUMU + " TEXT NOT NULL, " + Contract.ConractEntry.COLUMN_BAKIYE + " TEXT NOT NULL, " + Contract.ConractEntry.COLUMN_TELEFON1 + " varchar(20), " + Contract.ConractEntry.COLUMN_TELEFON2 + " varchar(20), " + Contract.ConractEntry.COLUMN_GSM + " varchar(20) ); ";



    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, when the file is first created; _ID autoincrements, the six text columns
        // reject null, and the three phone columns may be null.
        sqLiteDatabase.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Stored rows are lost, not migrated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Contract.ConractEntry.TABLE_NAME);
        onCreate(sqLiteDatabase);

    }
}
