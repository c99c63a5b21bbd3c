/*
 * Holds three Strings, public_id, makbuz and resimYol, which Gson binds to the JSON keys of the
 * same names. The accessors pass the values through unchanged.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImagePojo {
    /**
     * The field and its accessors keep the underscore of the JSON key, so callers must use the
     * names getPublic_id and setPublic_id.
     */
    @SerializedName("public_id")
    @Expose
    private String public_id;
    @SerializedName("makbuz")
    @Expose
    private String makbuz;
    @SerializedName("resimYol")
    @Expose
    private String resimYol;

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }

    public String getResimYol() {
        return resimYol;
    }

    public void setResimYol(String resimYol) {
        this.resimYol = resimYol;
    }

    public String getPublic_id() {
        return public_id;
    }

    public void setPublic_id(String public_id) {
        this.public_id = public_id;
    }
}
