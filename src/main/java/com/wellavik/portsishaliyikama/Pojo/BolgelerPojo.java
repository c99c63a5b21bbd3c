/*
 * Carries a single String that Gson reads from the JSON key bolge, with a plain getter and setter
 * around it.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BolgelerPojo {
    @SerializedName("bolge")
    @Expose
    private String bolge;

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }
}
