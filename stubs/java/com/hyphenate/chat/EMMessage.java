// Stand-in for the IM SDK (in-memory hub): one message as held in one user's conversation. The hub keeps
// two objects per message: the sender's (direct SEND) and the recipient's (direct RECEIVE).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE }

    public enum ChatType { Chat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, CREATE }

    private String from;
    private final String to;
    private final Type type;
    private final EMMessageBody body;
    private final long msgTime;
    private final Direct direct;
    private volatile Status status;
    private final Map<String, String> attributes = Collections.synchronizedMap(new HashMap<String, String>());

    EMMessage(String from, String to, Type type, EMMessageBody body, long msgTime, Direct direct, Status status) {
        this.from = from;
        this.to = to;
        this.type = type;
        this.body = body;
        this.msgTime = msgTime;
        this.direct = direct;
        this.status = status;
    }

    /** A text message from the logged-in user to {@code to}, not yet sent. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return newTextMessage(EMClient.getInstance().getCurrentUser(), to, content);
    }

    static EMMessage newTextMessage(String from, String to, String content) {
        return new EMMessage(from, to, Type.TXT, new EMTextMessageBody(content), System.currentTimeMillis(),
                Direct.SEND, Status.CREATE);
    }

    /** The object the recipient's conversation holds for this sent message. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(from, to, type, body, msgTime, Direct.RECEIVE, Status.SUCCESS);
        copy.attributes.putAll(attributes);
        return copy;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The peer: the sender of a received message, the recipient of a sent one. */
    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public Type getType() {
        return type;
    }

    /** The hub has one-to-one chats only. */
    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        String value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return value;
    }
}
