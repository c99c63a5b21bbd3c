/*
 * Holds one user record that Gson fills from JSON: a user name, a numeric id, a text field arac,
 * many Boolean flags and two Integer values. Gson sets the fields directly from the matching JSON
 * keys, so the boxed types stay null when a key is absent. Most setters take a String instead of
 * the field's type and convert it, so code that builds or edits a record from text goes through
 * them. getAktif/setAktif, id, arac and userName keep their own types.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YetkilerPojo {
    @Expose
    @SerializedName("aktif")
    private Boolean aktif;
    @Expose
    @SerializedName("alinacak")
    private Boolean alinacak;
    @Expose
    @SerializedName("arac")
    private String arac;
    @Expose
    @SerializedName("edilecek")
    private Boolean edilecek;
    @Expose
    @SerializedName("giderekle")
    private Boolean giderekle;
    @Expose
    @SerializedName("gunsonu")
    private Boolean gunsonu;
    /**
     * Declared as Integer rather than int, so a missing key leaves null, and unboxing that null
     * into an int throws NullPointerException.
     */
    @Expose
    @SerializedName("gunsonugeritarih")
    private Integer gunsonugeritarih;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("islemde")
    private Boolean islemde;
    @Expose
    @SerializedName("musteriara")
    private Boolean musteriara;
    @Expose
    @SerializedName("musteriduzenle")
    private Boolean musteriduzenle;
    @Expose
    @SerializedName("musterikayit")
    private Boolean musterikayit;
    @Expose
    @SerializedName("siparisaciklamaduzenle")
    private Boolean siparisaciklamaduzenle;
    @Expose
    @SerializedName("siparisaracduzenle")
    private Boolean siparisaracduzenle;
    @Expose
    @SerializedName("siparisduzenle")
    private Boolean siparisduzenle;
    @Expose
    @SerializedName("siparislerileritarih")
    private Integer siparislerileritarih;
    @Expose
    @SerializedName("siparisolustur")
    private Boolean siparisolustur;
    @Expose
    @SerializedName("siparistarihduzenle")
    private Boolean siparistarihduzenle;
    @Expose
    @SerializedName("teslimehazirla")
    private Boolean teslimehazirla;
    @Expose
    @SerializedName("tummusteriler")
    private Boolean tummusteriler;
    @Expose
    @SerializedName("tumsiparisler")
    private Boolean tumsiparisler;
    @Expose
    @SerializedName("userName")
    private String userName;

    public Boolean getAktif() {
        return aktif;
    }

    /**
     * The only Boolean flag whose setter takes a Boolean directly, so passing null stores null.
     */
    public void setAktif(Boolean aktif) {
        this.aktif = aktif;
    }

    public Boolean getAlinacak() {
        return alinacak;
    }

    /**
     * Boolean.valueOf(String) yields true only for "true" in any letter case, so "TRUE" is true
     * while "1", "yes", "" and null all become false, never null. Every String-taking flag setter
     * below follows the same rule.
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

    public Integer getId() {
        return id;
    }

    /**
     * Takes an Integer directly, so unlike the two Integer setters below it can store null and
     * never throws.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getGunsonugeritarih() {
        return gunsonugeritarih;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text such as "7
     * " with a trailing space, and the old value is then kept. "-3" parses to -3.
     */
    public void setGunsonugeritarih(String gunsonugeritarih) {
        this.gunsonugeritarih =  Integer.parseInt(gunsonugeritarih);
    }

    public Integer getSiparislerileritarih() {
        return siparislerileritarih;
    }

    /**
     * Follows the same parsing rule as setGunsonugeritarih: the text must be a plain decimal
     * integer within int range.
     */
    public void setSiparislerileritarih(String siparislerileritarih) {
        this.siparislerileritarih =  Integer.parseInt(siparislerileritarih);
    }

    public String getArac() {
        return arac;
    }

    /**
     * Stored exactly as given, with no conversion, unlike most setters in this class.
     */
    public void setArac(String arac) {
        this.arac = arac;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
