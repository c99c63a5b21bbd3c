package com.wellavik.portsishaliyikama.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on yazici.DEFAULT_NETWORK_PORT for a network printer that connects in and hands each
 * accepted socket to the listener, on the server's own thread, until close() is called.
 */
public class PrinterServer {

    private final ServerSocket serverSocket;

    public PrinterServer(final PrinterServerListener listener) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(yazici.DEFAULT_NETWORK_PORT));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        listener.onConnect(socket);
                    } catch (IOException e) {
                        // close() ends accept with an exception; any other failure also stops the loop.
                        break;
                    }
                }
            }
        }, "PrinterServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() throws IOException {
        serverSocket.close();
    }
}
