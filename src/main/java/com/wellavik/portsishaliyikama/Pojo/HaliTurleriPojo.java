/*
 * Pairs two Strings, birimAdi and fiyat, which Gson reads from the matching JSON keys. The getters
 * and setters do no conversion.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HaliTurleriPojo {
    @SerializedName("birimAdi")
    @Expose
    private String birimAdi;
    /**
     * fiyat stays text, so callers must parse it before computing with it.
     */
    @SerializedName("fiyat")
    @Expose
    private String fiyat;

    public String getBirimAdi() {
        return birimAdi;
    }

    public void setBirimAdi(String birimAdi) {
        this.birimAdi = birimAdi;
    }

    public String getFiyat() {
        return fiyat;
    }

    public void setFiyat(String fiyat) {
        this.fiyat = fiyat;
    }
}
