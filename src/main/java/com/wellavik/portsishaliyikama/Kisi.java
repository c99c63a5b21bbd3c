/*
 * Plain holder of one order row's texts; with no constructor or setters, its fields stay null
 * unless something fills them reflectively, such as a JSON parser.
 */
package com.wellavik.portsishaliyikama;

/** An order row of OzelAdapter (satir_tasarimi): the customer and what is to be delivered. */
public class Kisi {
    private String firma;
    private String ad;
    private String adres1;
    private String bolge;
    private String aciklama;
    private String makbuz;
    /**
     * The count is kept as text, not as a number.
     */
    private String adet;
    private String teslimatDetay;

    public String getFirma() {
        return firma;
    }

    public String getAd() {
        return ad;
    }

    public String getAdres1() {
        return adres1;
    }

    public String getBolge() {
        return bolge;
    }

    public String getAciklama() {
        return aciklama;
    }

    public String getMakbuz() {
        return makbuz;
    }

    public String getAdet() {
        return adet;
    }

    public String getTeslimatDetay() {
        return teslimatDetay;
    }
}
