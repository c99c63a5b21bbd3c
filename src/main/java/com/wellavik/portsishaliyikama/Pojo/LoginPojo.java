/*
 * Holds the fields Gson reads from one JSON object: an error Boolean, nine Integer values and
 * Strings for the rest. Each @SerializedName binds a field to its key, and Gson sets the fields
 * directly, so the getters and setters serve other code only and convert nothing. Every numeric
 * and Boolean field is boxed, so any key absent from the JSON leaves null. Code that unboxes such
 * a field, for example in an if test, then throws NullPointerException.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginPojo {

    /**
     * This is read as an Integer here, while CihazlarPojo binds its admin key to a Boolean. Gson
     * reports a syntax error if this key arrives as true or false.
     */
    @SerializedName("admin")
    @Expose
    private Integer admin;
    @SerializedName("sohbetHash")
    @Expose
    private String sohbetHash;
    @SerializedName("cihazNo")
    @Expose
    private String cihazNo;
    @SerializedName("firmaID")
    @Expose
    private String firmaID;
    @SerializedName("sehir")
    @Expose
    private String sehir;
    /**
     * This is a boxed Boolean, so a response without the error key leaves null. A test such as if
     * (getError()) then throws NullPointerException instead of treating the value as false.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    /**
     * This is an Integer here but a String in AyarlarPojo for the same gunAyari key. A quoted
     * number such as "3" is still read by Gson's Integer handling, but text that is not a number
     * makes deserialization fail.
     */
    @SerializedName("gunAyari")
    @Expose
    private Integer gunAyari;
    @SerializedName("multi")
    @Expose
    private String multi;
    /**
     * isUserReg is an Integer as well and is likewise null when its key is missing.
     */
    @SerializedName("isUserReg")
    @Expose
    private Integer isUserReg;
    /**
     * hash and sohbetHash are held as plain Strings and passed through unchanged by their
     * accessors.
     */
    @SerializedName("hash")
    @Expose
    private String hash;
    @SerializedName("lokalSms")
    @Expose
    private String lokalSms;

    @SerializedName("fisUstBilgi")
    @Expose
    private String fisUstBilgi;

    @SerializedName("arac")
    @Expose
    private String arac;

    /**
     * The six whatsapp...Aktif fields are Integers rather than Booleans, so any meaning given to
     * particular values is left to the calling code. Each one is null when its key is absent.
     */
    @SerializedName("whatsappyeniAktif")
    @Expose
    private Integer whatsappyeniAktif;

    @SerializedName("whatsappalisAktif")
    @Expose
    private Integer whatsappalisAktif;

    @SerializedName("whatsapphazirlaAktif")
    @Expose
    private Integer whatsapphazirlaAktif;

    @SerializedName("whatsappteslimAktif")
    @Expose
    private Integer whatsappteslimAktif;

    @SerializedName("whatsappiptalAktif")
    @Expose
    private Integer whatsappiptalAktif;

    @SerializedName("whatsappAktif")
    @Expose
    private Integer whatsappAktif;


    @SerializedName("logo")
    @Expose
    private String logo;


    public String getSehir() {
        return sehir;
    }

    public void setSehir(String sehir) {
        this.sehir = sehir;
    }

    public Integer getAdmin() {
        return admin;
    }

    public void setAdmin(Integer admin) {
        this.admin = admin;
    }

    public Integer getGunAyari() {
        return gunAyari;
    }

    public void setGunAyari(Integer gunAyari) {
        this.gunAyari = gunAyari;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    public Integer getIsUserReg() {
        return isUserReg;
    }

    public void setIsUserReg(Integer isUserReg) {
        this.isUserReg = isUserReg;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLokalSms() {
        return lokalSms;
    }

    public void setLokalSms(String lokalSms) {
        this.lokalSms = lokalSms;
    }

    public String getFisUstBilgi() {
        return fisUstBilgi;
    }

    public void setFisUstBilgi(String fisUstBilgi) {
        this.fisUstBilgi = fisUstBilgi;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }

    public Integer getWhatsappyeniAktif() {
        return whatsappyeniAktif;
    }

    public void setWhatsappyeniAktif(Integer whatsappyeniAktif) {
        this.whatsappyeniAktif = whatsappyeniAktif;
    }

    public Integer getWhatsappalisAktif() {
        return whatsappalisAktif;
    }

    public void setWhatsappalisAktif(Integer whatsappalisAktif) {
        this.whatsappalisAktif = whatsappalisAktif;
    }

    public Integer getWhatsapphazirlaAktif() {
        return whatsapphazirlaAktif;
    }

    public void setWhatsapphazirlaAktif(Integer whatsapphazirlaAktif) {
        this.whatsapphazirlaAktif = whatsapphazirlaAktif;
    }

    public Integer getWhatsappteslimAktif() {
        return whatsappteslimAktif;
    }

    public void setWhatsappteslimAktif(Integer whatsappteslimAktif) {
        this.whatsappteslimAktif = whatsappteslimAktif;
    }

    public Integer getWhatsappAktif() {
        return whatsappAktif;
    }

    public void setWhatsappAktif(Integer whatsappAktif) {
        this.whatsappAktif = whatsappAktif;
    }

    public String getCihazNo() {
        return cihazNo;
    }

    public void setCihazNo(String cihazNo) {
        this.cihazNo = cihazNo;
    }

    public String getSohbetHash() {
        return sohbetHash;
    }

    public void setSohbetHash(String sohbetHash) {
        this.sohbetHash = sohbetHash;
    }

    public String getFirmaID() {
        return firmaID;
    }

    public void setFirmaID(String firmaID) {
        this.firmaID = firmaID;
    }

    public Integer getWhatsappiptalAktif() {
        return whatsappiptalAktif;
    }

    public void setWhatsappiptalAktif(Integer whatsappiptalAktif) {
        this.whatsappiptalAktif = whatsappiptalAktif;
    }
}
