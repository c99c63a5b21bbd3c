/*
 * Holds the table name and column names that DatabaseHelper uses to build the table and
 * DataConnection uses to query and insert rows. ConractEntry implements BaseColumns, so it also
 * supplies _ID, the autoincrement primary key.
 */
package com.wellavik.portsishaliyikama.data;

import android.provider.BaseColumns;

public class Contract {

    public static final class ConractEntry implements BaseColumns {

        public static final String TABLE_NAME = "musteriler";

        public static final String COLUMN_MUSTERIID = "musteriID";
        public static final String COLUMN_ADI = "adi";
        public static final String COLUMN_TELEFON1 = "telefon1";
        public static final String COLUMN_TELEFON2 = "telefon2";
        public static final String COLUMN_GSM = "gsm";
        public static final String COLUMN_ADRES = "adres1";
        public static final String COLUMN_BOLGE = "bolge";
        public static final String COLUMN_BAKIYE = "bakiye";
        public static final String COLUMN_SIPARISDURUMU = "siparisdurumu";
    }
}
