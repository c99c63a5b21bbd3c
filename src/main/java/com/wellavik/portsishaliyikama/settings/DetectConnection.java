/*
 * Reports whether the device has an active network that is both available and connected. It
 * returns false when there is no active network at all.
 */
package com.wellavik.portsishaliyikama.settings;

import android.content.Context;
import android.net.ConnectivityManager;

class DetectConnection
{
    public static boolean checkInternetConnection(Context context)
    {
        ConnectivityManager con_manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return con_manager.getActiveNetworkInfo() != null && con_manager.getActiveNetworkInfo().
                isAvailable()&& con_manager.getActiveNetworkInfo().isConnected();

    }
}
