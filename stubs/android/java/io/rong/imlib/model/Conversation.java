// Stand-in for the RongCloud chat SDK (io.rong.imlib.model.Conversation), which can't be had here.
package io.rong.imlib.model;

public class Conversation {

    /** The kinds of conversation. getName() is the key used in rong:// URIs. */
    public enum ConversationType {
        PRIVATE, GROUP, DISCUSSION, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;

        public String getName() {
            return name().toLowerCase(java.util.Locale.US);
        }

        /** The type whose getName() is the given text, or null. */
        public static ConversationType fromName(String name) {
            for (ConversationType type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;
    private final Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId,
                        String conversationTitle, Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The title the chat was started with; may be empty for a chat that began with a received message. */
    public String getConversationTitle() {
        return conversationTitle;
    }

    /** The last message of the conversation, or null. */
    public Message getLatestMessage() {
        return latestMessage;
    }
}
