// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate.chat). The served SDK needs native
// code for Android devices only, which cannot load here. Conversations live in memory for the
// life of the process, per user; a sent text message is put into the sender's conversation with
// the receiver and into the receiver's conversation with the sender. A new message for the user
// logged in here is broadcast to the app (ACTION_NEW_MESSAGE, extras "from" and "body"); one for
// another user waits for that user's login, as the served SDK hands over offline messages.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** The broadcast of a new message, which the app declares a receiver for. */
    public static final String ACTION_NEW_MESSAGE = "com.tellador.intent.EASE_MESSAGE";

    /** owner user name -> (other user name -> conversation) */
    private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<>();
    /** user name -> messages received while not logged in here */
    private final Map<String, List<EMMessage>> mWaiting = new HashMap<>();

    EMChatManager() {
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversations, by the other user's name; empty when logged out. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return new LinkedHashMap<>();
        }
        return new LinkedHashMap<>(conversationsOf(me));
    }

    /** The logged-in user's conversation with username (created empty if new), or null when logged out. */
    public synchronized EMConversation getConversation(String username) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || username == null) {
            return null;
        }
        return conversationOf(me, username);
    }

    /** Delivers a message created by EMMessage.createTxtSendMessage while logged in. */
    public synchronized void sendMessage(EMMessage message) {
        if (message.getFrom() == null || message.getTo() == null) {
            throw new IllegalStateException("not logged in");
        }
        conversationOf(message.getFrom(), message.getTo()).appendMessage(message);
        if (!message.getFrom().equals(message.getTo())) {
            conversationOf(message.getTo(), message.getFrom()).appendMessage(message);
            if (message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
                broadcast(message);
            } else {
                List<EMMessage> waiting = mWaiting.get(message.getTo());
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    mWaiting.put(message.getTo(), waiting);
                }
                waiting.add(message);
            }
        }
    }

    /** Hands the messages that came for username while away to the app, at its login. */
    synchronized void deliverWaiting(String username) {
        List<EMMessage> waiting = mWaiting.remove(username);
        if (waiting != null) {
            for (EMMessage message : waiting) {
                broadcast(message);
            }
        }
    }

    private void broadcast(EMMessage message) {
        final Context app = EMClient.getInstance().app();
        if (app == null) {
            return;
        }
        final Intent intent = new Intent(ACTION_NEW_MESSAGE)
                .setPackage(app.getPackageName())
                .putExtra("from", message.getFrom())
                .putExtra("body", message.getBody());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    private Map<String, EMConversation> conversationsOf(String owner) {
        Map<String, EMConversation> map = mConversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            mConversations.put(owner, map);
        }
        return map;
    }

    private EMConversation conversationOf(String owner, String other) {
        Map<String, EMConversation> map = conversationsOf(owner);
        EMConversation conversation = map.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            map.put(other, conversation);
        }
        return conversation;
    }
}
