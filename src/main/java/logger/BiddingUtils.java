package logger;

/**
 * A named logger of a unit of work; the arguments of the two-argument forms are kept with the
 * message, not formatted into it.
 */
public interface BiddingUtils {
    void debug(String msg);

    void error(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg, Throwable throwable);

    void warn(String format, Object arg);

    void warn(String format, Object arg1, Object arg2);
}
