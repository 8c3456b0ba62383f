package rentenia.indiachat.callback;

/**
 * Reports changes in connection state.
 */
public interface ConnectionCallback {
    void onConnect();
    void onDisconnect();
    void onReconnect();
}
