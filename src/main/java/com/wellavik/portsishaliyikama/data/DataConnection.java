/*
 * Wraps the SQLite table described by Contract in a few whole-operation calls: read every row,
 * insert one row, delete all rows, and look a row up by phone number. Each public method calls
 * open to get a writable database from the shared DatabaseHelper, runs its query or write, and
 * calls close before returning, so no connection stays open between calls. Rows come back as
 * Kisiler objects from getAllData and as one MusteriBilgileriPojo from getByPhoneNumber.
 */
package com.wellavik.portsishaliyikama.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;

import java.util.ArrayList;
import java.util.List;

public class DataConnection {
    /**
     * Both fields are static, so every DataConnection shares them; constructing a new instance
     * replaces the helper that all existing instances open and close.
     */
    private static SQLiteDatabase db;
    private static DatabaseHelper databaseHelper;

    public DataConnection(Context c) {
        databaseHelper = new DatabaseHelper(c);
    }

    /**
     * Reassigns the shared db handle; each method below calls this before it touches db.
     */
    public void open() {
        db = databaseHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the database that open returned, so db must not be used again
     * until open runs.
     */
    public void close() {
        databaseHelper.close();
    }

    public List<Kisiler> getAllData() {
        // The array holds one element: all ten column names joined by commas, which query places
        // as-is into the SELECT list, so cursor indexes 0 to 9 follow this order.
        String[] columns = new String[]{Contract.ConractEntry._ID + "," + Contract.ConractEntry.COLUMN_MUSTERIID + "," + Contract.ConractEntry.COLUMN_ADI + "," + Contract.ConractEntry.COLUMN_ADRES + "," + Contract.ConractEntry.COLUMN_BOLGE + "," + Contract.ConractEntry.COLUMN_SIPARISDURUMU + "," + Contract.ConractEntry.COLUMN_BAKIYE + "," + Contract.ConractEntry.COLUMN_TELEFON1 + "," + Contract.ConractEntry.COLUMN_TELEFON2 + "," + Contract.ConractEntry.COLUMN_GSM};
        List<Kisiler> list = new ArrayList<Kisiler>();
        open();
        Cursor cursor = db.query(Contract.ConractEntry.TABLE_NAME, columns, null, null, null, null, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String MusteriID = cursor.getString(1);
            String isim = cursor.getString(2);
            String adres1 = cursor.getString(3);
            String bolge = cursor.getString(4);
            String siparisdurumu = cursor.getString(5);
            String bakiye = cursor.getString(6);
            String tel1 = cursor.getString(7);
            String tel2 = cursor.getString(8);
            String gsm = cursor.getString(9);
            // All ten values were already copied out, so advancing here does not change what this
            // iteration builds.
            cursor.moveToNext();
            // The integer _ID becomes the string ID, and the arguments are reordered to the
            // constructor's order, where the three phone fields come right after the name; for
            // example tel1 from index 7 goes fourth.
            Kisiler kisiler = new Kisiler(Integer.toString(id), MusteriID, isim, tel1, tel2, gsm, adres1, bolge, bakiye, siparisdurumu);
            list.add(kisiler);
        }
        cursor.close();
        close();
        return list;
    }

    public void addKisi(Kisiler kisiler) {
        ContentValues contentValues = new ContentValues();
        // _ID is not put, so SQLite assigns the next autoincrement key and any ID held in the
        // Kisiler is not stored.
        contentValues.put(Contract.ConractEntry.COLUMN_MUSTERIID, kisiler.getMusteriID());
        contentValues.put(Contract.ConractEntry.COLUMN_ADI, kisiler.getAdi());
        contentValues.put(Contract.ConractEntry.COLUMN_ADRES, kisiler.getAdres1());
        contentValues.put(Contract.ConractEntry.COLUMN_BOLGE, kisiler.getBolge());
        contentValues.put(Contract.ConractEntry.COLUMN_SIPARISDURUMU, kisiler.getSiparisdurumu());
        contentValues.put(Contract.ConractEntry.COLUMN_BAKIYE, kisiler.getBakiye());
        contentValues.put(Contract.ConractEntry.COLUMN_TELEFON1, kisiler.getTelefon1());
        contentValues.put(Contract.ConractEntry.COLUMN_TELEFON2, kisiler.getTelefon2());
        contentValues.put(Contract.ConractEntry.COLUMN_GSM, kisiler.getGsm());
        // The first six columns are NOT NULL in the table; if any of their getters returns null,
        // insert returns -1 rather than throwing, and no row is added.
        open();
        db.insert(Contract.ConractEntry.TABLE_NAME, null, contentValues);
        close();
    }

    //veritabanındaki verilerin silinmesi için
    public void deleteKisi() {
        ContentValues contentValues = new ContentValues();
        open();
        // A null where clause matches every row, so the whole table is emptied while the table
        // itself stays.
        db.delete(Contract.ConractEntry.TABLE_NAME, null, null);
        close();
    }

    // gelen numara veritabanında bir kişiye ait ise kişinin bilgilerini veriyoruz.
    public MusteriBilgileriPojo getByPhoneNumber(String number) {
        // Same column order as getAllData; indexes 0 to 9 below rely on it.
        String[] columns = new String[]{Contract.ConractEntry._ID + "," + Contract.ConractEntry.COLUMN_MUSTERIID + "," + Contract.ConractEntry.COLUMN_ADI + "," + Contract.ConractEntry.COLUMN_ADRES + "," + Contract.ConractEntry.COLUMN_BOLGE + "," + Contract.ConractEntry.COLUMN_SIPARISDURUMU + "," + Contract.ConractEntry.COLUMN_BAKIYE + "," + Contract.ConractEntry.COLUMN_TELEFON1 + "," + Contract.ConractEntry.COLUMN_TELEFON2 + "," + Contract.ConractEntry.COLUMN_GSM};
        // Matches from all three phone columns collect here in query order, and only the first is
        // returned.
        List<MusteriBilgileriPojo> list = new ArrayList<MusteriBilgileriPojo>();
        open();
        // The match is exact string equality bound through the ? placeholder, so a number stored
        // with different spacing or prefix is not found.
        Cursor cursor = db.query(Contract.ConractEntry.TABLE_NAME, columns, Contract.ConractEntry.COLUMN_TELEFON1 + " = ?", new String[]{number}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int id = cursor.getInt(0);
            String MusteriID = cursor.getString(1);
            String isim = cursor.getString(2);
            String adres1 = cursor.getString(3);
            String bolge = cursor.getString(4);
            String siparisdurumu = cursor.getString(5);
            String bakiye = cursor.getString(6);
            String tel1 = cursor.getString(7);
            String tel2 = cursor.getString(8);
            String gsm = cursor.getString(9);
            cursor.moveToNext();
            MusteriBilgileriPojo musteriBilgileriPojo = new MusteriBilgileriPojo();
            musteriBilgileriPojo.setMusteriID(MusteriID);
            musteriBilgileriPojo.setAdi(isim);
            // The stored phone values of the matching row are written to the three phone fields.
            musteriBilgileriPojo.setTelefon1(tel1);
            musteriBilgileriPojo.setTelefon2(tel2);
            musteriBilgileriPojo.setGsm(gsm);
            musteriBilgileriPojo.setAdres1(adres1);
            musteriBilgileriPojo.setBolge(bolge);
            musteriBilgileriPojo.setBakiye(bakiye);
            musteriBilgileriPojo.setAciklama(siparisdurumu);
            list.add(musteriBilgileriPojo);
        }
        cursor.close();
        // Runs after the telefon1 results, so a telefon1 match stays at index 0 ahead of any gsm
        // match; a row matching both columns is added twice.
        cursor = db.query(Contract.ConractEntry.TABLE_NAME, columns, Contract.ConractEntry.COLUMN_GSM + " = ?", new String[]{number}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int id = cursor.getInt(0);
            String MusteriID = cursor.getString(1);
            String isim = cursor.getString(2);
            String adres1 = cursor.getString(3);
            String bolge = cursor.getString(4);
            String siparisdurumu = cursor.getString(5);
            String bakiye = cursor.getString(6);
            String tel1 = cursor.getString(7);
            String tel2 = cursor.getString(8);
            String gsm = cursor.getString(9);
            cursor.moveToNext();
            MusteriBilgileriPojo musteriBilgileriPojo = new MusteriBilgileriPojo();
            musteriBilgileriPojo.setMusteriID(MusteriID);
            musteriBilgileriPojo.setAdi(isim);
            musteriBilgileriPojo.setTelefon1(tel1);
            musteriBilgileriPojo.setTelefon2(tel2);
            musteriBilgileriPojo.setGsm(gsm);
            musteriBilgileriPojo.setAdres1(adres1);
            musteriBilgileriPojo.setBolge(bolge);
            musteriBilgileriPojo.setBakiye(bakiye);
            musteriBilgileriPojo.setAciklama(siparisdurumu);
            list.add(musteriBilgileriPojo);
        }
        cursor.close();

        // The third and last lookup; for example a number equal to row A's gsm and row B's
        // telefon2 yields the list [A, B], and A is returned.
        cursor = db.query(Contract.ConractEntry.TABLE_NAME, columns, Contract.ConractEntry.COLUMN_TELEFON2 + " = ?", new String[]{number}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int id = cursor.getInt(0);
            String MusteriID = cursor.getString(1);
            String isim = cursor.getString(2);
            String adres1 = cursor.getString(3);
            String bolge = cursor.getString(4);
            String siparisdurumu = cursor.getString(5);
            String bakiye = cursor.getString(6);
            String tel1 = cursor.getString(7);
            String tel2 = cursor.getString(8);
            String gsm = cursor.getString(9);
            cursor.moveToNext();
            MusteriBilgileriPojo musteriBilgileriPojo = new MusteriBilgileriPojo();
            musteriBilgileriPojo.setMusteriID(MusteriID);
            musteriBilgileriPojo.setAdi(isim);
            musteriBilgileriPojo.setTelefon1(tel1);
            musteriBilgileriPojo.setTelefon2(tel2);
            musteriBilgileriPojo.setGsm(gsm);
            musteriBilgileriPojo.setAdres1(adres1);
            musteriBilgileriPojo.setBolge(bolge);
            musteriBilgileriPojo.setBakiye(bakiye);
            musteriBilgileriPojo.setAciklama(siparisdurumu);
            list.add(musteriBilgileriPojo);
        }
        cursor.close();



        // All three cursors are closed before the database; this is the only close in the method.
        close();
        // With no match the method returns a new object whose adi is the empty string and whose
        // other setters are never called, so callers can test adi instead of null.
        if (list.size() < 1) {
            MusteriBilgileriPojo musteriBilgileriPojo1 = new MusteriBilgileriPojo();
            musteriBilgileriPojo1.setAdi("");
            list.add(musteriBilgileriPojo1);

            return list.get(0);
        } else
        {return list.get(0);}
    }
}
