package com.wellavik.portsishaliyikama.network;

import java.net.Socket;

/**
 * Interface used to handle printer server events.
 */
public interface PrinterServerListener {
	void onConnect(Socket socket);
}
