/*
 * Robolectric tests of the work the app does off screen: chat messages arriving over XMPP, push
 * messages, the morning reminder alarm and changes of network. Each test builds an AppHost,
 * launches the app or signs in, then drives it the way Android would: through broadcasts, started
 * services and the PendingIntents of alarms and notifications. It then checks the notifications
 * posted to the shadow NotificationManager and the rows the SchoolService holds. startedService
 * runs a service from the queue of services the app asked to start, and notifications keys
 * whatever is shown by its text.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.fragment.ConsentFragment;
import com.telvifen.parent.fragment.InjectedNotificationFragment;
import com.telvifen.parent.model.Assignment;
import com.telvifen.parent.model.Consent;
import com.telvifen.parent.model.FeesPending;
import com.telvifen.parent.xmpp.RoosterConnection;
import com.telvifen.parent.xmpp.RoosterConnectionService;
import com.telvifen.visionscienceschool.parent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.chat.ChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;

import chat.ChatServer;
import school.SchoolService;

/**
 * Conscrypt is turned off so the JVM's own TLS provider is used; the chat test points that
 * provider at the chat server's trust store through a system property.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackgroundTest {

    @Test
    public void aChatNotificationIsShownAndReportedDelivered() throws Exception {
        // The shared service whose tables the app reports to; the delivery report is read back
        // from its DeliveredNotification rows.
        SchoolService school = AppHost.service();
        // A chat server on the app's social server name that knows the single account 501 and
        // accepts the default code as its password input.
        ChatServer chat = new ChatServer(ApiConstants.socialServer).start(Collections.singletonList("501"), ApiConstants.defaultCode);
        // The app's TLS connection to the chat server uses this trust store; the finally block
        // clears the property again so later tests in the same JVM do not inherit it.
        System.setProperty("javax.net.ssl.trustStore", chat.trustStore().getPath());
        // Stays null until the service is running, so the finally block destroys only a service
        // that was really started.
        ServiceController<RoosterConnectionService> rooster = null;
        try {
            AppHost host = new AppHost();
            host.signInToMain();
            // Sign-in must come first: it is what asks Android to start the connection service,
            // and startedService fails if no such intent is queued.
            rooster = startedService(host, RoosterConnectionService.class);
            // The server must see 501 online, the static connection must exist and the app must
            // have its chat listener registered before anything is sent; otherwise the listener
            // below or the messages could arrive before the app's own setup.
            host.waitUntil(() -> chat.online("501") && RoosterConnection.connection != null
                    && !ChatManager.getInstanceFor(RoosterConnection.connection).getChatListeners().isEmpty());

            // Another app's broadcast of the send action sends nothing from the parent's account.
            List<String> sentTo = new ArrayList<>();
            // Records the participant of any chat created on the parent's connection, so a chat
            // opened because of the broadcast would end up in sentTo.
            ChatManager.getInstanceFor(RoosterConnection.connection).addChatListener((started, local) -> sentTo.add(started.getParticipant()));
            // The broadcast carries the body and recipient extras that the send action reads,
            // addressed to a JID the parent never chatted with.
            host.app().sendBroadcast(new Intent("com.blikoon.rooster.sendmessage").putExtra("b_body", "Hi").putExtra("b_to", "stranger@" + ApiConstants.socialServer));
            // Lets the broadcast reach any receiver before the empty list is checked.
            host.settle();
            assertEquals(Collections.emptyList(), sentTo);

            // Only messages of type notification are shown and reported.
            chat.send("501", "{\"messageType\":\"chat\",\"message\":\"Hello\",\"messageId\":\"7000\"}");
            // The chat message is sent first, so by the time the notification message has been
            // reported the chat message has had its chance to be shown.
            chat.send("501", "{\"messageType\":\"notification\",\"message\":\"School stays closed tomorrow\",\"messageId\":\"7001\"}");
            // The DeliveredNotification row is written when the app reports the notification, so
            // waiting for it covers the whole receive, show and report path.
            host.waitUntil(() -> !school.rows("DeliveredNotification").isEmpty());

            // Exactly one notification, keyed by the message text; the chat message's "Hello" is
            // absent.
            assertEquals(Collections.singleton("School stays closed tomorrow"), notifications(host).keySet());
            assertEquals(1, school.rows("DeliveredNotification").size());
            // The report carries the messageId from the JSON body (7001), not the one of the chat
            // message.
            assertEquals("7001", SchoolService.text(school.rows("DeliveredNotification").get(0), "MessageId"));
            assertEquals("501", SchoolService.text(school.rows("DeliveredNotification").get(0), "ParentId"));
        } finally {
            if (rooster != null) {
                // Destroyed before the chat server stops so the service's connection ends while
                // the server is still up.
                rooster.destroy();
            }
            System.clearProperty("javax.net.ssl.trustStore");
            chat.stop();
        }
    }

    @Test
    public void aPushShowsANotificationOnlyWhenSignedInAndItOpensTheNotifications() throws Exception {
        // launch stops at the sign-in screen, so no parent session exists for the first push.
        AppHost host = new AppHost();
        host.launch();
        push(host, "Annual day on Friday");
        // Without a signed-in parent the push is dropped and nothing is posted.
        assertTrue(notifications(host).isEmpty());

        host.signInToMain();
        push(host, "Annual day on Friday");
        Notification shown = notifications(host).get("Annual day on Friday");
        // Kept so the check below proves that tapping opened a new MainActivity_ instance rather
        // than staying on the current one.
        Activity before = host.current;
        // Fires the notification's PendingIntent as a tap would; settle then runs the activity
        // start it causes.
        shown.contentIntent.send();
        host.settle();

        assertTrue(host.current instanceof MainActivity_ && host.current != before);
        // screen() is the fragment MainActivity_ shows, here the list of injected notifications.
        assertTrue(host.screen() instanceof InjectedNotificationFragment);
    }

    @Test
    public void theMorningAlarmRemindsOfWhatIsDueTomorrowAndOpensItsList() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        // Signing in scheduled the reminder; the next scheduled alarm is that one.
        AlarmManager alarms = (AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read in the default time zone, so 9 means nine in the morning local
        // time.
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        // Repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The cache as the lists' syncs leave it: one of each due tomorrow, and a consent due later.
        Calendar day = Calendar.getInstance();
        // tomorrow is today plus one day and later is today plus three; with today the 10th,
        // tomorrow is the 11th and later the 13th.
        day.add(Calendar.DATE, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        day.add(Calendar.DATE, 2);
        String later = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // Writes straight into the app's cache, the state the list syncs would leave, so the alarm
        // reads it without any network call.
        ParentDatabaseHelper cache = new ParentDatabaseHelper(host.app());
        // Gson parses the unquoted names and single-quoted strings; only consent 31 falls due
        // tomorrow, while 32 falls three days out.
        cache.saveConsents(rows("[{ConsentId:'31',Consent:'Picnic',StartDate:'" + tomorrow + "'},{ConsentId:'32',Consent:'Camp',StartDate:'" + later + "'}]",
                new TypeToken<ArrayList<Consent>>() { }), "");
        cache.saveAssignments(rows("[{AssignmentId:'41',Assignment:'Leaf album',SubmissionDate:'" + tomorrow + "'}]",
                new TypeToken<ArrayList<Assignment>>() { }), "");
        cache.saveFeesPendingList(rows("[{FeesTermId:'51',FeesTerm:'Term 2',Amount:'4500',DueDate:'" + tomorrow + "',IsPaid:'false'}]",
                new TypeToken<ArrayList<FeesPending>>() { }), "", "true", "false");

        // Fires the alarm's PendingIntent as AlarmManager would at nine.
        alarm.operation.send();
        host.settle();

        Map<String, Notification> shown = notifications(host);
        // One notification per kind that has something due tomorrow, each text being the count,
        // the kind and the date; the Camp consent adds nothing.
        assertEquals(new HashSet<>(Arrays.asList("1 Consent " + tomorrow, "1 Assignment " + tomorrow, "1 PendingFees " + tomorrow)), shown.keySet());
        // The consent reminder's tap leads to the consent list.
        shown.get("1 Consent " + tomorrow).contentIntent.send();
        host.settle();
        assertTrue(host.screen() instanceof ConsentFragment);
    }

    @Test
    public void losingTheNetworkShowsTheOfflineBannerAndRegainingItHidesItAndReconnectsTheChat() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        // Before any change of network the offline banner is hidden.
        View banner = host.current.findViewById(R.id.textViewNoConnection);
        assertEquals(View.GONE, banner.getVisibility());

        // The receiver's two-second wait for the connection to settle leaves the main thread free.
        long sent = System.nanoTime();
        host.app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs everything queued on the main looper, the receiver's onReceive included.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Less than one second proves the wait ran off the main thread.
        assertTrue(System.nanoTime() - sent < 1_000_000_000L);

        // network(false) leaves the app offline, and the no-network text appears on screen.
        host.network(false);
        assertTrue(host.texts().contains(host.current.getString(R.string.no_network)));

        // Emptied so that the lookup below finds only a service start caused by the network coming
        // back.
        shadowOf(host.app()).clearStartedServices();
        host.network(true);
        assertEquals(View.GONE, banner.getVisibility());
        // Fails if regaining the network did not ask to start the chat service; destroying it
        // stops the connection it would open.
        startedService(host, RoosterConnectionService.class).destroy();
    }

    /** Delivers a push message to the app, as Google Play services do. */
    private static void push(AppHost host, String message) throws InterruptedException {
        // The action of a push receive intent, sent explicitly to the app's handler class.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(host.app(), GcmMessageHandler.class);
        push.putExtra("from", "school");
        push.putExtra("message", message);
        // Runs the handler's onCreate and onStartCommand with no flags and start id 1, the way
        // Android delivers one intent.
        Robolectric.buildService(GcmMessageHandler.class, push).create().startCommand(0, 1);
        // Lets any notification the handler posts from other threads or the main looper appear
        // before it is read.
        host.settle();
    }

    /**
     * The TypeToken keeps the list's element type, so Gson builds Consent, Assignment or
     * FeesPending objects and not plain maps.
     */
    private static <T> T rows(String json, TypeToken<T> type) {
        return new Gson().fromJson(json, type.getType());
    }

    /** Runs the service the app asked Android to start, as Android would. */
    private static <T extends Service> ServiceController<T> startedService(AppHost host, Class<T> type) {
        Intent intent;
        // Each intent taken here is removed from the queue, including those for other services,
        // which are skipped and lost.
        while ((intent = shadowOf(host.app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                // The first intent for the wanted class is run through onCreate and
                // onStartCommand, and the controller is returned so the caller can destroy it.
                return Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("the app did not start " + type.getSimpleName());
    }

    /** The notifications shown, by their text. */
    private static Map<String, Notification> notifications(AppHost host) {
        Map<String, Notification> shown = new HashMap<>();
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // A missing text becomes the key "null", and two notifications with the same text
            // leave only the later one in the map.
            shown.put(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)), notification);
        }
        return shown;
    }
}
