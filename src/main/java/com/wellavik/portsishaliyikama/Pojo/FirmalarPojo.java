package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one company from REST firmalar: its name, the PBX dial prefix and the logo address.
 * PrefManager.getFirmalar turns a list of these into the parallel degiskenler arrays.
 */
public class FirmalarPojo {

    @SerializedName("firma")
    @Expose
    private String firma;
    @SerializedName("santralOnEk")
    @Expose
    private String santralOnEk;
    @SerializedName("logo")
    @Expose
    private String logo;

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getSantralOnEk() {
        return santralOnEk;
    }

    public void setSantralOnEk(String santralOnEk) {
        this.santralOnEk = santralOnEk;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
