// Stand-in for the company's backend (see BackendServer): its in-memory data and the answers
// computed from it. Seeded from stubs/backend/seed.json; nothing is written to disk.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class Store {

    static final Locale TR = Locale.forLanguageTag("tr");
    static final DateTimeFormatter GUN = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter SAAT = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter ZAMAN = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final DateTimeFormatter DAMGA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /** Order states. Lists: pickup = ALINACAK; in washing = ISLEMDE, hazir 0, teslimeHazir 0;
     *  ready = ISLEMDE, hazir 1, teslimeHazir 0; to deliver = ISLEMDE, teslimeHazir 1;
     *  delivered = TESLIM EDILDI. A deleted order is IPTAL and shows nowhere. */
    static final String ALINACAK = "ALINACAK", ISLEMDE = "ISLEMDE", TESLIM = "TESLIM EDILDI", IPTAL = "IPTAL";

    /** Permission flags of a device, as cihazEkle/cihazGuncelle send them and YetkilerPojo reads them. */
    static final String[] YETKILER = {"alinacak", "edilecek", "islemde", "tumsiparisler", "tummusteriler",
            "musteriara", "musterikayit", "musteriduzenle", "siparisolustur", "siparisduzenle",
            "siparistarihduzenle", "siparisaracduzenle", "siparisaciklamaduzenle", "gunsonu", "giderekle",
            "teslimehazirla"};

    static final class Cihaz {
        int id, gunsonugeritarih, siparislerileritarih;
        String cihazNo, code, userName = "", arac = "*", deviceID = "", deviceName = "", osVersion = "",
                regDate = "", sonGiris = "", token = "", platform = "";
        boolean approve, admin;
        final Map<String, Boolean> yetki = new LinkedHashMap<>();
        Double lat, lng;
        Integer hiz;
        LocalDateTime konumZamani;
    }

    static final class Musteri {
        int id;
        String ad = "", telefon1 = "", telefon2 = "", gsm = "", adres1 = "", bolge = "", firma = "", konum = "";
        boolean silindi;
        double kredi;          // payments beyond the customer's debt
        LocalDate kayit;
        LocalDateTime damga;   // last change, for the musteriler delta
    }

    static final class Satir {
        String urun;
        int adet;
        double olcu, fiyat;    // olcu in m2 (0 = priced per piece), fiyat = unit price

        double toplam() { return yuvarla(fiyat * (olcu > 0 ? olcu : adet)); }
    }

    static final class Siparis {
        int makbuz, musteriID, olusturan, sira, sira2;
        String durum = ALINACAK, hazir = "0", teslimeHazir = "0", arac = "", teslimArac = "", aciklama = "", konum = "";
        LocalDate alisTarihi, teslimTarihi;
        LocalDateTime alisZamani, teslimZamani;
        List<Satir> satirlar = new ArrayList<>();
        double tutar, iskonto, odenen, nakit, kart;
        boolean okundu;

        double net() { return yuvarla(tutar - iskonto); }
        double kalan() { return yuvarla(net() - odenen); }
        int adet() { return satirlar.stream().mapToInt(x -> x.adet).sum(); }
        double m2() { return yuvarla(satirlar.stream().mapToDouble(x -> x.olcu).sum()); }
        boolean acik() { return ALINACAK.equals(durum) || ISLEMDE.equals(durum); }
    }

    static final class Odeme {
        int musteriID, makbuz;  // makbuz 0 = a payment against the customer's debt
        double tutar;
        String tur, arac;
        LocalDateTime zaman;
    }

    static final class Gider {
        String plaka, tur, cihaz;
        double tutar;
        LocalDateTime zaman;
    }

    static final class Urun { String ad, birim; double fiyat; }

    static final class Sablon { String id, ad, icerik; }

    // Company
    String firmaHash, firmaID, firmaAdi, multi, santralOnEk, sohbetHash, borcTutari;
    String demoHash, demoDeviceID;  // the app's demo login (Ayarlar.demoGiris) uses the company's admin device
    int smsBakiye;
    final Map<String, String> ayarlar = new LinkedHashMap<>();
    final Map<String, Integer> whatsapp = new LinkedHashMap<>();
    final Map<String, String> program = new LinkedHashMap<>();

    final List<String> araclar = new ArrayList<>(), bolgeler = new ArrayList<>();
    final List<Urun> urunler = new ArrayList<>();
    final List<Sablon> sablonlar = new ArrayList<>();
    final List<Cihaz> cihazlar = new ArrayList<>();
    final Map<Integer, Musteri> musteriler = new LinkedHashMap<>();
    final Map<Integer, Siparis> siparisler = new LinkedHashMap<>();
    final List<Odeme> odemeler = new ArrayList<>();
    final List<Gider> giderler = new ArrayList<>();
    int sonMusteri, sonMakbuz;
    LocalDateTime sonDamga = LocalDateTime.of(2000, 1, 1, 0, 0);

    static Store yukle(Path seed) {
        try {
            return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("seed data not readable: " + seed.toAbsolutePath(), e);
        }
    }

    private Store(JsonObject j) {
        JsonObject f = j.getAsJsonObject("firma");
        firmaHash = f.get("hash").getAsString();
        firmaID = f.get("firmaID").getAsString();
        firmaAdi = f.get("ad").getAsString();
        multi = f.get("multi").getAsString();
        santralOnEk = str(f, "santralOnEk");
        sohbetHash = str(f, "sohbetHash");
        borcTutari = j.getAsJsonObject("borc").get("tutar").getAsString();
        demoHash = str(j.getAsJsonObject("demo"), "hash");
        demoDeviceID = str(j.getAsJsonObject("demo"), "deviceID");
        smsBakiye = j.get("smsBakiye").getAsInt();
        j.getAsJsonObject("ayarlar").entrySet().forEach(e -> ayarlar.put(e.getKey(), e.getValue().getAsString()));
        j.getAsJsonObject("whatsapp").entrySet().forEach(e -> whatsapp.put(e.getKey(), e.getValue().getAsInt()));
        j.getAsJsonObject("program").entrySet().forEach(e -> program.put(e.getKey(), e.getValue().getAsString()));
        j.getAsJsonArray("araclar").forEach(e -> araclar.add(e.getAsString()));
        j.getAsJsonArray("bolgeler").forEach(e -> bolgeler.add(e.getAsString()));
        for (JsonElement e : j.getAsJsonArray("urunler")) {
            Urun u = new Urun();
            u.ad = str(e.getAsJsonObject(), "ad");
            u.birim = str(e.getAsJsonObject(), "birim");
            u.fiyat = e.getAsJsonObject().get("fiyat").getAsDouble();
            urunler.add(u);
        }
        for (JsonElement e : j.getAsJsonArray("smsSablonlari")) {
            Sablon s = new Sablon();
            s.id = str(e.getAsJsonObject(), "sablonID");
            s.ad = str(e.getAsJsonObject(), "sablonAdi");
            s.icerik = str(e.getAsJsonObject(), "icerik");
            sablonlar.add(s);
        }
        for (JsonElement e : j.getAsJsonArray("cihazlar")) {
            JsonObject o = e.getAsJsonObject();
            Cihaz c = new Cihaz();
            c.id = o.get("id").getAsInt();
            c.cihazNo = str(o, "cihazNo");
            c.code = str(o, "code");
            c.userName = str(o, "userName");
            c.arac = str(o, "arac");
            c.approve = o.get("approve").getAsBoolean();
            c.admin = o.get("admin").getAsBoolean();
            c.gunsonugeritarih = o.get("gunsonugeritarih").getAsInt();
            c.siparislerileritarih = o.get("siparislerileritarih").getAsInt();
            JsonObject y = o.getAsJsonObject("yetki");
            for (String k : YETKILER) c.yetki.put(k, y != null && y.has(k) ? y.get(k).getAsBoolean() : c.admin);
            cihazlar.add(c);
        }
        sonMusteri = j.get("ilkMusteriNo").getAsInt() - 1;
        sonMakbuz = j.get("ilkMakbuz").getAsInt() - 1;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // ---- sessions -------------------------------------------------------------------------------

    /** The session hash RegDevice hands out: the company hash, "|", the device number. */
    String oturumHash(Cihaz c) { return firmaHash + "|" + c.cihazNo; }

    /** The device of a hash sent raw or with every "|" written "cizik"; the bare company hash
     *  stands for the first admin device. Null when the hash belongs to nothing. */
    Cihaz oturum(String hash) {
        if (hash == null) return null;
        String h = hash.replace("cizik", "|").trim();
        for (Cihaz c : cihazlar) if (h.equalsIgnoreCase(oturumHash(c))) return c;
        if (h.equalsIgnoreCase(firmaHash) || (!demoHash.isEmpty() && h.equals(demoHash))) return cihazlar.stream().filter(c -> c.admin).findFirst().orElse(null);
        return null;
    }

    Cihaz koduyla(String code) {
        if (code == null || code.isBlank()) return null;
        return cihazlar.stream().filter(c -> c.code.equalsIgnoreCase(code.trim())).findFirst().orElse(null);
    }

    Cihaz cihazNoIle(String no) {
        return cihazlar.stream().filter(c -> c.cihazNo.equals(no)).findFirst().orElse(null);
    }

    /** The device that logged in from this phone (the deviceID RegDevice received). */
    Cihaz telefonIle(String deviceID) {
        if (deviceID == null || deviceID.isBlank()) return null;
        if (deviceID.equals(demoDeviceID)) return oturum(demoHash);
        return cihazlar.stream().filter(c -> deviceID.equals(c.deviceID)).findFirst().orElse(null);
    }

    String yeniKod() {
        String harfler = "123456789qwertyupasdfghjklzxcvbnm";
        SecureRandom r = new SecureRandom();
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append(harfler.charAt(r.nextInt(harfler.length())));
            if (koduyla(b.toString()) == null) return b.toString();
        }
    }

    // ---- customers ------------------------------------------------------------------------------

    LocalDateTime damga() {
        LocalDateTime t = LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS);
        sonDamga = t.isAfter(sonDamga) ? t : sonDamga.plus(1, ChronoUnit.MILLIS);
        return sonDamga;
    }

    void dokun(Musteri m) { if (m != null) m.damga = damga(); }

    Musteri musteri(String id) {
        try {
            Musteri m = musteriler.get(Integer.parseInt(id.trim()));
            return m == null || m.silindi ? null : m;
        } catch (RuntimeException e) {
            return null;
        }
    }

    List<Musteri> canliMusteriler() {
        return musteriler.values().stream().filter(m -> !m.silindi).collect(Collectors.toList());
    }

    List<Siparis> siparisleri(Musteri m) {
        return siparisler.values().stream().filter(s -> s.musteriID == m.id && !IPTAL.equals(s.durum))
                .collect(Collectors.toList());
    }

    /** What the customer owes: the unpaid part of every delivered order, less any credit. */
    double bakiye(Musteri m) {
        return yuvarla(siparisleri(m).stream().filter(s -> TESLIM.equals(s.durum)).mapToDouble(Siparis::kalan).sum() - m.kredi);
    }

    /** The unpaid amount of the orders not yet delivered. */
    double acikTutar(Musteri m) {
        return yuvarla(siparisleri(m).stream().filter(Siparis::acik).mapToDouble(Siparis::kalan).sum());
    }

    static String rakamlar(String tel) { return tel == null ? "" : tel.replaceAll("\\D", ""); }

    static boolean ayniTelefon(String a, String b) {
        String x = rakamlar(a), y = rakamlar(b);
        if (x.length() < 7 || y.length() < 7) return false;
        if (x.length() >= 10 && y.length() >= 10) return x.substring(x.length() - 10).equals(y.substring(y.length() - 10));
        return x.equals(y);
    }

    Musteri telefonSahibi(String tel) {
        for (Musteri m : canliMusteriler())
            if (ayniTelefon(tel, m.telefon1) || ayniTelefon(tel, m.telefon2) || ayniTelefon(tel, m.gsm)) return m;
        return null;
    }

    // ---- orders ---------------------------------------------------------------------------------

    Siparis siparis(String makbuz) {
        try {
            Siparis s = siparisler.get(Integer.parseInt(makbuz.trim()));
            return s == null || IPTAL.equals(s.durum) ? null : s;
        } catch (RuntimeException e) {
            return null;
        }
    }

    Siparis yeniSiparis(Musteri m, String arac, Cihaz olusturan) {
        Siparis s = new Siparis();
        s.makbuz = ++sonMakbuz;
        s.musteriID = m.id;
        s.arac = arac == null ? "" : arac;
        s.olusturan = olusturan == null ? 0 : olusturan.id;
        s.alisTarihi = LocalDate.now();
        // The same default the order screen shows: today plus the delivery days, never a Sunday.
        s.teslimTarihi = s.alisTarihi.plusDays(tamsayi(ayarlar.get("gunAyari"), 3));
        if (s.teslimTarihi.getDayOfWeek() == DayOfWeek.SUNDAY) s.teslimTarihi = s.teslimTarihi.plusDays(1);
        siparisler.put(s.makbuz, s);
        dokun(m);
        return s;
    }

    static boolean aracUyar(String siparisAraci, String secilen) {
        if (secilen == null || secilen.isBlank() || secilen.equals("*") || secilen.equalsIgnoreCase("Tüm Araçlar")) return true;
        return secilen.trim().equalsIgnoreCase(siparisAraci == null ? "" : siparisAraci.trim());
    }

    /** Day D of a list also holds the overdue ones when D is today. */
    static boolean gunUyar(LocalDate tarih, LocalDate gun) {
        if (tarih == null || gun == null) return false;
        LocalDate bugun = LocalDate.now();
        return tarih.equals(gun) || (gun.equals(bugun) && tarih.isBefore(bugun));
    }

    List<Siparis> alinacaklar(String arac, LocalDate gun) {
        return siparisler.values().stream().filter(s -> ALINACAK.equals(s.durum) && aracUyar(s.arac, arac)
                && gunUyar(s.alisTarihi, gun)).collect(Collectors.toList());
    }

    List<Siparis> teslimEdilecekler(String arac, LocalDate gun) {
        return siparisler.values().stream().filter(s -> ISLEMDE.equals(s.durum) && "1".equals(s.teslimeHazir)
                && aracUyar(s.teslimArac, arac) && gunUyar(s.teslimTarihi, gun)).collect(Collectors.toList());
    }

    List<Siparis> yikamadakiler() {
        return siparisler.values().stream().filter(s -> ISLEMDE.equals(s.durum) && "0".equals(s.hazir)
                && "0".equals(s.teslimeHazir)).collect(Collectors.toList());
    }

    List<Siparis> hazirdakiler() {
        return siparisler.values().stream().filter(s -> ISLEMDE.equals(s.durum) && "1".equals(s.hazir)
                && "0".equals(s.teslimeHazir)).collect(Collectors.toList());
    }

    List<Siparis> alinanlar(String arac, LocalDate gun) {
        return siparisler.values().stream().filter(s -> !IPTAL.equals(s.durum) && s.alisZamani != null
                && s.alisZamani.toLocalDate().equals(gun) && aracUyar(s.arac, arac)).collect(Collectors.toList());
    }

    List<Siparis> teslimEdilenler(String arac, LocalDate gun) {
        return siparisler.values().stream().filter(s -> TESLIM.equals(s.durum) && s.teslimZamani != null
                && s.teslimZamani.toLocalDate().equals(gun) && aracUyar(s.teslimArac, arac)).collect(Collectors.toList());
    }

    /** Unread: pickups for the vehicle that another device created and no pickup list has shown yet. */
    int okunmamis(String arac, Cihaz okuyan) {
        return (int) siparisler.values().stream().filter(s -> ALINACAK.equals(s.durum) && !s.okundu
                && aracUyar(s.arac, arac) && (okuyan == null || s.olusturan != okuyan.id)).count();
    }

    /** A payment against the customer's debt pays the oldest delivered orders first. */
    void borcOde(Musteri m, double tutar) {
        double kalan = tutar;
        List<Siparis> teslimler = siparisleri(m).stream().filter(s -> TESLIM.equals(s.durum))
                .sorted(Comparator.comparing((Siparis s) -> s.teslimZamani).thenComparingInt(s -> s.makbuz))
                .collect(Collectors.toList());
        for (Siparis s : teslimler) {
            if (kalan <= 0.004) break;
            double k = s.kalan();
            if (k <= 0.004) continue;
            double p = Math.min(k, kalan);
            s.odenen = yuvarla(s.odenen + p);
            kalan = yuvarla(kalan - p);
        }
        if (kalan > 0.004) m.kredi = yuvarla(m.kredi + kalan);
    }

    /** Credit left from earlier payments pays delivered orders as soon as they owe something. */
    void krediUygula(Musteri m) {
        double k = m.kredi;
        m.kredi = 0;
        if (k > 0) borcOde(m, k);
    }

    Odeme odemeKaydet(Musteri m, int makbuz, double tutar, String tur, String arac) {
        Odeme o = new Odeme();
        o.musteriID = m.id;
        o.makbuz = makbuz;
        o.tutar = tutar;
        o.tur = tur == null || tur.isBlank() ? "NAKİT" : tur;
        o.arac = arac == null ? "" : arac;
        o.zaman = LocalDateTime.now();
        odemeler.add(o);
        return o;
    }

    static boolean kartMi(String tur) { return tur != null && tur.toUpperCase(TR).contains("KART"); }

    /** Fills a template's placeholders for an order (tahsilat: the amount just collected). */
    String mesaj(Siparis s, String sablonID, double tahsilat) {
        Sablon t = sablonlar.stream().filter(x -> x.id.equals(sablonID)).findFirst().orElse(null);
        Musteri m = musteriler.get(s.musteriID);
        if (t == null || m == null) return "";
        return t.icerik.replace("+adi+", m.ad).replace("+makbuz+", String.valueOf(s.makbuz))
                .replace("+tarih+", gun(s.alisTarihi)).replace("+teslimTarih+", gun(s.teslimTarihi))
                .replace("+tutar+", para(s.kalan())).replace("+adet+", String.valueOf(s.adet()))
                .replace("+tahsilat+", para(tahsilat));
    }

    /** The SMS the company sends itself: when the setting is on, the customer has a phone and
     *  credit is left, one SMS is spent from the balance. */
    void smsGonder(Siparis s, String sablonID, String ayar) {
        Musteri m = musteriler.get(s.musteriID);
        if (!"1".equals(ayarlar.get(ayar)) || smsBakiye <= 0 || m == null) return;
        if (rakamlar(m.gsm + m.telefon1 + m.telefon2).length() < 7 || mesaj(s, sablonID, 0).isEmpty()) return;
        smsBakiye--;
    }

    // ---- formats --------------------------------------------------------------------------------

    static double yuvarla(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    /** Money as the screens parse it: comma decimals, no grouping ("1234,50"). */
    static String para(double d) { return String.format(Locale.ROOT, "%.2f", d).replace('.', ','); }

    /** The customer cache's money form: "0,0000" means no debt. */
    static String para4(double d) { return String.format(Locale.ROOT, "%.4f", d).replace('.', ','); }

    /** A plain number with a dot and no trailing zeros ("45", "12.5"), for Double.parseDouble. */
    static String sayi(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String gun(LocalDate d) { return d == null ? "" : d.format(GUN); }

    static String saat(LocalDateTime t) { return t == null ? "" : t.format(SAAT); }

    /** Amounts in any of the app's forms: "1.234,50", "1234,5", "1234.5", "150 TL". */
    static double sayiOku(String s) {
        if (s == null) return 0;
        String t = s.replace("TL", "").replace("₺", "").replace(" ", "").trim();
        if (t.isEmpty() || t.equalsIgnoreCase("NULL")) return 0;
        if (t.contains(",") && t.contains(".")) t = t.replace(".", "");
        try {
            return Double.parseDouble(t.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int tamsayi(String s, int varsayilan) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim().replace(',', '.')));
        } catch (RuntimeException e) {
            return varsayilan;
        }
    }

    /** Dates as the screens send them: yyyy-MM-dd or dd.MM.yyyy. */
    static LocalDate tarihOku(String s) {
        if (s == null || s.isBlank()) return null;
        for (String p : new String[]{"yyyy-MM-dd", "dd.MM.yyyy", "d.M.yyyy"}) {
            try {
                return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(p));
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }

    /** Undoes MusteriArama's letter codes (İ is sent as -i-, ş as -m-, ...). */
    static String harfCoz(String s) {
        String[][] kod = {{"-i-", "İ"}, {"-a-", "ı"}, {"-e-", "Ö"}, {"-s-", "ö"}, {"-d-", "Ü"}, {"-f-", "ü"},
                {"-g-", "Ç"}, {"-h-", "ç"}, {"-j-", "Ğ"}, {"-k-", "ğ"}, {"-l-", "Ş"}, {"-m-", "ş"}};
        for (String[] k : kod) s = s.replace(k[0], k[1]);
        return s;
    }

    static boolean icerir(String metin, String aranan) {
        return metin != null && metin.toLowerCase(TR).contains(aranan.toLowerCase(TR).trim());
    }
}
