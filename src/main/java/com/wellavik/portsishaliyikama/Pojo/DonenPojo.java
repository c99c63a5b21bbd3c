/*
 * Holds one record that Gson binds from JSON: thirteen text fields and four Integer counts. Each
 * @SerializedName ties a field to its JSON key, including the capitalised key TarihFormatli. The
 * accessors read and write the fields without conversion or checks. Gson fills the fields
 * directly, so declaring makbuz and arac after the first methods has no effect on binding.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DonenPojo {

    @SerializedName("tarih")
    @Expose
    private String tarih;
    @SerializedName("donen")
    @Expose
    private String donen;
    /**
     * telefon1, gsm and telefon2 are separate Strings. Any of them is null when its key is absent
     * from the JSON.
     */
    @SerializedName("telefon1")
    @Expose
    private String telefon1;
    @SerializedName("gsm")
    @Expose
    private String gsm;
    @SerializedName("TarihFormatli")
    @Expose
    private String TarihFormatli;
    @SerializedName("telefon2")
    @Expose
    private String telefon2;
    @SerializedName("musteriID")
    @Expose
    private String musteriID;
    @SerializedName("adi")
    @Expose
    private String adi;
    @SerializedName("aciklama")
    @Expose
    private String aciklama;
    @SerializedName("teslimTarihi")
    @Expose
    private String teslimTarihi;
    /**
     * toplamAlinacak, alinan, toplamTeslimat and edilen are boxed Integers, so a missing key
     * leaves null and unboxing it into an int throws NullPointerException. The class keeps no link
     * between a total and its counterpart, so no rule such as alinan staying within toplamAlinacak
     * is checked here.
     */
    @SerializedName("toplamAlinacak")
    @Expose
    private Integer toplamAlinacak;
    @SerializedName("alinan")
    @Expose
    private Integer alinan;
    @SerializedName("toplamTeslimat")
    @Expose
    private Integer toplamTeslimat;
    @SerializedName("edilen")
    @Expose
    private Integer edilen;
    @SerializedName("mesaj")
    @Expose
    private String mesaj;

    public String getTarihFormatli() {
        return TarihFormatli;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment targets the field without needing this.
     */
    public void setTarihFormatli(String tarihFormatli) {
        TarihFormatli = tarihFormatli;
    }

    @SerializedName("makbuz")
    @Expose
    private String makbuz;

    @SerializedName("arac")
    @Expose
    private String arac;

    public String getTelefon1() {
        return telefon1;
    }

    public void setTelefon1(String telefon1) {
        this.telefon1 = telefon1;
    }

    public String getTelefon2() {
        return telefon2;
    }

    public void setTelefon2(String telefon2) {
        this.telefon2 = telefon2;
    }

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }

    public String getArac() {
        return arac;
    }

    public void setArac(String arac) {
        this.arac = arac;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getDonen() {
        return donen;
    }

    public void setDonen(String donen) {
        this.donen = donen;
    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getMusteriID() {
        return musteriID;
    }

    public void setMusteriID(String musteriID) {
        this.musteriID = musteriID;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getMesaj() {
        return mesaj;
    }

    public void setMesaj(String mesaj) {
        this.mesaj = mesaj;
    }

    public Integer getToplamAlinacak() {
        return toplamAlinacak;
    }

    public void setToplamAlinacak(Integer toplamAlinacak) {
        this.toplamAlinacak = toplamAlinacak;
    }

    public Integer getAlinan() {
        return alinan;
    }

    public void setAlinan(Integer alinan) {
        this.alinan = alinan;
    }

    public Integer getToplamTeslimat() {
        return toplamTeslimat;
    }

    public void setToplamTeslimat(Integer toplamTeslimat) {
        this.toplamTeslimat = toplamTeslimat;
    }

    public Integer getEdilen() {
        return edilen;
    }

    public void setEdilen(Integer edilen) {
        this.edilen = edilen;
    }
}
