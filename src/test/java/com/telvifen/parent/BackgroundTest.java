package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.xmpp.RoosterConnection;
import com.telvifen.parent.xmpp.RoosterConnectionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.chat.ChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import chat.ChatServer;
import school.SchoolService;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackgroundTest {

    @Test
    public void aChatNotificationIsShownAndReportedDelivered() throws Exception {
        SchoolService school = AppHost.service();
        ChatServer chat = new ChatServer(ApiConstants.socialServer).start(Collections.singletonList("501"), ApiConstants.defaultCode);
        System.setProperty("javax.net.ssl.trustStore", chat.trustStore().getPath());
        ServiceController<RoosterConnectionService> rooster = null;
        try {
            AppHost host = new AppHost();
            host.signInToMain();
            rooster = startedService(host, RoosterConnectionService.class);
            host.waitUntil(() -> chat.online("501") && RoosterConnection.connection != null
                    && !ChatManager.getInstanceFor(RoosterConnection.connection).getChatListeners().isEmpty());

            chat.send("501", "{\"messageType\":\"notification\",\"message\":\"School stays closed tomorrow\",\"messageId\":\"7001\"}");
            host.waitUntil(() -> !school.rows("DeliveredNotification").isEmpty());

            assertTrue(notificationTexts(host).contains("School stays closed tomorrow"));
            assertEquals("7001", SchoolService.text(school.rows("DeliveredNotification").get(0), "MessageId"));
            assertEquals("501", SchoolService.text(school.rows("DeliveredNotification").get(0), "ParentId"));
        } finally {
            if (rooster != null) {
                rooster.destroy();
            }
            System.clearProperty("javax.net.ssl.trustStore");
            chat.stop();
        }
    }

    /** Runs the service the app asked Android to start, as Android would. */
    private static <T extends Service> ServiceController<T> startedService(AppHost host, Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(host.app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("the app did not start " + type.getSimpleName());
    }

    private static List<String> notificationTexts(AppHost host) {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }
}
