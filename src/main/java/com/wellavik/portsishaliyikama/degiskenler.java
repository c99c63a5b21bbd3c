/*
 * Keeps process-wide state in public static fields that screens read and write directly instead of
 * passing values between them. For example, the expense screen sends hash and secilenArac and sets
 * kapananSayfa on close. The ready-orders screen sets geriDon and currentAdapter on start, and
 * fills makbuz, musteriID, aciklama, islemTuru, hazirDurum and eskiFisBas before it opens the
 * details screen. Static fields live only as long as the process, so nothing here survives a
 * restart unless it is reloaded.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;

import com.wellavik.portsishaliyikama.Pojo.Adresler;
import com.wellavik.portsishaliyikama.Pojo.CihazlarPojo;
import com.wellavik.portsishaliyikama.Pojo.FirmalarPojo;
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo;

import java.util.ArrayList;
import java.util.List;

public class degiskenler{

    /**
     * Name of the private preference file that screens open through the application instance.
     */
    public static final String PREF_NAME = "negropos";
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static String isUserReg;
    public static String yaziciAdress;
    /**
     * Sent with every "|" replaced by "cizik", so it must be set before a request is built; the
     * ready-orders screen reloads it through veriCek when it is null or empty.
     */
    public static String hash;
    public static String sehir;
    public static int callerDetayCek;
    /**
     * Read with equals while orders are copied, so it must be non-null by then; "0" blanks each
     * order's firm and any other value keeps it.
     */
    public static String multi;
    public static String makbuz;
    /**
     * The Integer flags that have initializers start at 0 rather than null, so they can be unboxed
     * safely before anything sets them.
     */
    public static Integer demo = 0;

    public static String plaka;
    /**
     * Starts at "90" unless it is overwritten.
     */
    public static String ulkeKodu = "90";
    public static Integer marketmi = 0;

    /**
     * Package-private, unlike most fields; the ready-orders screen sets it to true before opening
     * the details screen.
     */
    static boolean eskiFisBas;
    public static String odenen;
    public static String duyuru;
    public static String duyuruBaslik;
    public static Integer duyuruGoruldu = 0;
    public static String cihazTakipAdi;
    public static String cihazTakipZaman;
    public static String cihazTakipKonum;
    public static Activity sonSayfa;
    public static Location konum;

    public static List<Adresler> adresler;

    public static String teslimTarihi;
    public static Bitmap imza;
    public static String imzaIslem;
    /**
     * The expense screen sets this to "giderekle" just before it finishes, both from the close
     * item and from back.
     */
    public static String kapananSayfa;
    public static String fisUstBilgi;
    public static String fisAltBilgi;
    public static String goster;
    public static String borc;
    public static CihazlarPojo[] cihazlar;
    public static List<FirmalarPojo> firmalar;
    public static String yeniMakbuz;
    public static String[] cihazlarArrayim;
    public static String[] firmalarArrayim;
    public static String[] araclarArrayim;
    public static String[] bolgelerArrayim;
    public static String[] santralOnEkArrayim;
    public static Bitmap[] logoArrayim;

    public static YetkilerPojo yetkiler;
    public static String cihazNo;

    public static String firmaAdi;
    public static String firmaTel;
    public static String firmaID;
    public static String arac;
    /**
     * Together with makbuz and aciklama, copied from the tapped order just before the details
     * screen starts.
     */
    public static String musteriID;
    public static String aciklama;
    public static String islemTuru;
    public static String programAdi;
    public static String kullaniciAdi;
    public static String deviceID;
    public static String destekUri;
    public static String link;
    public static String src;
    public static String surum;
    public static String AppSurum = "71";
    public static String marketLink;
    /**
     * Sent with each expense as the vehicle the spending belongs to.
     */
    public static String secilenArac;
    public static String secilenFirma;
    public static Bitmap secilenLogo;
    /**
     * Set to "hazirlar" and geriDon to "hazirdaOlanlar" when the ready-orders screen is created.
     */
    public static String currentAdapter;
    public static String siparisAlIslem;
    public static String islem;
    public static Bitmap bitmap;
    public static String geriDon;

    public static Integer gunAyari;

    public static String hazirDurum;
    public static String fcm_token;

    static boolean MainScreenActive;

    static boolean showIntercomNotification;
    public static String okunmamis;

    public static String conversationId;
    public static String lokalSms;
    /**
     * Starts at 1, unlike the 0-initialized flags.
     */
    public static int tokenDegisti =1;

    public static String gelenAramaMusteriID;
    public static String gelenAramaTelNo;
    public static Integer whatsappAktif=0;
    public static String code;
    public static Integer whatsappyeniAktif=0;
    public static Integer whatsappalisAktif=0;
    public static Integer whatsapphazirlaAktif=0;
    public static Integer whatsappteslimAktif=0;
    public static Integer whatsappiptalAktif=0;

    public static String splashResim;
    public static String guncellemeTarihi;
    public static String smsBakiye;
    public static Integer admin;
    public static String sonYuklenenResimUrl;
    public static String sonYuklenenPublicID;
    public static Bitmap logo;
    public static List<Items> musteriler;
    public static ArrayList<Bitmap> list = new ArrayList<Bitmap>();
    public static String programKapali;
    public static String silinecekArac;

    public static boolean GpsSor = true;
}
