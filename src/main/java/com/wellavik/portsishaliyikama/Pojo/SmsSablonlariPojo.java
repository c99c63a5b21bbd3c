/*
 * Holds one record with three String values that Gson binds by their @SerializedName keys, with
 * plain accessors. WhatsAppSablonlariPojo uses the same three keys, so one JSON shape parses into
 * either class. icerik is stored without any processing.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsSablonlariPojo {
        @SerializedName("sablonID")
        @Expose
        private String sablonID;
        @SerializedName("sablonAdi")
        @Expose
        private String sablonAdi;
        @SerializedName("icerik")
        @Expose
        private String icerik;

    public String getSablonID() {
        return sablonID;
    }

    public void setSablonID(String sablonID) {
        this.sablonID = sablonID;
    }

    public String getSablonAdi() {
        return sablonAdi;
    }

    public void setSablonAdi(String sablonAdi) {
        this.sablonAdi = sablonAdi;
    }

    public String getIcerik() {
        return icerik;
    }

    public void setIcerik(String icerik) {
        this.icerik = icerik;
    }
}
