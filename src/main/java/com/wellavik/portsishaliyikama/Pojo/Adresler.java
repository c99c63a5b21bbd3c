/*
 * Carries the fields of one map stop as text; Gson binds each field to the JSON key of the same
 * name, and the setters let code build a stop by hand. Every field may be null: a stop built
 * without setKonum, or parsed without that key, has no konum.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One map stop (built by the order lists for MapsActivity); konum is "lat,lng" text when known.
 */
public class Adresler {

    @SerializedName("adres")
    @Expose
    private String adres;
    @SerializedName("bolge")
    @Expose
    private String bolge;
    @SerializedName("makbuz")
    @Expose
    private String makbuz;
    @SerializedName("adSoyad")
    @Expose
    private String adSoyad;
    @SerializedName("aciklama")
    @Expose
    private String aciklama;
    @SerializedName("sehir")
    @Expose
    private String sehir;
    /**
     * Reading a position means splitting on the comma: "41.01,28.97" gives latitude 41.01 and
     * longitude 28.97, while null or other text gives none.
     */
    @SerializedName("konum")
    @Expose
    private String konum;

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }

    public String getAdSoyad() {
        return adSoyad;
    }

    public void setAdSoyad(String adSoyad) {
        this.adSoyad = adSoyad;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getSehir() {
        return sehir;
    }

    public void setSehir(String sehir) {
        this.sehir = sehir;
    }

    public String getKonum() {
        return konum;
    }

    public void setKonum(String konum) {
        this.konum = konum;
    }
}
