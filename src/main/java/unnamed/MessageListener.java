package unnamed;

/**
 * Callbacks for incoming text and binary messages, send completion and timeouts.
 */
public interface MessageListener {
    void onMessage(final Packet2 p0, final byte p1, final String p2);

    void onBinary(final Packet2 p0, final byte p1, final byte[] p2);

    void onTimeout();

    void onSent(final Packet2 p0);
}
