/*
 * Keeps printer connection state in public static fields, so any class can share it without
 * passing objects around. This covers the printer and protocol adapter, the Bluetooth and network
 * sockets, the server object, the address, the connected flag and printer info, plus a default
 * network port of 9100.
 */
package com.wellavik.portsishaliyikama.network;

import android.bluetooth.BluetoothSocket;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.PrinterInformation;
import com.datecs.api.printer.ProtocolAdapter;

import java.net.Socket;

public class yazici {
    public static final boolean DEBUG = true;
    public static final String LOG_TAG = "Yazıcı : ";
    public static final int REQUEST_GET_DEVICE = 0;
    public static final int DEFAULT_NETWORK_PORT = 9100;

    public static Printer mPrinter;
    public static ProtocolAdapter mProtocolAdapter;
    public static PrinterServer mPrinterServer;
    public static BluetoothSocket mBluetoothSocket;
    /**
     * Boxed Boolean that starts as false; other code sets it to mark a printer as connected.
     */
    public static Boolean yaziciBagli = false;
    public static String address;;
    public static Socket mPrinterSocket;
    public static boolean mRestart = true;
    public static PrinterInformation mPrinterInfo;



}
