/*
 * Callbacks for a network request's text messages, binary replies, timeouts and completed sends.
 */
package unnamed;

public interface MessageListener {
    void onMessage(final NetRequest request, final byte code, final String text);

    void onBinary(final NetRequest request, final byte type, final byte[] data);

    void onTimeout();

    void onSent(final NetRequest request);
}
