/*
 * Wraps a single JSON key. A numeric value under it still arrives as text and must be parsed
 * before it is used as a count.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OkunmamisPojo {
    @SerializedName("adet")
    @Expose
    private String adet;

    public String getAdet() {
        return adet;
    }

    public void setAdet(String adet) {
        this.adet = adet;
    }
}
