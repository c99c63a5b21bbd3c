/*
 * Holds three String values per entry, borc, musteriID and adi, which Gson binds to the matching
 * JSON keys. The accessors only read and write the fields.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorclularPojo {

    @SerializedName("borc")
    @Expose
    private String borc;
    /**
     * The identifier is kept as text, so comparing it with a numeric id elsewhere needs an
     * explicit conversion.
     */
    @SerializedName("musteriID")
    @Expose
    private String musteriID;
    @SerializedName("adi")
    @Expose
    private String adi;


    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getBorc() {
        return borc;
    }

    public void setBorc(String borc) {
        this.borc = borc;
    }

    public String getMusteriID() {
        return musteriID;
    }

    public void setMusteriID(String musteriID) {
        this.musteriID = musteriID;
    }
}
