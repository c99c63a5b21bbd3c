/*
 * Holds one customer record that Gson parses from a JSON object, with one String field per key and
 * plain getters and setters. Gson fills the fields by reflection through the implicit no-argument
 * constructor. The setters therefore run only when other code calls them, and no value is checked
 * or converted on the way in. A key missing from the JSON leaves its field null. A JSON number or
 * boolean under any key arrives as its text, so 12.5 becomes "12.5", and any arithmetic on these
 * values needs the caller to parse them first.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MusteriBilgileriPojo {
            @SerializedName("musteriID")
            @Expose
            private String musteriID;

            @SerializedName("aciklama")
            @Expose
            private String aciklama;

            @SerializedName("hazir")
            @Expose
            private String hazir;

            @SerializedName("teslimeHazir")
            @Expose
            private String teslimeHazir;

            @SerializedName("firma")
            @Expose
            private String firma;

            @SerializedName("adres1")
            @Expose
            private String adres1;

            @SerializedName("teslimTarihi")
            @Expose
            private String teslimTarihi;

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

            /**
             * This value is kept as text like every other field here. Comparing two such values as
             * strings puts "100" before "9", so parse them before sorting or summing.
             */
            @SerializedName("bakiye")
            @Expose
            private String bakiye;

            @SerializedName("sehir")
            @Expose
            private String sehir;

            @SerializedName("bolge")
            @Expose
            private String bolge;

            @SerializedName("toplamAdet")
            @Expose
            private String toplamAdet;

            @SerializedName("acikSiparislerTutari")
            @Expose
            private String acikSiparislerTutari;

            /**
             * Nothing checks the format of this value: the JSON text is stored as it is, or null
             * if the key is absent.
             */
            @SerializedName("konum")
            @Expose
            private String konum;

    /**
     * The accessors hand out and store references directly, so an instance is mutable and anyone
     * holding it sees changes made through the setters.
     */
    public String getKonum() {
        return konum;
    }

    public void setKonum(String konum) {
        this.konum = konum;
    }


    public String getToplamAdet() {
        return toplamAdet;
    }

    public void setToplamAdet(String toplamAdet) {
        this.toplamAdet = toplamAdet;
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

    public String getSehir() {
        return sehir;
    }

    public void setSehir(String sehir) {
        this.sehir = sehir;
    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getHazir() {
        return hazir;
    }

    public void setHazir(String hazir) {
        this.hazir = hazir;
    }

    public String getTeslimeHazir() {
        return teslimeHazir;
    }

    public void setTeslimeHazir(String teslimeHazir) {
        this.teslimeHazir = teslimeHazir;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getAcikSiparislerTutari() {
        return acikSiparislerTutari;
    }

    public void setAcikSiparislerTutari(String acikSiparislerTutari) {
        this.acikSiparislerTutari = acikSiparislerTutari;
    }
}
