/*
 * Holds one record of five Strings, cariAdi, tutar, arac, odemeTuru and tarih, which Gson binds to
 * the JSON keys of the same names. The accessors pass them through unchanged.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GelirlerPojo {

    @SerializedName("cariAdi")
    @Expose
    private String cariAdi;
    /**
     * tutar is text, so summing amounts needs a parse by the caller, and its number format is
     * whatever the JSON carries.
     */
    @SerializedName("tutar")
    @Expose
    private String tutar;
    @SerializedName("arac")
    @Expose
    private String arac;
    @SerializedName("odemeTuru")
    @Expose
    private String odemeTuru;
    @SerializedName("tarih")
    @Expose
    private String tarih;

    public String getCariAdi() {
        return cariAdi;
    }

    public void setCariAdi(String cariAdi) {
        this.cariAdi = cariAdi;
    }

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
    }

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }

    public String getOdemeTuru() {
        return odemeTuru;
    }

    public void setOdemeTuru(String odemeTuru) {
        this.odemeTuru = odemeTuru;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }
}
