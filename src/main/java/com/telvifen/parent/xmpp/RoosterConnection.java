/*
 * Owns the XMPP chat session for the logged-in parent. The constructor derives the user name and
 * host from the stored parent id. connect() then builds a connection that requires TLS, stores it
 * in the static field that AlarmReceiver also reads, logs in, announces presence and listens for
 * chats whose JSON body marks a notification. This object is also the connection listener, and its
 * callbacks write RoosterConnectionService.connectionState, which connect() reads to decide
 * whether to log in. Outgoing messages arrive as local broadcasts, caught by a receiver that
 * connect() registers and disconnect() removes.
 */
package com.telvifen.parent.xmpp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telvifen.parent.MainActivity_;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.common.SessionCheckTask;
import com.telvifen.parent.model.ChatMessage;
import com.telvifen.visionscienceschool.parent.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONException;
import org.json.JSONObject;

public class RoosterConnection implements ConnectionListener {
    PreferenceStore session;

    /**
     * Static, so every instance and other classes see the last connection built by connect();
     * disconnect() sets it back to null.
     */
    public static XMPPTCPConnection connection;

    public static enum ConnectionState {
        CONNECTED, AUTHENTICATED, CONNECTING, DISCONNECTING, DISCONNECTED;
    }

    private BroadcastReceiver sendMessageReceiver;
    private final String username;
    private final String password;
    private final String host;
    private ChatMessageListener chatListener;

    private final Context appContext;

    static final AtomicInteger notificationIds = new AtomicInteger(0); //Notification IDs. Incremented each time to prevent older notifications to get overwritten, and shows all the notifications stacked

    /**
     * The jid is built from the parent id, "@" and socialHost, then split back apart. So username
     * is the part before the first "@" and host the part after it. The password is always
     * ApiConstants.defaultCode.
     */
    public RoosterConnection(Context context) {
        session=new PreferenceStore(context);
        Log.d("RoosterConnection", "RoosterConnection Constructor called.");
        appContext = context.getApplicationContext();
        String jid = session.getParentId() + "@" + ApiConstants.socialHost;
        password = ApiConstants.defaultCode;
        if (jid != null) {
            username = jid.split("@")[0];
            host = jid.split("@")[1];
        } else {
            username = "";
            host = "";
        }
    }

    /**
     * A blocking network call. The caller's thread waits through connect, login and the presence
     * send, and any failure propagates as one of the declared exceptions.
     */
    public void connect() throws IOException, XMPPException, SmackException {
        Log.d("RoosterConnection", "Connecting to server " + host);
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setServiceName(ApiConstants.socialServer);
        builder.setHost(host);
        builder.setPort(5222);
        // Required security mode refuses the connection unless TLS can be negotiated.
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        builder.setUsernameAndPassword(username, password);
        builder.setResource(ApiConstants.sharedPrefsName);
        builder.setSendPresence(true);
        builder.setDebuggerEnabled(true);

        registerSendReceiver();
        connection = new XMPPTCPConnection(builder.build());
        Roster.getInstanceFor(connection).setRosterLoadedAtLogin(true);
        // The listener is added before connect() so that connected() fires during it and sets the
        // state that the login check below reads.
        connection.addConnectionListener(this);
        // The timeout is in milliseconds, so replies may take up to 50 seconds.
        connection.setPacketReplyTimeout(50000);

        connection.connect();
        // Login runs only when connected() has set the state to CONNECTED. If the state holds
        // anything else, login is skipped and the session stays unauthenticated.
        if (RoosterConnectionService.connectionState==ConnectionState.CONNECTED) {
            if(RoosterConnectionService.connectionState!=ConnectionState.AUTHENTICATED)
            connection.login();
        }
        connection.addConnectionListener(this);

        Presence presence = new Presence(Presence.Type.available);
        presence.setStatus("Available");
        presence.setPriority(2);
        presence.setMode(Presence.Mode.available);
        connection.sendPacket(presence);
        // Bodies are expected to be JSON objects, and only messageType "notification" does
        // anything: it shows the message and starts a SessionCheckTask with its messageId. A null
        // body is ignored, and a body that is not valid JSON or lacks a key is printed and
        // dropped.
        chatListener = new ChatMessageListener() {

            @Override
            public void processMessage(Chat chat, Message message) {
                Log.d("RoosterConnection", "message.getBody() :" + message.getBody());
                Log.d("RoosterConnection", "message.getFrom() :" + message.getFrom());

                String from = message.getFrom();
                String contactJid;
                // A full jid carries a resource after "/", which is removed so that only user@host
                // is kept.
                if (from.contains("/"))
                {
                    contactJid = from.split("/")[0];
                    Log.d("RoosterConnection", "The real jid is :" + contactJid);
                } else {
                    contactJid = from;
                }
                Log.d("RoosterConnection", "Received message from :" + contactJid + " broadcast sent.");
                String from1 = contactJid.split("@")[0];
                if (message.getBody() == null) {
                    return;
                }

                try {
                    JSONObject js = new JSONObject(message.getBody().toString().trim());
                        if (js.getString("messageType").equals("notification")) {

                            showNotification(0, js.getString("message"), appContext);
                            ChatMessage msg=new ChatMessage();
                            msg.setMessageId(js.getString("messageId"));
                            msg.setMessage(js.getString("message"));
                            new SessionCheckTask(appContext,msg.getMessageId()).execute();

                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        // Every chat, whether opened by the other side or from here, gets the same message
        // listener.
        ChatManager.getInstanceFor(connection).addChatListener(new ChatManagerListener() {
                                                                   @Override
                                                                   public void chatCreated(Chat chat, boolean createdLocally) {
                                                                       chat.addMessageListener(chatListener);
                                                                   }
                                                               }
        );

        // Automatic reconnection reports through reconnectingIn and the other callbacks below,
        // which keep connectionState in step with the link.
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        reconnectionManager.setEnabledPerDefault(true);
        reconnectionManager.enableAutomaticReconnection();

    }

    /**
     * Returns false both when no connection exists and when one exists but is not connected.
     */
    Boolean isConnected() {
        if (connection != null) {
            if (connection.isConnected()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Registers a local receiver for the sendmessage action and passes its b_body and b_to extras
     * to sendMessage.
     */
    private void registerSendReceiver() {
        sendMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.blikoon.rooster.sendmessage")) {
                    RoosterConnection.this.sendMessage(intent.getStringExtra("b_body"), intent.getStringExtra("b_to"));
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.blikoon.rooster.sendmessage");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(sendMessageReceiver, filter);
    }

    /**
     * Sends on a link that is already connected; otherwise it reconnects, logs in if needed, and
     * then sends. With no connection object nothing happens, and failures are only printed, so the
     * message is lost.
     */
    private void sendMessage(String body, String toJid) {
        Log.d("RoosterConnection", "Sending message to :" + toJid + " with body : " + body);
        if (connection != null) {
            Chat chat = ChatManager.getInstanceFor(connection).createChat(toJid, chatListener);
            if (connection.isConnected()) {
                try {
                    chat.sendMessage(body);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    connection.connect();
                    if (!connection.isAuthenticated())
                        connection.login();
                    chat.sendMessage(body);
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the link if it is open, then clears the static field and unregisters the send
     * receiver, so sendmessage broadcasts are not received until connect() runs again.
     */
    public void disconnect() {
        Log.d("RoosterConnection", "Disconnecting from serser " + host);
        if (connection != null) {
            if (connection.isConnected())
            connection.disconnect();
        }

        connection = null;
        if (sendMessageReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(sendMessageReceiver);
            sendMessageReceiver = null;
        }

    }

    /**
     * These callbacks are the only writers of connectionState in this class. Connecting and a
     * successful reconnect set CONNECTED, authentication sets AUTHENTICATED, and closing or a
     * failed reconnect set DISCONNECTED.
     */
    @Override
    public void connected(XMPPConnection xmppConnection) {
        RoosterConnectionService.connectionState = ConnectionState.CONNECTED;
        Log.d("RoosterConnection", "Connected Successfully");
    }

    /**
     * Besides setting the state, tells the app that login has finished.
     */
    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
        RoosterConnectionService.connectionState = ConnectionState.AUTHENTICATED;
        Log.d("RoosterConnection", "Authenticated Successfully");
        sendAuthenticatedBroadcast();
    }

    @Override
    public void connectionClosed() {
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        Log.d("RoosterConnection", "Connectionclosed()");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        Log.d("RoosterConnection", "ConnectionClosedOnError, error " + e.toString());
    }

    @Override
    public void reconnectingIn(int i) {
        RoosterConnectionService.connectionState = ConnectionState.CONNECTING;
        Log.d("RoosterConnection", "ReconnectingIn() ");
    }

    @Override
    public void reconnectionSuccessful() {
        RoosterConnectionService.connectionState = ConnectionState.CONNECTED;
        Log.d("RoosterConnection", "ReconnectionSuccessful()");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        RoosterConnectionService.connectionState = ConnectionState.DISCONNECTED;
        Log.d("RoosterConnection", "ReconnectionFailed()");
    }

    /**
     * Uses a context broadcast limited to this package by setPackage, not a LocalBroadcastManager
     * one, so it reaches receivers registered with a context.
     */
    private void sendAuthenticatedBroadcast() {
        Intent action = new Intent("com.blikoon.rooster.uiauthenticated");
        action.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(action);
        Log.d("RoosterConnection", "Sent the broadcast that we are authenticated");
    }
    /**
     * Show a notification for an incoming message.
     */
    @SuppressWarnings("deprecation")
    private void showNotification(int id,String message, Context mContext) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

        mBuilder.setSmallIcon(R.drawable.ic_notification);
        Intent notificationIntent = new Intent(mContext, MainActivity_.class);
        // Request code 0 with no flags means every such notification shares one pending intent,
        // which opens MainActivity_ with no extras.
        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);

        mBuilder.setContentIntent(intent);


        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher));

        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        mBuilder.setPriority(1);
        mBuilder.setVibrate(new long[] { 500, 1000 });
        mBuilder.setLights(Color.BLUE, 3000, 3000);
        mBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // incrementAndGet gives 1 for the first notification, then 2, 3 and so on, across all
        // instances because the counter is static.
        notificationManager.notify(notificationIds.incrementAndGet(), mBuilder.build());

        try {
            Intent intent1 = new Intent("update");
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast((intent1));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
 }
