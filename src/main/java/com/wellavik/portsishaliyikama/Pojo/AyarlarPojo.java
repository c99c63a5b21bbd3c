/*
 * Holds one settings record read from JSON with Gson. Each of the nine String fields is bound to
 * the JSON key named in its @SerializedName, and the getters and setters only read and write those
 * fields. Gson fills the fields directly by reflection, so the setters matter only to code that
 * builds or edits a record by hand.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AyarlarPojo {

    @SerializedName("smsYeni")
    @Expose
    private String smsYeni;
    @SerializedName("smsPos")
    @Expose
    private String smsPos;
    @SerializedName("smsTeslim")
    @Expose
    private String smsTeslim;
    @SerializedName("otomatikTeslimat")
    @Expose
    private String otomatikTeslimat;
    @SerializedName("fisUstBilgi")
    @Expose
    private String fisUstBilgi;
    @SerializedName("smsTahsilat")
    @Expose
    private String smsTahsilat;
    @SerializedName("sehir")
    @Expose
    private String sehir;
    /**
     * This is kept as a String here, while LoginPojo binds the same gunAyari key to an Integer.
     * Code moving the value between the two classes has to convert it itself.
     */
    @SerializedName("gunAyari")
    @Expose
    private String gunAyari;
    @SerializedName("smsIptal")
    @Expose
    private String smsIptal;

    public String getSehir() {
        return sehir;
    }

    public void setSehir(String sehir) {
        this.sehir = sehir;
    }

    public String getGunAyari() {
        return gunAyari;
    }

    public void setGunAyari(String gunAyari) {
        this.gunAyari = gunAyari;
    }


    public String getSmsYeni() {
        return smsYeni;
    }

    public void setSmsYeni(String smsYeni) {
        this.smsYeni = smsYeni;
    }

    public String getSmsPos() {
        return smsPos;
    }

    public void setSmsPos(String smsPos) {
        this.smsPos = smsPos;
    }

    public String getSmsTeslim() {
        return smsTeslim;
    }

    public void setSmsTeslim(String smsTeslim) {
        this.smsTeslim = smsTeslim;
    }

    public String getOtomatikTeslimat() {
        return otomatikTeslimat;
    }

    public String getFisUstBilgi() {
        return fisUstBilgi;
    }

    public void setFisUstBilgi(String fisUstBilgi) {
        this.fisUstBilgi = fisUstBilgi;
    }

    public String getSmsTahsilat() {
        return smsTahsilat;
    }

    public void setSmsTahsilat(String smsTahsilat) {
        this.smsTahsilat = smsTahsilat;
    }

    public String getSmsIptal() {
        return smsIptal;
    }

    public void setSmsIptal(String smsIptal) {
        this.smsIptal = smsIptal;
    }

    public void setOtomatikTeslimat(String otomatikTeslimat) {
        this.otomatikTeslimat = otomatikTeslimat;
    }
}
