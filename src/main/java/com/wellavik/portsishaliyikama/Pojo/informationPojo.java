/*
 * Carries ten String values that Gson reads from JSON keys of the same names, each with a plain
 * getter and setter. Nothing is parsed, validated or converted, so guncellemeTarihi stays raw text
 * and any use of surum or the link fields is left to the caller. A key missing from the JSON
 * leaves its field null.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class informationPojo {
    @Expose
    @SerializedName("destekUri")
    private String destekUri;
    @Expose
    @SerializedName("duyuru")
    private String duyuru;
    @Expose
    @SerializedName("duyuruBaslik")
    private String duyuruBaslik;
    /**
     * Kept as unparsed text in whatever format the JSON sends.
     */
    @Expose
    @SerializedName("guncellemeTarihi")
    private String guncellemeTarihi;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("marketLink")
    private String marketLink;
    @Expose
    @SerializedName("programAdi")
    private String programAdi;
    @Expose
    @SerializedName("programID")
    private String programID;
    @Expose
    @SerializedName("splashResim")
    private String splashResim;
    /**
     * Kept as a String, so comparing values such as "1.10" and "1.9" as text orders them by
     * character, not by number.
     */
    @Expose
    @SerializedName("surum")
    private String surum;

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getProgramAdi() {
        return programAdi;
    }

    public void setProgramAdi(String programAdi) {
        this.programAdi = programAdi;
    }

    public String getSurum() {
        return surum;
    }

    public void setSurum(String surum) {
        this.surum = surum;
    }

    public String getGuncellemeTarihi() {
        return guncellemeTarihi;
    }

    public void setGuncellemeTarihi(String guncellemeTarihi) {
        this.guncellemeTarihi = guncellemeTarihi;
    }

    public String getSplashResim() {
        return splashResim;
    }

    public void setSplashResim(String splashResim) {
        this.splashResim = splashResim;
    }

    public String getDuyuruBaslik() {
        return duyuruBaslik;
    }

    public void setDuyuruBaslik(String duyuruBaslik) {
        this.duyuruBaslik = duyuruBaslik;
    }

    public String getDuyuru() {
        return duyuru;
    }

    public void setDuyuru(String duyuru) {
        this.duyuru = duyuru;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returned exactly as stored; any URI parsing, and any failure of it, happens in the caller.
     */
    public String getDestekUri() {
        return destekUri;
    }

    public void setDestekUri(String destekUri) {
        this.destekUri = destekUri;
    }

    public String getMarketLink() {
        return marketLink;
    }

    public void setMarketLink(String marketLink) {
        this.marketLink = marketLink;
    }
}
