// Stand-in for the RongCloud chat SDK (io.rong.imlib.model.Message), which can't be had here.
// A message holds plain text only.
package io.rong.imlib.model;

public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final String text;
    private final boolean incoming;
    private final long sentTime;
    private final UserInfo userInfo;

    /**
     * @param targetId     the other side of the conversation (for a received private message, its sender)
     * @param senderUserId who wrote it
     * @param incoming     true for a received message, false for one sent from this install
     * @param userInfo     the sender's info carried with the message, or null
     */
    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   String text, boolean incoming, long sentTime, UserInfo userInfo) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.text = text;
        this.incoming = incoming;
        this.sentTime = sentTime;
        this.userInfo = userInfo;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getText() {
        return text;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public long getSentTime() {
        return sentTime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
