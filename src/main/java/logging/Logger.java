package logging;

/**
 * Writes a message under a key (usually the class name). isThread says whether the message is
 * shown; the forms without it decide that themselves.
 */
public interface Logger {
    void verbose(String key, String string, boolean isThread);

    void info(String key, String string, boolean isThread);

    void debug(String key, String string);

    void debug(String key, String string, boolean isThread);

    void warn(String key, String string);

    void warn(String key, String string, boolean isThread);

    void error(String key, String string);

    void error(String key, String string, boolean isThread);
}
