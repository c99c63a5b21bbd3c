/*
 * Holds one detail line that Gson fills from JSON, with eleven String fields, each mapped to the
 * key of the same name and exposed through plain getters and setters. Values that look numeric or
 * date-like, such as adet, fiyat, iskonto, toplam, tarih and teslimTarihi, are all kept as text.
 * No arithmetic, rounding or date handling happens here.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class siparisDetayPojo {
    @Expose
    @SerializedName("aciklama")
    private String aciklama;
    /**
     * Kept as a String even for numbers: Gson reads a JSON number such as 3 into a String field as
     * "3", so the caller must parse it before computing anything.
     */
    @Expose
    @SerializedName("adet")
    private String adet;
    @Expose
    @SerializedName("arac")
    private String arac;
    @Expose
    @SerializedName("birimCins")
    private String birimCins;
    @Expose
    @SerializedName("fiyat")
    private String fiyat;
    @Expose
    @SerializedName("iskonto")
    private String iskonto;
    @Expose
    @SerializedName("olcu")
    private String olcu;
    /**
     * Date text is kept in the JSON's own format and never parsed here.
     */
    @Expose
    @SerializedName("tarih")
    private String tarih;
    @Expose
    @SerializedName("teslimTarihi")
    private String teslimTarihi;
    /**
     * Read from its own key rather than computed from other fields, so it holds whatever the JSON
     * sends.
     */
    @Expose
    @SerializedName("toplam")
    private String toplam;
    @Expose
    @SerializedName("urun")
    private String urun;

    public String getToplam() {
        return toplam;
    }

    public void setToplam(String toplam) {
        this.toplam = toplam;
    }

    public String getUrun() {
        return urun;
    }

    public void setUrun(String urun) {
        this.urun = urun;
    }

    public String getOlcu() {
        return olcu;
    }

    public void setOlcu(String olcu) {
        this.olcu = olcu;
    }

    public String getFiyat() {
        return fiyat;
    }

    public void setFiyat(String fiyat) {
        this.fiyat = fiyat;
    }

    public String getBirimCins() {
        return birimCins;
    }

    public void setBirimCins(String birimCins) {
        this.birimCins = birimCins;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }

    public String getAdet() {
        return adet;
    }

    public void setAdet(String adet) {
        this.adet = adet;
    }
}
