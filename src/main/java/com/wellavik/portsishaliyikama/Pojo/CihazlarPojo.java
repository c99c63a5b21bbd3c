/*
 * Holds one record of Boolean switches plus a few text and number fields, which Gson binds to the
 * JSON keys in each @SerializedName. The getters return the boxed fields as stored, so a getter
 * returns null when the JSON lacked its key. Most setters take a String and convert it: the
 * sixteen Boolean ones go through Boolean.valueOf and the two Integer ones through
 * Integer.parseInt. approve, admin and id take their own types, and the four text setters store
 * the value as given. Gson writes the fields directly by reflection, so these conversions run only
 * when code calls the setters.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CihazlarPojo {

    /**
     * The seventeen Boolean fields from here to approve are boxed, so a key missing from the JSON
     * leaves null rather than false. Unboxing such a getter result into a boolean throws
     * NullPointerException.
     */
    @SerializedName("alinacak")
    @Expose
    private Boolean alinacak;
    @SerializedName("edilecek")
    @Expose
    private Boolean edilecek;
    @SerializedName("islemde")
    @Expose
    private Boolean islemde;
    @SerializedName("tumsiparisler")
    @Expose
    private Boolean tumsiparisler;
    @SerializedName("tummusteriler")
    @Expose
    private Boolean tummusteriler;
    @SerializedName("musteriara")
    @Expose
    private Boolean musteriara;
    @SerializedName("musterikayit")
    @Expose
    private Boolean musterikayit;
    @SerializedName("musteriduzenle")
    @Expose
    private Boolean musteriduzenle;
    @SerializedName("siparisolustur")
    @Expose
    private Boolean siparisolustur;
    @SerializedName("siparisduzenle")
    @Expose
    private Boolean siparisduzenle;
    @SerializedName("siparistarihduzenle")
    @Expose
    private Boolean siparistarihduzenle;
    @SerializedName("siparisaracduzenle")
    @Expose
    private Boolean siparisaracduzenle;
    @SerializedName("siparisaciklamaduzenle")
    @Expose
    private Boolean siparisaciklamaduzenle;
    @SerializedName("gunsonu")
    @Expose
    private Boolean gunsonu;
    @SerializedName("giderekle")
    @Expose
    private Boolean giderekle;
    @SerializedName("teslimehazirla")
    @Expose
    private Boolean teslimehazirla;
    @SerializedName("approve")
    @Expose
    private Boolean approve;
    /**
     * sonGiris, userName and code are plain text, passed through by their accessors with no format
     * check.
     */
    @SerializedName("sonGiris")
    @Expose
    private String sonGiris;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * This is a Boolean here, whereas LoginPojo reads its admin key as an Integer. The two types
     * are not interchangeable without conversion.
     */
    @SerializedName("admin")
    @Expose
    private Boolean admin;
    /**
     * Unlike the two numbers below it, id has an Integer setter, so it is stored as given, null
     * included.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * gunsonugeritarih and siparislerileritarih are Integers, but their setters accept Strings and
     * parse them.
     */
    @SerializedName("gunsonugeritarih")
    @Expose
    private Integer gunsonugeritarih;

    @SerializedName("siparislerileritarih")
    @Expose
    private Integer siparislerileritarih;

    @SerializedName("arac")
    @Expose
    private String arac;

    public Boolean getApprove() {
        return approve;
    }

    /**
     * This setter takes a Boolean directly, so unlike the String setters below it can store null.
     */
    public void setApprove(Boolean approve) {
        this.approve = approve;
    }

    public Boolean getAlinacak() {
        return alinacak;
    }

    /**
     * Boolean.valueOf(String) yields true only for "true" in any letter case. "TRUE" gives true,
     * while "1", "yes", "" or null all give false, so this setter never stores null. The other
     * String-taking Boolean setters below behave the same way.
     */
    public void setAlinacak(String alinacak) {
        this.alinacak = Boolean.valueOf(alinacak);
    }

    public Boolean getEdilecek() {
        return edilecek;
    }

    public void setEdilecek(String edilecek) {
        this.edilecek = Boolean.valueOf(edilecek);
    }

    public Boolean getIslemde() {
        return islemde;
    }

    public void setIslemde(String islemde) {
        this.islemde = Boolean.valueOf(islemde);
    }

    public Boolean getTumsiparisler() {
        return tumsiparisler;
    }

    public void setTumsiparisler(String tumsiparisler) {
        this.tumsiparisler = Boolean.valueOf(tumsiparisler);
    }

    public Boolean getTummusteriler() {
        return tummusteriler;
    }

    public void setTummusteriler(String tummusteriler) {
        this.tummusteriler = Boolean.valueOf(tummusteriler);
    }

    public Boolean getMusteriara() {
        return musteriara;
    }

    public void setMusteriara(String musteriara) {
        this.musteriara = Boolean.valueOf(musteriara);
    }

    public Boolean getMusterikayit() {
        return musterikayit;
    }

    public void setMusterikayit(String musterikayit) {
        this.musterikayit = Boolean.valueOf(musterikayit);
    }

    public Boolean getMusteriduzenle() {
        return musteriduzenle;
    }

    public void setMusteriduzenle(String musteriduzenle) {
        this.musteriduzenle = Boolean.valueOf(musteriduzenle);
    }

    public Boolean getSiparisolustur() {
        return siparisolustur;
    }

    public void setSiparisolustur(String siparisolustur) {
        this.siparisolustur = Boolean.valueOf(siparisolustur);
    }

    public Boolean getSiparisduzenle() {
        return siparisduzenle;
    }

    public void setSiparisduzenle(String siparisduzenle) {
        this.siparisduzenle = Boolean.valueOf(siparisduzenle);
    }

    public Boolean getSiparistarihduzenle() {
        return siparistarihduzenle;
    }

    public void setSiparistarihduzenle(String siparistarihduzenle) {
        this.siparistarihduzenle = Boolean.valueOf(siparistarihduzenle);
    }

    public Boolean getSiparisaracduzenle() {
        return siparisaracduzenle;
    }

    public void setSiparisaracduzenle(String siparisaracduzenle) {
        this.siparisaracduzenle = Boolean.valueOf(siparisaracduzenle);
    }

    public Boolean getSiparisaciklamaduzenle() {
        return siparisaciklamaduzenle;
    }

    public void setSiparisaciklamaduzenle(String siparisaciklamaduzenle) {
        this.siparisaciklamaduzenle = Boolean.valueOf(siparisaciklamaduzenle);
    }

    public Boolean getGunsonu() {
        return gunsonu;
    }

    public void setGunsonu(String gunsonu) {
        this.gunsonu = Boolean.valueOf(gunsonu);
    }

    public Boolean getGiderekle() {
        return giderekle;
    }

    public void setGiderekle(String giderekle) {
        this.giderekle = Boolean.valueOf(giderekle);
    }

    public Boolean getTeslimehazirla() {
        return teslimehazirla;
    }

    public void setTeslimehazirla(String teslimehazirla) {
        this.teslimehazirla = Boolean.valueOf(teslimehazirla);
    }

    public String getSonGiris() {
        return sonGiris;
    }

    public void setSonGiris(String sonGiris) {
        this.sonGiris = sonGiris;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getAdmin() {
        return admin;
    }

    /**
     * Like setApprove, this stores the Boolean as passed, null included.
     */
    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getGunsonugeritarih() {
        return gunsonugeritarih;
    }

    /**
     * Integer.parseInt accepts an optional sign followed by decimal digits, so "3" stores 3 and
     * "-2" stores -2. null, "", " 3" or "3.0" throw NumberFormatException, and the old value stays
     * in place because the assignment never runs.
     */
    public void setGunsonugeritarih(String gunsonugeritarih) {
        this.gunsonugeritarih = Integer.parseInt(gunsonugeritarih);
    }

    public Integer getSiparislerileritarih() {
        return siparislerileritarih;
    }

    /**
     * This uses the same parsing as setGunsonugeritarih. A null or non-numeric String throws
     * NumberFormatException before the field changes.
     */
    public void setSiparislerileritarih(String siparislerileritarih) {
        this.siparislerileritarih = Integer.parseInt(siparislerileritarih);
    }

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }
}
