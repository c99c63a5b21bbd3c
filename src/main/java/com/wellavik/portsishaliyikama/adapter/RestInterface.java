/*
 * Declares the HTTP endpoints of a Retrofit client. Retrofit builds the implementation at run
 * time, and each method returns a Call that sends nothing until execute or enqueue runs it. All
 * but four methods send a hash query value plus their own keys. Each response body is decoded into
 * the declared Pojo type or array by the converter registered on the Retrofit instance, and the
 * relative paths resolve against that instance's base URL. Every query parameter is marked
 * encoded, so callers must percent-encode values before passing them in.
 */
package com.wellavik.portsishaliyikama.adapter;

import com.wellavik.portsishaliyikama.Items;
import com.wellavik.portsishaliyikama.Pojo.AracTakipPojo;
import com.wellavik.portsishaliyikama.Pojo.AraclarPojo;
import com.wellavik.portsishaliyikama.Pojo.AyarlarPojo;
import com.wellavik.portsishaliyikama.Pojo.BolgelerPojo;
import com.wellavik.portsishaliyikama.Pojo.BorcdetayPojo;
import com.wellavik.portsishaliyikama.Pojo.BorclarPojo;
import com.wellavik.portsishaliyikama.Pojo.BorclularPojo;
import com.wellavik.portsishaliyikama.Pojo.CihazlarPojo;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.FirmalarPojo;
import com.wellavik.portsishaliyikama.Pojo.GelirlerPojo;
import com.wellavik.portsishaliyikama.Pojo.GiderlerPojo;
import com.wellavik.portsishaliyikama.Pojo.HaliTurleriPojo;
import com.wellavik.portsishaliyikama.Pojo.ImagePojo;
import com.wellavik.portsishaliyikama.Pojo.LoginPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.OkunmamisPojo;
import com.wellavik.portsishaliyikama.Pojo.RaporlarPojo;
import com.wellavik.portsishaliyikama.Pojo.SiparislerPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.TahsilatBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.UrunListesiPojo;
import com.wellavik.portsishaliyikama.Pojo.WhatsAppSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo;
import com.wellavik.portsishaliyikama.Pojo.informationPojo;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;
import com.wellavik.portsishaliyikama.gecmisSiparisler;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method names one endpoint path, but several methods share a path and differ only in the
 * query keys they send. A Call can run only once, so clone it to retry. Methods return an array
 * where the endpoint yields a list and a single Pojo otherwise. The converter must be able to read
 * the body in that shape. Retrofit drops a query parameter whose argument is null, so String and
 * boxed parameters can be left out by passing null.
 */
public interface RestInterface {

    /**
     * Because encoded is true, Retrofit inserts the value exactly as given. A makbuz of A&B passed
     * raw produces makbuz=A&B, which splits into a pair makbuz=A and a stray key B. The caller
     * must pass A%26B instead. The same rule holds for every parameter in this interface.
     */
    @GET("getSiparis")
    Call<DonenPojo> getSiparis(@Query(value = "hash", encoded = true) String hash,
                               @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * musterilerPartli and musteriler are the only methods here that return Items[]. They differ
     * in the second key: musterilerPartli sends lastCount and musteriler sends lastUpdate. Both
     * are Strings, so the caller formats the value, for example lastCount=200 for the text 200.
     */
    @GET("musterilerPartli")
    Call<Items[]> musterilerPartli
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "lastCount", encoded = true) String lastCount);

    @GET("musteriler")
    Call<Items[]> musteriler(@Query(value = "hash", encoded = true) String hash,
                                       @Query(value = "lastUpdate", encoded = true) String lastUpdate);

    /**
     * adiylaGetir, telefonlaGetir, adresleGetir, makbuzlaGetir and IDileGetir all call musteriAra.
     * Each sends hash plus exactly one search key: cariAd, telefon, adres, makbuz or musteriID.
     * For example, telefonlaGetir(h, "5551234") becomes musteriAra?hash=h&telefon=5551234.
     * Searching on two keys at once needs a new method, because no existing signature carries more
     * than one.
     */
    @GET("musteriAra")
    Call<MusteriBilgileriPojo[]> adiylaGetir(@Query(value = "hash", encoded = true) String hash,
                                             @Query(value = "cariAd", encoded = true) String cariAd);

    @GET("musteriAra")
    Call<MusteriBilgileriPojo[]> telefonlaGetir
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "telefon", encoded = true) String telefon);

    @GET("musteriAra")
    Call<MusteriBilgileriPojo[]> adresleGetir
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "adres", encoded = true) String adres);

    @GET("musteriAra")
    Call<MusteriBilgileriPojo[]> makbuzlaGetir
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "makbuz", encoded = true) String makbuz);

    @GET("musteriAra")
    Call<MusteriBilgileriPojo[]> IDileGetir(@Query(value = "hash", encoded = true) String hash,
                                            @Query(value = "musteriID", encoded = true) String musteriID);

    /**
     * codeToAuth sends only code and no hash. hashToAuth below sends only hash. Both decode into
     * YetkilerPojo[].
     */
    @GET("codeToAuth")
    Call<YetkilerPojo[]> codeToAuth(@Query(value = "code", encoded = true) String code);

    /**
     * resimKaydet is the only POST and the only method with a request body. It has no query
     * parameters, so everything it sends travels in the body. The header fixes the declared
     * content type. How the String argument is written into the body depends on the request
     * converter registered with Retrofit.
     */
    @POST("resimKaydet")
    @Headers("Content-Type: application/json")
    Call<DonenPojo> resimKaydet(@Body String Resim);

    /**
     * All six values are Strings, including quantity, so the caller converts numbers to text.
     * Since every argument has the same type, swapping two of them still compiles and only changes
     * which key carries which value.
     */
    @GET("buyProduct")
    Call<DonenPojo> buyProduct(@Query(value = "hash", encoded = true) String hash,
                               @Query(value = "productId", encoded = true) String productId,
                               @Query(value = "purchaseToken", encoded = true) String purchaseToken,
                               @Query(value = "orderID", encoded = true) String orderID,
                               @Query(value = "quantity", encoded = true) String quantity,
                               @Query(value = "code", encoded = true) String code);

    /**
     * siparisSil has the same signature as getSiparis and differs only in path, so both take hash
     * and makbuz in that order.
     */
    @GET("siparisSil")
    Call<DonenPojo> siparisSil(@Query(value = "hash", encoded = true) String hash,
                               @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * intFor is a boxed Integer. A value of 3 is sent as intFor=3, and null leaves the key out of
     * the URL entirely.
     */
    @GET("allCustomers")
Call<MusteriBilgileriPojo[]> allCustomers(@Query(value = "hash", encoded = true) String hash, @Query(value="intFor",encoded = true) Integer intFor);

    /**
     * geriGetirmusteriID returns a single MusteriBilgileriPojo, not an array, keyed by musteriID.
     * geriGetir, geriGetirGelenArama and geriGetirGelenAramaYeni further down return the same
     * single object, keyed by makbuz, telefon and musteriID respectively.
     */
    @GET("geriGetirmusteriID")
    Call<MusteriBilgileriPojo> geriGetirmusteriID(@Query(value = "hash", encoded = true) String hash,
                                                  @Query(value = "musteriID", encoded = true) String musteriID);

    /**
     * urunAdetListesi and teslimEdilecekUrunler both take makbuz and decode into
     * UrunListesiPojo[]. urunAdetListesiMusteriNo returns the same type but keys on musteriNo.
     */
    @GET("urunAdetListesi")
    Call<UrunListesiPojo[]> urunAdetListesi
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "makbuz", encoded = true) String makbuz);

    @GET("tahsilatBilgileri")
    Call<TahsilatBilgileriPojo> tahsilatBilgileri
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * callPhoneToCustomer has the same parameters and return type as geriGetirGelenArama and
     * differs only in path.
     */
    @GET("callPhoneToCustomer")
    Call<MusteriBilgileriPojo> callPhoneToCustomer
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "telefon", encoded = true) String telefon);

    /**
     * The element type gecmisSiparisler comes from the root package, not from the Pojo package
     * used by the other return types.
     */
    @GET("musteriSiparisGecmisi")
    Call<gecmisSiparisler[]> musteriSiparisGecmisi(@Query(value = "hash", encoded = true) String hash, @Query
            (value = "musteriID", encoded = true) String musteriID);

    /**
     * musteriKaydet and musteriKaydetMulti both call musteriKaydet. The Multi variant adds firma
     * as its last argument. Because Retrofit drops null values, musteriKaydetMulti(h, ad, t1, t2,
     * gsm, adres, bolge, null) builds the same URL as musteriKaydet(h, ad, t1, t2, gsm, adres,
     * bolge).
     */
    @GET("musteriKaydet")
    Call<DonenPojo> musteriKaydet(@Query(value = "hash", encoded = true) String hash,
                                  @Query(value = "ad", encoded = true) String ad,
                                  @Query(value = "telefon1", encoded = true) String telefon1,
                                  @Query(value = "telefon2", encoded = true) String telefon2,
                                  @Query(value = "gsm", encoded = true) String gsm,
                                  @Query(value = "adres1", encoded = true) String adres1,
                                  @Query(value = "bolge", encoded = true) String bolge);

    /**
     * musteriGuncelleMulti takes the same arguments as musteriGuncelle, in the same order, with
     * firma appended after musteriID. Both send musteriID, which musteriKaydet does not.
     */
    @GET("musteriGuncelleMulti")
    Call<DonenPojo> musteriGuncelleMulti(@Query(value = "hash", encoded = true) String hash,
                                         @Query(value = "ad", encoded = true) String ad,
                                         @Query(value = "telefon1", encoded = true) String telefon1,
                                         @Query(value = "telefon2", encoded = true) String telefon2,
                                         @Query(value = "gsm", encoded = true) String gsm,
                                         @Query(value = "adres1", encoded = true) String adres1,
                                         @Query(value = "bolge", encoded = true) String bolge,
                                         @Query(value = "musteriID", encoded = true) String musteriID,
                                         @Query(value = "firma", encoded = true) String firma);

    @GET("musteriKaydet")
    Call<DonenPojo> musteriKaydetMulti(@Query(value = "hash", encoded = true) String hash,
                                       @Query(value = "ad", encoded = true) String ad,
                                       @Query(value = "telefon1", encoded = true) String telefon1,
                                       @Query(value = "telefon2", encoded = true) String telefon2,
                                       @Query(value = "gsm", encoded = true) String gsm,
                                       @Query(value = "adres1", encoded = true) String adres1,
                                       @Query(value = "bolge", encoded = true) String bolge,
                                       @Query(value = "firma", encoded = true) String firma);

    @GET("musteriSil")
    Call<DonenPojo> musteriSil(@Query(value = "hash", encoded = true) String hash,
                               @Query(value = "musteriID", encoded = true) String musteriID);

    /**
     * speed, lat and lng are boxed, so null omits each key. With Retrofit's default string
     * conversion, a Double goes through Double.toString. That means 41.5 is sent as lat=41.5,
     * while a tiny value such as 0.00005 becomes lat=5.0E-5 in scientific notation.
     */
    @GET("geo")
    Call<DonenPojo> geo(@Query(value = "hash", encoded = true) String hash,
                                @Query(value = "speed", encoded = true) Integer speed,
                                @Query(value = "lat", encoded = true) Double lat,
                                @Query(value = "lng", encoded = true) Double lng,
                                @Query(value = "username", encoded = true) String username,
                                @Query(value = "cihazNo", encoded = true) String cihazNo);

    /**
     * aracTakipListe takes only hash and returns AracTakipPojo[]. geo sends location entries,
     * while this method reads the list.
     */
    @GET("aracTakipListe")
    Call<AracTakipPojo[]> aracTakipListe(@Query(value = "hash", encoded = true) String hash);

    @GET("urunAdetListesiMusteriNo")
    Call<UrunListesiPojo[]> urunAdetListesiMusteriNo(@Query(value = "hash", encoded = true) String hash,
                                                                            @Query(value = "musteriNo", encoded = true) String musteriNo);

    @GET("teslimEdilecekUrunler")
    Call<UrunListesiPojo[]> teslimEdilecekUrunler(@Query(value = "hash", encoded = true) String hash,
                                                                         @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * siparisUrunleri returns siparisDetayPojo[] for one makbuz. That is a different element type
     * from the UrunListesiPojo[] returned by urunAdetListesi for the same key.
     */
    @GET("siparisUrunleri")
    Call<siparisDetayPojo[]> siparisUrunleri
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "makbuz", encoded = true) String makbuz);

    @GET("musteriGuncelle")
    Call<DonenPojo> musteriGuncelle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "ad", encoded = true) String ad,
             @Query(value = "telefon1", encoded = true) String telefon1,
             @Query(value = "telefon2", encoded = true) String telefon2,
             @Query(value = "gsm", encoded = true) String gsm,
             @Query(value = "adres1", encoded = true) String adres1,
             @Query(value = "bolge", encoded = true) String bolge,
             @Query(value = "musteriID", encoded = true) String musteriID);

    /**
     * musteriBorcDetay is scoped to one musteriID. borclariGetir and borcluMusteriler near the end
     * take no customer key.
     */
    @GET("musteriBorcDetay")
    Call<BorcdetayPojo[]> musteriBorcDetay
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "musteriID", encoded = true) String musteriID);

    @GET("geriGetir")
    Call<MusteriBilgileriPojo> geriGetir(@Query(value = "hash", encoded = true) String hash,
                                         @Query(value = "makbuz", encoded = true) String makbuz);

    @GET("geriGetirGelenAramaYeni")
    Call<MusteriBilgileriPojo> geriGetirGelenAramaYeni(@Query(value = "hash", encoded = true) String hash,
                                                       @Query(value = "musteriID", encoded = true) String musteriID);

    @GET("geriGetirGelenArama")
    Call<MusteriBilgileriPojo> geriGetirGelenArama(@Query(value = "hash", encoded = true) String hash,
                                                   @Query(value = "telefon", encoded = true) String telefon);

    /**
     * hazirAl and hazirdanCek have identical argument lists and differ only in path, so calling
     * one in place of the other still compiles.
     */
    @GET("hazirAl")
    Call<DonenPojo> hazirAl(@Query(value = "hash", encoded = true) String hash,
                            @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * konum is a single free-form String. Any separator it contains must already be encoded by the
     * caller, because of the encoded flag. deleteKonum sends only musteriID, with no konum.
     */
    @GET("setKonum")
    Call<DonenPojo> setKonum
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "musteriID", encoded = true) String musteriID,
             @Query(value = "konum", encoded = true) String konum);

    @GET("deleteKonum")
    Call<DonenPojo> deleteKonum
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "musteriID", encoded = true) String musteriID);

    @GET("hazirdanCek")
    Call<DonenPojo> hazirdanCek
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * yikamadaOlankSiparisler and hazirdaOlankSiparisler take only hash and both decode into
     * SiparislerPojo[].
     */
    @GET("yikamadaOlankSiparisler")
    Call<SiparislerPojo[]> yikamadaOlankSiparisler
            (@Query(value = "hash", encoded = true) String hash);

    @GET("hazirdaOlankSiparisler")
    Call<SiparislerPojo[]> hazirdaOlankSiparisler
            (@Query(value = "hash", encoded = true) String hash);

    @GET("yeniSiparis")
    Call<DonenPojo> yeniSiparis(@Query(value = "hash", encoded = true) String hash,
                                @Query(value = "secilenArac", encoded = true) String secilenArac,
                                @Query(value = "musteriID", encoded = true) String musteriID);

    /**
     * The argument order differs from the rest of the interface: secilenArac and makbuz come first
     * and hash third. Four blocks of fifteen follow, grouped by key rather than by slot: urun1 to
     * 15, then olcu, adet and fiyat. The four values for slot 3 therefore sit at argument
     * positions 6, 21, 36 and 51, and slot N sits at 3+N, 18+N, 33+N and 48+N. Unused slots can be
     * null and are omitted. The plain adet key is a separate boxed Integer, distinct from adet1 to
     * adet15, and smsGitsin is boxed as well.
     */
    @GET("siparisGuncelle")
    Call<DonenPojo> siparisGuncelle
            (
                    @Query(value = "secilenArac", encoded = true) String secilenArac,
                    @Query(value = "makbuz", encoded = true) String makbuz,
                    @Query(value = "hash", encoded = true) String hash,
                    @Query(value = "urun1", encoded = true) String urun1,
                    @Query(value = "urun2", encoded = true) String urun2,
                    @Query(value = "urun3", encoded = true) String urun3,
                    @Query(value = "urun4", encoded = true) String urun4,
                    @Query(value = "urun5", encoded = true) String urun5,
                    @Query(value = "urun6", encoded = true) String urun6,
                    @Query(value = "urun7", encoded = true) String urun7,
                    @Query(value = "urun8", encoded = true) String urun8,
                    @Query(value = "urun9", encoded = true) String urun9,
                    @Query(value = "urun10", encoded = true) String urun10,
                    @Query(value = "urun11", encoded = true) String urun11,
                    @Query(value = "urun12", encoded = true) String urun12,
                    @Query(value = "urun13", encoded = true) String urun13,
                    @Query(value = "urun14", encoded = true) String urun14,
                    @Query(value = "urun15", encoded = true) String urun15,
                    @Query(value = "olcu1", encoded = true) String olcu1,
                    @Query(value = "olcu2", encoded = true) String olcu2,
                    @Query(value = "olcu3", encoded = true) String olcu3,
                    @Query(value = "olcu4", encoded = true) String olcu4,
                    @Query(value = "olcu5", encoded = true) String olcu5,
                    @Query(value = "olcu6", encoded = true) String olcu6,
                    @Query(value = "olcu7", encoded = true) String olcu7,
                    @Query(value = "olcu8", encoded = true) String olcu8,
                    @Query(value = "olcu9", encoded = true) String olcu9,
                    @Query(value = "olcu10", encoded = true) String olcu10,
                    @Query(value = "olcu11", encoded = true) String olcu11,
                    @Query(value = "olcu12", encoded = true) String olcu12,
                    @Query(value = "olcu13", encoded = true) String olcu13,
                    @Query(value = "olcu14", encoded = true) String olcu14,
                    @Query(value = "olcu15", encoded = true) String olcu15,
                    @Query(value = "adet1", encoded = true) String adet1,
                    @Query(value = "adet2", encoded = true) String adet2,
                    @Query(value = "adet3", encoded = true) String adet3,
                    @Query(value = "adet4", encoded = true) String adet4,
                    @Query(value = "adet5", encoded = true) String adet5,
                    @Query(value = "adet6", encoded = true) String adet6,
                    @Query(value = "adet7", encoded = true) String adet7,
                    @Query(value = "adet8", encoded = true) String adet8,
                    @Query(value = "adet9", encoded = true) String adet9,
                    @Query(value = "adet10", encoded = true) String adet10,
                    @Query(value = "adet11", encoded = true) String adet11,
                    @Query(value = "adet12", encoded = true) String adet12,
                    @Query(value = "adet13", encoded = true) String adet13,
                    @Query(value = "adet14", encoded = true) String adet14,
                    @Query(value = "adet15", encoded = true) String adet15,
                    @Query(value = "fiyat1", encoded = true) String fiyat1,
                    @Query(value = "fiyat2", encoded = true) String fiyat2,
                    @Query(value = "fiyat3", encoded = true) String fiyat3,
                    @Query(value = "fiyat4", encoded = true) String fiyat4,
                    @Query(value = "fiyat5", encoded = true) String fiyat5,
                    @Query(value = "fiyat6", encoded = true) String fiyat6,
                    @Query(value = "fiyat7", encoded = true) String fiyat7,
                    @Query(value = "fiyat8", encoded = true) String fiyat8,
                    @Query(value = "fiyat9", encoded = true) String fiyat9,
                    @Query(value = "fiyat10", encoded = true) String fiyat10,
                    @Query(value = "fiyat11", encoded = true) String fiyat11,
                    @Query(value = "fiyat12", encoded = true) String fiyat12,
                    @Query(value = "fiyat13", encoded = true) String fiyat13,
                    @Query(value = "fiyat14", encoded = true) String fiyat14,
                    @Query(value = "fiyat15", encoded = true) String fiyat15,
                    @Query(value = "tutar", encoded = true) String tutar,
                    @Query(value = "adet", encoded = true) Integer adet,
                    @Query(value = "iskonto", encoded = true) String iskonto,
                    @Query(value = "teslimTarihi", encoded = true) String teslimTarihi,
                    @Query(value = "aciklama", encoded = true) String aciklama,
                    @Query(value = "konum", encoded = true) String konum,
                    @Query(value = "smsGitsin", encoded = true) Integer smsGitsin
            );

    /**
     * hepsi, teslimEdilecekSiparisler and teslimAlinacakSiparisler each have a Sirali twin. The
     * twin takes the same three arguments plus konum last and calls its own path.
     */
    @GET("hepsi")
    Call<SiparislerPojo[]> hepsi(@Query(value = "hash", encoded = true) String hash,
                                 @Query(value = "secilenArac", encoded = true) String secilenArac,
                                 @Query(value = "siparisTarih", encoded = true) String siparisTarih);

    @GET("hepsisirali")
    Call<SiparislerPojo[]> hepsisirali(@Query(value = "hash", encoded = true) String hash,
                                       @Query(value = "secilenArac", encoded = true) String secilenArac,
                                       @Query(value = "siparisTarih", encoded = true) String siparisTarih,
                                       @Query(value = "konum", encoded = true) String konum);

    @GET("teslimEdilecekSiparisler")
    Call<SiparislerPojo[]> teslimEdilecekSiparisler(@Query(value = "hash", encoded = true) String hash,
                                                    @Query(value = "secilenArac", encoded = true) String secilenArac,
                                                    @Query(value = "siparisTarih", encoded = true) String siparisTarih);

    @GET("teslimEdilecekSiparislerSirali")
    Call<SiparislerPojo[]> teslimEdilecekSiparislerSirali(@Query(value = "hash", encoded = true) String hash,
                                                          @Query(value = "secilenArac", encoded = true) String secilenArac,
                                                          @Query(value = "siparisTarih", encoded = true) String siparisTarih,
                                                          @Query(value = "konum", encoded = true) String konum);

    @GET("teslimAlinacakSiparislerSirali")
    Call<SiparislerPojo[]> teslimAlinacakSiparislerSirali(@Query(value = "hash", encoded = true) String hash,
                                                          @Query(value = "secilenArac", encoded = true) String secilenArac,
                                                          @Query(value = "siparisTarih", encoded = true) String siparisTarih,
                                                          @Query(value = "konum", encoded = true) String konum);

    @GET("teslimAlinacakSiparisler")
    Call<SiparislerPojo[]> teslimAlinacakSiparisler(@Query(value = "hash", encoded = true) String hash,
                                                    @Query(value = "secilenArac", encoded = true) String secilenArac,
                                                    @Query(value = "siparisTarih", encoded = true) String siparisTarih);

    /**
     * teslimEdilenSiparisler and teslimAlinanSiparisler send their date under the key tarih, not
     * siparisTarih. Code that builds these calls from the siparisTarih-based methods must keep
     * that difference.
     */
    @GET("teslimEdilenSiparisler")
    Call<SiparislerPojo[]> teslimEdilenSiparisler(@Query(value = "hash", encoded = true) String hash,
                                                  @Query(value = "secilenArac", encoded = true) String secilenArac,
                                                  @Query(value = "tarih", encoded = true) String tarih);

    @GET("teslimAlinanSiparisler")
    Call<SiparislerPojo[]> teslimAlinanSiparisler(@Query(value = "hash", encoded = true) String hash,
                                                  @Query(value = "secilenArac", encoded = true) String secilenArac,
                                                  @Query(value = "tarih", encoded = true) String tarih);

    /**
     * UpdateToken sends deviceID, platform and token as Strings after hash. All four share one
     * type, so their order is checked only by position.
     */
    @GET("UpdateToken")
    Call<DonenPojo> UpdateToken(@Query(value = "hash", encoded = true) String hash,
                                @Query(value = "deviceID", encoded = true) String deviceID,
                                @Query(value = "platform", encoded = true) String platform,
                                @Query(value = "token", encoded = true) String token);

    /**
     * information is keyed by appId alone. Only codeToAuth, resimKaydet, information and login
     * send no hash key.
     */
    @GET("information")
    Call<informationPojo[]> information(@Query(value = "appId", encoded = true) String appId);

    @GET("hashToAuth")
    Call<YetkilerPojo[]> hashToAuth(@Query(value = "hash", encoded = true) String hash);

    /**
     * The Java method is named login, but the request goes to RegDevice. It sends five device
     * fields, with code last, and decodes into LoginPojo rather than DonenPojo.
     */
    @GET("RegDevice")
    Call<LoginPojo> login
            (@Query(value = "deviceID", encoded = true) String deviceID,
             @Query(value = "deviceName", encoded = true) String deviceName,
             @Query(value = "regDate", encoded = true) String regDate,
             @Query(value = "osVersion", encoded = true) String osVersion,
             @Query(value = "code", encoded = true) String code);

    /**
     * setSira and setSira2 have identical signatures and differ only in path. sira is one String,
     * so any composite value must be built and encoded by the caller.
     */
    @GET("setSira")
    Call<DonenPojo> setSira
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "sira", encoded = true) String sira);

    @GET("setSira2")
    Call<DonenPojo> setSira2
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "sira", encoded = true) String sira);

    /**
     * This method sends the vehicle under the key arac, while most order methods use secilenArac.
     * alisTarih and teslimTarih are free Strings, formatted by the caller.
     */
    @GET("setSiparis")
    Call<DonenPojo> setSiparis(@Query(value = "hash", encoded = true) String hash,
                               @Query(value = "makbuz", encoded = true) String makbuz,
                               @Query(value = "alisTarih", encoded = true) String alisTarih,
                               @Query(value = "teslimTarih", encoded = true) String teslimTarih,
                               @Query(value = "aciklama", encoded = true) String aciklama,
                               @Query(value = "arac", encoded = true) String arac);

    /**
     * The Java parameter is named sifre, but its value goes out under the key hash. Whatever is
     * passed first therefore appears as hash= in the URL.
     */
    @GET("siparisHaliAdedi")
    Call<DonenPojo> siparisHaliAdedi(@Query(value = "hash", encoded = true) String sifre,
                               @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * The nine settings after hash are all Strings and purely positional. A null argument drops
     * that key from the request instead of sending an empty value.
     */
    @GET("ayarlariGuncelle")
    Call<DonenPojo> ayarlariGuncelle(@Query(value = "hash", encoded = true) String hash,
                                 @Query(value = "sehir", encoded = true) String sehir,
                                 @Query(value = "smsYeni", encoded = true) String smsYeni,
                                 @Query(value = "smsPos", encoded = true) String smsPos,
                                 @Query(value = "smsTeslim", encoded = true) String smsTeslim,
                                 @Query(value = "otomatikTeslimat", encoded = true) String otomatikTeslimat,
                                 @Query(value = "gunAyari", encoded = true) String gunAyari,
                                 @Query(value = "fisAltBilgi", encoded = true) String fisAltBilgi,
                                 @Query(value = "smsTahsilat", encoded = true) String smsTahsilat,
                                 @Query(value = "smsIptal", encoded = true) String smsIptal);

    //cihaz işlemleri Servisleri

    @GET("cihazlar")
    Call<CihazlarPojo[]> cihazlar
            (@Query(value = "hash", encoded = true) String hash);

    /**
     * cihazEkle takes 22 String arguments, with hash in fifth place after the three siparis flags
     * and arac. cihazGuncelle repeats the same 22 in the same order and appends id. Because every
     * argument is a String, a shifted argument compiles silently and sends each value under its
     * neighbour's key.
     */
    @GET("cihazEkle")
    Call<DonenPojo> cihazEkle
            (
                    @Query(value = "siparistarihduzenle", encoded = true) String siparistarihduzenle,
                    @Query(value = "siparisaracduzenle", encoded = true) String siparisaracduzenle,
                    @Query(value = "siparisaciklamaduzenle", encoded = true) String siparisaciklamaduzenle,
                    @Query(value = "arac", encoded = true) String arac,
                    @Query(value = "hash", encoded = true) String hash,
                    @Query(value = "code", encoded = true) String code,
                    @Query(value = "userName", encoded = true) String userName,
                    @Query(value = "approve", encoded = true) String approve,
                    @Query(value = "admin", encoded = true) String admin,
                    @Query(value = "alinacak", encoded = true) String alinacak,
                    @Query(value = "edilecek", encoded = true) String edilecek,
                    @Query(value = "islemde", encoded = true) String islemde,
                    @Query(value = "tumsiparisler", encoded = true) String tumsiparisler,
                    @Query(value = "tummusteriler", encoded = true) String tummusteriler,
                    @Query(value = "musteriara", encoded = true) String musteriara,
                    @Query(value = "musterikayit", encoded = true) String musterikayit,
                    @Query(value = "musteriduzenle", encoded = true) String musteriduzenle,
                    @Query(value = "siparisolustur", encoded = true) String siparisolustur,
                    @Query(value = "siparisduzenle", encoded = true) String siparisduzenle,
                    @Query(value = "teslimehazirla", encoded = true) String teslimehazirla,
                    @Query(value = "gunsonu", encoded = true) String gunsonu,
                    @Query(value = "giderekle", encoded = true) String giderekle
            );

    @GET("cihazGuncelle")
    Call<DonenPojo> cihazGuncelle
            (
                    @Query(value = "siparistarihduzenle", encoded = true) String siparistarihduzenle,
                    @Query(value = "siparisaracduzenle", encoded = true) String siparisaracduzenle,
                    @Query(value = "siparisaciklamaduzenle", encoded = true) String siparisaciklamaduzenle,
                    @Query(value = "arac", encoded = true) String arac,
                    @Query(value = "hash", encoded = true) String hash,
                    @Query(value = "code", encoded = true) String code,
                    @Query(value = "userName", encoded = true) String userName,
                    @Query(value = "approve", encoded = true) String approve,
                    @Query(value = "admin", encoded = true) String admin,
                    @Query(value = "alinacak", encoded = true) String alinacak,
                    @Query(value = "edilecek", encoded = true) String edilecek,
                    @Query(value = "islemde", encoded = true) String islemde,
                    @Query(value = "tumsiparisler", encoded = true) String tumsiparisler,
                    @Query(value = "tummusteriler", encoded = true) String tummusteriler,
                    @Query(value = "musteriara", encoded = true) String musteriara,
                    @Query(value = "musterikayit", encoded = true) String musterikayit,
                    @Query(value = "musteriduzenle", encoded = true) String musteriduzenle,
                    @Query(value = "siparisolustur", encoded = true) String siparisolustur,
                    @Query(value = "siparisduzenle", encoded = true) String siparisduzenle,
                    @Query(value = "teslimehazirla", encoded = true) String teslimehazirla,
                    @Query(value = "gunsonu", encoded = true) String gunsonu,
                    @Query(value = "giderekle", encoded = true) String giderekle,
                    @Query(value = "id", encoded = true) String id
            );

    /**
     * cihazSil identifies the record by id, together with code and hash, and sends none of the
     * permission keys.
     */
    @GET("cihazSil")
    Call<DonenPojo> cihazSil
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "code", encoded = true) String code,
             @Query(value = "id", encoded = true) String id);

    //cihaz işlemleri Servisleri

    @GET("aracEkle")
    Call<DonenPojo> aracEkle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "aracAdi", encoded = true) String aracAdi);

    /**
     * aracSil identifies the vehicle by its name alone, so the name must match exactly what the
     * server stored.
     */
    @GET("aracSil")
    Call<DonenPojo> aracSil
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "aracAdi", encoded = true) String aracAdi);

    /**
     * aracGuncelle, bolgeGuncelle, sablonGuncelle and urunGuncelle all send the old name alongside
     * the new one. That lets the record be found by its current name while being renamed.
     */
    @GET("aracGuncelle")
    Call<DonenPojo> aracGuncelle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "oldArac", encoded = true) String oldArac,
             @Query(value = "newArac", encoded = true) String newArac);

    @GET("bolgeEkle")
    Call<DonenPojo> bolgeEkle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "bolgeAdi", encoded = true) String bolgeAdi);

    @GET("bolgeSil")
    Call<DonenPojo> bolgeSil
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "bolgeAdi", encoded = true) String bolgeAdi);

    @GET("bolgeGuncelle")
    Call<DonenPojo> bolgeGuncelle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "oldBolge", encoded = true) String oldBolge,
             @Query(value = "newBolge", encoded = true) String newBolge);


    /**
     * icerik usually holds free text. With encoded set, a space must already be written as %20, so
     * "a b" is passed as "a%20b".
     */
    @GET("sablonGuncelle")
    Call<DonenPojo> sablonGuncelle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "oldBaslik", encoded = true) String oldBaslik,
             @Query(value = "newBaslik", encoded = true) String newBaslik,
             @Query(value = "icerik", encoded = true) String icerik);

    /**
     * checkTelefon returns the shared DonenPojo for a single telefon value.
     */
    @GET("checkTelefon")
    Call<DonenPojo> checkTelefon(@Query(value = "hash", encoded = true) String hash,
                                 @Query(value = "telefon", encoded = true) String telefon);

    /**
     * fiyat is passed as a String, so its number format comes from the caller and not from
     * Retrofit. urunGuncelle takes the same birim and fiyat after the old and new names.
     */
    @GET("urunEkle")
    Call<DonenPojo> urunEkle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "urunAdi", encoded = true) String urunAdi,
             @Query(value = "birim", encoded = true) String birim,
             @Query(value = "fiyat", encoded = true) String fiyat);

    @GET("urunSil")
    Call<DonenPojo> urunSil
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "urunAdi", encoded = true) String urunAdi);

    @GET("urunGuncelle")
    Call<DonenPojo> urunGuncelle
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "oldUrun", encoded = true) String oldUrun,
             @Query(value = "newUrun", encoded = true) String newUrun,
             @Query(value = "birim", encoded = true) String birim,
             @Query(value = "fiyat", encoded = true) String fiyat);

    /**
     * iskontoYap is the only primitive parameter in the interface. It can never be null, so it is
     * always sent, for example iskontoYap=0. tahsilatYapBorc takes the same first two arguments,
     * uses musteriID in place of makbuz, and has no iskontoYap.
     */
    @GET("tahsilatYap")
    Call<DonenPojo> tahsilatYap
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "secilenArac", encoded = true) String secilenArac,
             @Query(value = "makbuz", encoded = true) String makbuz,
             @Query(value = "tutar", encoded = true) String tutar,
             @Query(value = "odemeTuru", encoded = true) String odemeTuru,
             @Query(value = "iskontoYap", encoded = true) int iskontoYap);

    @GET("tahsilatYapBorc")
    Call<DonenPojo> tahsilatYapBorc
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "secilenArac", encoded = true) String secilenArac,
             @Query(value = "musteriID", encoded = true) String musteriID,
             @Query(value = "tutar", encoded = true) String tutar,
             @Query(value = "odemeTuru", encoded = true) String odemeTuru);

    /**
     * araclar and smsSablonlari take only hash and return lists.
     */
    @GET("araclar")
    Call<AraclarPojo[]> araclar
            (@Query(value = "hash", encoded = true) String hash);

    @GET("smsSablonlari")
    Call<SmsSablonlariPojo[]> smsSablonlari
            (@Query(value = "hash", encoded = true) String hash);

    /**
     * teslimeHazirla and teslimattanCek share one signature, keyed by makbuz.
     * teslimeHazirlaMusteriNo differs only in sending musteriNo instead.
     */
    @GET("teslimeHazirla")
    Call<DonenPojo> teslimeHazirla
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "secilenArac", encoded = true) String secilenArac,
             @Query(value = "makbuz", encoded = true) String makbuz);

    @GET("teslimeHazirlaMusteriNo")
    Call<DonenPojo> teslimeHazirlaMusteriNo
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "secilenArac", encoded = true) String secilenArac,
             @Query(value = "musteriNo", encoded = true) String musteriNo);

    @GET("teslimattanCek")
    Call<DonenPojo> teslimattanCek
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "secilenArac", encoded = true) String secilenArac,
             @Query(value = "makbuz", encoded = true) String makbuz);

    /**
     * GunlukSiparisRapor takes only hash and returns a single DonenPojo, not a list.
     */
    @GET("GunlukSiparisRapor")
    Call<DonenPojo> GunlukSiparisRapor
            (@Query(value = "hash", encoded = true) String hash);

    /**
     * okunmamis is scoped by secilenArac and returns one OkunmamisPojo, not an array.
     */
    @GET("okunmamis")
    Call<OkunmamisPojo> okunmamis
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "secilenArac", encoded = true) String secilenArac);

    /**
     * programAyarlari returns AyarlarPojo[] even though it takes only hash.
     */
    @GET("programAyarlari")
    Call<AyarlarPojo[]> programAyarlari
            (@Query(value = "hash", encoded = true) String hash);

    /**
     * raporlar, gelirler and giderler share the shape hash, tarih1, tarih2. Both dates are
     * positional Strings, so swapping them compiles.
     */
    @GET("raporlar")
    Call<RaporlarPojo[]> raporlar(@Query(value = "hash", encoded = true) String hash,
                                  @Query(value = "tarih1", encoded = true) String tarih1,
                                  @Query(value = "tarih2", encoded = true) String tarih2);

    @GET("gelirler")
    Call<GelirlerPojo[]> gelirler(@Query(value = "hash", encoded = true) String hash,
                                  @Query(value = "tarih1", encoded = true) String tarih1,
                                  @Query(value = "tarih2", encoded = true) String tarih2);

    @GET("giderler")
    Call<GiderlerPojo[]> giderler(@Query(value = "hash", encoded = true) String hash,
                                  @Query(value = "tarih1", encoded = true) String tarih1,
                                  @Query(value = "tarih2", encoded = true) String tarih2);

    /**
     * giderEkle sends plaka, tur and tutar as Strings after hash.
     */
    @GET("giderEkle")
    Call<DonenPojo> giderEkle(@Query(value = "hash", encoded = true) String hash,
                              @Query(value = "plaka", encoded = true) String plaka,
                              @Query(value = "tur", encoded = true) String tur,
                              @Query(value = "tutar", encoded = true) String tutar);

    /**
     * resimGetir reads ImagePojo[] for a musteriNo with a plain GET, unlike resimKaydet, which
     * posts a body.
     */
    @GET("resimGetir")
    Call<ImagePojo[]> resimGetir(@Query(value = "hash", encoded = true) String hash,
                                 @Query(value = "musteriNo", encoded = true) String musteriNo);

    @GET("borclariGetir")
    Call<BorclarPojo[]> borclariGetir
            (@Query(value = "hash", encoded = true) String hash);

    @GET("firmalar")
    Call<FirmalarPojo[]> firmalar(@Query(value = "hash", encoded = true) String hash);

    /**
     * minimum is a boxed Integer. A value of 100 is sent as minimum=100, and null omits the key.
     */
    @GET("borcluMusteriler")
    Call<BorclularPojo[]> borcluMusteriler
            (@Query(value = "hash", encoded = true) String hash,
             @Query(value = "minimum", encoded = true) Integer minimum);

    @GET("haliTurleri")
    Call<HaliTurleriPojo[]> haliTurleri
            (@Query(value = "hash", encoded = true) String hash);

    @GET("bolgeler")
    Call<BolgelerPojo[]> bolgeler
            (@Query(value = "hash", encoded = true) String hash);

    /**
     * smsBakiyeGetir returns a single DonenPojo.
     */
    @GET("smsBakiyeGetir")
    Call<DonenPojo> smsBakiyeGetir(@Query(value = "hash", encoded = true) String hash);

    /**
     * WhatsAppSablonlari returns WhatsAppSablonlariPojo[], paralleling smsSablonlari, and takes
     * only hash.
     */
    @GET("WhatsAppSablonlari")
    Call<WhatsAppSablonlariPojo[]> WhatsAppSablonlari(@Query(value = "hash", encoded = true) String hash);
}
