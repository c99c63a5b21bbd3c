/*
 * Reacts to the start and end of phone calls only on Android versions below 10 (API 29). On 29 and
 * above every handler returns at once, without calling the parent class. Below that, each handler
 * first passes the event to PhoneCallReceiver and then cuts the number down to its last 11
 * characters.
 */
package com.wellavik.portsishaliyikama;

import android.content.Context;

import java.util.Date;

public class LookupCustomerReceiver extends PhoneCallReceiver {

    @Override
    protected void onIncomingCallStarted(Context mContext, String incomingNumber, Date start) {

        // SDK_INT 29 is Android 10; from there on the parent handler is skipped entirely.
        if (android.os.Build.VERSION.SDK_INT >=29)
        {
            return;
        }

        super.onIncomingCallStarted(mContext, incomingNumber, start);
        if (incomingNumber != null && !incomingNumber.isEmpty()) {
            // Keeps the last 11 characters: a 13-character number starts at index 2, and one of 11
            // or fewer is kept whole. Only the local parameter changes, after super has already
            // run.
            incomingNumber = incomingNumber.substring(incomingNumber.length() > 11 ? incomingNumber.length() - 11 : 0, incomingNumber.length());
        }
    }

    @Override
    protected void onIncomingCallEnded(Context mContext, String number, Date start, Date end) {

        if (android.os.Build.VERSION.SDK_INT >=29)
        {
            return;
        }

        super.onIncomingCallEnded(mContext, number, start, end);
        if (number != null && !number.isEmpty()) {
            number = number.substring(number.length() > 11 ? number.length() - 11 : 0, number.length());
        }
    }

    @Override
    protected void onOutgoingCallStarted(Context mContext, String number, Date start) {
        if (android.os.Build.VERSION.SDK_INT >=29)
        {
            return;
        }
        super.onOutgoingCallStarted(mContext, number, start);
        if (number != null && !number.isEmpty()) {
            number = number.substring(number.length() > 11 ? number.length() - 11 : 0, number.length());
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context mContext, String number, Date start, Date end) {
        if (android.os.Build.VERSION.SDK_INT >=29)
        {
            return;
        }
        super.onOutgoingCallEnded(mContext, number, start, end);
        if (number != null && !number.isEmpty()) {
            number = number.substring(number.length() > 11 ? number.length() - 11 : 0, number.length());
        }
    }

}
