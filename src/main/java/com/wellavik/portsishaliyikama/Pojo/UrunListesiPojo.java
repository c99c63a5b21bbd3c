/*
 * Holds one record of five String values that Gson binds to their @SerializedName keys, with plain
 * accessors. Any arithmetic on adet and fiyat needs parsing first. For example, Double.parseDouble
 * turns "2" and "35.5" into 2.0 and 35.5, whose product is 71.0. makbuz uses the same key as in
 * SiparislerPojo.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrunListesiPojo {
        @SerializedName("urun")
        @Expose
        private String urun;

        @SerializedName("adet")
        @Expose
        private String adet;

        @SerializedName("fiyat")
        @Expose
        private String fiyat;

        @SerializedName("olcu")
        @Expose
        private String olcu;

        @SerializedName("makbuz")
        @Expose
        private String makbuz;

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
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

    public String getUrun() {
        return urun;
    }

    public void setUrun(String urun) {
        this.urun = urun;
    }

    public String getAdet() {
        return adet;
    }

    public void setAdet(String adet) {
        this.adet = adet;
    }
}
