/*
 * Holds one record parsed by Gson from a JSON object, with plain getters and setters. Every field
 * is a String except dipAdet, which is an Integer, and each is bound to the JSON key in its
 * @SerializedName. Unknown JSON keys are skipped by default, and missing ones leave their field
 * null, so a renamed key fails silently rather than with an error. toString returns makbuz alone.
 * String concatenation therefore shows only that value for an instance, or the text "null" when
 * makbuz was never set.
 */
package com.wellavik.portsishaliyikama.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiparislerPojo {
        /**
         * This uses the same JSON key, musteriID, as MusteriBilgileriPojo, and both are Strings.
         * Comparing the two values needs equals, not ==.
         */
        @SerializedName("musteriID")
        @Expose
        private String musteriID;

        @SerializedName("makbuz")
        @Expose
        private String makbuz;

        @SerializedName("tutar")
        @Expose
        private String tutar;

        /**
         * This is stored beside tutar as a separate value. Nothing here relates the two, so any
         * check between them is left to the caller.
         */
        @SerializedName("gercekTutar")
        @Expose
        private String gercekTutar;

        @SerializedName("aciklama")
        @Expose
        private String aciklama;

        @SerializedName("iskonto")
        @Expose
        private String iskonto;

        @SerializedName("sira")
        @Expose
        private String sira;

        @SerializedName("islem")
        @Expose
        private String islem;

        @SerializedName("alisSaati")
        @Expose
        private String alisSaati;

        /**
         * Keys must match letter for letter. This one is teslimSaat while the similar field uses
         * alisSaati, and a differently spelled key in the JSON leaves this field null.
         */
        @SerializedName("teslimSaat")
        @Expose
        private String teslimSaat;

        @SerializedName("adi")
        @Expose
        private String adi;

        @SerializedName("adet")
        @Expose
        private String adet;

        @SerializedName("m2")
        @Expose
        private String m2;

        @SerializedName("firma")
        @Expose
        private String firma;

        @SerializedName("adres1")
        @Expose
        private String adres1;

        @SerializedName("teslimTarihi")
        @Expose
        private String teslimTarihi;

        @SerializedName("bolge")
        @Expose
        private String bolge;

        @SerializedName("telefon1")
        @Expose
        private String telefon1;

        @SerializedName("telefon2")
        @Expose
        private String telefon2;

        @SerializedName("gsm")
        @Expose
        private String gsm;

        @SerializedName("teslimatDetay")
        @Expose
        private String teslimatDetay;

        @SerializedName("kart")
        @Expose
        private String kart;

        @SerializedName("nakit")
        @Expose
        private String nakit;

        @SerializedName("sureText")
        @Expose
        private String sureText;

        /**
         * This is text like the rest, whatever the name suggests. Compared as strings, "15" sorts
         * before "9", so numeric ordering needs parsing first.
         */
        @SerializedName("mesafeValue")
        @Expose
        private String mesafeValue;

        @SerializedName("mesafeText")
        @Expose
        private String mesafeText;

        @SerializedName("konum")
        @Expose
        private String konum;

        @SerializedName("dipTutar")
        @Expose
        private String dipTutar;

        @SerializedName("dipm2")
        @Expose
        private String dipm2;

        /**
         * This is the only non-String field. Gson reads a JSON integer or a numeric string such as
         * "3" into it, and leaves it null when the key is missing or null. A fraction like 3.5 or
         * non-numeric text makes the whole parse fail with JsonSyntaxException.
         */
        @SerializedName("dipAdet")
        @Expose
        private Integer dipAdet;

    /**
     * Returns the boxed value. A caller that assigns it to an int must check for null first, or
     * the unboxing throws NullPointerException.
     */
    public Integer getDipAdet() {
        return dipAdet;
    }

    public void setDipAdet(Integer dipAdet) {
        this.dipAdet = dipAdet;
    }

    /**
     * The dip fields are read independently of tutar, m2 and adet. No value here is derived from
     * another; each holds whatever the JSON supplied.
     */
    public String getDipm2() {
        return dipm2;
    }

    public void setDipm2(String dipm2) {
        this.dipm2 = dipm2;
    }

    public String getDipTutar() {
        return dipTutar;
    }

    public void setDipTutar(String dipTutar) {
        this.dipTutar = dipTutar;
    }


    public String getKonum() {
        return konum;
    }

    public void setKonum(String konum) {
        this.konum = konum;
    }

    public String getMesafeText() {
        return mesafeText;
    }

    public void setMesafeText(String mesafeText) {
        this.mesafeText = mesafeText;
    }

    public String getMesafeValue() {
        return mesafeValue;
    }

    public void setMesafeValue(String mesafeValue) {
        this.mesafeValue = mesafeValue;
    }

    public String getSureText() {
        return sureText;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public String getNakit() {
        return nakit;
    }

    public void setNakit(String nakit) {
        this.nakit = nakit;
    }

    public String getKart() {
        return kart;
    }

    public void setKart(String kart) {
        this.kart = kart;
    }

    public String getTeslimatDetay() {
        return teslimatDetay;
    }

    public void setTeslimatDetay(String teslimatDetay) {
        this.teslimatDetay = teslimatDetay;
    }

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

    public String getMusteriID() {
        return musteriID;
    }

    public void setMusteriID(String musteriID) {
        this.musteriID = musteriID;
    }

    public String getSira() {
        return sira;
    }

    public void setSira(String sira) {
        this.sira = sira;
    }

    public String getIslem() {
        return islem;
    }

    public void setIslem(String islem) {
        this.islem = islem;
    }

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

    public String getM2() {
        return m2;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public String getAlisSaati() {
        return alisSaati;
    }

    public void setAlisSaati(String alisSaati) {
        this.alisSaati = alisSaati;
    }

    public String getTeslimSaat() {
        return teslimSaat;
    }

    public void setTeslimSaat(String teslimSaat) {
        this.teslimSaat = teslimSaat;
    }

    public String getGercekTutar() {
        return gercekTutar;
    }

    public void setGercekTutar(String gercekTutar) {
        this.gercekTutar = gercekTutar;
    }

    public String getAdet() {
        return adet;
    }

    public void setAdet(String adet) {
        this.adet = adet;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public void setMakbuz(String makbuz) {
        this.makbuz = makbuz;
    }

    public String getBolge() {
        return bolge;
    }

    public void setBolge(String bolge) {
        this.bolge = bolge;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getAdres1() {
        return adres1;
    }

    public void setAdres1(String adres1) {
        this.adres1 = adres1;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    /**
     * Returns makbuz as the text form, so anything that prints an instance through toString shows
     * only that value. When makbuz is unset this returns null rather than a string.
     */
    @Override
    public String toString() {
        return makbuz;



    }

    public String getTeslimTarihi() {
        return teslimTarihi;
    }

    public void setTeslimTarihi(String teslimTarihi) {
        this.teslimTarihi = teslimTarihi;
    }
}
