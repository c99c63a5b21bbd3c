/*
 * Holds one row of four String values, borc, evrakNo, teslimTarihi and id, which Gson binds to the
 * JSON keys of the same names. The accessors read and write the fields with no checks or
 * conversion.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorcdetayPojo {

    /**
     * Because borc is kept as text, any arithmetic on it needs a parse by the caller. A null or
     * empty value reaches the caller unchanged.
     */
    @SerializedName("borc")
    @Expose
    private String borc;
    @SerializedName("evrakNo")
    @Expose
    private String evrakNo;
    @SerializedName("teslimTarihi")
    @Expose
    private String teslimTarihi;
    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvrakNo() {
        return evrakNo;
    }

    public void setEvrakNo(String evrakNo) {
        this.evrakNo = evrakNo;
    }

    public String getBorc() {
        return borc;
    }

    public void setBorc(String borc) {
        this.borc = borc;
    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }
}
