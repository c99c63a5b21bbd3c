/*
 * Connects to a Bluetooth printer over an RFCOMM socket, writes raw printer command bytes to it,
 * and reads newline-terminated replies on a background thread. openBT must succeed first: it fills
 * mmSocket and both streams, which reset, feedPaper, flush, printTaggedText and closeBT all use
 * without null checks. The listener thread started by openBT shares readBuffer, readBufferPosition
 * and stopWorker with closeBT, which stops it by setting the flag. printTaggedText turns brace
 * tags such as {b} or {center} into command bytes before writing. The activity also starts the
 * customer edit screen when the user holds that permission.
 */
package com.wellavik.portsishaliyikama;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.core.app.ActivityCompat;
import com.wellavik.portsishaliyikama.helper.functions;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class bilgiler extends TabActivity implements OnLocationUpdatedListener {

    /**
     * mBluetoothAdapter and mmDevice must be set before openBT is called; the socket and both
     * streams are filled only by a successful openBT.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;

    Thread workerThread;
    /**
     * Used only by the listener thread, which collects one line here until a newline arrives.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile so that closeBT, called on another thread, can stop the listener loop.
     */
    volatile boolean stopWorker;

    void openBT() {
        final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

        // Without a device or adapter there is nothing to connect to, so the method logs and
        // returns, leaving the streams null.
        if (mmDevice == null || mBluetoothAdapter == null) {
            System.err.println("Bluetooth device or adapter is null.");
            return;
        }

        try {

            // Yazıcı Cihazına Bluetooth üzerinden bağlantı yapıyoruz.
            if (ActivityCompat.checkSelfPermission(bilgiler.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                // Without the BLUETOOTH_CONNECT permission it returns silently, with no socket and
                // no listener.
                return;
            }
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // Discovery is cancelled before connect because an ongoing scan slows down a new
            // connection.
            mBluetoothAdapter.cancelDiscovery();
            // connect blocks until the link is made or fails; a failure lands in the IOException
            // handler.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();

            //Android cihazı yazıcıya fiş gönderdikten sonra, yazıcı Android cihaza iletiyor makbuz bilgilerini.
            mmInputStream = mmSocket.getInputStream();

            // Listening starts only after both streams are assigned, since the worker thread reads
            // mmInputStream right away.
            beginListenForData();

        } catch (IOException ioException) {
            System.err.println("Error connecting to Bluetooth device: " + ioException.getMessage());
            ioException.printStackTrace();
            closeSocket();
        } finally {
            // Ensure the socket is closed in case of an exception
            if (mmSocket != null && !mmSocket.isConnected()) {
                // A socket created but never connected is closed here, so a half-open socket is
                // not kept.
                closeSocket();
            }
        }
    }

    /**
     * Close errors are logged and swallowed, so callers on the failure path never get a second
     * exception.
     */
    private void closeSocket() {
        try {
            if (mmSocket != null) {
                mmSocket.close();
                System.out.println("Socket closed.");
            }
        } catch (IOException e) {
            System.err.println("Error closing socket: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void btnDuzenleOnClick(View view) {
        // The edit screen opens only when the user's rights allow customer editing; otherwise an
        // authorisation warning is shown.
        if (degiskenler.yetkiler.getMusteriduzenle()) {

            // islem is set to empty for the ARAMA operation type and to "makbuz" for any other,
            // before musteriDuzenle starts.
            if(degiskenler.islemTuru.toString() == "ARAMA")
                musteriDuzenle.islem ="";
            else
                musteriDuzenle.islem="makbuz";

            startActivity(new Intent(NegroPos.getInstance(), musteriDuzenle.class));
        } else {
           functions.showAuthError(this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
        }
    }


    //Yazıcıdan bilgilerin alınacağı kısım Başlangıcı
    void beginListenForData() {
        try {
            // The handler is bound to the main looper so that each finished line could be passed
            // to the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());

            // Resetting the flag, position and buffer lets a later call start a fresh listener
            // after an earlier one stopped.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                // Yazıcının gönderdiği veriyi satır satır okur.
                @Override
                public void run() {
                    // The loop polls available() with no sleep; it ends on interrupt, on
                    // stopWorker, or on the first read error.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            // Only bytes already received are read, so read does not block waiting
                            // for more.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // A newline ends a line: the bytes gathered so far become the
                                    // line, and the newline itself is not stored.
                                    if (b == '\n') {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        // For example, the bytes 79 75 10 give the line "OK" and
                                        // reset the position to 0.
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                                    } else {
                                        // Any byte other than a newline is appended, and the
                                        // position carries over between reads, so a line split
                                        // across packets is joined.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read error stops the loop for good; only another
                            // beginListenForData call starts listening again.
                            stopWorker = true;
                        }
                    }
                }
            });

            workerThread.start();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Yazıcı kısmı ile ilgili komutlar başlangıcı


    //Yazıcıyı başlangıç ayarlarına döndürür
    public void reset() throws IOException {
        byte[] input = {0x1b, 0x40, 0x1b, 0x32, 0x1b, 0x49, 0x00, 0x1b, 0x21, 0x00, 0x1d, 0x4c, 0x00, 0x00};
        // Writes are synchronized on the activity so that command sequences from different threads
        // do not interleave.
        synchronized (this) {
            mmOutputStream.write(input);
        }
    }

    //Kağıdı verilen miktar kadar ilerletir (ESC J n)
    public void feedPaper(int lines) throws IOException {

        // The count goes into a single byte of the command, so only 0 to 255 is accepted.
        if (lines < 0 || lines > 255) {
            throw new IllegalArgumentException("The lines is out of range");
        }

        byte[] input = new byte[]{0x1b, 0x4a, (byte) lines};
        synchronized (this) {
            mmOutputStream.write(input);
        }

    }

    public void flush() throws IOException {

        // 1024 zero bytes are written before flushing; unlike the other writers, this method is
        // not synchronized.
        byte[] input = new byte[1024];
        mmOutputStream.write(input);
        mmOutputStream.flush();
    }

    //Bluetooth bağlantısını kapatır
    void closeBT() throws IOException {
        try {
            // The flag is set first so the listener loop exits even if closing a stream throws; a
            // null stream raises an exception that is caught and printed.
            stopWorker = true;

            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Yazıcı kısmı ile ilgili komutlar Bitişi


    //Normal metin yazarken kullanacağımız metotumuz
    //{} Parantezleri arasına yazacağımız etiketlere göre metnimizi biçimlendiriyor.
    private void printTaggedText(byte[] b) throws IOException {
        // A null array is rejected up front so no partial output is sent.
        if (b == null) {
            throw new NullPointerException("The b is null");
        }

        byte control = 0;

        // Six extra bytes hold the two leading reset commands; every tag is replaced by no more
        // bytes than it takes up in the text, so input never overflows.
        int len = b.length + 2 + 2 + 2;
        byte[] input = new byte[len];
        int n = 0;
        // ESC ! 0
        input[n++] = 27;
        input[n++] = 33;
        input[n++] = 0;

        // ESC I 0
        input[n++] = 27;
        input[n++] = 73;
        input[n++] = 0;

        int temp = 0;
        int status = 0;

        for (int i = 0; i < b.length; i++) {
            byte c = b[i];

            input[n++] = c;
            if (c == '{') {

                // temp marks the byte just after '{', where the tag name starts.
                temp = (n);

            } else if ((c == '}') && (temp >= 1) && (n - 7 <= temp)) {
                // status 1: etiket açılıyor, 0: {/...} ile kapanıyor
                status = 1;
                // The text between the braces, including any '/', must be at most six bytes,
                // otherwise n minus 7 exceeds temp and the braces stay as literal text.
                int idx = temp;
                // A leading '/' (byte 47) marks a closing tag, so the bit is cleared instead of
                // set and the slash is left out of the hash.
                if (input[temp] == 47) {
                    status = 0;
                    idx++;
                }

                int k = 0;
                int item = 31;

                // Etiket adının küçük harfli karması
                while (idx < n - 1) {
                    int itemCode = input[idx] & 0xff;
                    if ((itemCode >= 65) && (itemCode <= 90)) {
                        itemCode += 32;
                    }
                    // The hash is k times 31 plus each lower-cased byte; for example "br" gives 98
                    // times 31 plus 114, which is 3152, and "b" alone gives 98.
                    k = k * item + itemCode;
                    idx++;
                }

                // {br} satır sonu
                if (k == 3152) {
                    // Setting n to temp minus 1 moves back onto the '{', so the whole tag is
                    // overwritten by its replacement bytes.
                    n = (temp - 1);
                    input[n++] = 10;
                    // {s}
                } else if (k == 115) {
                    // control keeps all style bits set so far, so styles combine; for example {b}
                    // then {h} sends 0x18 in ESC !.
                    control = (byte) (status == 1 ? control | 0x01 : control & ~0x01);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;
                    // {b} kalın
                } else if (k == 98) {

                    control = (byte) (status == 1 ? control | 0x08 : control & ~0x08);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;
                    // {h} çift yükseklik
                } else if (k == 104) {
                    control = (byte) (status == 1 ? control | 0x10 : control & ~0x10);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;

                    // {w} çift genişlik
                } else if (k == 119) {
                    control = (byte) (status == 1 ? control | 0x20 : control & ~0x20);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;

                    // {u} altı çizili
                } else if (k == 117) {
                    control = (byte) (status == 1 ? control | 0x80 : control & ~0x80);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;

                    // {i} ESC I
                } else if (k == 105) {
                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 73;

                    input[(n++)] = (byte) status;

                    // {reset}
                } else if (k == 108404047) {
                    // {reset} clears every accumulated style bit and sends both ESC ! 0 and ESC I
                    // 0; a tag with an unknown hash is left in the output as plain text.
                    control = 0;

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = 0;
                    input[(n++)] = 27;
                    input[(n++)] = 73;
                    input[(n++)] = 0;
                    // {left}
                } else if (k == 3317767) {
                    n = (temp - 1);
                    input[(n++)] = 27;
                    input[(n++)] = 97;
                    input[(n++)] = 0;
                    // {center}
                } else if (k == -1364013995) {
                    n = (temp - 1);
                    input[(n++)] = 27;
                    input[(n++)] = 97;
                    input[(n++)] = 1;
                    // {right}
                } else if (k == 108511772) {
                    n = (temp - 1);
                    input[(n++)] = 27;
                    input[(n++)] = 97;
                    input[(n++)] = 2;
                }
            }
        }
        // Only the first n bytes are sent, since tags replaced by shorter commands leave unused
        // space at the end of input.
        synchronized (this) {
            mmOutputStream.write(input, 0, n);
        }
    }
}
