package rentenia.indiachat.callback;

/**
 * Asks the host to leave the chat, start searching for a stranger, or move on to the next one.
 */
public interface ConnectionCallback {
    void onLeaveChat();
    void onStartSearch();
    void onNextStranger();
}
