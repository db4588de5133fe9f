// Stand-in for the RongCloud chat SDK (io.rong.imlib.RongIMClient), which can't be had here.
// Only the callback types the app uses; the working part is in io.rong.imkit.RongIM.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    /** Result of RongIM.connect. Called on the main thread. */
    public abstract static class ConnectCallback {
        /** The token was not issued by the server (or is malformed): fetch a new one. */
        public abstract void onTokenIncorrect();

        /** Connected; userId is the chat user the token belongs to. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Connection errors. The stand-in has no network, so it never reports one. */
    public enum ErrorCode {
        UNKNOWN
    }

    /** Told of each received message, on the main thread. */
    public interface OnReceiveMessageListener {
        /**
         * @param left how many received messages are still waiting to be handed over
         * @return true if the listener has handled it
         */
        boolean onReceived(Message message, int left);
    }
}
