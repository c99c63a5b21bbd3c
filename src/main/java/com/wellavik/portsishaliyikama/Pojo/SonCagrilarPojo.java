/*
 * Holds one record parsed by Gson, each field bound to the JSON key in its @SerializedName. Most
 * fields are Strings; index is a primitive int and cagriID is an Integer. The saat field is
 * declared in the middle of the accessors, but field position does not matter, and Gson binds it
 * like the others.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SonCagrilarPojo {
        /**
         * Because this is a primitive, a missing or null JSON value leaves it at 0 and it can
         * never be null. An explicit 0 in the JSON looks the same as an absent key.
         */
        @SerializedName("index")
        @Expose
        private int index;

        @SerializedName("bolge")
        @Expose
        private String bolge;

        @SerializedName("sure")
        @Expose
        private String sure;

        @SerializedName("tarih")
        @Expose
        private String tarih;

        @SerializedName("tur")
        @Expose
        private String tur;

        @SerializedName("musteriID")
        @Expose
        private String musteriID;

        @SerializedName("adi")
        @Expose
        private String adi;

        @SerializedName("telefon1")
        @Expose
        private String telefon1;

        @SerializedName("cagriID")
        @Expose
        private Integer cagriID;

    public String getSaat() {
        return saat;
    }

    public void setSaat(String saat) {
        this.saat = saat;
    }

    @SerializedName("saat")
        @Expose
        private String saat;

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }

    public String getSure() {
        return sure;
    }

    public void setSure(String sure) {
        this.sure = sure;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getTur() {
        return tur;
    }

    public void setTur(String tur) {
        this.tur = tur;
    }

    /**
     * This unboxes the Integer field to int. Calling it before cagriID is set, or on a record
     * whose JSON lacked the key, throws NullPointerException.
     */
    public int getCagriID() {
        return cagriID;
    }

    public void setCagriID(Integer cagriID) {
        this.cagriID = cagriID;
    }


}
