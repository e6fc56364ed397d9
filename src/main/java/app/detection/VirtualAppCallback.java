package app.detection;

/**
 * Called, on a background thread, when the app is found running inside a virtual-app container.
 */
public interface VirtualAppCallback {
    void onComplete();
}
