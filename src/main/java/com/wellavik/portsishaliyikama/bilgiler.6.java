/*
 * Connects this screen to a receipt printer over Bluetooth RFCOMM or TCP, keeps the device
 * location current, and prints customer labels. All printer handles (sockets, listening server,
 * protocol adapter, printer, connected flag) live in static fields of yazici, so every open and
 * close step here reads and replaces that shared state. waitForConnection first tears down any
 * existing connection. It then looks for a bonded device named fisyazici and also starts a
 * PrinterServer that can accept an incoming socket. Every connection path ends in initPrinter,
 * which builds the Printer, reads its information and then calls printText on the UI thread.
 * Location results from SmartLocation are written into degiskenler.konum.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.network.PrinterServer;
import com.wellavik.portsishaliyikama.network.PrinterServerListener;
import com.wellavik.portsishaliyikama.network.yazici;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Tab screen that receives SmartLocation updates through onLocationUpdated and drives the printer
 * objects stored in yazici.
 */
public class bilgiler extends TabActivity implements OnLocationUpdatedListener {


    /**
     * Customer record used by logoYaz and the label job; it starts null and both dereference it,
     * so it must be assigned before either runs.
     */
    private MusteriBilgileriPojo object=null;
    /**
     * Source of firmaAdi, firmaTel and etiketSecimim when building label text.
     */
    SharedPreferences preferences;

    BluetoothAdapter mBluetoothAdapter;

    /**
     * Sent as the third byte of the header written just before the logo bitmap.
     */
    byte FONT_TYPE;
    Bitmap bitmap;
    /**
     * Raw stream written directly by resetPrint and logoYaz, separate from the streams wrapped by
     * yazici.mPrinter; it must be non-null before either is called.
     */
    OutputStream mmOutputStream;
    String yazdirilacak="";
    /**
     * yazdirAdet is the label loop count and toplamAdet the number printed after "A:"; both are
     * unboxed, so a null yazdirAdet throws NullPointerException, which the outer catch in the
     * print job logs.
     */
    Integer yazdirAdet,toplamAdet;
    /**
     * Bonded device name that waitForConnection compares with equals, so the match is exact and
     * case-sensitive.
     */
    String fisyazici;


    /**
     * Kept so onActivityResult can pass results back to the provider after a location-settings
     * prompt.
     */
    private LocationGooglePlayServicesProvider provider;

    /**
     * Accepts "host" or "host:port"; "host:9200" connects to 9200, while "host" or "host:abc"
     * falls back to 9100.
     */
    private void establishNetworkConnection(final String address) {
        // Drops any listening server and stored network socket first, so yazici.mPrinterSocket
        // only ever holds the socket dialed here.
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    int port = 9100;

                    String[] params = address.split(":");
                    try {
                        if (params.length > 1) {
                            port = Integer.parseInt(params[1]);
                        }
                    } catch (NumberFormatException e) {
                        port = 9100;
                    }

                    // The constructor resolves and connects in one blocking call.
                    // UnknownHostException, a subclass of IOException, is caught first but
                    // reported with the same message.
                    socket = new Socket(params[0], port);
                    // Keep-alive and disabled Nagle batching let short command writes leave at
                    // once.
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }

                InputStream in = null;
                OutputStream out = null;

                try {
                    Log.d("Yazıcı : ", "Connect to " + address);

                    // Stored in yazici so closeNetworkConnection can shut it down later.
                    yazici.mPrinterSocket = socket;
                    in = yazici.mPrinterSocket.getInputStream();
                    out = yazici.mPrinterSocket.getOutputStream();
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Callers pass only addresses that passed checkBluetoothAddress, which getRemoteDevice
     * requires.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {

                BluetoothDevice device=null;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                device = adapter.getRemoteDevice(address);
                // Fixed service UUID used to open the RFCOMM socket.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                // Without BLUETOOTH_SCAN granted, the job ends silently: no error is shown and no
                // socket is created.
                if (ActivityCompat.checkSelfPermission(bilgiler.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // An active discovery slows an RFCOMM connect, so it is cancelled before
                // connecting.
                adapter.cancelDiscovery();

                InputStream in = null;
                OutputStream out = null;

                try {
                    Log.d("Yazıcı : ", "Connect to " + device.getName());

                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    // connect blocks until the link is up or throws IOException, which is reported
                    // through error with yazici.mRestart.
                    yazici.mBluetoothSocket.connect();
                    in = yazici.mBluetoothSocket.getInputStream();
                    out = yazici.mBluetoothSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();

                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException e) {
                    e.printStackTrace();

                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }
            }
        }, R.string.msg_connecting);
    }


    /**
     * Results arrive in onLocationUpdated. With setCheckLocationSettings enabled, a settings
     * prompt may appear, and its answer is routed back through onActivityResult.
     */
    private void startLocation() {
        provider = new LocationGooglePlayServicesProvider();
        provider.setCheckLocationSettings(true);

        SmartLocation smartLocation = new SmartLocation.Builder(this).logging(true).build();

        smartLocation.location(provider).start(this);
    }

    /**
     * Stops location, activity recognition and geofencing on the SmartLocation instance bound to
     * this context.
     */
    private void stopLocation() {
        SmartLocation.with(this).location().stop();
        SmartLocation.with(this).activity().stop();
        SmartLocation.with(this).geofencing().stop();
    }

    /**
     * Stores a non-null fix, otherwise shows a long toast saying the location could not be
     * obtained.
     */
    private void showLocation(Location location) {
        if (location != null) {
            degiskenler.konum=location;
        }
        else
            Toast.makeText(NegroPos.getInstance(), "Konumunuz Alınamadı.", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onLocationUpdated(Location location) {

        // A null update clears degiskenler.konum so an older fix is not kept as current.
        if (location != null) {
            degiskenler.konum=location;
        }
            else
        {
            degiskenler.konum=null;
        }

        showLocation(location);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to the location provider first, whatever its request code.
        LocationGooglePlayServicesProvider provider = (LocationGooglePlayServicesProvider)this.provider;
        if (provider != null)
            provider.onActivityResult(requestCode, resultCode, data);



        // Request code 0 is shared by the printer picker and the enable-Bluetooth prompt started
        // in waitForConnection.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {

                    String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    // A valid Bluetooth MAC goes to RFCOMM; anything else is treated as
                    // host[:port] for TCP.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        establishBluetoothConnection(address);
                    } else {
                        establishNetworkConnection(address);
                    }
                }
                else
                {
                    // Cancel does nothing. Any other non-OK result closes this screen, and opens
                    // anaActivity first when degiskenler.MainScreenActive is false.
                    if(resultCode!=Activity.RESULT_CANCELED)
                    {
                        if(degiskenler.MainScreenActive) {
                            finish();
                        }
                        else
                        {
                            Intent anasayfa = new Intent(NegroPos.getInstance(), anaActivity.class);
                            startActivity(anasayfa);
                            finish();
                        }

                    }

                }
                break;
        }
    }

    /**
     * Also closes the network socket. It takes the shared reference and nulls it before closing,
     * so a second call finds null and does nothing; close failures are only logged.
     */
    private synchronized void closePrinterServer() {
        closeNetworkConnection();

        PrinterServer printerServer = yazici.mPrinterServer;
        yazici.mPrinterServer = null;

        if (printerServer != null) {
            Log.d("Yazıcı : ", "Close Network server");

            try {
                printerServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes and nulls the shared socket first, then shuts down input, then output, then closes it;
     * any IOException is logged.
     */
    private synchronized void closeNetworkConnection() {
        Socket socket = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;

        if (socket != null) {
            Log.d("Yazıcı : ", "Close Network socket");

            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same take-then-null pattern for the Bluetooth socket, so repeated calls are harmless.
     */
    private synchronized void closeBlutoothConnection() {
        BluetoothSocket socket = yazici.mBluetoothSocket;
        yazici.mBluetoothSocket = null;

        if (socket != null) {
            Log.d("Yazıcı : ", "Close Blutooth socket");

            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the printer before the protocol adapter it was built on.
     */
    private synchronized void closePrinterConnection() {

        if (yazici.mPrinter != null) {
            yazici.mPrinter.release();
        }

        if (yazici.mProtocolAdapter != null) {
            yazici.mProtocolAdapter.release();
        }
    }

    /**
     * Runs on the caller's thread, which is the doJob worker or the PrinterServer callback, and
     * lets IOException propagate to that caller's error handling. In protocol mode the printer
     * talks over channel 1, and a background thread polls it for events every 50 ms. That thread
     * stops only after a pullEvent IOException, which it reports through error. Otherwise the
     * printer uses the adapter's raw streams.
     */
    protected void initPrinter(final InputStream in, final OutputStream out) throws IOException {
        yazici.mProtocolAdapter = new ProtocolAdapter(in, out);

        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            channel.pullEvent();
                        } catch (final IOException e) {
                            e.printStackTrace();

                            error(e.getMessage(), yazici.mRestart);

                            return;
                        }
                    }
                }

            }).start();

            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        // The first exchange with the device; a failure here propagates as IOException, and the
        // connected flag is never set.
        yazici.mPrinterInfo = yazici.mPrinter.getInformation();

        // The flag is set and printing starts only after the printer answered, and both happen on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                yazici.yaziciBagli=true;
                printText();

            }
        });
    }

    /**
     * Printer objects are released before the transports under them, then the listening server is
     * closed and the connected flag cleared.
     */
    private synchronized void closeActiveConnection() {
        closePrinterConnection();
        closeBlutoothConnection();
        closeNetworkConnection();
        closePrinterServer();
        yazici.yaziciBagli=false;
    }

    /**
     * Starts from a clean state, then tries the bonded printer named fisyazici and also opens a
     * PrinterServer for incoming sockets.
     */
    public synchronized void waitForConnection() {
        closeActiveConnection();

        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null)
            {
                // Device does not support Bluetooth
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            // When Bluetooth is off, the enable prompt is launched with request code 0, but the
            // method continues at once without waiting for the answer.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 0);

            }

            // Without BLUETOOTH_CONNECT the method returns before the PrinterServer is created.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            BluetoothDevice device=null;
            if (pairedDevices.size() > 0) {
                // Look for the paired device whose name matches the receipt printer
                for (BluetoothDevice bondeddevice : pairedDevices) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The first exact name match wins. A device whose getName is null throws
                    // NullPointerException here; the catch below logs it, and the server is still
                    // started.
                    if(bondeddevice.getName().equals(fisyazici))
                    {
                        device=bondeddevice;
                        break;
                    }
                }
                if(device!=null)
                {
                    String address=device.getAddress();
                    // Bonded devices report MAC addresses, so the network branch runs only if an
                    // address fails checkBluetoothAddress.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        establishBluetoothConnection(address);
                    } else {
                        establishNetworkConnection(address);
                    }
                }

            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // An incoming connection closes the picker opened with request code 0 and becomes the
            // shared network socket, then goes through initPrinter like a dialed one.
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {
                @Override
                public void onConnect(final Socket socket) {
                    Log.d("Yazıcı : ", "Accept connection from " + socket.getRemoteSocketAddress().toString());

                    // Close select printer dialog
                    finishActivity(0);

                    yazici.mPrinterSocket = socket;

                    try {
                        InputStream in = socket.getInputStream();
                        OutputStream out = socket.getOutputStream();

                        initPrinter(in, out);
                    } catch (IOException e) {
                        e.printStackTrace();

                        error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);

                        return;
                    }
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes default colour, font alignment, left alignment and bold-off commands, then a line
     * feed (0x0A); a write failure is only logged.
     */
    public void resetPrint() {

        try {
            mmOutputStream.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
            mmOutputStream.write(PrinterCommands.FS_FONT_ALIGN);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(PrinterCommands.ESC_CANCEL_BOLD );
            mmOutputStream.write(0x0A);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }




    /**
     * Prints the company logo through mmOutputStream, framed by resetPrint before and after.
     */
    private void logoYaz() {

        try {
            resetPrint();

            Bitmap logo;
            // With multi not "0", the logo is found by the customer's firm position in
            // firmalarArrayim. When the firm is absent, indexOf returns -1 and the array access
            // throws, which the IOException catch does not handle.
            if (!degiskenler.multi.equals("0")) {
                int index=Arrays.asList(degiskenler.firmalarArrayim ).indexOf(object.getFirma());
                logo=degiskenler.logoArrayim[index];

            } else {
                logo=degiskenler.logo;
            }

            // Without a logo nothing is printed and only an error is logged.
            if (logo!= null) {



                byte[] command = Utils.decodeBitmap(logo);
                byte[] AlignCommand = new byte[3];
                AlignCommand[0] = 0x1B;
                AlignCommand[1] = 0x00;
                // Three-byte header 0x1B, 0x00, FONT_TYPE is sent ahead of the decoded image
                // bytes.
                AlignCommand[2] = FONT_TYPE;

                mmOutputStream.write(AlignCommand);
                mmOutputStream.write(command, 0, command.length);



                // Waits a fixed 2000 ms after writing the image, before flushing and resetting.
                SystemClock.sleep(2000);

                mmOutputStream.flush();



                resetPrint();

            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses dd/MM/yyyy and maps Calendar.DAY_OF_WEEK to a Turkish weekday name: 1 gives "PAZAR",
     * 2 gives "PAZARTESİ", up to 7 for "CUMARTESİ". Any parse failure returns an empty string.
     */
    public String tarihiCevir(String tarih)
    {
        Date date = null;
        String values="";
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse(tarih);
            Calendar cal = Calendar.getInstance();

            cal.setTime(date);

            // Get the day of the week
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            if (dayOfWeek == 1) {
                values = "PAZAR";
            } else if (dayOfWeek == 2) {
                values = "PAZARTESİ";
            } else if (dayOfWeek == 3) {
                values = "SALI";
            } else if (dayOfWeek == 4) {
                values = "ÇARŞAMBA";
            } else if (dayOfWeek == 5) {
                values = "PERŞEMBE";
            } else if (dayOfWeek == 6) {
                values = "CUMA";
            } else if (dayOfWeek == 7) {
                values = "CUMARTESİ";
            }

        }
        catch (Exception ex)
        {
            values="";
        }

        return values;


    }

    /**
     * Layout click handler that prints yazdirAdet labels for the current customer on a doJob
     * worker.
     */
    public void etiketYazdirStickerOnClick(View v)
    {

        doJob(new Runnable() {
            @Override
            public void run() {

                // The delivery date is expected as day.month.year and is rebuilt with slashes for
                // tarihiCevir. Fewer than three parts throws before any try block in this job.
                String[] tekrar=object.getTeslimTarihi().split("\\.");
                String temp=tekrar[0]+"/"+tekrar[1]+"/"+tekrar[2];
                String gun=tarihiCevir(temp);

                // Connection failures here are swallowed, and the job still tries to print.
                try {
                    findBTEtiket();
                    openBT();
                }
                catch (Exception e)
                {

                }

                try {
                    reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {

                    String firmaAdi = preferences.getString("firmaAdi", "");
                    String firmaTel = preferences.getString("firmaTel", "");
                    String label = preferences.getString("etiketSecimim", "");
                    for (int i = 0; i < yazdirAdet; i++) {

                        // "Makbuz No" prints degiskenler.makbuz with the count. Any other choice
                        // prints the count with the delivery weekday and adds the customer ID on
                        // the last line.
                        if (label.equals("Makbuz No")) {

                            yazdirilacak = " {w}" + firmaAdi + "{/w}{h}{br}  " + firmaTel + "{/h}{br}{center}{w}{h}M:" + degiskenler.makbuz + " A:" + toplamAdet + "{/h}{/w}{br}{reset}{left}{h}  " + object.getAdi() + "/ " + object.getBolge() + " {/h}{br}";

                        } else {
                            yazdirilacak = " {w}" + firmaAdi + "{/w}{h}{br}  " + firmaTel + "{/h}{br}{center}{w}{h}A:" + toplamAdet + " "+gun+ "{/h}{/w}{br}{reset}{left}{h}  " + object.getMusteriID() + " - " + object.getAdi() + "/" + object.getBolge() + "{/h}{br}";
                        }

                        StringBuffer sb = new StringBuffer();

                        // Turkish and a few other accented letters become plain ASCII and the
                        // {reset} tag is removed, so only these characters and tags reach
                        // printTaggedText.
                        yazdirilacak = yazdirilacak.replace("ç", "c");
                        yazdirilacak = yazdirilacak.replace("ı", "i");
                        yazdirilacak = yazdirilacak.replace("ğ", "g");
                        yazdirilacak = yazdirilacak.replace("ö", "o");
                        yazdirilacak = yazdirilacak.replace("ş", "s");
                        yazdirilacak = yazdirilacak.replace("ü", "u");
                        yazdirilacak = yazdirilacak.replace("Ç", "C");
                        yazdirilacak = yazdirilacak.replace("İ", "I");
                        yazdirilacak = yazdirilacak.replace("Ğ", "G");
                        yazdirilacak = yazdirilacak.replace("Ö", "O");
                        yazdirilacak = yazdirilacak.replace("Ş", "S");
                        yazdirilacak = yazdirilacak.replace("Ü", "U");
                        yazdirilacak = yazdirilacak.replace("Ə", "E");
                        yazdirilacak = yazdirilacak.replace("ə", "e");
                        yazdirilacak = yazdirilacak.replace("Æ", "E");
                        yazdirilacak = yazdirilacak.replace("{reset}", "");

                        sb.append(yazdirilacak);

                        // The StringBuffer round-trip leaves yazdirilacak unchanged; it holds the
                        // last label built.
                        yazdirilacak = sb.toString();

                        try {
                            // ₺ becomes "TL", and the text is encoded with the platform default
                            // charset.
                            printTaggedText(sb.toString().replace("₺", "TL").getBytes());

                            // Each label is followed by feedPaper(100); a failure on one label is
                            // logged and the loop goes on.
                            feedPaper(100);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs once after all labels are printed.
                    flush();
                    closeBT();
                    resetPrint();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, R.string.msg_printing_text);




    }




}
