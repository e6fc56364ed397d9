package task;

/**
 * A named unit of work; its loggers and their events carry its name.
 */
public class DownloadTask {
    private final String name;

    public DownloadTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
