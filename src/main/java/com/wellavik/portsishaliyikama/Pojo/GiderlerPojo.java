/*
 * Holds one expense record as text, filled by Gson from keys matching the field names or built
 * through the setters; nothing is converted on the way in.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one expense row from REST giderler; tutar is text in the "1.234,56" form.
 */
public class GiderlerPojo {

    /**
     * To add amounts, drop the thousands dots and turn the comma into a point: "1.234,56" becomes
     * 1234.56, while Double.parseDouble on the raw text throws NumberFormatException.
     */
    @SerializedName("tutar")
    @Expose
    private String tutar;
    @SerializedName("kayitAdi")
    @Expose
    private String kayitAdi;
    @SerializedName("kayitTuru")
    @Expose
    private String kayitTuru;
    /**
     * Kept unparsed, in the form the server sends it.
     */
    @SerializedName("tarih")
    @Expose
    private String tarih;
    @SerializedName("aciklama")
    @Expose
    private String aciklama;

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
    }

    public String getKayitAdi() {
        return kayitAdi;
    }

    public void setKayitAdi(String kayitAdi) {
        this.kayitAdi = kayitAdi;
    }

    public String getKayitTuru() {
        return kayitTuru;
    }

    public void setKayitTuru(String kayitTuru) {
        this.kayitTuru = kayitTuru;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }
}
