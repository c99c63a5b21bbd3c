/*
 * Describes one past order as Gson reads it from JSON. Each field's @SerializedName gives the JSON
 * key it binds to, and the getters and setters only read and store the values. Every field is a
 * String, so counts, amounts, discounts, dates and times arrive as text and are not checked or
 * converted here; callers parse them if they need numbers.
 */
package com.wellavik.portsishaliyikama;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class gecmisSiparisler {

    @SerializedName("aciklama")
    @Expose
    private String aciklama;

    /**
     * Kept as text even though it is a count, so a value such as "3" must be parsed before any
     * arithmetic.
     */
    @SerializedName("adet")
    @Expose
    private String adet;
    @SerializedName("teslimatDetay")
    @Expose
    private  String teslimatDetay;
    @SerializedName("tarih")
    @Expose
    private String tarih;
    @SerializedName("teslimTarihi")
    @Expose
    private String teslimTarihi;
    @SerializedName("alisSaati")
    @Expose
    private String alisSaati;
    @SerializedName("teslimSaat")
    @Expose
    private String teslimSaat;
    @SerializedName("makbuz")
    @Expose
    private String makbuz;
    /**
     * Both tutar and iskonto are raw strings, so any total after discount has to be computed by
     * the caller after parsing.
     */
    @SerializedName("tutar")
    @Expose
    private String tutar;
    @SerializedName("iskonto")
    @Expose
    private String iskonto;


    public String getTeslimatDetay() {
        return teslimatDetay;
    }

    public void setTeslimatDetay(String teslimatDetay) {
        this.teslimatDetay = teslimatDetay;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getAdet() {
        return adet;
    }

    public void setAdet(String adet) {
        this.adet = adet;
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

    public String getAlisSaati() {
        return alisSaati;
    }

    public void setAlisSaati(String alisSaati) {
        this.alisSaati = alisSaati;
    }

    public String getTeslimSaat() {
        return teslimSaat;
    }

    public void setTeslimSaat(String teslimSaat) {
        this.teslimSaat = teslimSaat;
    }

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }
}
