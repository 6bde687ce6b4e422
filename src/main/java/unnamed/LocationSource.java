package unnamed;

/**
 * The phone's position source: it is started and stopped, reports a status that is non-zero while
 * it runs, and copies out its last fix.
 */
public interface LocationSource {
    void setMode(final int mode);

    void start();

    int getStatus();

    int copyLocation(final Message target);

    int getUpdateCount();

    void stop();
}
