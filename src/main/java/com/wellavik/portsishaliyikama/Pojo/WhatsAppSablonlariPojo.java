/*
 * Uses the same three keys and types as SmsSablonlariPojo, so one JSON shape parses into either
 * class. The two classes share no supertype, so code written for one cannot accept the other
 * without conversion. Values are stored exactly as received.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WhatsAppSablonlariPojo {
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
