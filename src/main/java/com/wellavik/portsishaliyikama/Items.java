/*
 * Holds one customer as Gson fills it from JSON: each field is bound to the key of the same name,
 * and a field whose key is absent stays null. Only the name can be changed after parsing; every
 * other value is read through its getter. As an Item it can share one list with letter headers,
 * and compareTo lets such customers be sorted by name.
 */
package com.wellavik.portsishaliyikama;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One customer row of REST musteriler / musterilerPartli, also kept as JSON in the preference
 * "musteriler". silindimi is "0" for a live customer, bakiye uses a decimal comma, makbuzlar is a
 * comma list, and the part counters come with the paged download.
 */
public class Items implements Item, Comparable<Items> {

    @SerializedName("musteriID")
    @Expose
    private String musteriID;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("adres")
    @Expose
    private String adres;
    @SerializedName("bolge")
    @Expose
    private String bolge;
    @SerializedName("firma")
    @Expose
    private String firma;
    @SerializedName("telefon1")
    @Expose
    private String telefon1;
    @SerializedName("telefon2")
    @Expose
    private String telefon2;
    @SerializedName("gsm")
    @Expose
    private String gsm;
    @SerializedName("bakiye")
    @Expose
    private String bakiye;
    @SerializedName("acikSiparislerTutari")
    @Expose
    private String acikSiparislerTutari;
    @SerializedName("konum")
    @Expose
    private String konum;
    @SerializedName("silindimi")
    @Expose
    private String silindimi;
    @SerializedName("makbuzlar")
    @Expose
    private String makbuzlar;
    @SerializedName("lastUpdate")
    @Expose
    private String lastUpdate;
    /**
     * The three part counters are boxed Integer, so a row without them gives null rather than 0,
     * and unboxing such a getter result into an int throws NullPointerException.
     */
    @SerializedName("totalPart")
    @Expose
    private Integer totalPart;
    @SerializedName("currentPart")
    @Expose
    private Integer currentPart;
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;

    public String getMusteriID() {
        return musteriID;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter, so the name is the one value that can be rewritten after parsing; changing
     * it also changes where the row falls under compareTo.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAdres() {
        return adres;
    }

    public String getBolge() {
        return bolge;
    }

    public String getFirma() {
        return firma;
    }

    public String getTelefon1() {
        return telefon1;
    }

    public String getTelefon2() {
        return telefon2;
    }

    public String getGsm() {
        return gsm;
    }

    public String getBakiye() {
        return bakiye;
    }

    public String getAcikSiparislerTutari() {
        return acikSiparislerTutari;
    }

    public String getKonum() {
        return konum;
    }

    public String getSilindimi() {
        return silindimi;
    }

    public String getMakbuzlar() {
        return makbuzlar;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public Integer getTotalPart() {
        return totalPart;
    }

    public Integer getCurrentPart() {
        return currentPart;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * Natural order by name, so rows with the same first letter stay together under one header.
     */
    @Override
    public int compareTo(Items diger) {
        // String.valueOf turns a null name into the text "null", so such a row sorts as if it bore
        // that name instead of throwing. The comparison is by UTF-16 code and case-sensitive:
        // "Zeki" comes before "ali", and names starting with Turkish letters such as "Ç" sort
        // after all plain ASCII letters.
        return String.valueOf(name).compareTo(String.valueOf(diger.name));
    }
}
