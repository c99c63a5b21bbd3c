/*
 * Carries one row of figures parsed by Gson, each a String bound to the key in its
 * @SerializedName, with plain accessors. Because every value stays text, totals across rows need
 * parsing first. A missing key gives null, which Double.parseDouble rejects with
 * NullPointerException, and an empty string gets NumberFormatException.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RaporlarPojo {
        @SerializedName("musteri")
        @Expose
        private String musteri;
        @SerializedName("siparis")
        @Expose
        private String siparis;
        @SerializedName("urun")
        @Expose
        private String urun;
        /**
         * Gson matches this short key by its exact, case-sensitive name, so "M2" in the JSON would
         * leave the field null without any error.
         */
        @SerializedName("m2")
        @Expose
        private String m2;
        @SerializedName("tutar")
        @Expose
        private String tutar;
        @SerializedName("tahsilat")
        @Expose
        private String tahsilat;
        @SerializedName("iskonto")
        @Expose
        private String iskonto;
        @SerializedName("nakit")
        @Expose
        private String nakit;
        /**
         * This key is all lower case, unlike the camel-case keys used by the other classes in this
         * package, so the JSON must spell it exactly this way.
         */
        @SerializedName("kredikarti")
        @Expose
        private String kredikarti;

    public String getMusteri() {
        return musteri;
    }

    public void setMusteri(String musteri) {
        this.musteri = musteri;
    }

    public String getSiparis() {
        return siparis;
    }

    public void setSiparis(String siparis) {
        this.siparis = siparis;
    }

    public String getUrun() {
        return urun;
    }

    public void setUrun(String urun) {
        this.urun = urun;
    }

    public String getM2() {
        return m2;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
    }

    public String getTahsilat() {
        return tahsilat;
    }

    public void setTahsilat(String tahsilat) {
        this.tahsilat = tahsilat;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public String getNakit() {
        return nakit;
    }

    public void setNakit(String nakit) {
        this.nakit = nakit;
    }

    public String getKredikarti() {
        return kredikarti;
    }

    public void setKredikarti(String kredikarti) {
        this.kredikarti = kredikarti;
    }
}
