package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one tracked device from REST aracTakipListe; konum is "lat,lng" text and adres
 * contains "bilinmiyor" when the place is unknown.
 */
public class AracTakipPojo {

    @SerializedName("adi")
    @Expose
    private String adi;
    @SerializedName("adres")
    @Expose
    private String adres;
    @SerializedName("zaman")
    @Expose
    private String zaman;
    @SerializedName("konum")
    @Expose
    private String konum;

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getZaman() {
        return zaman;
    }

    public void setZaman(String zaman) {
        this.zaman = zaman;
    }

    public String getKonum() {
        return konum;
    }

    public void setKonum(String konum) {
        this.konum = konum;
    }
}
