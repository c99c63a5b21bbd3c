package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vehicle from REST araclar; the plate is what the screens list.
 */
public class AraclarPojo {

    @SerializedName("plaka")
    @Expose
    private String plaka;

    public String getPlaka() {
        return plaka;
    }

    public void setPlaka(String plaka) {
        this.plaka = plaka;
    }
}
