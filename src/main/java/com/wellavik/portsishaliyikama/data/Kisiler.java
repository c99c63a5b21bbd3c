/*
 * Carries one row of the table as ten strings, with a getter and setter per field and a
 * constructor taking them all. DataConnection.getAllData builds instances from cursor rows and
 * addKisi reads them into ContentValues; the Gson annotations give each field its JSON key.
 */
package com.wellavik.portsishaliyikama.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Kisiler {
    /**
     * SerializedName sets the JSON key; Expose only takes effect when the Gson instance is built
     * with excludeFieldsWithoutExposeAnnotation, in which case unannotated fields are skipped.
     */
    @SerializedName("ID")
    @Expose
    private String ID;
    @SerializedName("musteriID")
    @Expose
    private String musteriID;
    @SerializedName("adi")
    @Expose
    private String adi;
    @SerializedName("telefon1")
    @Expose
    private String telefon1;
    @SerializedName("telefon2")
    @Expose
    private String telefon2;
    @SerializedName("gsm")
    @Expose
    private String gsm;
    @SerializedName("adres1")
    @Expose
    private String adres1;
    @SerializedName("bolge")
    @Expose
    private String bolge;
    @SerializedName("bakiye")
    @Expose
    private String bakiye;
    @SerializedName("siparisdurumu")
    @Expose
    private String siparisdurumu;



    /**
     * When built by getAllData this is the decimal text of the integer _ID, for example "7";
     * addKisi does not store it.
     */
    public String getID() {
        return ID;

    }

    public void setID(String ID) {
        this.ID = ID;
    }
    public String getMusteriID() {
        return musteriID;
    }

    public void setMusteriID(String musteriID) {
        this.musteriID = musteriID;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }
    public String getTelefon1() {
        return telefon1;
    }

    public void setTelefon1(String telefon1) {
        this.telefon1 = telefon1;
    }
    public String getTelefon2() {
        return telefon2;
    }

    public void setTelefon2(String telefon2) {
        this.telefon2 = telefon2;
    }

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }
    public String getAdres1() {
        return adres1;
    }

    public void setAdres1(String adres1) {
        this.adres1 = adres1;
    }
    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }
    public String getBakiye() {
        return bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }
    public String getSiparisdurumu() {
        return siparisdurumu;
    }

    public void setSiparisdurumu(String siparisdurumu) {
        this.siparisdurumu = siparisdurumu;
    }

    /**
     * The parameter order differs from the table's column order: the three phone numbers follow
     * adi, then adres1, bolge, bakiye and siparisdurumu, so callers must pass them positionally in
     * this order.
     */
    public Kisiler(String ID, String musteriID, String adi, String telefon1, String telefon2, String gsm, String adres1, String bolge, String bakiye, String siparisdurumu){
        this.ID = ID;
        this.musteriID = musteriID;
        this.adi = adi;
        this.telefon1 = telefon1;
        this.telefon2 = telefon2;
        this.gsm = gsm;
        this.adres1 = adres1;
        this.bolge = bolge;
        this.bakiye = bakiye;
        this.siparisdurumu = siparisdurumu;
    }

}
