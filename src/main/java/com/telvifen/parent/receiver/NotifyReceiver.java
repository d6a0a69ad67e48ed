/*
 * Posts reminders for items due the day after the alarm fires. It formats tomorrow's date as
 * year-month-day and asks ParentDatabaseHelper for the assignments, consents and pending fees
 * falling on that date. For each kind with at least one row, it posts one notification whose text
 * gives the row count and the date. The three posting methods build the same notification and
 * differ only in which NotificationFragment counter they bump and in the tag they pass on. After
 * each post, a local "update" broadcast tells listeners in the app to refresh.
 */
package com.telvifen.parent.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telvifen.parent.MainActivity_;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.fragment.NotificationFragment;
import com.telvifen.parent.model.Assignment;
import com.telvifen.parent.model.Consent;
import com.telvifen.parent.model.FeesPending;
import com.telvifen.visionscienceschool.parent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class NotifyReceiver extends BroadcastReceiver {
    ParentDatabaseHelper databaseHelper;
    /**
     * The three lists are replaced on every broadcast, so between calls they hold only the rows of
     * the last query.
     */
    ArrayList<Assignment> assignments=new ArrayList<>();
    ArrayList<Consent> consents=new ArrayList<>();
    List<FeesPending> feesPendings=new ArrayList<>();
    @Override
    public void onReceive(final Context mContext, Intent intent) {
        databaseHelper=new ParentDatabaseHelper(mContext);
        GregorianCalendar c = new GregorianCalendar();
        // Adding one day through the calendar rolls over month and year ends, so the last day of a
        // month moves to the first day of the next.
        c.add(Calendar.DATE, 1);
        Date tomorrow=c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tomorrowAsString = sdf.format(tomorrow);
        Log.e("tomorrowAsString",""+tomorrowAsString);
        if( intent!=null) {
            // Only the alarmTag extra is logged; the tag does not change which queries run.
            Log.e(" not null", "bun - " + intent.getExtras().getString("alarmTag"));
        }
        else
            Log.e("  null","bun - ");
        assignments=databaseHelper.getAssignments(tomorrowAsString);
        Log.e("Assignement size"," - "+assignments.size());
        if(assignments.size()>0){
            // The id joins "02" with the first assignment's id and parses the result, so id 57
            // gives "0257", which is 257. The leading zero drops, so for the same id 57 consents
            // (prefix 01) land at 157 and fees (prefix 03) at 357. The id must be all digits and
            // short enough to fit an int, or parseInt throws. One notification covers all rows and
            // is keyed by the first row.
            showAssignmentNotification(mContext, assignments.size()+ " Assignment "+tomorrowAsString,Integer.parseInt("02"+assignments.get(0).getAssignmentId()),"Assignment");
        }
        consents=databaseHelper.getConsents(tomorrowAsString);
        Log.e("consents size"," - "+consents.size());
        if(consents.size()>0){
            showConsentNotification(mContext, consents.size()+ " Consent "+tomorrowAsString,Integer.parseInt("01"+consents.get(0).getConsentId()),"Consent");
        }
        feesPendings=databaseHelper.getPendingFeesByDueDate(tomorrowAsString);
        Log.e("feesPendings size"," - "+feesPendings.size());
        if(feesPendings.size()>0){
            showPendingFeesNotification(mContext, feesPendings.size()+ " PendingFees "+tomorrowAsString,Integer.parseInt("03"+feesPendings.get(0).getFeesTermId()),"PendingFees");
        }
    }
    /**
     * Builds and posts a notification under NOTIFICATION_ID; tapping it opens MainActivity_ with
     * the tag in the notiClick extra.
     */
    public void showAssignmentNotification(Context mContext, String message, int NOTIFICATION_ID,String ass) {
        Log.e("id",""+NOTIFICATION_ID);
        // Bumps a static counter of NotificationFragment. The consent path bumps REQUEST_CODE
        // instead, and the fees path bumps neither.
        NotificationFragment.INITIAL_PAGE++;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        Intent intent = new Intent(mContext, MainActivity_.class);
        Log.e("ass",""+ass);
        intent.putExtra("notiClick",""+ass);
        // Using the notification id as the request code keeps the pending intents of the three
        // kinds apart. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent that
        // has the same code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // Priority 1 equals NotificationCompat.PRIORITY_HIGH. The vibrate pattern waits 500 ms,
        // then vibrates for 1000 ms, and the light blinks blue 3000 ms on and 3000 ms off.
        mBuilder.setPriority(1);
        mBuilder.setVibrate(new long[]{500, 1000});
        mBuilder.setSound(RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setShowWhen(true);
        mBuilder.setLights(Color.BLUE, 3000, 3000);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id that is already showing replaces that notification, so a later alarm
        // with the same first row updates it rather than stacking a new one.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        try {
            // The local "update" broadcast lets screens in the app refresh. A failure here is
            // printed and does not undo the posted notification.
            Intent intent1 = new Intent("update");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast((intent1));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showAssignmentNotification, except that it bumps
     * NotificationFragment.REQUEST_CODE.
     */
    public void showConsentNotification(Context mContext, String message, int NOTIFICATION_ID,String ass) {
        Log.e("id",""+NOTIFICATION_ID);
        NotificationFragment.REQUEST_CODE++;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        Intent intent = new Intent(mContext, MainActivity_.class);
        Log.e("ass",""+ass);
        intent.putExtra("notiClick",""+ass);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setPriority(1);
        mBuilder.setVibrate(new long[]{500, 1000});
        mBuilder.setSound(RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setShowWhen(true);
        mBuilder.setLights(Color.BLUE, 3000, 3000);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        try {
            Intent intent1 = new Intent("update");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast((intent1));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same steps again, without touching any NotificationFragment counter.
     */
    public void showPendingFeesNotification(Context mContext, String message, int NOTIFICATION_ID,String ass) {
        Log.e("id",""+NOTIFICATION_ID);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        Intent intent = new Intent(mContext, MainActivity_.class);
        Log.e("ass",""+ass);
        intent.putExtra("notiClick",""+ass);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setPriority(1);
        mBuilder.setVibrate(new long[]{500, 1000});
        mBuilder.setSound(RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setShowWhen(true);
        mBuilder.setLights(Color.BLUE, 3000, 3000);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        try {
            Intent intent1 = new Intent("update");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast((intent1));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
