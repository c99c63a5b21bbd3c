/*
 * Holds three String values that Gson binds by their @SerializedName keys, with plain accessors.
 * The amounts are kept as text and none is computed from the others, so bakiye is exactly what the
 * JSON supplied.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TahsilatBilgileriPojo {
        @SerializedName("tutar")
        @Expose
        private String tutar;

        @SerializedName("bakiye")
        @Expose
        private String bakiye;

        @SerializedName("iskonto")
        @Expose
        private String iskonto;

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public String getTutar() {
        return tutar;
    }

    public void setTutar(String tutar) {
        this.tutar = tutar;
    }

    public String getBakiye() {
        return bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }
}
