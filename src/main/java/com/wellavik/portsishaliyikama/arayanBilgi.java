/*
 * Holds one caller's customer record (id, name, first address, region and note) in static fields,
 * so every instance, constructor and static getter or setter reads and writes the same single set
 * of values, and toString prints those shared values whichever instance it is called on.
 */
package com.wellavik.portsishaliyikama;

public class arayanBilgi {

    /**
     * All five fields are static, so the most recent constructor or setter call replaces the
     * values for the whole process.
     */
    public static String MusteriID,adi,adres1,bolge,aciklama;

    public arayanBilgi() {
    }

    /**
     * Building an instance overwrites the values every other instance and static getter returns.
     */
    public arayanBilgi(String MusteriID, String adi, String adres1, String bolge, String aciklama) {
        arayanBilgi.MusteriID = MusteriID;
        arayanBilgi.adi = adi;
        arayanBilgi.adres1 = adres1;
        arayanBilgi.bolge = bolge;
        arayanBilgi.aciklama = aciklama;
    }

    public static String getMusteriID() {
        return MusteriID;
    }

    public static void setMusteriID(String MusteriID) {
        arayanBilgi.MusteriID = MusteriID;
    }

    public static String getAdi() {
        return adi;
    }

    public static void setAdi(String adi) {
        arayanBilgi.adi = adi;
    }

    public static String getAdres1() {
        return adres1;
    }

    public static void setAdres1(String adres1) {
        arayanBilgi.adres1 = adres1;
    }

    public static String getBolge() {
        return bolge;
    }

    public static void setBolge(String bolge) {
        arayanBilgi.bolge = bolge;
    }

    public static String getAciklama() {
        return aciklama;
    }

    public static void setAciklama(String aciklama) {
        arayanBilgi.aciklama = aciklama;
    }

    @Override
    public String toString() {
        return "MusteriVerisi [MusteriID=" + MusteriID + ", adi=" + adi +", adres1=" +adres1 +", bolge=" +bolge +",aciklama=" +aciklama + "]";
    }

}
