// Stand-in for the company's backend: the web service behind adapter/RestInterface (login by
// code, customers, orders and their lists, payments, reports, management), which can't be had
// here. A small JVM HTTP server (JDK com.sun.net.httpserver and Gson), loopback only, data in
// memory seeded from stubs/backend/seed.json. It answers every path the app calls, with the query
// names RestInterface sends, in the JSON shapes (@SerializedName keys) of the app's Pojo classes.
// borclariGetir always reports the company as owing and buyProduct never reports a payment.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    interface Islem {
        Object cevap(Istek q) throws Exception;
    }

    /** A request's query values, URL-decoded ("+" is a space, as the app expects). */
    static final class Istek {
        final Map<String, String> p;

        Istek(Map<String, String> p) { this.p = p; }

        String s(String k) { String v = p.get(k); return v == null ? "" : v; }

        boolean var(String k) { return p.containsKey(k); }

        int i(String k, int varsayilan) { return Store.tamsayi(s(k), varsayilan); }
    }

    static final class Hata extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int kod;

        Hata(int kod, String mesaj) { super(mesaj); this.kod = kod; }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /** The company logo the login answer points at (a plain framed 96x32 PNG). */
    private static final byte[] LOGO = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAGAAAAAgCAAAAADIqyKIAAAAMUlE"
            + "QVR42mNgGAbgPw3BqAWjFgxNC9BzB3n8UQtGLRi1YNQCyiwYLa5HLRiZFgxxAAAaT0AxboNsiQAAAABJRU5ErkJggg==");
    private static final int PARCA = 100;

    private volatile Store db;
    private final Map<String, Islem> yollar = new HashMap<>();
    private final ExecutorService havuz = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final ServerSocket kapi;

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed file of -Dbackend.seed. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in listening on " + s.url());
        Thread.currentThread().join();
    }

    private BackendServer(int port, Path seed) throws IOException {
        db = Store.yukle(seed);
        yollariKur();
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/", this::isle);
        http.setExecutor(havuz);
        http.start();
        kapi = new ServerSocket();
        kapi.setReuseAddress(true);
        kapi.bind(new InetSocketAddress(LOOPBACK, port), 50);
        Thread t = new Thread(this::kabul, "backend-kapi");
        t.setDaemon(true);
        t.start();
    }

    /** Back to the seed data (of -Dbackend.seed as it is now), as a fresh start would have it. */
    public void sifirla() {
        db = Store.yukle(Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json")));
    }

    public int port() { return kapi.getLocalPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        try {
            kapi.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        havuz.shutdownNow();
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void kabul() {
        while (!kapi.isClosed()) {
            try {
                Socket s = kapi.accept();
                havuz.execute(() -> aktar(s));
            } catch (IOException e) {
                if (kapi.isClosed()) return;
            }
        }
    }

    /**
     * The JDK server refuses a request line that java.net.URI can't hold, and the app sends its
     * values raw (encoded = true): "|" in a hash, "{br}" in a receipt text. This front
     * percent-encodes such characters in the request target and hands the request to the JDK
     * server on an inner loopback port, one request per connection.
     */
    private void aktar(Socket istemci) {
        try (istemci; Socket ic = new Socket(LOOPBACK, http.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(istemci.getInputStream());
            String bas = basOku(in);
            if (bas == null) return;
            String[] satirlar = bas.split("\r\n");
            String[] ilk = satirlar[0].split(" ");
            if (ilk.length != 3) return;
            StringBuilder b = new StringBuilder(ilk[0] + " " + hedefDuzelt(ilk[1]) + " " + ilk[2] + "\r\n");
            int uzunluk = 0;
            for (int i = 1; i < satirlar.length; i++) {
                int k = satirlar[i].indexOf(':');
                if (k < 0) continue;
                String ad = satirlar[i].substring(0, k).trim();
                if (ad.equalsIgnoreCase("Connection")) continue;
                if (ad.equalsIgnoreCase("Content-Length")) uzunluk = Integer.parseInt(satirlar[i].substring(k + 1).trim());
                b.append(satirlar[i]).append("\r\n");
            }
            OutputStream icOut = ic.getOutputStream();
            icOut.write(b.append("Connection: close\r\n\r\n").toString().getBytes(ISO_8859_1));
            icOut.write(in.readNBytes(uzunluk));
            icOut.flush();
            InputStream icIn = new BufferedInputStream(ic.getInputStream());
            String cevap = basOku(icIn);
            if (cevap == null) return;
            OutputStream out = istemci.getOutputStream();
            out.write((cevap.substring(0, cevap.length() - 2) + "Connection: close\r\n\r\n").getBytes(ISO_8859_1));
            icIn.transferTo(out);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /** Reads an HTTP head up to and including the blank line; null if the stream ends first. */
    private static String basOku(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int eslesen = 0;
        while (eslesen < 4) {
            int c = in.read();
            if (c < 0 || b.size() > 65536) return null;
            b.write(c);
            eslesen = c == "\r\n\r\n".charAt(eslesen) ? eslesen + 1 : (c == '\r' ? 1 : 0);
        }
        return b.toString(ISO_8859_1);
    }

    static String hedefDuzelt(String t) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            boolean kacis = c == '%' && i + 2 < t.length() && hex(t.charAt(i + 1)) && hex(t.charAt(i + 2));
            if (kacis || (c < 128 && (Character.isLetterOrDigit(c) || "-._~!$&'()*+,;=:@/?".indexOf(c) >= 0))) b.append(c);
            else b.append(String.format("%%%02X", c & 0xFF));
        }
        return b.toString();
    }

    private static boolean hex(char c) { return Character.digit(c, 16) >= 0; }

    private void isle(HttpExchange ex) throws IOException {
        int kod = 200;
        String tur = "application/json; charset=utf-8";
        byte[] govde;
        try {
            String yol = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = sorgu(ex.getRequestURI().getRawQuery());
            String icerik = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] istekGovdesi = ex.getRequestBody().readAllBytes();
            if (icerik != null && icerik.contains("x-www-form-urlencoded")) sorgu(new String(istekGovdesi, UTF_8)).forEach(p::putIfAbsent);
            if (yol.equals("logo.png")) {
                tur = "image/png";
                govde = LOGO;
            } else if (yol.equals("odeme")) {
                tur = "text/html; charset=utf-8";
                synchronized (db) {
                    govde = ("<html><body><h3>" + db.firmaAdi + "</h3><p>Ödenmemiş abonelik borcu: " + db.borcTutari
                            + " TL</p><p>Bu ortamda ödeme alınamaz.</p></body></html>").getBytes(UTF_8);
                }
            } else {
                Islem h = yollar.get(yol);
                if (h == null) throw new Hata(404, "bilinmeyen yol: " + yol);
                Object c;
                synchronized (db) {
                    c = h.cevap(new Istek(p));
                }
                govde = GSON.toJson(c).getBytes(UTF_8);
            }
        } catch (Hata h) {
            kod = h.kod;
            govde = GSON.toJson(m("donen", "hata", "mesaj", h.getMessage())).getBytes(UTF_8);
        } catch (Exception e) {
            kod = 500;
            govde = GSON.toJson(m("donen", "hata", "mesaj", String.valueOf(e))).getBytes(UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", tur);
            ex.sendResponseHeaders(kod, govde.length);
            ex.getResponseBody().write(govde);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> sorgu(String ham) {
        Map<String, String> m = new LinkedHashMap<>();
        if (ham == null) return m;
        for (String parca : ham.split("&")) {
            if (parca.isEmpty()) continue;
            int k = parca.indexOf('=');
            m.putIfAbsent(coz(k < 0 ? parca : parca.substring(0, k)), k < 0 ? "" : coz(parca.substring(k + 1)));
        }
        return m;
    }

    private static String coz(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> donen(String d) { return m("donen", d); }

    private void yol(String ad, Islem h) { yollar.put(ad, h); }

    // ---- session helpers ------------------------------------------------------------------------

    private Store.Cihaz giris(Istek q) {
        Store.Cihaz c = db.oturum(q.s("hash"));
        if (c == null || !c.approve) throw new Hata(401, "geçersiz oturum");
        return c;
    }

    private Store.Siparis siparisVar(Istek q) {
        giris(q);
        Store.Siparis s = db.siparis(q.s("makbuz"));
        if (s == null) throw new Hata(404, "sipariş bulunamadı");
        return s;
    }

    private Store.Siparis siparisYoksaNull(Istek q) {
        giris(q);
        return db.siparis(q.s("makbuz"));
    }

    private Store.Musteri musteriYoksaNull(Istek q, String ad) {
        giris(q);
        return db.musteri(q.s(ad));
    }

    private Store.Musteri sahibi(Store.Siparis s) { return db.musteriler.get(s.musteriID); }

    private String gecerliArac(String arac) {
        return db.araclar.stream().filter(a -> a.equalsIgnoreCase(arac.trim())).findFirst().orElse("");
    }

    private static LocalDate gunOku(String s) {
        LocalDate d = Store.tarihOku(s);
        return d == null ? LocalDate.now() : d;
    }

    private static boolean evet(String s) { return "true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()); }

    // ---- JSON shapes ----------------------------------------------------------------------------

    /** MusteriBilgileriPojo: the customer, and the order's fields when one is given. */
    private Map<String, Object> musteriBilgi(Store.Musteri k, Store.Siparis s) {
        int adet = s != null ? s.adet() : db.siparisleri(k).stream().filter(Store.Siparis::acik).mapToInt(Store.Siparis::adet).sum();
        return m("musteriID", String.valueOf(k.id), "aciklama", s == null ? "" : s.aciklama,
                "hazir", s == null ? "0" : s.hazir, "teslimeHazir", s == null ? "0" : s.teslimeHazir,
                "firma", k.firma, "adres1", k.adres1, "teslimTarihi", s == null ? "" : Store.gun(s.teslimTarihi),
                "adi", k.ad, "telefon1", k.telefon1, "telefon2", k.telefon2, "gsm", k.gsm,
                "bakiye", Store.para(db.bakiye(k)), "sehir", db.ayarlar.getOrDefault("sehir", ""), "bolge", k.bolge,
                "toplamAdet", String.valueOf(adet), "acikSiparislerTutari", Store.para(db.acikTutar(k)), "konum", k.konum);
    }

    /** Items: one row of the app's customer cache. */
    private Map<String, Object> items(Store.Musteri k, Integer toplamParca, Integer buParca, Integer toplam) {
        Map<String, Object> r = m("musteriID", String.valueOf(k.id), "name", k.ad, "adres", k.adres1, "bolge", k.bolge,
                "firma", k.firma, "telefon1", k.telefon1, "telefon2", k.telefon2, "gsm", k.gsm,
                "bakiye", Store.para4(db.bakiye(k)), "acikSiparislerTutari", Store.para4(db.acikTutar(k)),
                "konum", k.konum, "silindimi", k.silindi ? "1" : "0",
                "makbuzlar", db.siparisleri(k).stream().map(s -> String.valueOf(s.makbuz)).collect(Collectors.joining(",")),
                "lastUpdate", db.sonDamga.format(Store.DAMGA));
        if (toplamParca != null) {
            r.put("totalPart", toplamParca);
            r.put("currentPart", buParca);
            r.put("totalCount", toplam);
        }
        return r;
    }

    private static String detayMetni(Store.Siparis s) {
        if (s.satirlar.isEmpty()) return "";
        return s.adet() + " adet " + Store.sayi(s.m2()) + " m2 Toplam " + Store.para(s.net()) + " TL";
    }

    private String konumu(Store.Siparis s) {
        Store.Musteri k = sahibi(s);
        if (k != null && k.konum.length() > 2) return k.konum;
        return s.konum.length() > 2 && !s.konum.startsWith("0.0,0.0") ? s.konum : "";
    }

    /** SiparislerPojo: one row of an order list. */
    private Map<String, Object> siparisSatiri(Store.Siparis s, String islem) {
        Store.Musteri k = sahibi(s);
        boolean teslim = Store.TESLIM.equals(s.durum);
        return m("musteriID", String.valueOf(s.musteriID), "makbuz", String.valueOf(s.makbuz),
                "tutar", Store.para(teslim ? s.nakit + s.kart : s.net()), "gercekTutar", Store.para(s.net()),
                "aciklama", s.aciklama, "iskonto", Store.para(s.iskonto), "sira", String.valueOf(s.sira), "islem", islem,
                "alisSaati", Store.saat(s.alisZamani), "teslimSaat", Store.saat(s.teslimZamani), "adi", k.ad,
                "adet", String.valueOf(s.adet()), "m2", Store.sayi(s.m2()), "firma", k.firma, "adres1", k.adres1,
                "teslimTarihi", Store.gun(s.teslimTarihi) + " 00:00:00", "bolge", k.bolge, "telefon1", k.telefon1,
                "telefon2", k.telefon2, "gsm", k.gsm, "teslimatDetay", detayMetni(s), "kart", Store.para(s.kart),
                "nakit", Store.para(s.nakit), "sureText", "", "mesafeValue", "0", "mesafeText", "0", "konum", konumu(s));
    }

    /** A list in its saved order (setSira / setSira2), or by distance from konum ("lat,lng")
     *  when one is sent; every row carries the list totals (dip*). */
    private List<Map<String, Object>> liste(List<Store.Siparis> l, Function<Store.Siparis, String> islem, String konum, boolean tumListe) {
        double[] nokta = noktaOku(konum);
        Comparator<Store.Siparis> sira = Comparator.comparingInt((Store.Siparis s) -> {
            int n = tumListe ? s.sira2 : s.sira;
            return n == 0 ? Integer.MAX_VALUE : n;
        }).thenComparingInt(s -> s.makbuz);
        if (nokta != null) sira = Comparator.comparingDouble((Store.Siparis s) -> mesafe(nokta, s)).thenComparing(sira);
        int dipAdet = l.stream().mapToInt(Store.Siparis::adet).sum();
        double dipm2 = l.stream().mapToDouble(Store.Siparis::m2).sum(), dipTutar = l.stream().mapToDouble(Store.Siparis::net).sum();
        List<Map<String, Object>> cevap = new ArrayList<>();
        for (Store.Siparis s : l.stream().sorted(sira).collect(Collectors.toList())) {
            Map<String, Object> r = siparisSatiri(s, islem.apply(s));
            double km = nokta == null ? Double.MAX_VALUE : mesafe(nokta, s);
            if (km < Double.MAX_VALUE) {
                r.put("mesafeText", String.format(Locale.ROOT, "%.1f km", km));
                r.put("mesafeValue", String.valueOf(Math.round(km * 1000)));
                r.put("sureText", Math.max(1, Math.round(km * 2)) + " mins");  // at 30 km/h
            }
            r.put("dipAdet", dipAdet);
            r.put("dipm2", Store.sayi(dipm2));
            r.put("dipTutar", Store.para(dipTutar));
            cevap.add(r);
        }
        return cevap;
    }

    private static double[] noktaOku(String konum) {
        if (konum == null) return null;
        String[] p = konum.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Straight-line distance in km from the point to the order's address; MAX_VALUE when unknown. */
    private double mesafe(double[] a, Store.Siparis s) {
        double[] b = noktaOku(konumu(s));
        if (b == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private Map<String, Object> urunSatiri(String urun, int adet, double fiyat, double olcu, int makbuz) {
        return m("urun", urun, "adet", String.valueOf(adet), "fiyat", Store.sayi(fiyat), "olcu", Store.sayi(olcu),
                "makbuz", String.valueOf(makbuz));
    }

    /** Basket rows summed per product (TeslimeHazirla lists "product - count"). */
    private List<Map<String, Object>> urunAdetleri(Store.Siparis s) {
        Map<String, Store.Satir> toplam = new LinkedHashMap<>();
        for (Store.Satir r : s.satirlar) {
            Store.Satir t = toplam.computeIfAbsent(r.urun, u -> {
                Store.Satir y = new Store.Satir();
                y.urun = u;
                y.fiyat = r.fiyat;
                return y;
            });
            t.adet += r.adet;
            t.olcu = Store.yuvarla(t.olcu + r.olcu);
        }
        return toplam.values().stream().map(t -> urunSatiri(t.urun, t.adet, t.fiyat, t.olcu, s.makbuz)).collect(Collectors.toList());
    }

    /** siparisDetayPojo rows; an order with an empty basket gives one header row (urun null, adet 0). */
    private List<Map<String, Object>> siparisDetay(Store.Siparis s) {
        List<Map<String, Object>> l = new ArrayList<>();
        List<Store.Satir> satirlar = new ArrayList<>(s.satirlar);
        if (satirlar.isEmpty()) satirlar.add(null);
        for (Store.Satir r : satirlar) {
            String birim = r == null ? "" : db.urunler.stream().filter(u -> u.ad.equalsIgnoreCase(r.urun)).map(u -> u.birim).findFirst().orElse("");
            Map<String, Object> d = m("aciklama", s.aciklama, "adet", r == null ? "0" : String.valueOf(r.adet), "arac", s.arac,
                    "birimCins", birim, "fiyat", r == null ? "0" : Store.sayi(r.fiyat), "iskonto", Store.sayi(s.iskonto),
                    "olcu", r == null ? "0" : Store.sayi(r.olcu), "tarih", Store.gun(s.alisTarihi),
                    "teslimTarihi", Store.gun(s.teslimTarihi), "toplam", r == null ? "0" : Store.sayi(r.toplam()));
            if (r != null) d.put("urun", r.urun);
            l.add(d);
        }
        return l;
    }

    private Map<String, Object> gecmis(Store.Siparis s) {
        LocalDate teslim = s.teslimZamani != null ? s.teslimZamani.toLocalDate() : s.teslimTarihi;
        return m("aciklama", s.aciklama, "adet", String.valueOf(s.adet()), "teslimatDetay", detayMetni(s),
                "tarih", Store.gun(s.alisTarihi), "teslimTarihi", Store.gun(teslim), "alisSaati", Store.saat(s.alisZamani),
                "teslimSaat", Store.saat(s.teslimZamani), "makbuz", String.valueOf(s.makbuz),
                "tutar", Store.para(s.net()), "iskonto", Store.para(s.iskonto));
    }

    /** YetkilerPojo (with cihazlar=true, the CihazlarPojo fields as well). */
    private Map<String, Object> yetki(Store.Cihaz c, boolean cihazlar) {
        Map<String, Object> r = m("aktif", c.approve, "id", c.id, "userName", c.userName, "arac", c.arac,
                "gunsonugeritarih", c.gunsonugeritarih, "siparislerileritarih", c.siparislerileritarih);
        r.putAll(c.yetki);
        if (cihazlar) {
            r.remove("aktif");
            r.put("approve", c.approve);
            r.put("admin", c.admin);
            r.put("code", c.code);
            r.put("sonGiris", c.sonGiris);
        }
        return r;
    }

    private void cihazAyarla(Store.Cihaz c, Istek q) {
        if (q.var("userName")) c.userName = q.s("userName").trim();
        if (q.var("approve")) c.approve = evet(q.s("approve"));
        if (q.var("admin")) c.admin = evet(q.s("admin"));
        if (q.var("arac")) {
            String a = q.s("arac").trim();
            c.arac = a.isEmpty() || a.equals("*") || a.equalsIgnoreCase("Tüm Araçlar") ? "*" : a;
        }
        for (String y : Store.YETKILER) if (q.var(y)) c.yetki.put(y, evet(q.s(y)));
    }

    // ---- the paths ------------------------------------------------------------------------------

    private void yollariKur() {
        // Session and licence ----------------------------------------------------------------------
        yol("RegDevice", q -> {
            Store.Cihaz c = db.koduyla(q.s("code"));
            if (c == null || !c.approve) return m("error", true, "hash", "", "isUserReg", 0);
            c.deviceID = q.s("deviceID");
            c.deviceName = q.s("deviceName");
            c.osVersion = q.s("osVersion");
            c.regDate = q.s("regDate");
            c.sonGiris = LocalDateTime.now().format(Store.ZAMAN);
            Map<String, Object> r = m("admin", c.admin ? 1 : 0, "sohbetHash", db.sohbetHash, "cihazNo", c.cihazNo,
                    "firmaID", db.firmaID, "sehir", db.ayarlar.getOrDefault("sehir", ""), "error", false,
                    "gunAyari", Store.tamsayi(db.ayarlar.get("gunAyari"), 3), "multi", db.multi, "isUserReg", 1,
                    "hash", db.oturumHash(c), "lokalSms", "0", "fisUstBilgi", db.ayarlar.getOrDefault("fisUstBilgi", ""),
                    "arac", c.arac, "logo", url() + "logo.png");
            r.putAll(db.whatsapp);
            return r;
        });
        yol("codeToAuth", q -> {
            Store.Cihaz c = db.koduyla(q.s("code"));
            return c == null ? List.of() : List.of(yetki(c, false));
        });
        yol("hashToAuth", q -> {
            // The worker sends the phone's device id here, not the session hash.
            Store.Cihaz c = db.oturum(q.s("hash"));
            if (c == null) c = db.telefonIle(q.s("hash"));
            return c == null ? List.of() : List.of(yetki(c, false));
        });
        yol("information", q -> List.of(new LinkedHashMap<>(db.program)));
        yol("borclariGetir", q -> List.of(m("borc", db.borcTutari, "link", url() + "odeme", "goster", "1", "programKapali", "0")));
        yol("buyProduct", q -> m("donen", "0", "mesaj", "Ödeme alınmadı; SMS kredisi yüklenmedi."));
        yol("UpdateToken", q -> {
            Store.Cihaz c = giris(q);
            Store.Cihaz hedef = db.cihazNoIle(q.s("deviceID"));
            if (hedef == null) hedef = c;
            hedef.token = q.s("token");
            hedef.platform = q.s("platform");
            return donen("1");
        });
        yol("geo", q -> {
            Store.Cihaz c = giris(q);
            Store.Cihaz hedef = db.cihazNoIle(q.s("cihazNo"));
            if (hedef == null) hedef = c;
            double[] n = noktaOku(q.s("lat") + "," + q.s("lng"));
            if (n == null) return donen("0");
            hedef.lat = n[0];
            hedef.lng = n[1];
            hedef.hiz = q.i("speed", 0);
            hedef.konumZamani = LocalDateTime.now();
            return donen("1");
        });
        yol("aracTakipListe", q -> {
            giris(q);
            return db.cihazlar.stream().filter(c -> c.approve).map(c -> {
                String adi = c.userName.isBlank() ? "Cihaz " + c.cihazNo : c.userName;
                if (c.lat == null) return m("adi", adi, "adres", "Konum bilinmiyor", "zaman", "", "konum", "");
                return m("adi", adi, "adres", String.format(Locale.ROOT, "%.5f, %.5f", c.lat, c.lng),
                        "zaman", c.konumZamani.format(Store.ZAMAN), "konum", c.lat + "," + c.lng);
            }).collect(Collectors.toList());
        });
        yol("okunmamis", q -> m("adet", String.valueOf(db.okunmamis(q.s("secilenArac"), giris(q)))));
        yol("smsBakiyeGetir", q -> {
            giris(q);
            return donen(String.valueOf(db.smsBakiye));
        });
        yol("firmalar", q -> {
            giris(q);
            return List.of(m("firma", db.firmaAdi, "santralOnEk", db.santralOnEk, "logo", url() + "logo.png"));
        });

        // Customers --------------------------------------------------------------------------------
        yol("musterilerPartli", q -> {
            giris(q);
            List<Store.Musteri> l = db.canliMusteriler();
            int bas = Math.max(0, q.i("lastCount", 0));
            if (bas >= l.size()) return List.of();
            int toplamParca = (l.size() + PARCA - 1) / PARCA, bu = bas / PARCA + 1;
            return l.subList(bas, Math.min(bas + PARCA, l.size())).stream()
                    .map(k -> items(k, toplamParca, bu, l.size())).collect(Collectors.toList());
        });
        yol("musteriler", q -> {
            giris(q);
            LocalDateTime son = damgaOku(q.s("lastUpdate"));
            return db.musteriler.values().stream().filter(k -> son == null || k.damga.isAfter(son))
                    .map(k -> items(k, null, null, null)).collect(Collectors.toList());
        });
        yol("musteriAra", q -> {
            giris(q);
            Stream<Store.Musteri> l = db.canliMusteriler().stream();
            if (q.var("cariAd")) {
                String ad = Store.harfCoz(q.s("cariAd"));
                l = l.filter(k -> !ad.isBlank() && Store.icerir(k.ad, ad));
            } else if (q.var("telefon")) {
                String t = Store.rakamlar(q.s("telefon"));
                l = l.filter(k -> !t.isEmpty() && (Stream.of(k.telefon1, k.telefon2, k.gsm).anyMatch(x -> Store.rakamlar(x).contains(t))
                        || Stream.of(k.telefon1, k.telefon2, k.gsm).anyMatch(x -> Store.ayniTelefon(x, t))));
            } else if (q.var("adres")) {
                String a = Store.harfCoz(q.s("adres"));
                l = l.filter(k -> !a.isBlank() && (Store.icerir(k.adres1, a) || Store.icerir(k.bolge, a)));
            } else if (q.var("makbuz")) {
                Store.Siparis s = db.siparis(q.s("makbuz"));
                l = l.filter(k -> s != null && s.musteriID == k.id);
            } else if (q.var("musteriID")) {
                l = l.filter(k -> String.valueOf(k.id).equals(q.s("musteriID").trim()));
            } else {
                l = Stream.empty();
            }
            return l.map(k -> musteriBilgi(k, null)).collect(Collectors.toList());
        });
        yol("allCustomers", q -> {
            giris(q);
            return db.canliMusteriler().stream().skip(Math.max(0, q.i("intFor", 0)))
                    .map(k -> musteriBilgi(k, null)).collect(Collectors.toList());
        });
        yol("geriGetirmusteriID", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            if (k == null) throw new Hata(404, "müşteri bulunamadı");
            return musteriBilgi(k, null);
        });
        yol("geriGetir", q -> {
            Store.Siparis s = siparisVar(q);
            return musteriBilgi(sahibi(s), s);
        });
        yol("callPhoneToCustomer", q -> {
            giris(q);
            Store.Musteri k = db.telefonSahibi(q.s("telefon"));
            if (k != null) return musteriBilgi(k, null);
            // An unknown number: musteriID and adi "0", as the recent-calls list reads them.
            Map<String, Object> r = m("musteriID", "0", "adi", "0", "bolge", "", "adres1", "", "telefon1", q.s("telefon"),
                    "telefon2", "", "gsm", "", "bakiye", Store.para(0), "acikSiparislerTutari", Store.para(0), "konum", "");
            return r;
        });
        yol("checkTelefon", q -> {
            giris(q);
            Store.Musteri k = db.telefonSahibi(q.s("telefon"));
            if (k == null) return m("donen", "0", "musteriID", "-", "adi", "");
            return m("donen", "1", "musteriID", String.valueOf(k.id), "adi", k.ad, "telefon1", k.telefon1, "gsm", k.gsm);
        });
        Islem kaydet = q -> {
            giris(q);
            String ad = q.s("ad").trim();
            if (ad.isEmpty()) return donen("hata");
            // The same person again: the same name with a phone already on that customer.
            for (Store.Musteri k : db.canliMusteriler()) {
                boolean ortakTelefon = Stream.of(q.s("telefon1"), q.s("telefon2"), q.s("gsm"))
                        .anyMatch(t -> Store.ayniTelefon(t, k.telefon1) || Store.ayniTelefon(t, k.telefon2) || Store.ayniTelefon(t, k.gsm));
                if (k.ad.equalsIgnoreCase(ad) && ortakTelefon) return donen("0");
            }
            Store.Musteri k = new Store.Musteri();
            k.id = ++db.sonMusteri;
            k.ad = ad;
            k.telefon1 = q.s("telefon1").trim();
            k.telefon2 = q.s("telefon2").trim();
            k.gsm = q.s("gsm").trim();
            k.adres1 = q.s("adres1").trim();
            k.bolge = q.s("bolge").trim();
            k.firma = q.s("firma").trim();
            k.kayit = LocalDate.now();
            db.dokun(k);
            db.musteriler.put(k.id, k);
            return m("donen", String.valueOf(k.id), "musteriID", String.valueOf(k.id), "adi", k.ad);
        };
        yol("musteriKaydet", kaydet);  // with or without firma
        Islem guncelle = q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            if (k == null) return donen("0");
            if (q.var("ad") && !q.s("ad").isBlank()) k.ad = q.s("ad").trim();
            for (String a : new String[]{"telefon1", "telefon2", "gsm", "adres1", "bolge", "firma"}) {
                if (!q.var(a)) continue;
                String v = q.s(a).trim();
                switch (a) {
                    case "telefon1": k.telefon1 = v; break;
                    case "telefon2": k.telefon2 = v; break;
                    case "gsm": k.gsm = v; break;
                    case "adres1": k.adres1 = v; break;
                    case "bolge": k.bolge = v; break;
                    default: k.firma = v;
                }
            }
            db.dokun(k);
            return donen("1");
        };
        yol("musteriGuncelle", guncelle);
        yol("musteriGuncelleMulti", guncelle);
        yol("musteriSil", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            if (k == null) return donen("0");
            k.silindi = true;
            db.dokun(k);
            return donen("1");
        });
        yol("setKonum", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            if (k == null || noktaOku(q.s("konum")) == null) return donen("0");
            k.konum = q.s("konum").replace(" ", "");
            db.dokun(k);
            return donen("1");
        });
        yol("deleteKonum", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            if (k == null) return donen("0");
            k.konum = "";
            db.dokun(k);
            return donen("1");
        });
        yol("musteriSiparisGecmisi", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            if (k == null) return List.of();
            return db.siparisleri(k).stream().sorted(Comparator.comparingInt((Store.Siparis s) -> s.makbuz).reversed())
                    .map(this::gecmis).collect(Collectors.toList());
        });

        yol("resimGetir", q -> {
            // The customer's photos: no call of the app uploads one (resimKaydet is never called), so none.
            if (musteriYoksaNull(q, "musteriNo") == null) throw new Hata(404, "müşteri bulunamadı");
            return List.of();
        });

        // Orders -----------------------------------------------------------------------------------
        yol("yeniSiparis", q -> {
            Store.Cihaz c = giris(q);
            Store.Musteri k = db.musteri(q.s("musteriID"));
            if (k == null) return donen("0");
            Store.Siparis s = db.yeniSiparis(k, gecerliArac(q.s("secilenArac")), c);
            db.smsGonder(s, "1", "smsYeni");
            return m("donen", String.valueOf(s.makbuz), "makbuz", String.valueOf(s.makbuz), "musteriID", String.valueOf(k.id),
                    "adi", k.ad, "arac", s.arac, "tarih", Store.gun(s.alisTarihi), "teslimTarihi", Store.gun(s.teslimTarihi));
        });
        yol("getSiparis", q -> {
            Store.Siparis s = siparisVar(q);
            Store.Musteri k = sahibi(s);
            return m("donen", "1", "makbuz", String.valueOf(s.makbuz), "musteriID", String.valueOf(k.id), "adi", k.ad,
                    "telefon1", k.telefon1, "telefon2", k.telefon2, "gsm", k.gsm, "aciklama", s.aciklama, "arac", s.arac,
                    "tarih", Store.gun(s.alisTarihi), "teslimTarihi", Store.gun(s.teslimTarihi),
                    "TarihFormatli", s.alisTarihi.format(Store.ISO));
        });
        yol("setSiparis", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null) return donen("0");
            LocalDate alis = Store.tarihOku(q.s("alisTarih")), teslim = Store.tarihOku(q.s("teslimTarih"));
            if (alis != null) s.alisTarihi = alis;
            if (teslim != null) s.teslimTarihi = teslim;
            if (q.var("aciklama")) s.aciklama = q.s("aciklama").trim();
            String arac = gecerliArac(q.s("arac"));
            if (!arac.isEmpty()) s.arac = arac;
            db.dokun(sahibi(s));
            return m("donen", "1", "makbuz", String.valueOf(s.makbuz), "tarih", Store.gun(s.alisTarihi),
                    "teslimTarihi", Store.gun(s.teslimTarihi), "aciklama", s.aciklama, "arac", s.arac);
        });
        yol("siparisGuncelle", q -> {
            // The basket (up to 15 rows; unused slots come as "NULL"). Saving it is the pickup:
            // a pickup order moves on to washing.
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null) return donen("0");
            List<Store.Satir> satirlar = new ArrayList<>();
            for (int i = 1; i <= 15; i++) {
                String urun = q.s("urun" + i).trim();
                if (urun.isEmpty() || urun.equalsIgnoreCase("NULL")) continue;
                Store.Satir r = new Store.Satir();
                r.urun = urun;
                r.adet = Math.max(1, Store.tamsayi(q.s("adet" + i), 1));
                r.olcu = Store.yuvarla(Store.sayiOku(q.s("olcu" + i)));
                r.fiyat = Store.sayiOku(q.s("fiyat" + i));
                satirlar.add(r);
            }
            s.satirlar = satirlar;
            double gelen = Store.sayiOku(q.s("tutar"));
            s.tutar = satirlar.isEmpty() ? 0 : Store.yuvarla(gelen > 0 ? gelen : satirlar.stream().mapToDouble(Store.Satir::toplam).sum());
            s.iskonto = Store.yuvarla(Store.sayiOku(q.s("iskonto")));
            LocalDate teslim = Store.tarihOku(q.s("teslimTarihi"));
            if (teslim != null) s.teslimTarihi = teslim;
            if (q.var("aciklama")) s.aciklama = q.s("aciklama").trim();
            if (noktaOku(q.s("konum")) != null) s.konum = q.s("konum");
            if (Store.ALINACAK.equals(s.durum)) {
                s.durum = Store.ISLEMDE;
                s.alisZamani = LocalDateTime.now();
                String arac = gecerliArac(q.s("secilenArac"));
                if (!arac.isEmpty()) s.arac = arac;
            }
            if (q.i("smsGitsin", 0) == 1) db.smsGonder(s, "2", "smsPos");
            db.dokun(sahibi(s));
            return m("donen", "1", "makbuz", String.valueOf(s.makbuz), "teslimTarihi", Store.gun(s.teslimTarihi),
                    "aciklama", s.aciklama, "tarih", Store.gun(s.alisTarihi));
        });
        yol("siparisSil", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null) return donen("0");
            db.smsGonder(s, "5", "smsIptal");
            s.durum = Store.IPTAL;
            db.dokun(sahibi(s));
            return donen("1");
        });
        yol("siparisUrunleri", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            return s == null ? List.of() : siparisDetay(s);
        });
        yol("urunAdetListesi", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            return s == null ? List.of() : urunAdetleri(s);
        });
        yol("urunAdetListesiMusteriNo", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriNo");
            if (k == null) return List.of();
            return db.siparisleri(k).stream().filter(s -> Store.ISLEMDE.equals(s.durum)).sorted(Comparator.comparingInt(s -> s.makbuz))
                    .flatMap(s -> urunAdetleri(s).stream()).collect(Collectors.toList());
        });
        yol("teslimEdilecekUrunler", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null) return List.of();
            return s.satirlar.stream().map(r -> urunSatiri(r.urun, r.adet, r.fiyat, r.olcu, s.makbuz)).collect(Collectors.toList());
        });
        yol("setSira", q -> sirala(q, false));
        yol("setSira2", q -> sirala(q, true));

        // The lists --------------------------------------------------------------------------------
        Function<Store.Siparis, String> alis = s -> "ALIŞ", teslimEt = s -> "TESLİM";
        Islem alinacak = q -> {
            giris(q);
            List<Store.Siparis> l = db.alinacaklar(q.s("secilenArac"), gunOku(q.s("siparisTarih")));
            l.forEach(s -> s.okundu = true);
            return liste(l, alis, q.var("konum") ? q.s("konum") : null, false);
        };
        yol("teslimAlinacakSiparisler", alinacak);
        yol("teslimAlinacakSiparislerSirali", alinacak);
        Islem edilecek = q -> {
            giris(q);
            return liste(db.teslimEdilecekler(q.s("secilenArac"), gunOku(q.s("siparisTarih"))), teslimEt,
                    q.var("konum") ? q.s("konum") : null, false);
        };
        yol("teslimEdilecekSiparisler", edilecek);
        yol("teslimEdilecekSiparislerSirali", edilecek);
        Islem hepsi = q -> {
            giris(q);
            LocalDate d = gunOku(q.s("siparisTarih"));
            List<Store.Siparis> l = new ArrayList<>(db.alinacaklar(q.s("secilenArac"), d));
            l.addAll(db.teslimEdilecekler(q.s("secilenArac"), d));
            return liste(l, s -> Store.ALINACAK.equals(s.durum) ? "ALIŞ" : "TESLİM", q.var("konum") ? q.s("konum") : null, true);
        };
        yol("hepsi", hepsi);
        yol("hepsisirali", hepsi);
        yol("yikamadaOlankSiparisler", q -> {
            giris(q);
            return liste(db.yikamadakiler(), s -> "YIKAMADA", null, false);
        });
        yol("hazirdaOlankSiparisler", q -> {
            giris(q);
            return liste(db.hazirdakiler(), s -> "HAZIR", null, false);
        });
        yol("teslimAlinanSiparisler", q -> {
            giris(q);
            return liste(db.alinanlar(q.s("secilenArac"), gunOku(q.s("tarih"))), alis, null, false);
        });
        yol("teslimEdilenSiparisler", q -> {
            giris(q);
            return liste(db.teslimEdilenler(q.s("secilenArac"), gunOku(q.s("tarih"))), s -> "TESLİM EDİLDİ", null, false);
        });

        // Status moves -----------------------------------------------------------------------------
        yol("hazirAl", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null || !Store.ISLEMDE.equals(s.durum)) return donen("0");
            s.hazir = "1";
            return donen("1");
        });
        yol("hazirdanCek", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null || !Store.ISLEMDE.equals(s.durum)) return donen("0");
            s.hazir = "0";
            s.teslimeHazir = "0";
            return donen("1");
        });
        yol("teslimeHazirla", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null || !Store.ISLEMDE.equals(s.durum)) return m("donen", "0", "makbuz", q.s("makbuz"), "mesaj", "");
            teslimeGonder(s, q.s("secilenArac"));
            Store.Musteri k = sahibi(s);
            return m("donen", "1", "makbuz", String.valueOf(s.makbuz), "musteriID", String.valueOf(k.id), "adi", k.ad,
                    "telefon1", k.telefon1, "telefon2", k.telefon2, "gsm", k.gsm, "teslimTarihi", Store.gun(s.teslimTarihi),
                    "arac", s.teslimArac, "mesaj", db.mesaj(s, "3", 0));
        });
        yol("teslimeHazirlaMusteriNo", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriNo");
            List<Store.Siparis> l = k == null ? List.of() : db.siparisleri(k).stream()
                    .filter(s -> Store.ISLEMDE.equals(s.durum) && "0".equals(s.teslimeHazir))
                    .sorted(Comparator.comparingInt(s -> s.makbuz)).collect(Collectors.toList());
            if (l.isEmpty()) return m("donen", "0", "makbuz", "");
            l.forEach(s -> teslimeGonder(s, q.s("secilenArac")));
            Store.Siparis son = l.get(l.size() - 1);
            return m("donen", String.valueOf(l.size()), "makbuz", String.valueOf(son.makbuz), "musteriID", String.valueOf(k.id),
                    "adi", k.ad, "telefon1", k.telefon1, "gsm", k.gsm, "mesaj", db.mesaj(son, "3", 0));
        });
        yol("teslimattanCek", q -> {
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null || !Store.ISLEMDE.equals(s.durum) || !"1".equals(s.teslimeHazir)) return donen("0");
            s.teslimeHazir = "0";
            return donen("1");
        });

        // Payments ---------------------------------------------------------------------------------
        yol("tahsilatBilgileri", q -> {
            Store.Siparis s = siparisVar(q);
            double bakiye = db.bakiye(sahibi(s)) + (Store.TESLIM.equals(s.durum) ? 0 : s.kalan());
            // tahsilat parses the balance with Double.parseDouble as shown (tahsilatYap), so it goes with a dot.
            return m("tutar", Store.para(s.tutar), "bakiye", Store.para(bakiye).replace(',', '.'), "iskonto", Store.para(s.iskonto));
        });
        yol("tahsilatYap", q -> {
            // Collecting at the door delivers the order; iskontoYap=1 writes off what stays unpaid.
            Store.Siparis s = siparisYoksaNull(q);
            if (s == null || Store.ALINACAK.equals(s.durum)) return donen("0");
            Store.Musteri k = sahibi(s);
            double tutar = Store.yuvarla(Store.sayiOku(q.s("tutar")));
            String arac = gecerliArac(q.s("secilenArac"));
            boolean ilk = !Store.TESLIM.equals(s.durum);
            if (ilk) {
                s.durum = Store.TESLIM;
                s.teslimZamani = LocalDateTime.now();
                s.teslimeHazir = "0";
                if (!arac.isEmpty()) s.teslimArac = arac;
            }
            if (tutar > 0) {
                Store.Odeme o = db.odemeKaydet(k, s.makbuz, tutar, q.s("odemeTuru"), arac);
                s.odenen = Store.yuvarla(s.odenen + tutar);
                if (Store.kartMi(o.tur)) s.kart = Store.yuvarla(s.kart + tutar);
                else s.nakit = Store.yuvarla(s.nakit + tutar);
            }
            if (q.i("iskontoYap", 0) == 1 && s.kalan() > 0) s.iskonto = Store.yuvarla(s.iskonto + s.kalan());
            db.krediUygula(k);
            if (ilk) db.smsGonder(s, "4", "smsTahsilat");
            db.dokun(k);
            return m("donen", "1", "makbuz", String.valueOf(s.makbuz), "teslimTarihi", Store.gun(s.teslimZamani.toLocalDate()),
                    "tarih", Store.gun(s.alisTarihi), "aciklama", s.aciklama, "adi", k.ad);
        });
        yol("tahsilatYapBorc", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            double tutar = Store.yuvarla(Store.sayiOku(q.s("tutar")));
            if (k == null || tutar <= 0) return donen("0");
            db.odemeKaydet(k, 0, tutar, q.s("odemeTuru"), gecerliArac(q.s("secilenArac")));
            db.borcOde(k, tutar);
            db.dokun(k);
            return m("donen", "1", "musteriID", String.valueOf(k.id), "adi", k.ad);
        });
        yol("borcluMusteriler", q -> {
            giris(q);
            double en = Math.max(0.01, Store.sayiOku(q.s("minimum")));
            return db.canliMusteriler().stream().filter(k -> db.bakiye(k) >= en)
                    .sorted(Comparator.comparingDouble((Store.Musteri k) -> db.bakiye(k)).reversed())
                    .map(k -> m("borc", Store.para(db.bakiye(k)), "musteriID", String.valueOf(k.id), "adi", k.ad))
                    .collect(Collectors.toList());
        });
        yol("musteriBorcDetay", q -> {
            Store.Musteri k = musteriYoksaNull(q, "musteriID");
            if (k == null) return List.of();
            return db.siparisleri(k).stream().filter(s -> Store.TESLIM.equals(s.durum) && s.kalan() > 0.004)
                    .sorted(Comparator.comparing((Store.Siparis s) -> s.teslimZamani))
                    .map(s -> m("borc", Store.para(s.kalan()), "evrakNo", String.valueOf(s.makbuz),
                            "teslimTarihi", Store.gun(s.teslimZamani.toLocalDate()), "id", String.valueOf(s.makbuz)))
                    .collect(Collectors.toList());
        });
        yol("giderEkle", q -> {
            Store.Cihaz c = giris(q);
            double tutar = Store.yuvarla(Store.sayiOku(q.s("tutar")));
            if (tutar <= 0 || q.s("tur").isBlank()) return donen("0");
            Store.Gider g = new Store.Gider();
            g.plaka = q.s("plaka").isBlank() ? c.arac : q.s("plaka").trim();
            g.tur = q.s("tur").trim();
            g.tutar = tutar;
            g.cihaz = c.userName;
            g.zaman = LocalDateTime.now();
            db.giderler.add(g);
            return donen("1");
        });

        // Reports ----------------------------------------------------------------------------------
        yol("GunlukSiparisRapor", q -> {
            giris(q);
            LocalDate bugun = LocalDate.now();
            List<Store.Siparis> l = db.siparisler.values().stream().filter(s -> !Store.IPTAL.equals(s.durum)).collect(Collectors.toList());
            long alinan = l.stream().filter(s -> s.alisZamani != null && s.alisZamani.toLocalDate().equals(bugun)).count();
            long bekleyen = l.stream().filter(s -> Store.ALINACAK.equals(s.durum) && !s.alisTarihi.isAfter(bugun)).count();
            long edilen = l.stream().filter(s -> s.teslimZamani != null && s.teslimZamani.toLocalDate().equals(bugun)).count();
            long yolda = l.stream().filter(s -> Store.ISLEMDE.equals(s.durum) && "1".equals(s.teslimeHazir)
                    && !s.teslimTarihi.isAfter(bugun)).count();
            return m("donen", String.valueOf(db.smsBakiye), "tarih", Store.gun(bugun), "toplamAlinacak", (int) (alinan + bekleyen),
                    "alinan", (int) alinan, "toplamTeslimat", (int) (edilen + yolda), "edilen", (int) edilen);
        });
        yol("raporlar", q -> {
            giris(q);
            LocalDate a = gunOku(q.s("tarih1")), z = Store.tarihOku(q.s("tarih2")) == null ? a : gunOku(q.s("tarih2"));
            List<Store.Siparis> l = db.siparisler.values().stream().filter(s -> !Store.IPTAL.equals(s.durum)
                    && s.alisZamani != null && arada(s.alisZamani.toLocalDate(), a, z)).collect(Collectors.toList());
            List<Store.Odeme> o = db.odemeler.stream().filter(x -> arada(x.zaman.toLocalDate(), a, z)).collect(Collectors.toList());
            double kart = o.stream().filter(x -> Store.kartMi(x.tur)).mapToDouble(x -> x.tutar).sum();
            double tahsilat = o.stream().mapToDouble(x -> x.tutar).sum();
            return List.of(m("musteri", String.valueOf(l.stream().map(s -> s.musteriID).distinct().count()),
                    "siparis", String.valueOf(l.size()), "urun", String.valueOf(l.stream().mapToInt(Store.Siparis::adet).sum()),
                    "m2", Store.para(l.stream().mapToDouble(Store.Siparis::m2).sum()),
                    "tutar", Store.para(l.stream().mapToDouble(s -> s.tutar).sum()), "tahsilat", Store.para(tahsilat),
                    "iskonto", Store.para(l.stream().mapToDouble(s -> s.iskonto).sum()),
                    "nakit", Store.para(tahsilat - kart), "kredikarti", Store.para(kart)));
        });
        yol("gelirler", q -> {
            giris(q);
            LocalDate a = gunOku(q.s("tarih1")), z = gunOku(q.s("tarih2"));
            return db.odemeler.stream().filter(x -> arada(x.zaman.toLocalDate(), a, z)).map(x -> {
                Store.Musteri k = db.musteriler.get(x.musteriID);
                return m("cariAdi", k == null ? "" : k.ad, "tutar", Store.para(x.tutar), "arac", x.arac,
                        "odemeTuru", x.tur, "tarih", x.zaman.format(Store.ZAMAN));
            }).collect(Collectors.toList());
        });
        yol("giderler", q -> {
            giris(q);
            LocalDate a = gunOku(q.s("tarih1")), z = gunOku(q.s("tarih2"));
            return db.giderler.stream().filter(g -> arada(g.zaman.toLocalDate(), a, z))
                    .map(g -> m("tutar", Store.para(g.tutar), "kayitAdi", g.tur, "kayitTuru", "Araç Gideri",
                            "tarih", g.zaman.format(Store.ZAMAN), "aciklama", g.plaka + (g.cihaz.isBlank() ? "" : " / " + g.cihaz)))
                    .collect(Collectors.toList());
        });

        // Definitions: vehicles, regions, products, templates, settings, devices -------------------
        yol("araclar", q -> {
            giris(q);
            return db.araclar.stream().map(a -> m("plaka", a)).collect(Collectors.toList());
        });
        yol("aracEkle", q -> adEkle(q, db.araclar, "aracAdi"));
        yol("aracSil", q -> adSil(q, db.araclar, "aracAdi"));
        yol("aracGuncelle", q -> {
            giris(q);
            String eski = q.s("oldArac").trim(), yeni = q.s("newArac").trim();
            int i = indeks(db.araclar, eski);
            if (i < 0 || yeni.isEmpty() || (indeks(db.araclar, yeni) >= 0 && !yeni.equalsIgnoreCase(eski))) return donen("0");
            db.araclar.set(i, yeni);
            for (Store.Siparis s : db.siparisler.values()) {
                if (s.arac.equalsIgnoreCase(eski)) s.arac = yeni;
                if (s.teslimArac.equalsIgnoreCase(eski)) s.teslimArac = yeni;
            }
            db.cihazlar.stream().filter(c -> c.arac.equalsIgnoreCase(eski)).forEach(c -> c.arac = yeni);
            return donen("1");
        });
        yol("bolgeler", q -> {
            giris(q);
            return db.bolgeler.stream().map(b -> m("bolge", b)).collect(Collectors.toList());
        });
        yol("bolgeEkle", q -> adEkle(q, db.bolgeler, "bolgeAdi"));
        yol("bolgeSil", q -> adSil(q, db.bolgeler, "bolgeAdi"));
        yol("bolgeGuncelle", q -> {
            giris(q);
            String eski = q.s("oldBolge").trim(), yeni = q.s("newBolge").trim();
            int i = indeks(db.bolgeler, eski);
            if (i < 0 || yeni.isEmpty()) return donen("0");
            db.bolgeler.set(i, yeni);
            db.musteriler.values().stream().filter(k -> k.bolge.equalsIgnoreCase(eski)).forEach(k -> {
                k.bolge = yeni;
                db.dokun(k);
            });
            return donen("1");
        });
        yol("haliTurleri", q -> {
            giris(q);
            return db.urunler.stream().map(u -> m("birimAdi", u.ad, "fiyat", Store.sayi(u.fiyat))).collect(Collectors.toList());
        });
        yol("urunEkle", q -> {
            giris(q);
            String ad = q.s("urunAdi").trim();
            if (ad.isEmpty() || urun(ad) != null) return donen("0");
            Store.Urun u = new Store.Urun();
            u.ad = ad;
            u.birim = q.s("birim").trim();
            u.fiyat = Store.sayiOku(q.s("fiyat"));
            db.urunler.add(u);
            return donen("1");
        });
        yol("urunSil", q -> {
            giris(q);
            return donen(db.urunler.remove(urun(q.s("urunAdi"))) ? "1" : "0");
        });
        yol("urunGuncelle", q -> {
            giris(q);
            Store.Urun u = urun(q.s("oldUrun"));
            if (u == null) return donen("0");
            if (!q.s("newUrun").isBlank()) u.ad = q.s("newUrun").trim();
            if (!q.s("birim").isBlank()) u.birim = q.s("birim").trim();
            if (!q.s("fiyat").isBlank()) u.fiyat = Store.sayiOku(q.s("fiyat"));
            return donen("1");
        });
        yol("smsSablonlari", q -> {
            giris(q);
            return db.sablonlar.stream().map(s -> m("sablonID", s.id, "sablonAdi", s.ad, "icerik", s.icerik)).collect(Collectors.toList());
        });
        yol("sablonGuncelle", q -> {
            giris(q);
            Store.Sablon s = db.sablonlar.stream().filter(x -> x.ad.equalsIgnoreCase(q.s("oldBaslik").trim())).findFirst().orElse(null);
            if (s == null) return donen("0");
            if (!q.s("newBaslik").isBlank()) s.ad = q.s("newBaslik").trim();
            if (q.var("icerik")) s.icerik = q.s("icerik").replace("pplsp", "+");  // the screen writes "+" as "pplsp"
            return donen("1");
        });
        yol("programAyarlari", q -> {
            giris(q);
            return List.of(new LinkedHashMap<>(db.ayarlar));
        });
        yol("ayarlariGuncelle", q -> {
            giris(q);
            for (String k : new String[]{"sehir", "smsYeni", "smsPos", "smsTeslim", "otomatikTeslimat", "gunAyari", "smsTahsilat", "smsIptal"})
                if (q.var(k)) db.ayarlar.put(k, q.s(k).trim());
            // The one receipt text: saved as fisAltBilgi, read back as fisUstBilgi.
            if (q.var("fisAltBilgi")) db.ayarlar.put("fisUstBilgi", q.s("fisAltBilgi"));
            return donen("1");
        });
        yol("cihazlar", q -> {
            giris(q);
            return db.cihazlar.stream().map(c -> yetki(c, true)).collect(Collectors.toList());
        });
        yol("cihazEkle", q -> {
            if (!giris(q).admin) return donen("0");
            Store.Cihaz c = new Store.Cihaz();
            c.id = db.cihazlar.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.cihazNo = String.valueOf(db.cihazlar.stream().mapToInt(x -> Store.tamsayi(x.cihazNo, 0)).max().orElse(4100) + 1);
            String kod = q.s("code").trim();
            c.code = kod.length() >= 8 && db.koduyla(kod) == null ? kod : db.yeniKod();
            for (String y : Store.YETKILER) c.yetki.put(y, false);
            cihazAyarla(c, q);
            db.cihazlar.add(c);
            return m("donen", c.code, "mesaj", String.valueOf(c.id));
        });
        yol("cihazGuncelle", q -> {
            if (!giris(q).admin) return donen("0");
            Store.Cihaz c = db.cihazlar.stream().filter(x -> x.id == q.i("id", -1)).findFirst().orElse(null);
            if (c == null) return donen("0");
            cihazAyarla(c, q);
            return donen("1");
        });
        yol("cihazSil", q -> {
            Store.Cihaz ben = giris(q);
            Store.Cihaz c = db.cihazlar.stream().filter(x -> x.id == q.i("id", -1)).findFirst().orElse(null);
            if (!ben.admin || c == null || c == ben || (!q.s("code").isBlank() && !c.code.equalsIgnoreCase(q.s("code").trim())))
                return donen("0");
            db.cihazlar.remove(c);
            return donen("1");
        });
    }

    // ---- small helpers used by the paths --------------------------------------------------------

    private Object sirala(Istek q, boolean tumListe) {
        giris(q);
        String[] makbuzlar = q.s("sira").split(",");
        for (int i = 0; i < makbuzlar.length; i++) {
            Store.Siparis s = db.siparis(makbuzlar[i]);
            if (s == null) continue;
            if (tumListe) s.sira2 = i + 1;
            else s.sira = i + 1;
        }
        return donen("1");
    }

    private void teslimeGonder(Store.Siparis s, String secilenArac) {
        boolean yeni = !"1".equals(s.teslimeHazir);
        s.teslimeHazir = "1";
        String arac = gecerliArac(secilenArac);
        s.teslimArac = !arac.isEmpty() ? arac : (s.teslimArac.isEmpty() ? s.arac : s.teslimArac);
        if (yeni) db.smsGonder(s, "3", "smsTeslim");
        db.dokun(sahibi(s));
    }

    private Object adEkle(Istek q, List<String> l, String alan) {
        giris(q);
        String ad = q.s(alan).trim();
        if (ad.isEmpty() || indeks(l, ad) >= 0) return donen("0");
        l.add(ad);
        return donen("1");
    }

    private Object adSil(Istek q, List<String> l, String alan) {
        giris(q);
        int i = indeks(l, q.s(alan).trim());
        if (i < 0) return donen("0");
        l.remove(i);
        return donen("1");
    }

    private static int indeks(List<String> l, String ad) {
        for (int i = 0; i < l.size(); i++) if (l.get(i).equalsIgnoreCase(ad)) return i;
        return -1;
    }

    private Store.Urun urun(String ad) {
        return db.urunler.stream().filter(u -> u.ad.equalsIgnoreCase(ad.trim())).findFirst().orElse(null);
    }

    private static boolean arada(LocalDate d, LocalDate a, LocalDate z) { return !d.isBefore(a) && !d.isAfter(z); }

    /** musteriler's lastUpdate: the stamp the previous answer carried, or a plain date. */
    private static LocalDateTime damgaOku(String s) {
        try {
            return LocalDateTime.parse(s.trim(), Store.DAMGA);
        } catch (RuntimeException e) {
            LocalDate d = Store.tarihOku(s);
            return d == null ? null : d.atStartOfDay().minusNanos(1);
        }
    }
}
