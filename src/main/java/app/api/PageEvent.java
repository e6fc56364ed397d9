package app.api;

import org.json.JSONObject;

/**
 * Exposes a page as JSON together with its path and title.
 */
public interface PageEvent {
    /**
     * @return The json data of this page.
     */
    JSONObject toJson();

    String path();

    String title();
}
