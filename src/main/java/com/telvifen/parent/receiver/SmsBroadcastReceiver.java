/*
 * Picks verification codes out of incoming SMS. It reads the raw pdus from the broadcast extras
 * and keeps the body and sender of the last one. When the sender ends with SRVYOU, it sends a
 * local "verification" broadcast carrying the code split across two extras.
 */
package com.telvifen.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    String sender = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        String message="";
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object[] pdu = (Object[]) extras.get("pdus");
            // Each pass overwrites message and sender, so when a text arrives in several parts
            // only the last part survives.
            for (int i = 0; i < pdu.length; i++) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu[i]);
                message = smsMessage.getMessageBody().toString();
                sender = smsMessage.getOriginatingAddress();
            }

            if(sender.endsWith("SRVYOU")) {
                // first two characters are the prefix, the next six the verification code
                Intent intent1 = new Intent("verification");
                // The body must be at least eight characters long, or substring throws.
                intent1.putExtra("codePrefix", "" + message.substring(0, 2));
                intent1.putExtra("code", "" + message.substring(2, 8));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            }
        }
    }
}
