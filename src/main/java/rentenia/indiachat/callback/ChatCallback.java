package rentenia.indiachat.callback;

import org.json.JSONObject;

/**
 * Hands the chat screen's events to the host: a received message read, a message to send, the user typing.
 */
public interface ChatCallback {
    void onMessageRead(String messageId);
    void onSendMessage(JSONObject message);
    void onTyping();
}
