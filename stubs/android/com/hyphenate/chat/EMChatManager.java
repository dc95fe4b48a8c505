// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate.chat). The served SDK needs native
// code for Android devices only, which cannot load here. Conversations live in memory for the
// life of the process, per user; a sent text message is put into the sender's conversation with
// the receiver and into the receiver's conversation with the sender.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** owner user name -> (other user name -> conversation) */
    private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<>();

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
        }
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
