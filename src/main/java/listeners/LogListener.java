package listeners;

/**
 * An entry handed to a LogListenerManager: what it is about, its text and its level (1 verbose,
 * 2 debug, 3 info, 4 warn, 5 error, as AbstractLogger numbers them).
 */
public interface LogListener {
    String getKey();

    String getContent();

    byte getLevel();
}
