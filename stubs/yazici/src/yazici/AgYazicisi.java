// Stand-in for a network receipt printer (a Datecs printer on TCP port 9100): a small loopback TCP
// listener that records every byte the app sends it, so a print run can be read back. It can also
// act as a printer that connects in to the app's network/PrinterServer (baglan).
package yazici;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class AgYazicisi {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final ByteArrayOutputStream alinan = new ByteArrayOutputStream();
    private ServerSocket dinleyici;
    private Socket baglanti;

    private AgYazicisi() {
    }

    /** Listens on 127.0.0.1 (0 = a free port) and records what each connecting client sends. */
    public static AgYazicisi dinle(int port) throws IOException {
        AgYazicisi y = new AgYazicisi();
        y.dinleyici = new ServerSocket();
        y.dinleyici.setReuseAddress(true);
        y.dinleyici.bind(new InetSocketAddress(LOOPBACK, port));
        Thread t = new Thread(() -> {
            while (!y.dinleyici.isClosed()) {
                try {
                    y.oku(y.dinleyici.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "ag-yazicisi");
        t.setDaemon(true);
        t.start();
        return y;
    }

    /** The printer connects in to the app's PrinterServer on 127.0.0.1:port and records what it is sent. */
    public static AgYazicisi baglan(int port) throws IOException {
        AgYazicisi y = new AgYazicisi();
        y.oku(new Socket(LOOPBACK, port));
        return y;
    }

    private void oku(Socket s) {
        baglanti = s;
        Thread t = new Thread(() -> {
            byte[] tampon = new byte[4096];
            try (InputStream in = s.getInputStream()) {
                int n;
                while ((n = in.read(tampon)) > 0) {
                    synchronized (alinan) {
                        alinan.write(tampon, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
        }, "ag-yazicisi-okur");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return dinleyici.getLocalPort();
    }

    /** "127.0.0.1:PORT", as typed into the printer picker. */
    public String adres() {
        return "127.0.0.1:" + port();
    }

    /** Everything received so far, as UTF-8 text. */
    public String alinan() {
        synchronized (alinan) {
            return new String(alinan.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public void kapat() {
        try {
            if (dinleyici != null) dinleyici.close();
            if (baglanti != null) baglanti.close();
        } catch (IOException ignored) {
        }
    }
}
