/*
 * Turns phone-state and outgoing-call broadcasts into call start, call end and missed-call events
 * for subclasses, on Android versions below SDK 29. onReceive checks a stored callerID preference
 * and registers a CallsListener once per process. It then either saves the dialled number or maps
 * the broadcast's state string to a TelephonyManager call state and passes it to
 * onCallStateChanged. That method keeps the previous state, the start time, the incoming flag and
 * the number in static fields, so broadcasts that reach separate receiver instances add up to one
 * call's history; the five hooks do nothing unless overridden.
 */
package com.wellavik.portsishaliyikama;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.wellavik.portsishaliyikama.call.CallsListener;
import com.wellavik.portsishaliyikama.helper.PrefManager;

import java.util.Date;

@SuppressWarnings("deprecation")
public abstract class PhoneCallReceiver extends BroadcastReceiver {

    TelephonyManager mTelephony;
    SharedPreferences myPreferences;
    /**
     * Static so the state survives between broadcasts, which may each reach a new receiver
     * instance; it starts out idle.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;
    private static CallsListener callsListener;


    @Override
    public void onReceive(Context context, Intent intent) {


        // On SDK 29 and above nothing is done: no listener is registered and no events are raised.
        if (Build.VERSION.SDK_INT >= 29) {
            return;
        }

        mTelephony =  (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);

       myPreferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
        // Handling is off only when callerID is stored as "0"; a missing value defaults to "1" and
        // counts as on.
        if("0".equals(myPreferences.getString("callerID", "1")) ){
            return ;
        }

        PrefManager.getFirmalar();
        PrefManager.getAraclar();
        PrefManager.getBolgeler();
        PrefManager.getAuth();

        // One listener is registered for the process and keeps handling later calls.
        if (callsListener == null) {
            callsListener = new CallsListener(context);
            mTelephony.listen(callsListener,PhoneStateListener.LISTEN_CALL_STATE);
        }

        // An outgoing-call broadcast carries only the number, which is saved for the OFFHOOK
        // broadcast that follows; getAction and getExtras must be non-null here.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        }
        else{
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Any state other than OFFHOOK or RINGING, including a missing state string, stays 0,
            // which is CALL_STATE_IDLE.
            int state = 0;
            if(stateStr != null) {
                if(!stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                    if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                        state = TelephonyManager.CALL_STATE_OFFHOOK;
                    }
                    else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                        state = TelephonyManager.CALL_STATE_RINGING;
                    }
                }
            }
            onCallStateChanged(context, state, number);
        }
    }

    //Deprecated in Android 10
    public void onCallStateChanged(Context context, int state, String number) {

        if (Build.VERSION.SDK_INT >= 29) {
            return;
        }
        // Repeated broadcasts for the same state are ignored, so each transition is reported once,
        // except a repeated RINGING that brings the number not yet received.
        if(lastState == state && (state != TelephonyManager.CALL_STATE_RINGING || number == null || savedNumber != null)){
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                // A fresh ring clears any number left over from an earlier call, while a repeated
                // RINGING keeps it.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    savedNumber = null;
                }
                // The incoming start is reported only once a number arrives, which may be on the
                // second RINGING broadcast.
                if (number != null) {
                    callStartTime = new Date();
                    savedNumber = number.replace(" ", "");
                    onIncomingCallStarted(context, number, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // OFFHOOK after RINGING means an incoming call was answered, so the incoming flag
                // and the start time from ringing are kept. Otherwise it is an outgoing call,
                // reported with this broadcast's number or the one saved from NEW_OUTGOING_CALL.
                if(lastState != TelephonyManager.CALL_STATE_RINGING){
                    isIncoming = false;

                    callStartTime = new Date();
                    if (number != null) {
                        savedNumber = number.replace(" ", "");
                    }
                    if (savedNumber != null) {
                        onOutgoingCallStarted(context, savedNumber, callStartTime);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // For example, RINGING then IDLE reports a missed call; RINGING, OFFHOOK, IDLE
                // reports an incoming call ended that started at ringing; OFFHOOK from idle, then
                // IDLE reports an outgoing call ended.
                if(lastState == TelephonyManager.CALL_STATE_RINGING){
                    onMissedCall(context, savedNumber, callStartTime);
                }
                else if(!isIncoming){
                    if (savedNumber != null) {
                        onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                    }
                }
                else{
                    if (savedNumber != null) {
                        onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                    }
                }
                break;
        }
        // Recorded only after the switch, since every case compares against the previous state.
        lastState = state;
    }

    /**
     * The hooks are empty by default. onIncomingCallStarted gets the number as it was broadcast,
     * and the others get savedNumber.
     */
    protected void onIncomingCallStarted(Context ctx, String number, Date start){}
    protected void onOutgoingCallStarted(Context ctx, String number, Date start){}
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onMissedCall(Context ctx, String number, Date start){}

}
