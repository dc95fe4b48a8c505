// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate.chat). The served SDK needs native
// code for Android devices only, which cannot load here. One text message of a conversation.
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime;

    EMMessage(String from, String to, EMTextMessageBody body, long msgTime) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = msgTime;
    }

    /** A text message from the logged-in user to the user named username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username,
                new EMTextMessageBody(content), System.currentTimeMillis());
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
