package app.detection;

/**
 * Receives the text a check produces.
 */
public interface StringCallback {
    void onResult(String result);
}
