package rentenia.indiachat.callback;

import org.json.JSONObject;

/**
 * Receives chat output as plain text or JSON, then onFinished.
 */
public interface ChatCallback {
    void onText(String message);
    void onJson(JSONObject jsonObject);
    void onFinished();
}
