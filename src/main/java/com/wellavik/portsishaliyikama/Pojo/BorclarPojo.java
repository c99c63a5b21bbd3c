/*
 * Holds four String values, borc, link, goster and programKapali, which Gson binds to the JSON
 * keys of the same names. The getters and setters pass the fields through unchanged.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorclarPojo {

    @SerializedName("borc")
    @Expose
    private String borc;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * goster and programKapali are Strings rather than Booleans. What counts as on or off is left
     * to the code that reads them.
     */
    @SerializedName("goster")
    @Expose
    private String goster;
    @SerializedName("programKapali")
    @Expose
    private String programKapali;

    public String getBorc() {
        return borc;
    }

    public void setBorc(String borc) {
        this.borc = borc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGoster() {
        return goster;
    }

    public void setGoster(String goster) {
        this.goster = goster;
    }

    public String getProgramKapali() {
        return programKapali;
    }

    public void setProgramKapali(String programKapali) {
        this.programKapali = programKapali;
    }
}
